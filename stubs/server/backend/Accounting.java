/*
 * Registers handlers in the server's route map, each reading path parts, query values or the JSON
 * body and returning a Jackson node or a bare string. Rows live in arrays of the shared db node.
 * The helpers add vouchers and post ledger entries, and every post recomputes that ledger's
 * balance. AddVoucher numbers its master one past the highest voucherMasterId and pays each detail
 * at once, while AddInvestment and AddFixedAsset only create the voucher and leave payment to
 * PayVoucher. DueReverse lowers a bill's dueAmount and records the reversal without posting, while
 * AdvanceReverse lowers paid and then posts the entry.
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

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The stand-in backend's routes for vouchers, ledgers and account entries. Ledgers (type 1 general, 2 cash,
 * 3 bank; expenseHead 2, 4 or 5 for the voucher heads) keep an openingBalance; their balance is that plus the
 * debits less the credits of their ledgerEntries (ledgerId, date, debitAmount, creditAmount, narration), and
 * is written back to "balance" after every change. Vouchers are paid on a cash basis: each payment debits the
 * voucher's ledger and credits the cash or bank ledger. Reversals act on maintenanceDetails rows.
 */
final class Accounting {
    /** Every key of a voucher in the list; the app reads them all. */
    static final String[] VOUCHER = {"id", "voucherMasterId", "vendorId", "vendorName", "vendorType", "vendorContact", "date",
        "totalAmount", "receiptURL", "paymentLedgerId", "noOfUnit", "investmentId", "paid", "preferredPaymentMode", "expenseHead",
        "description", "billExist", "approve", "amount", "netAmount", "approvedAmount", "recieptNo", "chequeDate", "chequeNo",
        "transactionNo", "dueAmount", "status", "invoiceNo", "cgst", "sgst", "igst", "tds", "ledgerGroup", "societyCashFlowAccount",
        "ledgerId", "remarks", "createdBy", "updatedBy", "voucherMaster"};

    private Accounting() {
    }

    static void routes(StubServer s) {
        // vouchers: expense (head 2), fixed asset (4) and investment (5)
        s.routes.put("GET api/voucher/list/{sid}", r -> {
            ArrayNode out = JSON.createArrayNode();
            s.where("vouchers", "societyId", num(r.p(0))).forEach(v -> out.add(voucher(s, v)));
            return out;
        });
        s.routes.put("GET api/voucher/GetLedger", r -> ok(names(s, r, l -> l.path("expenseHead").asText().equals(r.q("ExpenseHead")))));
        s.routes.put("GET api/Voucher/ListByAccountEntry", r -> ok(names(s, r, type(r.q("TypeIds")))));
        s.routes.put("POST api/Voucher/AddVoucher", r -> {
            JsonNode in = r.json();
            int master = 1 + s.db.withArray("vouchers").findValues("voucherMasterId").stream().mapToInt(JsonNode::asInt).max().orElse(0);
            for (JsonNode d : in.path("VoucherDetails")) {
                ObjectNode v = add(s, r, d, 2, d.path("description").asText(""), d.path("amount").asDouble(), d.path("netAmount").asDouble())
                        .put("voucherMasterId", master).put("vendorId", in.path("vendorId").asInt()).put("date", stamp(in.path("date").asText()));
                for (String k : new String[]{"cgst", "sgst", "igst", "tds"}) {
                    v.put(k, d.path(k).asDouble());
                }
                pay(s, v, d);
            }
            return msg("1", "Voucher saved successfully.").put("voucherMasterId", master);
        });
        // both answer the new id as a bare number, which the app pays through PayVoucher next
        s.routes.put("POST api/voucher/AddInvestment", r -> {
            JsonNode in = r.json();
            double amount = in.path("investmentAmount").asDouble();
            return String.valueOf(add(s, r, in, 5, in.path("investmentName").asText(""), amount, amount)
                    .put("investmentId", in.path("investmentId").asText()).get("id").asInt());
        });
        s.routes.put("POST api/voucher/AddFixedAsset", r -> {
            JsonNode in = r.json();
            double amount = in.path("assetAmount").asDouble();
            return String.valueOf(add(s, r, in, 4, in.path("assetName").asText(""), amount, amount)
                    .put("vendorId", in.path("vendorName").asInt()).put("noOfUnit", in.path("noOfUnit").asInt())
                    .put("date", stamp(in.path("date").asText())).get("id").asInt());
        });
        // the path ends in the voucher master, the vendor or 0; the body's id names the voucher
        s.routes.put("POST api/voucher/PayVoucher/{sid}/{id}", r -> {
            JsonNode in = r.json();
            ObjectNode v = s.row("vouchers", in.path("id").asInt());
            if (v == null || v.path("societyId").asInt() != num(r.p(0))) {
                return msg("0", "Voucher not found");
            }
            double paying = in.path("approvedAmount").asDouble();
            if (paying <= 0 || paying > v.path("dueAmount").asDouble() + 0.001) {
                return msg("0", "Paying amount must be more than zero and not more than the due amount");
            }
            pay(s, v, in);
            return msg("1", "Paid successfully.");
        });

        // ledgers and their statements
        s.routes.put("GET api/ledger/ledgerbyfilter", r -> {
            ArrayNode out = JSON.createArrayNode();
            for (ObjectNode l : ledgers(s, num(r.q("SocietyId")), kind(num(r.q("Type"))))) {
                ObjectNode flat = s.row("flats", l.path("propertyId").asInt());
                ObjectNode owner = flat == null ? null : s.owner(flat);
                out.addObject().put("id", l.get("id").asInt()).put("ledgerName", l.path("ledgerName").asText())
                        .put("blockNo", flat == null ? "" : s.label(flat)).put("ownerId", owner == null ? null : owner.get("id").asInt())
                        .put("currentBalance", Math.round(balance(s, l)));
            }
            return JSON.createObjectNode().set("data", out);
        });
        s.routes.put("GET api/ledgerdetails/ledgerdetailbyledger", r -> {
            ObjectNode l = s.row("ledgers", num(r.q("id")));
            if (l == null || l.path("societyId").asInt() != s.society(r)) {
                return msg("0", "Ledger not found");
            }
            double run = l.path("openingBalance").asDouble();
            ArrayNode list = JSON.createArrayNode();
            List<ObjectNode> entries = s.where("ledgerEntries", "ledgerId", l.get("id").asInt());
            entries.sort(Comparator.comparing((ObjectNode e) -> e.path("date").asText()).thenComparing(e -> e.path("id").asInt()));
            for (ObjectNode e : entries) {
                double dr = e.path("debitAmount").asDouble(), cr = e.path("creditAmount").asDouble();
                list.addObject().put("id", e.get("id").asInt()).put("debitAmount", Math.round(dr)).put("creditAmount", Math.round(cr))
                        .put("transactionDate", e.path("date").asText()).put("openingBalance", Math.round(run))
                        .put("closingBalance", Math.round(run += dr - cr)).put("perticulars", e.path("narration").asText())
                        .put("remark", e.path("narration").asText());
            }
            return ok(JSON.createObjectNode().put("openingBalance", Math.round(l.path("openingBalance").asDouble()))
                    .put("closingBalance", Math.round(balance(s, l))).set("list", list));
        });

        // account entries
        s.routes.put("GET api/society/gettabledata/AccountEntryTypes/AccountEntryType", r -> s.db.withArray("accountEntryTypes"));
        s.routes.put("GET api/ledger/listbyaccountentry/{sid}/{type}", r -> names(s, r, type(r.p(1))));
        s.routes.put("GET api/ledger/GetInterestLedger", r -> ok(names(s, r, l -> l.path("ledgerGroup").asText().equals("Interest"))));
        s.routes.put("GET api/ledgerentry/propertylist/{sid}", r -> {
            ArrayNode out = JSON.createArrayNode();
            for (ObjectNode f : s.flats(num(r.p(0)))) {
                ObjectNode o = s.owner(f);
                if (o != null) {
                    out.addObject().put("propertyId", f.get("id").asInt()).put("propertyName", s.label(f) + " " + o.path("name").asText())
                            .put("ownerId", o.get("id").asInt());
                }
            }
            return out;
        });
        s.routes.put("POST api/ledgerentry/post", r -> entry(s, r, msg("1", "Save successfully.")));
        // the GST template clears the GST ledgers into the duties ledger
        s.routes.put("GET api/ledger/GetGstEntry", r -> {
            ArrayNode rows = JSON.createArrayNode();
            long net = 0;
            for (ObjectNode l : ledgers(s, s.society(r), l -> l.path("ledgerGroup").asText().equals("GST"))) {
                long b = Math.round(balance(s, l));
                if (b != 0) {
                    rows.add(line(l, Math.max(0, -b), Math.max(0, b)));
                    net += b;
                }
            }
            List<ObjectNode> duties = ledgers(s, s.society(r), l -> l.path("ledgerGroup").asText().equals("Duties & Taxes"));
            if (net != 0 && !duties.isEmpty()) {
                rows.add(line(duties.get(0), Math.max(0, net), Math.max(0, -net)));
            }
            return ok(JSON.createObjectNode().set("ledgerDetails", rows));
        });
        s.routes.put("POST api/ledgerentry/PostGSTEntry", r -> entry(s, r, JSON.createObjectNode().put("message", "Save successfully.")));

        // reversals on a flat's maintenance bill
        s.routes.put("POST api/ledgerentry/DueReverse", r -> {
            ObjectNode bill = s.row("maintenanceDetails", num(r.q("MaintenanceDetailsId")));
            // the app sends the typed reverse amount as Remark, and the due it showed as DueAmount
            double amount = Double.parseDouble(r.q("Remark")), due = bill == null ? 0 : bill.path("dueAmount").asDouble();
            if (bill == null || amount <= 0 || amount > due) {
                return msg("0", "Reverse amount must be more than zero and not more than the due");
            }
            bill.put("dueAmount", due - amount);
            s.db.withArray("dueReversals").addObject().put("id", s.nextId("dueReversals")).put("maintenanceDetailsId", bill.get("id").asInt())
                    .put("amount", amount).put("date", stamp(r.q("TransactionDate")));
            return msg("1", "Due reversed successfully.");
        });
        s.routes.put("GET api/ledgerentry/GetAdvanceMaintenance", r -> {
            ObjectNode bill = s.row("maintenanceDetails", num(r.q("MaintenanceDetailsId")));
            if (bill == null) {
                return msg("0", "Bill not found");
            }
            ArrayNode rows = JSON.createArrayNode();
            long advance = Math.round(advance(bill));
            List<ObjectNode> income = ledgers(s, s.society(r), l -> l.path("ledgerGroup").asText().equals("Income"));
            ObjectNode cash = s.row("ledgers", bill.path("societyCashFlowAccnt").asInt());
            cash = cash != null ? cash : ledgers(s, s.society(r), type("2")).get(0);
            if (advance > 0 && !income.isEmpty()) {
                rows.add(line(income.get(0), advance, 0)).add(line(cash, 0, advance));
            }
            return ok(JSON.createObjectNode().set("ledgerDetails", rows));
        });
        s.routes.put("POST api/ledgerentry/AdvanceReverse", r -> {
            ObjectNode bill = s.row("maintenanceDetails", num(r.q("MaintenanceDetailsId")));
            double reverse = r.json().path("LedgerDetails").findValues("debitAmount").stream().mapToDouble(JsonNode::asDouble).sum();
            if (bill == null || reverse > advance(bill)) {
                return msg("0", "Reverse amount is more than the advance");
            }
            bill.put("paid", bill.path("paid").asDouble() - reverse);
            return entry(s, r, JSON.createObjectNode().put("message", "Save successfully."));
        });
    }

    /** A bill's advance: what was paid beyond its amount. */
    static double advance(ObjectNode bill) {
        return bill.path("paid").asDouble() - bill.path("amount").asDouble();
    }

    /** The ledger's opening balance plus its entries' debits less their credits, written back to "balance". */
    static double balance(StubServer s, ObjectNode ledger) {
        double b = ledger.path("openingBalance").asDouble();
        for (ObjectNode e : s.where("ledgerEntries", "ledgerId", ledger.get("id").asInt())) {
            b += e.path("debitAmount").asDouble() - e.path("creditAmount").asDouble();
        }
        ledger.put("balance", b);
        return b;
    }

    static List<ObjectNode> ledgers(StubServer s, int society, Predicate<JsonNode> keep) {
        return s.where("ledgers", "societyId", society).stream().filter(keep).toList();
    }

    /** Ledgers of the given types, e.g. "2,3" for cash and bank. */
    static Predicate<JsonNode> type(String types) {
        List<String> t = Arrays.asList(types.split(","));
        return l -> t.contains(l.path("type").asText());
    }

    /** The ledger list's filter (spinner index + 1): all, members, vendors, bank and cash, others. */
    static Predicate<JsonNode> kind(int k) {
        return l -> switch (k) {
            case 2 -> l.has("propertyId");
            case 3 -> l.has("vendorId");
            case 4 -> l.path("type").asInt() > 1;
            case 5 -> !l.has("propertyId") && !l.has("vendorId") && l.path("type").asInt() <= 1;
            default -> true;
        };
    }

    /** Id and name of the signed-in society's ledgers that pass the filter. */
    static ArrayNode names(StubServer s, StubServer.Req r, Predicate<JsonNode> keep) {
        ArrayNode out = JSON.createArrayNode();
        ledgers(s, s.society(r), keep).forEach(l -> out.addObject().put("id", l.get("id").asInt()).put("ledgerName", l.path("ledgerName").asText()));
        return out;
    }

    static ObjectNode line(JsonNode ledger, long debit, long credit) {
        return JSON.createObjectNode().put("debitAmount", debit).put("creditAmount", credit).put("ledgerId", ledger.get("id").asInt());
    }

    /** "MM/dd/yyyy" as the app sends dates, or now, as the stamp the app parses. */
    static String stamp(String date) {
        if (date != null && date.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            String[] p = date.trim().split("/");
            return String.format("%s-%02d-%02dT00:00:00", p[2], num(p[0]), num(p[1]));
        }
        return LocalDateTime.now().format(STAMP);
    }

    /** A new voucher of the head, on a new ledger named as the voucher when the app sends ledgerId -1. */
    static ObjectNode add(StubServer s, StubServer.Req r, JsonNode in, int head, String name, double amount, double net) {
        int ledger = in.path("ledgerId").asInt();
        if (ledger == -1) {
            ledger = s.nextId("ledgers");
            s.db.withArray("ledgers").addObject().put("id", ledger).put("societyId", s.society(r)).put("ledgerName", name)
                    .put("ledgerGroup", head == 2 ? "Expenses" : head == 4 ? "Fixed Assets" : "Investments").put("type", 1)
                    .put("expenseHead", head).put("openingBalance", 0.0).put("balance", 0.0);
        }
        ObjectNode v = s.db.withArray("vouchers").addObject().put("id", s.nextId("vouchers")).put("societyId", s.society(r))
                .put("voucherMasterId", 0).put("vendorId", 0).put("date", LocalDateTime.now().format(STAMP)).put("expenseHead", head)
                .put("description", name).put("ledgerId", ledger).put("amount", amount).put("netAmount", net).put("paid", 0.0)
                .put("dueAmount", net).put("invoiceNo", field(in, "invoiceNo")).put("remarks", field(in, "remarks"))
                .put("createdBy", r.user.path("userId").asText());
        return v.put("preferredPaymentMode", field(in, "preferredPaymentMode"));
    }

    /** Pays approvedAmount of the voucher from the cash or bank ledger chosen, and posts both sides. */
    static void pay(StubServer s, ObjectNode v, JsonNode in) {
        double paying = in.path("approvedAmount").asDouble();
        int from = in.path("paymentLedgerId").asInt();
        double paid = v.path("paid").asDouble() + paying;
        v.put("paid", paid).put("dueAmount", Math.round((v.path("netAmount").asDouble() - paid) * 100) / 100.0)
                .put("paymentLedgerId", from).put("preferredPaymentMode", field(in, "preferredPaymentMode"));
        for (String k : new String[]{"chequeDate", "chequeNo", "invoiceNo"}) {
            String val = field(in, k);
            if (val != null && !val.isEmpty()) {
                v.put(k, val);
            }
        }
        if (paying > 0) {
            String text = "Voucher " + v.get("id").asInt() + ": " + v.path("description").asText();
            post(s, v.get("ledgerId").asInt(), LocalDateTime.now().format(STAMP), paying, 0, text);
            post(s, from, LocalDateTime.now().format(STAMP), 0, paying, text);
        }
    }

    static void post(StubServer s, int ledger, String date, double debit, double credit, String narration) {
        ObjectNode l = s.row("ledgers", ledger);
        if (l != null) {
            s.db.withArray("ledgerEntries").addObject().put("id", s.nextId("ledgerEntries")).put("ledgerId", ledger).put("date", date)
                    .put("debitAmount", debit).put("creditAmount", credit).put("narration", narration);
            balance(s, l);
        }
    }

    /** Stores a posted account entry and its Dr/Cr rows as ledger entries. */
    static ObjectNode entry(StubServer s, StubServer.Req r, ObjectNode answer) throws Exception {
        ObjectNode in = (ObjectNode) r.json();
        int id = s.nextId("accountEntries");
        s.db.withArray("accountEntries").add(in.deepCopy().put("id", id));
        for (JsonNode d : in.path("LedgerDetails")) {
            post(s, d.path("ledgerId").asInt(), stamp(field(d, "transactionDate")), d.path("debitAmount").asDouble(),
                    d.path("creditAmount").asDouble(), field(in, "remark"));
        }
        return answer;
    }

    /** A voucher with every key the list parses, its vendor and ledger group filled in. */
    static ObjectNode voucher(StubServer s, ObjectNode v) {
        ObjectNode out = JSON.createObjectNode();
        for (String k : VOUCHER) {
            out.set(k, v.get(k));
        }
        ObjectNode vendor = s.row("vendors", v.path("vendorId").asInt());
        ObjectNode ledger = s.row("ledgers", v.path("ledgerId").asInt());
        out.put("vendorName", vendor == null ? "" : vendor.path("vendorName").asText())
                .put("vendorType", vendor == null ? null : vendor.path("vendorType").asText())
                .put("vendorContact", vendor == null ? null : vendor.path("mobileNumber").asText())
                .put("ledgerGroup", ledger == null ? null : ledger.path("ledgerGroup").asText())
                .put("societyCashFlowAccount", v.path("paymentLedgerId").asInt()).put("totalAmount", v.path("netAmount").asDouble())
                .put("approvedAmount", v.path("paid").asDouble()).put("dueAmount", v.path("dueAmount").asDouble())
                .put("billExist", false).put("approve", true);
        for (String k : new String[]{"cgst", "sgst", "igst", "tds"}) {
            out.put(k, v.path(k).asDouble());
        }
        return out;
    }
}
