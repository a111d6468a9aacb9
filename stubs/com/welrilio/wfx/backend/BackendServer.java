/*
 * Stand-in for the app maker's backend server (its own API, image host and backup-domain service), which
 * cannot be had here. A small working server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that speaks the
 * app's protocol: request bodies encrypted with the app's own cipher com.android.k.a.RequestCipher and CommonData.AESKey,
 * replies as the callers decrypt and parse them. It keeps state for the run (users by rid/uid, codes it issues,
 * bound emails/phones, orders, tokens, events, reports); offers, tickets, images and config come from
 * backend-seed.json beside this file. It is a billing stand-in too: orders it creates stay UNPAID.
 *
 * Start: see README (mvn -q compile exec:java@backend). Args: [port (default 8080, the app's default base
 * address)] [seed file].
 *
 * ADDING AN ENDPOINT: one line in routes() below:
 *     on(PATH, IN, OUT, r -> reply);
 *   PATH  the URL the caller posts to (a CommonData constant, or an ApiService path); only its path part counts.
 *   IN    how the body is read into r.p (a JsonObject; query parameters are merged in):
 *         CIPHER = app cipher + CommonData.AESKey, B64 = Base64 of JSON, JSON, FORM (url-encoded), NONE.
 *   OUT   how the reply is written: CIPHER = JSON text encrypted with the app cipher; PLAIN = JSON/text as is.
 *   reply a JsonElement / Map / List / String / Reply (status, type, bytes). env(code, data) makes the
 *         ResponseData {code, data} envelope; Reply.status(404) etc. is the error reply callers take as a failure.
 *   State lives in the fields of BackendServer (synchronized: one request at a time); r.user() is the caller's user.
 */
package com.welrilio.wfx.backend;

import com.android.k.a.RequestCipher;
import com.galtenor.kxqp.util.CommonData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {
    public static final int DEFAULT_PORT = 8080; // CommonData.DEFAULT_BASE_URL
    public static final String SEED = "stubs/com/welrilio/wfx/backend/backend-seed.json";

    public enum In { CIPHER, B64, JSON, FORM, NONE }
    public enum Out { CIPHER, PLAIN }

    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    final Map<String, Object[]> routes = new LinkedHashMap<>();
    final HttpServer http;
    final JsonObject seed;
    final SecureRandom random = new SecureRandom();
    long nextId = 100000;

    // ---- state for the run ----
    final Map<String, JsonObject> users = new HashMap<>();           // by rid (= uid = userId)
    final Map<String, String[]> codes = new HashMap<>();             // email/phone -> {code, issued ms}
    final Map<String, String> bound = new HashMap<>();               // email/phone -> user key
    final Map<String, JsonObject> orders = new LinkedHashMap<>();    // out_trade_no -> order
    final Map<String, JsonObject> tokens = new HashMap<>();          // lazy-sign token -> user
    final List<JsonObject> events = new ArrayList<>();               // events and reports received
    final Map<String, JsonObject> pushIds = new HashMap<>();         // aid -> push registration
    final Map<String, JsonObject> adMedia = new LinkedHashMap<>();   // "adPlat:adId" -> splash ad media

    void routes() {
        // backup-domain service (ApiService: https://domain.example/..., https://config.example/dm.json)
        on("backup/domain/v1", In.JSON, Out.PLAIN, r -> env(1, backupDomain(r)));
        on("dm.json", In.NONE, Out.PLAIN, r -> serviceDomains(r));
        // events and reports, config
        on(CommonData.STATISTICS_EVENT_URL, In.CIPHER, Out.PLAIN, r -> env(1, event(r, "event")));
        on("apiservice/statis/art", In.JSON, Out.PLAIN, r -> env(1, event(r, "statis")));
        on("apiservice/behave/event/baseinfo", In.FORM, Out.PLAIN, r -> env(1, event(r, "behave")));
        on(CommonData.CONFIG_URL, In.CIPHER, Out.CIPHER, r -> config(r));
        on(CommonData.AB_CONFIG_URL, In.CIPHER, Out.CIPHER, r -> abConfig(r));
        on(CommonData.AD_CONFIG_URL, In.CIPHER, Out.CIPHER, r -> adConfig(r));
        on(CommonData.SAVE_ALL_AD_MEDIA_URL, In.JSON, Out.PLAIN, r -> env(1, adMedia(r)));
        on("manufacturerPushId.php", In.CIPHER, Out.PLAIN, r -> env(1, pushId(r)));
        // account: tickets, codes, binding, lazy-sign token and its H5 pages
        on(CommonData.MY_TICKET_URL, In.CIPHER, Out.CIPHER, r -> tickets(r));
        on(CommonData.FREE_TICKET_URL, In.CIPHER, Out.CIPHER, r -> claimTicket(r));
        on(CommonData.EMAIL_IDENTIFY_URL, In.CIPHER, Out.CIPHER, r -> code(r, r.str("email"), "1".equals(r.str("check"))));
        on(CommonData.PHONE_CODE_URL, In.CIPHER, Out.CIPHER, r -> code(r, r.str("phone"), true));
        on(CommonData.BIND_EMAIL_PHONE_URL, In.CIPHER, Out.PLAIN, r -> bind(r, r.str(""), r.str("data")));
        on(CommonData.CHANGE_PHONE_URL, In.CIPHER, Out.CIPHER, r -> changePhone(r));
        on(CommonData.LAZY_SIGN_TOKEN_URL, In.B64, Out.PLAIN, r -> lazySignToken(r));
        on(CommonData.LAZY_SIGN_H5_URL, In.NONE, Out.PLAIN, r -> lazySignPage(r));
        on(CommonData.LAZY_SIGN_SIGN_URL, In.NONE, Out.PLAIN, r -> signPage(r));
        // pay: activity orders, cycle pay, pay orders (all stay unpaid), discount, VIP daily price, pages
        on(CommonData.ACTIVITY_ORDER_URL, In.CIPHER, Out.CIPHER, r -> activityOrders());
        on(CommonData.URL_FOR_CYCLE_PAY, In.CIPHER, Out.CIPHER, r -> cyclePay(r));
        on(CommonData.URL_FOR_CYCLE_PAY_AB, In.CIPHER, Out.CIPHER, r -> cyclePay(r));
        on("pay/order/create", In.CIPHER, Out.PLAIN, r -> createPayOrder(r));
        on(CommonData.MARKETING_STRATEGY_URL, In.CIPHER, Out.PLAIN, r -> discount(r));
        on(CommonData.VIP_RIGHTS_DIALOG_URL, In.CIPHER, Out.CIPHER, r -> vipDailyPrice(r));
        on("h5/activity", In.NONE, Out.PLAIN, r -> offersPage(false));
        on(CommonData.URL_MEMBERSHIP_MAJIA, In.NONE, Out.PLAIN, r -> offersPage(true));
        on(CommonData.URL_MEMBERSHIP_MAJIA_15, In.NONE, Out.PLAIN, r -> offersPage(true));
        on("h5/pay", In.NONE, Out.PLAIN, r -> payPage(r));
        on(CommonData.CHECK_VERSION_URL, In.NONE, Out.PLAIN, r -> page("Version", "<p>Latest version: " + seed.get("latestVersion").getAsString() + "</p>"));
        for (String u : new String[]{CommonData.PRIVACY_17_URL, CommonData.PRIVACY_17_15_URL, CommonData.PRIVACY_SUMMARY_MAJIA_URL, CommonData.PRIVACY_SUMMARY_MAJIA_15_URL})
            on(u, In.NONE, Out.PLAIN, r -> page("Privacy", "<p>" + seed.get("privacy").getAsString() + "</p>"));
    }

    // ---------------------------------------------------------------- endpoints

    JsonObject backupDomain(Req r) {
        JsonObject d = new JsonObject();
        d.addProperty("domain", r.base);
        d.add("backupDomains", seed.getAsJsonArray("backupDomains"));
        return d;
    }

    JsonObject serviceDomains(Req r) {
        JsonObject d = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(r.base);
        d.add("domains", list);
        return d;
    }

    JsonObject event(Req r, String kind) {
        JsonObject e = r.p.deepCopy();
        e.addProperty("_kind", kind);
        e.addProperty("_time", System.currentTimeMillis());
        events.add(e);
        JsonObject d = new JsonObject();
        d.addProperty("count", events.size());
        return d;
    }

    JsonObject adMedia(Req r) {
        String key = r.str("adPlat") + ":" + r.str("adId");
        if (key.length() < 3) throw new IllegalArgumentException("no adPlat/adId");
        adMedia.put(key, r.p);
        JsonObject d = new JsonObject();
        d.addProperty("count", adMedia.size());
        return d;
    }

    /**
     * The ad config of an app build (pkg, vc, ch): the seeded switches, blacklist and button style, and the
     * factory rows meant for its channel ("ch", none: all) from its version ("minVc") on.
     */
    JsonObject adConfig(Req r) {
        if (r.str("pkg").isEmpty()) throw new IllegalArgumentException("no pkg");
        JsonObject c = seed.getAsJsonObject("adConfig").deepCopy();
        JsonArray rows = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("factory")) {
            JsonObject row = e.getAsJsonObject();
            boolean channel = !row.has("ch") || row.remove("ch").getAsString().equals(r.str("ch"));
            boolean version = !row.has("minVc") || row.remove("minVc").getAsLong() <= num(r.p, "vc");
            if (channel && version) rows.add(row);
        }
        c.add("factory", rows);
        return c;
    }

    /** The device's push-channel registration, kept by Android id. */
    JsonObject pushId(Req r) {
        if (r.str("pushId").isEmpty() || r.str("aid").isEmpty()) throw new IllegalArgumentException("no pushId/aid");
        pushIds.put(r.str("aid"), r.p);
        return null;
    }

    /** The app config: the seeded values plus the user's VIP state (true once one of the user's orders is paid). */
    JsonObject config(Req r) {
        JsonObject c = seed.getAsJsonObject("config").deepCopy();
        JsonObject u = r.user();
        boolean vip = false;
        for (JsonObject o : orders.values())
            vip |= u != null && o.get("user").getAsString().equals(u.get("key").getAsString()) && o.get("status").getAsString().equals("PAID");
        c.addProperty("vip", vip);
        return c;
    }

    /** AB config of an app id: a branch assigned per device (aid, else appId) for the run. */
    JsonObject abConfig(Req r) {
        if (r.str("appId").isEmpty()) throw new IllegalArgumentException("no appId");
        JsonArray branches = seed.getAsJsonArray("abBranches");
        String who = r.str("aid").isEmpty() ? r.str("appId") : r.str("aid");
        JsonObject c = new JsonObject();
        c.addProperty("appId", r.str("appId"));
        c.addProperty("branch", branches.get(Math.floorMod(who.hashCode(), branches.size())).getAsString());
        return c;
    }

    static final long DAY = 24 * 3600_000L;

    /** The user's tickets: each user gets the seeded tickets when first asking, valid from then on (validDays 0: ended). */
    Object tickets(Req r) {
        JsonObject u = r.user();
        if (u == null) return Reply.status(400);
        long now = System.currentTimeMillis();
        if (!u.has("tickets")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("tickets")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("ticketId", "T" + nextId++);
                t.addProperty("ticketStartTime", now);
                t.addProperty("ticketEndTime", now + t.remove("validDays").getAsLong() * DAY);
                t.addProperty("rid", num(u, "key"));
                list.add(t);
            }
            u.add("tickets", list);
        }
        JsonObject d = new JsonObject();
        d.addProperty("activityDueTime", u.get("since").getAsLong() + seed.get("activityDays").getAsLong() * DAY);
        d.addProperty("activityUrl", r.base + "h5/activity");
        d.addProperty("serverCurrentTime", now);
        JsonArray open = new JsonArray(); // a claimed free ticket is used up
        for (JsonElement e : u.getAsJsonArray("tickets")) if (!e.getAsJsonObject().has("claimed")) open.add(e);
        d.add("tickets", open);
        return d;
    }

    /** Issues a code for an email or phone number: success 1 + code, 2 = one was sent in the last minute,
     *  3 + msg = (with check) the address is bound to another user. */
    JsonObject code(Req r, String addr, boolean check) {
        JsonObject o = new JsonObject();
        JsonObject u = r.user();
        long now = System.currentTimeMillis();
        String owner = bound.get(addr);
        String[] last = codes.get(addr);
        if (addr.isEmpty() || u == null) {
            o.addProperty("success", 0);
        } else if (check && owner != null && !owner.equals(u.get("key").getAsString())) {
            o.addProperty("success", 3);
            o.addProperty("msg", "This address is already bound to another account");
        } else if (last != null && now - Long.parseLong(last[1]) < 60_000) {
            o.addProperty("success", 2);
        } else {
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(addr, new String[]{code, String.valueOf(now)});
            o.addProperty("success", 1);
            o.addProperty("code", code);
        }
        return o;
    }

    /** Binds (or with empty data unbinds) the user's "email"/"phone": code 1 done, 2 + msg taken by another
     *  user, 0 the request's code is not the one issued in the last 30 minutes to that address (to the bound
     *  address when unbinding). */
    JsonObject bind(Req r, String kind, String data) {
        JsonObject o = new JsonObject();
        JsonObject u = r.user();
        String addr = data.isEmpty() && u != null && u.has(kind) ? u.get(kind).getAsString() : data;
        String[] issued = codes.get(addr);
        String owner = bound.get(data);
        int code;
        if (u == null || !(kind.equals("email") || kind.equals("phone"))) {
            code = 0;
        } else if (owner != null && !owner.equals(u.get("key").getAsString())) {
            code = 2;
            o.addProperty("msg", "This address is already bound to another account");
        } else if (!addr.isEmpty() && (issued == null || !issued[0].equals(r.str("code"))
                || System.currentTimeMillis() - Long.parseLong(issued[1]) > 1800_000)) {
            code = 0;
        } else {
            if (u.has(kind)) bound.remove(u.remove(kind).getAsString());
            if (!data.isEmpty()) {
                bound.put(data, u.get("key").getAsString());
                u.addProperty(kind, data);
            }
            codes.remove(addr);
            code = 1;
        }
        o.addProperty("code", code);
        return o;
    }

    /** Claims the user's free trial ticket: code 1 claimed, 2 claimed before, 0 + msg no such ticket. */
    JsonObject claimTicket(Req r) {
        JsonObject o = new JsonObject();
        JsonObject u = r.user();
        JsonObject ticket = null;
        if (u != null && u.has("tickets"))
            for (JsonElement e : u.getAsJsonArray("tickets"))
                if (e.getAsJsonObject().get("ticketId").getAsString().equals(r.str("ticketId"))) ticket = e.getAsJsonObject();
        if (ticket == null || ticket.get("experienceDays").getAsInt() <= 0) {
            o.addProperty("code", 0);
            o.addProperty("msg", "No free ticket " + r.str("ticketId"));
        } else if (ticket.has("claimed")) {
            o.addProperty("code", 2);
            o.addProperty("msg", "Ticket " + ticket.get("ticketId").getAsString() + " was claimed before");
        } else {
            ticket.addProperty("claimed", System.currentTimeMillis());
            o.addProperty("code", 1);
        }
        return o;
    }

    /** Changes the user's phone to one the server sent a code to: success 1 done, 3 + msg wrong code or taken. */
    JsonObject changePhone(Req r) {
        String phone = r.str("phone");
        String[] issued = codes.get(phone);
        JsonObject o = new JsonObject();
        if (issued == null || !issued[0].equals(r.str("code"))) {
            o.addProperty("success", 3);
            o.addProperty("msg", "Wrong or expired code");
            return o;
        }
        JsonObject b = bind(r, "phone", phone);
        int code = b.get("code").getAsInt();
        o.addProperty("success", code == 2 ? 3 : code);
        if (b.has("msg")) o.add("msg", b.get("msg"));
        return o;
    }

    /** The lazy-sign H5 page: its button hands the sign URL to the app (JS bridge "android"), which signs in. */
    Reply lazySignPage(Req r) {
        return page("Daily sign-in", "<button onclick=\"android.toLoginUI('" + r.base + pathOf(CommonData.LAZY_SIGN_SIGN_URL)
                + "?token=', 'sign')\">Sign in</button>");
    }

    JsonObject lazySignToken(Req r) {
        JsonObject u = r.user();
        if (u == null || !"token".equals(r.str("functions"))) return env(0, null);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        return env(1, d);
    }

    /** The sign-in H5 page opened with a token: signs the token's user in for today. */
    Reply signPage(Req r) {
        JsonObject u = tokens.get(r.str("token"));
        if (u == null) return page("Sign in", "<p>Not signed in: unknown token.</p>");
        String today = String.valueOf(System.currentTimeMillis() / DAY);
        JsonArray days = u.has("signDays") ? u.getAsJsonArray("signDays") : new JsonArray();
        if (!days.contains(new com.google.gson.JsonPrimitive(today))) days.add(today);
        u.add("signDays", days);
        return page("Sign in", "<p>User " + u.get("key").getAsString() + " signed in today; days signed: " + days.size() + "</p>");
    }

    /** The activity orders the user is offered: ActivityOrder fields of the seeded offers marked "activity". */
    JsonObject activityOrders() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("activity").getAsBoolean()) continue;
            JsonObject order = new JsonObject();
            for (String k : new String[]{"payFlag", "orderType", "orderContent", "currentPrice"}) order.add(k, o.get(k));
            list.add(order);
        }
        JsonObject d = new JsonObject();
        d.add("activityOrder", list);
        return d;
    }

    Reply offersPage(boolean all) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (all || o.get("activity").getAsBoolean())
                b.append("<li>").append(o.get("orderContent").getAsString()).append(": ").append(o.get("currentPrice").getAsString()).append("</li>");
        }
        return page("Offers", b.append("</ul>").toString());
    }

    JsonObject offer(String id) {
        for (JsonElement e : seed.getAsJsonArray("offers"))
            if (e.getAsJsonObject().get("payFlag").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** A new UNPAID order for the offer, kept for the run. */
    JsonObject newOrder(Req r, JsonObject offer, String kind) {
        JsonObject o = new JsonObject();
        o.addProperty("out_trade_no", "WFX" + System.currentTimeMillis() + nextId++);
        o.addProperty("orderId", offer.get("payFlag").getAsString());
        o.addProperty("amount", offer.get("currentPrice").getAsString());
        o.addProperty("subject", offer.get("orderContent").getAsString());
        o.addProperty("kind", kind);
        o.addProperty("user", r.user() == null ? "" : r.user().get("key").getAsString());
        o.addProperty("status", "UNPAID");
        orders.put(o.get("out_trade_no").getAsString(), o);
        return o;
    }

    JsonObject cyclePay(Req r) {
        JsonObject offer = offer(r.str("orderId"));
        if (offer == null || r.user() == null) return env(0, null);
        JsonObject o = newOrder(r, offer, "cycle");
        String agreement = "AGR" + o.get("out_trade_no").getAsString();
        o.addProperty("external_agreement_no", agreement);
        JsonObject d = new JsonObject();
        d.addProperty("param", "out_trade_no=" + o.get("out_trade_no").getAsString() + "&external_agreement_no=" + agreement
                + "&total_amount=" + o.get("amount").getAsString() + "&subject=" + o.get("orderId").getAsString());
        d.addProperty("out_trade_no", o.get("out_trade_no").getAsString());
        d.addProperty("external_agreement_no", agreement);
        return env(1, d);
    }

    /** ResponseData<String> whose data is the encrypted PayConfig {payInfo: {clickUrl}} of a new order. */
    JsonObject createPayOrder(Req r) {
        JsonObject offer = offer(r.str("goodsId"));
        if (offer == null || r.user() == null) return env(0, null);
        JsonObject o = newOrder(r, offer, "payType" + r.str("payType"));
        JsonObject info = new JsonObject();
        info.addProperty("clickUrl", r.base + "h5/pay?out_trade_no=" + o.get("out_trade_no").getAsString());
        info.addProperty("outTradeNo", o.get("out_trade_no").getAsString());
        JsonObject config = new JsonObject();
        config.add("payInfo", info);
        return env(1, RequestCipher.encrypt(GSON.toJson(config)));
    }

    Reply payPage(Req r) {
        JsonObject o = orders.get(r.str("out_trade_no"));
        if (o == null) return Reply.status(404);
        return page("Order", "<p>" + o.get("subject").getAsString() + ": " + o.get("amount").getAsString()
                + "</p><p>Order " + o.get("out_trade_no").getAsString() + " is " + o.get("status").getAsString() + "</p>");
    }

    /** The user's discount from the seed, counting down from the user's first ask; data null once over. */
    JsonObject discount(Req r) {
        JsonObject u = r.user();
        if (u == null) return env(1, null);
        long now = System.currentTimeMillis();
        if (!u.has("discountFrom")) u.addProperty("discountFrom", now);
        JsonObject d = seed.getAsJsonObject("discount").deepCopy();
        long left = (u.get("discountFrom").getAsLong() + d.remove("countdownSeconds").getAsLong() * 1000 - now) / 1000;
        if (left <= 0) return env(1, null);
        d.addProperty("status", 0);
        d.addProperty("state", 1);
        d.addProperty("countdown", left);
        if (!r.str("abtestLayer").isEmpty()) d.addProperty("group", r.str("abtestLayer"));
        return env(1, d);
    }

    /** The cheapest VIP price per day among the offers. */
    JsonObject vipDailyPrice(Req r) {
        JsonObject best = null;
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (best == null || perDay(o) < perDay(best)) best = o;
        }
        if (best == null) return env(0, null);
        JsonObject d = new JsonObject();
        d.addProperty("dailyPrice", String.format(java.util.Locale.ENGLISH, "%.2f", perDay(best)));
        d.addProperty("planPrice", best.get("currentPrice").getAsString());
        d.addProperty("planDays", best.get("days").getAsInt());
        return env(1, d);
    }

    static double perDay(JsonObject offer) {
        return Double.parseDouble(offer.get("currentPrice").getAsString()) / offer.get("days").getAsInt();
    }

    static long num(JsonObject o, String k) {
        try {
            return o.get(k).getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>");
    }

    /** An update package: its bytes name the file, so each path has its own md5. */
    Reply apk(String path) {
        return new Reply(200, "application/vnd.android.package-archive", ("update package " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Solid PNG for the image paths the seed lists under "images": {path: ["#rrggbb", width, height]}. */
    Reply image(String path) {
        JsonArray spec = seed.getAsJsonObject("images").getAsJsonArray(path);
        if (spec == null) return Reply.status(404);
        return new Reply(200, "image/png", png(spec.get(1).getAsInt(), spec.get(2).getAsInt(),
                Integer.parseInt(spec.get(0).getAsString().substring(1), 16)));
    }

    // ---------------------------------------------------------------- plumbing

    public interface Handler extends Function<Req, Object> {}

    void on(String url, In in, Out out, Handler h) {
        routes.put(pathOf(url), new Object[]{in, out, h});
    }

    static String pathOf(String url) {
        String p = url.contains("://") ? URI.create(url).getPath() : url.split("\\?")[0];
        while (p.startsWith("/")) p = p.substring(1);
        return p;
    }

    public static JsonObject env(int code, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    public final class Req {
        public final String path, method, base;
        public final JsonObject p = new JsonObject();

        Req(HttpExchange ex, String path) {
            this.path = path;
            this.method = ex.getRequestMethod();
            this.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        }

        public String str(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The caller's user by its id: the rid (USERINFO USER_ID), which the app also sends as uid or userId;
         *  "0" or none is nobody. Met for the first time, the user is made. */
        public JsonObject user() {
            String id = "";
            for (String k : new String[]{"rid", "uid", "userId"})
                if (id.isEmpty() && !str(k).equals("0")) id = str(k);
            if (id.isEmpty()) return null;
            JsonObject u = users.get(id);
            if (u == null) {
                u = new JsonObject();
                u.addProperty("key", id);
                u.addProperty("since", System.currentTimeMillis());
                users.put(id, u);
            }
            return u;
        }
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    BackendServer(int port, Path seedFile) throws IOException {
        seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port) with the seed file beside this class. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port, Paths.get(SEED));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = new BackendServer(port, Paths.get(args.length > 1 ? args[1] : SEED));
        s.http.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + s.port() + "/ (" + s.routes.size() + " endpoints)");
    }

    void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String path = pathOf(ex.getRequestURI().getRawPath());
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            Object[] route = routes.get(path);
            if (route == null) {
                synchronized (this) {
                    reply = path.startsWith("app_img/") ? image(path) : path.startsWith("app_apk/") ? apk(path) : Reply.status(404);
                }
            } else {
                Req r = new Req(ex, path);
                read(r, (In) route[0], new String(raw, StandardCharsets.UTF_8).trim(), ex.getRequestURI().getRawQuery());
                Object out;
                synchronized (this) {
                    out = ((Handler) route[2]).apply(r);
                }
                reply = out instanceof Reply ? (Reply) out : write(out, (Out) route[1]);
            }
        } catch (Exception e) {
            System.err.println("backend stand-in: " + path + ": " + e);
            reply = Reply.status(400);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    static void read(Req r, In in, String body, String query) {
        if (body.startsWith("\"")) body = GSON.fromJson(body, String.class); // a String @Body sent through Gson
        if (in == In.FORM) form(r.p, body);
        else if (!body.isEmpty() && in != In.NONE) {
            String text = in == In.CIPHER ? RequestCipher.decrypt(body, CommonData.AESKey)
                    : in == In.B64 ? new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8) : body;
            if (text == null || text.isEmpty()) throw new IllegalArgumentException("body does not decrypt");
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) r.p.add(e.getKey(), e.getValue());
        }
        if (query != null) form(r.p, query);
    }

    static void form(JsonObject into, String s) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            if (!into.has(k)) into.addProperty(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static Reply write(Object out, Out how) {
        String text = out instanceof String ? (String) out : GSON.toJson(out instanceof JsonElement ? out : GSON.toJsonTree(out));
        if (how == Out.CIPHER) text = RequestCipher.encrypt(text);
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        png.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.write(t);
        png.write(data);
        long c = crc.getValue();
        png.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
