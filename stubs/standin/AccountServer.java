package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account server (a sign-in service, not rebuilt): a plain local HTTP server on
 * 127.0.0.1 that takes the form posts the account screens send (multipart or url-encoded, with an
 * `act` field) and answers from the users it holds in memory: `{"error": code}` for a status, the
 * user's fields for data. Codes are the ones the app's screens act on.
 */
public class AccountServer {

    /** One account, with the field names of the app's UserInfo. */
    public static class User {
        public long user_id;
        public String email;
        public String password;
        public String name;
        public String token;
        public String expire;
        public int avatar;
        public String avatar_data = "";
        public int email_valid;
        transient String code;
        /** The new password that password_reset "mailed". */
        transient String mailedPassword;
    }

    /** The connect server's part (act=pc_connect): hands the phone's request to the PC program. */
    public volatile java.util.function.Predicate<Map<String, String>> pcConnect;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    /** Every form the server took, newest last, for a test to look at. */
    public final java.util.List<Map<String, String>> received = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** A reply that a test sets: while it is not null, every form is answered with it and with status. */
    public volatile String reply;
    public volatile int status = 200;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a user as the server would after a registration; returns it. */
    public User addUser(String email, String password, String name) {
        User user = new User();
        user.user_id = 1000 + users.size() + 1;
        user.email = email;
        user.password = password;
        user.name = name;
        user.token = UUID.randomUUID().toString();
        user.expire = gmt(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        users.put(email, user);
        return user;
    }

    public User user(String email) {
        return users.get(email);
    }

    /** The code that email_validate_step1 "mailed" to this user. */
    public String mailedCode(String email) {
        return users.get(email).code;
    }

    /** The new password that password_reset "mailed" to this user. */
    public String mailedPassword(String email) {
        return users.get(email).mailedPassword;
    }

    static String gmt(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = type.startsWith("multipart/") ? multipart(body, type) : urlEncoded(body);
        received.add(form);
        String reply = this.reply != null ? this.reply : gson.toJson(answer(form));
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(this.reply != null ? status : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(Map<String, String> form) {
        String act = String.valueOf(form.get("act"));
        String email = form.get("email");
        switch (act) {
            case "register":
                if (email == null || !email.contains("@")) return error(20103);
                if (users.containsKey(email)) return error(20106);
                return addUser(email, form.get("password"), null);
            case "login":
                if (email == null || !email.contains("@")) return error(20203);
                User known = users.get(email);
                if (known == null || !known.password.equals(form.get("password"))) return error(20206);
                return known;
            case "pc_connect":
                return error(pcConnect != null && pcConnect.test(form) ? 0 : -1);
            case "password_reset":
                if (email == null || !email.contains("@")) return error(20303);
                User forgot = users.get(email);
                if (forgot == null) return error(20306);
                forgot.password = forgot.mailedPassword = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
                return error(0);
            default:
                break;
        }
        User user = byToken(form);
        switch (act) {
            case "profile":
                return user == null ? error(21104) : user;
            case "avatar":
                return user == null ? error(20904) : user;
            case "avatar_update":
                if (user == null) return error(21007);
                user.avatar = Integer.parseInt(form.get("avatar"));
                user.avatar_data = form.get("avatar_data");
                return error(0);
            case "profile_update":
                if (user == null) return error(21206);
                if (form.get("name").length() > 32) return error(21204);
                user.name = form.get("name");
                return error(0);
            case "email_validate_step1":
                if (user == null) return error(20504);
                if (user.email_valid == 1) return error(20507);
                user.code = String.valueOf(100000 + random.nextInt(900000));
                return error(0);
            case "email_validate_step2":
                if (user == null) return error(20605);
                if (user.code == null || !user.code.equals(form.get("token_validate"))) return error(20607);
                user.email_valid = 1;
                return error(0);
            case "password_update":
                if (user == null) return error(20404);
                if (!user.password.equals(form.get("password"))) return error(20406);
                user.password = form.get("password_new");
                return error(0);
            default:
                return error(-1);
        }
    }

    private User byToken(Map<String, String> form) {
        for (User user : users.values()) {
            if (String.valueOf(user.user_id).equals(form.get("user_id")) && user.token.equals(form.get("token"))) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> error(int code) {
        Map<String, Object> map = new HashMap<>();
        map.put("error", String.valueOf(code));
        return map;
    }

    static Map<String, String> urlEncoded(byte[] body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Text parts of a multipart/form-data body, by their name. */
    static Map<String, String> multipart(byte[] body, String type) {
        Map<String, String> form = new LinkedHashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.UTF_8);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            form.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return form;
    }
}
