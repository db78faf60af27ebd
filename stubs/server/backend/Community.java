/*
 * Adds handlers to the StubServer's route table that read and write its in-memory JSON db for role
 * rights, the member directory, the committee and its designations, stored photos, SMS groups and
 * sending, vehicle lists and the terms text. The directory, SMS and vehicle handlers walk the
 * society's flats and each flat's owner and tenant. The directory keeps owners as type "1" and
 * tenants as "2", and matches the search text case-insensitively against name, flat label, mobile
 * and occupation. The committee list pages by Page and Size, so page 1 of size 10 gives rows 10 to
 * 19, cut short at the list's end. An SMS is recorded only when its group yields at least one
 * recipient; otherwise the answer has status "0". Keys added to OPEN and REAL_401 are the
 * lowercase method and path of a route.
 */
package backend;

import static backend.StubServer.JSON;
import static backend.StubServer.field;
import static backend.StubServer.msg;
import static backend.StubServer.num;
import static backend.StubServer.ok;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The stand-in backend's routes for member directory, committee, SMS, vehicles, rules. */
final class Community {
    private Community() {
    }

    static void routes(StubServer s) {
        s.routes.put("GET api/RoleRights/GetByRole", r -> {
            ArrayNode res = JSON.createArrayNode();
            for (ObjectNode x : s.where("roleRights", "roleId", r.q("RoleId"))) {
                res.addObject().put("menuName", x.path("menuName").asText()).put("isView", x.path("isView").asBoolean());
            }
            return ok(res);
        });
        s.routes.put("GET api/member/memberdirectory", r -> members(s, r));
        s.routes.put("GET api/committee/List", r -> {
            int page = num(r.q("Page")), size = num(r.q("Size"));
            List<ObjectNode> all = s.where("committee", "societyId", s.society(r));
            ArrayNode rows = JSON.createArrayNode();
            for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
                rows.add(member(s, all.get(i)));
            }
            return ok(JSON.createObjectNode().set("committee", rows));
        });
        s.routes.put("GET api/Committee/Designations", r -> {
            ArrayNode res = JSON.createArrayNode();
            for (ObjectNode d : s.where("committeeDesignations", "societyId", s.society(r))) {
                res.addObject().put("id", d.get("id").asText()).put("name", d.path("name").asText());
            }
            return ok(res);
        });
        s.routes.put("POST api/Committee/Designation", r -> {
            int id = s.nextId("committeeDesignations");
            s.db.withArray("committeeDesignations").addObject().put("id", id).put("societyId", s.society(r)).put("name", r.q("Name"));
            return msg("1", "Save succesfully.");
        });
        s.routes.put("POST API/Committee/AddOrEdit", r -> saveMember(s, r));
        // seeded pictures, fetched by the app without a token
        s.routes.put("GET photos/{id}", r -> {
            ObjectNode p = s.row("photos", num(r.p(0)));
            if (p == null) {
                return msg("0", "Not found");
            }
            StubServer.Part f = new StubServer.Part();
            f.type = p.path("type").asText();
            f.data = Base64.getDecoder().decode(p.path("data").asText());
            return f;
        });
        StubServer.OPEN.add("get photos/{id}");
        s.routes.put("GET api/society/gettabledata/ComplaintToes/ComplaintTo", r -> s.db.withArray("complaintToes"));
        s.routes.put("POST api/society/SendSMS", r -> sendSms(s, r));
        s.routes.put("GET api/Vehicle/getVehicleAllocationData", r -> vehicles(s, num(r.q("societyid"))));
        s.routes.put("GET api/TermsAndCondition/gettermsandconditionweb", r -> {
            ObjectNode t = s.first("termsAndConditions", "societyId", r.q("societyId"));
            return ok(JSON.createObjectNode().put("terms", t == null ? "" : t.path("terms").asText()));
        });
        // the rules and vehicle screens renew a stale token on HTTP 401 and ask again
        StubServer.REAL_401.add("get api/vehicle/getvehicleallocationdata");
        StubServer.REAL_401.add("get api/termsandcondition/gettermsandconditionweb");
    }

    /** Owners (type "1") and tenants ("2") flat by flat, of the asked type ("" for both), matching the text. */
    static Object members(StubServer s, StubServer.Req r) {
        String type = r.q("searchType") == null ? "" : r.q("searchType");
        String text = r.q("searchText") == null ? "" : r.q("searchText").toLowerCase();
        ArrayNode res = JSON.createArrayNode();
        for (ObjectNode f : s.flats(s.society(r))) {
            ObjectNode[] people = {s.owner(f), s.tenant(f)};
            for (int t = 0; t < 2; t++) {
                ObjectNode p = people[t];
                if (p == null || !type.isEmpty() && !type.equals(String.valueOf(t + 1))) {
                    continue;
                }
                String[] shown = {p.path("name").asText(), s.label(f), p.path("mobile").asText(), p.path("occupation").asText()};
                boolean match = text.isEmpty();
                for (String v : shown) {
                    match |= v.toLowerCase().contains(text);
                }
                if (match) {
                    ObjectNode o = res.addObject().put("blockNo", shown[1]).put("ownerName", shown[0]).put("type", String.valueOf(t + 1))
                            .put("strType", t == 0 ? "Owner" : "Tenant").put("occupation", shown[3])
                            .put("bloodgroup", p.path("bloodGroup").asInt()).put("mobile", shown[2]);
                    o.set("imageURL", p.get("imageURL"));
                    o.set("lstMembers", p.withArray("members"));
                }
            }
        }
        return ok(res);
    }

    static ObjectNode member(StubServer s, ObjectNode m) {
        ObjectNode d = s.row("committeeDesignations", m.path("designationId").asInt());
        ObjectNode f = s.row("flats", m.path("propertyId").asInt());
        return JSON.createObjectNode().put("id", m.get("id").asInt()).put("contact", m.path("contact").asText())
                .put("name", m.path("name").asText()).put("designationId", m.path("designationId").asText())
                .put("designationName", d == null ? null : d.path("name").asText()).put("propertyId", m.path("propertyId").asInt())
                .put("propertyName", f == null ? null : s.label(f)).put("isActive", m.path("isActive").asBoolean())
                .put("img1", m.path("img1").asText(null));
    }

    /** Adds a member, or edits the one whose id comes in the committee JSON; the photo part replaces img1. */
    static Object saveMember(StubServer s, StubServer.Req r) throws Exception {
        JsonNode c = JSON.readTree(r.q("committee"));
        String id = field(c, "id");
        ObjectNode m;
        if (id == null) {
            int next = s.nextId("committee");
            m = s.db.withArray("committee").addObject().put("id", next).put("societyId", s.society(r));
        } else if ((m = s.row("committee", num(id))) == null) {
            return msg("0", "Committee member not found");
        }
        m.put("name", field(c, "name")).put("contact", field(c, "contact")).put("designationId", num(field(c, "designationId")))
                .put("propertyId", num(field(c, "propertyId"))).put("isActive", Boolean.parseBoolean(field(c, "isActive")));
        for (StubServer.Part p : r.parts) {
            if ("Images".equalsIgnoreCase(p.name)) {
                m.put("img1", s.saveFile(p));
            }
        }
        return msg("1", id == null ? "Committee member added." : "Committee member updated.");
    }

    /** Records the SMS with the mobile numbers its group (or the picked flats) stands for; nothing is sent further. */
    static Object sendSms(StubServer s, StubServer.Req r) throws Exception {
        int sid = num(r.q("SocietyId"));
        ObjectNode group = s.row("complaintToes", num(r.q("ApplicableTo")));
        String g = group == null ? "" : group.path("name").asText();
        JsonNode picked = r.json();
        List<String> to = new ArrayList<>();
        for (ObjectNode f : s.flats(sid)) {
            boolean flat = false;
            for (JsonNode id : picked) {
                flat |= g.equals("Individual") && id.asInt() == f.get("id").asInt();
            }
            ObjectNode o = s.owner(f), t = s.tenant(f);
            if (o != null && (flat || g.equals("All Members") || g.equals("Owners"))) {
                to.add(o.path("mobile").asText());
            }
            if (t != null && (flat || g.equals("All Members") || g.equals("Tenants"))) {
                to.add(t.path("mobile").asText());
            }
        }
        for (ObjectNode m : g.equals("Committee") ? s.where("committee", "societyId", sid) : List.<ObjectNode>of()) {
            if (m.path("isActive").asBoolean()) {
                to.add(m.path("contact").asText());
            }
        }
        for (ObjectNode u : g.equals("Society Office") ? s.where("users", "societyId", sid) : List.<ObjectNode>of()) {
            to.add(u.path("phoneNumber").asText());
        }
        if (to.isEmpty()) {
            return msg("0", "No recipients found.");
        }
        ObjectNode sms = s.db.withArray("smsMessages").addObject().put("id", s.nextId("smsMessages")).put("societyId", sid)
                .put("applicableTo", group.get("id").asInt()).put("message", r.q("MessageText"));
        sms.set("propertyIds", picked);
        to.forEach(sms.putArray("recipients")::add);
        return msg("1", "Success.");
    }

    /** Owners' vehicles ("omd") and tenants' ("tmd") of the society, flat by flat. */
    static Object vehicles(StubServer s, int societyId) {
        ObjectNode out = JSON.createObjectNode();
        ArrayNode omd = out.putArray("omd"), tmd = out.putArray("tmd");
        for (ObjectNode f : s.flats(societyId)) {
            ObjectNode o = s.owner(f), t = s.tenant(f);
            for (ObjectNode v : o == null ? List.<ObjectNode>of() : s.where("vehicles", "ownerId", o.get("id").asInt())) {
                ObjectNode row = vehicle(omd.addObject().put("ownerId", o.get("id").asInt()), o, v);
                row.putArray("propertyNames").add(s.label(f));
                row.putArray("propertyIds").addObject().put("propertyId", f.get("id").asInt());
            }
            for (ObjectNode v : t == null ? List.<ObjectNode>of() : s.where("vehicles", "tenantId", t.get("id").asInt())) {
                vehicle(tmd.addObject(), t, v).put("propertyName", s.label(f));
            }
        }
        return out;
    }

    static ObjectNode vehicle(ObjectNode row, ObjectNode person, ObjectNode v) {
        return row.put("name", person.path("name").asText()).put("mobileNo", person.path("mobile").asText())
                .put("vehicleType", v.path("vehicleType").asText()).put("company", v.path("company").asText())
                .put("modelNo", v.path("modelNo").asText()).put("vehicleNo", v.path("vehicleNo").asText());
    }
}
