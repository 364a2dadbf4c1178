// Stand-in for the app's cloud server (BaseApi, SuperLight/api/...): accounts, SMS codes, mesh JSON, help, about, feedback.
package cloudserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's server, run on the loopback interface. Every path of BaseApi answers
 * {returnCode, description, result}; returnCode 0 is success. SMS and e-mail texts are printed
 * instead of sent. Start: {@code java -cp <classes>:<gson.jar> cloudserver.CloudServer [port] [store.json]}
 * (or -Dcloudserver.port, -Dcloudserver.store; -Dcloudserver.data for the data file, default
 * stubs/cloudserver/data.json).
 */
public class CloudServer {

    public static final int DEFAULT_PORT = 8089;
    static final String PREFIX = "/SuperLight/api/";
    static final long CODE_TTL = 5 * 60 * 1000L, VERIFIED_TTL = 10 * 60 * 1000L, MAIL_TTL = 24 * 3600 * 1000L;
    static final int CODE_TRIES = 5;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Account {
        String id, username, phone, email, name, avatar = "", loginType, qqOpenId, wxId, pwdHash, token, json;
        List<String> tokens = new ArrayList<>(); // every live session, so two installs can share an account
        String password; // plain text in the shipped data file only; hashed on load
        boolean activated = true;
        long jsonTime;
        List<Map<String, String>> records;
    }

    static class Feedback {
        String id, userId, description, contactWay, reply;
        int questionType, equipmentType, solve;
        long createTime;
        Long replyTime;
    }

    static class Data {
        Map<String, String> about;
        List<Map<String, String>> help = new ArrayList<>();
        List<Account> users = new ArrayList<>();
        List<Feedback> feedback = new ArrayList<>();
    }

    private static class Code { String code; int type, tries; long expires; }
    private static class Mail { String email, kind, pwdHash; long expires; }
    private static class Fail extends RuntimeException {
        final int code;
        private static final long serialVersionUID = 1L;
        Fail(int code, String description) { super(description); this.code = code; }
        Fail(String description) { this(1, description); }
    }

    private final HttpServer http;
    private final Path store;
    private final Data data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Long> verifiedPhones = new HashMap<>();
    private final Map<String, Mail> mails = new HashMap<>();
    private final Map<String, String> lastMails = new HashMap<>(), lastLinks = new HashMap<>();

    private CloudServer(int port, Path store) throws IOException {
        this.store = store;
        this.data = load(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[cloud] 服务已启动: http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port()
                + "/  (store: " + (store == null ? "内存" : store) + ")");
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("cloudserver.port", DEFAULT_PORT);
        String store = args.length > 1 ? args[1] : System.getProperty("cloudserver.store");
        start(port, store);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), state in memory only. */
    public static CloudServer start(int port) throws IOException {
        return start(port, null);
    }

    /** As {@link #start(int)}, keeping accounts, mesh JSON and feedback in storeFile across restarts. */
    public static CloudServer start(int port, String storeFile) throws IOException {
        return new CloudServer(port, storeFile == null || storeFile.isEmpty() ? null : Paths.get(storeFile));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone (also printed), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The text of the last mail sent to this address (also printed), or null. */
    public synchronized String lastMail(String email) {
        return lastMails.get(email);
    }

    /** The activation or password-confirmation link of the last mail to this address, or null. */
    public synchronized String lastMailLink(String email) {
        return lastLinks.get(email);
    }

    /** Writes the service's reply to a feedback (HTML allowed); false if there is no such feedback. */
    public synchronized boolean reply(String feedbackId, String html) {
        for (Feedback f : data.feedback) {
            if (f.id.equals(feedbackId)) {
                f.reply = html;
                f.replyTime = System.currentTimeMillis();
                save();
                return true;
            }
        }
        return false;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.equals(PREFIX + "register/confirmEmail")) {
                String page;
                synchronized (this) {
                    page = confirmEmail(p.get("key"));
                    save();
                }
                send(ex, 200, "text/html; charset=UTF-8", "<html><meta charset=\"utf-8\"><body><h3>" + page + "</h3></body></html>");
                return;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            int status = 200;
            synchronized (this) {
                try {
                    Object[] r = path.startsWith(PREFIX) ? dispatch(path.substring(PREFIX.length()), p, token(ex, p), host(ex)) : null;
                    if (r == null) {
                        status = 404;
                        body.put("returnCode", 404);
                        body.put("description", "接口不存在");
                    } else {
                        body.put("returnCode", 0);
                        body.put("description", r[0]);
                        body.put("result", r[1]);
                    }
                } catch (Fail f) {
                    body.put("returnCode", f.code);
                    body.put("description", f.getMessage());
                }
                save();
            }
            Map<String, String> shown = new LinkedHashMap<>(p);
            shown.replaceAll((k, v) -> k.toLowerCase().contains("pass") ? "***" : v.length() > 80 ? v.substring(0, 80) + "..." : v);
            System.out.println("[cloud] " + ex.getRequestMethod() + " " + path + " " + shown + " -> " + body.get("returnCode") + " " + body.get("description"));
            send(ex, status, "application/json; charset=UTF-8", GSON.toJson(body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8", "{\"returnCode\":500,\"description\":\"服务器内部错误\"}");
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = ex.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(bytes, StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    private static void decode(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String token(HttpExchange ex, Map<String, String> p) {
        String t = ex.getRequestHeaders().getFirst("token");
        return t != null ? t : p.get("token");
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : InetAddress.getLoopbackAddress().getHostAddress() + ":" + port();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Returns {description, result} on success, null for an unknown path; throws Fail otherwise. */
    private Object[] dispatch(String name, Map<String, String> p, String token, String host) {
        if (!name.startsWith("register/") && !name.startsWith("aboutUs/") && token != null && !token.isEmpty()
                && find(a -> a.tokens != null && a.tokens.contains(token)) == null) {
            throw new Fail(2, "token已失效,请重新登录");
        }
        switch (name) {
            case "register/login": return login(p);
            case "register/sendCaptcha": return sendCaptcha(p.get("phone"), num(p.get("type"), 1));
            case "register/quickLogin": {
                String phone = p.get("phone");
                checkCode(phone, p.get("captcha"), 1);
                Account a = find(x -> phone.equals(x.phone));
                if (a == null) {
                    verifiedPhones.put(phone, System.currentTimeMillis() + VERIFIED_TTL);
                    return ok("新用户,请设置密码", null);
                }
                return ok("登录成功", session(a, "qk"));
            }
            case "register/saveRegisterInfo": {
                String phone = p.get("phone"), pwd = p.get("passward");
                if (phone != null && find(x -> phone.equals(x.phone)) != null) throw new Fail("该手机号已注册");
                Long until = phone == null ? null : verifiedPhones.get(phone);
                if (until == null || until < System.currentTimeMillis()) throw new Fail("请先通过验证码验证手机号");
                checkPassword(pwd);
                verifiedPhones.remove(phone);
                Account a = newAccount(phone, "phone");
                a.phone = phone;
                a.name = "用户" + phone.substring(phone.length() - 4);
                a.pwdHash = hash(pwd);
                return ok("注册成功", session(a, "phone"));
            }
            case "register/setNickName": {
                Account a = user(p.get("userId"));
                a.name = required(p.get("nickName"), "昵称不能为空");
                return ok("设置成功", a.name);
            }
            case "infUser/updateName": {
                Account a = user(p.get("userId"));
                a.name = p.get("newName") == null ? "" : p.get("newName");
                return ok("修改成功", loginInfo(a));
            }
            case "register/saveEmailRegister": return emailRegister(p.get("email"), p.get("password"), host);
            case "register/bindPhone": {
                Account a = user(p.get("userId"));
                String phone = p.get("phone");
                checkCode(phone, p.get("captcha"), 1);
                Account other = find(x -> phone.equals(x.phone));
                if (other != null && other != a) throw new Fail("该手机号已绑定其他账号");
                a.phone = phone;
                return ok("绑定成功", loginInfo(a));
            }
            case "register/setNewPassword": {
                String phone = p.get("phone"), pwd = p.get("newPassword");
                samePasswords(pwd, p.get("confirmPassword"));
                Account a = phone == null ? null : find(x -> phone.equals(x.phone));
                if (a == null) throw new Fail("该手机号未注册");
                checkCode(phone, p.get("captcha"), 2);
                a.pwdHash = hash(pwd);
                return ok("密码重置成功", null);
            }
            case "register/setEmailPassword": {
                String email = lower(p.get("email")), pwd = p.get("newPassword");
                samePasswords(pwd, p.get("confirmPassword"));
                if (email == null || find(x -> email.equals(x.email)) == null) throw new Fail("该邮箱未注册");
                mail(email, "reset", hash(pwd), host, "您正在重置账号密码。请点击下面的链接确认新密码(24小时内有效):",
                        "如非本人操作,请忽略本邮件。");
                return ok("验证邮件已发送,请前往邮箱进行验证", null);
            }
            case "feedback/addFeedback": {
                Account a = user(p.get("userId"));
                Feedback f = new Feedback();
                f.id = String.valueOf(nextId(data.feedback.stream().map(x -> x.id).toList(), 1));
                f.userId = a.id;
                f.description = required(p.get("description"), "反馈内容不能为空");
                f.questionType = num(p.get("questionType"), 5);
                f.equipmentType = num(p.get("equimentType"), 0);
                f.contactWay = p.get("contactWay");
                f.createTime = System.currentTimeMillis();
                data.feedback.add(f);
                return ok("反馈成功,我们会尽快处理", f.id);
            }
            case "feedback/getFeedbackList": {
                Account a = user(p.get("userId"));
                int page = Math.max(1, num(p.get("page"), 1)), rows = Math.max(1, num(p.get("rows"), 10));
                List<Feedback> mine = new ArrayList<>(data.feedback.stream().filter(f -> a.id.equals(f.userId)).toList());
                mine.sort((x, y) -> Long.compare(y.createTime, x.createTime));
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = (page - 1) * rows; i < Math.min(mine.size(), page * rows); i++) {
                    list.add(row(mine.get(i)));
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("total", mine.size());
                r.put("rows", list);
                return ok("查询成功", r);
            }
            case "feedback/isSolve": {
                String id = p.get("id");
                int solve = num(p.get("solve"), 0);
                if (solve != 1 && solve != 2) throw new Fail("参数错误");
                Feedback f = data.feedback.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
                if (f == null) throw new Fail("该反馈不存在");
                f.solve = solve;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", f.id);
                r.put("solve", f.solve);
                return ok("提交成功", r);
            }
            case "feedback/getUnread": {
                Account a = user(p.get("userId"));
                return ok("查询成功", (int) data.feedback.stream()
                        .filter(f -> a.id.equals(f.userId) && f.reply != null && !f.reply.isEmpty() && f.solve == 0).count());
            }
            case "aboutUs/getQuestion": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> h : data.help) {
                    Map<String, String> q = new LinkedHashMap<>();
                    q.put("id", h.get("id"));
                    q.put("question", h.get("question"));
                    list.add(q);
                }
                return ok("查询成功", list);
            }
            case "aboutUs/getAnswer": {
                String id = p.get("questionId");
                Map<String, String> h = data.help.stream().filter(x -> x.get("id").equals(id)).findFirst().orElse(null);
                if (h == null) throw new Fail("该问题不存在");
                return ok("查询成功", h);
            }
            case "aboutUs/getAboutUs": return ok("查询成功", data.about);
            case "upData/addPatternData": return ok("上传成功", record(p, "type", "startTime", "endTime"));
            case "upData/addUserDistrict": return ok("上传成功", record(p, "longitude", "latitude"));
            case "yomo/addUserJson": {
                Account a = user(p.get("userId"));
                a.json = required(p.get("json"), "数据不能为空");
                a.jsonTime = System.currentTimeMillis();
                return ok("同步成功", null);
            }
            case "yomo/getUserJson": {
                Account a = user(p.get("userId"));
                if (a.json == null) return ok("暂无云端数据", null);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("userId", a.id);
                r.put("jsonStr", a.json);
                r.put("updateTime", time(a.jsonTime));
                return ok("查询成功", r);
            }
            default: return null;
        }
    }

    // ---- accounts ----

    private Object[] login(Map<String, String> p) {
        int way = num(p.get("oauthWay"), 0);
        switch (way) {
            case 1: {
                String phone = p.get("username");
                Account a = phone == null ? null : find(x -> phone.equals(x.phone));
                if (a == null) throw new Fail("该用户不存在");
                if (a.pwdHash == null) throw new Fail("该账号未设置密码,请使用验证码登录");
                if (!matches(a.pwdHash, p.get("password"))) throw new Fail("密码错误");
                return ok("登录成功", session(a, "phone"));
            }
            case 5: {
                String email = lower(p.get("username"));
                Account a = email == null ? null : find(x -> email.equals(x.email));
                if (a == null) throw new Fail("该用户不存在");
                if (!a.activated) throw new Fail("邮箱未激活,请前往邮箱激活");
                if (!matches(a.pwdHash, p.get("password"))) throw new Fail("密码错误");
                return ok("登录成功", session(a, "email"));
            }
            case 2: {
                String openId = p.get("openId");
                if (openId == null || openId.isEmpty() || p.get("accessToken") == null || p.get("accessToken").isEmpty()) {
                    throw new Fail("QQ授权失败");
                }
                Account a = find(x -> openId.equals(x.qqOpenId));
                if (a == null) {
                    a = newAccount("qq_" + sha256(openId).substring(0, 32), "qq");
                    a.qqOpenId = openId;
                    a.name = "QQ用户" + a.id;
                }
                return ok("登录成功", session(a, "qq"));
            }
            case 3: {
                String code = p.get("code");
                if (code == null || code.isEmpty()) throw new Fail("微信授权失败");
                Account a = find(x -> code.equals(x.wxId));
                if (a == null) {
                    a = newAccount("wx_" + sha256(code).substring(0, 32), "wx");
                    a.wxId = code;
                    a.name = "微信用户" + a.id;
                }
                return ok("登录成功", session(a, "wx"));
            }
            default: throw new Fail("不支持的登录方式");
        }
    }

    private Object[] emailRegister(String rawEmail, String pwd, String host) {
        String email = lower(rawEmail);
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("邮箱格式不正确");
        checkPassword(pwd);
        Account a = find(x -> email.equals(x.email));
        if (a != null && a.activated) throw new Fail("该邮箱已注册");
        if (a == null) {
            a = newAccount(email, "email");
            a.email = email;
            a.name = email.substring(0, email.indexOf('@'));
            a.activated = false;
        }
        a.pwdHash = hash(pwd);
        mail(email, "activate", null, host, "欢迎注册!请点击下面的链接激活您的账号(24小时内有效):", "如非本人操作,请忽略本邮件。");
        Map<String, Object> r = loginInfo(a);
        r.remove("token");
        return ok("注册成功,请前往邮箱激活", r);
    }

    private String confirmEmail(String key) {
        Mail m = key == null ? null : mails.remove(key);
        if (m == null || m.expires < System.currentTimeMillis()) return "链接无效或已过期";
        Account a = find(x -> m.email.equals(x.email));
        if (a == null) return "账号不存在";
        if (m.kind.equals("reset")) {
            a.pwdHash = m.pwdHash;
            a.activated = true;
            return "密码已重置,请使用新密码登录";
        }
        a.activated = true;
        return "邮箱激活成功,请返回应用登录";
    }

    private void mail(String email, String kind, String pwdHash, String host, String head, String tail) {
        Mail m = new Mail();
        m.email = email;
        m.kind = kind;
        m.pwdHash = pwdHash;
        m.expires = System.currentTimeMillis() + MAIL_TTL;
        String key = UUID.randomUUID().toString().replace("-", "");
        mails.put(key, m);
        String link = "http://" + host + PREFIX + "register/confirmEmail?key=" + URLEncoder.encode(key, StandardCharsets.UTF_8);
        String text = "尊敬的用户:\n" + head + "\n" + link + "\n" + tail;
        lastLinks.put(email, link);
        lastMails.put(email, text);
        System.out.println("[邮件] 发送至 " + email + ":\n" + text);
    }

    private Object[] sendCaptcha(String phone, int type) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        if (type != 1 && type != 2) throw new Fail("参数错误");
        if (type == 2 && find(x -> phone.equals(x.phone)) == null) throw new Fail("该手机号未注册");
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.type = type;
        c.expires = System.currentTimeMillis() + CODE_TTL;
        codes.put(phone, c);
        lastCodes.put(phone, c.code);
        System.out.println("[短信] 发送至 " + phone + ": 【智能灯光】您的" + (type == 2 ? "重置密码" : "登录") + "验证码为"
                + c.code + ",5分钟内有效,请勿泄露给他人。");
        return ok("发送成功", null);
    }

    private void checkCode(String phone, String code, int type) {
        Code c = phone == null ? null : codes.get(phone);
        if (c == null || c.type != type || c.expires < System.currentTimeMillis()) throw new Fail("验证码已失效,请重新获取");
        if (!c.code.equals(code)) {
            if (++c.tries >= CODE_TRIES) codes.remove(phone);
            throw new Fail("验证码错误");
        }
        codes.remove(phone);
    }

    private Account user(String id) {
        Account a = id == null ? null : find(x -> id.equals(x.id));
        if (a == null) throw new Fail("该用户不存在");
        return a;
    }

    private Account find(java.util.function.Predicate<Account> test) {
        return data.users.stream().filter(test).findFirst().orElse(null);
    }

    private Account newAccount(String username, String loginType) {
        Account a = new Account();
        a.id = String.valueOf(nextId(data.users.stream().map(x -> x.id).toList(), 10001));
        a.username = username;
        a.loginType = loginType;
        data.users.add(a);
        return a;
    }

    private Map<String, Object> session(Account a, String loginType) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        if (a.tokens == null) a.tokens = new ArrayList<>();
        a.tokens.add(a.token);
        if (a.tokens.size() > 20) a.tokens.remove(0);
        a.loginType = loginType;
        return loginInfo(a);
    }

    private static Map<String, Object> loginInfo(Account a) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", a.id);
        r.put("username", a.username);
        r.put("name", a.name);
        r.put("avatar", a.avatar);
        r.put("phone", a.phone);
        r.put("email", a.email);
        r.put("token", a.token);
        r.put("loginType", a.loginType);
        r.put("status", 0);
        return r;
    }

    private static Map<String, Object> row(Feedback f) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", f.id);
        r.put("userId", f.userId);
        r.put("description", f.description);
        r.put("questionType", f.questionType);
        r.put("equipmentType", f.equipmentType);
        r.put("contactWay", f.contactWay);
        r.put("createTimeStr", time(f.createTime));
        r.put("replyTimeStr", f.replyTime == null ? "" : time(f.replyTime));
        r.put("reply", f.reply);
        r.put("solve", f.solve);
        return r;
    }

    private Object record(Map<String, String> p, String... keys) {
        Account a = user(p.get("userId"));
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, p.get(k));
        r.put("time", time(System.currentTimeMillis()));
        if (a.records == null) a.records = new ArrayList<>();
        a.records.add(r);
        return null;
    }

    // ---- helpers ----

    private static Object[] ok(String description, Object result) {
        return new Object[]{description, result};
    }

    private static String required(String value, String message) {
        if (value == null || value.trim().isEmpty()) throw new Fail(message);
        return value;
    }

    private static void checkPassword(String pwd) {
        if (pwd == null || pwd.length() < 6) throw new Fail("密码长度不能少于6位");
    }

    private static void samePasswords(String pwd, String confirm) {
        checkPassword(pwd);
        if (!pwd.equals(confirm)) throw new Fail("两次输入的密码不一致");
    }

    private static int num(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数错误");
        }
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }

    private static long nextId(List<String> ids, long first) {
        long max = first - 1;
        for (String id : ids) {
            try {
                max = Math.max(max, Long.parseLong(id));
            } catch (NumberFormatException ignored) {
            }
        }
        return max + 1;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private String hash(String pwd) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        String s = java.util.HexFormat.of().formatHex(salt);
        return s + ":" + sha256(s + pwd);
    }

    private static boolean matches(String stored, String pwd) {
        if (stored == null || pwd == null) return false;
        String salt = stored.substring(0, stored.indexOf(':'));
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                (salt + ":" + sha256(salt + pwd)).getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256(String s) {
        try {
            return java.util.HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- data file and store ----

    private Data load(Path store) throws IOException {
        Data d = readData();
        if (store != null && Files.exists(store)) {
            Data saved = GSON.fromJson(Files.readString(store, StandardCharsets.UTF_8), Data.class);
            if (saved != null && saved.users != null) d.users = saved.users;
            if (saved != null && saved.feedback != null) d.feedback = saved.feedback;
        }
        for (Account a : d.users) {
            if (a.password != null) {
                a.pwdHash = hash(a.password);
                a.password = null;
            }
        }
        return d;
    }

    private static Data readData() throws IOException {
        String text = null;
        Path file = Paths.get(System.getProperty("cloudserver.data", "stubs/cloudserver/data.json"));
        if (Files.exists(file)) {
            text = Files.readString(file, StandardCharsets.UTF_8);
        } else {
            try (InputStream in = CloudServer.class.getResourceAsStream("data.json")) {
                if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        Data d = text == null ? null : GSON.fromJson(text, Data.class);
        if (d == null) {
            System.out.println("[cloud] 未找到数据文件 " + file.toAbsolutePath() + ",帮助与关于为空");
            d = new Data();
        }
        if (d.about == null) d.about = new LinkedHashMap<>();
        if (d.help == null) d.help = new ArrayList<>();
        if (d.users == null) d.users = new ArrayList<>();
        if (d.feedback == null) d.feedback = new ArrayList<>();
        return d;
    }

    private void save() {
        if (store == null) return;
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("users", data.users);
        s.put("feedback", data.feedback);
        try {
            Path tmp = store.resolveSibling(store.getFileName() + ".tmp");
            Files.writeString(tmp, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(s), StandardCharsets.UTF_8);
            Files.move(tmp, store, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.out.println("[cloud] 保存失败: " + e);
        }
    }
}
