/*
 * Handles inventory and service-reminder routes over the JSON collections in the server's db.
 * Categories, stock records, usage history, assets and reminders are appended with ids from
 * nextId. The app's date strings are turned into ISO form by date before they are stored. The put
 * route replaces availableInventory and adds the sent TotalUsed to the running total. Both listing
 * routes return copies of stored rows, with the category, history or asset name attached.
 */
package backend;

import static backend.StubServer.field;
import static backend.StubServer.msg;
import static backend.StubServer.num;
import static backend.StubServer.ok;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in backend's routes for inventory and service reminders. */
final class Inventory {
    private Inventory() {
    }

    static void routes(StubServer s) {
        s.routes.put("GET api/inventory/listcategory/{sid}", r -> categories(s, num(r.p(0))));
        s.routes.put("GET api/inventory/getcategorywise/{cid}/{sid}", r -> records(s, r.p(0), r.p(1)));
        s.routes.put("POST api/inventory/categorypost", r -> {
            JsonNode b = r.json();
            ObjectNode c = s.db.withArray("inventoryCategories").addObject().put("id", s.nextId("inventoryCategories"))
                    .put("societyId", num(field(b, "SocietyId")))
                    .put("category", field(b, "Category")).put("unit", field(b, "Unit"));
            return ok(c);
        });
        s.routes.put("POST api/inventory/post", r -> {
            JsonNode b = r.json();
            ObjectNode n = s.db.withArray("inventory").addObject().put("id", s.nextId("inventory"))
                    .put("societyId", num(field(b, "SocietyId")))
                    .put("categoryId", num(field(b, "categoryid"))).put("name", field(b, "Name"))
                    .put("date", date(field(b, "Date"))).put("quantity", field(b, "Quantity"))
                    .put("amount", field(b, "Amount")).put("invoiceNo", field(b, "InvoiceNo"))
                    .put("partyName", field(b, "PartyName")).put("comment", field(b, "Comment"))
                    .put("totalUsed", 0.0);
            n.putNull("availableInventory");
            return ok(n);
        });
        s.routes.put("POST api/inventory/put/{id}", r -> {
            ObjectNode n = s.row("inventory", num(r.p(0)));
            if (n == null) {
                return msg("0", "Inventory not found.");
            }
            JsonNode b = r.json();
            n.put("availableInventory", Double.parseDouble(field(b, "AvailableInventory")))
                    .put("totalUsed", n.path("totalUsed").asDouble() + Double.parseDouble(field(b, "TotalUsed")));
            return ok(n);
        });
        s.routes.put("POST api/inventory/posthistory", r -> {
            JsonNode b = r.json();
            if (s.row("inventory", num(field(b, "inventoryId"))) == null) {
                return msg("0", "Inventory not found.");
            }
            ObjectNode h = s.db.withArray("inventoryHistory").addObject().put("id", s.nextId("inventoryHistory"))
                    .put("inventoryId", num(field(b, "inventoryId"))).put("use", field(b, "use"))
                    .put("quantity", field(b, "Quantity")).put("amount", field(b, "Amount"))
                    .put("invoiceNo", field(b, "InvoiceNo")).put("partyName", field(b, "PartyName"))
                    .put("comment", field(b, "Comment")).put("date", date(field(b, "Date")));
            return ok(h);
        });

        s.routes.put("GET api/servicereminder/List", r -> {
            ArrayNode out = StubServer.JSON.createArrayNode();
            for (ObjectNode m : s.where("serviceReminders", "societyId", s.society(r))) {
                ObjectNode a = s.row("assets", m.path("assetId").asInt());
                out.add(m.deepCopy().put("assetName", a == null ? "" : a.path("assetName").asText()));
            }
            return ok(out);
        });
        s.routes.put("GET api/servicereminder/getasset/{sid}/{uid}", r -> ok(
                StubServer.JSON.valueToTree(s.where("assets", "societyId", num(r.p(0))))));
        s.routes.put("POST api/servicereminder/AddAsset", r -> {
            String name = r.q("AssetName");
            for (ObjectNode a : s.where("assets", "societyId", s.society(r))) {
                if (a.path("assetName").asText().equalsIgnoreCase(name)) {
                    return msg("0", "Asset already exists.");
                }
            }
            s.db.withArray("assets").addObject().put("id", s.nextId("assets")).put("societyId", s.society(r)).put("assetName", name);
            return msg("1", "Asset added successfully.");
        });
        s.routes.put("POST api/servicereminder/AddOrUpdate", r -> {
            JsonNode b = StubServer.JSON.readTree(r.q("servicereminder"));
            ObjectNode a = s.row("assets", num(field(b, "assetId")));
            if (a == null || a.path("societyId").asInt() != s.society(r)) {
                return msg("0", "Please select a valid asset.");
            }
            ObjectNode m = s.db.withArray("serviceReminders").addObject().put("id", s.nextId("serviceReminders"))
                    .put("societyId", s.society(r)).put("assetId", a.get("id").asInt());
            for (String k : new String[] {"assetNumber", "vendorName", "vendorContactNumber", "billNumber", "setReminder",
                    "beforeDuration", "setTime"}) {
                m.put(k, field(b, k));
            }
            m.putNull("image");
            for (StubServer.Part p : r.parts) {
                if (p.filename != null && !p.filename.isEmpty()) {
                    m.put("image", s.saveFile(p));
                }
            }
            return ok(m.get("id"));
        });
        s.routes.put("POST api/servicereminder/billimage/{id}", r -> {
            ObjectNode m = s.row("serviceReminders", num(r.p(0)));
            if (m == null || r.parts.isEmpty()) {
                return msg("0", "Reminder not found.");
            }
            m.put("image", s.saveFile(r.parts.get(0)));
            return msg("1", "Bill uploaded successfully.");
        });
    }

    /** A society's categories, each with its stock records as [{inm:{availableInventory, quantity}}]. */
    static ArrayNode categories(StubServer s, int societyId) {
        ArrayNode out = StubServer.JSON.createArrayNode();
        for (ObjectNode c : s.where("inventoryCategories", "societyId", societyId)) {
            ObjectNode o = out.addObject().put("id", c.get("id").asText()).put("category", c.path("category").asText())
                    .put("unit", c.path("unit").asText());
            ArrayNode q = o.putArray("quantity");
            for (ObjectNode n : s.where("inventory", "categoryId", c.get("id").asInt())) {
                q.addObject().putObject("inm").put("quantity", n.path("quantity").asDouble())
                        .set("availableInventory", n.get("availableInventory"));
            }
        }
        return out;
    }

    /** A category's stock records with the category and their usage history wrapped as the app reads them. */
    static ArrayNode records(StubServer s, String categoryId, String societyId) {
        ArrayNode out = StubServer.JSON.createArrayNode();
        ObjectNode c = s.row("inventoryCategories", num(categoryId));
        for (ObjectNode n : s.where("inventory", "categoryId", categoryId)) {
            if (!n.path("societyId").asText().equals(societyId)) {
                continue;
            }
            ObjectNode o = out.addObject().setAll(n);
            o.putArray("inventoryCategory").addObject().putObject("inc").put("category", c.path("category").asText())
                    .put("unit", c.path("unit").asText());
            ArrayNode h = o.putArray("inventoryHistory");
            for (ObjectNode u : s.where("inventoryHistory", "inventoryId", n.get("id").asInt())) {
                h.addObject().set("inh", u);
            }
        }
        return out;
    }

    private static final Pattern DATE = Pattern.compile("(\\d+)[-/](\\d+)[-/](\\d+)\\s*(\\d+)\\s*:\\s*(\\d+)");

    /** The app's "MM-dd-yyyy HH : mm" (or M/d/yyyy, extra spaces) as the yyyy-MM-ddTHH:mm:ss it reads back. */
    static String date(String sent) {
        Matcher m = DATE.matcher(String.valueOf(sent));
        if (!m.find()) {
            return sent;
        }
        return String.format("%04d-%02d-%02dT%02d:%02d:00", Integer.parseInt(m.group(3)), Integer.parseInt(m.group(1)),
                Integer.parseInt(m.group(2)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
    }
}
