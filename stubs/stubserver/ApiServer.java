/*
 * Stand-in for the app's API server and for WeChat's OAuth API (api.weixin.qq.com/sns), neither of
 * which can be had here. A small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 keeps
 * its state in memory, seeded from the plain data file /stubserver/seed.json ("{base}" in it becomes
 * this server's address), and computes every answer from that state. It answers the URLs built by
 * etc.API, vendor.DorvabexApi, service.DorvabexInterfaceCallerService (Ion) and the WeChat login
 * chain (wxapi.WXEntryActivity, fragment.PersonalFragment); it serves placeholder PNGs and uploaded
 * images under /img/ and a plain page per article under /article/<id>.html. JSON keys are the
 * model classes' @SerializedName and field names; "status" 0 means success.
 * Use: ApiServer s = ApiServer.start().pointAppHere(); ... s.stop();
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {

    /** Read by etc.API and vendor.DorvabexApi (the latter when its class is first loaded). */
    public static final String API_BASE_PROPERTY = "dorvabex.api.base";
    /** Read by etc.API for the WeChat OAuth calls. */
    public static final String WECHAT_BASE_PROPERTY = "wechat.api.base";

    /** Items per page of every list. */
    public int pageSize = 5;

    static class User { int id, isLogin, commentsReadUpTo, sectionsSeenUpTo; String uuid, nickname, avatar; }
    static class Tag { int id; String name, color, icon; Set<Integer> followers = new LinkedHashSet<>(); }
    static class Section {
        int id, num; long contentId, time; JsonArray summary; List<String> pics;
        Set<Integer> likes = new HashSet<>(); List<Comment> comments = new ArrayList<>();
    }
    static class Comment { int id, sectionId, commentatorId, receiverId; long contentId, time; String content; Set<Integer> likes = new HashSet<>(); }
    static class Article {
        long id; int authorId, tagId, shares, visits; String title;
        Set<Integer> followers = new LinkedHashSet<>(), visitors = new HashSet<>();
        Map<Integer, Integer> lastSection = new HashMap<>(); List<Section> sections = new ArrayList<>();
    }
    static class StreamEntry { long id; int shares; String title; List<String> pics; Set<Integer> likes = new HashSet<>(), hates = new HashSet<>(); }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final Gson gson = new Gson();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Tag> tags = new LinkedHashMap<>();
    private final Map<String, Integer> tabs = new LinkedHashMap<>();
    private final TreeMap<Long, Article> articles = new TreeMap<>(Comparator.reverseOrder());
    private final TreeMap<Long, StreamEntry> streams = new TreeMap<>(Comparator.reverseOrder());
    private final Map<Integer, Section> sections = new HashMap<>();
    private final Map<Integer, Comment> comments = new TreeMap<>(Comparator.reverseOrder());
    private final Map<String, List<Map<String, String>>> counts = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>(), wechatTokens = new HashMap<>();
    private int nextUserId = 1, nextSectionId = 1, nextCommentId = 1, nextUpload = 1;
    private long nextContentId = 1;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/seed.json")) {
            load(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start() throws IOException {
        return start(0);
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String baseUrl() {
        return base;
    }

    /** Points etc.API, vendor.DorvabexApi and the WeChat OAuth calls at this server. */
    public ApiServer pointAppHere() {
        System.setProperty(API_BASE_PROPERTY, base);
        System.setProperty(WECHAT_BASE_PROPERTY, base + "/sns");
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The recorded count calls by kind ("share", "visit", "open"), each with the fields it sent. */
    public synchronized Map<String, List<Map<String, String>>> counts() {
        Map<String, List<Map<String, String>>> copy = new LinkedHashMap<>();
        for (String kind : new String[]{"share", "visit", "open"}) {
            List<Map<String, String>> calls = new ArrayList<>();
            for (Map<String, String> call : counts.getOrDefault(kind, new ArrayList<>())) {
                calls.add(new LinkedHashMap<>(call));
            }
            copy.put(kind, calls);
        }
        return copy;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    // ---- seed

    private void load(String json) {
        JsonObject seed = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("user_id").getAsInt();
            u.uuid = o.get("uuid").getAsString();
            u.nickname = o.get("nickname").getAsString();
            u.avatar = o.get("avatar").getAsString();
            u.isLogin = o.get("is_login").getAsInt();
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            JsonObject o = e.getAsJsonObject();
            Tag t = new Tag();
            t.id = o.get("tag_id").getAsInt();
            t.name = o.get("tag_name").getAsString();
            t.color = o.get("background_color").getAsString();
            t.icon = o.get("icon").getAsString();
            t.followers.addAll(ids(o, "followers"));
            tags.put(t.id, t);
        }
        for (JsonElement e : seed.getAsJsonArray("tabs")) {
            tabs.put(e.getAsJsonObject().get("tab").getAsString(), e.getAsJsonObject().get("tag_id").getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject o = e.getAsJsonObject();
            Article a = new Article();
            a.id = o.get("content_id").getAsLong();
            a.authorId = o.get("user_id").getAsInt();
            a.tagId = o.get("tag_id").getAsInt();
            a.title = o.get("title").getAsString();
            a.shares = o.get("share_num").getAsInt();
            a.visits = o.get("visit_num").getAsInt();
            a.followers.addAll(ids(o, "followers"));
            articles.put(a.id, a);
            nextContentId = Math.max(nextContentId, a.id + 1);
            for (JsonElement se : o.getAsJsonArray("sections")) {
                JsonObject so = se.getAsJsonObject();
                List<String> pics = new ArrayList<>();
                so.getAsJsonArray("pic_list").forEach(p -> pics.add(p.getAsString()));
                Section s = addSection(a, so.getAsJsonArray("summary_list"), pics, parseTime(so.get("time").getAsString()));
                s.likes.addAll(ids(so, "likes"));
                for (JsonElement ce : so.getAsJsonArray("comments")) {
                    JsonObject co = ce.getAsJsonObject();
                    Comment c = addComment(a, s, co.get("commentator_id").getAsInt(), co.get("receiver_id").getAsInt(),
                            co.get("content").getAsString(), parseTime(co.get("time").getAsString()));
                    c.likes.addAll(ids(co, "likes"));
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("stream")) {
            JsonObject o = e.getAsJsonObject();
            StreamEntry s = new StreamEntry();
            s.id = o.get("content_id").getAsLong();
            s.title = o.get("title").getAsString();
            s.shares = o.get("share_num").getAsInt();
            s.pics = new ArrayList<>();
            o.getAsJsonArray("pic_list").forEach(p -> s.pics.add(p.getAsString()));
            s.likes.addAll(ids(o, "likes"));
            s.hates.addAll(ids(o, "hates"));
            streams.put(s.id, s);
        }
        // seeded comments and sections count as already seen
        for (User u : users.values()) {
            u.commentsReadUpTo = nextCommentId - 1;
            u.sectionsSeenUpTo = nextSectionId - 1;
        }
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        o.getAsJsonArray(key).forEach(e -> list.add(e.getAsInt()));
        return list;
    }

    private long parseTime(String time) {
        try {
            return timeFormat.parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    private Section addSection(Article a, JsonArray summary, List<String> pics, long time) {
        Section s = new Section();
        s.id = nextSectionId++;
        s.num = a.sections.size() + 1;
        s.contentId = a.id;
        s.summary = summary;
        s.pics = pics;
        s.time = time;
        a.sections.add(s);
        sections.put(s.id, s);
        return s;
    }

    private Comment addComment(Article a, Section s, int commentatorId, int receiverId, String content, long time) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.sectionId = s.id;
        c.contentId = a.id;
        c.commentatorId = commentatorId;
        c.receiverId = receiverId;
        c.content = content;
        c.time = time;
        s.comments.add(c);
        comments.put(c.id, c);
        return c;
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            List<String> files = new ArrayList<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
                if (m.find()) {
                    parseMultipart(body, m.group(1), p, files);
                }
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                byte[] upload;
                String uploadType;
                synchronized (this) {
                    upload = uploads.get(name);
                    uploadType = uploadTypes.get(name);
                }
                if (upload != null) {
                    send(ex, 200, uploadType, upload);
                } else {
                    send(ex, 200, "image/png", png((name.hashCode() & 0xFFFFFF) | 0x404040));
                }
            } else if (path.startsWith("/article/") || path.startsWith("/stream/")) {
                String page = page(path);
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "<html><body>not found</body></html>" : page).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject answer = answer(path.substring(path.lastIndexOf('/') + 1), path.startsWith("/sns/"), p, files);
                send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        gson.toJson(answer == null ? fail("no such api: " + path) : answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to p; each file part is kept as an upload and its URL added to files. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> p, List<String> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd >= 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher partType = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                if (filename.find()) {
                    String fn = filename.group(1);
                    String ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".jpg";
                    synchronized (this) {
                        String key = "up" + (nextUpload++) + ext;
                        uploads.put(key, data);
                        uploadTypes.put(key, partType.find() ? partType.group(1).trim() : "application/octet-stream");
                        files.add(base + "/img/" + key);
                    }
                } else if (name.find()) {
                    p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) {
        int size = 16;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- answers

    private static JsonObject ok(JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("error", "");
        if (content != null) {
            o.add("content", content);
        }
        return o;
    }

    private static JsonObject fail(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("error", error);
        return o;
    }

    /** A JSON object from key, value pairs. */
    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    private static int i(Map<String, String> p, String key) {
        return (int) l(p, key);
    }

    private static long l(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private synchronized JsonObject answer(String name, boolean wechat, Map<String, String> p, List<String> files) {
        if (wechat) {
            return wechat(name, p);
        }
        int uid = i(p, "user_id");
        User user = users.get(uid);
        long cursor = l(p, "content_id");
        switch (name) {
            case "register": {
                // a device that registers again (new app version) keeps its user
                User u = null;
                for (User known : users.values()) {
                    if (!known.uuid.isEmpty() && known.uuid.equals(p.getOrDefault("uuid", ""))) {
                        u = known;
                    }
                }
                if (u == null) {
                    u = new User();
                    u.id = nextUserId++;
                    u.uuid = p.getOrDefault("uuid", "");
                    u.nickname = "游客" + u.id;
                    u.avatar = base + "/img/avatar_" + u.id + ".png";
                    u.commentsReadUpTo = nextCommentId - 1;
                    u.sectionsSeenUpTo = nextSectionId - 1;
                    users.put(u.id, u);
                }
                return ok(userJson(u));
            }
            case "update_user_info":
                if (user == null) {
                    return fail("no such user");
                }
                user.nickname = p.getOrDefault("nickname", user.nickname);
                user.avatar = p.getOrDefault("avatar", user.avatar);
                user.isLogin = 1;
                return ok(userJson(user));
            case "get_home":
                return ok(homeItems(page(articles.values(), a -> i(p, "tag_id") == 0 || a.tagId == i(p, "tag_id"), cursor), uid));
            case "get_content_detail": {
                Article a = articles.get(cursor);
                return a == null ? fail("no such content") : ok(detail(a, uid));
            }
            case "get_my_content":
                return ok(homeItems(page(articles.values(), a -> a.authorId == uid, cursor), uid));
            case "get_followed_content":
                if (user != null && cursor <= 0) {
                    user.sectionsSeenUpTo = nextSectionId - 1;
                }
                return ok(homeItems(page(articles.values(), a -> a.followers.contains(uid), cursor), uid));
            case "like_section": {
                Section s = sections.get(i(p, "section_id"));
                if (s == null || user == null) {
                    return fail("no such section or user");
                }
                toggle(s.likes, uid, i(p, "is_like"));
                return ok(obj("section_id", s.id, "is_like", s.likes.contains(uid) ? 1 : 0, "like_num", s.likes.size()));
            }
            case "like_comment": {
                Comment c = comments.get(i(p, "comment_id"));
                if (c == null || user == null) {
                    return fail("no such comment or user");
                }
                toggle(c.likes, uid, i(p, "is_like"));
                return ok(obj("comment_id", c.id, "is_like", c.likes.contains(uid) ? 1 : 0, "like_num", c.likes.size()));
            }
            case "comment": {
                Article a = articles.get(cursor);
                Section s = sections.get(i(p, "section_id"));
                if (a == null || s == null || s.contentId != a.id || user == null) {
                    return fail("no such content, section or user");
                }
                Comment c = addComment(a, s, uid, i(p, "receiver_id"), p.getOrDefault("comment_content", ""), System.currentTimeMillis());
                return ok(commentJson(c, uid));
            }
            case "follow_content": {
                Article a = articles.get(cursor);
                if (a == null || user == null) {
                    return fail("no such content or user");
                }
                toggle(a.followers, uid, i(p, "is_collect"));
                return ok(obj("content_id", a.id, "is_collect", a.followers.contains(uid) ? 1 : 0, "follow_num", a.followers.size()));
            }
            case "follow_tag": {
                Tag t = tags.get(i(p, "tag_id"));
                if (t == null || user == null) {
                    return fail("no such tag or user");
                }
                toggle(t.followers, uid, i(p, "is_follow"));
                return ok(obj("tag_id", t.id, "is_follow", t.followers.contains(uid) ? 1 : 0, "follow_tag_num", t.followers.size()));
            }
            case "get_choose_tag":
                return ok(tagItems(new ArrayList<>(tags.values())));
            case "get_sidebar_tag": {
                JsonArray list = new JsonArray();
                list.add(obj("tag_id", 0, "tag_name", "全部", "background_color", "#607D8B", "icon", base + "/img/tag_0.png"));
                for (Tag t : tags.values()) {
                    list.add(obj("tag_id", t.id, "tag_name", t.name, "background_color", t.color, "icon", t.icon));
                }
                return ok(list);
            }
            case "get_tag_list": {
                List<Tag> list = tags.values().stream()
                        .filter(t -> i(p, "type") != 1 || t.followers.contains(uid)).collect(Collectors.toList());
                return ok(tagItems(pageNumber(list, l(p, "page"))));
            }
            case "get_tag_detail": {
                Tag t = tags.get(i(p, "tag_id"));
                if (t == null) {
                    return fail("no such tag");
                }
                JsonArray avatars = new JsonArray();
                t.followers.stream().map(users::get).filter(u -> u != null).limit(6).forEach(u -> avatars.add(u.avatar));
                return ok(obj("tag_id", t.id, "tag_name", t.name, "is_follow", t.followers.contains(uid) ? 1 : 0,
                        "follow_tag_num", t.followers.size(), "content_num", contentNum(t), "avatar_list", avatars,
                        "content_list", homeItems(page(articles.values(), a -> a.tagId == t.id, cursor), uid), "icon", t.icon));
            }
            case "get_message_num": {
                int commentNum = user == null ? 0 : (int) commentsTo(uid).stream().filter(c -> c.id > user.commentsReadUpTo).count();
                int contentNum = user == null ? 0 : (int) articles.values().stream()
                        .filter(a -> a.followers.contains(uid) && a.authorId != uid)
                        .flatMap(a -> a.sections.stream()).filter(s -> s.id > user.sectionsSeenUpTo).count();
                return ok(obj("comment_message_num", commentNum, "content_message_num", contentNum, "total_message_num", commentNum + contentNum));
            }
            case "get_comment_to_me": {
                List<Comment> list = commentsTo(uid);
                if (user != null && l(p, "page") <= 1 && !list.isEmpty()) {
                    user.commentsReadUpTo = Math.max(user.commentsReadUpTo, list.get(0).id);
                }
                JsonArray items = new JsonArray();
                for (Comment c : pageNumber(list, l(p, "page"))) {
                    items.add(commentToMeJson(c, uid));
                }
                return ok(items);
            }
            case "publish_content":
                return publish(user, cursor, p, files);
            case "count_share":
            case "count_visit":
            case "count_open":
                return count(name.substring(6), p);
            case "get_tab": {
                JsonArray list = new JsonArray();
                tabs.keySet().forEach(tab -> list.add(obj("tab", tab)));
                return ok(list);
            }
            case "get_content": {
                int tagId = tabs.getOrDefault(p.getOrDefault("tab", ""), -1);
                return ok(articleItems(page(articles.values(), a -> tagId == 0 || a.tagId == tagId, cursor), uid));
            }
            case "get_recommended_content": {
                int tagId = tabs.getOrDefault(p.getOrDefault("tab", ""), -1);
                List<Article> list = articles.values().stream()
                        .filter(a -> (tagId == 0 || a.tagId == tagId) && a.id != cursor)
                        .sorted(Comparator.comparingInt((Article a) -> -likeNum(a))).limit(2).collect(Collectors.toList());
                return ok(articleItems(list, uid));
            }
            case "get_collect_content":
                return ok(articleItems(page(articles.values(), a -> a.followers.contains(uid), cursor), uid));
            case "get_share_info": {
                Article a = articles.get(cursor);
                StreamEntry s = streams.get(cursor);
                if (a != null) {
                    return ok(shareInfo(a));
                }
                return s == null ? fail("no such content") : ok(shareInfo(s));
            }
            case "get_stream": {
                JsonArray list = new JsonArray();
                for (StreamEntry s : page(streams.values(), s -> true, cursor)) {
                    list.add(streamJson(s, uid));
                }
                return ok(list);
            }
            case "stream_like_hate": {
                StreamEntry s = streams.get(cursor);
                if (s == null || user == null) {
                    return fail("no such content or user");
                }
                toggle(s.likes, uid, i(p, "is_like"));
                toggle(s.hates, uid, i(p, "is_hate"));
                return ok(streamJson(s, uid));
            }
            default:
                return null;
        }
    }

    private JsonObject count(String kind, Map<String, String> p) {
        counts.computeIfAbsent(kind, k -> new ArrayList<>()).add(new LinkedHashMap<>(p));
        long id = l(p, "content_id");
        Article a = articles.get(id);
        if (kind.equals("share")) {
            if (a != null) {
                a.shares++;
            } else if (streams.containsKey(id)) {
                streams.get(id).shares++;
            }
        } else if (kind.equals("visit") && a != null) {
            a.visits++;
            a.visitors.add(i(p, "user_id"));
            if (i(p, "current_section_num") > 0) {
                a.lastSection.put(i(p, "user_id"), Math.min(i(p, "current_section_num"), a.sections.size()));
            }
        }
        return ok(null);
    }

    private JsonObject publish(User user, long contentId, Map<String, String> p, List<String> files) {
        if (user == null) {
            return fail("no such user");
        }
        Article a;
        if (contentId == 0) {
            Tag t = tags.get(i(p, "tag_id"));
            if (t == null) {
                return fail("no such tag");
            }
            a = new Article();
            a.id = nextContentId++;
            a.authorId = user.id;
            a.tagId = t.id;
            a.title = p.getOrDefault("title", "");
            articles.put(a.id, a);
        } else {
            a = articles.get(contentId);
            if (a == null || a.authorId != user.id) {
                return fail("no such content of this user");
            }
        }
        String content = p.getOrDefault("content", "").trim();
        JsonArray summary = content.isEmpty() ? new JsonArray() : JsonParser.parseString(content).getAsJsonArray();
        Section s = addSection(a, summary, new ArrayList<>(files), System.currentTimeMillis());
        Tag t = tags.get(a.tagId);
        return ok(obj("content_id", a.id, "title", a.title, "current_section_num", s.num, "total_section_num", a.sections.size(),
                "avatar", user.avatar, "nickname", user.nickname, "time", timeFormat.format(s.time),
                "content_word_color", "#FFFFFF", "content_background_color", t.color));
    }

    /**
     * This stub answers only the access_token and userinfo calls. WeChat's refresh-token and
     * token-check calls, and any other name, give null here. handle turns that null into an HTTP
     * 404 with a status/error body, not into a WeChat errcode object.
     */
    private JsonObject wechat(String name, Map<String, String> p) {
        if (name.equals("access_token")) {
            String code = p.getOrDefault("code", "");
            // WeChat also requires the secret and grant_type, and it rejects a code that was
            // already used or has expired. This stub checks only that code and appid are
            // non-empty, so it accepts the same code any number of times.
            if (code.isEmpty() || p.getOrDefault("appid", "").isEmpty()) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            // A repeated code maps to the same openid, and each call issues a new token. No token
            // here ever lapses, whatever expires_in says, whereas WeChat's tokens expire after
            // that many seconds.
            String openId = wechatCodes.computeIfAbsent(code, c -> "openid_" + (wechatCodes.size() + 1));
            String token = "token_" + (wechatTokens.size() + 1);
            wechatTokens.put(token, openId);
            // Unlike WeChat, this stub always reports the scope snsapi_userinfo, whatever scope
            // was asked for. It always sends a unionid, which WeChat sends only for an app bound
            // to an open-platform account. The refresh_token is only a derived string, because
            // this stub has no call that accepts it.
            return obj("access_token", token, "expires_in", 7200, "refresh_token", "refresh_" + token,
                    "openid", openId, "scope", "snsapi_userinfo", "unionid", "union_" + openId);
        } else if (name.equals("userinfo")) {
            String openId = wechatTokens.get(p.getOrDefault("access_token", ""));
            if (openId == null || !openId.equals(p.get("openid"))) {
                return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            }
            String n = openId.substring(openId.indexOf('_') + 1);
            // Unlike WeChat, sex is always 1, and province and city are always empty. headimgurl
            // points at this server's /img/ path, not at WeChat's image host. The lang parameter
            // that WeChat accepts has no effect here.
            return obj("openid", openId, "nickname", "微信用户" + n, "sex", 1, "province", "", "city", "", "country", "CN",
                    "headimgurl", base + "/img/wx_" + n + ".png", "privilege", new JsonArray(), "unionid", "union_" + openId);
        }
        return null;
    }

    // ---- queries

    private static void toggle(Set<Integer> set, int uid, int on) {
        if (on == 1) {
            set.add(uid);
        } else {
            set.remove(uid);
        }
    }

    /** Items (newest first) after the cursor (content id; 0 or below for the first page). */
    private <T> List<T> page(Iterable<T> newestFirst, Predicate<T> filter, long cursor) {
        List<T> list = new ArrayList<>();
        for (T item : newestFirst) {
            long id = item instanceof Article ? ((Article) item).id : ((StreamEntry) item).id;
            if (filter.test(item) && (cursor <= 0 || id < cursor) && list.size() < pageSize) {
                list.add(item);
            }
        }
        return list;
    }

    /** Page number 1 is the first page. */
    private <T> List<T> pageNumber(List<T> list, long page) {
        int from = (int) Math.max(0, (page - 1) * pageSize);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + pageSize));
    }

    /** Comments addressed to the user (a reply to them, or a comment on their section), newest first. */
    private List<Comment> commentsTo(int uid) {
        return comments.values().stream()
                .filter(c -> c.commentatorId != uid
                        && (c.receiverId != 0 ? c.receiverId : articles.get(c.contentId).authorId) == uid)
                .collect(Collectors.toList());
    }

    private int likeNum(Article a) {
        return a.sections.stream().mapToInt(s -> s.likes.size()).sum();
    }

    private int contentNum(Tag t) {
        return (int) articles.values().stream().filter(a -> a.tagId == t.id).count();
    }

    private static String text(Section s) {
        StringBuilder b = new StringBuilder();
        s.summary.forEach(e -> b.append(e.getAsJsonObject().get("content").getAsString()));
        return b.toString();
    }

    private String name(int uid) {
        return users.containsKey(uid) ? users.get(uid).nickname : "";
    }

    private String avatar(int uid) {
        return users.containsKey(uid) ? users.get(uid).avatar : "";
    }

    // ---- JSON of the models

    private JsonObject userJson(User u) {
        return obj("user_id", String.valueOf(u.id), "nickname", u.nickname, "avatar", u.avatar, "is_login", u.isLogin);
    }

    private JsonArray tagItems(List<Tag> list) {
        JsonArray items = new JsonArray();
        for (Tag t : list) {
            items.add(obj("tag_id", t.id, "tag_name", t.name, "background_color", t.color, "icon", t.icon,
                    "follow_tag_num", t.followers.size(), "content_num", contentNum(t)));
        }
        return items;
    }

    private JsonArray pics(List<String> urls) {
        JsonArray list = new JsonArray();
        urls.forEach(url -> list.add(obj("small_pic", url, "big_pic", url)));
        return list;
    }

    /** network.model.HomeItem */
    private JsonArray homeItems(List<Article> list, int uid) {
        JsonArray items = new JsonArray();
        for (Article a : list) {
            Tag t = tags.get(a.tagId);
            Section first = a.sections.get(0);
            int commentNum = a.sections.stream().mapToInt(s -> s.comments.size()).sum();
            items.add(obj("content_id", a.id, "title", a.title, "follow_num", a.followers.size(),
                    "comment_num", String.valueOf(commentNum), "share_num", String.valueOf(a.shares),
                    "time", timeFormat.format(a.sections.get(a.sections.size() - 1).time),
                    "summary", text(first), "summary_list", first.summary, "tag_id", t.id, "tag", t.name,
                    "avatar", avatar(a.authorId), "nickname", name(a.authorId), "is_follow", a.followers.contains(uid) ? 1 : 0,
                    "pic_list", pics(first.pics),
                    "color_dict", obj("title_color", "#333333", "tag_color", t.color, "nickname_color", "#888888",
                            "summary_color", "#666666", "content_word_color", "#FFFFFF", "word_color", "#999999",
                            "content_background_color", t.color, "background_color", "#FFFFFF")));
        }
        return items;
    }

    /** network.model.ArticleDetailInfo */
    private JsonObject detail(Article a, int uid) {
        JsonArray list = new JsonArray();
        for (Section s : a.sections) {
            JsonArray commentList = new JsonArray();
            s.comments.forEach(c -> commentList.add(commentJson(c, uid)));
            list.add(obj("section_id", s.id, "section_num", s.num, "summary_list", s.summary, "pic_list", pics(s.pics),
                    "time", timeFormat.format(s.time), "like_num", s.likes.size(), "is_like", s.likes.contains(uid) ? 1 : 0,
                    "comment_num", s.comments.size(), "comment_list", commentList));
        }
        return obj("content_id", a.id, "title", a.title, "section_list", list, "follow_num", a.followers.size(),
                "current_section_num", a.lastSection.getOrDefault(uid, 1), "total_section_num", a.sections.size(),
                "avatar", avatar(a.authorId), "nickname", name(a.authorId),
                "time", timeFormat.format(a.sections.get(a.sections.size() - 1).time),
                "is_collect", a.followers.contains(uid) ? 1 : 0, "share_info_dict", shareInfo(a));
    }

    /** network.model.ArticleSectionComment and CommentRequest.Content */
    private JsonObject commentJson(Comment c, int uid) {
        return obj("comment_id", c.id, "commentator_id", c.commentatorId, "commentator_nickname", name(c.commentatorId),
                "commentator_avatar", avatar(c.commentatorId), "receiver_id", c.receiverId, "receiver_nickname", name(c.receiverId),
                "content", c.content, "time", timeFormat.format(c.time), "like_num", c.likes.size(),
                "is_like", c.likes.contains(uid) ? 1 : 0);
    }

    /** network.model.CommentToMeItem: my_comment_content is what the comment answers. */
    private JsonObject commentToMeJson(Comment c, int uid) {
        Article a = articles.get(c.contentId);
        Section s = sections.get(c.sectionId);
        String mine = text(s);
        if (c.receiverId != 0) {
            for (Comment earlier : s.comments) {
                if (earlier.commentatorId == uid && earlier.id < c.id) {
                    mine = earlier.content;
                }
            }
        }
        return obj("content_id", a.id, "section_id", s.id, "comment_user_id", c.commentatorId, "title", a.title,
                "avatar", avatar(c.commentatorId), "nickname", name(c.commentatorId), "comment_content", c.content,
                "my_comment_content", mine, "time", timeFormat.format(c.time),
                "content_word_color", "#FFFFFF", "content_background_color", tags.get(a.tagId).color);
    }

    /** dao.model.Article */
    private JsonArray articleItems(List<Article> list, int uid) {
        JsonArray items = new JsonArray();
        for (Article a : list) {
            List<String> pics = a.sections.stream().flatMap(s -> s.pics.stream()).limit(3).collect(Collectors.toList());
            items.add(obj("content_id", a.id, "url", base + "/article/" + a.id + ".html", "title", a.title,
                    "summary", text(a.sections.get(0)), "like_num", likeNum(a), "visit_num", String.valueOf(a.visits),
                    "read", a.visitors.contains(uid) ? 1 : 0, "cover", pics.isEmpty() ? "" : pics.get(0), "pic_list", pics,
                    "is_collect", a.followers.contains(uid) ? 1 : 0));
        }
        return items;
    }

    /** dao.model.StreamItem */
    private JsonObject streamJson(StreamEntry s, int uid) {
        JsonArray pics = new JsonArray();
        s.pics.forEach(url -> pics.add(obj("mobile_img_url", url, "mobile_img_width", 16, "mobile_img_height", 16,
                "wifi_img_url", url, "wifi_img_width", 16, "wifi_img_height", 16)));
        return obj("content_id", s.id, "title", s.title, "pic_list", pics, "like_num", s.likes.size(), "hate_num", s.hates.size(),
                "share_num", s.shares, "is_like", s.likes.contains(uid) ? 1 : 0, "is_hate", s.hates.contains(uid) ? 1 : 0,
                "share_info_dict", shareInfo(s));
    }

    /** dao.model.ShareInfo */
    private JsonObject shareInfo(Object item) {
        String title, desc, url, cover;
        if (item instanceof Article) {
            Article a = (Article) item;
            List<String> pics = a.sections.get(0).pics;
            title = a.title;
            desc = text(a.sections.get(0));
            url = base + "/article/" + a.id + ".html";
            cover = pics.isEmpty() ? avatar(a.authorId) : pics.get(0);
        } else {
            StreamEntry s = (StreamEntry) item;
            title = s.title;
            desc = s.title;
            url = base + "/stream/" + s.id + ".html";
            cover = s.pics.isEmpty() ? base + "/img/stream_" + s.id + ".png" : s.pics.get(0);
        }
        JsonObject friend = obj("share_title", title, "share_desc", desc, "share_url", url, "share_cover", cover);
        JsonObject timeline = obj("share_title", desc.equals(title) ? title : title + " | " + desc, "share_desc", desc, "share_url", url, "share_cover", cover);
        return obj("weixin_friend", friend, "weixin_timeline", timeline);
    }

    /** The page an article or stream URL opens in the WebView, or null. */
    private synchronized String page(String path) {
        Matcher m = Pattern.compile("/(article|stream)/(\\d+)\\.html").matcher(path);
        if (!m.matches()) {
            return null;
        }
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        if (m.group(1).equals("stream")) {
            StreamEntry s = streams.get(Long.parseLong(m.group(2)));
            if (s == null) {
                return null;
            }
            b.append(escape(s.title)).append("</title></head><body><h1>").append(escape(s.title)).append("</h1>");
            s.pics.forEach(url -> b.append("<img src=\"").append(url).append("\">"));
        } else {
            Article a = articles.get(Long.parseLong(m.group(2)));
            if (a == null) {
                return null;
            }
            b.append(escape(a.title)).append("</title></head><body><h1>").append(escape(a.title)).append("</h1><p>")
                    .append(escape(name(a.authorId))).append("</p>");
            for (Section s : a.sections) {
                b.append("<h2>").append(s.num).append("</h2><p>").append(escape(text(s))).append("</p>");
                s.pics.forEach(url -> b.append("<img src=\"").append(url).append("\">"));
            }
        }
        return b.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
