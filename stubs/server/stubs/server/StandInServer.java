/*
 * Answers the app's HTTP calls from one loopback HttpServer. Its single handler logs each request
 * and serves picture and file paths directly. Any other path goes to route, which runs under the
 * server's lock, so each request reads or changes the in-memory state alone. Answers are built
 * fresh on every call by statusJson, commentJson and userJson. Counts such as comments or reposts
 * are found by scanning the lists, not stored. Sign-in hands out gsid sessions and access tokens
 * as generated strings, and currentUid maps a gsid back to a user. Nothing is written back to the
 * data file, so each new server starts from it again.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for every server the app calls (content, sign-in and ads), on 127.0.0.1 at a free port.
 * It is not the real service: the content part keeps users, statuses, comments, likes, follows and
 * super-topics in memory, starting from stubs/server/data.json, and answers from that state in the
 * fields the app's parsers read; sign-in and ads are plain stand-ins that let the app's code run.
 * The app reaches it through its own debug-host setting (see {@link #debugHosts()}).
 */
public class StandInServer {

    /** Every host the code names; each is pointed at this server. */
    public static final String[] HOSTS = {"api.example", "cards.example", "feed.example", "feed-api.example",
            "fan-community.example", "community.example", "chaohua.weibo.cn", "api.weibo.cn", "api.weibo.com",
            "api.service.example", "app.example", "api.app.example", "push.example", "upload.example",
            "dp2.im.example", "forum.example", "gateway.example", "sdkapp.mobile.sina.cn", "sdkclick.mobile.sina.cn",
            "sdkapp.uve.weibo.com", "open.weibo.cn", "login.example", "security.example", "emotion-cdn.example"};

    private static final int OK = 100000;
    /** The fill-info screen, as the app itself opens it (its component; the router has no path for it). */
    private static final String FILL_INFO = "intent:#Intent;component=com.sina.weibochaohua/.account.NewFillUserInfoActivity;end";
    private final Gson gson = new Gson();
    /**
     * Shared counter behind every new id, gsid, token, captcha and upload name. It only increases,
     * so no two generated values repeat within one server.
     */
    private final AtomicLong ids = new AtomicLong(9000);
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> topics = new LinkedHashMap<>();
    /** newest first */
    private final List<JsonObject> statuses = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    /**
     * Maps gsid to user id. Entries are never removed, so every gsid handed out stays valid until
     * the server stops.
     */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /**
     * Maps phone to pending code. verifyCode removes the entry once the code is used, so a code
     * works once.
     */
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    /**
     * Holds uploaded bytes under three kinds of name: the file token (growing chunk by chunk), the
     * pic id given at the last chunk, and the avatar name. handle serves the last two under /img/.
     */
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** OAuth access tokens handed out at sign-in, by token: the user they stand for */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private JsonObject configs;
    private JsonArray ads;
    private JsonObject emotions;
    private JsonArray resources;
    private JsonArray countries;
    /** the files served as they are (emotion packages, dynamic resources), beside the data file */
    private final File files;
    private HttpServer server;

    public StandInServer() throws IOException {
        this(new File(System.getProperty("standin.data", "stubs/server/data.json")));
    }

    public StandInServer(File data) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "id"), u);
        }
        for (JsonElement e : root.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            topics.put(s(t, "id"), t);
        }
        for (JsonElement e : root.getAsJsonArray("statuses")) {
            JsonObject st = e.getAsJsonObject();
            // Seeded statuses get times one minute apart, counting back from now in file order.
            // The first status in the file is therefore the newest, matching the newest-first
            // list.
            st.addProperty("created", System.currentTimeMillis() - 60000L * (statuses.size() + 1));
            statuses.add(st);
        }
        for (JsonElement e : root.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }
        configs = root.getAsJsonObject("configs");
        ads = root.getAsJsonArray("ads");
        emotions = root.getAsJsonObject("emotions");
        resources = root.getAsJsonArray("resources");
        countries = root.getAsJsonArray("countries");
        files = new File(data.getAbsoluteFile().getParentFile(), "files");
    }

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** The value of the app's `common_http_debug_hosts` setting that sends every named host here. */
    public String debugHosts() {
        JsonArray list = new JsonArray();
        for (String host : HOSTS) {
            JsonObject entry = new JsonObject();
            entry.addProperty("key", host);
            JsonObject h = new JsonObject();
            h.addProperty("uri", base());
            entry.add("host", h);
            list.add(entry);
        }
        return list.toString();
    }

    /** Paths of the requests received, with their parameters, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized List<JsonObject> statuses() {
        return new ArrayList<>(statuses);
    }

    public synchronized List<JsonObject> comments() {
        return new ArrayList<>(comments);
    }

    public synchronized JsonObject user(String uid) {
        return users.get(uid);
    }

    public synchronized JsonObject topic(String id) {
        return topics.get(id);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            requests.add(path + " " + p);
            // /img/<name>.png serves the uploaded picture kept under that name if there is one,
            // else a generated PNG. So the pic id an upload returns resolves to the uploaded
            // bytes.
            if (path.startsWith("/img/")) {
                byte[] uploaded;
                synchronized (this) {
                    uploaded = uploads.get(path.substring(5).replace(".png", ""));
                }
                send(ex, 200, uploaded != null ? "image/jpeg" : "image/png", uploaded != null ? uploaded : png(path));
                return;
            }
            File file = new File(files, path);
            // The canonical-path check stops a path such as /../data.json from reaching outside
            // the files folder. Only regular files under that folder are served, always typed as
            // zip.
            if (file.isFile() && file.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator)) {
                send(ex, 200, "application/zip", Files.readAllBytes(file.toPath()));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(path, p, ex);
            }
            byte[] body = (answer instanceof JsonElement ? answer.toString() : String.valueOf(answer)).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json; charset=utf-8", body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p, HttpExchange ex) {
        // uid is null when the request carries no known gsid; most handlers then answer with a
        // log-in error.
        String uid = currentUid(p, ex);
        switch (path) {
            // ---- start, configs, misc
            case "/push/active":
                return configs;
            case "/remind/active":
                return obj("toast", "", "acversion", p.getOrDefault("acversion", "1"));
            case "/2/expression/get":
                return emotionPackages();
            case "/getkylinngwresource":
                return obj("resources", dynamicResources());
            case "/task/checkcode":
                return obj("type", "inviteTips", "data", obj("type", "invite", "title", "Invite", "content", "Code " + p.get("invite_code"), "scheme", "", "icon_url", base() + "/img/invite.png").toString());
            case "/topic/recommend":
                return obj("info", topicList(uid).toString());
            case "/2/captcha/get":
                return obj("pic", base() + "/img/captcha.png", "q", "Type the code", "code", "", "cpt", "cpt" + ids.incrementAndGet(), "entry", "login", "title", "Captcha");
            case "/operation/push/bind":
            case "/operation/push/rebind":
            case "/operation/push/unbind":
                return obj("code", String.valueOf(OK));
            case "/2/push/register":
                return obj("result", 1, "data", obj("gdid", "gdid-" + ids.incrementAndGet()));
            case "/2/client/get_grayfeature":
                return obj("feed_autoplay", "1", "composer_new", uid == null ? "0" : "1");
            // ---- timeline and topics
            case "/home/timeline":
                return timeline(uid, p);
            case "/home/topic":
                return obj("info", topicList(uid));
            // ---- card lists
            case "/cardlist/discovery":
            case "/cardlist/basic":
            case "/cardlist/main":
            case "/cardlist/search":
            case "/cardlist":
            case "/userinfo":
                return cardList(path, uid, p);
            case "/operation/follow":
                return follow(uid, p.get("obj_id"));
            case "/operation/checkin":
                return checkIn(uid, p.get("obj_id"));
            // ---- statuses
            case "/status/show":
                return statusJson(findStatus(p.get("id")), uid);
            case "/status/extend":
                return extend(findStatus(p.get("id")), uid);
            case "/status/longtextshow": {
                JsonObject st = findStatus(p.get("id"));
                return obj("longtexts", obj("mid", p.get("id"), "content", st == null ? "" : s(st, "text"), "invalid", st == null ? 1 : 0));
            }
            case "/operation/statuses/post":
                return post(uid, p);
            case "/operation/statuses/comment":
            case "/operation/statuses/replycomment":
                return comment(uid, p, path.endsWith("replycomment"));
            case "/operation/statuses/repost":
                return repost(uid, p);
            case "/operation/statuses/like":
            case "/2/like/set_like":
                // The paired paths name the status with different parameters. Each case reads one
                // name first and falls back to the other, so whichever is sent is used.
                return like(uid, p.getOrDefault("id", p.get("object_id")), true);
            case "/operation/statuses/destroylike":
            case "/2/like/cancel_like":
                return like(uid, p.getOrDefault("id", p.get("object_id")), false);
            case "/operation/statuses/likecomment":
            case "/2/like/update":
                return likeComment(uid, p.getOrDefault("object_id", p.get("id")), true);
            case "/operation/statuses/destroylikecomment":
            case "/2/like/destroy":
                return likeComment(uid, p.getOrDefault("object_id", p.get("id")), false);
            case "/operation/statuses/destroy":
            case "/2/statuses/destroy":
                return destroyStatus(uid, p.get("id"));
            case "/operation/statuses/destroycomment":
            case "/2/comments/destroy":
                return destroyComment(uid, p.getOrDefault("cid", p.get("id")));
            case "/operation/statuses/hide":
            case "/operation/statuses/cancelhide":
            case "/operation/statuses/shield":
                // The last path segment picks the action. cancelhide takes the user off the
                // status's hidden list, while hide and shield both add the user, so shield acts
                // like hide here.
                return mark(uid, p.get("id"), path.substring(path.lastIndexOf('/') + 1));
            case "/operation/statuses/top":
            case "/operation/statuses/canceltop":
                return top(uid, p.get("id"), path.endsWith("/top"));
            case "/2/favorites/create":
            case "/2/favorites/destroy":
                return favorite(uid, p.getOrDefault("id", p.get("mid")), path.endsWith("create"));
            case "/operation/statuses/commentprivacy":
                return obj("code", String.valueOf(OK), "response", obj("allow_comment", uid != null, "relation", 0, "comment_privilege", 0, "pic_cmt_in", true));
            case "/comment/list":
                return commentList(uid, p);
            case "/repost/timeline":
            case "/status/repost/timeline":
                return repostList(p.get("id"));
            case "/like/showlist":
                return likeList(p.get("id"));
            // ---- pictures
            case "/operation/statuses/postimage":
            case "/operation/statuses/postvideo":
                return obj("address", obj("init_url", base() + "/upload/init", "upload_url", base() + "/upload/send", "check_url", base() + "/upload/check", "merge_url", base() + "/upload/merge", "bypass", "standin"));
            case "/upload/init":
                return obj("fileToken", "ft" + ids.incrementAndGet(), "urlTag", "tag", "upload_url", base() + "/upload/send", "length", 500, "threads", 1);
            case "/upload/send":
                return uploadChunk(p, ex);
            // ---- friendships and search
            case "/2/friendships/create":
            case "/2/friendships/destroy":
                return friendship(uid, p, path.endsWith("create"));
            case "/suggest/topic":
            case "/search/topic":
                return topicSearch(p.get("keyword"), false);
            case "/suggest/supertopic":
            case "/search/supertopic":
                return topicSearch(p.get("keyword"), true);
            case "/suggest/contact":
            case "/search/contact":
                return contactSearch(uid, p.get("keyword"));
            // ---- sign-in (plain stand-in)
            case "/2/account/login":
                return login(p);
            case "/2/guest/login":
            case "/2/account/guestlogin":
                return guestLogin();
            case "/2/register/sendcode":
            case "/2/account/login_sendcode":
            case "/2/account/bind_third_phone":
            case "/2/account/login_smsverify":
                // sendCode rejects an unregistered number only for login_sendcode; the other three
                // paths send a code to any number.
                return sendCode(p, path.equals("/2/account/login_sendcode"));
            case "/2/register/by_phone":
                return verifyCode(p, path.endsWith("by_phone"));
            case "/2/users/show": {
                JsonObject u = users.get(p.getOrDefault("uid", uid == null ? "" : uid));
                return u == null ? error(20003, "User not found") : userJson(u);
            }
            case "/2/users/update": {
                JsonObject u = uid == null ? null : users.get(uid);
                if (u == null) {
                    return error(-100, "Please log in");
                }
                for (String key : new String[]{"screen_name", "gender", "birthday"}) {
                    if (p.containsKey(key)) {
                        u.addProperty(key, p.get(key));
                    }
                }
                return userJson(u);
            }
            case "/2/account/mobile_get": {
                JsonObject u = byName(p.get("username"));
                return u == null ? error(-1008, "Unknown account") : obj("mobile", s(u, "phone"));
            }
            case "/2/register/areacode":
                return areaCodes();
            case "/2/account/recommend_interestusers":
                return recommendUsers(uid);
            case "/2/account/recommend_interestfollow":
                return interestFollow(uid, p.getOrDefault("data", "{}"));
            case "/2/account/avatar_upload":
                return avatarUpload(uid, ex);
            case "/oauth2/sso_authorize": {
                // the account is the one whose token the app sends, whichever session the request carries
                String owner = tokens.get(p.getOrDefault("access_token", ""));
                if (owner == null) {
                    return obj("error", "invalid_access_token", "error_code", 21332, "error_description", "Sign in again");
                }
                String token = token(owner);
                return obj("uid", owner, "access_token", token, "refresh_token", "r" + token, "expires_in", 86400, "remind_in", 86400,
                        "scope", arr(obj("name", "all", "desc", "Read your profile")), "app", obj("name", p.getOrDefault("client_id", "app"), "logo", base() + "/img/logo.png"));
            }
            case "/task/wxbind": {
                JsonObject u = uid == null ? null : users.get(uid);
                if (u == null || p.getOrDefault("code", "").isEmpty()) {
                    return obj("code", 0, "message", u == null ? "Please log in" : "No WeChat code");
                }
                u.addProperty("wechat", p.get("code"));
                return obj("code", 1, "message", "WeChat bound");
            }
            // ---- ads (plain stand-in)
            case "/interface/sdk/sdkad.php":
                return adList();
            case "/interface/sdk/sdkclick.php":
            case "/interface/sdk/actionad.php":
                return obj("ret_code", "1");
            case "/interface/sdk/adshow.php":
                return obj("ret_code", "1", "show", p.get("adid"));
            default:
                if (path.startsWith("/monitor/")) {
                    return obj("ret_code", "1");
                }
                System.err.println("stand-in server: no answer for " + path);
                return error(404, "Unknown path " + path);
        }
    }

    // ---------------------------------------------------------------- packages and resources

    /** The emotion packages to download, each a zip in the files beside the data; the app adds its default package. */
    private JsonObject emotionPackages() {
        JsonArray packages = new JsonArray();
        for (JsonElement e : emotions.getAsJsonArray("packages")) {
            JsonObject pack = e.getAsJsonObject();
            packages.add(obj("id", s(pack, "id"), "version", pack.get("version").getAsLong(), "download_url", "http://emotion-cdn.example/" + s(pack, "file")));
        }
        return obj("version", emotions.get("version").getAsLong(), "packages", packages);
    }

    /** The dynamic resources, with the length and MD5 of their files as the app checks them. */
    private JsonArray dynamicResources() {
        JsonArray out = new JsonArray();
        for (JsonElement e : resources) {
            // Each entry is copied, so the stored resource keeps its file field for later calls.
            // An entry whose file can't be read is left out of the answer.
            JsonObject r = e.getAsJsonObject().deepCopy();
            byte[] bytes;
            try {
                bytes = Files.readAllBytes(new File(files, s(r, "file")).toPath());
            } catch (IOException ex) {
                continue;
            }
            String name = new File(s(r, "file")).getName();
            r.remove("file");
            r.addProperty("resUrl", "https://dp2.im.example/" + s(e.getAsJsonObject(), "file"));
            r.addProperty("fileName", name);
            r.addProperty("fileLength", bytes.length);
            r.addProperty("md5", md5(bytes));
            r.addProperty("autoUnZip", name.endsWith(".zip"));
            r.addProperty("downloadPolicy", 0);
            out.add(r);
        }
        return out;
    }

    // ---------------------------------------------------------------- content

    private JsonObject timeline(String uid, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : statuses) {
            if (!st.has("deleted") && !isHidden(st, uid)) {
                list.add(st);
            }
        }
        int start = 0;
        String since = p.get("since_id");
        // Only load_type 2 with a since_id continues a list; anything else starts at the newest
        // visible status. Example: with 25 visible statuses and since_id naming the 10th, start is
        // 10. The answer holds the 11th to 20th, and since_id becomes the 20th's id.
        boolean more = "2".equals(p.get("load_type")) && since != null && !since.isEmpty();
        if (more) {
            for (int i = 0; i < list.size(); i++) {
                if (s(list.get(i), "id").equals(since)) {
                    start = i + 1;
                }
            }
        }
        JsonArray out = new JsonArray();
        // past the last page the cursor stays where the data ends
        String last = more ? since : "";
        for (int i = start; i < Math.min(list.size(), start + 10); i++) {
            out.add(statusJson(list.get(i), uid));
            last = s(list.get(i), "id");
        }
        return obj("id", "home", "title", "Home", "since_id", last, "info", topicList(uid), "statuses", out);
    }

    private JsonObject topicList(String uid) {
        JsonArray items = new JsonArray();
        for (JsonObject t : topics.values()) {
            if (uid == null || contains(t.getAsJsonArray("followers"), uid)) {
                items.add(topicItem(t, uid != null));
            }
        }
        return obj("title", "My super topics", "count", items.size(), "arrow_text", items.size(),
                "scheme", "weibo://lightning/channel?channelType=page_channels&containerid=100803_-_followtopics", "topic_list", items);
    }

    private JsonObject topicItem(JsonObject t, boolean followed) {
        return obj("containerid", s(t, "id"), "title", s(t, "title"), "name", s(t, "title"), "desc", s(t, "desc"),
                "pic", base() + "/img/" + s(t, "id") + ".png", "image_url", base() + "/img/" + s(t, "id") + ".png",
                "scheme", topicScheme(t), "topic_scheme", topicScheme(t),
                "button", obj("btn_type", 1, "biz_params", obj("biz_type", "st_follow", "obj_id", s(t, "id")),
                        "act", obj("type", "request", "path", "operation/follow", "params", obj("obj_id", s(t, "id"))),
                        "state", obj("btn_state", followed ? 1 : 0, "btn_style", 0, "title", followed ? "Following" : "Join")));
    }

    /** The super topic whose page has the id: its own, or "100808" and the MD5 of its title, as the app builds from a text. */
    private JsonObject topicPage(String id) {
        for (JsonObject t : topics.values()) {
            // Example: a topic titled Cats matches its own id, or 100808 followed by sign("Cats"),
            // the hex MD5 of its UTF-8 title.
            if (s(t, "id").equals(id) || ("100808" + sign(s(t, "title"))).equals(id)) {
                return t;
            }
        }
        return null;
    }

    private String topicScheme(JsonObject t) {
        return "weibo://lightning/channel?channelType=page_channels&containerid=" + s(t, "id");
    }

    private JsonObject cardList(String path, String uid, Map<String, String> p) {
        String containerid = p.getOrDefault("containerid", "");
        JsonArray cards = new JsonArray();
        JsonObject info = obj("containerid", containerid, "page_size", 10);
        // Only the part before the first underscore picks the topic. So id_-_hot opens that topic,
        // and the hot filter is read from the rest further on.
        JsonObject topic = topicPage(containerid.split("_")[0]);
        boolean withCards = !"1".equals(p.get("only_head"));
        if (topic != null) {
            // a super-topic page: header and channels, then its statuses through the chosen filter
            boolean followed = uid != null && contains(topic.getAsJsonArray("followers"), uid);
            info.addProperty("title_top", s(topic, "title"));
            info.addProperty("followed", followed ? 1 : 0);
            info.addProperty("post_scheme", "wbchaohua://composer?composer_launcher_type=0&blog_id=" + s(topic, "id"));
            info.addProperty("obj_id", s(topic, "id"));
            JsonArray channels = arr(obj("id", "feed", "name", "Posts", "containerid", s(topic, "id") + "_-_feed", "apipath", "/cardlist/basic", "default_add", 1, "must_show", 1),
                    obj("id", "hot", "name", "Hot", "containerid", s(topic, "id") + "_-_hot", "apipath", "/cardlist/basic", "default_add", 1, "must_show", 1));
            JsonObject head = obj("head_type", 1, "head_data", obj("title", s(topic, "title"), "is_follow", followed ? 1 : 0,
                    "portrait", base() + "/img/" + s(topic, "id") + ".png", "cover_url", base() + "/img/cover.png",
                    "mid_text", s(topic, "desc"), "down_text", topic.getAsJsonArray("followers").size() + " followers",
                    "level", obj("title", "Lv" + topic.get("level").getAsInt(), "percent", 50, "scheme", ""),
                    "button", uid == null ? null : topicButton(topic, uid, true)));
            info.add("cardlist_header", obj("cards", arr(obj("head_type", 0, "title_top", s(topic, "title"), "channel_list", channels), head)));
            String filter = containerid.contains("_-_") ? containerid.substring(containerid.indexOf("_-_") + 3) : "feed";
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : withCards ? statuses : new ArrayList<JsonObject>()) {
                // pics keeps the topic's statuses with at least one picture and video keeps those
                // with a video. feed, hot and any other filter keep all of them.
                if (s(topic, "id").equals(s(st, "topic")) && !st.has("deleted") && ("pics".equals(filter) ? st.getAsJsonArray("pics").size() > 0
                        : !"video".equals(filter) || st.has("video"))) {
                    list.add(st);
                }
            }
            if ("hot".equals(filter)) {
                // hot reorders by like count, most first; the other filters keep the newest-first
                // order.
                list.sort((a, b) -> count(b, "likes") - count(a, "likes"));
            }
            if (withCards) {
                JsonArray filters = new JsonArray();
                for (String[] f : new String[][]{{"feed", "Newest"}, {"hot", "Hot"}, {"pics", "Pictures"}, {"video", "Videos"}}) {
                    filters.add(obj("name", f[1], "containerid", s(topic, "id") + "_-_" + f[0], "selected", f[0].equals(filter) ? 1 : 0));
                }
                cards.add(obj("card_type", 1005, "itemid", "filter", "filters", filters));
            }
            for (JsonObject st : list) {
                // a timeline entry: the poster's avatar and name, the time, then the status
                JsonObject mblog = statusJson(st, uid);
                JsonObject poster = mblog.getAsJsonObject("user");
                cards.add(obj("card_type", 1009, "itemid", s(st, "id"), "scheme", "wbchaohua://detail?mblogid=" + s(st, "id"), "mblog", mblog,
                        "avatar_url", s(poster, "profile_image_url"), "title", s(poster, "screen_name"),
                        "time_text", new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(st.get("created").getAsLong()))));
            }
        } else if (path.equals("/userinfo")) {
            // nick looks the user up through byName (name, screen name, phone or id). Otherwise
            // the lookup uses user_domain, then uid, then the caller.
            JsonObject u = p.containsKey("nick") ? byName(p.get("nick")) : users.get(p.getOrDefault("user_domain", p.getOrDefault("uid", uid == null ? "" : uid)));
            if (u == null) {
                return error(-100, "User not found");
            }
            info.addProperty("title_top", s(u, "screen_name"));
            info.add("user", userJson(u));
            // the header the profile's bar reads: the user, and for another's profile the follow button
            JsonObject shown = userJson(u);
            shown.addProperty("name", s(u, "screen_name"));
            JsonObject headData = obj("data_type", 2, "cover_url", base() + "/img/cover.png", "userInfo", shown);
            JsonObject header = obj("cards", arr(obj("head_type", 1, "head_data", headData)));
            if (uid != null && !uid.equals(s(u, "id"))) {
                boolean following = contains(u.getAsJsonArray("fans"), uid);
                JsonObject follow = userFollowButton(s(u, "id"), following);
                headData.add("atten_button", follow);
                header.add("nav_buttons", arr(follow));
            }
            info.add("cardlist_header", header);
            cards.add(obj("card_type", 1010, "itemid", s(u, "id"), "online", 1, "desc", s(u, "description"), "user", userJson(u)));
            for (JsonObject st : statuses) {
                if (s(u, "id").equals(s(st, "user")) && !st.has("deleted")) {
                    cards.add(obj("card_type", 1007, "itemid", s(st, "id"), "scheme", "wbchaohua://detail?mblogid=" + s(st, "id"), "mblog", statusJson(st, uid)));
                }
            }
        } else if (path.equals("/cardlist/search") || p.containsKey("q")) {
            String q = p.getOrDefault("q", p.getOrDefault("params", "")).toLowerCase(Locale.ROOT);
            info.addProperty("title_top", "Search");
            for (JsonObject t : topics.values()) {
                if (!q.isEmpty() && s(t, "title").toLowerCase(Locale.ROOT).contains(q)) {
                    cards.add(topicCard(t, uid));
                }
            }
            for (JsonObject st : statuses) {
                if (!q.isEmpty() && s(st, "text").toLowerCase(Locale.ROOT).contains(q) && !st.has("deleted")) {
                    cards.add(obj("card_type", 1007, "itemid", s(st, "id"), "scheme", "wbchaohua://detail?mblogid=" + s(st, "id"), "mblog", statusJson(st, uid)));
                }
            }
        } else if (containerid.endsWith("_-_followtopics")) {
            // "My super topics": a page of the super topics the user follows
            JsonArray mine = new JsonArray();
            for (JsonObject t : topics.values()) {
                if (uid != null && contains(t.getAsJsonArray("followers"), uid)) {
                    mine.add(topicCard(t, uid));
                }
            }
            info.addProperty("title_top", "My super topics");
            JsonArray channels = arr(obj("id", "followtopics", "name", "Following", "containerid", containerid, "apipath", "/cardlist/basic", "default_add", 1, "must_show", 1));
            info.add("cardlist_header", obj("cards", arr(obj("head_type", 0, "title_top", "My super topics", "channel_list", channels),
                    obj("head_type", 1, "head_data", obj("title", "My super topics", "portrait", s(userJson(users.get(uid)), "avatar_large"),
                            "cover_url", base() + "/img/cover.png", "mid_text", mine.size() + " super topics")))));
            cards = withCards ? mine : cards;
        } else if (containerid.endsWith("_-_mine")) {
            JsonObject u = uid == null ? null : users.get(uid);
            info.addProperty("title_top", "Me");
            if (u != null) {
                cards.add(obj("card_type", 1010, "itemid", uid, "online", 1, "desc", s(u, "description"), "user", userJson(u),
                        "avatar_scheme", "wbchaohua://userinfo?user_domain=" + uid));
                // a path of the app's router (no scheme: its default routes)
                cards.add(obj("card_type", 1001, "itemid", "drafts", "desc", "Drafts", "scheme", "//draftbox", "unread_id", "draft"));
            }
            for (JsonObject t : topics.values()) {
                if (u != null && contains(t.getAsJsonArray("followers"), uid)) {
                    cards.add(topicCard(t, uid));
                }
            }
        } else {
            // discovery and any other list: every super-topic, then the newest statuses
            info.addProperty("title_top", "Discover");
            for (JsonObject t : topics.values()) {
                cards.add(topicCard(t, uid));
            }
            for (JsonObject st : statuses) {
                if (!st.has("deleted")) {
                    cards.add(obj("card_type", 1007, "itemid", s(st, "id"), "scheme", "wbchaohua://detail?mblogid=" + s(st, "id"), "mblog", statusJson(st, uid)));
                }
            }
        }
        // pages of 10: by page number, or after the card the since_id names; since_id "0" tells there is no more
        int start = (Math.max(1, parseInt(p.get("page"), 1)) - 1) * 10;
        String since = p.getOrDefault("since_id", "");
        for (int i = 0; i < cards.size() && !since.isEmpty(); i++) {
            if (since.equals(s(cards.get(i).getAsJsonObject(), "itemid"))) {
                start = i + 1;
            }
        }
        JsonArray pageCards = new JsonArray();
        for (int i = start; i < Math.min(cards.size(), start + 10); i++) {
            pageCards.add(cards.get(i));
        }
        int end = start + pageCards.size();
        info.addProperty("since_id", pageCards.size() > 0 && end < cards.size() ? s(cards.get(end - 1).getAsJsonObject(), "itemid") : "0");
        info.addProperty("total", cards.size());
        return obj("info", info, "cards", pageCards);
    }

    private JsonObject topicCard(JsonObject t, String uid) {
        return obj("card_type", 1003, "itemid", s(t, "id"), "scheme", topicScheme(t), "pic", base() + "/img/" + s(t, "id") + ".png",
                "title", s(t, "title"), "desc", s(t, "desc"), "button", uid == null ? null : topicButton(t, uid, false));
    }

    /** A super topic's button for the user: follow it, or once followed (on its page) check in; a done one is disabled. */
    private JsonObject topicButton(JsonObject t, String uid, boolean checkIn) {
        boolean followed = contains(t.getAsJsonArray("followers"), uid);
        if (checkIn && followed) {
            boolean done = contains(t.getAsJsonArray("checkins"), uid);
            return button("st_checkin", s(t, "id"), "/operation/checkin", "obj_id", done ? "Checked in" : "Check in", done ? 2 : 0);
        }
        return button("st_follow", s(t, "id"), "/operation/follow", "obj_id", followed ? "Following" : "Follow", followed ? 2 : 0);
    }

    /** A profile's button for another user: follow, or once followed unfollow. */
    private static JsonObject userFollowButton(String otherId, boolean following) {
        return button(following ? "user_unfollow" : "user_follow", otherId, following ? "/2/friendships/destroy" : "/2/friendships/create",
                "uid", following ? "Following" : "Follow", 0);
    }

    /** A button in the form the app's CommonButton reads: a request to the path with the object's id. */
    private static JsonObject button(String bizType, String objId, String path, String key, String title, int state) {
        return obj("btn_type", 0, "biz_params", obj("biz_type", bizType, "obj_id", objId),
                "act", obj("type", "request", "path", path, "params", obj(key, objId)),
                "state", obj("btn_state", state, "btn_style", 0, "title", title));
    }

    private JsonObject follow(String uid, String objId) {
        JsonObject t = topics.get(objId);
        if (uid == null) {
            return obj("result", false, "msg", "Please log in");
        }
        if (t == null) {
            return obj("result", false, "msg", "No such super topic");
        }
        if (!contains(t.getAsJsonArray("followers"), uid)) {
            t.getAsJsonArray("followers").add(uid);
        }
        return obj("result", true, "msg", "Followed", "button", topicButton(t, uid, false));
    }

    private JsonObject checkIn(String uid, String objId) {
        JsonObject t = topics.get(objId);
        if (uid == null || t == null || !contains(t.getAsJsonArray("followers"), uid)) {
            return obj("result", false, "msg", uid == null ? "Please log in" : t == null ? "No such super topic" : "Follow the super topic first");
        }
        // toggle removes the user and adds them back, so checking in twice still leaves one entry.
        toggle(t, "checkins", uid, true);
        return obj("result", true, "msg", "Checked in", "button", topicButton(t, uid, true));
    }

    private JsonObject post(String uid, Map<String, String> p) {
        if (uid == null) {
            return error(-100, "Please log in");
        }
        String text = p.getOrDefault("status", "");
        if (text.trim().isEmpty()) {
            return obj("code", 20001, "msg", "Empty text");
        }
        JsonObject st = obj("id", String.valueOf(ids.incrementAndGet()), "user", uid, "text", text, "topic", p.getOrDefault("topic_id", ""));
        JsonArray pics = new JsonArray();
        String picIds = p.getOrDefault("pic_id", "");
        // pic_id is a comma list such as pic9001,pic9002; blank items are dropped.
        for (String pid : picIds.split(",")) {
            if (!pid.trim().isEmpty()) {
                pics.add(pid.trim());
            }
        }
        st.add("pics", pics);
        st.addProperty("created", System.currentTimeMillis());
        // New statuses go to the front, keeping the list newest first.
        statuses.add(0, st);
        return obj("code", OK, "msg", "ok", "status", statusJson(st, uid));
    }

    private JsonObject comment(String uid, Map<String, String> p, boolean reply) {
        JsonObject st = findStatus(p.get("id"));
        if (uid == null) {
            return error(-100, "Please log in");
        }
        if (st == null) {
            return obj("code", 20101, "msg", "The status is gone");
        }
        String text = p.getOrDefault("comment", "");
        if (text.trim().isEmpty()) {
            return obj("code", 20002, "msg", "Empty comment");
        }
        JsonObject c = obj("id", String.valueOf(ids.incrementAndGet()), "status", s(st, "id"), "user", uid, "text", text);
        if (reply) {
            // a reply to a floor's reply joins that floor (its root) and still answers the reply it names
            JsonObject to = findComment(p.get("cid"));
            // Example: a reply to comment 9005, which itself replies to 9002, stores reply_to 9002
            // and cid 9005. commentList then shows it under 9002, and commentJson names 9005 as
            // the reply target.
            c.addProperty("reply_to", to == null || s(to, "reply_to").isEmpty() ? p.getOrDefault("cid", "") : s(to, "reply_to"));
            c.addProperty("cid", p.getOrDefault("cid", ""));
        }
        comments.add(c);
        if ("1".equals(p.get("is_repost"))) {
            // With is_repost 1, the comment text is also posted as a repost of the status.
            repost(uid, obj("id", s(st, "id"), "status", text));
        }
        return obj("code", OK, "msg", "ok", "response", commentJson(c, uid));
    }

    private JsonObject repost(String uid, Map<String, String> p) {
        // Turns the form map into a JsonObject, so the same repost code serves both the HTTP path
        // and comment's internal call.
        return repost(uid, gson.toJsonTree(p).getAsJsonObject());
    }

    private JsonObject repost(String uid, JsonObject p) {
        JsonObject orig = findStatus(s(p, "id"));
        if (uid == null) {
            return error(-100, "Please log in");
        }
        if (orig == null) {
            return obj("code", 20101, "msg", "The status is gone");
        }
        String text = s(p, "status").isEmpty() ? "Repost" : s(p, "status");
        JsonObject st = obj("id", String.valueOf(ids.incrementAndGet()), "user", uid, "text", text, "topic", s(orig, "topic"), "retweet", s(orig, "id"));
        st.add("pics", new JsonArray());
        st.addProperty("created", System.currentTimeMillis());
        statuses.add(0, st);
        if ("1".equals(s(p, "is_comment"))) {
            comments.add(obj("id", String.valueOf(ids.incrementAndGet()), "status", s(orig, "id"), "user", uid, "text", text));
        }
        return obj("code", OK, "msg", "ok", "response", statusJson(st, uid));
    }

    private JsonObject like(String uid, String id, boolean on) {
        JsonObject st = findStatus(id);
        if (uid == null || st == null) {
            return error(uid == null ? -100 : 20101, uid == null ? "Please log in" : "The status is gone");
        }
        toggle(st, "likes", uid, on);
        // attitudes_count is the size of the likes list after the change.
        return obj("code", 10000, "msg", "ok", "attitudes_count", st.getAsJsonArray("likes").size());
    }

    private JsonObject likeComment(String uid, String id, boolean on) {
        JsonObject c = findComment(id);
        if (uid == null || c == null) {
            return error(uid == null ? -100 : 20102, uid == null ? "Please log in" : "The comment is gone");
        }
        toggle(c, "likes", uid, on);
        return obj("code", OK, "like_counts", c.getAsJsonArray("likes").size(), "liked", on);
    }

    private JsonObject favorite(String uid, String id, boolean on) {
        JsonObject st = findStatus(id);
        if (uid == null || st == null) {
            return error(uid == null ? -100 : 20101, uid == null ? "Please log in" : "The status is gone");
        }
        toggle(st, "favorites", uid, on);
        return obj("code", OK, "favorited", on);
    }

    private JsonObject mark(String uid, String id, String what) {
        JsonObject st = findStatus(id);
        if (uid == null || st == null) {
            return error(uid == null ? -100 : 20101, uid == null ? "Please log in" : "The status is gone");
        }
        toggle(st, "hidden", uid, !"cancelhide".equals(what));
        return obj("code", OK, "msg", "ok");
    }

    private JsonObject top(String uid, String id, boolean on) {
        JsonObject st = findStatus(id);
        // Only the status's author can pin it. A null uid never equals the author, so a signed-out
        // caller gets 20103.
        if (st == null || !s(st, "user").equals(uid)) {
            return obj("code", st == null ? 20101 : 20103, "msg", st == null ? "The status is gone" : "Not your status");
        }
        st.addProperty("top", on);
        return obj("code", OK, "msg", "ok");
    }

    private JsonObject destroyStatus(String uid, String id) {
        JsonObject st = findStatus(id);
        if (st == null) {
            return obj("code", 20101, "msg", "The status is gone");
        }
        if (!s(st, "user").equals(uid)) {
            return obj("code", 20103, "msg", "Not your status");
        }
        // Deleting only marks the status. It stays in the list, but findStatus, timelines, card
        // lists and repost counts all skip it.
        st.addProperty("deleted", true);
        return obj("code", OK, "msg", "ok", "id", id);
    }

    private JsonObject destroyComment(String uid, String id) {
        JsonObject c = findComment(id);
        if (c == null) {
            return obj("code", 20102, "msg", "The comment is gone");
        }
        JsonObject st = findStatus(s(c, "status"));
        // A comment can be removed by its writer or by the author of the status it is on.
        if (!s(c, "user").equals(uid) && (st == null || !s(st, "user").equals(uid))) {
            return obj("code", 20103, "msg", "Not your comment");
        }
        comments.remove(c);
        return obj("code", OK, "msg", "ok", "id", id);
    }

    private JsonObject commentList(String uid, Map<String, String> p) {
        String id = p.get("id");
        JsonObject root = findComment(id);
        // The id names either a comment, which lists its replies, or a status, which lists its
        // top-level comments. An unknown id with fetch_level 1 is taken as a floor that is gone.
        if (root == null && "1".equals(p.get("fetch_level"))) {
            // a floor whose comment is gone (state_code 2)
            return obj("state_code", 2, "total_number", 0, "comments", new JsonArray(), "root_comments", new JsonArray(), "max_id", "0");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : comments) {
            if (root == null ? s(c, "status").equals(id) && s(c, "reply_to").isEmpty() : s(c, "reply_to").equals(id)) {
                all.add(c);
            }
        }
        // pages of the count asked for, from the comment max_id names; max_id "0" tells there is no more
        int count = Math.max(1, parseInt(p.get("count"), 20));
        // max_id is inclusive: the page starts at the comment it names, and next is the id just
        // past the page. Example: 45 comments, count 20, max_id naming the 21st. Then start is 20,
        // the 21st to 40th are listed, and next is the 41st's id.
        int start = 0;
        for (int i = 0; i < all.size(); i++) {
            if (s(all.get(i), "id").equals(p.get("max_id"))) {
                start = i;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + count); i++) {
            list.add(commentJson(all.get(i), uid));
        }
        String next = start + count < all.size() ? s(all.get(start + count), "id") : "0";
        // a floor lists its replies under "comments"; a status its comments under "root_comments",
        // and under "comments" only for the older list that reads that key alone (is_show_bulletin=2)
        boolean plain = root != null || "2".equals(p.get("is_show_bulletin"));
        JsonObject out = obj("total_number", all.size(), "comments", plain ? list : new JsonArray(), "root_comments", root == null ? list : new JsonArray(),
                "hot_comments", new JsonArray(), "max_id", next, "next_cursor", next, "previous_cursor", 0, "since_id", 0,
                "status", statusJson(findStatus(root == null ? id : s(root, "status")), uid));
        if (root != null) {
            out.add("rootComment", commentJson(root, uid));
            out.addProperty("floor_count", all.size());
        } else {
            // a status's total counts its comments with their replies, as its comments_count does
            out.add("total_number", out.getAsJsonObject("status").get("comments_count"));
        }
        return out;
    }

    private JsonObject repostList(String id) {
        JsonArray list = new JsonArray();
        for (JsonObject st : statuses) {
            if (s(st, "retweet").equals(id) && !st.has("deleted")) {
                list.add(obj("id", s(st, "id"), "created_at", date(st), "text", s(st, "text"), "reposts_count", 0, "user", userJson(users.get(s(st, "user")))));
            }
        }
        return obj("total_number", list.size(), "reposts", list, "hot_reposts", new JsonArray(), "next_cursor", 0);
    }

    private JsonObject likeList(String id) {
        JsonObject st = findStatus(id);
        JsonArray list = new JsonArray();
        if (st != null && st.has("likes")) {
            for (JsonElement u : st.getAsJsonArray("likes")) {
                // the list shows each user's "name": the display name
                JsonObject shown = userJson(users.get(u.getAsString()));
                shown.add("name", shown.get("screen_name"));
                list.add(shown);
            }
        }
        return obj("total_number", list.size(), "users", list);
    }

    private JsonObject extend(JsonObject st, String uid) {
        if (st == null) {
            return error(20101, "The status is gone");
        }
        JsonObject full = statusJson(st, uid);
        JsonObject orig = full.getAsJsonObject("retweeted_status");
        return obj("reposts_count", full.get("reposts_count"), "comments_count", full.get("comments_count"),
                "attitudes_count", full.get("attitudes_count"), "attitudes_status", full.get("attitudes_status"),
                "favorited", full.get("favorited").getAsBoolean() ? 1 : 0, "relation", 0, "allow_comment", true, "comment_privilege", 0,
                "top_status", st.has("top") && st.get("top").getAsBoolean() ? 2 : 0,
                "retweeted_status", orig == null ? null : obj("id", orig.get("id"), "reposts_count", orig.get("reposts_count"),
                        "comments_count", orig.get("comments_count"), "attitudes_count", orig.get("attitudes_count"), "attitudes_status", orig.get("attitudes_status")));
    }

    private JsonObject uploadChunk(Map<String, String> p, HttpExchange ex) {
        String token = p.getOrDefault("filetoken", "ft");
        byte[] chunk = bodyBytes(ex);
        // Chunks for one file token are appended in arrival order. The chunk index only marks the
        // last chunk, when the whole file is also stored under a new pic id.
        byte[] have = uploads.getOrDefault(token, new byte[0]);
        byte[] all = new byte[have.length + chunk.length];
        System.arraycopy(have, 0, all, 0, have.length);
        System.arraycopy(chunk, 0, all, have.length, chunk.length);
        uploads.put(token, all);
        int index = parseInt(p.get("chunkindex"), 0);
        int count = parseInt(p.get("chunkcount"), 1);
        JsonObject out = obj("succ", "true", "http_code", 200);
        if (index + 1 >= count) {
            String fid = "pic" + ids.incrementAndGet();
            out.addProperty("fid", fid);
            out.addProperty("pic_id", fid);
            uploads.put(fid, all);
        }
        return out;
    }

    private JsonObject friendship(String uid, Map<String, String> p, boolean create) {
        JsonObject other = users.get(p.getOrDefault("uid", ""));
        if (other == null) {
            other = byName(p.getOrDefault("screen_name", ""));
        }
        if (uid == null || other == null) {
            return error(uid == null ? -100 : 20003, uid == null ? "Please log in" : "User not found");
        }
        // A follow is kept on the followed user's fans list. following counts a user's follows by
        // scanning every user's fans.
        toggle(other, "fans", uid, create);
        // the user, and for a profile's button the result and the button that now undoes it
        JsonObject out = userJson(other);
        out.addProperty("result", true);
        out.add("button", userFollowButton(s(other, "id"), create));
        return out;
    }

    private JsonObject topicSearch(String keyword, boolean superTopic) {
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonObject t : topics.values()) {
            if (k.isEmpty() || s(t, "title").toLowerCase(Locale.ROOT).contains(k)) {
                String content = "#" + s(t, "title") + "#";
                JsonObject item = obj("type", "topic", "title", s(t, "title"), "desc", s(t, "desc"), "containerid", s(t, "id"),
                        "object_id", s(t, "id"), "image_url", base() + "/img/" + s(t, "id") + ".png", "send_content", content);
                if (superTopic) {
                    item.add("url_struct", obj("title", s(t, "title"), "content", content, "icon", base() + "/img/supertopic.png"));
                }
                list.add(item);
            }
        }
        return superTopic ? obj("title", k.isEmpty() ? "Suggested" : "Results", "super_topics", list)
                : obj("title", k.isEmpty() ? "Suggested" : "Results", "topics", list);
    }

    private JsonObject contactSearch(String uid, String keyword) {
        if (uid == null) {
            return error(-100, "Please log in");
        }
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonObject u : users.values()) {
            if (!s(u, "id").equals(uid) && (k.isEmpty() || s(u, "screen_name").toLowerCase(Locale.ROOT).contains(k))) {
                list.add(userJson(u));
            }
        }
        return obj("users", list);
    }

    // ---------------------------------------------------------------- sign-in

    private JsonObject login(Map<String, String> p) {
        if (!p.getOrDefault("access_token", "").isEmpty()) {
            String uid = tokens.get(p.get("access_token"));
            return uid == null ? error(-100, "Token expired, please log in again") : session(users.get(uid));
        }
        if (p.containsKey("gsid") && !p.get("gsid").isEmpty()) {
            String uid = sessions.get(p.get("gsid"));
            return uid == null ? error(-100, "Login expired, please log in again") : session(users.get(uid));
        }
        if (p.containsKey("smscode") || p.containsKey("smsverifycode")) {
            return verifyCode(p, false);
        }
        JsonObject u = byName(p.getOrDefault("u", ""));
        if (u == null) {
            return error(-1008, "Account not found");
        }
        // the password is sent RSA-encrypted, which a stand-in can't read: the sign of name+password is checked
        String expected = sign(p.get("u") + s(u, "password"));
        if (!expected.equals(p.getOrDefault("s", ""))) {
            return error(101, "Wrong password");
        }
        if (u.has("safe_check")) {
            // the account asks for its bound phone at each password sign-in (errno -1007, account safety)
            JsonObject out = obj("errno", "-1007", "errmsg", "Confirm the sign-in with your phone", "phone", s(u, "phone"),
                    "code", s(u, "area"), "retcode", "rc" + ids.incrementAndGet());
            if (u.has("phones")) {
                // several bound numbers: the user picks one, sent back as its index (phone_id)
                JsonArray list = new JsonArray();
                for (JsonElement phone : u.getAsJsonArray("phones")) {
                    list.add(obj("phone", phone.getAsString(), "code", s(u, "area")));
                }
                out.addProperty("phone_list", list.toString());
            }
            return out;
        }
        return session(u);
    }

    /** The check the stand-in uses for `s`: hex MD5 of the signed text, as the app's SignManager sends it. */
    public static String sign(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Lower-case hex MD5 of the bytes. */
    static String md5(byte[] bytes) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject guestLogin() {
        String id = String.valueOf(ids.incrementAndGet());
        JsonObject u = obj("id", id, "screen_name", "guest" + id, "name", "guest" + id, "guest", true);
        users.put(id, u);
        return session(u);
    }

    /** The phone a code goes to: the number given, or the one bound to the named account. */
    private String phoneOf(Map<String, String> p) {
        JsonObject owner = byName(p.getOrDefault("user_id", ""));
        if (owner != null && owner.has("phones") && p.containsKey("phone_id")) {
            // account safety: the number picked from the account's list
            return owner.getAsJsonArray("phones").get(parseInt(p.get("phone_id"), 0)).getAsString();
        }
        String phone = p.getOrDefault("phone", p.getOrDefault("username", ""));
        // A number that already belongs to an account is used as it is. Otherwise a username
        // naming an account gives that account's bound phone.
        JsonObject u = phone.isEmpty() || byPhone(phone) != null ? null : byName(phone);
        return u == null ? phone : s(u, "phone");
    }

    private JsonObject sendCode(Map<String, String> p, boolean login) {
        String phone = phoneOf(p);
        if (phone.isEmpty()) {
            return error(-4098, "Phone number is empty");
        }
        if (login && byPhone(phone) == null) {
            // no account for the number: the app asks for a register code instead
            return error(1006, "Phone not registered");
        }
        // The code is derived from the phone's hash, so a given number always gets the same code.
        // A test can also read it through smsCode.
        String code = String.valueOf(100000 + (Math.abs(phone.hashCode()) % 900000));
        smsCodes.put(phone, code);
        return obj("msg", "Code sent", "sendsms", true, "isPasswd", byPhone(phone) != null, "cfrom", "standin", "number", phone);
    }

    /** The code a test "reads from the phone". */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private JsonObject verifyCode(Map<String, String> p, boolean register) {
        String phone = phoneOf(p);
        String code = p.getOrDefault("smscode", p.getOrDefault("smsverifycode", ""));
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return error(5, "Wrong code");
        }
        JsonObject u = byPhone(phone);
        if (u == null) {
            if (!register) {
                return error(-1008, "Phone not registered");
            }
            String id = String.valueOf(ids.incrementAndGet());
            // Registration creates the user with fill_info set. The next code sign-in (register
            // false) removes that flag and adds the fill-info scheme, once.
            u = obj("id", id, "screen_name", "user" + id, "name", "user" + id, "phone", phone, "password", p.getOrDefault("pwd", ""), "fill_info", true);
            users.put(id, u);
        }
        smsCodes.remove(phone);
        JsonObject out = session(u);
        out.addProperty("nick", s(u, "screen_name"));
        if (!register && u.remove("fill_info") != null) {
            // the first sign-in by code after a registration: the app opens its fill-info screen
            out.addProperty("fastregist_callback_scheme", FILL_INFO);
        }
        return out;
    }

    private JsonObject session(JsonObject u) {
        // Each call opens a new session; the user's earlier gsids stay valid.
        String gsid = "gsid" + s(u, "id") + "x" + ids.incrementAndGet();
        sessions.put(gsid, s(u, "id"));
        return obj("uid", s(u, "id"), "gsid", gsid, "screen_name", s(u, "screen_name"), "name", s(u, "name"),
                "user", userJson(u), "cookie", obj("cookie", obj("SUB", gsid), "expire", 0, "uid", s(u, "id")),
                "oauth2.0", obj("access_token", token(s(u, "id")), "issued_at", String.valueOf(System.currentTimeMillis() / 1000), "expires", "86400"));
    }

    /** A new OAuth access token for the user. */
    private String token(String uid) {
        String token = "at" + uid + "x" + ids.incrementAndGet();
        tokens.put(token, uid);
        return token;
    }

    /** The user an access token was handed out for, or null. */
    public synchronized String tokenUser(String token) {
        return tokens.get(token);
    }

    private JsonObject recommendUsers(String uid) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users.values()) {
            if (!s(u, "id").equals(uid) && !u.has("guest")) {
                // each item is the user itself, with the recommendation's fields
                JsonObject item = userJson(u);
                item.addProperty("checked", 1);
                for (String[] kv : new String[][]{{"tag_id", "t1"}, {"tag_name", "Popular"}, {"uid", s(u, "id")}, {"item_id", s(u, "id")}}) {
                    item.addProperty(kv[0], kv[1]);
                }
                list.add(item);
            }
        }
        return obj("top_title", "People to follow", "sub_title", "", "btn_text", "Follow", "enable_skip", 1, "scheme", "", "skip_scheme", "",
                "recommend_users", arr(obj("tag_id", "t1", "tag_name", "Popular", "itemid", "t1", "users", list)));
    }

    /** Follows the users the app sends checked, as {"tags":[{"users":[{"uid"}]}]}. */
    private JsonObject interestFollow(String uid, String data) {
        if (uid == null) {
            return obj("result", false, "msg", "Please log in");
        }
        int n = 0;
        for (JsonElement tag : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("tags")) {
            for (JsonElement e : tag.getAsJsonObject().getAsJsonArray("users")) {
                JsonObject other = users.get(s(e.getAsJsonObject(), "uid"));
                if (other != null && !uid.equals(s(other, "id"))) {
                    toggle(other, "fans", uid, true);
                    n++;
                }
            }
        }
        return obj("result", true, "msg", "Followed " + n);
    }

    /** Keeps the uploaded picture as the user's avatar; the avatar address serves it. */
    private JsonObject avatarUpload(String uid, HttpExchange ex) {
        JsonObject u = uid == null ? null : users.get(uid);
        @SuppressWarnings("unchecked")
        Map<String, byte[]> parts = (Map<String, byte[]>) ex.getAttribute("files");
        byte[] image = parts == null ? null : parts.get("image");
        if (u == null || image == null || image.length == 0) {
            return obj("result", false, "msg", u == null ? "Please log in" : "No picture");
        }
        String name = "avatar" + uid + "v" + ids.incrementAndGet();
        uploads.put(name, image);
        u.addProperty("avatar", name);
        return obj("result", true, "user", userJson(u));
    }

    /** The countries of the data file: all by name, and the common ones as a list. */
    private JsonObject areaCodes() {
        JsonObject all = new JsonObject();
        JsonArray common = new JsonArray();
        for (JsonElement e : countries) {
            JsonObject c = e.getAsJsonObject();
            all.add(s(c, "name"), obj("code", s(c, "code"), "rule", obj("mcc", c.get("mcc"))));
            if (c.has("common")) {
                common.add(obj("area", s(c, "name"), "code", s(c, "code"), "rule", obj("mcc", c.get("mcc"))));
            }
        }
        return obj("all", all, "common", common);
    }

    // ---------------------------------------------------------------- ads

    private JsonObject adList() {
        JsonArray out = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (JsonElement e : ads) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("imageurl", base() + "/img/" + s(a, "image") + ".png");
            a.addProperty("begintime", f.format(new Date(System.currentTimeMillis() - 86400000L)));
            a.addProperty("endtime", f.format(new Date(System.currentTimeMillis() + 86400000L)));
            a.addProperty("monitor_url", arr(obj("third_party_show", base() + "/monitor/show?adid=" + s(a, "adid") + "&ts=__TS__",
                    "third_party_click", base() + "/monitor/click?adid=" + s(a, "adid"))).toString());
            // one button over the ad that opens its landing page
            a.add("click_rects", arr(obj("click_url", s(a, "url"), "click_url_backup", "", "click_rect_top", 80, "click_rect_bottom", 90,
                    "btn_rect_left", 20, "btn_rect_right", 80, "btn_image_normal_url", base() + "/img/" + s(a, "image") + "_btn.png",
                    "btn_image_clicked_url", base() + "/img/" + s(a, "image") + "_btn_on.png", "btn_image_width", 300, "btn_image_height", 50)));
            out.add(a);
        }
        return obj("ads", out, "adcount", out.size());
    }

    // ---------------------------------------------------------------- JSON of the state

    JsonObject statusJson(JsonObject st, String uid) {
        if (st == null) {
            return error(20101, "The status is gone");
        }
        JsonObject out = obj("id", s(st, "id"), "idstr", s(st, "id"), "mid", s(st, "id"), "mblogid", s(st, "id"),
                "created_at", date(st), "text", s(st, "text"), "source", "stand-in",
                "user", userJson(users.get(s(st, "user"))), "topic_id", s(st, "topic"), "distance", st.has("distance") ? st.get("distance").getAsInt() : 0);
        int reposts = 0;
        for (JsonObject o : statuses) {
            if (s(o, "retweet").equals(s(st, "id")) && !o.has("deleted")) {
                reposts++;
            }
        }
        int commentCount = 0;
        for (JsonObject c : comments) {
            if (s(c, "status").equals(s(st, "id"))) {
                // Replies keep the status id, so comments_count includes them as well as top-level
                // comments.
                commentCount++;
            }
        }
        out.addProperty("reposts_count", reposts);
        out.addProperty("comments_count", commentCount);
        out.addProperty("attitudes_count", st.has("likes") ? st.getAsJsonArray("likes").size() : 0);
        // contains treats a missing likes or favorites array as empty.
        out.addProperty("attitudes_status", uid != null && contains(st.getAsJsonArray("likes"), uid) ? 1 : 0);
        out.addProperty("favorited", uid != null && contains(st.getAsJsonArray("favorites"), uid));
        JsonArray picIds = new JsonArray();
        JsonObject picInfos = new JsonObject();
        for (JsonElement e : st.getAsJsonArray("pics")) {
            String pid = e.getAsString();
            picIds.add(pid);
            String url = base() + "/img/" + pid + ".png";
            JsonObject size = obj("url", url, "width", "160", "height", "120");
            picInfos.add(pid, obj("pic_id", pid, "type", "pic", "thumbnail", size, "bmiddle", size, "large", size, "original", size, "largest", size));
        }
        out.add("pic_ids", picIds);
        out.add("pic_infos", picInfos);
        if (!s(st, "retweet").isEmpty()) {
            JsonObject orig = findStatus(s(st, "retweet"));
            // Only the direct original is nested. The orig != st check stops a status that names
            // itself from nesting inside itself.
            if (orig != null && orig != st) {
                out.add("retweeted_status", statusJson(orig, uid));
            }
        }
        if (st.has("video") || st.has("page")) {
            out.add("page_info", pageInfo(st));
        }
        out.addProperty("is_show_bulletin", st.has("bulletin") ? 1 : 0);
        JsonObject topic = topics.get(s(st, "topic"));
        if (topic != null) {
            out.add("topic_struct", arr(obj("topic_title", s(topic, "title"), "topic_url", topicScheme(topic))));
        }
        // the card menu: its author may hide (or show again) the status, the topic's host may shield it
        JsonArray menus = new JsonArray();
        if (uid != null && uid.equals(s(st, "user"))) {
            out.addProperty("profile_privated", isHidden(st, uid) ? 1 : 0);
            menus.add(obj("type", "mblog_menus_profile_private", "name", isHidden(st, uid) ? "Show" : "Hide"));
        }
        if (uid != null && topic != null && uid.equals(s(topic, "host"))) {
            menus.add(obj("type", "mblog_menus_block_for_host", "name", "Shield"));
        }
        out.add("mblog_menus", menus);
        return out;
    }

    /** The status's page card: a video (type 11, with the media the players read) or a linked page. */
    private JsonObject pageInfo(JsonObject st) {
        boolean video = st.has("video");
        JsonObject d = st.getAsJsonObject(video ? "video" : "page");
        JsonObject out = obj("type", video ? 11 : d.get("type").getAsInt(), "object_type", video ? "video" : "webpage", "object_id", s(d, "id"),
                "page_id", s(d, "id"), "page_title", s(d, "title"), "content1", s(d, "title"), "content2", s(d, "desc"),
                "page_pic", base() + "/img/" + s(d, "id") + ".png", "page_url", video ? "wbchaohua://detail?mblogid=" + s(st, "id") : s(d, "url"));
        if (video) {
            String url = s(d, "url").isEmpty() ? "" : base() + s(d, "url");
            out.add("media_info", obj("media_id", s(d, "id"), "object_id", s(d, "id"), "name", s(d, "title"), "duration", d.get("duration").getAsInt(),
                    "stream_url", url, "mp4_sd_url", url, "mp4_hd_url", url));
        }
        return out;
    }

    private JsonObject commentJson(JsonObject c, String uid) {
        JsonObject out = obj("id", s(c, "id"), "idstr", s(c, "id"), "rootid", s(c, "reply_to").isEmpty() ? s(c, "id") : s(c, "reply_to"),
                "text", s(c, "text"), "created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()),
                "like_counts", c.has("likes") ? c.getAsJsonArray("likes").size() : 0, "liked", uid != null && contains(c.getAsJsonArray("likes"), uid),
                "user", userJson(users.get(s(c, "user"))), "source", "stand-in", "shouldShowColon", 1);
        // texts are kept plain (no lead-in of their own), so a reply's name is shown with a colon
        JsonArray replies = new JsonArray();
        for (JsonObject r : comments) {
            if (s(r, "reply_to").equals(s(c, "id"))) {
                replies.add(obj("id", s(r, "id"), "idstr", s(r, "id"), "rootid", s(out, "rootid"), "text", s(r, "text"),
                        "user", userJson(users.get(s(r, "user"))), "shouldShowColon", 1));
            }
        }
        out.add("comments", replies);
        out.addProperty("total_number", replies.size());
        if (!s(c, "reply_to").isEmpty()) {
            JsonObject to = findComment(s(c, c.has("cid") ? "cid" : "reply_to"));
            if (to != null) {
                out.add("reply_comment", obj("idstr", s(to, "id"), "user", obj("idstr", s(to, "user"))));
            }
        }
        return out;
    }

    private JsonObject userJson(JsonObject u) {
        if (u == null) {
            return obj("id", "0", "idstr", "0", "screen_name", "unknown");
        }
        // An uploaded avatar name replaces the default avatar<id>, so /img/ serves the uploaded
        // bytes. Other users get a generated picture.
        String avatar = base() + "/img/" + (u.has("avatar") ? s(u, "avatar") : "avatar" + s(u, "id")) + ".png";
        return obj("id", s(u, "id"), "idstr", s(u, "id"), "screen_name", s(u, "screen_name"), "name", s(u, "name"),
                "description", s(u, "description"), "profile_image_url", avatar, "avatar_large", avatar, "avatar_hd", avatar,
                "followers_count", (u.has("followers_count") ? u.get("followers_count").getAsInt() : 0) + (u.has("fans") ? u.getAsJsonArray("fans").size() : 0),
                "friends_count", following(s(u, "id")),
                "gender", s(u, "gender").isEmpty() ? "n" : s(u, "gender"), "verified", false, "verified_type", -1);
    }

    /** How many users the user follows. */
    private int following(String uid) {
        int n = 0;
        for (JsonObject other : users.values()) {
            n += contains(other.getAsJsonArray("fans"), uid) ? 1 : 0;
        }
        return n;
    }

    private String date(JsonObject st) {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(st.get("created").getAsLong()));
    }

    // ---------------------------------------------------------------- helpers

    private String currentUid(Map<String, String> p, HttpExchange ex) {
        String gsid = p.get("gsid");
        if (gsid == null || gsid.isEmpty()) {
            gsid = ex.getRequestHeaders().getFirst("gsid");
        }
        // Takes the gsid from the parameters first, then from the gsid header. An unknown gsid
        // gives null, the same as no gsid.
        return gsid == null ? null : sessions.get(gsid);
    }

    /** Logs a user in from a test or the start command, as a finished login would; returns the gsid. */
    public synchronized String newSession(String uid) {
        return s(session(users.get(uid)), "gsid");
    }

    private JsonObject findStatus(String id) {
        for (JsonObject st : statuses) {
            if (s(st, "id").equals(id) && !st.has("deleted")) {
                return st;
            }
        }
        return null;
    }

    private JsonObject findComment(String id) {
        for (JsonObject c : comments) {
            if (s(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject byName(String name) {
        for (JsonObject u : users.values()) {
            if (name.equals(s(u, "name")) || name.equals(s(u, "screen_name")) || name.equals(s(u, "phone")) || name.equals(s(u, "id"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone.equals(s(u, "phone")) || contains(u.getAsJsonArray("phones"), phone)) {
                return u;
            }
        }
        return null;
    }

    private boolean isHidden(JsonObject st, String uid) {
        return uid != null && contains(st.getAsJsonArray("hidden"), uid);
    }

    /**
     * Rebuilds the array without uid and, when on, adds it at the end. So the array never holds
     * uid twice, and a missing key is created empty.
     */
    private static void toggle(JsonObject o, String key, String uid, boolean on) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        JsonArray a = o.getAsJsonArray(key);
        JsonArray kept = new JsonArray();
        for (JsonElement e : a) {
            if (!e.getAsString().equals(uid)) {
                kept.add(e);
            }
        }
        if (on) {
            kept.add(uid);
        }
        o.add(key, kept);
    }

    private static int count(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key).size() : 0;
    }

    private static boolean contains(JsonArray a, String v) {
        if (a != null) {
            for (JsonElement e : a) {
                if (e.getAsString().equals(v)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String s(JsonObject o, String key) {
        // A missing key, a JSON null or a null object all read as the empty string. Objects and
        // arrays come back as their JSON text.
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? (o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString()) : "";
    }

    private static int parseInt(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            return def;
        }
    }

    private JsonObject error(int errno, String msg) {
        return obj("errno", String.valueOf(errno), "errmsg", msg, "code", String.valueOf(errno), "msg", msg);
    }

    /**
     * Takes alternating keys and values. A null value leaves its key out, which drops optional
     * fields such as a signed-out caller's button.
     */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object v : items) {
            if (v instanceof JsonElement) {
                a.add((JsonElement) v);
            } else {
                a.add(String.valueOf(v));
            }
        }
        return a;
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            ex.setAttribute("body", body);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            } else if (type != null && type.startsWith("multipart/")) {
                Map<String, byte[]> parts = new LinkedHashMap<>();
                parseMultipart(body, type, p, parts);
                ex.setAttribute("files", parts);
            }
        }
        return p;
    }

    private static byte[] bodyBytes(HttpExchange ex) {
        Object b = ex.getAttribute("body");
        return b == null ? new byte[0] : (byte[]) b;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            p.put(k, v);
        }
    }

    /** Lenient: the push register body has no closing boundary. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        // Example: multipart/form-data; boundary=XyZ gives XyZ. The body is read as ISO-8859-1, so
        // each byte maps to one char and file parts turn back into their exact bytes. Text fields
        // are then decoded again as UTF-8.
        String b = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(b))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]+)\"").matcher(part);
            if (head < 0 || !m.find()) {
                continue;
            }
            // Only one trailing CRLF is cut: the one that separates the data from the next
            // boundary.
            String value = part.substring(head + 4).replaceAll("\r\n$", "");
            if (!part.substring(0, head).contains("filename=")) {
                p.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                p.put(m.group(1), "<file " + value.length() + " bytes>");
                files.put(m.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A small solid PNG whose colour follows its name, for every picture address. */
    static byte[] png(String name) throws IOException {
        int h = name.hashCode();
        // Each channel is 64 plus 7 bits of the name's hash, so colours stay within 64 to 191 and
        // an address always gets the same colour.
        byte r = (byte) (64 + (h & 0x7f)), g = (byte) (64 + ((h >> 8) & 0x7f)), b = (byte) (64 + ((h >> 16) & 0x7f));
        int w = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            // Each row starts with filter byte 0, as PNG scanlines require, followed by 32 RGB
            // pixels.
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[65536];
        // One deflate call is enough: 32 rows of 97 bytes make 3104 bytes before compression, far
        // under the buffer.
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // IHDR holds width, height, bit depth 8 and colour type 2 (RGB), then zero for the
        // compression, filter and interlace methods.
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        // The CRC covers the chunk type and data but not the length, as PNG defines it.
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer();
        s.start();
        System.out.println("stand-in server on " + s.base());
        System.out.println("common_http_debug_hosts=" + s.debugHosts());
        Thread.currentThread().join();
    }
}
