package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/** The stand-in backend's routes for visitors and the gate, notifications, staff attendance, guard patrolling. */
final class Visitors {
    private Visitors() {
    }

    static void routes(StubServer s) {
        s.routes.put("GET api/visitor/Visitor_V1", r -> visitors(s, r));
        s.routes.put("GET api/visitor/photo/{id}/photo.png", r -> photo(s, StubServer.num(r.p(0))));
        StubServer.OPEN.add("get api/visitor/photo/{id}/photo.png");
        s.routes.put("POST API/Visitor/NotificationResponse", r -> answer(s, r));
        s.routes.put("GET api/society/Notification", r -> {
            ArrayNode res = StubServer.JSON.createArrayNode();
            for (ObjectNode n : newestFirst(s.where("notifications", "societyId", s.society(r)), "notificationDateTime")) {
                res.addObject().put("id", n.get("id").asInt()).put("notificationDateTime", n.path("notificationDateTime").asText())
                        .put("message", n.path("message").asText()).put("notificationType", n.path("notificationType").asText());
            }
            return StubServer.ok(res);
        });
        s.routes.put("DELETE api/society/Notification", r -> {
            int removed = remove(s, "notifications", n -> n.path("societyId").asInt() == s.society(r)
                    && (r.q("Id") == null || n.path("id").asText().equals(r.q("Id"))));
            return removed == 0 ? StubServer.msg("0", "No notification found")
                    : StubServer.JSON.createObjectNode().put("status", 1).put("message", "Deleted successfully.");
        });
        s.routes.put("GET API/StaffAttendances/StaffAttendanceByType", r -> {
            List<ObjectNode> rows = attendance(s, r, null, null);
            int size = StubServer.num(r.q("Size")), from = StubServer.num(r.q("Page")) * size;
            ArrayNode res = StubServer.JSON.createArrayNode();
            for (ObjectNode a : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
                ObjectNode flat = s.row("flats", a.path("flatId").asInt());
                res.addObject().put("id", a.get("id").asInt()).put("staffId", a.path("staffId").asInt())
                        .put("isPresent", a.path("isPresent").asBoolean()).put("startTime", text(a, "startTime"))
                        .put("endTime", text(a, "endTime")).put("name", a.path("name").asText()).put("date", a.path("date").asText())
                        .putNull("absentReason").put("wing", flat == null ? "" : s.wing(flat).path("name").asText())
                        .put("areaid", a.path("flatId").asInt()).put("contact", a.path("contact").asText())
                        .put("propertyName", flat == null ? "" : s.label(flat));
            }
            return StubServer.ok(StubServer.JSON.createObjectNode().set("attendance", res));
        });
        s.routes.put("GET API/StaffAttendances/Export", r -> {
            StringBuilder csv = new StringBuilder("Name,Flat,In,Out\n");
            for (ObjectNode a : attendance(s, r, day(r.q("FromDate")), day(r.q("ToDate")))) {
                ObjectNode flat = s.row("flats", a.path("flatId").asInt());
                csv.append(a.path("name").asText()).append(',').append(flat == null ? "" : s.label(flat)).append(',')
                        .append(a.path("startTime").asText("")).append(',').append(a.path("endTime").asText("")).append('\n');
            }
            return file(s, csv, "StaffAttendance.csv");
        });
        s.routes.put("GET api/Security/GetSecurityList", r -> {
            ArrayNode res = StubServer.JSON.createArrayNode();
            for (ObjectNode g : s.where("securityGuards", "societyId", s.society(r))) {
                res.addObject().put("id", g.get("id").asInt()).put("name", g.path("name").asText());
            }
            return StubServer.ok(res);
        });
        s.routes.put("GET api/Security/GetScanedList", r -> {
            ArrayNode res = StubServer.JSON.createArrayNode();
            for (ObjectNode c : scans(s, r, r.q("StartDate"), r.q("EndDate"))) {
                String at = c.path("scannedAt").asText();
                res.addObject().put("locationName", c.path("locationName").asText()).put("date", at.substring(0, 10) + "T00:00:00")
                        .put("time", at.substring(11) + ".0");
            }
            return StubServer.ok(res);
        });
        s.routes.put("POST api/Security/GetReport", r -> {
            StringBuilder csv = new StringBuilder("Location,Date,Time\n");
            for (ObjectNode c : scans(s, r, r.q("FromDate"), r.q("ToDate"))) {
                String at = c.path("scannedAt").asText();
                csv.append(c.path("locationName").asText()).append(',').append(at, 0, 10).append(',').append(at.substring(11)).append('\n');
            }
            return file(s, csv, "GuardReport.csv");
        });
    }

    /** One page of the society's visitors, newest first. */
    static Object visitors(StubServer s, StubServer.Req r) {
        List<ObjectNode> all = newestFirst(s.where("visitors", "societyId", s.society(r)), "inTime");
        int size = StubServer.num(r.q("Size")), from = StubServer.num(r.q("Page")) * size;
        ArrayNode res = StubServer.JSON.createArrayNode();
        for (ObjectNode v : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            int id = v.get("id").asInt();
            res.addObject().put("blockNo", s.label(s.row("flats", v.path("flatId").asInt()))).put("visitorId", id)
                    .put("visitorName", v.path("visitorName").asText()).put("purpose", v.path("purpose").asText())
                    .put("contactNo", v.path("contactNo").asText()).put("companyName", v.path("companyName").asText())
                    .put("status", v.path("status").asText()).put("vehicleNo", v.path("vehicleNo").asText())
                    .put("isPreApproved", v.path("isPreApproved").asBoolean()).put("inTime", text(v, "inTime"))
                    .put("outTime", text(v, "outTime"))
                    .put("img1", v.path("photo").asBoolean() ? "https://visitors-backend.example/api/visitor/photo/" + id + "/photo.png" : null)
                    .put("mask", v.path("mask").asText()).put("temperature", v.path("temperature").asText("0"));
        }
        return StubServer.ok(StubServer.JSON.createObjectNode().set("visitor", res));
    }

    /** The gate camera's photo of a visitor: a small PNG in a colour of its own. */
    static Object photo(StubServer s, int id) throws Exception {
        ObjectNode v = s.row("visitors", id);
        if (v == null || !v.path("photo").asBoolean()) {
            return StubServer.msg("0", "Not found");
        }
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id * 0.17f, 0.6f, 0.9f);
        for (int i = 0; i < 48 * 48; i++) {
            img.setRGB(i % 48, i / 48, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StubServer.Part p = new StubServer.Part();
        p.type = "image/png";
        p.data = out.toByteArray();
        return p;
    }

    /** A resident's answer at the gate: kept with the visitor; the first one to a waiting visitor sets the status the log shows. */
    static Object answer(StubServer s, StubServer.Req r) {
        ObjectNode v = s.row("visitors", StubServer.num(String.valueOf(r.q("VisitorId"))));
        if (v == null || v.path("societyId").asInt() != s.society(r)) {
            return StubServer.msg("0", "Visitor not found");
        }
        String allow = r.q("Allow");
        boolean gate = "true".equalsIgnoreCase(r.q("LeaveAtGate"));
        ArrayNode answers = v.withArray("answers");
        if (answers.isEmpty() && "1".equals(v.path("status").asText())) {
            // the first answer to a waiting visitor decides: 3 Accepted, 4 Leave At Gate, 0 Reject, 1 Missed (call, back, no answer)
            v.put("status", "1".equals(allow) ? (gate ? "4" : "3") : "2".equals(allow) ? "0" : "1");
        }
        answers.addObject().put("userId", r.q("UserId")).put("allow", allow).put("leaveAtGate", gate);
        return StubServer.msg("1", "Response saved.");
    }

    /** The society's attendance rows of the asked Type, newest first, within the days given. */
    static List<ObjectNode> attendance(StubServer s, StubServer.Req r, LocalDate from, LocalDate to) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode a : s.where("staffAttendance", "societyId", s.society(r))) {
            if (a.path("type").asText().equals(r.q("Type")) && within(a.path("date").asText(), from, to)) {
                out.add(a);
            }
        }
        return newestFirst(out, "startTime");
    }

    /** A guard's checkpoint scans between two days (M-d-yyyy, empty for open), in time order. */
    static List<ObjectNode> scans(StubServer s, StubServer.Req r, String from, String to) {
        ObjectNode g = s.row("securityGuards", StubServer.num(String.valueOf(r.q("SecurityId"))));
        List<ObjectNode> out = new ArrayList<>();
        if (g != null && g.path("societyId").asInt() == s.society(r)) {
            for (ObjectNode c : s.where("securityScans", "securityId", g.get("id").asInt())) {
                if (within(c.path("scannedAt").asText(), day(from), day(to))) {
                    out.add(c);
                }
            }
        }
        out.sort(Comparator.comparing(c -> c.path("scannedAt").asText()));
        return out;
    }

    /** Keeps a generated report as a file and answers with its URL; nothing in range is an error. */
    static Object file(StubServer s, StringBuilder csv, String name) {
        if (csv.indexOf("\n") == csv.length() - 1) {
            return StubServer.msg("0", "No data found");
        }
        StubServer.Part p = new StubServer.Part();
        p.filename = name;
        p.type = "text/csv";
        p.data = csv.toString().getBytes(StandardCharsets.UTF_8);
        return StubServer.JSON.createObjectNode().put("status", 1).put("message", (String) null).put("response", s.saveFile(p));
    }

    static LocalDate day(String mdy) {
        return mdy == null || mdy.isBlank() ? null : LocalDate.parse(mdy.trim(), DateTimeFormatter.ofPattern("M-d-yyyy"));
    }

    static boolean within(String isoDateTime, LocalDate from, LocalDate to) {
        LocalDate d = LocalDate.parse(isoDateTime.substring(0, 10));
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    static List<ObjectNode> newestFirst(List<ObjectNode> rows, String field) {
        rows.sort(Comparator.comparing((ObjectNode n) -> n.path(field).asText()).reversed());
        return rows;
    }

    /** A text field, or JSON null when it is unset. */
    static String text(ObjectNode n, String field) {
        return n.hasNonNull(field) ? n.get(field).asText() : null;
    }

    static int remove(StubServer s, String collection, java.util.function.Predicate<JsonNode> gone) {
        ArrayNode rows = s.db.withArray(collection);
        int removed = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (gone.test(rows.get(i))) {
                rows.remove(i);
                removed++;
            }
        }
        return removed;
    }
}
