/*
 * Adds routes to a StubServer for vendors, gallery folders and images, and quotations with their
 * replies, reading and writing its db collections and keeping uploads through saveFile. A seeded
 * row that holds Base64 under data is turned into a stored file by url the first time the row is
 * served, so later reads of that row give the stored URL instead.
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
import java.util.Base64;

/** The stand-in backend's routes for vendors, quotations and the gallery. */
final class Vendors {
    private Vendors() {
    }

    static void routes(StubServer s) {
        // vendors: the vendor list and the voucher's vendor picker read the same rows
        s.routes.put("GET api/vendor/vendorlist", r -> ok(JSON.createObjectNode()
                .set("data", JSON.createArrayNode().addAll(s.where("vendors", "societyId", r.q("societyId"))))));
        s.routes.put("POST api/vendor/post", r -> {
            ObjectNode v = JSON.createObjectNode().put("id", s.nextId("vendors"));
            r.json().properties().forEach(e -> v.set(Character.toLowerCase(e.getKey().charAt(0)) + e.getKey().substring(1), e.getValue()));
            s.db.withArray("vendors").add(v.put("societyId", num(v.path("societyId").asText())));
            return msg("1", "Vendor Added Successfully.").set("response", v);
        });

        // gallery: folders of a society, their images as stored files
        s.routes.put("GET api/Gallery/GalleryList_V1", r -> ok(JSON.createArrayNode().addAll(s.where("galleryFolders", "societyId", r.q("societyId")))));
        s.routes.put("POST api/Gallery/CreateFolder_V1", r -> {
            JsonNode in = r.json();
            int society = num(field(in, "societyId"));
            if (s.where("galleryFolders", "name", field(in, "name")).stream().anyMatch(f -> f.path("societyId").asInt() == society)) {
                return msg("0", "Folder already exists");
            }
            ObjectNode f = JSON.createObjectNode().put("id", s.nextId("galleryFolders")).put("societyId", society).put("name", field(in, "name"));
            s.db.withArray("galleryFolders").add(f);
            return msg("1", "Folder Created Successfully").set("response", f);
        });
        s.routes.put("GET api/Gallery/GalleryImages_V1", r -> {
            ArrayNode out = JSON.createArrayNode();
            for (ObjectNode i : s.where("galleryImages", "galleryId", r.q("GalleryId"))) {
                out.addObject().put("id", i.get("id").asInt()).put("file", url(s, i, "file"));
            }
            return ok(out);
        });
        s.routes.put("DELETE api/Gallery/DeleteImage_V1/{id}", r -> {
            ArrayNode images = s.db.withArray("galleryImages");
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).path("id").asInt() == num(r.p(0))) {
                    images.remove(i);
                    return msg("1", "Image Deleted Successfully.");
                }
            }
            return msg("0", "Image not found");
        });
        // the body is a JSON array of Base64 JPEGs
        s.routes.put("POST api/Gallery/UploadImages_V1", r -> {
            int folder = num(r.q("GalleryId"));
            if (s.row("galleryFolders", folder) == null) {
                return msg("0", "Folder not found");
            }
            for (JsonNode image : r.json()) {
                int id = s.nextId("galleryImages");
                s.db.withArray("galleryImages").addObject().put("id", id).put("galleryId", folder)
                        .put("file", s.saveFile(part(image.asText(), "gallery" + id + ".jpg")));
            }
            return msg("1", "Image Saved Successfully.");
        });

        // quotations: the society's requests, each with a thread of replies (rsvp 1 yes, 2 no, 3 may be)
        s.routes.put("GET api/QuotationMasters/List", r -> {
            ArrayNode out = JSON.createArrayNode();
            for (ObjectNode q : s.where("quotations", "societyId", s.society(r))) {
                url(s, q, "attachment");
                long yes = votes(s, q, 1), no = votes(s, q, 2), maybe = votes(s, q, 3);
                out.insert(0, q.deepCopy().put("id", q.get("id").asText()).put("yes", yes).put("no", no)
                        .put("maybe", maybe).put("total", yes + no + maybe));
            }
            return ok(out);
        });
        s.routes.put("POST api/QuotationMasters/uploaddoc", r -> {
            String url = upload(s, r);
            return url == null ? msg("0", "Please select a file") : JSON.createObjectNode().put("status", 1).put("response", url);
        });
        s.routes.put("POST api/QuotationMasters/AddOrUpdate", r -> {
            JsonNode in = JSON.readTree(r.q("quotation"));
            String file = upload(s, r);
            s.db.withArray("quotations").addObject().put("id", s.nextId("quotations")).put("societyId", s.society(r))
                    .put("subject", field(in, "subject")).put("suggestion", field(in, "suggestion"))
                    .put("attachment", file != null ? file : in.path("attachment").asText()).put("createdDate", now())
                    .put("fromfullname", r.user.path("fullName").asText()).put("quotationTo", "All").put("tofullname", "All Members");
            return JSON.createObjectNode().put("status", 1).put("message", "Save successfully");
        });
        s.routes.put("GET api/QuotationMasters/GetById", r -> {
            ObjectNode q = s.row("quotations", num(r.q("Id")));
            if (q == null || q.path("societyId").asInt() != s.society(r)) {
                return msg("0", "Quotation not found");
            }
            ArrayNode thread = JSON.createArrayNode();
            thread.add(message(q, q.get("id").asInt(), q.path("suggestion").asText(), url(s, q, "attachment"), q.path("createdDate").asText(), null, 0));
            for (ObjectNode m : s.where("quotationReplies", "quotationId", q.get("id").asInt())) {
                ObjectNode flat = m.has("flatId") ? s.row("flats", m.get("flatId").asInt()) : null;
                thread.add(message(q, m.get("id").asInt(), m.path("suggestion").asText(), url(s, m, "attachment"),
                        m.path("entrydate").asText(), flat == null ? null : s.label(flat), m.path("rsvp").asInt()));
            }
            return ok(JSON.createObjectNode().set("quotation", thread));
        });
        s.routes.put("POST api/QuotationMasters/Replay", r -> {
            JsonNode in = JSON.readTree(r.q("replayquotation"));
            ObjectNode q = s.row("quotations", num(String.valueOf(field(in, "userquotationId"))));
            if (q == null) {
                return msg("0", "Quotation not found");
            }
            String file = upload(s, r);
            s.db.withArray("quotationReplies").addObject().put("id", s.nextId("quotationReplies")).put("quotationId", q.get("id").asInt())
                    .put("suggestion", field(in, "suggestion")).put("attachment", file == null ? "" : file)
                    .put("rsvp", in.path("rsvp").asInt()).put("membercount", in.path("membercount").asInt()).put("entrydate", now());
            return JSON.createObjectNode().put("status", 1).put("message", "Save successfully");
        });
    }

    /** One message of a quotation thread; a message from no flat is the society's (the admin's). */
    static ObjectNode message(ObjectNode q, int id, String text, String attachment, String date, String flat, int rsvp) {
        return JSON.createObjectNode().put("id", id).put("userquotationId", q.get("id").asInt()).put("suggestion", text)
                .put("subject", q.path("subject").asText()).put("attachment", attachment).put("entrydate", date)
                .put("isLeft", flat == null).put("isRight", flat != null).put("to", q.path("tofullname").asText())
                .put("fromproperty", flat == null ? "Society" : flat).put("rsvp", rsvp);
    }

    static long votes(StubServer s, ObjectNode q, int rsvp) {
        return s.where("quotationReplies", "quotationId", q.get("id").asInt()).stream().filter(m -> m.path("rsvp").asInt() == rsvp).count();
    }

    /** The first chosen file of a multipart request, stored; null when the part came empty. */
    static String upload(StubServer s, StubServer.Req r) {
        for (StubServer.Part p : r.parts) {
            if (p.filename != null && !p.filename.isEmpty() && p.data.length > 0) {
                if (p.filename.toLowerCase().endsWith(".pdf")) {
                    p.type = "application/pdf";
                }
                return s.saveFile(p);
            }
        }
        return null;
    }

    /** The URL under key; a seeded file (Base64 in "data", named by "name") is stored the first time its row is served. */
    static String url(StubServer s, ObjectNode row, String key) {
        if (row.has("data")) {
            row.put(key, s.saveFile(part(row.remove("data").asText(), row.remove("name").asText())));
        }
        return row.path(key).asText();
    }

    static StubServer.Part part(String base64, String filename) {
        StubServer.Part p = new StubServer.Part();
        p.filename = filename;
        p.type = filename.endsWith(".png") ? "image/png" : "image/jpeg";
        p.data = Base64.getDecoder().decode(base64);
        return p;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
