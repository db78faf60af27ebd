package backend;

import static backend.StubServer.JSON;
import static backend.StubServer.STAMP;
import static backend.StubServer.field;
import static backend.StubServer.msg;
import static backend.StubServer.num;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The stand-in backend's routes for the dashboard and polls. The dashboard reads other areas' collections, a
 * missing one counting as empty: maintenanceDetails (propertyId, amount, paid, cgst, sgst, igst), vouchers
 * (cgst, sgst, igst), staff, visitors, vehicles (vehicleType), complaints (categoryId) with complaintCategories
 * (name), ledgers (ledgerName, balance, type 2 cash / 3 bank, expenseHead 2 expense). Polls live in polls,
 * pollOptions and pollVotes.
 */
final class Polls {
    /** Labels of the app's R.array.spinner_item, which applicableTo counts from 1. */
    static final String[] TO = {"All Members", "Owners", "Tenants", "Committee", "Individual", "Society Office"};

    private Polls() {
    }

    static void routes(StubServer s) {
        s.routes.put("GET api/society/Dashboard", r -> dashboard(s, s.society(r)));
        s.routes.put("GET api/apppoll/list/{sid}", r -> list(s, num(r.p(0))));
        s.routes.put("POST api/apppoll/createpoll", r -> create(s, r));
        s.routes.put("GET api/apppoll/getvote/{pollid}", r -> options(s, num(r.p(0))));
        s.routes.put("POST api/apppoll/vote", r -> vote(s, r));
        s.routes.put("POST API/AppPoll/VoteReport", r -> report(s, num(String.valueOf(r.q("Id")))));
    }

    /** Rows of a collection that belong to the society: no other societyId, no propertyId outside its flats. */
    static List<JsonNode> rows(StubServer s, String collection, int sid, Set<Integer> flats) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : s.db.path(collection)) {
            if ((!n.has("societyId") || n.get("societyId").asInt() == sid) && (!n.has("propertyId") || flats.contains(n.get("propertyId").asInt()))) {
                out.add(n);
            }
        }
        return out;
    }

    static double gst(List<JsonNode> rows) {
        return rows.stream().mapToDouble(n -> n.path("cgst").asDouble() + n.path("sgst").asDouble() + n.path("igst").asDouble()).sum();
    }

    static Object dashboard(StubServer s, int sid) {
        List<ObjectNode> flats = s.flats(sid);
        Set<Integer> ids = flats.stream().map(f -> f.get("id").asInt()).collect(Collectors.toSet());
        ObjectNode d = JSON.createObjectNode();
        double billed = 0, paid = 0, pending = 0, advance = 0;
        List<JsonNode> dues = rows(s, "maintenanceDetails", sid, ids);
        for (JsonNode m : dues) {
            double a = m.path("amount").asDouble(), p = m.path("paid").asDouble();
            billed += a;
            paid += p;
            pending += Math.max(0, a - p);
            advance += Math.max(0, p - a);
        }
        double payable = gst(dues), receivable = gst(rows(s, "vouchers", sid, ids));
        d.put("collectableAmount", Math.round(billed)).put("collectedAmount", Math.round(paid)).put("pendingAmount", Math.round(pending))
                .put("advancedAmount", Math.round(advance)).put("staffCount", rows(s, "staff", sid, ids).size())
                .put("visitorCount", rows(s, "visitors", sid, ids).size()).put("gstPayable", Math.round(payable))
                .put("gstReceivable", Math.round(receivable)).put("gstNeedToPay", Math.round(payable - receivable));
        int two = 0, four = 0;
        for (JsonNode v : rows(s, "vehicles", sid, ids)) {
            two += v.path("vehicleType").asText().equalsIgnoreCase("Two Wheeler") ? 1 : 0;
            four += v.path("vehicleType").asText().equalsIgnoreCase("Four Wheeler") ? 1 : 0;
        }
        // owners, tenants and their family members; members under 18 count as children
        int owners = 0, tenants = 0, vacant = 0, male = 0, female = 0, child = 0;
        for (ObjectNode f : flats) {
            ObjectNode o = s.owner(f), t = s.tenant(f);
            owners += o == null ? 0 : 1;
            tenants += t == null ? 0 : 1;
            vacant += o == null && t == null ? 1 : 0;
            List<JsonNode> people = new ArrayList<>();
            for (ObjectNode p : new ObjectNode[]{o, t}) {
                if (p != null) {
                    people.add(p);
                    p.path("members").forEach(people::add);
                }
            }
            for (JsonNode p : people) {
                if (p.has("age") && p.get("age").asInt() < 18) {
                    child++;
                } else if (p.path("gender").asText().equals("2")) {
                    female++;
                } else {
                    male++;
                }
            }
        }
        d.put("twoWheeler", two).put("fourWheeler", four).put("totalOwner", owners).put("totalTenant", tenants)
                .put("totalMember", male + female + child).put("totalMale", male).put("totalFeMale", female)
                .put("totalChild", child).put("totalVacant", vacant);
        ArrayNode expenses = d.putArray("expensesChart"), complaints = d.putArray("complaintChart");
        ArrayNode bank = d.putArray("bankBalance"), cash = d.putArray("cashBalance");
        for (JsonNode l : rows(s, "ledgers", sid, ids)) {
            String name = l.path("ledgerName").asText();
            long balance = Math.round(l.path("balance").asDouble());
            if (l.path("expenseHead").asInt() == 2 && balance > 0) {
                expenses.addObject().put("id", l.path("id").asInt()).put("name", name).put("amount", String.valueOf(balance));
            }
            int type = l.path("type").asInt();
            if (type == 2 || type == 3) {
                (type == 2 ? cash : bank).addObject().put("name", name).put("amount", balance);
            }
        }
        Map<Integer, Integer> byCategory = new LinkedHashMap<>();
        for (JsonNode c : rows(s, "complaints", sid, ids)) {
            byCategory.merge(c.path("categoryId").asInt(), 1, Integer::sum);
        }
        byCategory.forEach((id, n) -> {
            ObjectNode c = s.row("complaintCategories", id);
            complaints.addObject().put("category", c == null ? "Others" : c.path("name").asText()).put("count", String.valueOf(n));
        });
        return JSON.createObjectNode().set("response", d);
    }

    /** The owner or tenant behind a userId, or null. */
    static ObjectNode person(StubServer s, String uid) {
        ObjectNode p = s.first("owners", "userId", uid);
        return p != null ? p : s.first("tenants", "userId", uid);
    }

    static String name(StubServer s, String uid) {
        ObjectNode p = person(s, uid), u = s.first("users", "userId", uid);
        return p != null ? p.path("name").asText() : u == null ? "" : u.path("fullName").asText();
    }

    static String flat(StubServer s, String uid) {
        ObjectNode p = person(s, uid);
        return p == null ? "Society Office" : s.label(s.row("flats", p.path("flatId").asInt()));
    }

    /** Every poll of the society, newest first; the app splits them into outbox and inbox by createBy. */
    static Object list(StubServer s, int sid) {
        ArrayNode out = JSON.createArrayNode();
        for (ObjectNode p : s.where("polls", "societyId", sid)) {
            int id = p.get("id").asInt();
            String by = p.path("createBy").asText();
            ObjectNode o = out.insertObject(0).put("id", id).put("subject", p.path("subject").asText())
                    .put("createDate", p.path("createDate").asText()).put("createBy", by).put("fromName", name(s, by))
                    .put("endDate", p.path("endDate").asText()).put("to", p.path("to").asText());
            ArrayNode names = o.putArray("pollForVote"), votes = o.putArray("pollVote");
            for (ObjectNode v : s.where("pollVotes", "pollId", id)) {
                String uid = v.path("userId").asText();
                names.addObject().put("voteUserName", name(s, uid));
                votes.addObject().put("userId", uid).put("optionId", v.path("optionId").asInt());
            }
        }
        return out;
    }

    static Object create(StubServer s, StubServer.Req r) throws Exception {
        JsonNode b = r.json();
        int id = s.nextId("polls"), to = num(String.valueOf(field(b, "applicableTo")));
        String label = to >= 1 && to <= TO.length ? TO[to - 1] : TO[0];
        if (label.equals("Individual")) {
            List<String> flats = new ArrayList<>();
            b.path("members").forEach(m -> flats.add(flat(s, m.asText())));
            label = String.join(", ", flats);
        }
        ObjectNode p = s.db.withArray("polls").addObject().put("id", id).put("societyId", s.society(r))
                .put("subject", field(b, "subject")).put("createDate", LocalDateTime.now().format(STAMP))
                .put("createBy", r.user.path("userId").asText())
                .put("endDate", LocalDate.parse(field(b, "endDate"), DateTimeFormatter.ofPattern("MM/dd/yyyy")) + "T23:59:59")
                .put("applicableTo", to).put("to", label);
        p.set("members", b.path("members").isArray() ? b.get("members") : JSON.createArrayNode());
        for (JsonNode o : b.path("pollOptions")) {
            s.db.withArray("pollOptions").addObject().put("id", s.nextId("pollOptions")).put("pollId", id)
                    .put("pollOption", field(o, "pollOption"));
        }
        return msg("1", "Poll Created Successfully.").put("response", id);
    }

    /** The poll's options in order, each with its votes; the last option is the neutral one. */
    static Object options(StubServer s, int pollId) {
        ObjectNode out = JSON.createObjectNode();
        ArrayNode list = out.putArray("list");
        for (ObjectNode o : s.where("pollOptions", "pollId", pollId)) {
            int id = o.get("id").asInt();
            ObjectNode row = list.addObject().put("id", id).put("pollOption", o.path("pollOption").asText());
            ArrayNode votes = row.putArray("vote");
            for (ObjectNode v : s.where("pollVotes", "optionId", id)) {
                String uid = v.path("userId").asText();
                votes.addObject().put("toname", flat(s, uid)).put("voterName", name(s, uid)).put("userId", uid).put("optionId", id);
            }
            row.put("count", votes.size());
        }
        return out;
    }

    /** One vote per user and poll, for an option of that poll, until the end date. */
    static Object vote(StubServer s, StubServer.Req r) throws Exception {
        JsonNode b = r.json();
        int pollId = num(String.valueOf(field(b, "pollId"))), optionId = num(String.valueOf(field(b, "optionId")));
        ObjectNode poll = s.row("polls", pollId), option = s.row("pollOptions", optionId);
        String uid = r.user.path("userId").asText();
        if (poll == null || option == null || option.path("pollId").asInt() != pollId) {
            return msg("0", "Poll not found");
        }
        if (LocalDateTime.parse(poll.path("endDate").asText()).isBefore(LocalDateTime.now())) {
            return msg("0", "Poll is closed");
        }
        for (ObjectNode v : s.where("pollVotes", "pollId", pollId)) {
            if (v.path("userId").asText().equalsIgnoreCase(uid)) {
                return msg("0", "Already Voted by you");
            }
        }
        s.db.withArray("pollVotes").addObject().put("id", s.nextId("pollVotes")).put("pollId", pollId).put("optionId", optionId)
                .put("userId", uid).put("isNeutral", "true".equals(field(b, "isNeutral")));
        return msg("1", "Thank you for Voting!!!");
    }

    /** The poll's results and voters as a one-page PDF, in Base64. */
    static Object report(StubServer s, int pollId) {
        ObjectNode poll = s.row("polls", pollId);
        if (poll == null) {
            return msg("0", "Poll not found");
        }
        List<String> lines = new ArrayList<>(List.of("Poll report", "Question: " + poll.path("subject").asText(),
                "Created by " + name(s, poll.path("createBy").asText()) + " on " + poll.path("createDate").asText().substring(0, 10)
                        + ", ends " + poll.path("endDate").asText().substring(0, 10) + ", to " + poll.path("to").asText(), ""));
        for (JsonNode o : ((ObjectNode) options(s, pollId)).get("list")) {
            lines.add(o.get("pollOption").asText() + " - " + o.get("count").asInt() + " vote(s)");
            for (JsonNode v : o.get("vote")) {
                lines.add("    " + v.get("voterName").asText() + " (" + v.get("toname").asText() + ")");
            }
        }
        return msg("1", null).put("response", Base64.getEncoder().encodeToString(pdf(lines)));
    }

    /** A minimal PDF: one A4 page of Helvetica text lines, with its cross-reference table. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td");
        for (String l : lines) {
            text.append(" (").append(l.replaceAll("[^\\x20-\\xff]", "?").replaceAll("[\\\\()]", "\\\\$0")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(o -> b.append(String.format("%010d 00000 n \n", o)));
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
