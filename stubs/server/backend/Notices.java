package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The stand-in backend's routes for notices (type 2), events asking for RSVP (type 3) and their replies:
 * "notices" holds each one, "noticeRecipients" one row per member it went to, with that member's answer.
 */
final class Notices {
    static final String[] ANSWERS = {"", "Yes", "No", "Maybe"};

    private Notices() {
    }

    static void routes(StubServer s) {
        s.routes.put("POST api/complaint/PostComplaintMaster", r -> create(s, r));
        s.routes.put("GET api/complaint/MobGetComplaintMasterByUserByTypes", r -> list(s, r));
        // the list renews a stale token on HTTP 401 and asks again
        StubServer.REAL_401.add("get api/complaint/mobgetcomplaintmasterbyuserbytypes");
        s.routes.put("POST api/complaint/replytorsvp", r -> reply(s, r));
        s.routes.put("GET API/Complaint/GetNoticeReplay",
                r -> StubServer.JSON.createObjectNode().set("response", replies(s, String.valueOf(r.q("Id")))));
        s.routes.put("POST API/Complaint/NoticeReplayReport", r -> report(s, r));
        s.routes.put("GET noticefiles/{id}/{name}", r -> attachment(s, r));
        StubServer.OPEN.add("get noticefiles/{id}/{name}");
    }

    /** A notice by id; seed rows dated relative to today ("daysAgo", "replyDays") get their dates on first use. */
    static ObjectNode notice(StubServer s, int id) {
        ObjectNode n = s.row("notices", id);
        if (n != null && n.has("daysAgo")) {
            n.put("entryDate", StubServer.STAMP.format(LocalDateTime.now().minusDays(n.get("daysAgo").asInt())));
            n.put("fordate", n.has("replyDays") ? StubServer.STAMP.format(LocalDate.now().plusDays(n.get("replyDays").asInt()).atStartOfDay()) : null);
            n.remove(List.of("daysAgo", "replyDays"));
        }
        return n;
    }

    /** Stores a notice for its audience (1 all, 2 owners, 3 tenants, 4 committee, 5 chosen members, 6 office) and its author. */
    static Object create(StubServer s, StubServer.Req r) throws Exception {
        JsonNode in = r.json();
        String to = StubServer.field(in, "applicableTo");
        int society = s.society(r);
        Set<String> users = new LinkedHashSet<>(List.of(r.user.path("userId").asText()));
        for (ObjectNode f : s.flats(society)) {
            ObjectNode o = s.owner(f), t = s.tenant(f);
            if (o != null && ("1".equals(to) || "2".equals(to))) {
                users.add(o.path("userId").asText());
            }
            if (t != null && ("1".equals(to) || "3".equals(to))) {
                users.add(t.path("userId").asText());
            }
        }
        for (JsonNode m : in.path("members")) {
            users.add(m.asText());
        }
        if ("4".equals(to) || "6".equals(to)) {
            s.where("users", "societyId", society).forEach(u -> users.add(u.path("userId").asText()));
        }
        int id = s.nextId("notices");
        s.db.withArray("notices").addObject().put("id", id).put("societyId", society).put("createdBy", r.user.path("userId").asText())
                .put("applicableTo", to).put("subject", StubServer.field(in, "subject")).put("description", StubServer.field(in, "description"))
                .put("type", in.path("type").asInt()).put("fordate", StubServer.field(in, "fordate")).put("attachment", "")
                .put("entryDate", StubServer.STAMP.format(LocalDateTime.now()));
        for (String u : users) {
            s.db.withArray("noticeRecipients").addObject().put("id", s.nextId("noticeRecipients")).put("noticeId", id)
                    .put("userId", u).putNull("rsvp").put("count", 0);
        }
        return StubServer.msg("1", "Notice created successfully");
    }

    /** The user's notices of the given types, newest first: of the last week, or between FromDate and ToDate. */
    static Object list(StubServer s, StubServer.Req r) {
        boolean lastWeek = "true".equalsIgnoreCase(r.q("LastWeek"));
        LocalDateTime from = lastWeek ? LocalDateTime.now().minusDays(7) : date(r.q("FromDate")), to = lastWeek ? null : date(r.q("ToDate"));
        List<String> types = List.of(String.valueOf(r.q("type")).split(","));
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode rc : s.where("noticeRecipients", "userId", r.q("id"))) {
            ObjectNode n = notice(s, rc.path("noticeId").asInt());
            LocalDateTime at = LocalDateTime.parse(n.path("entryDate").asText(), StubServer.STAMP);
            if (!types.contains(n.path("type").asText()) || from != null && at.isBefore(from) || to != null && !at.isBefore(to)) {
                continue;
            }
            int[] c = new int[4];
            s.where("noticeRecipients", "noticeId", n.get("id").asInt()).forEach(x -> c[Math.min(3, Math.max(0, x.path("rsvp").asInt()))]++);
            rows.add(StubServer.JSON.createObjectNode().put("id", rc.get("id").asInt()).put("complaintId", n.get("id").asInt())
                    .put("subject", n.path("subject").asText()).put("description", n.path("description").asText()).put("statusName", "Active")
                    .put("rsvp", rc.path("rsvp").isNull() ? null : rc.path("rsvp").asInt()).put("entryDate", n.path("entryDate").asText())
                    .put("blockNo", person(s, r.q("id"))[1]).put("attachment", n.path("attachment").asText())
                    .put("membercount", rc.path("count").asInt()).put("yesCount", c[1]).put("noCount", c[2]).put("maybeCount", c[3])
                    .put("total", c[1] + c[2] + c[3]).put("type", n.path("type").asInt())
                    .put("fordate", n.path("fordate").isNull() ? null : n.path("fordate").asText()));
        }
        rows.sort(Comparator.comparing((ObjectNode o) -> o.get("entryDate").asText()).thenComparing(o -> o.get("complaintId").asInt()).reversed());
        return StubServer.JSON.createArrayNode().addAll(rows);
    }

    /** "MM/dd/yyyy HH:mm a" as the list sends it; the day is enough. */
    static LocalDateTime date(String v) {
        return v == null || v.length() < 10 ? null : LocalDate.parse(v.substring(0, 10), DateTimeFormatter.ofPattern("MM/dd/yyyy")).atStartOfDay();
    }

    /** A member's answer (1 yes, 2 no, 3 maybe) and how many will come, on their own recipient row. */
    static Object reply(StubServer s, StubServer.Req r) throws Exception {
        JsonNode in = r.json();
        ObjectNode rc = s.row("noticeRecipients", in.path("id").asInt());
        if (rc == null) {
            return StubServer.msg("0", "Notice not found");
        }
        rc.put("rsvp", in.path("yesno").asInt()).put("count", in.path("count").asInt());
        return StubServer.msg("1", "Your RSVP is replied successfully");
    }

    /** Who answered a notice: flat, name, answer and member count. */
    static ArrayNode replies(StubServer s, String noticeId) {
        ArrayNode out = StubServer.JSON.createArrayNode();
        for (ObjectNode rc : s.where("noticeRecipients", "noticeId", noticeId)) {
            int a = rc.path("rsvp").asInt();
            if (a >= 1 && a <= 3) {
                String[] p = person(s, rc.path("userId").asText());
                out.addObject().put("toname", p[1]).put("name", p[0]).put("rsvp", ANSWERS[a]).put("count", rc.path("count").asInt());
            }
        }
        return out;
    }

    /** Name and flat of a member: an owner, a tenant or else a user of the office. */
    static String[] person(StubServer s, String userId) {
        for (String c : new String[]{"owners", "tenants"}) {
            ObjectNode p = s.first(c, "userId", userId);
            if (p != null) {
                return new String[]{p.path("name").asText(), s.label(s.row("flats", p.path("flatId").asInt()))};
            }
        }
        ObjectNode u = s.first("users", "userId", userId);
        return new String[]{u == null ? String.valueOf(userId) : u.path("fullName").asText(), "Office"};
    }

    static Object report(StubServer s, StubServer.Req r) {
        ObjectNode n = notice(s, StubServer.num(String.valueOf(r.q("Id"))));
        if (n == null) {
            return StubServer.msg("0", "Notice not found");
        }
        List<String> lines = new ArrayList<>(List.of("Notice " + n.get("id").asInt() + ": " + n.path("subject").asText(), "",
                "Flat - Name - Reply - Members"));
        for (JsonNode x : replies(s, n.get("id").asText())) {
            lines.add(x.get("toname").asText() + " - " + x.get("name").asText() + " - " + x.get("rsvp").asText() + " - " + x.get("count").asInt());
        }
        return StubServer.ok(TextNode.valueOf(Base64.getEncoder().encodeToString(Polls.pdf(lines))));
    }

    /** A notice's attachment: a PDF of its text, or a plain picture. */
    static Object attachment(StubServer s, StubServer.Req r) throws Exception {
        ObjectNode n = notice(s, StubServer.num(r.p(0)));
        StubServer.Part f = new StubServer.Part();
        f.filename = r.p(1);
        if (n == null) {
            return StubServer.msg("0", "Not found");
        } else if (f.filename.endsWith(".pdf")) {
            f.type = "application/pdf";
            f.data = Polls.pdf(List.of(n.path("subject").asText(), "", n.path("description").asText()));
        } else {
            BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(0x4f8fc0));
            g.fillRect(0, 0, 320, 200);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            f.type = "image/png";
            f.data = out.toByteArray();
        }
        return f;
    }
}
