package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

/** The stand-in backend's routes for the staff directory and staff records ("staff", "staffDesignations"). */
final class Staff {
    private static final String[] MORE = {"workingStartTime", "workingEndTime", "experience", "previousWorkedPlace",
            "address", "rate", "panCard", "voterCard", "email"};

    private Staff() {
    }

    static void routes(StubServer s) {
        s.routes.put("GET api/staff/StaffDesignation", r -> {
            ArrayNode res = StubServer.JSON.createArrayNode();
            for (ObjectNode d : s.where("staffDesignations", "societyId", s.society(r))) {
                res.addObject().put("id", d.get("id").asInt()).put("designation", d.path("designation").asText())
                        .put("isSocietyFixed", d.path("isSocietyFixed").asBoolean());
            }
            return StubServer.ok(res);
        });
        s.routes.put("POST api/staff/StaffDesignation", r -> {
            String name = r.q("Designation");
            for (ObjectNode d : s.where("staffDesignations", "designation", name)) {
                if (d.path("societyId").asInt() == s.society(r)) {
                    return StubServer.msg("0", "Designation already exists.");
                }
            }
            s.db.withArray("staffDesignations").addObject().put("id", s.nextId("staffDesignations")).put("societyId", s.society(r))
                    .put("designation", name).put("isSocietyFixed", "true".equalsIgnoreCase(r.q("IsSociety")));
            return StubServer.msg("1", "Save succesfully.");
        });
        s.routes.put("GET api/staff/DesignationWise", r -> {
            List<ObjectNode> all = new ArrayList<>();
            for (ObjectNode m : s.where("staff", "societyId", s.society(r))) {
                if (m.path("designationId").asText().equals(r.q("DesignationId"))) {
                    all.add(m);
                }
            }
            int size = StubServer.num(String.valueOf(r.q("Size"))), from = Math.max(0, StubServer.num(String.valueOf(r.q("Page")))) * size;
            ArrayNode list = StubServer.JSON.createArrayNode();
            for (ObjectNode m : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
                list.add(view(s, m));
            }
            return StubServer.ok(StubServer.JSON.createObjectNode().set("staff", list));
        });
        s.routes.put("GET api/staff/StaffByUniqueNo", r -> {
            for (ObjectNode m : s.where("staff", "uniqueNo", r.q("UniqueNo"))) {
                if (m.path("societyId").asInt() == s.society(r)) {
                    return StubServer.ok(view(s, m));
                }
            }
            return StubServer.msg("0", "Staff not found.");
        });
        s.routes.put("POST api/staff/AddStaff", r -> {
            ObjectNode m = s.db.withArray("staff").addObject().put("id", s.nextId("staff")).put("societyId", s.society(r))
                    .put("uniqueNo", uniqueNo(s));
            JsonNode in = StubServer.JSON.readTree(r.q("staff"));
            m.put("adharNo", StubServer.field(in, "AdharNo"));
            return StubServer.ok(store(s, r, m, in));
        });
        s.routes.put("PUT api/staff/UpdateStaff", r -> {
            JsonNode in = StubServer.JSON.readTree(r.q("staff"));
            ObjectNode m = s.row("staff", StubServer.num(String.valueOf(StubServer.field(in, "Id"))));
            if (m == null || m.path("societyId").asInt() != s.society(r)) {
                return StubServer.msg("0", "Staff not found.");
            }
            return StubServer.ok(store(s, r, m, in));
        });
        s.routes.put("PUT api/staff/Delete", r -> {
            ObjectNode m = s.row("staff", StubServer.num(String.valueOf(r.q("StaffId"))));
            if (m == null || m.path("societyId").asInt() != s.society(r)) {
                return StubServer.msg("0", "Staff not found.");
            }
            remove(s.db.withArray("staff"), n -> n == m);
            remove(s.db.withArray("staffAttendance"), n -> n.path("staffId").asInt() == m.get("id").asInt());
            return StubServer.msg("1", "Deleted successfully.");
        });
    }

    /** Copies the posted fields and uploaded photos into the stored row. */
    static ObjectNode store(StubServer s, StubServer.Req r, ObjectNode m, JsonNode in) {
        m.put("name", StubServer.field(in, "name")).put("contact", StubServer.field(in, "contact"))
                .put("designationId", StubServer.num(String.valueOf(StubServer.field(in, "DesignationId"))))
                .put("gender", StubServer.field(in, "gender")).put("isPersonal", "true".equals(StubServer.field(in, "IsPersonal")));
        ArrayNode flats = m.putArray("propertyIds");
        if (m.get("isPersonal").asBoolean()) {
            for (JsonNode id : in.path("PropertyIds")) {
                flats.add(id.asInt());
            }
        }
        for (StubServer.Part p : r.parts) {
            if (p.filename != null && !p.filename.isEmpty() && p.name.equalsIgnoreCase("Photo")) {
                m.put("image", s.saveFile(p));
            } else if (p.filename != null && !p.filename.isEmpty() && p.name.equalsIgnoreCase("AdharCard")) {
                m.put("adharCard", s.saveFile(p));
            }
        }
        return m;
    }

    /** A staff row as the app reads it: its designation's name, its flats' labels and mappings. */
    static ObjectNode view(StubServer s, ObjectNode m) {
        ObjectNode d = s.row("staffDesignations", m.path("designationId").asInt());
        ObjectNode v = StubServer.JSON.createObjectNode().put("id", m.get("id").asInt()).put("name", m.path("name").asText())
                .put("designation", d == null ? "" : d.path("designation").asText()).put("designationId", m.path("designationId").asInt()).put("gender", m.path("gender").asText())
                .put("isPersonal", m.path("isPersonal").asBoolean()).put("uniqueNo", m.path("uniqueNo").asText())
                .put("contact", m.path("contact").asText()).put("image", m.path("image").textValue())
                .put("adharCard", m.path("adharCard").textValue());
        for (String k : MORE) {
            v.set(k, m.get(k));
        }
        ArrayNode maps = v.putArray("staffPropertyMappings");
        List<String> labels = new ArrayList<>();
        for (JsonNode id : m.withArray("propertyIds")) {
            maps.addObject().put("propertyId", id.asInt()).put("staffId", m.get("id").asInt());
            labels.add(s.label(s.row("flats", id.asInt())));
        }
        return v.put("blockNo", labels.isEmpty() ? null : String.join(", ", labels));
    }

    static void remove(ArrayNode a, Predicate<JsonNode> gone) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (gone.test(a.get(i))) {
                a.remove(i);
            }
        }
    }

    /** A new six-digit number no other staff member has, typed on the keypad to find the record. */
    static String uniqueNo(StubServer s) {
        Random random = new Random();
        String no;
        do {
            no = String.valueOf(100000 + random.nextInt(900000));
        } while (s.first("staff", "uniqueNo", no) != null);
        return no;
    }
}
