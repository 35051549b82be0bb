// A stand-in for the app's CMS server, which can't be had here. It answers the app's endpoints
// (HTTP POST, form fields in, JSON out) from state kept in memory only, seeded at start from the
// classpath resource /cms-data.json; nothing is written anywhere and everything is lost on stop.
package cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class CmsServer {
    private static final String CONTEXT = "/cms/";
    private static final String JSON_TYPE = "application/json;charset=UTF-8";
    private static final String QMSM = "qmsm";
    private static final int FIXED_QMSM = 5; // the first five qmsm channels are always shown

    private record Channel(int id, String name, String type) {}

    private record Comment(User user, String text, long time) {}

    private record StoredFile(String contentType, byte[] data) {}

    private static final class Article {
        int id, likeCount, colleCount;
        String title, origin, txt, topicId;
        long releaseDate;
        Set<Integer> channels = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>(); // oldest first
    }

    private static final class User {
        int id;
        String username, mobile, realname, password, userImg = "";
        Set<Integer> subscriptions = new LinkedHashSet<>();
        Set<Integer> likes = new LinkedHashSet<>();
        Set<Integer> collections = new LinkedHashSet<>(); // oldest collected first
    }

    /** Turns into {"success":false,"message":...}. */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message, null, false, false);
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Form, JSONObject>> endpoints = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    // state, guarded by this
    private final Map<String, List<Channel>> channelsByType = new LinkedHashMap<>();
    private final Map<Integer, Channel> channels = new HashMap<>();
    private final Map<String, JSONObject> topics = new LinkedHashMap<>();
    private final List<Article> articles = new ArrayList<>(); // newest first
    private final Map<Integer, Article> articlesById = new HashMap<>();
    private final Map<String, User> users = new HashMap<>(); // by username (= mobile for registered users)
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // mobile -> last SMS code
    private final Map<String, StoredFile> files = new HashMap<>();
    private int nextUserId = 1, nextFileId = 1;

    private CmsServer(int port) throws IOException {
        loadSeed();
        endpoints.put("mobile_code", this::mobileCode);
        endpoints.put("register", this::register);
        endpoints.put("forget_password", this::forgetPassword);
        endpoints.put("login", this::login);
        endpoints.put("otherPlatform_login", this::otherPlatformLogin);
        endpoints.put("logout", this::logout);
        endpoints.put("channel", this::channel);
        endpoints.put("channel_qmsm", this::channelQmsm);
        endpoints.put("add_channel", f -> subscribe(f, true));
        endpoints.put("cancel_channel", f -> subscribe(f, false));
        endpoints.put("content_list", this::contentList);
        endpoints.put("content_list_topicId", this::contentListTopicId);
        endpoints.put("search", this::search);
        endpoints.put("content", this::content);
        endpoints.put("like", this::like);
        endpoints.put("collection", this::collection);
        endpoints.put("collection_list", this::collectionList);
        endpoints.put("comment", this::comment);
        endpoints.put("comment_list", this::commentList);
        endpoints.put("up_userimg", this::upUserImg);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cms-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(CONTEXT, this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), serving under /cms/. */
    public static CmsServer start(int port) {
        try {
            return new CmsServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:<port>/cms/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    /** The last SMS code made for that number, or null. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        JSONObject seed;
        try (InputStream in = CmsServer.class.getResourceAsStream("/cms-data.json")) {
            if (in == null) throw new IOException("/cms-data.json not on the classpath");
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject types = seed.getJSONObject("channels");
        for (String type : types.keySet()) {
            List<Channel> list = new ArrayList<>();
            for (Object o : types.getJSONArray(type)) {
                JSONObject c = (JSONObject) o;
                Channel channel = new Channel(c.getIntValue("channel_id"), c.getString("channel_name"), type);
                list.add(channel);
                channels.put(channel.id(), channel);
            }
            channelsByType.put(type, list);
        }
        for (Object o : seed.getJSONArray("topics")) {
            JSONObject t = (JSONObject) o;
            topics.put(t.getString("topic_id"), t);
        }
        long now = System.currentTimeMillis();
        for (Object o : seed.getJSONArray("articles")) {
            JSONObject a = (JSONObject) o;
            Article article = new Article();
            article.id = a.getIntValue("content_id");
            article.title = a.getString("title");
            article.origin = a.getString("origin"); // null when the seed has no origin
            article.txt = a.getString("txt");
            article.topicId = a.getString("topic_id");
            article.likeCount = a.getIntValue("like_count");
            article.colleCount = a.getIntValue("colle_count");
            article.releaseDate = now - a.getLongValue("age_minutes") * 60_000L;
            for (Object id : a.getJSONArray("channels")) article.channels.add(((Number) id).intValue());
            articles.add(article);
            articlesById.put(article.id, article);
        }
        articles.sort(Comparator.comparingLong((Article a) -> a.releaseDate).thenComparingInt(a -> a.id).reversed());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String name = ex.getRequestURI().getPath().substring(CONTEXT.length());
            if (name.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                StoredFile file;
                synchronized (this) {
                    file = files.get(name.substring("files/".length()));
                }
                if (file == null) send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, file.contentType(), file.data());
                return;
            }
            Function<Form, JSONObject> endpoint = endpoints.get(name);
            if (endpoint == null) {
                send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Allow", "POST");
                send(ex, 405, "text/plain;charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer;
            try {
                Form form = Form.read(ex);
                synchronized (this) {
                    answer = endpoint.apply(form);
                }
            } catch (Refused r) {
                answer = fail(r.getMessage());
            }
            send(ex, 200, JSON_TYPE, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            try {
                send(ex, 500, JSON_TYPE, JSON.toJSONString(fail("服务器内部错误")).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // headers already sent
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        return o;
    }

    private static JSONObject ok(String message) {
        JSONObject o = ok();
        o.put("message", message);
        return o;
    }

    private static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("success", false);
        o.put("message", message);
        return o;
    }

    /** A required field: absent or blank is refused. */
    private static String need(Form f, String name) {
        String v = f.get(name);
        if (v == null || v.isBlank()) throw new Refused("缺少参数：" + name);
        return v.trim();
    }

    private static int number(Form f, String name, Integer fallback) {
        String v = f.get(name);
        if ((v == null || v.isBlank()) && fallback != null) return fallback;
        try {
            return Integer.parseInt(need(f, name));
        } catch (NumberFormatException e) {
            throw new Refused("参数格式错误：" + name);
        }
    }

    /** The user of a required token. */
    private User user(Form f) {
        String token = f.get("token");
        if (token == null || token.isBlank()) throw new Refused("请先登录");
        User u = sessions.get(token.trim());
        if (u == null) throw new Refused("登录已失效，请重新登录");
        return u;
    }

    /** The user of an optional token, or null. */
    private User optionalUser(Form f) {
        String token = f.get("token");
        return token == null ? null : sessions.get(token.trim());
    }

    private Article article(Form f) {
        Article a = articlesById.get(number(f, "content_id", null));
        if (a == null) throw new Refused("内容不存在");
        return a;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** page_no = number of items to skip, page_size = how many. */
    private static <T> List<T> page(List<T> all, Form f) {
        int skip = Math.max(0, number(f, "page_no", 0));
        int size = number(f, "page_size", 10);
        if (size < 1) throw new Refused("参数格式错误：page_size");
        return all.subList(Math.min(skip, all.size()), (int) Math.min((long) skip + size, all.size()));
    }

    private JSONObject row(Article a, boolean withTopic) {
        JSONObject r = new JSONObject(true);
        r.put("content_id", a.id);
        r.put("title", a.title);
        r.put("title_img", "");
        r.put("origin", a.origin); // a null origin leaves the key out
        r.put("release_date", a.releaseDate);
        if (withTopic) {
            JSONObject topic = a.topicId == null ? null : topics.get(a.topicId);
            r.put("topic_id", topic == null ? "" : a.topicId);
            r.put("topic_name", topic == null ? "" : topic.getString("topic_name"));
        }
        return r;
    }

    private JSONObject rows(List<Article> list, Form f) {
        JSONArray results = new JSONArray();
        for (Article a : page(list, f)) results.add(row(a, true));
        JSONObject o = ok();
        o.put("results", results);
        return o;
    }

    private JSONObject channelRows(List<Channel> list) {
        JSONArray result = new JSONArray();
        for (Channel c : list) {
            JSONObject r = new JSONObject(true);
            r.put("channel_id", c.id());
            r.put("channel_name", c.name());
            result.add(r);
        }
        JSONObject o = ok();
        o.put("result", result);
        return o;
    }

    private JSONObject userInfo(User u, String token) {
        JSONObject r = new JSONObject(true);
        r.put("session_id", token);
        r.put("user_id", u.id);
        r.put("user_img", u.userImg);
        r.put("username", u.username);
        r.put("realname", u.realname);
        return r;
    }

    /** The code must be the last one made for that number (codes stay valid until a newer one is made). */
    private void checkCode(String mobile, Form f) {
        String code = need(f, "code");
        if (!code.equals(codes.get(mobile))) throw new Refused("验证码错误");
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject mobileCode(Form f) {
        String mobile = need(f, "mobile");
        String code = String.format("%04d", random.nextInt(10_000));
        codes.put(mobile, code);
        // No SMS goes out here: the code is only printed and kept for codeFor, though the answer
        // still reports it as sent.
        System.out.println("[cms] 短信验证码 " + mobile + " : " + code);
        return ok("验证码已发送");
    }

    private JSONObject register(Form f) {
        String mobile = need(f, "mobile");
        String realname = need(f, "realname");
        String password = need(f, "password");
        if (users.containsKey(mobile)) throw new Refused("该手机号已注册");
        checkCode(mobile, f);
        User u = new User();
        u.id = nextUserId++;
        u.username = mobile;
        u.mobile = mobile;
        u.realname = realname;
        u.password = password;
        users.put(mobile, u);
        return ok("注册成功");
    }

    private JSONObject forgetPassword(Form f) {
        String mobile = need(f, "mobile");
        String password = need(f, "password");
        User u = users.get(mobile);
        if (u == null || u.mobile == null) throw new Refused("该手机号未注册");
        checkCode(mobile, f);
        u.password = password;
        return ok("密码已重置");
    }

    private JSONObject login(Form f) {
        String account = need(f, "account");
        String password = need(f, "password");
        User u = users.get(account);
        if (u == null || u.password == null || !u.password.equals(password)) throw new Refused("账号或密码错误");
        String token = newToken();
        sessions.put(token, u);
        JSONObject o = ok();
        o.put("results", userInfo(u, token));
        return o;
    }

    private JSONObject otherPlatformLogin(Form f) {
        String username = need(f, "username");
        String token = need(f, "token");
        User u = users.get(username);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.username = username;
            users.put(username, u);
        }
        String realname = f.get("realname"), userImg = f.get("user_img");
        if (u.realname == null || u.realname.isEmpty()) u.realname = realname == null || realname.isBlank() ? username : realname.trim();
        if (u.userImg.isEmpty() && userImg != null) u.userImg = userImg.trim();
        sessions.put(token, u);
        JSONObject o = ok();
        o.put("results", "登录成功");
        return o;
    }

    private JSONObject logout(Form f) {
        String token = need(f, "token");
        if (sessions.remove(token) == null) throw new Refused("登录已失效");
        return ok("已退出登录");
    }

    // ---------------------------------------------------------------- channels

    private JSONObject channel(Form f) {
        String type = need(f, "type");
        List<Channel> list = channelsByType.get(type);
        if (list == null) throw new Refused("栏目类型错误");
        if (!QMSM.equals(type)) return channelRows(list);
        List<Channel> shown = new ArrayList<>(list.subList(0, FIXED_QMSM));
        User u = optionalUser(f);
        if (u != null) for (int id : u.subscriptions) shown.add(channels.get(id));
        return channelRows(shown);
    }

    private JSONObject channelQmsm(Form f) {
        if (!QMSM.equals(need(f, "type"))) throw new Refused("栏目类型错误");
        return channelRows(channelsByType.get(QMSM));
    }

    private JSONObject subscribe(Form f, boolean add) {
        User u = user(f);
        Channel c = channels.get(number(f, "channel_id", null));
        if (c == null || !QMSM.equals(c.type())) throw new Refused("栏目不存在");
        boolean fixed = channelsByType.get(QMSM).indexOf(c) < FIXED_QMSM;
        boolean subscribed = fixed || u.subscriptions.contains(c.id());
        if (add) {
            if (subscribed) throw new Refused("已订阅该栏目");
            u.subscriptions.add(c.id());
            return ok("订阅成功");
        }
        if (fixed) throw new Refused("默认栏目不能取消");
        if (!subscribed) throw new Refused("未订阅该栏目");
        u.subscriptions.remove(c.id());
        return ok("已取消订阅");
    }

    // ---------------------------------------------------------------- articles

    private JSONObject contentList(Form f) {
        int channelId = number(f, "channel_id", null);
        if (!channels.containsKey(channelId)) throw new Refused("栏目不存在");
        List<Article> list = articles.stream().filter(a -> a.channels.contains(channelId)).toList();
        JSONObject o = rows(list, f);
        if ("t".equals(f.get("is_index"))) {
            JSONObject t = topics.get("1");
            JSONObject info = new JSONObject(true);
            for (String key : List.of("topic_id", "topic_name", "title_img", "content_img", "short_name")) info.put(key, t.getString(key));
            o.put("topic_info", info);
        }
        return o;
    }

    private JSONObject contentListTopicId(Form f) {
        String topicId = need(f, "topic_id");
        if (!topics.containsKey(topicId)) throw new Refused("专题不存在");
        return rows(articles.stream().filter(a -> topicId.equals(a.topicId)).toList(), f);
    }

    private JSONObject search(Form f) {
        String keyword = need(f, "keyword");
        return rows(articles.stream().filter(a -> a.title.contains(keyword)).toList(), f);
    }

    private JSONObject content(Form f) {
        Article a = article(f);
        User u = optionalUser(f);
        JSONObject results = new JSONObject(true);
        results.put("title", a.title);
        results.put("origin", a.origin);
        results.put("release_date", a.releaseDate);
        results.put("txt", a.txt);
        results.put("like_count", a.likeCount);
        results.put("colle_count", a.colleCount);
        JSONObject o = ok();
        o.put("is_like", u != null && u.likes.contains(a.id));
        o.put("is_collection", u != null && u.collections.contains(a.id));
        o.put("results", results);
        return o;
    }

    /** Reads a "1"/"0" flag. */
    private static boolean flag(Form f, String name) {
        String v = need(f, name);
        if (!v.equals("1") && !v.equals("0")) throw new Refused("参数格式错误：" + name);
        return v.equals("1");
    }

    private JSONObject like(Form f) {
        User u = user(f);
        Article a = article(f);
        boolean on = flag(f, "is_like");
        if (on ? u.likes.add(a.id) : u.likes.remove(a.id)) a.likeCount += on ? 1 : -1;
        return ok();
    }

    private JSONObject collection(Form f) {
        User u = user(f);
        Article a = article(f);
        boolean on = flag(f, "is_collection");
        if (on ? u.collections.add(a.id) : u.collections.remove(a.id)) a.colleCount += on ? 1 : -1;
        return ok();
    }

    private JSONObject collectionList(Form f) {
        User u = user(f);
        List<Article> list = new ArrayList<>();
        for (int id : u.collections) list.add(0, articlesById.get(id)); // most recently collected first
        JSONArray results = new JSONArray();
        for (Article a : page(list, f)) results.add(row(a, false));
        JSONObject o = ok();
        o.put("results", results);
        return o;
    }

    private JSONObject comment(Form f) {
        User u = user(f);
        Article a = article(f);
        String text = need(f, "text");
        a.comments.add(new Comment(u, text, System.currentTimeMillis()));
        return ok("评论成功");
    }

    private JSONObject commentList(Form f) {
        Article a = article(f);
        List<Comment> newestFirst = new ArrayList<>(a.comments);
        Collections.reverse(newestFirst);
        JSONArray results = new JSONArray();
        for (Comment c : page(newestFirst, f)) {
            JSONObject r = new JSONObject(true);
            r.put("realname", c.user().realname);
            r.put("user_img", c.user().userImg);
            r.put("text", c.text());
            r.put("create_time", c.time());
            results.add(r);
        }
        JSONObject o = ok();
        o.put("results", results);
        return o;
    }

    // ---------------------------------------------------------------- avatar upload

    private JSONObject upUserImg(Form f) {
        User u = user(f);
        Form.Part part = f.file("file");
        if (part == null || part.data().length == 0) throw new Refused("请选择要上传的图片");
        String original = part.filename().substring(Math.max(part.filename().lastIndexOf('/'), part.filename().lastIndexOf('\\')) + 1);
        int dot = original.lastIndexOf('.');
        String ext = dot >= 0 && original.substring(dot + 1).matches("[A-Za-z0-9]{1,5}") ? original.substring(dot).toLowerCase() : "";
        String name = "user" + u.id + "-" + nextFileId++ + ext;
        String type = part.contentType();
        if (type == null || type.isBlank() || type.startsWith("application/octet-stream")) {
            type = URLConnection.guessContentTypeFromName(name);
            if (type == null) type = "application/octet-stream";
        }
        files.put(name, new StoredFile(type, part.data()));
        u.userImg = baseUrl() + "files/" + name;
        return ok("头像上传成功");
    }
}
