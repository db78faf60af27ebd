/*
 * Each maintenance bill row is worked out again as of a requested date before it is returned. pay
 * writes the new paid total and that date's charges back onto the stored row, and adds a payment
 * and a ledger entry for each item in the posted array. Reminders are only recorded as rows in
 * reminders. Invoice and receipt routes return HTML built by page.
 */
package backend;

import static backend.StubServer.JSON;
import static backend.StubServer.STAMP;
import static backend.StubServer.field;
import static backend.StubServer.msg;
import static backend.StubServer.num;
import static backend.StubServer.ok;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in backend's routes for maintenance bills, pending dues and payments. A bill
 * (maintenanceMasters) raises one maintenanceDetails row per chosen flat; penalty, interest and
 * discount are worked out as of the asked date and fixed on the row at each payment
 * (maintenancePayments), whose cash or bank side goes to ledgerEntries.
 */
final class Maintenance {
    private Maintenance() {
    }

    /** GST rates by the index the form sends (arrays cgst_amt and Igst_amt). */
    static final double[] CGST = {0, 2.5, 6, 9, 14}, IGST = {0, 5, 12, 18, 28};
    static final String[] MODES = {"", "Cash", "Cheque", "Online"};
    static final String PORTAL = "https://society-portal.example/";

    static void routes(StubServer s) {
        StubServer.OPEN.add("get receipts/{name}");
        StubServer.OPEN.add("get invoices/{name}");
        StubServer.REAL_401.add("get api/property/getpendingmaintenance");
        s.routes.put("GET api/maintanance/list", r -> bills(s, r));
        s.routes.put("POST api/maintanance/post", r -> addBill(s, r));
        s.routes.put("GET api/maintanance/GetMaintenanceSMSes", r -> templates(s, "maintenanceSms"));
        s.routes.put("GET api/maintanance/getnotes", r -> templates(s, "maintenanceNotes"));
        s.routes.put("GET api/property/getpendingmaintenance", r -> pending(s, num(r.q("societyId"))));
        s.routes.put("POST api/sms/sendsinglereminder", r -> {
            ObjectNode f = s.row("flats", num(r.q("propertyId")));
            if (f == null || balance(s, f) <= 0) {
                return msg("0", "No pending maintenance for this flat");
            }
            remind(s, r, f, 0);
            return msg("1", "Reminder sent");
        });
        s.routes.put("POST api/sms/SendSelectedReminder", r -> sendSelected(s, r));
        s.routes.put("GET api/maintanance/GetMaintananceByOwner/{m}/{o}/{p}", r -> {
            LocalDate asOf = date(r.q("TransactionDate"));
            ArrayNode out = JSON.createArrayNode();
            for (ObjectNode d : s.where("maintenanceDetails", "propertyId", num(r.p(2)))) {
                if (d.path("ownerId").asInt() == num(r.p(1)) && (num(r.p(0)) == -1 || d.path("maintananceId").asInt() == num(r.p(0)))) {
                    out.add(asOf(s, d, asOf == null ? LocalDate.now() : asOf));
                }
            }
            return JSON.createObjectNode().set("maintanancedetails", out);
        });
        s.routes.put("POST api/maintanance/paymaintanances", r -> pay(s, r));
        s.routes.put("POST api/Owner/getowners", r -> {
            ObjectNode f = s.row("flats", num(r.q("blockId")));
            ObjectNode o = f == null ? null : s.owner(f);
            if (o == null) {
                return msg("0", "No owner found");
            }
            ObjectNode res = JSON.createObjectNode();
            res.putArray("owners").addObject().put("id", o.get("id").asInt()).put("name", o.path("name").asText());
            return ok(res);
        });
        s.routes.put("POST api/property/InvoicePDF", r -> {
            ObjectNode d = s.row("maintenanceDetails", num(r.q("MaintenanceDetailId")));
            if (d == null) {
                return msg("0", "Bill not found");
            }
            d.put("invoiceFileName", "Invoice_" + d.get("id").asInt() + ".html");
            return msg("1", "Success");
        });
        s.routes.put("GET invoices/{name}", r -> {
            ObjectNode d = s.row("maintenanceDetails", num(r.p(0).replaceAll("\\D", "")));
            if (d == null) {
                return "<html><body><h1>Invoice not found</h1></body></html>";
            }
            ObjectNode a = asOf(s, d, LocalDate.now());
            return page("Invoice " + d.get("id").asInt(), s.label(s.row("flats", d.path("propertyId").asInt())),
                    a.path("maintananceMasterName").asText(), "Basic", a.path("maintenanceMasterAmount"), "CGST", a.path("cgst"),
                    "SGST", a.path("sgst"), "IGST", a.path("igst"), "Penalty", a.path("penaltyAmount"), "Interest", a.path("interestRate"),
                    "Discount", a.path("discountAmount"), "Total", a.path("amount"), "Paid", a.path("paid"), "Due", a.path("dueAmount"));
        });
        s.routes.put("GET receipts/{name}", r -> {
            ObjectNode p = s.row("maintenancePayments", num(r.p(0).replaceAll("\\D", "")));
            if (p == null) {
                return "<html><body><h1>Receipt not found</h1></body></html>";
            }
            ObjectNode d = s.row("maintenanceDetails", p.path("maintenanceDetailId").asInt());
            return page("Receipt " + p.get("id").asInt(), s.label(s.row("flats", d.path("propertyId").asInt())),
                    d.path("maintananceMasterName").asText(), "Date", p.path("date"), "Mode", MODES[p.path("paymentType").asInt()], "Amount", p.path("amount"));
        });
    }

    static String page(String title, String flat, String bill, Object... rows) {
        StringBuilder b = new StringBuilder("<html><head><title>").append(title).append("</title></head><body><h1>").append(title)
                .append("</h1><p>").append(flat).append(" : ").append(bill).append("</p><table>");
        for (int i = 0; i < rows.length; i += 2) {
            b.append("<tr><td>").append(rows[i]).append("</td><td>").append(rows[i + 1] instanceof JsonNode n ? n.asText() : rows[i + 1]).append("</td></tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    // ---- bills

    static Object bills(StubServer s, StubServer.Req r) {
        List<ObjectNode> all = new ArrayList<>(s.where("maintenanceMasters", "societyId", num(r.q("SocietyId"))));
        all.sort((a, b) -> b.get("id").asInt() - a.get("id").asInt());
        int size = Math.max(1, num(r.q("pageSize"))), from = Math.max(0, num(r.q("pageNumber"))) * size;
        ArrayNode out = JSON.createArrayNode();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return JSON.createObjectNode().set("data", out);
    }

    static Object addBill(StubServer s, StubServer.Req r) throws Exception {
        JsonNode b = r.json();
        if (!b.path("selBlocks").elements().hasNext()) {
            return msg("0", "Please select the flats to bill");
        }
        ObjectNode m = JSON.createObjectNode().put("id", s.nextId("maintenanceMasters")).put("societyId", b.path("societyId").asInt());
        for (String k : new String[] {"name", "amount", "type", "description", "areawise", "durationType", "count", "sendSMS",
                "maintenanceSMSId", "smsBody", "noteId", "note", "isDiscountAvailable", "discountAmount", "isPenaltyChargable",
                "isPenaltyPerDay", "isPenaltyPerMonth", "penaltyAmount", "isInterestChargable", "interestRate", "applicableType", "selBlocks"}) {
            m.set(k, b.path(k).deepCopy());
        }
        m.put("cgst", b.path("cgst").asInt()).put("sgst", b.path("sgst").asInt()).put("igst", b.path("igct").asInt());
        for (String k : new String[] {"startDate", "endDate", "discountDate", "penaltyDate", "interestDate"}) {
            LocalDate d = date(b.path(k).asText());
            m.put(k, d == null ? null : d + "T00:00:00");
        }
        m.put("createdBy", r.user.get("id").asInt()).put("createdDate", LocalDateTime.now().format(STAMP));
        s.db.withArray("maintenanceMasters").add(m);
        int n = 0;
        for (JsonNode id : b.path("selBlocks")) {
            ObjectNode f = s.row("flats", id.asInt());
            if (f != null) {
                raise(s, m, f);
                n++;
            }
        }
        return msg("1", "Maintenance bill created for " + n + " flats");
    }

    /** One bill row for a flat: the basic amount (per sq ft when area-wise) and its GST. */
    static void raise(StubServer s, ObjectNode m, ObjectNode f) {
        double base = round(m.path("amount").asDouble() * (m.path("areawise").asBoolean() ? f.path("area").asDouble() : 1));
        double cgst = round(base * CGST[m.path("cgst").asInt()] / 100), sgst = round(base * CGST[m.path("sgst").asInt()] / 100),
                igst = round(base * IGST[m.path("igst").asInt()] / 100), amount = round(base + cgst + sgst + igst);
        ObjectNode o = s.owner(f);
        int id = s.nextId("maintenanceDetails");
        s.db.withArray("maintenanceDetails").addObject().put("id", id).put("recieptNo", id).put("maintananceId", m.get("id").asInt())
                .put("ownerId", o == null ? 0 : o.get("id").asInt()).put("propertyId", f.get("id").asInt())
                .put("maintananceMasterName", m.path("name").asText()).put("maintenanceMasterAmount", base)
                .put("cgst", cgst).put("sgst", sgst).put("igst", igst).put("penaltyAmount", 0.0).put("discountAmount", 0.0)
                .put("interestRate", 0.0).put("amount", amount).put("paid", 0.0).put("dueAmount", amount)
                .putNull("invoiceFileName").putNull("societyCashFlowAccnt");
    }

    static Object templates(StubServer s, String coll) {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode t : s.db.withArray(coll)) {
            out.addObject().put("id", t.path("id").asText()).put("description", t.path("description").asText());
        }
        return out;
    }

    // ---- dues as of a date

    /** A bill row as of a date: an unsettled row gets the penalty, interest and discount of that date. */
    static ObjectNode asOf(StubServer s, ObjectNode d, LocalDate day) {
        ObjectNode m = s.row("maintenanceMasters", d.path("maintananceId").asInt());
        ObjectNode a = d.deepCopy();
        if (d.path("dueAmount").asDouble() > 0) {
            charges(m, a, day);
        }
        a.put("payableAmount", a.path("amount").asDouble()).put("durationType", m.path("durationType").asInt())
                .put("startDate", m.path("startDate").asText()).put("endDate", m.path("endDate").asText())
                .put("orderURL", PORTAL + "invoices/Invoice_" + d.get("id").asInt() + ".html");
        List<String> urls = new ArrayList<>();
        for (ObjectNode p : s.where("maintenancePayments", "maintenanceDetailId", d.get("id").asInt())) {
            // the app labels a receipt by what follows the last backslash, and drops backslashes to open it
            urls.add("\"" + PORTAL + "receipts/\\Receipt_" + p.get("id").asInt() + ".html\"");
        }
        return urls.isEmpty() ? a.putNull("invoiceURL") : a.put("invoiceURL", urls.toString().replace(", ", ","));
    }

    /** Sets penaltyAmount, interestRate (the interest amount), discountAmount, amount and dueAmount as of the day. */
    static void charges(ObjectNode m, ObjectNode d, LocalDate day) {
        double base = d.path("maintenanceMasterAmount").asDouble(), pen = 0, intr = 0, disc = 0;
        LocalDate pd = date(m.path("penaltyDate").asText()), id = date(m.path("interestDate").asText()), dd = date(m.path("discountDate").asText());
        if (m.path("isPenaltyChargable").asBoolean() && pd != null && day.isAfter(pd)) {
            long days = ChronoUnit.DAYS.between(pd, day);
            pen = m.path("penaltyAmount").asDouble() * (m.path("isPenaltyPerDay").asBoolean() ? days
                    : m.path("isPenaltyPerMonth").asBoolean() ? ChronoUnit.MONTHS.between(pd, day) + 1 : 1);
        }
        if (m.path("isInterestChargable").asBoolean() && id != null && day.isAfter(id)) {
            intr = round(base * m.path("interestRate").asDouble() / 100 * ChronoUnit.DAYS.between(id, day) / 365);
        }
        if (m.path("isDiscountAvailable").asBoolean() && dd != null && !day.isAfter(dd)) {
            disc = m.path("discountAmount").asDouble();
        }
        double amount = round(base + d.path("cgst").asDouble() + d.path("sgst").asDouble() + d.path("igst").asDouble() + pen + intr - disc);
        d.put("penaltyAmount", pen).put("interestRate", intr).put("discountAmount", disc).put("amount", amount)
                .put("dueAmount", Math.max(0.0, round(amount - d.path("paid").asDouble())));
    }

    static Object pay(StubServer s, StubServer.Req r) throws Exception {
        for (JsonNode p : r.json()) {
            ObjectNode d = s.row("maintenanceDetails", p.path("id").asInt());
            LocalDate day = date(field(p, "TransactionDate"));
            ObjectNode ledger = s.row("ledgers", num(String.valueOf(field(p, "SocietyCashFlowAccnt"))));
            double amount = p.path("paid").asDouble();
            if (d == null || day == null || ledger == null || amount <= 0) {
                return msg("0", "Payment not recorded");
            }
            ObjectNode m = s.row("maintenanceMasters", d.path("maintananceId").asInt());
            d.put("paid", round(d.path("paid").asDouble() + amount)).put("societyCashFlowAccnt", ledger.get("id").asInt());
            charges(m, d, day);
            ObjectNode pm = s.db.withArray("maintenancePayments").addObject().put("id", s.nextId("maintenancePayments"))
                    .put("maintenanceDetailId", d.get("id").asInt()).put("propertyId", d.path("propertyId").asInt())
                    .put("amount", amount).put("date", day + "T00:00:00").put("paymentType", p.path("PaymentType").asInt())
                    .put("ledgerId", ledger.get("id").asInt()).put("remarks", field(p, "remarks"));
            for (String k : new String[] {"bankName", "chequeNo", "chequeDate", "transactionNo"}) {
                if (p.has(k)) {
                    pm.put(k, p.path(k).asText());
                }
            }
            String flat = s.label(s.row("flats", d.path("propertyId").asInt()));
            s.db.withArray("ledgerEntries").addObject().put("id", s.nextId("ledgerEntries")).put("societyId", s.society(r))
                    .put("ledgerId", ledger.get("id").asInt()).put("date", day + "T00:00:00").put("debitAmount", amount).put("creditAmount", 0.0)
                    .put("narration", "Maintenance received from " + flat + " for " + d.path("maintananceMasterName").asText()
                            + ", receipt " + pm.get("id").asInt())
                    .put("maintenanceDetailId", d.get("id").asInt()).put("maintenancePaymentId", pm.get("id").asInt());
        }
        return msg("1", "Payment received successfully");
    }

    // ---- pending dues and reminders

    static Object pending(StubServer s, int societyId) {
        ArrayNode out = JSON.createArrayNode();
        for (ObjectNode f : s.flats(societyId)) {
            double amount = 0, paid = 0;
            for (ObjectNode d : s.where("maintenanceDetails", "propertyId", f.get("id").asInt())) {
                amount += d.path("amount").asDouble();
                paid += d.path("paid").asDouble();
            }
            ObjectNode o = s.owner(f);
            out.addObject().put("name", s.label(f)).put("id", f.get("id").asInt()).put("propertyId", f.get("id").asInt())
                    .put("ownerId", o == null ? 0 : o.get("id").asInt()).put("maintananceId", -1).put("paid", round(paid)).put("amount", round(amount));
        }
        ObjectNode res = JSON.createObjectNode();
        res.set("data", out);
        return ok(res);
    }

    /** What a flat still owes over all its bills. */
    static double balance(StubServer s, ObjectNode f) {
        double due = 0;
        for (ObjectNode d : s.where("maintenanceDetails", "propertyId", f.get("id").asInt())) {
            due += d.path("dueAmount").asDouble();
        }
        return round(due);
    }

    /**
     * Group 1 all flats with dues, 2 their owners, 3 their tenants, 4 the listed flats, 5 flats of
     * deactivated owners, 6 flats of active owners (the pending_spinner_item order).
     */
    static Object sendSelected(StubServer s, StubServer.Req r) throws Exception {
        JsonNode b = r.json();
        int type = b.path("type").asInt(), n = 0;
        List<Integer> listed = new ArrayList<>();
        b.path("properties").forEach(p -> listed.add(p.asInt()));
        for (ObjectNode f : s.flats(s.society(r))) {
            ObjectNode o = s.owner(f);
            boolean in = switch (type) {
                case 1, 2 -> true;
                case 3 -> s.tenant(f) != null;
                case 4 -> listed.contains(f.get("id").asInt());
                case 5, 6 -> o != null && o.path("active").asBoolean() == (type == 6);
                default -> false;
            };
            if (in && balance(s, f) > 0) {
                remind(s, r, f, type);
                n++;
            }
        }
        return type < 1 || type > 6 ? msg("0", "Unknown reminder group") : msg("1", "Reminder sent to " + n + " flats");
    }

    static void remind(StubServer s, StubServer.Req r, ObjectNode f, int type) {
        ObjectNode to = type == 3 ? s.tenant(f) : s.owner(f);
        double due = balance(s, f);
        s.db.withArray("reminders").addObject().put("id", s.nextId("reminders")).put("societyId", s.society(r))
                .put("propertyId", f.get("id").asInt()).put("type", type).put("name", to == null ? null : to.path("name").asText())
                .put("mobile", to == null ? null : to.path("mobile").asText()).put("amount", due)
                .put("message", "Dear member, maintenance of Rs. " + String.format("%.2f", due) + " is pending for flat " + s.label(f)
                        + ". Please pay at the earliest.")
                .put("date", LocalDateTime.now().format(STAMP));
    }

    // ---- values

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A date as the app sends it: MM/dd/yyyy, MM-dd-yyyy or M-d-yyyy (maybe with a trailing space), or ISO. */
    static LocalDate date(String s) {
        if (s == null || s.isBlank() || s.equals("null")) {
            return null;
        }
        String[] p = s.trim().split("[/T-]");
        return s.trim().matches("\\d{4}-.*") ? LocalDate.of(num(p[0]), num(p[1]), num(p[2]))
                : LocalDate.of(num(p[2]), num(p[0]), num(p[1]));
    }
}
