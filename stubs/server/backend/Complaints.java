/*
 * Handles complaint routes over the JSON collections in the server's db, and routes registers each
 * handler under its method and path. Handlers take the caller's society and userId from the
 * request, then filter and page stored complaints or append categories, complaints and replies.
 * Each new complaint gets a ticket number one above the largest stored, so at least 1001, and
 * starts with only its raiser in readBy. Each reply sets the complaint's status and leaves only
 * the replier in readBy. A reply with status 2 on a complaint marked otpRequired must carry the
 * code that the OTP route stored and printed, and a match removes that code.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/** The stand-in backend's routes for complaints, their threads and categories. */
final class Complaints {
    /** The "To" groups by applicableTo (1-based), as the app's spinner names them. */
    static final String[] TO = {"All Members", "Owners", "Tenants", "Committee", "Individual", "Society Office"};
    static final String[] STATUS = {"New", "In Progress", "Closed", "Others"};

    private Complaints() {
    }

    static void routes(StubServer s) {
        s.routes.put("GET api/society/gettabledata/ComplaintCategories/ComplaintCategory", r -> categories(s, r));
        s.routes.put("GET api/society/GetComplaintCategory", r -> StubServer.ok(categories(s, r)));
        s.routes.put("POST api/society/SaveComplaintCategory", r -> saveCategory(s, r));
        s.routes.put("GET api/Complaint/List_V1", r -> list(s, r));
        s.routes.put("POST api/Complaint/Create", r -> create(s, r));
        s.routes.put("GET api/Complaint/View", r -> view(s, r));
        s.routes.put("PUT api/Complaint/IsRead", r -> {
            ObjectNode c = s.row("complaints", StubServer.num(r.q("Id")));
            if (c == null) {
                return StubServer.msg("0", "Complaint not found");
            }
            if (!has(c.withArray("readBy"), uid(r))) {
                c.withArray("readBy").add(uid(r));
            }
            return StubServer.msg("1", "Updated successfully.");
        });
        s.routes.put("GET API/Complaint/IsOTPVerification", r -> otp(s, r));
        s.routes.put("POST api/Complaint/Replay", r -> reply(s, r));
    }

    static String uid(StubServer.Req r) {
        return r.user.path("userId").asText();
    }

    static boolean has(ArrayNode a, String value) {
        for (JsonNode n : a) {
            if (n.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));
    }

    /** The owner, tenant or user with this userId. */
    static ObjectNode person(StubServer s, String userId) {
        for (String c : new String[]{"owners", "tenants", "users"}) {
            ObjectNode p = s.first(c, "userId", userId);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    static String name(StubServer s, String userId) {
        ObjectNode p = person(s, userId);
        return p == null ? "" : p.has("name") ? p.path("name").asText() : p.path("fullName").asText();
    }

    static ArrayNode categories(StubServer s, StubServer.Req r) {
        ArrayNode a = StubServer.JSON.createArrayNode();
        for (ObjectNode c : s.where("complaintCategories", "societyId", s.society(r))) {
            a.addObject().put("id", c.get("id").asInt()).put("name", c.path("name").asText());
        }
        return a;
    }

    static Object saveCategory(StubServer s, StubServer.Req r) {
        String name = r.q("Category");
        for (ObjectNode c : s.where("complaintCategories", "societyId", s.society(r))) {
            if (c.path("name").asText().equalsIgnoreCase(name)) {
                return StubServer.msg("0", "Category already exists.");
            }
        }
        int id = s.nextId("complaintCategories");
        s.db.withArray("complaintCategories").addObject().put("id", id).put("societyId", s.society(r)).put("name", name);
        return StubServer.msg("1", "Save succesfully.");
    }

    /** Inbox (type 1): addressed to the user by someone else; outbox (type 2): raised by the user. */
    static boolean inBox(ObjectNode c, String uid, int type) {
        boolean mine = c.path("userId").asText().equals(uid);
        return type == 2 ? mine : !mine && (c.path("applicableTo").asInt() != 5 || has(c.withArray("members"), uid));
    }

    static Object list(StubServer s, StubServer.Req r) {
        int type = StubServer.num(r.q("Type")), status = StubServer.num(r.q("Status"));
        int size = StubServer.num(r.q("Size")), page = StubServer.num(r.q("Page"));
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode c : s.where("complaints", "societyId", s.society(r))) {
            if (c.path("status").asInt() == status && inBox(c, uid(r), type)) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparingInt((ObjectNode c) -> c.get("id").asInt()).reversed());
        ObjectNode res = StubServer.JSON.createObjectNode().put("count", rows.size());
        ArrayNode out = res.putArray("complaint");
        for (int i = page * size; i >= 0 && i < Math.min(rows.size(), (page + 1) * size); i++) {
            ObjectNode c = rows.get(i);
            String by = c.path("userId").asText();
            List<ObjectNode> replies = s.where("complaintReplies", "complaintId", c.get("id").asInt());
            ObjectNode p = person(s, by);
            out.addObject().put("id", c.get("id").asInt()).put("ticketNo", c.path("ticketNo").asInt())
                    .put("applicableTo", c.path("applicableTo").asInt()).put("applicableToName", TO[c.path("applicableTo").asInt() - 1])
                    .put("categoryId", c.path("categoryId").asInt()).put("subject", c.path("subject").asText())
                    .put("createdDate", c.path("createdDate").asText())
                    .put("contactNo", p == null ? null : p.has("mobile") ? p.path("mobile").asText() : p.path("phoneNumber").asText())
                    .put("message", c.path("message").asText()).put("isUrgent", c.path("isUrgent").asBoolean())
                    .put("status", c.path("status").asInt()).put("isRead", has(c.withArray("readBy"), uid(r)))
                    .put("lastReplay", replies.isEmpty() ? null : replies.get(replies.size() - 1).path("message").asText())
                    .put("from", name(s, by)).put("rating", c.hasNonNull("rating") ? c.get("rating").asInt() : null);
        }
        return StubServer.ok(res);
    }

    /** The JSON text part and the stored URLs of the file parts of a multipart post. */
    static JsonNode parts(StubServer s, StubServer.Req r, String jsonPart, ArrayNode urls) throws Exception {
        JsonNode json = null;
        for (StubServer.Part p : r.parts) {
            if (jsonPart.equalsIgnoreCase(p.name)) {
                json = StubServer.JSON.readTree(p.text());
            } else if (p.filename != null && p.data.length > 0) {
                urls.add(s.saveFile(p));
            }
        }
        return json;
    }

    static Object create(StubServer s, StubServer.Req r) throws Exception {
        ArrayNode urls = StubServer.JSON.createArrayNode();
        JsonNode m = parts(s, r, "complaintMstr", urls);
        int ticket = 1000;
        for (JsonNode c : s.db.withArray("complaints")) {
            ticket = Math.max(ticket, c.path("ticketNo").asInt());
        }
        ObjectNode c = StubServer.JSON.createObjectNode().put("id", s.nextId("complaints")).put("societyId", s.society(r))
                .put("ticketNo", ticket + 1).put("userId", uid(r))
                .put("applicableTo", StubServer.num(StubServer.field(m, "applicableTo")))
                .put("categoryId", StubServer.num(StubServer.field(m, "categoryId"))).put("subject", StubServer.field(m, "subject"))
                .put("message", StubServer.field(m, "message")).put("isUrgent", Boolean.parseBoolean(StubServer.field(m, "isUrgent")))
                .put("status", 0).put("createdDate", now()).put("otpRequired", false).putNull("rating");
        ArrayNode members = c.putArray("members");
        m.path("members").forEach(u -> members.add(u.asText()));
        c.putArray("readBy").add(uid(r));
        c.set("attachments", urls);
        s.db.withArray("complaints").add(c);
        return StubServer.msg("1", "Complaint saved successfully.");
    }

    static ObjectNode entry(StubServer s, StubServer.Req r, int id, ObjectNode from, int status) {
        String by = from.path("userId").asText();
        StringBuilder files = new StringBuilder();
        for (JsonNode u : from.withArray("attachments")) {
            files.append(files.length() > 0 ? "," : "").append(u.asText());
        }
        return StubServer.JSON.createObjectNode().put("id", id).put("userId", by).put("message", from.path("message").asText())
                .put("name", name(s, by)).put("status", status).put("statusName", STATUS[status])
                .put("createdDate", from.path("createdDate").asText()).put("isRight", by.equals(uid(r)))
                .put("attachment", files.toString());
    }

    /** The thread: the complaint itself, then its replies in order. */
    static Object view(StubServer s, StubServer.Req r) {
        ObjectNode c = s.row("complaints", StubServer.num(r.q("Id")));
        if (c == null) {
            return StubServer.msg("0", "Complaint not found");
        }
        ArrayNode thread = StubServer.JSON.createArrayNode().add(entry(s, r, c.get("id").asInt(), c, 0));
        for (ObjectNode p : s.where("complaintReplies", "complaintId", c.get("id").asInt())) {
            thread.add(entry(s, r, p.get("id").asInt(), p, p.path("status").asInt()));
        }
        return StubServer.ok(StubServer.JSON.createObjectNode().set("replay", thread));
    }

    /** Whether closing needs the raiser's OTP; if so one is made, "sent" (written to the log) and kept until used. */
    static Object otp(StubServer s, StubServer.Req r) {
        ObjectNode c = s.row("complaints", StubServer.num(r.q("Id")));
        boolean need = c != null && c.path("otpRequired").asBoolean();
        if (need && !c.has("otp")) {
            c.put("otp", String.format("%04d", new Random().nextInt(10000)));
            System.out.println("StubServer: OTP for complaint " + c.get("ticketNo") + " sent to " + name(s, c.path("userId").asText()) + ": " + c.get("otp").asText());
        }
        return StubServer.JSON.createObjectNode().put("response", need);
    }

    static Object reply(StubServer s, StubServer.Req r) throws Exception {
        ArrayNode urls = StubServer.JSON.createArrayNode();
        JsonNode m = parts(s, r, "complaintreplay", urls);
        ObjectNode c = s.row("complaints", StubServer.num(StubServer.field(m, "complaintId")));
        if (c == null) {
            return StubServer.msg("0", "Complaint not found");
        }
        int status = StubServer.num(StubServer.field(m, "status"));
        if (status == 2 && c.path("otpRequired").asBoolean()) {
            if (!String.valueOf(StubServer.field(m, "otp")).equals(c.path("otp").asText())) {
                return StubServer.msg("0", "Invalid OTP");
            }
            c.remove("otp");
        }
        ObjectNode p = s.db.withArray("complaintReplies").addObject().put("id", s.nextId("complaintReplies"))
                .put("complaintId", c.get("id").asInt()).put("userId", uid(r)).put("message", StubServer.field(m, "message"))
                .put("status", status).put("createdDate", now());
        p.set("attachments", urls);
        c.put("status", status);
        c.putArray("readBy").add(uid(r));
        return StubServer.msg("1", "Replay saved successfully.");
    }
}
