/*
 * Stands in for the app's HTTP backend (the hosts of bean/URLs.java and the literal URLs of
 * LiveActivity, ChangeUserInfoActivity, ChangeOrderInfoActivity, VideoinfoCommentFragment,
 * BlackListActivity, UserAgreementActivity), which can't be had here: a small working replacement
 * on the JDK's com.sun.net.httpserver at 127.0.0.1, state in memory. The JVM proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=port()) send every host here; it dispatches on the path.
 * HTTPS comes through its HTTPS proxy (https.proxyHost=127.0.0.1, https.proxyPort=tlsPort()): each
 * CONNECT is answered with TLS under the key in the keystore javax.net.ssl.trustStore (the build
 * makes target/backend.p12, for rsapi.service.example), and the requests inside go to port().
 * No SMS can be sent: each verify code issued goes to stderr and an in-memory log as
 * "verify code <code> for <phone> (<purpose>)" (see lastCodeFor).
 *
 * Wire format: form POST (UTF-8) to .../jrs/api.php/<path>; uploads multipart, file part
 * "uploadfile", to any path ending in upload/upload_images. Every request carries token_cipher
 * (a device token, refused when unknown except for device/device_register); signed-in ones also
 * user_id and user_token, giving the acting user (viewer; "请先登录" where one is needed).
 * Answer {"status":"1","message":"","params":{...}}, refusal {"status":"0","message":"<reason>",
 * "params":{}}; every scalar a string; lists under params.source unless said; pi = 1-based page of
 * 10 (none: all). Times in ms, but a roadshow's time_add is "yyyy-MM-dd HH:mm". Status "1"
 * scheduled, "2" live, "3" replay; related flags "1" yes, "2" no. Roadshows and comments of users
 * the viewer blocked are left out.
 *
 * Endpoints (fields -> params):
 *  device/device_register -> token_cipher
 *  user2/getCheckUserForRegister phone (refused if registered; code "register"),
 *  user/send_verifycode phone (code "bind"), user/check_verifycode phone verifycode,
 *  user2/getVerifyCodeForResetLoginpwd phone (code "reset"),
 *  user2/setLoginpwdForResetLoginpwd and user2/setUserInfoForRegisterByPhone phone verifycode loginpwd
 *  user/user_login phone loginpwd | openid open_type nickname sex image category_id -> user_id,
 *      user_token, nickname, image, sex, phone, openid_qq/_wechat/_weibo, category_id
 *  user/bind_phone phone loginpwd openid open_type; user/save_user_info nickname sex image
 *  .../upload/upload_images uploadfile -> image (served back under /res/files/)
 *  user2/getUserCard target_userid -> user with count, related
 *  user2/setUserForSocial target_userid type 1 follow / 2 unfollow
 *  special2/setRoadshowListForSocial special_id type praise|fav|view status 1 add / 2 remove;
 *      type start -> url_push | end, camera_id (owner only)
 *  user/set_user_report target_userid type black|report content; user/get_report_list pi -> source;
 *  user/set_report_remove target_userid
 *  social/getShareUrlForSpecial special_id -> share_url, title, explain, thumbs
 *  special2/setRoadshowInfo name image start_timespan -> special, camera; with special_id: change -> image
 *  special2/getRoadshowInfo special_id camera_id -> special, camera; special2/deleteSpecial special_id
 *  camera2/getCameraList special_id -> source; camera/get_camera_timer camera_id -> view_count,
 *      praise_count, camera (with category_id "2" once its roadshow has ended, else "1")
 *  special/special_discuz_list special_id pi -> source; special/special_discuz special_id content
 *  special2/getRoadshowListForMulti type home -> home_today, home_hot, home_replay | rec -> rec_rec, rec_hot
 *  user2/getUserListForHome -> rec, hot
 *  special2/getRoadshowList type today|hot|replay|rec_rec|rec_hot|follow|banner, or target_userid,
 *      or keyword; pi -> source
 *  user2/getUserList type rec|hot or keyword; user2/getUserListForRelated type fans|follow
 *      target_userid; special2/getRoadshowListForSocial type view|fav (+ operat_timespan): pi -> source
 *  special2/getRoadshowListForSearch keyword -> user{source}, special{source}
 *  GET .../serviceAgreementcc.html: the user agreement; GET /share/<special_id>: the share page
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.ToLongFunction;
import java.util.regex.*;
import java.util.stream.*;

import javax.net.ssl.*;

/**
 * Serves every request on one HttpServer plus a hand-made HTTPS proxy, with all state in the maps
 * below. handle() parses the request into the per-request fields, checks the device token and the
 * signed-in user, then api() dispatches on the path after /jrs/api.php/ to helpers that read p(),
 * refuse by throwing Refuse, and build LinkedHashMaps that json() writes out. Because handle() is
 * synchronized, those per-request fields and all the maps are touched by one request at a time.
 */
public class BackendServer implements HttpHandler {

    /** A user: the flat fields of the login payload, plus the password. */
    static class User extends LinkedHashMap<String, String> {
        /**
         * Kept outside the map, so copying the user map for the login answer or a card never puts
         * the password on the wire.
         */
        String pwd = "";

        String id() {
            return get("user_id");
        }
    }

    /** A roadshow (special) with its one main camera. */
    static class Show {
        /**
         * push and play stay empty until the owner starts the roadshow; cam is the id of its one
         * camera and comes from the same counter as id.
         */
        String id, owner, name, image, cam, push = "", play = "";
        /**
         * status is 1 scheduled, 2 live or 3 replay; views counts getRoadshowInfo calls and shares
         * counts share-link requests.
         */
        int status = 1, views, shares;
        /**
         * All three are epoch ms; start is first the creation time or the given start_timespan,
         * and is reset to the real start when the roadshow goes live.
         */
        long start, created, duration;
    }

    /**
     * Comments are kept in one list in posting order; readers walk it backwards to get newest
     * first.
     */
    static class Comment {
        final String id, special, user, content;
        final long time;

        Comment(String id, String special, String user, String content, long time) {
            this.id = id;
            this.special = special;
            this.user = user;
            this.content = content;
            this.time = time;
        }
    }

    /**
     * A refusal the client should see: handle() turns its message into status "0" without printing
     * a stack trace, unlike other runtime errors.
     */
    static class Refuse extends RuntimeException {
        Refuse(String message) {
            super(message);
        }
    }

    /**
     * Page size used by page(): pi 1 is items 0 to 9, pi 2 is items 10 to 19.
     */
    private static final int PAGE = 10;
    /**
     * Ten minutes, 600000 ms: a code checked 600001 ms after issue() is refused.
     */
    private static final long CODE_LIFE = 10 * 60 * 1000L;

    /**
     * Tokens from device/device_register; every other operation is refused unless its token_cipher
     * is in this set.
     */
    private final Set<String> devices = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Keyed by purpose and phone, as "bind|12345", so a new code for the same purpose replaces the
     * old one while codes for other purposes stay valid.
     */
    private final Map<String, Object[]> codes = new HashMap<>(); // purpose|phone -> {code, issued}
    private final Map<String, Show> shows = new LinkedHashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>(); // user -> users followed
    private final Map<String, Map<String, Long>> favs = new HashMap<>(); // user -> special -> ms
    private final Map<String, Map<String, Long>> views = new HashMap<>(); // user -> special -> ms
    private final Map<String, Set<String>> praise = new HashMap<>(); // special -> users
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Set<String>> blacklist = new HashMap<>(); // user -> users blocked
    private final List<String[]> reports = new ArrayList<>(); // {user, target, content, ms}
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Synchronized because lastCodeFor() can run on another thread while handle() appends to it.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Read by calls() and written in handle(); both are synchronized on this object, so counts
     * stay consistent.
     */
    private final Map<String, Integer> calls = new HashMap<>(); // path -> requests answered
    private final Random random = new Random();
    private final SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * One counter for user ids, roadshow ids, camera ids, comment ids and upload file names; seq()
     * pre-increments, so the first id issued is 1001.
     */
    private int seq = 1000;
    private HttpServer http;
    private ServerSocket tls;

    // the request being handled (requests are handled one at a time)
    private Map<String, String> p;
    /**
     * Set afresh by handle() for each request: me is the signed-in user or null, host the Host
     * header used to build URLs, now the request time.
     */
    private User me;
    private String host;
    private long now;
    private byte[] upload;
    private String uploadName;

    /** Starts a server on 127.0.0.1 at the port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        // Port 0 lets the system pick a free port; port() reads back the one actually bound.
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.http.createContext("/", b);
        b.http.start();
        // The HTTPS proxy listens on its own free port with a backlog of 50, separate from the
        // HTTP server.
        b.tls = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // A daemon thread, so the accept loop of the proxy never by itself keeps the JVM running.
        Thread tunnels = new Thread(b::tunnels, "backend-https");
        tunnels.setDaemon(true);
        tunnels.start();
        return b;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The port of the HTTPS proxy. */
    public int tlsPort() {
        return tls.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        close(tls);
    }

    private void tunnels() {
        try {
            // The store named by javax.net.ssl.trustStore is also used as the key store, so the
            // TLS server presents the certificate that clients are told to trust; the password
            // defaults to empty.
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, pass);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, pass);
            SSLContext context = SSLContext.getInstance("TLS");
            // No trust managers and default randomness are needed, since only the server side of
            // TLS is used.
            context.init(keyManagers.getKeyManagers(), null, null);
            // stop() closes tls, which makes accept() throw and ends this loop; the catch below
            // then stays quiet because the socket is closed.
            while (!tls.isClosed()) {
                Socket client = tls.accept();
                // Each proxied connection gets its own thread, so a slow CONNECT never holds up
                // accept().
                new Thread(() -> tunnel(context.getSocketFactory(), client)).start();
            }
        } catch (Exception e) {
            if (!tls.isClosed()) {
                e.printStackTrace();
            }
        }
    }

    /** Reads the CONNECT request up to its empty line, answers 200, then serves TLS over the socket. */
    private void tunnel(SSLSocketFactory factory, Socket client) {
        try {
            InputStream in = client.getInputStream();
            // Keeps the last four bytes read in one int by shifting left eight bits each time; the
            // loop ends once they are CR LF CR LF, the blank line ending the CONNECT header, or at
            // end of stream.
            for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) != -1; ) {
                last = last << 8 | b;
            }
            // Only after this reply does the client start its TLS handshake over the same socket.
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // Layers TLS over the already-connected socket; the final true makes closing the SSL
            // socket close the underlying one too.
            SSLSocket secure = (SSLSocket) factory.createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            // Decrypted requests go as plain HTTP to this server's own port, so they reach
            // handle() like direct requests.
            Socket inner = new Socket("127.0.0.1", port());
            // Two pipes, one per direction; whichever side finishes first closes both sockets,
            // which also ends the other pipe.
            pipe(secure.getInputStream(), inner.getOutputStream(), secure, inner);
            pipe(inner.getInputStream(), secure.getOutputStream(), secure, inner);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies from one socket to the other on its own thread; closes both at the end. */
    private static void pipe(InputStream from, OutputStream to, Socket a, Socket b) {
        // Flushes after each chunk so TLS records and HTTP answers pass through without waiting
        // for the buffer to fill.
        Thread t = new Thread(() -> {
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = from.read(buffer)) != -1; ) {
                    to.write(buffer, 0, n);
                    to.flush();
                }
            } catch (IOException ignored) {
            } finally {
                close(a);
                close(b);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /** The verify code issued last for the phone, read from the log; null if none. */
    public String lastCodeFor(String phone) {
        // Iterating a synchronized list needs the lock held by hand; the loop goes from the newest
        // entry back, so the last code issued for the phone wins.
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                // For "verify code 004217 for 12345 (bind)", group 1 is 004217 and group 2 is
                // 12345; lookingAt() anchors the match at the start of the line.
                Matcher m = Pattern.compile("verify code (\\d+) for (.*) \\(").matcher(log.get(i));
                if (m.lookingAt() && m.group(2).equals(phone)) {
                    return m.group(1);
                }
            }
        }
        return null;
    }

    /** Requests to the path (as "camera/get_camera_timer") answered so far, refusals not counted. */
    public synchronized int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    /** Runs it as its own process: port from args[0], or -Dbackend.port, or 8080. */
    public static void main(String[] args) throws IOException {
        // An unparsable args[0] throws NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        BackendServer b = start(port);
        System.err.println("backend listening on 127.0.0.1:" + b.port() + ", its HTTPS proxy on " + b.tlsPort());
    }

    private void log(String line) {
        log.add(line);
        System.err.println(line);
    }

    /**
     * Synchronized, so requests run one at a time and the per-request fields (p, me, host, now,
     * upload) can be shared by every helper without being passed around.
     */
    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Uploads and share links are built from this host, so the URLs handed back point at
            // whatever host the client addressed.
            host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "api.example";
            }
            now = System.currentTimeMillis();
            byte[] body = readAll(ex.getRequestBody());
            // "/res/files/" is 11 characters, so substring(11) is the stored file name, as
            // "1006.jpg"; an unknown name falls through to 404.
            if (path.startsWith("/res/files/") && files.containsKey(path.substring(11))) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, files.get(path.substring(11)));
            } else if (path.endsWith("/serviceAgreementcc.html")) {
                send(ex, 200, "text/html; charset=utf-8", agreement());
            } else if (path.startsWith("/share/") && shows.containsKey(path.substring(7))) {
                send(ex, 200, "text/html; charset=utf-8", sharePage(shows.get(path.substring(7))));
            } else if (path.contains("/jrs/api.php/") || path.endsWith("upload/upload_images")) {
                // "/jrs/api.php/" is 13 characters: "/x/jrs/api.php/user/user_login" gives op
                // "user/user_login"; any path ending in upload/upload_images maps to "upload"
                // whatever comes before it.
                String op = path.endsWith("upload/upload_images") ? "upload"
                        : path.substring(path.indexOf("/jrs/api.php/") + 13);
                // Must run before the user lookup below, since both user_id and user_token come
                // from p.
                parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                Map<String, Object> params;
                String status = "1", message = "";
                try {
                    me = users.get(p("user_id"));
                    // A user whose token is empty (never signed in, or after a password reset) or
                    // does not match is treated as signed out, so only the token from the latest
                    // login is accepted.
                    if (me != null && (me.get("user_token").isEmpty() || !me.get("user_token").equals(p("user_token")))) {
                        me = null;
                    }
                    // Checked before dispatch, so even an unknown operation answers with the
                    // device refusal when the device token is missing.
                    refuseIf(!op.equals("device/device_register") && !devices.contains(p("token_cipher")), "设备未注册");
                    params = api(op);
                    // Counted only when api() returns; any refusal or error skips this line.
                    calls.merge(op, 1, Integer::sum);
                } catch (RuntimeException e) {
                    // Other runtime errors, such as NumberFormatException on pi or start_timespan
                    // or a null lookup, are printed and answered with the generic "参数错误".
                    if (!(e instanceof Refuse)) {
                        e.printStackTrace();
                    }
                    params = m();
                    status = "0";
                    // A refusal always comes with empty params, so clients get no partial data.
                    message = e instanceof Refuse ? e.getMessage() : "参数错误";
                }
                StringBuilder b = new StringBuilder();
                // status, message and params always appear in this order since m() builds a
                // LinkedHashMap.
                json(b, m("status", status, "message", message, "params", params));
                send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /**
     * Each case reads request fields through p(), where a missing field is "", and refuses by
     * throwing; every case returns the params map, and the unknown-operation default throws.
     */
    private Map<String, Object> api(String op) {
        switch (op) {
            case "device/device_register": {
                // 32 hex digits from a random UUID; each call registers one more token and earlier
                // ones stay valid.
                String t = token();
                devices.add(t);
                return m("token_cipher", t);
            }
            case "user2/getCheckUserForRegister":
                refuseIf(byPhone(p("phone")) != null, "该手机号已注册");
                // The code goes only to the log, where lastCodeFor() finds it.
                issue("register");
                return m();
            case "user/send_verifycode":
                issue("bind");
                return m();
            case "user/check_verifycode":
                // Not consumed, so the same bind code passes again and again until it expires.
                check("bind", false);
                return m();
            case "user2/getVerifyCodeForResetLoginpwd":
                refuseIf(byPhone(p("phone")) == null, "该手机号未注册");
                issue("reset");
                return m();
            case "user2/setLoginpwdForResetLoginpwd": {
                check("reset", true);
                User u = byPhone(p("phone"));
                u.pwd = p("loginpwd");
                // Clearing the token signs out the session that used the old password, by the
                // empty-token check in handle().
                u.put("user_token", "");
                return m();
            }
            case "user2/setUserInfoForRegisterByPhone": {
                // Checked before the code, so a refused registration leaves the code unconsumed.
                refuseIf(byPhone(p("phone")) != null, "该手机号已注册");
                check("register", true);
                User u = newUser();
                u.put("phone", p("phone"));
                // The phone number serves as the first nickname; the new user gets no token and
                // must then log in.
                u.put("nickname", p("phone"));
                u.pwd = p("loginpwd");
                return m();
            }
            case "user/user_login": {
                User u;
                // A non-empty openid chooses third-party login; the first such login for an openid
                // and open_type creates the user from the given profile fields.
                if (!p("openid").isEmpty()) {
                    u = byOpenid();
                    if (u == null) {
                        u = newUser();
                        // The key is built from open_type as given, so the answer lists the id
                        // under openid_qq, openid_wechat or openid_weibo only when open_type is
                        // one of those.
                        u.put("openid_" + p("open_type"), p("openid"));
                        u.put("nickname", p("nickname"));
                        u.put("sex", p("sex").isEmpty() ? "0" : p("sex"));
                        u.put("image", p("image"));
                        u.put("category_id", p("category_id"));
                    }
                } else {
                    u = byPhone(p("phone"));
                    refuseIf(u == null || !u.pwd.equals(p("loginpwd")), "手机号或密码错误");
                }
                // Each login replaces the token, so a second login on another device signs the
                // first out.
                u.put("user_token", token());
                // Copies the user map, giving every flat field including the new token and never
                // pwd.
                return new LinkedHashMap<String, Object>(u);
            }
            case "user/bind_phone": {
                // Works signed in, or from a third-party openid and open_type before any token was
                // issued.
                User u = me != null ? me : byOpenid();
                refuseIf(u == null, "请先登录");
                refuseIf(!u.get("phone").isEmpty(), "已绑定手机号");
                refuseIf(byPhone(p("phone")) != null, "该手机号已注册");
                u.put("phone", p("phone"));
                u.pwd = p("loginpwd");
                return m();
            }
            case "user/save_user_info":
                need();
                // Only fields present in the request change; a field sent empty is stored empty.
                for (String k : new String[] {"nickname", "sex", "image"}) {
                    if (p.containsKey(k)) {
                        me.put(k, p(k));
                    }
                }
                return m();
            case "upload": {
                refuseIf(upload == null, "没有上传文件");
                int dot = uploadName.lastIndexOf('.');
                // Keeps the extension of the client's file name: with seq at 1005, "photo.jpg" is
                // stored as "1006.jpg", and a name without a dot gets none.
                String name = seq() + (dot < 0 ? "" : uploadName.substring(dot));
                files.put(name, upload);
                // Served back by handle() from the /res/files/ branch.
                return m("image", "http://" + host + "/res/files/" + name);
            }
            case "user2/getUserCard":
                return userInfo(target());
            case "user2/setUserForSocial": {
                need();
                User t = target();
                // Self-follow is refused only when adding; type other than "1" removes, so an
                // unfollow of oneself just does nothing.
                refuseIf(t == me && "1".equals(p("type")), "不能关注自己");
                // Following is one-way; is_friend in related() needs the follow in both
                // directions.
                put(set(follows, me.id()), t.id(), "1".equals(p("type")));
                return m();
            }
            case "special2/setRoadshowListForSocial":
                return social();
            case "user/set_user_report": {
                need();
                User t = target();
                // Any type other than "black" is stored as a report with its content and time.
                if ("black".equals(p("type"))) {
                    set(blacklist, me.id()).add(t.id());
                } else {
                    reports.add(new String[] {me.id(), t.id(), p("content"), "" + now});
                }
                return m();
            }
            case "user/get_report_list":
                need();
                // Lists the users the viewer blocked, as full user info, paged.
                return m("source", page(usersOut(set(blacklist, me.id()).stream().map(users::get))));
            case "user/set_report_remove":
                need();
                set(blacklist, me.id()).remove(p("target_userid"));
                return m();
            case "social/getShareUrlForSpecial": {
                Show s = show();
                // Every share-link request counts as one share, whether or not it is used.
                s.shares++;
                return m("share_url", "http://" + host + "/share/" + s.id, "title", s.name,
                        "explain", users.get(s.owner).get("nickname") + " 的路演", "thumbs", s.image);
            }
            case "special2/setRoadshowInfo":
                return setShow();
            case "special2/getRoadshowInfo": {
                Show s = show();
                checkCamera(s);
                // Every call counts as a view, signed in or not; only signed-in viewers also get a
                // history entry.
                s.views++;
                if (me != null) {
                    map(views, me.id()).put(s.id, now);
                }
                return m("special", show(s), "camera", camera(s));
            }
            case "special2/deleteSpecial": {
                Show s = show();
                owner(s);
                // Removes the roadshow with its praise, comments, favourites and history entries,
                // so later counts and lists never see it.
                shows.remove(s.id);
                praise.remove(s.id);
                comments.removeIf(c -> c.special.equals(s.id));
                favs.values().forEach(f -> f.remove(s.id));
                views.values().forEach(f -> f.remove(s.id));
                return m();
            }
            case "camera2/getCameraList":
                return m("source", Collections.singletonList(camera(show())));
            case "camera/get_camera_timer": {
                // Finds the roadshow by its camera id rather than special_id, since this call only
                // carries camera_id.
                Show s = shows.values().stream().filter(x -> x.cam.equals(p("camera_id"))).findFirst()
                        .orElseThrow(() -> new Refuse("摄像机不存在"));
                Map<String, Object> cam = camera(s);
                // category_id "2" signals a replay, "1" anything else.
                cam.put("category_id", s.status == 3 ? "2" : "1");
                return m("view_count", s.views, "praise_count", set(praise, s.id).size(), "camera", cam);
            }
            case "special/special_discuz_list": {
                Show s = show();
                List<Object> l = new ArrayList<>();
                // Walks from the end so the newest comment comes first; comments by users the
                // viewer blocked are skipped.
                for (int i = comments.size() - 1; i >= 0; i--) {
                    Comment c = comments.get(i);
                    if (c.special.equals(s.id) && !blocked(c.user)) {
                        l.add(m("id", c.id, "content", c.content, "content_id", c.special, "category_id", "",
                                "images", "", "ip", "", "is_read", "2", "p_id", "0", "path", "", "praise_count", "0",
                                "status", "1", "time_add", c.time, "type_id", "", "user", userCard(users.get(c.user))));
                    }
                }
                return m("source", page(l));
            }
            case "special/special_discuz": {
                need();
                Show s = show();
                // Refused when only whitespace, but the content is stored untrimmed.
                refuseIf(p("content").trim().isEmpty(), "评论内容不能为空");
                comments.add(new Comment(seq(), s.id, me.id(), p("content"), now));
                return m();
            }
            case "special2/getRoadshowListForMulti":
                // Any type other than "rec" gives the three home lists; these multi lists are not
                // paged.
                if ("rec".equals(p("type"))) {
                    return m("rec_rec", showsOut(list("rec_rec")), "rec_hot", showsOut(list("rec_hot")));
                }
                return m("home_today", showsOut(list("today")), "home_hot", showsOut(list("hot")),
                        "home_replay", showsOut(list("replay")));
            case "user2/getUserListForHome":
                return m("rec", usersOut(people("rec").stream()), "hot", usersOut(people("hot").stream()));
            case "special2/getRoadshowList":
                // The type is passed straight to list(); an unrecognised one falls to its keyword
                // or target_userid filter.
                return m("source", page(showsOut(list(p("type")))));
            case "user2/getUserList":
                return m("source", page(usersOut(people(p("type")).stream())));
            case "user2/getUserListForRelated": {
                // With no target_userid, a signed-in viewer sees their own fans or follows; signed
                // out, the target is "" and the list is empty.
                String t = p("target_userid").isEmpty() && me != null ? me.id() : p("target_userid");
                return m("source", page(usersOut(("fans".equals(p("type")) ? fans(t) : set(follows, t)).stream().map(users::get))));
            }
            case "special2/getRoadshowListForSocial": {
                need();
                // Any type other than "fav" reads the viewing history.
                Map<String, Long> ms = map("fav".equals(p("type")) ? favs : views, me.id());
                List<Object> l = new ArrayList<>();
                // Newest operation first; entries for roadshows no longer stored or owned by
                // blocked users are dropped, and each item carries the time of its operation.
                ms.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                        .filter(e -> shows.containsKey(e.getKey()) && !blocked(shows.get(e.getKey()).owner))
                        .forEach(e -> {
                            Map<String, Object> o = show(shows.get(e.getKey()));
                            o.put("operat_timespan", e.getValue());
                            l.add(o);
                        });
                return m("source", page(l));
            }
            case "special2/getRoadshowListForSearch":
                // Both lists filter on the request's keyword; an empty keyword matches every user
                // and every roadshow, and neither list is paged.
                return m("user", m("source", usersOut(people("").stream())), "special", m("source", showsOut(list(""))));
            default:
                // An unknown operation is a refusal, so it is not counted in calls.
                throw new Refuse("接口不存在");
        }
    }

    /** praise / fav / view (history) / start / end of a roadshow. */
    private Map<String, Object> social() {
        // Praise, favourite and history need only a signed-in user; start and end need the owner,
        // and every other type is refused.
        Show s = show();
        // Only "1" adds; any other status, including none, removes.
        boolean add = "1".equals(p("status"));
        if (p("type").equals("praise") || p("type").equals("fav") || p("type").equals("view")) {
            need();
            Map<String, Map<String, Long>> kept = p("type").equals("fav") ? favs : views;
            if (p("type").equals("praise")) {
                put(set(praise, s.id), me.id(), add);
            } else if (add) {
                map(kept, me.id()).put(s.id, now);
            } else {
                map(kept, me.id()).remove(s.id);
            }
            return m();
        }
        // Unknown types are refused before the owner check, so they never change the roadshow.
        refuseIf(!p("type").equals("start") && !p("type").equals("end"), "参数错误");
        owner(s);
        checkCamera(s);
        if (p("type").equals("end")) {
            s.status = 3;
            // Live time from the moment of start to now; for a roadshow ended without starting, it
            // is measured from its scheduled start.
            s.duration = now - s.start;
            s.play = "http://" + host + "/res/replay/" + s.cam + ".mp4";
            return m();
        }
        // Starting again resets start and the push URL, so a replay can be taken live again.
        s.status = 2;
        s.start = now;
        s.push = "rtmp://live.example/live/" + s.cam;
        s.play = s.push;
        return m("url_push", s.push);
    }

    /** Creates a roadshow with its main camera, or changes one (with special_id). */
    private Map<String, Object> setShow() {
        need();
        Show s;
        // With special_id only the owner may change the roadshow, and only the fields given below
        // change.
        if (!p("special_id").isEmpty()) {
            s = show();
            owner(s);
        } else {
            // Both ids come from the shared counter, so the camera id is the roadshow id plus one.
            s = new Show();
            s.id = seq();
            s.cam = seq();
            s.owner = me.id();
            s.name = p("name");
            s.image = p("image");
            s.created = now;
            s.start = now;
        }
        // given() treats "", "null" and "0" as absent, so a client sending 0 for start_timespan
        // keeps the current value.
        if (given("name")) {
            s.name = p("name");
        }
        if (given("image")) {
            s.image = p("image");
        }
        // A value that is not a number throws here; for a new roadshow nothing has been stored
        // yet, so nothing is created.
        if (given("start_timespan")) {
            s.start = Long.parseLong(p("start_timespan"));
        }
        // A change answers with the image only; a new roadshow is stored and answered in full.
        if (!p("special_id").isEmpty()) {
            return m("image", s.image);
        }
        // Stored only after every field is set, so a failed create leaves no partial roadshow.
        shows.put(s.id, s);
        return m("special", show(s), "camera", camera(s));
    }

    /** A roadshow list by type, or target_userid, or keyword; blocked owners left out. */
    private List<Show> list(String type) {
        // Blocked owners are removed first, so no list type can show them.
        List<Show> l = shows.values().stream().filter(s -> !blocked(s.owner)).collect(Collectors.toList());
        Collections.reverse(l); // newest first
        // Local midnight of today in the system zone, in epoch ms.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        switch (type) {
            case "today":
                // Keeps live roadshows plus scheduled ones whose start falls in [midnight,
                // midnight + 86400000), today in local time.
                l.removeIf(s -> !(s.status == 2 || s.status == 1 && s.start >= today && s.start < today + 86400000L));
                // Ascending by start; List.sort is stable, so equal starts stay newest first.
                l.sort(Comparator.comparingLong((Show s) -> s.start));
                return l;
            case "hot":
            case "rec_hot":
                // Both hot lists sort by view count; desc() is stable, so ties keep the
                // newest-first order.
                return desc(l, s -> s.views);
            case "replay":
                l.removeIf(s -> s.status != 3);
                return desc(l, s -> s.start);
            case "rec_rec":
                // Most praised first; set() adds an empty praise set for a roadshow that had none.
                return desc(l, s -> set(praise, s.id).size());
            case "follow":
                need();
                // Needs a signed-in user; keeps roadshows whose owners the viewer follows.
                l.removeIf(s -> !set(follows, me.id()).contains(s.owner));
                return l;
            case "banner":
                l.removeIf(s -> s.image.isEmpty());
                // Up to five newest roadshows that have an image.
                return l.subList(0, Math.min(5, l.size()));
            default:
                // target_userid wins over keyword; a key present with an empty value matches no
                // owner, while an empty keyword matches every name.
                if (p.containsKey("target_userid")) {
                    l.removeIf(s -> !s.owner.equals(p("target_userid")));
                } else if (p.containsKey("keyword")) {
                    l.removeIf(s -> !s.name.contains(p("keyword")));
                }
                return l;
        }
    }

    /** A user list by type rec / hot, or keyword. */
    private List<User> people(String type) {
        // Copied, so sorting and filtering never reorder the users map itself.
        List<User> l = new ArrayList<>(users.values());
        if (type.equals("rec")) {
            return desc(l, u -> specialCount(u.id()));
        } else if (type.equals("hot")) {
            return desc(l, u -> fans(u.id()).size());
        }
        // An empty keyword keeps every user, since every string contains "".
        String k = p("keyword");
        // Matches on nickname or phone as a plain substring, case-sensitive.
        l.removeIf(u -> !u.get("nickname").contains(k) && !u.get("phone").contains(k));
        return l;
    }

    /**
     * Sorts in place, largest key first, and returns the same list for chaining.
     */
    private static <T> List<T> desc(List<T> l, ToLongFunction<T> key) {
        l.sort((a, b) -> Long.compare(key.applyAsLong(b), key.applyAsLong(a)));
        return l;
    }

    private List<Object> page(List<Object> l) {
        // Without pi the whole list comes back.
        if (p("pi").isEmpty()) {
            return l;
        }
        // pi 2 gives from 10; a non-numeric pi throws and becomes a "参数错误" answer.
        int from = (Integer.parseInt(p("pi")) - 1) * PAGE;
        // pi 0 or below gives an empty page, as does a page past the end; otherwise a view of at
        // most PAGE items.
        return from >= l.size() ? new ArrayList<>() : l.subList(Math.max(0, from), Math.min(l.size(), from + PAGE));
    }

    // ---- state helpers

    private String seq() {
        // Pre-increment, so each call gives a new id.
        return String.valueOf(++seq);
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Every profile field starts as "" and sex as "0", so later get() calls on these keys never
     * give null.
     */
    private User newUser() {
        User u = new User();
        u.put("user_id", seq());
        for (String k : new String[] {"user_token", "nickname", "image", "phone", "openid_qq",
                "openid_wechat", "openid_weibo", "category_id"}) {
            u.put(k, "");
        }
        // Stored at once, so the user exists even if the request later fails.
        u.put("sex", "0");
        users.put(u.id(), u);
        return u;
    }

    private User byPhone(String phone) {
        // An empty phone matches no one, even though new users carry an empty phone.
        return phone.isEmpty() ? null
                : users.values().stream().filter(u -> phone.equals(u.get("phone"))).findFirst().orElse(null);
    }

    private User byOpenid() {
        // Keyed by open_type, so the same openid under two types is two different users.
        String k = "openid_" + p("open_type");
        return p("openid").isEmpty() ? null
                : users.values().stream().filter(u -> p("openid").equals(u.get(k))).findFirst().orElse(null);
    }

    private void issue(String purpose) {
        // Six digits with leading zeros: nextInt giving 4217 yields "004217".
        String code = String.format("%06d", random.nextInt(1000000));
        // Replaces any earlier code for the same purpose and phone.
        codes.put(purpose + "|" + p("phone"), new Object[] {code, now});
        log("verify code " + code + " for " + p("phone") + " (" + purpose + ")");
    }

    private void check(String purpose, boolean consume) {
        Object[] c = codes.get(purpose + "|" + p("phone"));
        // Refused when no code was issued, the code differs, or more than CODE_LIFE has passed
        // since issue.
        refuseIf(c == null || !c[0].equals(p("verifycode")) || now - (Long) c[1] > CODE_LIFE, "验证码错误或已过期");
        // Consuming calls make a code single-use; check_verifycode passes false so the code can
        // still be used afterwards.
        if (consume) {
            codes.remove(purpose + "|" + p("phone"));
        }
    }

    private static void refuseIf(boolean refused, String message) {
        if (refused) {
            throw new Refuse(message);
        }
    }

    /**
     * Any operation calling this refuses when handle() found no matching user_id and user_token.
     */
    private void need() {
        refuseIf(me == null, "请先登录");
    }

    private void owner(Show s) {
        need();
        refuseIf(!s.owner.equals(me.id()), "无权操作");
    }

    private Show show() {
        Show s = shows.get(p("special_id"));
        refuseIf(s == null, "路演不存在");
        return s;
    }

    /** Checks camera_id ("" = the main camera) against the roadshow. */
    private void checkCamera(Show s) {
        // An empty camera_id means the main camera; any other id must equal the roadshow's camera.
        refuseIf(!p("camera_id").isEmpty() && !p("camera_id").equals(s.cam), "摄像机不存在");
    }

    private User target() {
        User u = users.get(p("target_userid"));
        refuseIf(u == null, "用户不存在");
        return u;
    }

    /**
     * Always false when signed out.
     */
    private boolean blocked(String userId) {
        return me != null && set(blacklist, me.id()).contains(userId);
    }

    private boolean given(String k) {
        String v = p(k);
        // "null" and "0" count as not given, the same as an empty field.
        return !(v.isEmpty() || v.equals("null") || v.equals("0"));
    }

    private Set<String> fans(String userId) {
        // Scans every user's follow set, so the cost grows with the number of users.
        return users.keySet().stream().filter(u -> set(follows, u).contains(userId))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private Stream<Show> owned(String userId) {
        return shows.values().stream().filter(s -> s.owner.equals(userId));
    }

    private long specialCount(String userId) {
        return owned(userId).count();
    }

    private static void put(Set<String> set, String x, boolean add) {
        if (add) {
            set.add(x);
        } else {
            set.remove(x);
        }
    }

    private static Set<String> set(Map<String, Set<String>> m, String k) {
        // Creates and stores an empty set on first use, so callers can add to it directly;
        // read-only callers also leave an empty entry behind.
        return m.computeIfAbsent(k, x -> new LinkedHashSet<>());
    }

    private static Map<String, Long> map(Map<String, Map<String, Long>> m, String k) {
        return m.computeIfAbsent(k, x -> new HashMap<>());
    }

    private String p(String k) {
        // A missing field reads as "", which is why callers test isEmpty() rather than null.
        String v = p.get(k);
        return v == null ? "" : v;
    }

    // ---- answers

    private static String yn(boolean b) {
        // The API's flags: "1" for yes, "2" for no.
        return b ? "1" : "2";
    }

    private Map<String, Object> related(boolean praised, boolean fav, boolean viewed, boolean discuz, String userId) {
        // follow is whether the viewer follows userId; friend needs the follow back as well.
        boolean follow = me != null && set(follows, me.id()).contains(userId);
        // The && makes friend false when signed out, so me is never read as null here.
        boolean friend = follow && set(follows, userId).contains(me.id());
        return m("is_praise", yn(praised), "is_favorite", yn(fav), "is_view", yn(viewed), "is_discuz", yn(discuz),
                "is_friend", yn(friend), "is_follow", yn(follow));
    }

    private Map<String, Object> related(Show s) {
        String v = me == null ? "" : me.id();
        // Signed out, the id is "" and no praise, favourite, view or comment matches it.
        return related(set(praise, s.id).contains(v), map(favs, v).containsKey(s.id), map(views, v).containsKey(s.id),
                comments.stream().anyMatch(c -> c.special.equals(s.id) && c.user.equals(v)), s.owner);
    }

    private Map<String, Object> userCard(User u) {
        return m("user_id", u.id(), "nickname", u.get("nickname"), "image", u.get("image"), "sex", u.get("sex"),
                "explain", "", "related", related(false, false, false, false, u.id()));
    }

    private Map<String, Object> userInfo(User u) {
        String id = u.id();
        // Total praise across every roadshow the user owns.
        long praised = owned(id).mapToLong(s -> set(praise, s.id).size()).sum();
        Map<String, Object> r = userCard(u);
        r.put("category_id", u.get("category_id"));
        r.put("phone", u.get("phone"));
        r.put("live_count", owned(id).filter(s -> s.status == 2).count());
        r.put("replay_count", owned(id).filter(s -> s.status == 3).count());
        // follow_count and fans_count appear both at the top level and under count, with the same
        // values.
        r.put("follow_count", set(follows, id).size());
        r.put("fans_count", fans(id).size());
        r.put("count", m("special_count", specialCount(id), "follow_count", set(follows, id).size(),
                "fans_count", fans(id).size(), "praise_count", praised));
        return r;
    }

    private Map<String, Object> show(Show s) {
        User o = users.get(s.owner);
        // favorites_count counts the users whose favourites hold the roadshow; enjoy_count is
        // always 0.
        Map<String, Object> count = m("view_count", s.views,
                "discuz_count", comments.stream().filter(c -> c.special.equals(s.id)).count(),
                "favorites_count", favs.values().stream().filter(f -> f.containsKey(s.id)).count(),
                "enjoy_count", 0, "praise_count", set(praise, s.id).size(), "share_count", s.shares,
                "fans_count", fans(o.id()).size(), "follow_count", set(follows, o.id()).size(),
                "special_count", specialCount(o.id()));
        // time_add is the creation time as "yyyy-MM-dd HH:mm" in the default zone, while
        // timespan_add is the same moment in ms.
        return m("special_id", s.id, "name", s.name, "image", s.image, "status", s.status, "permission", "",
                "camera_id", s.cam, "camera_image", s.image, "camera_name", s.name,
                "time_add", minutes.format(new Date(s.created)), "timespan_add", s.created,
                "camera_duration", s.duration, "address_json", "", "start_timespan", s.start,
                "operat_timespan", "", "explain", "", "user", userCard(o), "related", related(s), "count", count);
    }

    private Map<String, Object> camera(Show s) {
        // Only the owner receives url_push; others get "" for it.
        boolean own = me != null && s.owner.equals(me.id());
        return m("camera_id", s.cam, "special_id", s.id, "name", s.name, "image", s.image, "status", s.status,
                "permission", "", "explain", "", "address_json", "", "camera_duration", s.duration,
                "start_timespan", s.start, "time_add", s.created,
                "url", m("url_play", s.play, "url_push", own ? s.push : ""),
                "extend", m("camera_duration", s.duration, "distance", "", "distance_int", "", "resolution", ""),
                "count", m("view_count", s.views, "praise_count", set(praise, s.id).size()),
                "related", related(s), "user", userCard(users.get(s.owner)));
    }

    private List<Object> showsOut(List<Show> l) {
        return l.stream().map(this::show).collect(Collectors.toList());
    }

    private List<Object> usersOut(Stream<User> l) {
        return l.map(this::userInfo).collect(Collectors.toList());
    }

    private byte[] agreement() {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户服务协议</title></head><body>"
                + "<h1>用户服务协议</h1>"
                + "<p>一、用户注册时应提供真实的手机号码，并妥善保管账号和密码。</p>"
                + "<p>二、用户对其发布的路演、评论及上传的图片负责，不得发布违法或侵犯他人权益的内容。</p>"
                + "<p>三、用户可以拉黑或举报其他用户；拉黑后将不接收此用户的任何信息。</p>"
                + "<p>四、平台仅在提供服务所必需的范围内使用用户信息。</p>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] sharePage(Show s) {
        String state = s.status == 1 ? "预约" : s.status == 2 ? "直播中" : "回放";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(s.name) + "</title></head><body>"
                + "<h1>" + html(s.name) + "</h1><p>" + html(users.get(s.owner).get("nickname")) + " · " + state
                + " · " + minutes.format(new Date(s.start)) + "</p>"
                + (s.image.isEmpty() ? "" : "<img src=\"" + html(s.image) + "\">")
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- wire

    private static Map<String, Object> m(Object... kv) {
        // Takes alternating keys and values and keeps their order; a key that is not a String
        // throws ClassCastException.
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    /** Writes maps as objects, collections as arrays and every other value as a string. */
    private static void json(StringBuilder b, Object o) {
        // Map keys go through the scalar branch too, so they come out quoted.
        if (o instanceof Map || o instanceof Collection) {
            boolean map = o instanceof Map;
            b.append(map ? '{' : '[');
            String sep = "";
            // Commas go between items only, by starting sep empty and setting it after the first.
            for (Object x : map ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
                b.append(sep);
                sep = ",";
                if (map) {
                    json(b, ((Map.Entry<?, ?>) x).getKey());
                    b.append(':');
                    x = ((Map.Entry<?, ?>) x).getValue();
                }
                json(b, x);
            }
            b.append(map ? '}' : ']');
        } else {
            b.append('"');
            // Numbers and other values are written through String.valueOf as strings, and null as
            // "", so every scalar is a JSON string.
            for (char c : (o == null ? "" : String.valueOf(o)).toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }

    /** Reads the query and a form or multipart body into p (and upload / uploadName). */
    private void parse(String query, String type, byte[] body) throws IOException {
        // Reset for every request, so fields and uploads never carry over from the previous one.
        p = new HashMap<>();
        upload = null;
        uploadName = null;
        form(query);
        if (type != null && type.startsWith("multipart/")) {
            // Takes the text after "boundary=" up to any ";" and drops quotes.
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            // ISO-8859-1 maps each byte to one char and back unchanged, so file bytes survive the
            // string handling.
            String all = new String(body, StandardCharsets.ISO_8859_1);
            // Splitting on "--boundary" also yields the preamble and the closing "--" piece; those
            // have no blank line and are skipped below.
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                // The blank line separates a part's headers from its value.
                if (h < 0) {
                    continue;
                }
                String head = part.substring(0, h);
                String value = part.substring(h + 4);
                // Drops the CRLF that precedes the next boundary line.
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file == null) {
                    // Text fields are turned back into bytes and decoded as UTF-8, so Chinese
                    // values arrive intact.
                    p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else if ("uploadfile".equals(name)) {
                    // Only the file part named uploadfile is kept; other file parts are ignored.
                    upload = value.getBytes(StandardCharsets.ISO_8859_1);
                    uploadName = file;
                }
            }
        } else {
            // A non-multipart body is read as a form after the query, so body fields override
            // query fields of the same name.
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void form(String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            // A pair without "=" becomes a field with an empty value.
            String[] kv = pair.split("=", 2);
            // URLDecoder turns "+" into a space and %XX sequences into UTF-8 characters.
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static String attr(String head, String key) {
        // \b keeps key "name" from matching inside "filename"; only double-quoted values are
        // found.
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read() returns -1, or 0, which blocking streams do not give for a non-empty
        // buffer.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is sent up front from the body array; an empty body gives length 0.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
