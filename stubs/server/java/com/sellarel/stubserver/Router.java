/*
 * Serves JSON APIs, HTML pages, and generated or uploaded binaries from the in-memory State
 * through a single HttpHandler. handle drops a trailing slash, then tries apis, then pages, then
 * binary, and otherwise answers 404. Every access to state runs inside synchronized(state), so
 * calls never overlap. answer resolves access_token to r.doctor before checking the open paths,
 * logs the call (keeping the last 50), and wraps either the result or a Fail in the
 * errcode/errmsg/result envelope with HTTP 200; any other RuntimeException becomes HTTP 500. The
 * handlers share the helpers myTeam and teamPatient, which check team membership, and page, which
 * applies offset and limit with a default of 20. The route classes add their own entries in the
 * constructor, where a later put for the same path replaces an earlier one.
 */
package com.sellarel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One handler per path. JSON calls answer {"errcode", "errmsg", "result"}; every call except the
 * open ones needs a known access_token (else errcode 40002, which makes the app sign out).
 * <p>
 * Error codes: 40002 sign-in invalid, 40003 wrong phone or password, 40004 missing or bad
 * parameter, 40005 not allowed (not in the team / not its admin), 40009 already exists,
 * 40400 doctor not found, 41200 patient not found, 41300 team not found, 41400 message not
 * found, 41500 other record not found, 404 unknown path.
 */
final class Router implements HttpHandler {

    interface Api {
        JsonElement call(Request r);
    }

    interface Page {
        String render(Request r);
    }

    /** An error answer: errcode and errmsg. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final int PAGE = 20;

    private final State state;
    private final String fallbackBase;
    private final Map<String, Api> apis = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    final Map<String, Page> pages = new HashMap<>();
    private RecordRoutes records;
    /** The last calls, newest first, for the /app/apilog page. */
    private final LinkedList<String> log = new LinkedList<>();

    Router(State state, String fallbackBase) {
        this.state = state;
        this.fallbackBase = fallbackBase;

        // account
        openApi("/app/login", this::login);
        api("/app/userInfo", this::userInfo);
        openApi("/app/changePassword", this::changePassword);
        api("/doctor/profileUpdate", this::profileUpdate);
        api("/doctor/serviceDoctor", this::serviceDoctor);
        // teams
        api("/doctor/serviceList", this::serviceList);
        api("/doctor/serviceData", this::serviceData);
        api("/doctor/serviceInfo", this::serviceInfo);
        api("/doctor/serviceSchedule", this::serviceSchedule);
        api("/doctor/serviceItem", this::serviceItem);
        api("/doctor/serviceItemPrice", this::serviceItemPrice);
        api("/doctor/profile", this::doctorProfile);
        api("/doctor/doctorAdd", this::doctorAdd);
        api("/doctor/serviceImage", this::serviceImage);
        openApi("/app/serviceList", this::questionnaireList);
        // home page lists
        api("/doctor/homePage2", this::homePage);
        api("/doctor/measureUser", this::measureUsers);
        api("/doctor/memberCount", this::joinedPatients);
        api("/doctor/offDrugList", this::offDrugPatients);
        api("/doctor/noRecordCount", this::noRecordPatients);
        api("/doctor/dayRecordCount", this::dayRecords);
        // messages
        api("/doctor/serviceMessageList", this::messageList);
        api("/doctor/serviceMessageDetail", this::messageDetail);
        api("/doctor/serviceMessagePost", this::messagePost);
        api("/doctor/call", this::call);
        api("/doctor/frequentWord2", this::phrases);
        api("/doctor/addFrequentWord", this::addPhrase);
        api("/doctor/delFrequentWord", this::deletePhrase);
        openApi("/doctor/educationList", this::educationList);
        api("/doctor/sendEducation", this::sendEducation);
        openApi("/doctor/inquiryList", this::inquiryList);
        api("/doctor/sendInquiry", this::sendInquiry);
        // patients
        api("/doctor/serviceMemberSearch", this::memberSearch);
        api("/doctor/serviceNewUsers", this::newUsers);
        api("/doctor/userQuery", this::findPatient);
        api("/doctor/memberProfile", this::findPatient);
        api("/doctor/memberAdd", this::memberAdd);
        api("/doctor/memberUpdate", this::memberUpdate);
        api("/doctor/memberDel", this::memberDelete);
        api("/doctor/memberLabels", this::groupList);
        api("/doctor/memberGroup", this::memberGroups);
        api("/doctor/memberLabelSet", this::groupSet);
        api("/doctor/userRemark", this::remarks);
        api("/doctor/serviceUserMenuDynamic", this::userMenus);
        api("/doctor/serviceDataUpload", this::dataUpload);
        // drugs
        api("/doctor/medicineCategory", this::medicineCategory);
        api("/doctor/medicineSearch", this::medicineSearch);
        api("/doctor/medicineBarcode", this::medicineBarcode);
        api("/doctor/serviceMedicine", this::serviceMedicine);
        api("/doctor/medicineRecord", this::medicineRecord);
        // files
        openApi("/upload", this::upload);
        openApi("/app/upload", this::upload);
        new ContactRoutes(state).addTo(apis);
        new FriendRoutes(state).addTo(apis);
        new MeasureRoutes(state).addTo(apis);
        ChatRoutes.register(state, apis);

        pages.put("/doctorApp/peekDynamic", this::pageDynamic);
        pages.put("/doctorApp/peekList", this::pageMeasures);
        pages.put("/app/peekSummary", this::pageSummary);
        pages.put("/doctorApp/bill", this::pageBill);
        pages.put("/doctorApp/billExplain", this::pageBillExplain);
        pages.put("/app/applyService", this::pageApplyService);
        pages.put("/app/knowledge", this::pageKnowledge);
        pages.put("/app/article", this::pageArticle);
        pages.put("/app/inquiry", this::pageInquiry);
        pages.put("/app/profile", this::pageQuestionnaire);
        pages.put("/app/invite", this::pageInvite);
        pages.put("/app/apilog", this::pageApiLog);
        pages.put("/searchResult2.aspx", this::pageBarcode);
        records = new RecordRoutes(this, state);
        records.register();
        ReportRoutes.register(state, pages);
        PatientAppRoutes.register(state, apis, open, pages);
    }

    void page(String path, Page page) {
        pages.put(path, page);
    }

    void api(String path, Api api) {
        apis.put(path, api);
    }

    void openApi(String path, Api api) {
        apis.put(path, api);
        open.add(path);
    }

    // ---- dispatch ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request(exchange, fallbackBase);
            String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
            Api api = apis.get(path);
            if (api != null) {
                sendJson(exchange, 200, answer(api, path, r));
                return;
            }
            Page page = pages.get(path);
            if (page != null) {
                String html;
                synchronized (state) {
                    html = page.render(r);
                }
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] image = binary(path, r);
            if (image != null) {
                send(exchange, 200, contentType(path), image);
                return;
            }
            sendJson(exchange, 404, envelope(404, "no such path: " + path, null));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, envelope(500, "server error: " + e, null));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(Api api, String path, Request r) {
        synchronized (state) {
            try {
                String token = r.str("access_token");
                Integer doctorId = token == null ? null : state.tokens.get(token);
                if (doctorId != null) {
                    r.doctor = state.doctor(doctorId);
                }
                if (!open.contains(path) && r.doctor == null) {
                    throw new Fail(40002, "登录已失效，请重新登录");
                }
                log.addFirst(State.dateTime(State.now()) + "  " + path + "  " + r.params.keySet());
                if (log.size() > 50) {
                    log.removeLast();
                }
                JsonElement result = api.call(r);
                return envelope(0, "ok", result == null ? new JsonObject() : result);
            } catch (Fail f) {
                return envelope(f.code, f.getMessage(), null);
            }
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement result) {
        JsonObject o = J.obj("errcode", code, "errmsg", message);
        o.add("result", result);
        return o;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lower.endsWith(".amr")) {
            return "audio/amr";
        }
        return "application/octet-stream";
    }

    /** Generated pictures and uploaded files, or null. */
    private byte[] binary(String path, Request r) {
        synchronized (state) {
            if (path.startsWith("/static/avatar/") && path.endsWith(".png")) {
                return Png.avatar(path.substring(15, path.length() - 4), 96);
            }
            if (path.startsWith("/static/service/") && path.endsWith(".png")) {
                return Png.avatar(path.substring(16, path.length() - 4), 64);
            }
            if (path.equals("/qrcode.png")) {
                String link = r.base + "/app/invite?doctorid=" + r.integer("doctorid", 0)
                        + (r.integer("serviceid") == null ? "" : "&serviceid=" + r.integer("serviceid"));
                return Png.qr(link, 240);
            }
            if (path.startsWith("/static/doc/") && path.endsWith(".pdf")) {
                return Pdf.pdf(path.substring(12, path.length() - 4));
            }
            if (path.startsWith("/files/")) {
                Request.Upload upload = state.files.get(path.substring(7));
                return upload == null ? null : upload.data;
            }
            return null;
        }
    }

    // ---- request helpers ----

    static Fail fail(int code, String message) {
        return new Fail(code, message);
    }

    static String need(Request r, String key) {
        String v = r.str(key);
        if (v == null) {
            throw fail(40004, "缺少参数 " + key);
        }
        return v;
    }

    static int needInt(Request r, String key) {
        Integer v = r.integer(key);
        if (v == null) {
            throw fail(40004, "缺少参数 " + key);
        }
        return v;
    }

    private static int doctorId(Request r) {
        return J.i(r.doctor, "doctorid", 0);
    }

    /** The team of serviceid, which the signed-in doctor must belong to. */
    private JsonObject myTeam(Request r, int serviceId) {
        JsonObject team = state.team(serviceId);
        if (team == null) {
            throw fail(41300, "团队不存在");
        }
        if (!state.isTeamMember(team, doctorId(r))) {
            throw fail(40005, "您不是该团队成员");
        }
        return team;
    }

    private JsonObject myTeam(Request r) {
        return myTeam(r, needInt(r, "serviceid"));
    }

    /** A patient of one of the doctor's teams (serviceId) by syncid. */
    JsonObject teamPatient(Request r, int serviceId, int syncId) {
        myTeam(r, serviceId);
        JsonObject p = state.patient(syncId);
        if (p == null || state.membership(serviceId, syncId) == null) {
            throw fail(41200, "患者不存在");
        }
        return p;
    }

    private static JsonArray page(List<JsonObject> rows, Request r) {
        int offset = Math.max(0, r.integer("offset", 0));
        int limit = r.integer("limit", PAGE);
        if (limit <= 0) {
            limit = PAGE;
        }
        JsonArray a = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    /** Comma-separated upload keys or URLs as stored paths (own files as "/files/..."). */
    private static List<String> attachments(String value, String base) {
        List<String> list = new ArrayList<>();
        if (value == null) {
            return list;
        }
        for (String part : value.split(",")) {
            part = part.trim();
            if (part.isEmpty()) {
                continue;
            }
            if (part.startsWith(base)) {
                part = part.substring(base.length());
            } else if (!part.startsWith("/") && !part.contains("://")) {
                part = "/files/" + part;
            }
            list.add(part);
        }
        return list;
    }

    // ---- account ----

    private JsonElement login(Request r) {
        String phone = need(r, "target");
        String password = r.raw("password");
        JsonObject d = phone.contains("@") ? State.find(state.doctors, "email", phone) : state.doctorByPhone(phone);
        if (d == null || !State.passwordMatches(J.s(d, "password"), password)) {
            throw fail(40003, "手机号或密码错误");
        }
        String token = state.newToken();
        state.tokens.put(token, J.i(d, "doctorid", 0));
        J.put(d, "login", State.now());
        return state.accountJson(d, token, r.base);
    }

    private JsonElement userInfo(Request r) {
        return state.accountJson(r.doctor, r.str("access_token"), r.base);
    }

    private JsonElement changePassword(Request r) {
        JsonObject d = state.doctorByPhone(need(r, "target"));
        if (d == null || !State.passwordMatches(J.s(d, "password"), r.raw("password_old"))) {
            throw fail(40003, "原密码错误");
        }
        String password = need(r, "password_new");
        J.put(d, "password", password);
        return J.obj("doctorid", d.get("doctorid"));
    }

    private JsonElement profileUpdate(Request r) {
        for (String key : new String[]{"description", "specialty"}) {
            if (r.raw(key) != null) {
                J.put(r.doctor, key, r.raw(key).trim());
            }
        }
        if (r.str("headportrait") != null) {
            J.put(r.doctor, "avatar", attachments(r.str("headportrait"), r.base).get(0));
        }
        return state.accountJson(r.doctor, r.str("access_token"), r.base);
    }

    /** One doctor of a team as account JSON; the QR code invites to that team. */
    private JsonElement serviceDoctor(Request r) {
        JsonObject team = myTeam(r);
        Integer id = r.integer("doctorid");
        JsonObject d = id == null ? r.doctor : state.doctor(id);
        if (d == null || !state.isTeamMember(team, J.i(d, "doctorid", 0))) {
            throw fail(40400, "医生不存在");
        }
        JsonObject account = state.accountJson(d, d == r.doctor ? r.str("access_token") : null, r.base);
        J.put(account, "qrcode", r.base + "/qrcode.png?doctorid=" + J.s(d, "doctorid") + "&serviceid=" + J.s(team, "serviceid"));
        J.put(account, "serviceid", team.get("serviceid"));
        J.put(account, "servicename", J.s(team, "title"));
        return account;
    }

    // ---- teams ----

    private JsonElement serviceList(Request r) {
        JsonArray a = new JsonArray();
        for (JsonObject team : state.teams) {
            if (state.isTeamMember(team, doctorId(r))) {
                a.add(state.teamJson(team, doctorId(r), r.base));
            }
        }
        return a;
    }

    private JsonElement serviceData(Request r) {
        return state.teamJson(myTeam(r), doctorId(r), r.base);
    }

    private JsonObject itemJson(JsonObject team, JsonObject item, String base) {
        boolean face = "face_consult".equals(J.s(item, "item"));
        return J.obj(
                "serviceid", team.get("serviceid"),
                "item", J.s(item, "name"),
                "item_key", J.s(item, "item"),
                "description", J.s(item, "description"),
                "price", J.s(item, "price"),
                "unit", J.s(item, "unit"),
                "isopen", J.yes(J.s(item, "isopen")) ? "Y" : "N",
                "img_url", base + "/static/service/" + J.s(item, "item") + ".png",
                "schedule", item.has("schedule") ? item.get("schedule").deepCopy()
                        : (face ? J.arr(team, "schedule").deepCopy() : new JsonArray()),
                "face_doctor", J.t(team, "face_doctor"));
    }

    private JsonElement serviceInfo(Request r) {
        JsonObject team = myTeam(r);
        int serviceId = J.i(team, "serviceid", 0);
        JsonArray list = new JsonArray();
        int enabled = 0;
        for (JsonObject item : J.objects(J.arr(team, "items"))) {
            boolean on = J.yes(J.s(item, "isopen"));
            enabled += on ? 1 : 0;
            list.add(J.obj(
                    "item", J.s(item, "item"),
                    "name", J.s(item, "name"),
                    "price", J.s(item, "price"),
                    "enabled", J.yn(on),
                    "img_url", r.base + "/static/service/" + J.s(item, "item") + ".png",
                    "custom_serviceid", J.i(item, "custom_serviceid", 0)));
        }
        return J.obj(
                "serviceid", serviceId,
                "title", J.s(team, "title"),
                "avatar", State.url(r.base, J.t(team, "avatar")),
                "isadmin", J.yn(state.isAdmin(team, doctorId(r))),
                "doctornum", J.arr(team, "members").size(),
                "enabled_num", enabled,
                "service_list", list,
                "month_income", String.valueOf(monthIncome(serviceId)),
                "bill_url", r.base + "/doctorApp/bill?serviceid=" + serviceId,
                "bill_explain_url", r.base + "/doctorApp/billExplain?serviceid=" + serviceId);
    }

    private static long monthStart() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private List<JsonObject> monthOrders(int serviceId) {
        List<JsonObject> list = new ArrayList<>();
        long start = monthStart();
        for (JsonObject o : state.orders) {
            if (J.i(o, "serviceid", -1) == serviceId && J.l(o, "time", 0) >= start) {
                list.add(o);
            }
        }
        return list;
    }

    private long monthIncome(int serviceId) {
        long sum = 0;
        for (JsonObject o : monthOrders(serviceId)) {
            sum += J.l(o, "amount", 0);
        }
        return sum;
    }

    /** Week 1-7 / duration 1-3 entries of a JSON array text, or null when it is none. */
    private static JsonArray parseSchedule(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement e = new JsonParser().parse(text);
            if (!e.isJsonArray()) {
                return null;
            }
            JsonArray out = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonObject slot : J.objects(e.getAsJsonArray())) {
                int week = J.i(slot, "week", 0);
                int duration = J.i(slot, "duration", 0);
                if (week >= 1 && week <= 7 && duration >= 1 && duration <= 3 && seen.add(week + ":" + duration)) {
                    out.add(J.obj("week", week, "duration", duration));
                }
            }
            return out;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** The face-consult timetable: one of name / up_data is the schedule array, the other the doctor. */
    private JsonElement serviceSchedule(Request r) {
        JsonObject team = myTeam(r);
        String name = r.raw("name");
        String data = r.raw("up_data");
        JsonArray schedule = parseSchedule(data);
        String faceDoctor = name;
        if (schedule == null) {
            schedule = parseSchedule(name);
            faceDoctor = data;
        }
        if (schedule == null) {
            throw fail(40004, "排班格式错误");
        }
        team.add("schedule", schedule);
        if (faceDoctor != null) {
            J.put(team, "face_doctor", faceDoctor.trim());
        }
        return state.teamJson(team, doctorId(r), r.base);
    }

    private JsonObject teamItem(JsonObject team, String key) {
        for (JsonObject item : J.objects(J.arr(team, "items"))) {
            if (key.equals(J.s(item, "item")) || key.equals(J.s(item, "name"))) {
                return item;
            }
        }
        throw fail(41500, "服务项目不存在");
    }

    private JsonElement serviceItem(Request r) {
        JsonObject team = myTeam(r);
        return itemJson(team, teamItem(team, need(r, "item_name")), r.base);
    }

    private JsonElement serviceItemPrice(Request r) {
        JsonObject team = myTeam(r);
        JsonObject item = teamItem(team, need(r, "item_name"));
        String open = r.str("isopen");
        if (open != null) {
            J.put(item, "isopen", J.yes(open) ? "Y" : "N");
        }
        String price = r.str("price");
        if (price != null) {
            try {
                if (Double.parseDouble(price) < 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw fail(40004, "价格格式错误");
            }
            J.put(item, "price", price);
        }
        if (r.raw("name") != null && "face_consult".equals(J.s(item, "item"))) {
            J.put(team, "face_doctor", r.raw("name").trim());
        }
        JsonArray schedule = parseSchedule(r.str("up_data"));
        if (schedule != null) {
            item.add("schedule", schedule);
        }
        return itemJson(team, item, r.base);
    }

    /** A doctor by phone (target), with ismember for the team. */
    private JsonElement doctorProfile(Request r) {
        JsonObject d = state.doctorByPhone(need(r, "target"));
        if (d == null) {
            throw fail(40400, "未找到该医生");
        }
        return state.doctorJson(d, r.integer("serviceid", 0), r.base);
    }

    /** Adds a doctor (found by phone, or created) to a team; admins only. */
    private JsonElement doctorAdd(Request r) {
        JsonObject team = myTeam(r);
        if (!state.isAdmin(team, doctorId(r))) {
            throw fail(40005, "只有团队管理员可以邀请医生");
        }
        String phone = need(r, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw fail(40004, "手机号格式错误");
        }
        JsonObject d = state.doctorByPhone(phone);
        if (d == null) {
            String name = need(r, "username");
            String gender = State.genderCode(r.str("gender"));
            int doctorId = 1;
            int userId = 1000;
            for (JsonObject other : state.doctors) {
                doctorId = Math.max(doctorId, J.i(other, "doctorid", 0) + 1);
                userId = Math.max(userId, J.i(other, "id", 0) + 1);
            }
            d = J.obj("id", userId, "doctorid", doctorId, "phone", phone, "password", phone.substring(5),
                    "realname", name, "gender", gender == null ? "M" : gender, "avatar", "",
                    "authenticated", 0, "created", State.now());
            state.doctors.add(d);
        } else if (state.isTeamMember(team, J.i(d, "doctorid", 0))) {
            throw fail(40009, "该医生已是团队成员");
        }
        J.arr(team, "members").add(J.i(d, "doctorid", 0));
        return state.doctorJson(d, J.i(team, "serviceid", 0), r.base);
    }

    /** The team's invitation picture: a QR code of the invite link, base64 PNG. */
    private JsonElement serviceImage(Request r) {
        JsonObject team = myTeam(r);
        String link = r.base + "/app/invite?doctorid=" + doctorId(r) + "&serviceid=" + J.s(team, "serviceid");
        return J.obj(
                "image", Base64.getEncoder().encodeToString(Png.qr(link, 240)),
                "title", J.s(team, "title"),
                "description", J.s(team, "description"),
                "content", J.s(team, "description"),
                "url", link);
    }

    /** The questionnaires on offer (no token): an array, which the app reads as {"root": [...]}. */
    private JsonElement questionnaireList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject q : state.questionnaires) {
            list.add(J.obj("id", q.get("id"), "profileid", q.get("id"), "title", J.s(q, "title"),
                    "name", J.s(q, "title"), "description", J.s(q, "description"),
                    "url", r.base + "/app/profile?id=" + J.s(q, "id")));
        }
        return list;
    }

    // ---- home page lists (ListResponse: num / people / measure_count ... and "list") ----

    private static final long DAY = 86400;

    private List<JsonObject> measuresOf(int syncId, long since) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : state.measures) {
            if (J.i(m, "syncid", -1) == syncId && J.l(m, "time", 0) >= since) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(J.l(b, "time", 0), J.l(a, "time", 0)));
        return list;
    }

    private List<JsonObject> teamPatients(int serviceId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : state.membersOf(serviceId)) {
            JsonObject p = state.patient(J.i(m, "syncid", 0));
            if (p != null) {
                list.add(p);
            }
        }
        return list;
    }

    private JsonElement homePage(Request r) {
        JsonObject team = myTeam(r);
        int serviceId = J.i(team, "serviceid", 0);
        long monthAgo = State.now() - 30 * DAY;
        int measured = 0;
        int measureCount = 0;
        int noRecord = 0;
        for (JsonObject p : teamPatients(serviceId)) {
            int count = measuresOf(J.i(p, "syncid", 0), monthAgo).size();
            measured += count > 0 ? 1 : 0;
            measureCount += count;
            noRecord += measuresOf(J.i(p, "syncid", 0), State.now() - 7 * DAY).isEmpty() ? 1 : 0;
        }
        return J.obj(
                "serviceid", serviceId,
                "title", J.s(team, "title"),
                "member_num", state.membersOf(serviceId).size(),
                "measure_users", measured,
                "measure_count", measureCount,
                "new_num", joined(serviceId).size(),
                "off_drug_users", offDrug(serviceId).size(),
                "no_record_num", noRecord,
                "i_untreated", state.untreated(serviceId),
                "month_income", String.valueOf(monthIncome(serviceId)));
    }

    /** Patients with measurements in the last 30 days and their latest readings. */
    private JsonElement measureUsers(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        long since = State.now() - 30 * DAY;
        List<JsonObject> rows = new ArrayList<>();
        int bp = 0;
        int bs = 0;
        for (JsonObject p : teamPatients(serviceId)) {
            List<JsonObject> list = measuresOf(J.i(p, "syncid", 0), since);
            if (list.isEmpty()) {
                continue;
            }
            String lastBp = "";
            String lastBs = "";
            for (JsonObject m : list) {
                if ("bp".equals(J.s(m, "type"))) {
                    bp++;
                    lastBp = lastBp.isEmpty() ? J.t(m, "value") : lastBp;
                } else if ("bs".equals(J.s(m, "type"))) {
                    bs++;
                    lastBs = lastBs.isEmpty() ? J.t(m, "value") : lastBs;
                }
            }
            rows.add(J.obj("syncid", p.get("syncid"), "nickname", J.s(p, "nickname"),
                    "avatar", state.patientAvatar(p, r.base), "time", State.dateTime(J.l(list.get(0), "time", 0)),
                    "bp", lastBp, "bs", lastBs, "_t", J.l(list.get(0), "time", 0)));
        }
        rows.sort((a, b) -> Long.compare(J.l(b, "_t", 0), J.l(a, "_t", 0)));
        for (JsonObject row : rows) {
            row.remove("_t");
        }
        return J.obj("measure_users", String.valueOf(rows.size()),
                "people", String.valueOf(state.membersOf(serviceId).size()),
                "measure_count", String.valueOf(bp + bs),
                "frequencyBp", String.valueOf(bp), "frequencyBs", String.valueOf(bs),
                "list", page(rows, r));
    }

    private List<JsonObject> joined(int serviceId) {
        List<JsonObject> list = new ArrayList<>();
        long since = State.now() - 30 * DAY;
        for (JsonObject m : state.membersOf(serviceId)) {
            if (J.l(m, "joined", 0) >= since) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(J.l(b, "joined", 0), J.l(a, "joined", 0)));
        return list;
    }

    /** Patients who joined in the last 30 days. */
    private JsonElement joinedPatients(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : joined(serviceId)) {
            JsonObject p = state.patient(J.i(m, "syncid", 0));
            if (p != null) {
                rows.add(J.obj("syncid", p.get("syncid"), "nickname", J.s(p, "nickname"),
                        "avatar", state.patientAvatar(p, r.base), "jointime", State.date(J.l(m, "joined", 0))));
            }
        }
        return J.obj("newNum", String.valueOf(rows.size()),
                "people", String.valueOf(state.membersOf(serviceId).size()), "list", page(rows, r));
    }

    /** Plan entries of the team that were stopped (or ran out), newest first. */
    private List<JsonObject> offDrug(int serviceId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pd : state.patientDrugs) {
            if (J.i(pd, "serviceid", -1) == serviceId && state.membership(serviceId, J.i(pd, "syncid", 0)) != null
                    && "N".equals(J.s(state.planDrugJson(pd), "istaking"))) {
                list.add(pd);
            }
        }
        list.sort((a, b) -> Long.compare(J.l(b, "stop", 0), J.l(a, "stop", 0)));
        return list;
    }

    private JsonElement offDrugPatients(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        List<JsonObject> rows = new ArrayList<>();
        Set<Integer> people = new LinkedHashSet<>();
        for (JsonObject pd : offDrug(serviceId)) {
            JsonObject p = state.patient(J.i(pd, "syncid", 0));
            if (p == null || !people.add(J.i(p, "syncid", 0))) {
                continue;
            }
            long stop = J.l(pd, "stop", 0);
            rows.add(J.obj("syncid", p.get("syncid"), "nickname", J.s(p, "nickname"),
                    "avatar", state.patientAvatar(p, r.base),
                    "off_date", stop > 0 ? State.date(Math.min(stop, State.now())) : ""));
        }
        return J.obj("off_drug_users", String.valueOf(rows.size()),
                "people", String.valueOf(state.membersOf(serviceId).size()), "list", page(rows, r));
    }

    /** Patients without a measurement in the last 7 days. */
    private JsonElement noRecordPatients(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : teamPatients(serviceId)) {
            int syncId = J.i(p, "syncid", 0);
            if (!measuresOf(syncId, State.now() - 7 * DAY).isEmpty()) {
                continue;
            }
            List<JsonObject> all = measuresOf(syncId, 0);
            JsonObject last = all.isEmpty() ? null : all.get(0);
            JsonObject ms = state.membership(serviceId, syncId);
            long since = last != null ? J.l(last, "time", 0) : J.l(ms, "joined", State.now());
            rows.add(J.obj("syncid", syncId, "nickname", J.s(p, "nickname"), "avatar", state.patientAvatar(p, r.base),
                    "noRecord", String.valueOf((State.now() - since) / DAY),
                    "lastRecord", last == null ? "" : State.date(J.l(last, "time", 0)),
                    "value", last == null ? "" : J.t(last, "value")));
        }
        return J.obj("num", String.valueOf(rows.size()),
                "people", String.valueOf(state.membersOf(serviceId).size()), "list", page(rows, r));
    }

    /** Per day of the last 7 days: patients measuring and blood pressure / sugar counts. */
    private JsonElement dayRecords(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        Map<String, int[]> days = new LinkedHashMap<>();
        Map<String, Set<Integer>> people = new HashMap<>();
        for (int i = 0; i < 7; i++) {
            String day = State.date(State.now() - i * DAY);
            days.put(day, new int[2]);
            people.put(day, new HashSet<Integer>());
        }
        Set<Integer> allPeople = new HashSet<>();
        int bp = 0;
        int bs = 0;
        for (JsonObject p : teamPatients(serviceId)) {
            int syncId = J.i(p, "syncid", 0);
            for (JsonObject m : measuresOf(syncId, State.now() - 7 * DAY)) {
                String day = State.date(J.l(m, "time", 0));
                int[] counts = days.get(day);
                if (counts == null) {
                    continue;
                }
                boolean isBp = "bp".equals(J.s(m, "type"));
                if (!isBp && !"bs".equals(J.s(m, "type"))) {
                    continue;
                }
                counts[isBp ? 0 : 1]++;
                bp += isBp ? 1 : 0;
                bs += isBp ? 0 : 1;
                people.get(day).add(syncId);
                allPeople.add(syncId);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, int[]> e : days.entrySet()) {
            rows.add(J.obj("day", e.getKey(), "people", String.valueOf(people.get(e.getKey()).size()),
                    "frequencyBp", String.valueOf(e.getValue()[0]), "frequencyBs", String.valueOf(e.getValue()[1])));
        }
        return J.obj("num", String.valueOf(allPeople.size()),
                "people", String.valueOf(state.membersOf(serviceId).size()), "frequency", String.valueOf(bp + bs),
                "frequencyBp", String.valueOf(bp), "frequencyBs", String.valueOf(bs), "list", page(rows, r));
    }

    // ---- messages ----

    /** Whether m passes the list filters: filter 1 = new, 2 = handled by me; msgstate 1 = open, 2 = closed. */
    private boolean matches(JsonObject m, int doctorId, Integer filter, Integer msgState) {
        int state = this.state.messageState(m);
        if (filter != null && filter == 1 && state != 0) {
            return false;
        }
        if (filter != null && filter == 2 && !this.state.handledBy(m, doctorId)) {
            return false;
        }
        if (msgState != null && msgState == 1 && (State.isClosedState(state) || filter == null && state == 0)) {
            return false;
        }
        return msgState == null || msgState != 2 || State.isClosedState(state);
    }

    private JsonElement messageList(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        int doctorId = doctorId(r);
        Integer msgType = r.integer("msgtype");
        Integer filter = r.integer("filter");
        Integer msgState = r.integer("msgstate");
        if (filter != null && filter == 0) {
            filter = null;
        }
        if (msgState != null && msgState == 0) {
            msgState = null;
        }
        List<JsonObject> team = new ArrayList<>();
        for (JsonObject m : state.messages) {
            if (J.i(m, "serviceid", -1) == serviceId) {
                team.add(m);
            }
        }
        team.sort((a, b) -> Long.compare(state.lastActivity(b), state.lastActivity(a)));

        List<JsonObject> rows = new ArrayList<>();
        Map<Integer, Integer> typeCounts = new java.util.TreeMap<>();
        int newCount = 0;
        int ongoingCount = 0;
        boolean newUnread = false;
        boolean ongoingUnread = false;
        for (JsonObject m : team) {
            boolean unread = !state.reads.contains(J.i(m, "messageid", 0) + ":" + doctorId);
            if (matches(m, doctorId, 1, null)) {
                newCount++;
                newUnread |= unread;
            }
            if (matches(m, doctorId, 2, 1)) {
                ongoingCount++;
                ongoingUnread |= unread;
            }
            if (!matches(m, doctorId, filter, msgState)) {
                continue;
            }
            int type = J.i(m, "msgtype", 0);
            typeCounts.put(type, typeCounts.containsKey(type) ? typeCounts.get(type) + 1 : 1);
            if (msgType == null || msgType == type) {
                rows.add(state.messageJson(m, doctorId, r.base, false));
            }
        }
        JsonArray menu = new JsonArray();
        for (Map.Entry<Integer, Integer> e : typeCounts.entrySet()) {
            menu.add(J.obj("msgtype", e.getKey(), "label", state.typeName(e.getKey()), "count", e.getValue()));
        }
        return J.obj(
                "list", page(rows, r),
                "total", rows.size(),
                "menu", menu,
                "count_menu", J.obj(
                        "msg_new", J.obj("num", newCount, "isnew", J.yn(newUnread)),
                        "msg_ing", J.obj("num", ongoingCount, "isnew", J.yn(ongoingUnread))));
    }

    JsonObject myMessage(Request r) {
        JsonObject m = state.message(needInt(r, "messageid"));
        if (m == null) {
            throw fail(41400, "消息不存在");
        }
        myTeam(r, J.i(m, "serviceid", 0));
        return m;
    }

    private JsonElement messageDetail(Request r) {
        JsonObject m = myMessage(r);
        state.reads.add(J.s(m, "messageid") + ":" + doctorId(r));
        return state.messageJson(m, doctorId(r), r.base, true);
    }

    /** A doctor's answer to a message: moves a waiting message on and marks the doctor as handling it. */
    void addReply(JsonObject m, Request r, String content, List<String> images) {
        JsonObject reply = J.obj("doctorid", doctorId(r), "content", content == null ? "" : content,
                "time", State.now(), "images", J.array(images));
        J.arr(m, "replies").add(reply);
        JsonArray handlers = J.arr(m, "handlers");
        if (!state.handledBy(m, doctorId(r))) {
            handlers.add(doctorId(r));
        }
        int current = state.messageState(m);
        if (current == 0 || current == 2) {
            J.put(m, "state", 6);
        }
        state.reads.add(J.s(m, "messageid") + ":" + doctorId(r));
    }

    /** A new message that the doctor starts (to one patient, or a broadcast to the whole team). */
    private JsonObject newDoctorMessage(Request r, int serviceId, Integer syncId, int msgType, String content,
                                        List<String> images) {
        JsonObject team = myTeam(r, serviceId);
        if (syncId != null && state.membership(serviceId, syncId) == null) {
            throw fail(41200, "患者不存在");
        }
        int id = state.newId();
        JsonObject m = J.obj("messageid", id, "serviceid", serviceId, "syncid", syncId == null ? 0 : syncId,
                "msgtype", msgType, "origin", "doctor", "time", State.now(), "content", content,
                "data", content, "images", J.array(images), "state", syncId == null ? 1 : 6);
        if (syncId == null) {
            J.put(m, "nickname", J.s(team, "title") + "全体成员（" + state.membersOf(serviceId).size() + "人）");
        }
        J.arr(m, "handlers").add(doctorId(r));
        state.messages.add(m);
        state.reads.add(id + ":" + doctorId(r));
        return m;
    }

    /**
     * With messageid: a reply (content, attachment, voice, tel_date; on a closed message a
     * supplement), closing it when isclosed=Y.
     * Without: a new message to the patient syncid of team serviceid, or a broadcast when syncid
     * is absent.
     */
    private JsonElement messagePost(Request r) {
        String content = r.raw("content") == null ? null : r.raw("content").trim();
        List<String> images = attachments(r.str("attachment"), r.base);
        if (r.integer("messageid") != null) {
            JsonObject m = myMessage(r);
            if (J.yes(r.str("isclosed")) && State.isClosedState(state.messageState(m))) {
                throw fail(40005, "该消息已结束");
            }
            boolean close = J.yes(r.str("isclosed"));
            String telDate = r.str("tel_date");
            if ((content == null || content.isEmpty()) && images.isEmpty() && r.str("voice") == null && !close) {
                throw fail(40004, "回复内容不能为空");
            }
            if (content != null && !content.isEmpty() || !images.isEmpty() || r.str("voice") != null) {
                addReply(m, r, content, images);
                if (r.str("voice") != null) {
                    JsonArray replies = J.arr(m, "replies");
                    JsonObject last = replies.get(replies.size() - 1).getAsJsonObject();
                    J.put(last, "attach_name", "voice");
                    J.put(last, "attach_url", attachments(r.str("voice"), r.base).get(0));
                }
            }
            if (telDate != null) {
                J.put(m, "tel_date", telDate);
                J.put(m, "state", 3);
            }
            if (close) {
                boolean refusedCall = J.i(m, "msgtype", 0) == 13 && !m.has("tel_date");
                J.put(m, "state", refusedCall ? 4 : 1);
                if (!state.handledBy(m, doctorId(r))) {
                    J.arr(m, "handlers").add(doctorId(r));
                }
            }
            return J.obj("messageid", m.get("messageid"), "state", state.messageState(m));
        }
        if (content == null || content.isEmpty()) {
            throw fail(40004, "消息内容不能为空");
        }
        Integer syncId = r.integer("syncid");
        if (syncId != null && syncId <= 0) {
            syncId = null;
        }
        JsonObject m = newDoctorMessage(r, needInt(r, "serviceid"), syncId, syncId == null ? 7 : 6, content, images);
        return J.obj("messageid", m.get("messageid"),
                "receivers", syncId == null ? state.membersOf(J.i(m, "serviceid", 0)).size() : 1);
    }

    /** A call placed by the server between the doctor and the message's patient. */
    private JsonElement call(Request r) {
        JsonObject m = myMessage(r);
        if (J.i(m, "serviceid", 0) != needInt(r, "serviceid")) {
            throw fail(41400, "消息不存在");
        }
        JsonObject p = state.patient(J.i(m, "syncid", 0));
        if (p == null || J.t(p, "phone").isEmpty()) {
            throw fail(41200, "患者没有电话号码");
        }
        addReply(m, r, "医生已发起电话回拨：" + J.s(r.doctor, "phone") + " → " + J.s(p, "phone"),
                new ArrayList<String>());
        return J.obj("messageid", m.get("messageid"), "phone", J.s(p, "phone"), "doctor_phone", J.s(r.doctor, "phone"));
    }

    private JsonElement phrases(Request r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : state.phrases) {
            if (J.i(p, "doctorid", -1) == doctorId(r)) {
                a.add(J.obj("id", p.get("id"), "content", J.s(p, "content")));
            }
        }
        return a;
    }

    private JsonElement addPhrase(Request r) {
        String content = need(r, "content");
        for (JsonObject p : state.phrases) {
            if (J.i(p, "doctorid", -1) == doctorId(r) && content.equals(J.s(p, "content"))) {
                throw fail(40009, "常用语已存在");
            }
        }
        int id = state.newId();
        state.phrases.add(J.obj("id", id, "doctorid", doctorId(r), "content", content));
        return J.obj("id", id, "content", content);
    }

    private JsonElement deletePhrase(Request r) {
        int id = needInt(r, "id");
        for (JsonObject p : state.phrases) {
            if (J.i(p, "id", -1) == id && J.i(p, "doctorid", -1) == doctorId(r)) {
                state.phrases.remove(p);
                return J.obj("id", id);
            }
        }
        throw fail(41500, "常用语不存在");
    }

    private JsonElement educationList(Request r) {
        JsonArray a = new JsonArray();
        for (JsonObject art : state.articles) {
            a.add(J.obj("articleid", art.get("articleid"), "title", J.s(art, "title"),
                    "url", r.base + "/app/article?id=" + J.s(art, "articleid")));
        }
        return a;
    }

    /** Sends a link: into the message messageid, or as a new message to the patient syncid. */
    private JsonElement sendLink(Request r, String text, String name, String path, int msgType) {
        JsonObject m;
        if (r.integer("messageid", 0) > 0) { // the compose screen sends messageid 0: a new message
            m = myMessage(r);
            addReply(m, r, text, new ArrayList<String>());
        } else {
            m = newDoctorMessage(r, needInt(r, "serviceid"), needInt(r, "syncid"), msgType, text,
                    new ArrayList<String>());
        }
        J.arr(m, "links").add(J.obj("name", name, "url", path));
        return J.obj("messageid", m.get("messageid"));
    }

    private JsonElement sendEducation(Request r) {
        JsonObject art = State.find(state.articles, "articleid", needInt(r, "articleid"));
        if (art == null) {
            throw fail(41500, "文章不存在");
        }
        return sendLink(r, "推荐阅读：《" + J.s(art, "title") + "》", J.s(art, "title"),
                "/app/article?id=" + J.s(art, "articleid"), 4);
    }

    private JsonElement inquiryList(Request r) {
        JsonArray a = new JsonArray();
        for (JsonObject q : state.inquiries) {
            a.add(J.obj("id", q.get("id"), "title", J.s(q, "title"), "name", J.s(q, "title"),
                    "description", J.s(q, "description"), "url", r.base + "/app/inquiry?id=" + J.s(q, "id")));
        }
        return a;
    }

    private JsonElement sendInquiry(Request r) {
        JsonObject q = State.find(state.inquiries, "id", needInt(r, "id"));
        if (q == null) {
            throw fail(41500, "问卷不存在");
        }
        return sendLink(r, "请填写问卷：《" + J.s(q, "title") + "》", J.s(q, "title"),
                "/app/inquiry?id=" + J.s(q, "id"), 11);
    }

    // ---- patients ----

    private static boolean contains(String value, String keyword) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(keyword);
    }

    /**
     * A team's patients, newest member first. keyword searches name, phone and ID number;
     * end_time (a join time) continues a list after that patient, otherwise offset pages.
     */
    private JsonElement memberSearch(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        String keyword = r.str("keyword");
        Long endTime = r.integer("end_time") == null ? null : (long) r.integer("end_time");
        List<JsonObject> list = new ArrayList<>(state.membersOf(serviceId));
        list.sort((a, b) -> {
            int c = Long.compare(J.l(b, "joined", 0), J.l(a, "joined", 0));
            return c != 0 ? c : Integer.compare(J.i(b, "syncid", 0), J.i(a, "syncid", 0));
        });
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : list) {
            JsonObject p = state.patient(J.i(m, "syncid", 0));
            if (p == null) {
                continue;
            }
            if (keyword != null) {
                String k = keyword.toLowerCase(Locale.ROOT);
                if (!contains(J.s(p, "nickname"), k) && !contains(J.s(p, "username"), k)
                        && !contains(J.s(p, "phone"), k) && !contains(J.s(p, "idcode"), k)) {
                    continue;
                }
            }
            if (endTime != null && J.l(m, "joined", 0) >= endTime) {
                continue;
            }
            rows.add(state.patientJson(p, serviceId, r.base));
        }
        if (endTime != null) {
            JsonArray a = new JsonArray();
            int limit = r.integer("limit", PAGE) > 0 ? r.integer("limit", PAGE) : PAGE;
            for (int i = 0; i < rows.size() && i < limit; i++) {
                a.add(rows.get(i));
            }
            return a;
        }
        return page(rows, r);
    }

    /** read_it=Y: the patients who joined in the last 30 days (then seen); else {"new_num"}. */
    private JsonElement newUsers(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        if (J.yes(r.str("read_it"))) {
            JsonArray a = new JsonArray();
            Set<JsonObject> shown = new LinkedHashSet<>(joined(serviceId));
            for (JsonObject m : state.membersOf(serviceId)) {
                if (J.yes(J.s(m, "is_new"))) {
                    shown.add(m);
                }
            }
            for (JsonObject m : shown) {
                JsonObject p = state.patient(J.i(m, "syncid", 0));
                if (p != null) {
                    a.add(state.patientJson(p, serviceId, r.base));
                }
                J.put(m, "is_new", "N");
            }
            return a;
        }
        int count = 0;
        for (JsonObject m : state.membersOf(serviceId)) {
            count += J.yes(J.s(m, "is_new")) ? 1 : 0;
        }
        return J.obj("new_num", String.valueOf(count));
    }

    /** A person by phone, ID number or syncid (target); with serviceid, ismember says if in that team. */
    private JsonElement findPatient(Request r) {
        String target = need(r, "target");
        Integer serviceId = r.integer("serviceid");
        if (serviceId != null && serviceId > 0) {
            myTeam(r, serviceId);
        }
        JsonObject p = State.find(state.patients, "phone", target);
        if (p == null) {
            p = State.find(state.patients, "idcode", target.toUpperCase(Locale.ROOT));
        }
        if (p == null && target.matches("\\d{1,9}")) {
            p = state.patient(Integer.parseInt(target));
        }
        if (p == null) {
            throw fail(41200, "未找到该患者");
        }
        return state.patientJson(p, serviceId == null ? 0 : serviceId, r.base);
    }

    private static String checkedPhone(String phone) {
        if (phone != null && !phone.matches("1\\d{10}")) {
            throw fail(40004, "手机号格式错误");
        }
        return phone;
    }

    private static String checkedIdCode(String idCode) {
        if (idCode != null && !idCode.toUpperCase(Locale.ROOT).matches("\\d{17}[\\dX]|\\d{15}")) {
            throw fail(40004, "身份证号格式错误");
        }
        return idCode == null ? null : idCode.toUpperCase(Locale.ROOT);
    }

    /** Birthday (yyyy-MM-dd) and gender from an 18-digit ID number. */
    private static void fillFromIdCode(JsonObject p, String idCode) {
        if (idCode == null || idCode.length() != 18) {
            return;
        }
        if (J.s(p, "birthday") == null) {
            J.put(p, "birthday", idCode.substring(6, 10) + "-" + idCode.substring(10, 12) + "-" + idCode.substring(12, 14));
        }
        if (J.s(p, "gender") == null) {
            J.put(p, "gender", (idCode.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        }
    }

    /**
     * Adds a person to a team: the patient otherid, or the one with this phone or ID number, or a
     * new patient made from the fields.
     */
    private JsonElement memberAdd(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        String phone = checkedPhone(r.str("phone"));
        String idCode = checkedIdCode(r.str("idcode"));
        Integer otherId = r.integer("otherid");
        JsonObject p = otherId != null && otherId > 0 ? state.patient(otherId) : null;
        if (otherId != null && otherId > 0 && p == null) {
            throw fail(41200, "患者不存在");
        }
        if (p == null && phone != null) {
            p = State.find(state.patients, "phone", phone);
        }
        if (p == null && idCode != null) {
            p = State.find(state.patients, "idcode", idCode);
        }
        if (p == null) {
            String name = r.str("username");
            if (name == null) {
                throw fail(40004, "请填写患者姓名");
            }
            int syncId = 2000;
            for (JsonObject other : state.patients) {
                syncId = Math.max(syncId, J.i(other, "syncid", 0) + 1);
            }
            // made by the doctor: no app account yet (not activated)
            p = J.obj("syncid", syncId, "nickname", name, "username", name, "phone", phone, "idcode", idCode,
                    "gender", State.genderText(r.str("gender")), "address", r.str("address"), "activated", "N");
            if (r.str("avatar") != null) {
                J.put(p, "avatar", attachments(r.str("avatar"), r.base).get(0));
            }
            fillFromIdCode(p, idCode);
            state.patients.add(p);
        } else {
            String[][] fields = {{"phone", phone}, {"idcode", idCode}, {"address", r.str("address")},
                    {"gender", State.genderText(r.str("gender"))}};
            for (String[] field : fields) {
                if (field[1] != null && J.s(p, field[0]) == null) {
                    J.put(p, field[0], field[1]);
                }
            }
            fillFromIdCode(p, J.s(p, "idcode"));
        }
        int syncId = J.i(p, "syncid", 0);
        if (state.membership(serviceId, syncId) == null) {
            // join times stay distinct in a team: the patients tab pages by the last row's join time
            long joined = State.now();
            for (JsonObject m : state.membersOf(serviceId)) {
                joined = Math.max(joined, J.l(m, "joined", 0) + 1);
            }
            state.memberships.add(J.obj("serviceid", serviceId, "syncid", syncId, "joined", joined,
                    "iscare", "N", "is_new", "Y", "summary", "", "history", "", "labels", new JsonArray()));
        }
        return state.patientJson(p, serviceId, r.base);
    }

    /** Edits the patient otherid; the service fields (care flag, summary) belong to serviceid. */
    private JsonElement memberUpdate(Request r) {
        int serviceId = needInt(r, "serviceid");
        JsonObject p = teamPatient(r, serviceId, needInt(r, "otherid"));
        JsonObject m = state.membership(serviceId, J.i(p, "syncid", 0));
        String phone = checkedPhone(r.str("phone"));
        String idCode = checkedIdCode(r.str("idcode"));
        JsonObject other = phone == null ? null : State.find(state.patients, "phone", phone);
        if (other != null && other != p) {
            throw fail(40009, "该手机号已被其他患者使用");
        }
        J.put(p, "phone", phone == null ? J.s(p, "phone") : phone);
        J.put(p, "idcode", idCode == null ? J.s(p, "idcode") : idCode);
        String[] texts = {"birthday", "nickname", "tall", "weight"};
        for (String key : texts) {
            if (r.str(key) != null) {
                J.put(p, key, r.str(key));
            }
        }
        if (r.str("gender") != null) {
            J.put(p, "gender", State.genderText(r.str("gender")));
        }
        if (r.integer("athletetype") != null) {
            J.put(p, "athletetype", r.integer("athletetype"));
        }
        if (r.str("labor") != null) {
            JsonObject exts = p.has("exts") ? p.getAsJsonObject("exts") : new JsonObject();
            J.put(exts, "labor", r.str("labor"));
            p.add("exts", exts);
        }
        if (r.str("service_iscare") != null) {
            J.put(m, "iscare", J.yes(r.str("service_iscare")) ? "Y" : "N");
        }
        if (r.raw("service_summary") != null) {
            J.put(m, "summary", r.raw("service_summary").trim());
        }
        return state.patientJson(p, serviceId, r.base);
    }

    private JsonElement memberDelete(Request r) {
        int serviceId = needInt(r, "serviceid");
        JsonObject p = teamPatient(r, serviceId, needInt(r, "syncid"));
        state.memberships.remove(state.membership(serviceId, J.i(p, "syncid", 0)));
        return J.obj("syncid", p.get("syncid"), "member_num", state.membersOf(serviceId).size());
    }

    // ---- groups (labels) ----

    private List<String> groupNames(int serviceId) {
        List<String> names = new ArrayList<>();
        for (JsonObject g : state.groups) {
            if (J.i(g, "serviceid", -1) == serviceId) {
                names.add(J.s(g, "label"));
            }
        }
        return names;
    }

    private void addGroup(int serviceId, String label) {
        if (!groupNames(serviceId).contains(label)) {
            state.groups.add(J.obj("serviceid", serviceId, "label", label));
        }
    }

    private static boolean hasLabel(JsonObject membership, String label) {
        return J.strings(J.arr(membership, "labels")).contains(label);
    }

    private static void setLabel(JsonObject membership, String label, boolean on) {
        List<String> labels = J.strings(J.arr(membership, "labels"));
        labels.remove(label);
        if (on) {
            labels.add(label);
        }
        membership.add("labels", J.array(labels));
    }

    /** The team's groups with their member count; with the patients unless fully is "N". */
    private JsonElement groupList(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        boolean withPatients = !"N".equalsIgnoreCase(r.str("fully"));
        JsonArray a = new JsonArray();
        for (String label : groupNames(serviceId)) {
            JsonArray people = new JsonArray();
            for (JsonObject m : state.membersOf(serviceId)) {
                JsonObject p = state.patient(J.i(m, "syncid", 0));
                if (p != null && hasLabel(m, label)) {
                    people.add(state.patientJson(p, serviceId, r.base));
                }
            }
            JsonObject g = J.obj("label", label, "name", label, "num", people.size());
            if (withPatients) {
                g.add("patients", people);
            }
            a.add(g);
        }
        return a;
    }

    /**
     * Read: every group of the team with checked Y/N for the patient syncid. Write (data = JSON
     * array of the chosen groups, by label or name): the patient's groups become exactly those.
     */
    private JsonElement memberGroups(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        String target = need(r, "syncid");
        JsonObject m = target.matches("\\d+") ? state.membership(serviceId, Integer.parseInt(target)) : null;
        if (r.has("data")) {
            if (m == null) {
                throw fail(41200, "患者不存在");
            }
            List<String> chosen = new ArrayList<>();
            try {
                JsonElement data = new JsonParser().parse(r.raw("data"));
                for (JsonElement e : data.isJsonArray() ? data.getAsJsonArray() : new JsonArray()) {
                    String label = e.isJsonObject() ? (J.s(e.getAsJsonObject(), "label") != null
                            ? J.s(e.getAsJsonObject(), "label") : J.s(e.getAsJsonObject(), "name")) : e.getAsString();
                    boolean checked = !e.isJsonObject() || !"N".equalsIgnoreCase(J.s(e.getAsJsonObject(), "checked"));
                    if (label != null && !label.trim().isEmpty() && checked) {
                        chosen.add(label.trim());
                    }
                }
            } catch (RuntimeException e) {
                throw fail(40004, "分组数据格式错误");
            }
            for (String label : chosen) {
                addGroup(serviceId, label);
            }
            m.add("labels", J.array(new LinkedHashSet<>(chosen)));
            return J.obj("syncid", m.get("syncid"), "labels", J.arr(m, "labels").deepCopy());
        }
        JsonArray a = new JsonArray();
        for (String label : groupNames(serviceId)) {
            boolean checked = m != null ? hasLabel(m, label) : label.equals(target);
            a.add(J.obj("label", label, "name", label, "checked", J.yn(checked)));
        }
        return a;
    }

    /**
     * Creates, renames (label_old) or deletes (empty label) a group and sets its members to the
     * patients of syncid_list (comma-separated).
     */
    private JsonElement groupSet(Request r) {
        int serviceId = J.i(myTeam(r), "serviceid", 0);
        String label = r.str("label");
        String old = r.str("label_old");
        List<String> names = groupNames(serviceId);
        if (label == null && old == null) {
            throw fail(40004, "请填写分组名称");
        }
        if (old != null && !names.contains(old)) {
            throw fail(41500, "分组不存在");
        }
        if (label == null) {
            state.groups.removeIf(g -> J.i(g, "serviceid", -1) == serviceId && old.equals(J.s(g, "label")));
            for (JsonObject m : state.membersOf(serviceId)) {
                setLabel(m, old, false);
            }
            return J.obj("label", old, "deleted", "Y");
        }
        if (names.contains(label) && !label.equals(old)) {
            throw fail(40009, "分组名称已存在");
        }
        if (old != null && !old.equals(label)) {
            for (JsonObject g : state.groups) {
                if (J.i(g, "serviceid", -1) == serviceId && old.equals(J.s(g, "label"))) {
                    J.put(g, "label", label);
                }
            }
            for (JsonObject m : state.membersOf(serviceId)) {
                if (hasLabel(m, old)) {
                    setLabel(m, old, false);
                    setLabel(m, label, true);
                }
            }
        }
        addGroup(serviceId, label);
        if (r.has("syncid_list")) {
            Set<Integer> ids = new HashSet<>();
            for (String part : r.raw("syncid_list").split(",")) {
                if (part.trim().matches("\\d+")) {
                    ids.add(Integer.parseInt(part.trim()));
                }
            }
            for (JsonObject m : state.membersOf(serviceId)) {
                setLabel(m, label, ids.contains(J.i(m, "syncid", 0)));
            }
        }
        int count = 0;
        for (JsonObject m : state.membersOf(serviceId)) {
            count += hasLabel(m, label) ? 1 : 0;
        }
        return J.obj("label", label, "num", count);
    }

    // ---- remarks, menus, uploads of data ----

    /** Read (limit, offset): the patient's remarks, newest first. Write: content and/or attachment. */
    private JsonElement remarks(Request r) {
        int serviceId = needInt(r, "serviceid");
        int syncId = J.i(teamPatient(r, serviceId, needInt(r, "syncid")), "syncid", 0);
        if (r.has("content") || r.has("attachment")) {
            String content = r.raw("content") == null ? "" : r.raw("content").trim();
            List<String> files = attachments(r.str("attachment"), r.base);
            if (content.isEmpty() && files.isEmpty()) {
                throw fail(40004, "备注内容不能为空");
            }
            int id = state.newId();
            state.remarks.add(J.obj("id", id, "serviceid", serviceId, "syncid", syncId, "doctorid", doctorId(r),
                    "time", State.now(), "content", content, "attachment", String.join(",", files)));
            return J.obj("id", id);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject remark : state.remarks) {
            if (J.i(remark, "serviceid", -1) == serviceId && J.i(remark, "syncid", -1) == syncId) {
                list.add(remark);
            }
        }
        // newest first; remarks of the same second by id
        list.sort((a, b) -> J.l(b, "time", 0) != J.l(a, "time", 0) ? Long.compare(J.l(b, "time", 0), J.l(a, "time", 0))
                : Integer.compare(J.i(b, "id", 0), J.i(a, "id", 0)));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject remark : list) {
            JsonObject d = state.doctor(J.i(remark, "doctorid", 0));
            rows.add(J.obj("id", remark.get("id"), "content", J.t(remark, "content"),
                    "createtime", J.l(remark, "time", 0),
                    "attachment", State.joinUrls(attachments(J.s(remark, "attachment"), r.base), r.base),
                    "doctor", d == null ? null : state.doctorJson(d, serviceId, r.base)));
        }
        return page(rows, r);
    }

    /** Web pages about one patient: type 1 for the patient screen, 2 for a message's tabs. */
    private JsonElement userMenus(Request r) {
        int serviceId = needInt(r, "serviceid");
        int syncId = J.i(teamPatient(r, serviceId, needInt(r, "syncid")), "syncid", 0);
        int type = r.integer("type", 1);
        JsonArray a = new JsonArray();
        for (JsonObject menu : state.menus) {
            if (J.i(menu, "type", 1) == type) {
                a.add(J.obj("title", J.s(menu, "title"), "url", r.base + J.s(menu, "page")
                        + (J.s(menu, "page").contains("?") ? "&" : "?") + "serviceid=" + serviceId + "&syncid=" + syncId));
            }
        }
        return a;
    }

    /** Stores a data record (uploadServiceData / queryService) for the team. */
    private JsonElement dataUpload(Request r) {
        Integer serviceId = r.integer("serviceid");
        if (serviceId != null && serviceId != 0) {
            myTeam(r, serviceId);
        } else if (serviceId != null && !mayMeasure(r, needInt(r, "up_syncid"))) {
            throw fail(40005, "没有代测权限");
        }
        JsonObject record = J.obj("id", state.newId(), "doctorid", doctorId(r), "time", State.now(),
                "path", r.path, "fields", J.obj());
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("access_token")) {
                record.getAsJsonObject("fields").addProperty(e.getKey(), e.getValue());
            }
        }
        state.dataRecords.add(record);
        records.addMeasures(r);
        return J.obj("id", record.get("id"), "count", state.dataRecords.size());
    }

    /** Outside a team (serviceid 0) one measures oneself or a contact who allows it (allowtest). */
    private boolean mayMeasure(Request r, int syncId) {
        for (JsonObject c : state.contacts) {
            if (J.i(c, "doctorid", 0) == doctorId(r) && J.i(c, "userid", 0) == syncId && "Y".equals(J.s(c, "allowtest"))) {
                return true;
            }
        }
        return syncId == J.i(r.doctor, "id", 0);
    }

    // ---- drugs ----

    /** Without category: the catalogue's categories with counts; with category: its drugs. */
    private JsonElement medicineCategory(Request r) {
        String category = r.str("category");
        Map<String, Integer> counts = new LinkedHashMap<>();
        JsonArray drugs = new JsonArray();
        for (JsonObject d : state.drugs) {
            String c = J.t(d, "category");
            counts.put(c, counts.containsKey(c) ? counts.get(c) + 1 : 1);
            if (c.equals(category)) {
                drugs.add(state.catalogueDrugJson(d));
            }
        }
        if (category != null) {
            return drugs;
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            a.add(J.obj("category", e.getKey(), "name", e.getKey(), "count", e.getValue()));
        }
        return a;
    }

    private JsonElement medicineSearch(Request r) {
        String key = r.str("key");
        JsonArray a = new JsonArray();
        for (JsonObject d : state.drugs) {
            String k = key == null ? null : key.toLowerCase(Locale.ROOT);
            if (k == null || contains(J.s(d, "name"), k) || contains(J.s(d, "company"), k)
                    || contains(J.s(d, "category"), k) || k.equals(J.s(d, "barcode"))) {
                a.add(state.catalogueDrugJson(d));
            }
        }
        return a;
    }

    /**
     * state 1 + productInfo when the barcode is in the catalogue (or updata, the product details
     * found elsewhere, adds it); state 0 when it is unknown.
     */
    private JsonElement medicineBarcode(Request r) {
        String barcode = need(r, "barcode");
        JsonObject d = State.find(state.drugs, "barcode", barcode);
        String update = r.str("updata");
        if (d == null && update != null) {
            JsonObject info;
            try {
                info = new JsonParser().parse(update).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail(40004, "药品信息格式错误");
            }
            if (J.s(info, "name") == null) {
                throw fail(40004, "药品信息缺少名称");
            }
            int drugId = 900;
            for (JsonObject other : state.drugs) {
                drugId = Math.max(drugId, J.i(other, "drugid", 0) + 1);
            }
            d = J.obj("drugid", drugId, "name", J.s(info, "name"), "company", J.s(info, "company"),
                    "specification", J.s(info, "specification"), "trademark", J.s(info, "trademark"),
                    "unit", "盒", "category", "其他", "barcode", barcode);
            state.drugs.add(d);
        }
        JsonArray products = new JsonArray();
        if (d != null) {
            products.add(state.catalogueDrugJson(d));
        }
        return J.obj("state", d == null ? 0 : 1, "barcode", barcode, "productInfo", products);
    }

    /** The patient and team a drug call is about: syncid + serviceid, or those of messageid. */
    private int[] drugTarget(Request r) {
        Integer serviceId = r.integer("serviceid");
        Integer syncId = r.integer("syncid");
        if ((serviceId == null || syncId == null) && r.integer("messageid") != null) {
            JsonObject m = myMessage(r);
            serviceId = J.i(m, "serviceid", 0);
            syncId = J.i(m, "syncid", 0);
        }
        if (serviceId == null || syncId == null) {
            throw fail(40004, "缺少参数 serviceid / syncid");
        }
        teamPatient(r, serviceId, syncId);
        return new int[]{serviceId, syncId};
    }

    private List<JsonObject> planOf(int serviceId, int syncId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pd : state.patientDrugs) {
            if (J.i(pd, "serviceid", -1) == serviceId && J.i(pd, "syncid", -1) == syncId) {
                list.add(pd);
            }
        }
        return list;
    }

    /** Read: the patient's drug plan. Write (updata = JSON array of DrugBean.toJson): add / update / delete. */
    private JsonElement serviceMedicine(Request r) {
        int[] target = drugTarget(r);
        List<JsonObject> plan = planOf(target[0], target[1]);
        if (r.str("updata") != null) {
            JsonArray changes;
            try {
                JsonElement e = new JsonParser().parse(r.str("updata"));
                changes = e.isJsonArray() ? e.getAsJsonArray() : J.array(Collections.singletonList(e));
            } catch (RuntimeException e) {
                throw fail(40004, "用药数据格式错误");
            }
            int changed = 0;
            for (JsonObject change : J.objects(changes)) {
                String action = J.s(change, "_action");
                int id = J.i(change, "id", 0);
                JsonObject entry = id > 0 ? State.find(plan, "id", id) : null;
                if (id > 0 && entry == null) {
                    throw fail(41500, "用药记录不存在");
                }
                if ("delete".equals(action)) {
                    if (entry != null) {
                        state.patientDrugs.remove(entry);
                        changed++;
                    }
                    continue;
                }
                if (entry == null) {
                    entry = J.obj("id", state.newId(), "serviceid", target[0], "syncid", target[1],
                            "istaking", "Y", "start", State.now());
                    state.patientDrugs.add(entry);
                }
                applyDrug(entry, change);
                changed++;
            }
            return J.obj("count", changed);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject pd : plan) {
            rows.add(state.planDrugJson(pd));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> "Y".equals(J.s(o, "istaking")) ? 0 : 1));
        return J.array(rows);
    }

    private void applyDrug(JsonObject entry, JsonObject change) {
        int drugId = J.i(change, "drugid", 0);
        if (drugId > 0 && state.drug(drugId) != null) {
            J.put(entry, "drugid", drugId);
        }
        String name = J.s(change, "medicinename") != null ? J.s(change, "medicinename") : J.s(change, "name");
        if (name != null && (state.drug(J.i(entry, "drugid", 0)) == null
                || !name.equals(J.s(state.drug(J.i(entry, "drugid", 0)), "name")))) {
            J.put(entry, "medicinename", name);
        }
        for (String key : new String[]{"freq", "days", "restnum"}) {
            if (change.has(key)) {
                J.put(entry, key, J.d(change, key, 0));
            }
        }
        for (String key : new String[]{"unit", "isclock", "specification"}) {
            if (J.s(change, key) != null) {
                J.put(entry, key, J.s(change, key));
            }
        }
        if (change.has("setting") && change.get("setting").isJsonArray()) {
            entry.add("setting", change.get("setting").deepCopy());
        }
        J.put(entry, "start", State.parseDate(J.s(change, "starttime"), J.l(entry, "start", State.now())));
        long stop = State.parseDate(J.s(change, "stoptime"), 0);
        if (stop == 0 && (change.has("days") || change.has("starttime")) && J.i(entry, "days", 0) > 0) {
            // no stop date given: the plan runs "days" days from its start
            stop = J.l(entry, "start", State.now()) + J.i(entry, "days", 0) * DAY;
        }
        if (stop > 0) {
            J.put(entry, "stop", stop);
        }
        String taking = J.s(change, "istaking") != null ? J.s(change, "istaking") : J.s(change, "isStart");
        if (taking != null) {
            J.put(entry, "istaking", J.yes(taking) ? "Y" : "N");
        }
    }

    private JsonElement medicineRecord(Request r) {
        int[] target = drugTarget(r);
        JsonObject entry = State.find(planOf(target[0], target[1]), "id", needInt(r, "id"));
        if (entry == null) {
            throw fail(41500, "用药记录不存在");
        }
        return state.planDrugJson(entry);
    }

    // ---- uploads ----

    /** Stores the uploaded files (multipart parts or a raw body); each is served back at its url. */
    private JsonElement upload(Request r) {
        if (r.uploads.isEmpty()) {
            throw fail(40004, "没有上传文件");
        }
        JsonArray files = new JsonArray();
        for (Request.Upload upload : r.uploads) {
            String name = upload.fileName == null || upload.fileName.trim().isEmpty() ? "file.bin"
                    : upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            String key = state.newId() + "/" + name;
            state.files.put(key, upload);
            files.add(J.obj("key", key, "url", r.base + "/files/" + key, "name", upload.fileName == null ? name : upload.fileName,
                    "size", upload.data.length));
        }
        JsonObject first = files.get(0).getAsJsonObject().deepCopy();
        first.add("files", files);
        return first;
    }

    // ---- pages ----

    static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title></head><body>"
                + "<h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    JsonObject pagePatient(Request r) {
        JsonObject p = state.patient(r.integer("syncid", 0));
        if (p == null) {
            throw fail(41200, "患者不存在");
        }
        return p;
    }

    String safely(Request r, Page page) {
        try {
            return page.render(r);
        } catch (Fail f) {
            return html("提示", "<p>" + esc(f.getMessage()) + "</p>");
        }
    }

    private String measureTable(List<JsonObject> list) {
        StringBuilder sb = new StringBuilder("<table border=\"1\" cellpadding=\"4\"><tr><th>时间</th><th>项目</th><th>数值</th></tr>");
        for (JsonObject m : list) {
            boolean bp = "bp".equals(J.s(m, "type"));
            boolean weight = "weight".equals(J.s(m, "type"));
            sb.append("<tr><td>").append(State.dateTime(J.l(m, "time", 0))).append("</td><td>")
                    .append(bp ? "血压" : weight ? "体重" : "血糖").append("</td><td>").append(esc(J.s(m, "value")))
                    .append(bp ? " mmHg" : weight ? " kg" : " mmol/L").append("</td></tr>");
        }
        return sb.append("</table>").toString();
    }

    private String pageDynamic(Request r) {
        return safely(r, req -> {
            JsonObject p = pagePatient(req);
            int syncId = J.i(p, "syncid", 0);
            int serviceId = req.integer("serviceid", 0);
            List<JsonObject> recent = measuresOf(syncId, State.now() - 7 * DAY);
            StringBuilder sb = new StringBuilder();
            sb.append("<p>").append(esc(J.s(p, "nickname"))).append("，").append(esc(State.genderText(J.s(p, "gender"))))
                    .append("，").append(State.age(J.s(p, "birthday")) == null ? "" : State.age(J.s(p, "birthday")) + "岁").append("</p>");
            sb.append("<p>近7天测量 ").append(recent.size()).append(" 次</p>").append(measureTable(recent));
            if (serviceId > 0) {
                String drugs = state.medicineSummary(serviceId, syncId);
                sb.append("<p>当前用药：").append(drugs.isEmpty() ? "无" : esc(drugs)).append("</p>");
            }
            return html("健康动态", sb.toString());
        });
    }

    private String pageMeasures(Request r) {
        return safely(r, req -> {
            JsonObject p = pagePatient(req);
            List<JsonObject> list = measuresOf(J.i(p, "syncid", 0), 0);
            String type = req.str("type");
            if (type != null) {
                list.removeIf(m -> !type.equals(J.s(m, "type")));
            }
            // check sheets: a photo taken in the app is uploaded as a "check" record
            String sheets = "<h4>检查单</h4>" + new ReportRoutes(state).checkList(J.i(p, "syncid", 0))
                    + ReportRoutes.bridgeButton("uploadImage", J.obj("syncid", J.i(p, "syncid", 0), "type", "SHEET").toString(), "上传检查单照片");
            return ReportRoutes.page(J.s(p, "nickname") + "的测量记录", (list.isEmpty() ? "<p>暂无测量记录</p>" : measureTable(list)) + sheets);
        });
    }

    private String pageSummary(Request r) {
        return safely(r, req -> {
            JsonObject p = pagePatient(req);
            StringBuilder sb = new StringBuilder("<ul>");
            String[][] rows = {{"姓名", J.s(p, "nickname")}, {"性别", State.genderText(J.s(p, "gender"))},
                    {"出生日期", J.s(p, "birthday")}, {"身高", J.s(p, "tall") == null ? null : J.s(p, "tall") + " cm"},
                    {"体重", J.s(p, "weight") == null ? null : J.s(p, "weight") + " kg"}, {"地区", J.s(p, "location")}};
            for (String[] row : rows) {
                sb.append("<li>").append(row[0]).append("：").append(esc(row[1] == null ? "-" : row[1])).append("</li>");
            }
            for (JsonObject m : state.memberships) {
                if (J.i(m, "syncid", -1) == J.i(p, "syncid", 0) && !J.t(m, "summary").isEmpty()) {
                    JsonObject team = state.team(J.i(m, "serviceid", 0));
                    sb.append("<li>").append(esc(team == null ? "" : J.s(team, "title"))).append("：")
                            .append(esc(J.s(m, "summary"))).append("</li>");
                }
            }
            return html("健康概要", sb.append("</ul>").toString());
        });
    }

    private String pageBill(Request r) {
        return safely(r, req -> {
            JsonObject team = state.team(req.integer("serviceid", 0));
            if (team == null) {
                throw fail(41300, "团队不存在");
            }
            int serviceId = J.i(team, "serviceid", 0);
            StringBuilder sb = new StringBuilder("<table border=\"1\" cellpadding=\"4\"><tr><th>日期</th><th>患者</th><th>项目</th><th>金额（元）</th></tr>");
            for (JsonObject o : monthOrders(serviceId)) {
                JsonObject p = state.patient(J.i(o, "syncid", 0));
                JsonObject item = null;
                for (JsonObject i : J.objects(J.arr(team, "items"))) {
                    if (J.t(i, "item").equals(J.s(o, "item"))) {
                        item = i;
                    }
                }
                sb.append("<tr><td>").append(State.date(J.l(o, "time", 0))).append("</td><td>")
                        .append(esc(p == null ? "" : J.s(p, "nickname"))).append("</td><td>")
                        .append(esc(item == null ? J.s(o, "item") : J.s(item, "name"))).append("</td><td>")
                        .append(J.l(o, "amount", 0)).append("</td></tr>");
            }
            sb.append("</table><p>本月合计：").append(monthIncome(serviceId)).append(" 元</p>");
            return html(J.s(team, "title") + " 本月账单", sb.toString());
        });
    }

    private String pageBillExplain(Request r) {
        return safely(r, req -> {
            JsonObject team = state.team(req.integer("serviceid", 0));
            StringBuilder sb = new StringBuilder("<p>账单列出本月（自1日起）团队各项服务的入账记录。</p>");
            if (team != null) {
                sb.append("<ul>");
                for (JsonObject item : J.objects(J.arr(team, "items"))) {
                    sb.append("<li>").append(esc(J.s(item, "name"))).append("：").append(esc(J.s(item, "price")))
                            .append(esc(J.t(item, "unit"))).append(J.yes(J.s(item, "isopen")) ? "" : "（未开通）").append("</li>");
                }
                sb.append("</ul>");
            }
            return html("账单说明", sb.toString());
        });
    }

    private String pageApplyService(Request r) {
        return safely(r, req -> {
            StringBuilder sb = new StringBuilder();
            for (JsonObject team : state.teams) {
                if (req.integer("serviceid") != null && J.i(team, "serviceid", -1) != req.integer("serviceid", 0)) {
                    continue;
                }
                sb.append("<h4>").append(esc(J.s(team, "title"))).append("</h4><ul>");
                for (JsonObject item : J.objects(J.arr(team, "items"))) {
                    if (J.yes(J.s(item, "isopen"))) {
                        sb.append("<li>").append(esc(J.s(item, "name"))).append(" ").append(esc(J.s(item, "price")))
                                .append(esc(J.t(item, "unit"))).append("</li>");
                    }
                }
                sb.append("</ul>");
            }
            return html("申请服务", sb.toString());
        });
    }

    private String pageKnowledge(Request r) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonObject art : state.articles) {
            sb.append("<li><a href=\"/app/article?id=").append(J.s(art, "articleid")).append("\">")
                    .append(esc(J.s(art, "title"))).append("</a></li>");
        }
        return html("健康知识", sb.append("</ul>").toString());
    }

    private String pageArticle(Request r) {
        JsonObject art = State.find(state.articles, "articleid", r.integer("id", 0));
        return art == null ? html("提示", "<p>文章不存在</p>") : html(J.s(art, "title"), "<p>" + esc(J.s(art, "content")) + "</p>");
    }

    private String pageInquiry(Request r) {
        JsonObject q = State.find(state.inquiries, "id", r.integer("id", 0));
        return q == null ? html("提示", "<p>问卷不存在</p>") : html(J.s(q, "title"), "<p>" + esc(J.s(q, "description")) + "</p>");
    }

    private String pageQuestionnaire(Request r) {
        JsonObject q = State.find(state.questionnaires, "id", r.integer("id", 0));
        return q == null ? html("提示", "<p>问卷不存在</p>") : html(J.s(q, "title"), "<p>" + esc(J.s(q, "description")) + "</p>");
    }

    private String pageInvite(Request r) {
        JsonObject d = state.doctor(r.integer("doctorid", 0));
        JsonObject team = state.team(r.integer("serviceid", 0));
        String who = d == null ? "" : J.s(d, "realname") + " " + J.t(d, "title");
        return html("扫码加入", "<p>" + esc(who) + " 邀请您加入" + esc(team == null ? "医生的服务" : J.s(team, "title")) + "</p>");
    }

    private String pageApiLog(Request r) {
        StringBuilder sb = new StringBuilder("<ol>");
        for (String line : log) {
            sb.append("<li>").append(esc(line)).append("</li>");
        }
        return html("接口调用记录", sb.append("</ol>").toString());
    }

    /** The outside product page DrugService reads for an unknown barcode (keyword). */
    private String pageBarcode(Request r) {
        String keyword = r.str("keyword");
        JsonObject product = State.find(state.barcodeProducts, "barcode", keyword);
        if (product == null) {
            return html("查询结果", "<p>没有找到条码 " + esc(keyword) + " 的商品</p>");
        }
        return html("查询结果", "<div class=\"p-info\"><dl><dt>条码</dt><dd>" + esc(keyword) + "</dd>"
                + "<dt>名称</dt><dd>" + esc(J.s(product, "name")) + "</dd>"
                + "<dt>规格</dt><dd>" + esc(J.s(product, "specification")) + "</dd></dl></div>"
                + "<div class=\"p-supplier\"><dl><dd>" + esc(J.s(product, "trademark")) + "</dd></dl></div>"
                + "<a id=\"repList_ctl00_firmLink\" href=\"#\">" + esc(J.s(product, "company")) + "</a>");
    }
}
