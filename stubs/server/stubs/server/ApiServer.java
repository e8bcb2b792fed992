package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.seltalio.plugin.data.DataDebug;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/**
 * Stands in for the plug-in's backend (the calls of ApiService that the jobs make): an HTTP server
 * on loopback whose answers are computed from in-memory state seeded from stubs/data/server.json.
 * The signed-in doctor is the host stand-in's (DataDebug). Every answer is the envelope
 * {"code":200,"msg":"ok","data":...}, or another code with a message when the request is wrong.
 * Outside /rest/ it is the image host: GET of a stored image by its path (Const.IMAGE_HOST points here).
 */
public class ApiServer {

    private static final List<String> DICTS = Arrays.asList("gender", "doctorTitle", "productType", "hospitalDepart");
    private final MockWebServer server = new MockWebServer();
    /** gender, doctorTitle, productType, hospitalDepart, medicines, patients, prescriptions, orders, agencies */
    private final JsonObject data;
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    /** query parameters and form fields of the request being answered */
    private HttpUrl params;

    /** A wrong request: answered with this code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ApiServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/server.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // the doctor's avatar: a red 16x16 PNG
        BufferedImage avatar = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++) avatar.setRGB(x, y, Color.RED.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(avatar, "png", png);
        uploads.put(doctor().get("avatar").getAsString(), png.toByteArray());
    }

    public static ApiServer start() throws IOException {
        final ApiServer s = new ApiServer();
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest req) {
                return s.dispatch(req);
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return s;
    }

    /** Base URL ending with "/". */
    public String url() {
        return server.url("/").toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The signed-in doctor (User-shaped), as the host stand-in holds it. */
    public JsonObject doctor() {
        return JsonParser.parseString(DataDebug.getDoctorJson()).getAsJsonObject();
    }

    /** A list of the state: medicines, patients, prescriptions ({id, name, medicines: [ids]}), orders, agencies. */
    public JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    /** Stored template {id, name, medicines: [ids]}, or null. */
    public synchronized JsonObject prescription(int id) {
        for (JsonElement e : list("prescriptions"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** Stored images, uploaded or seeded: path -> bytes. */
    public Map<String, byte[]> uploads() {
        return uploads;
    }

    /** Notices sent to patients: {userId, name, orderId}. */
    public List<JsonObject> notices() {
        return notices;
    }

    /** Every request received, in order. */
    public List<RecordedRequest> requests() {
        return requests;
    }

    private synchronized MockResponse dispatch(RecordedRequest req) {
        String file = req.getRequestUrl().encodedPath().substring(1);
        if (!file.startsWith("rest/")) { // the image host
            byte[] image = uploads.get(file);
            return image == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(image));
        }
        requests.add(req);
        JsonObject out = new JsonObject();
        try {
            JsonObject doctor = doctor();
            if (!doctor.get("xAccessToken").getAsString().equals(req.getHeader("x-access-token")))
                throw new Fail(401, "登录已失效，请重新登录");
            String path = req.getRequestUrl().encodedPath().replace("/rest/ds/app/", "");
            String query = req.getRequestUrl().encodedQuery() == null ? "" : req.getRequestUrl().encodedQuery();
            if (!path.startsWith("/rest/upload/")) // form fields count as parameters
                query += "&" + req.getBody().clone().readUtf8();
            params = HttpUrl.get("http://p/?" + query);
            JsonElement result = answer(req, path, doctor);
            out.addProperty("code", 200);
            out.addProperty("msg", "ok");
            out.add("data", result == null ? JsonNull.INSTANCE : result);
        } catch (Fail f) {
            out.addProperty("code", f.code);
            out.addProperty("msg", f.getMessage());
            out.add("data", JsonNull.INSTANCE);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(out.toString());
    }

    private JsonElement answer(RecordedRequest req, String path, JsonObject doctor) {
        switch (path) {
            case "info": {
                List<String> types = params.queryParameterValues("types");
                if (types.isEmpty()) throw new Fail(400, "缺少参数 types");
                JsonObject info = new JsonObject();
                for (String t : types) {
                    if ("userDetail".equals(t)) info.add(t, doctor);
                    else if ("myQRCode".equals(t))
                        info.addProperty(t, "doctor:" + doctor.get("doctorId").getAsString() + ":" + doctor.get("name").getAsString());
                    else if (DICTS.contains(t)) info.add(t, data.get(t));
                    else throw new Fail(400, "未知类型 " + t);
                }
                return info;
            }
            case "patientList":
                return list("patients");
            case "setPatientComment": {
                JsonObject patient = find("patients", "userId", num("userId"), "患者");
                patient.addProperty("comment", str("comment"));
                return patient;
            }
            case "medicine/queryList": {
                long type = num("productId");
                List<JsonElement> found = new ArrayList<>();
                for (JsonElement m : list("medicines"))
                    if (type == -1 || m.getAsJsonObject().get("productType").getAsLong() == type) found.add(m);
                return page(found, num("page"), num("rows"));
            }
            case "medicine/queryByName": {
                String name = str("productName");
                List<JsonElement> found = new ArrayList<>();
                for (JsonElement m : list("medicines"))
                    if (m.getAsJsonObject().get("name").getAsString().contains(name)) found.add(m);
                return page(found, num("page"), num("rows"));
            }
            case "medicine/queryCommonUse": {
                // how many stored orders hold each medicine; most used first, then by id
                final Map<Integer, Integer> uses = new HashMap<>();
                for (JsonElement o : list("orders"))
                    for (JsonElement g : o.getAsJsonObject().getAsJsonArray("goods"))
                        uses.merge(g.getAsJsonObject().get("id").getAsInt(), 1, Integer::sum);
                List<JsonElement> found = new ArrayList<>();
                for (JsonElement m : list("medicines"))
                    if (uses.containsKey(m.getAsJsonObject().get("id").getAsInt())) found.add(m);
                found.sort((a, b) -> uses.get(b.getAsJsonObject().get("id").getAsInt())
                        - uses.get(a.getAsJsonObject().get("id").getAsInt()));
                return page(found, num("page"), num("rows"));
            }
            case "prescription/list": {
                JsonArray all = new JsonArray();
                for (JsonElement p : list("prescriptions")) all.add(template(p.getAsJsonObject()));
                return all;
            }
            case "prescription/add": {
                String name = str("name");
                if (name.trim().isEmpty()) throw new Fail(400, "处方名称不能为空");
                int id = 0;
                for (JsonElement p : list("prescriptions")) id = Math.max(id, p.getAsJsonObject().get("id").getAsInt());
                JsonObject p = new JsonObject();
                p.addProperty("id", id + 1);
                p.addProperty("name", name);
                p.add("medicines", new JsonArray());
                list("prescriptions").add(p);
                return template(p);
            }
            case "prescription/delete":
                list("prescriptions").remove(find("prescriptions", "id", num("prescriptionId"), "处方"));
                return null;
            case "prescription/update": {
                JsonObject p = find("prescriptions", "id", num("prescriptionId"), "处方");
                String name = str("name");
                if (name.trim().isEmpty()) throw new Fail(400, "处方名称不能为空");
                p.addProperty("name", name);
                return null;
            }
            case "prescription/detail":
                return template(find("prescriptions", "id", num("prescriptionId"), "处方"));
            case "prescription/addMedicine": {
                JsonObject p = find("prescriptions", "id", num("prescriptionId"), "处方");
                JsonElement id = find("medicines", "id", num("goodsId"), "药品").get("id");
                if (!p.getAsJsonArray("medicines").contains(id)) p.getAsJsonArray("medicines").add(id);
                return template(p);
            }
            case "prescription/saveMultiMedicine": {
                JsonObject p = find("prescriptions", "id", num("prescriptionId"), "处方");
                JsonArray ids = new JsonArray();
                for (JsonElement g : JsonParser.parseString(str("goods")).getAsJsonObject().getAsJsonArray("list"))
                    ids.add(find("medicines", "id", g.getAsJsonObject().get("id").getAsLong(), "药品").get("id"));
                p.add("medicines", ids);
                return template(p);
            }
            case "prescription/sendPatientPrescriptionNotice": {
                JsonObject notice = new JsonObject();
                notice.add("userId", find("patients", "userId", num("userId"), "患者").get("userId"));
                notice.addProperty("name", str("name"));
                notice.add("orderId", find("orders", "id", num("orderId"), "订单").get("id"));
                notices.add(notice);
                return null;
            }
            case "order/medicineHistory": {
                String name = params.queryParameter("patientName");
                List<JsonElement> found = new ArrayList<>();
                for (JsonElement o : list("orders"))
                    if (name == null || o.getAsJsonObject().get("receiverName").getAsString().contains(name)) found.add(o);
                found.sort((a, b) -> b.getAsJsonObject().get("orderTime").getAsString()
                        .compareTo(a.getAsJsonObject().get("orderTime").getAsString()));
                return page(found, num("offset"), num("limit"));
            }
            case "fillBaseInfoV1": {
                doctor.addProperty("name", str("name"));
                doctor.addProperty("gender", code("gender", str("gender")).get("code").getAsString());
                doctor.addProperty("hospitalId", str("hospitalId"));
                doctor.add("hospitalDepart", department(str("depart")));
                doctor.add("doctorTitle", code("doctorTitle", str("title")));
                for (String k : new String[]{"qcPicture", "autographUrl", "phone", "idCardPicture", "workCardPicture", "selfiePicture"})
                    if (params.queryParameter(k) != null) doctor.addProperty(k, params.queryParameter(k));
                String agency = params.queryParameter("agencyId");
                if (agency != null && !agency.isEmpty()) doctor.addProperty("bindAgency", agency(agency));
                doctor.addProperty("quaState", 1);
                doctor.addProperty("notApproveReason", "");
                DataDebug.signIn(doctor.toString());
                return doctor;
            }
            case "bindAgency":
                doctor.addProperty("bindAgency", agency(str("agencyId")));
                DataDebug.signIn(doctor.toString());
                return null;
            case "/rest/upload/image": {
                // the first part of the multipart body: after its headers, up to the next boundary
                ByteString body = req.getBody().clone().readByteString();
                int eol = body.indexOf(ByteString.encodeUtf8("\r\n"));
                int start = eol < 0 ? -1 : body.indexOf(ByteString.encodeUtf8("\r\n\r\n"), eol);
                if (start < 0) throw new Fail(400, "缺少文件");
                int end = body.indexOf(ByteString.encodeUtf8("\r\n" + body.substring(0, eol).utf8()), start + 4);
                String saved = "upload/" + (uploads.size() + 1) + ".png";
                uploads.put(saved, body.substring(start + 4, end).toByteArray());
                return new JsonPrimitive(saved);
            }
            default:
                throw new Fail(404, "接口不存在 " + path);
        }
    }

    private String str(String name) {
        String v = params.queryParameter(name);
        if (v == null) throw new Fail(400, "缺少参数 " + name);
        return v;
    }

    private long num(String name) {
        try {
            return Long.parseLong(str(name));
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误 " + name);
        }
    }

    private JsonObject find(String key, String idField, long id, String what) {
        for (JsonElement e : list(key))
            if (e.getAsJsonObject().get(idField).getAsLong() == id) return e.getAsJsonObject();
        throw new Fail(404, what + "不存在: " + id);
    }

    /** The entry {code, value} of a dictionary list. */
    private JsonObject code(String dict, String code) {
        for (JsonElement e : list(dict))
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        throw new Fail(400, "参数错误 " + dict + ": " + code);
    }

    private JsonObject department(String code) {
        for (Map.Entry<String, JsonElement> group : data.getAsJsonObject("hospitalDepart").entrySet())
            for (JsonElement e : group.getValue().getAsJsonArray())
                if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        throw new Fail(400, "科室不存在: " + code);
    }

    /** true when the agency is known. */
    private boolean agency(String id) {
        if (!list("agencies").contains(new JsonPrimitive(id))) throw new Fail(404, "机构不存在: " + id);
        return true;
    }

    /** Prescription-shaped: {id, name, medicines: [medicine with count 1]}. */
    private JsonObject template(JsonObject p) {
        JsonObject out = new JsonObject();
        out.add("id", p.get("id"));
        out.add("name", p.get("name"));
        JsonArray medicines = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("medicines")) {
            JsonObject m = find("medicines", "id", id.getAsLong(), "药品").deepCopy();
            m.addProperty("count", 1);
            medicines.add(m);
        }
        out.add("medicines", medicines);
        return out;
    }

    /** Page number from 1, rows per page. */
    private static JsonArray page(List<JsonElement> all, long page, long rows) {
        JsonArray out = new JsonArray();
        for (long i = Math.max(0, (page - 1) * rows); i < Math.min(all.size(), page * rows); i++)
            out.add(all.get((int) i));
        return out;
    }
}
