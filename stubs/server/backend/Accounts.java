/*
 * Adds handlers to the StubServer's route table that read and change its in-memory JSON db. A
 * password reset overwrites the stored password of the user found by user name. Two routes return
 * fixed or society-built HTML pages. For each of owners and tenants, a page lists pending
 * requests, each with a form that carries a freshly issued token in a hidden field. Posting that
 * form checks the token, approves the request and renders the page again.
 */
package backend;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.UUID;

/** The stand-in backend's routes for passwords, device setup, the drawer pages (about, privacy policy, owner and tenant approval). */
final class Accounts {
    private Accounts() {
    }

    static void routes(StubServer s) {
        s.routes.put("POST api/accounts/forgotpasswordapp", r -> {
            ObjectNode u = s.first("users", "username", r.q("username"));
            if (u == null) {
                return StubServer.msg("0", "No user with this user name");
            }
            u.put("password", r.q("newpassword"));
            return StubServer.msg("1", "Password changed successfully").put("response", true);
        });
        s.routes.put("GET PrivacyPolicy.aspx", r -> "<html><head><title>Privacy Policy</title></head><body><h2>Privacy Policy</h2>"
                + "<p>Residence Admin keeps the names, flats and phone numbers of the society's members only to run the society."
                + " They are shared with no one outside the society's committee.</p></body></html>");
        s.routes.put("GET AboutUs.aspx", r -> {
            ObjectNode soc = (ObjectNode) s.db.withArray("societies").get(0);
            int id = soc.get("id").asInt();
            return "<html><head><title>About Us</title></head><body><h2>" + soc.path("name").asText() + "</h2><p>"
                    + soc.path("address").asText() + "</p><p>" + s.where("wings", "societyId", id).size() + " wings, "
                    + s.flats(id).size() + " flats</p></body></html>";
        });
        StubServer.OPEN.add("get privacypolicy.aspx");
        StubServer.OPEN.add("get aboutus.aspx");
        for (String kind : new String[]{"Owner", "Tenant"}) {
            s.routes.put("GET WebView/" + kind + "Approve", r -> approvePage(s, kind, s.newToken(r.user)));
            // posted by the page's form inside the WebView, which sends no Authorization header
            s.routes.put("POST WebView/" + kind + "Approve", r -> {
                if (s.tokens.get(r.q("token")) == null) {
                    return StubServer.msg("0", StubServer.DENIED);
                }
                approve(s, kind, StubServer.num(r.q("id")));
                return approvePage(s, kind, r.q("token"));
            });
            StubServer.OPEN.add("post webview/" + kind.toLowerCase() + "approve");
        }
    }

    /** The pending requests of one kind, each with a form that approves it. */
    static String approvePage(StubServer s, String kind, String token) {
        StringBuilder b = new StringBuilder("<html><head><title>" + kind + " Approve</title></head><body><h2>" + kind + " Approve</h2><table>");
        int n = 0;
        for (ObjectNode a : s.where("approvals", "type", kind)) {
            if (a.path("status").asText().equals("Pending")) {
                n++;
                b.append("<tr><td>").append(s.label(s.row("flats", a.path("flatId").asInt()))).append("</td><td>")
                        .append(a.path("name").asText()).append("</td><td>").append(a.path("mobile").asText())
                        .append("</td><td><form method=\"post\" action=\"/WebView/").append(kind).append("Approve\">")
                        .append("<input type=\"hidden\" name=\"token\" value=\"").append(token).append("\">")
                        .append("<input type=\"hidden\" name=\"id\" value=\"").append(a.get("id").asInt()).append("\">")
                        .append("<button type=\"submit\">Approve</button></form></td></tr>");
            }
        }
        return b.append("</table>").append(n == 0 ? "<p>No pending requests</p>" : "").append("</body></html>").toString();
    }

    /** Marks the request approved and adds its person to the owners or tenants of the flat. */
    static void approve(StubServer s, String kind, int id) {
        ObjectNode a = s.row("approvals", id);
        if (a == null || !a.path("type").asText().equals(kind) || !a.path("status").asText().equals("Pending")) {
            return;
        }
        a.put("status", "Approved");
        String coll = kind.toLowerCase() + "s";
        int pid = s.nextId(coll);
        ObjectNode p = s.db.withArray(coll).addObject().put("id", pid).put("flatId", a.path("flatId").asInt())
                .put("userId", UUID.randomUUID().toString());
        for (String f : new String[]{"name", "mobile", "email", "gender"}) {
            p.put(f, a.path(f).asText());
        }
        p.put("occupation", "").put("bloodGroup", 0);
        if (kind.equals("Owner")) {
            p.put("active", true);
        }
        p.putArray("members");
    }
}
