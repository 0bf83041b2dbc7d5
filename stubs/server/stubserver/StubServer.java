package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's account and conversion server, which cannot be had. It listens on 127.0.0.1 on a free
 * port and answers the paths of unnamed.ApiService and those FileConvertManager uses (upload to a tool path,
 * {@code /task/status}, {@code /files/...}). Accounts, sms codes, sessions, orders, conversion records, feedback and
 * uploaded files live in memory; packages, config, banners, icons and the update record come from data.json beside
 * this file. Conversions that PDFBox, ImageIO or Apache POI can do are done for real by {@link Converter}; the others
 * end failed with a message. Orders stay unpaid, as a billing service answers here; only a test's own
 * {@link #markPaid} pays one.
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final String appSecret = hex(random.generateSeed(16));
    private HttpServer http;
    private ExecutorService workers;
    private String base;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Record> records = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new HashMap<>();
    private final Map<String, Converter.Blob> uploads = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final Set<String> devices = new HashSet<>();
    private Converter.Blob appPackage;

    /** Reads the data file named by the system property {@code stubserver.data}, else the one beside this file. */
    public StubServer() throws IOException {
        String file = System.getProperty("stubserver.data", "stubs/server/stubserver/data.json");
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Starts listening on 127.0.0.1 on a free port and returns the base URL, e.g. {@code http://127.0.0.1:40123}. */
    public synchronized String start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        workers = Executors.newFixedThreadPool(2, daemon());
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        log("listening on " + base);
        return base;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            workers.shutdownNow();
            http = null;
        }
    }

    /** The last sms code sent to a phone (it is also written to the log), or null. */
    public synchronized String lastCode(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.code;
    }

    /** For tests only: a copy of the feedback received, as feedback/submit stored it. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** For tests only: the number of the last order made, or null. */
    public synchronized String lastOrderNo() {
        String last = null;
        for (String no : orders.keySet()) {
            last = no;
        }
        return last;
    }

    /** For tests only: the last code sent to the phone runs out, as if its minutes had passed. */
    public synchronized void expireCode(String phone) {
        Code code = codes.get(phone);
        if (code != null) {
            code.expires = 0;
        }
    }

    /** For tests only: every session runs out, as if its days had passed. */
    public synchronized void expireSessions() {
        for (Session session : sessions.values()) {
            session.expires = 0;
        }
    }

    /**
     * For tests only: app/update answers this version, with the package served at {@code /files/app/<name>.apk}
     * and the given md5.
     */
    public synchronized void publishUpdate(int versionCode, String versionName, byte[] apk, String md5) {
        appPackage = new Converter.Blob(versionName + ".apk", apk);
        JsonObject update = data.getAsJsonObject("update").deepCopy();
        update.addProperty("version_code", versionCode);
        update.addProperty("version_name", versionName);
        update.addProperty("downloadurl", base + "/files/app/" + encode(appPackage.name));
        update.addProperty("md5", md5);
        data.add("update", update);
    }

    /**
     * For tests only: marks an order paid (the order number is {@code out_trade_no} in the Alipay order string,
     * {@code prepayid} in the WeChat request) and gives its account the package.
     */
    public synchronized void markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        if (order.paid) {
            return;
        }
        order.paid = true;
        Account account = accounts.get(order.userId);
        int days = order.pack.has("days") ? order.pack.get("days").getAsInt() : 0;
        if (days > 0) {
            account.vipUntil = Math.max(account.vipUntil, now() / 1000) + days * 86400L;
            account.packageId = str(order.pack, "id");
        } else {
            account.vipTimes += order.num;
        }
        log("order " + orderNo + " paid");
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Request r = new Request(ex);
            try {
                if (path.startsWith("/api/")) {
                    synchronized (this) {
                        api(path.substring(5), r);
                    }
                } else if (path.equals("/task/status")) {
                    taskStatus(r);
                } else if (path.startsWith("/files/")) {
                    download(path.substring(7).split("/"), ex);
                } else if (path.startsWith("/static/")) {
                    bannerImage(path.substring(8), ex);
                } else if ("POST".equals(ex.getRequestMethod())) {
                    startTask(path, r);
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (Expired e) {
                reply(ex, 401, "登录已过期，请重新登录", null);
            }
        } catch (Exception e) {
            log("error: " + e);
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the answer was under way already
            }
        } finally {
            ex.close();
        }
    }

    private void api(String name, Request r) throws Exception {
        HttpExchange ex = r.ex;
        switch (name) {
            case "sms/send": {
                String mobile = r.get("mobile");
                String event = r.get("event");
                if (!mobile.matches("1\\d{10}")) {
                    reply(ex, 0, "请输入正确的手机号", null);
                } else if (!event.equals("register") && !event.equals("bind")) {
                    reply(ex, 0, "未知的验证码类型", null);
                } else {
                    Code code = new Code();
                    code.code = String.format("%06d", random.nextInt(1000000));
                    code.event = event;
                    code.expires = now() + data.get("code_minutes").getAsLong() * 60000;
                    codes.put(mobile, code);
                    log("sms code for " + mobile + " (" + event + "): " + code.code);
                    reply(ex, 1, "验证码已发送", null);
                }
                break;
            }
            case "user/phonelogin": {
                String mobile = r.get("mobile");
                if (!checkCode(mobile, r.get("code"), "register")) {
                    reply(ex, 0, "验证码错误或已过期", null);
                    break;
                }
                Account account = byMobile(mobile);
                if (account == null) {
                    account = new Account();
                    account.userId = String.valueOf(10001 + accounts.size());
                    account.mobile = mobile;
                    account.nickname = "用户" + mobile.substring(7);
                    accounts.put(account.userId, account);
                }
                Session session = new Session();
                session.userId = account.userId;
                session.expires = now() + data.get("token_days").getAsLong() * 86400000L;
                String token = hex(random.generateSeed(16));
                sessions.put(token, session);
                reply(ex, 1, "登录成功", map("userInfo", map("token", token, "user_id", account.userId)));
                break;
            }
            case "user/thirdlogin":
                // WeChat's sign-in service cannot be reached from here.
                reply(ex, 0, "微信登录服务不可用，请使用手机号登录", null);
                break;
            case "user/bindphone": {
                Account account = required(r.header("token"));
                String mobile = r.get("mobile");
                Account other = byMobile(mobile);
                if (!checkCode(mobile, r.get("code"), "bind")) {
                    reply(ex, 0, "验证码错误或已过期", null);
                } else if (other != null && other != account) {
                    reply(ex, 0, "该手机号已绑定其他账号", null);
                } else {
                    account.mobile = mobile;
                    reply(ex, 1, "绑定成功", null);
                }
                break;
            }
            case "user/info":
                reply(ex, 1, "", userInfo(required(r.get("token"))));
                break;
            case "device/upload": {
                Account account = account(r.header("token"));
                String device = r.get("device_id");
                if (device.isEmpty()) {
                    reply(ex, 0, "缺少设备号", null);
                } else {
                    devices.add(device);
                    if (account != null) {
                        account.devices.add(device);
                    }
                    reply(ex, 1, "", null);
                }
                break;
            }
            case "package/list": {
                account(r.get("token"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("packages")) {
                    JsonObject pack = e.getAsJsonObject().deepCopy();
                    if (r.get("type").isEmpty() || r.get("type").equals(str(pack, "type"))) {
                        pack.addProperty("expdate", day(now() + pack.get("days").getAsLong() * 86400000L));
                        list.add(pack);
                    }
                }
                reply(ex, 1, "", list);
                break;
            }
            case "package/single": {
                required(r.get("token"));
                JsonObject single = data.getAsJsonObject("single_package");
                reply(ex, 1, "", map("id", str(single, "id"), "name", str(single, "name"), "price", str(single, "price")));
                break;
            }
            case "package/renewtime": {
                JsonObject pack = pack(r.get("package_id"));
                if (pack == null || !pack.has("days")) {
                    reply(ex, 0, "套餐不存在", null);
                } else {
                    long period = pack.get("days").getAsLong() * 86400000L;
                    reply(ex, 1, "", Arrays.asList(day(now() + period), day(now() + 2 * period)));
                }
                break;
            }
            case "order/create":
                createOrder(r, required(r.get("token")));
                break;
            case "order/list": {
                Account account = required(r.get("token"));
                List<Map<String, String>> list = new ArrayList<>();
                for (Map.Entry<String, Order> e : orders.entrySet()) {
                    Order order = e.getValue();
                    if (account.userId.equals(order.userId)) {
                        list.add(0, map("order_no", e.getKey(), "package_name", str(order.pack, "name"),
                                "num", String.valueOf(order.num), "amount", order.amount, "pay_type", order.payType,
                                "status", order.paid ? "1" : "0",
                                "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.created))));
                    }
                }
                reply(ex, 1, "", list);
                break;
            }
            case "app/update":
                reply(ex, 1, "", data.get("update"));
                break;
            case "app/config":
                reply(ex, 1, "", data.get("config"));
                break;
            case "app/videoopen":
                reply(ex, 1, "", data.get("video_open"));
                break;
            case "banner/list":
            case "banner/get": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("banners")) {
                    JsonObject banner = e.getAsJsonObject();
                    if (r.get("platform").equals(str(banner, "platform"))
                            && (r.get("type").isEmpty() || r.get("type").equals(str(banner, "type")))) {
                        list.add(map("url", str(banner, "url"), "image", base + "/static/" + str(banner, "image")));
                    }
                }
                reply(ex, 1, "", list);
                break;
            }
            case "icon/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("icons")) {
                    JsonObject icon = e.getAsJsonObject();
                    if ((r.get("group").isEmpty() || r.get("group").equals(str(icon, "group")))
                            && str(icon, "app_flag").contains(r.get("app_flag"))) {
                        list.add(icon);
                    }
                }
                reply(ex, 1, "", list);
                break;
            }
            case "stat/pageload":
            case "stat/event":
                events.add(name + " " + r.params);
                reply(ex, 1, "", new ArrayList<>());
                break;
            case "feedback/submit": {
                Account account = account(r.get("token"));
                if (r.get("content").trim().isEmpty()) {
                    reply(ex, 0, "请填写反馈内容", null);
                    break;
                }
                Map<String, String> item = map("content", r.get("content"), "contact", r.get("contact"),
                        "contact_type", r.get("contact_type"), "images", r.get("images"), "device_id", r.get("device_id"),
                        "user_id", account == null ? "" : account.userId);
                feedback.add(item);
                log("feedback " + item);
                reply(ex, 1, "提交成功", null);
                break;
            }
            case "upload/image": {
                account(r.header("token"));
                List<Converter.Blob> files = r.files("file");
                if (files.isEmpty()) {
                    reply(ex, 0, "请选择图片", null);
                    break;
                }
                String id = String.valueOf(uploads.size() + 1);
                uploads.put(id, files.get(0));
                reply(ex, 1, "上传成功", map("url", base + "/files/upload/" + id + "/" + encode(files.get(0).name)));
                break;
            }
            case "file/count":
                reply(ex, 1, "", countRecords(r));
                break;
            case "file/serviceaddress":
                account(r.header("token"));
                reply(ex, 1, "", map("url", base, "appSecret", appSecret, "serverid", str(data, "serverid")));
                break;
            case "file/add": {
                Account account = account(r.header("token"));
                String key = r.get("file_key");
                if (key.isEmpty() || records.containsKey(key)) {
                    reply(ex, 0, key.isEmpty() ? "缺少file_key" : "file_key 已存在", null);
                    break;
                }
                Record record = newRecord(key, r.get("file_name"), r.get("server"), r.get("type"), account);
                record.deviceId = r.get("device_id");
                record.size = parseLong(r.get("file_size"));
                record.status = "1";
                record.newName = record.name;
                reply(ex, 1, "", null);
                break;
            }
            case "file/status": {
                account(r.get("token"));
                Record record = records.get(r.get("file_key"));
                if (record == null) {
                    reply(ex, 0, "文件不存在", null);
                    break;
                }
                record.status = r.get("status");
                if (record.status.equals("2")) {
                    refund(record);
                }
                reply(ex, 1, "", null);
                break;
            }
            case "file/list":
                fileList(r, account(r.header("token")));
                break;
            case "file/rename": {
                Record record = own(r);
                String newName = r.get("new_name").trim();
                if (record == null || newName.isEmpty()) {
                    reply(ex, 0, record == null ? "文件不存在" : "请输入新文件名", null);
                    break;
                }
                String ext = Converter.ext(record.newName);
                record.newName = newName.toLowerCase().endsWith("." + ext) || ext.isEmpty() ? newName : newName + "." + ext;
                Map<String, Object> info = fileInfo(record);
                info.put("id", String.valueOf(record.id));
                info.put("createtime", String.valueOf(record.created));
                reply(ex, 1, "重命名成功", info);
                break;
            }
            case "file/read": {
                Record record = own(r);
                if (record == null) {
                    reply(ex, 0, "文件不存在", null);
                } else {
                    record.read = true;
                    reply(ex, 1, "", null);
                }
                break;
            }
            default:
                reply(ex, 0, "未知接口: " + name, null);
        }
    }

    private Map<String, Object> userInfo(Account account) {
        boolean timeVip = account.vipUntil > now() / 1000;
        int freeUsed = 0;
        for (Record record : records.values()) {
            if (account.userId.equals(record.userId) && !record.vip && !record.status.equals("2")) {
                freeUsed++;
            }
        }
        Map<String, Object> info = map("isvip", vip(account) ? "1" : "0", "vip_type", timeVip ? "1" : "0",
                "vip_times", String.valueOf(account.vipTimes),
                "free_times", String.valueOf(Math.max(0, data.get("free_times").getAsInt() - freeUsed)),
                "user_id", account.userId, "nickname", account.nickname, "avatar", "", "mobile", account.mobile,
                "have_singleday_package", account.vipTimes > 0 ? "1" : "0");
        if (vip(account)) {
            JsonObject pack = timeVip ? pack(account.packageId) : data.getAsJsonObject("single_package");
            Map<String, Object> auth = new LinkedHashMap<>();
            for (String key : new String[]{"file_maxsize", "file_limit_num", "have_watermark", "table_merge", "batch_process"}) {
                auth.put(key, str(pack, key));
            }
            info.put("vip", map("name", str(pack, "name"), "exptime", timeVip ? String.valueOf(account.vipUntil) : "0",
                    "package_id", str(pack, "id"), "package_auth", auth));
        }
        return info;
    }

    private void createOrder(Request r, Account account) throws IOException {
        JsonObject pack = pack(r.get("package_id"));
        String payType = r.get("pay_type");
        if (pack == null) {
            reply(r.ex, 0, "套餐不存在", null);
            return;
        }
        if (!payType.equals("alipay") && !payType.equals("wechat")) {
            reply(r.ex, 0, "不支持的支付方式", null);
            return;
        }
        Order order = new Order();
        order.userId = account.userId;
        order.pack = pack;
        order.num = pack.has("days") ? 1 : Math.max(1, (int) parseLong(r.get("num")));
        String price = pack.has("money") ? str(pack, "money") : str(pack, "price");
        String amount = new BigDecimal(price).multiply(BigDecimal.valueOf(order.num)).toPlainString();
        order.amount = amount;
        order.payType = payType;
        order.created = now();
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1);
        orders.put(no, order);
        log("order " + no + ": " + str(pack, "name") + " x" + order.num + " " + amount + " by " + payType + ", unpaid");
        if (payType.equals("alipay")) {
            // Alipay's app payment order string carries the order fields inside a biz_content JSON
            // value, along with charset, sign_type, timestamp and version parameters and an RSA
            // sign. This string has none of these: out_trade_no, total_amount and subject are
            // plain top-level parameters, and nothing is signed.
            reply(r.ex, 1, "", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + amount
                    + "&subject=" + encode(str(pack, "name")));
        } else {
            String nonce = hex(random.generateSeed(8));
            String time = String.valueOf(now() / 1000);
            Map<String, String> request = map("appid", "stub", "partnerid", "stub", "prepayid", no, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", time);
            // WeChat Pay's app request signs its parameters in a set way: sorted by name, joined
            // as key=value pairs with &, the merchant key appended, then MD5 in upper case. Here
            // the MD5 is instead taken over the map's toString text, such as {appid=stub,
            // partnerid=stub, ...}, in lower-case hex and with no key, so the sign only has the
            // right shape.
            request.put("sign", md5(request.toString()));
            reply(r.ex, 1, "", request);
        }
    }

    private int countRecords(Request r) {
        String id = r.get("device_id");
        Set<String> users = new HashSet<>();
        if (accounts.containsKey(id)) {
            users.add(id);
        }
        Session session = sessions.get(id);
        if (session != null && session.expires > now()) {
            users.add(session.userId);
        }
        for (Account account : accounts.values()) {
            if (account.devices.contains(id)) {
                users.add(account.userId);
            }
        }
        String type = r.get("type");
        int count = 0;
        for (Record record : records.values()) {
            boolean mine = !id.isEmpty() && (id.equals(record.deviceId) || users.contains(record.userId));
            if (mine && !record.status.equals("2")
                    && (type.isEmpty() || type.equals("0") || type.equals(record.type))
                    && !(r.get("free").equals("1") && record.vip)
                    && !(r.get("vip").equals("1") && !record.vip)
                    && !(r.get("today").equals("1") && !LocalDate.now().equals(
                    Instant.ofEpochMilli(record.created).atZone(ZoneId.systemDefault()).toLocalDate()))) {
                count++;
            }
        }
        return count;
    }

    /** The user's records, newest first; status "1" matches every finished one (also "3", received by the app). */
    private void fileList(Request r, Account account) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        String status = r.get("status");
        long from = r.get("start_time").isEmpty() ? 0 : LocalDate.parse(r.get("start_time"))
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long to = r.get("end_time").isEmpty() ? Long.MAX_VALUE : LocalDate.parse(r.get("end_time")).plusDays(1)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Record> all = new ArrayList<>(records.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Record record = all.get(i);
            if (account != null && account.userId.equals(record.userId)
                    && record.newName.toLowerCase().contains(r.get("search").toLowerCase())
                    && (status.isEmpty() || status.equals("-1") || status.equals(record.status)
                    || status.equals("1") && record.status.equals("3"))
                    && (r.get("file_type").isEmpty() || r.get("file_type").equals(record.type))
                    && record.created >= from && record.created < to) {
                list.add(fileInfo(record));
            }
        }
        int total = list.size();
        int limit = (int) parseLong(r.get("limit"));
        if (limit > 0) {
            int start = Math.min(total, (int) (Math.max(1, parseLong(r.get("page"))) - 1) * limit);
            list = list.subList(start, Math.min(total, start + limit));
        }
        reply(r.ex, 1, "", map("total", String.valueOf(total), "data", list));
    }

    private Map<String, Object> fileInfo(Record record) {
        String url = record.status.equals("0") || record.status.equals("2") || !tasks.containsKey(record.key) ? ""
                : base + "/files/" + record.key + "/" + encode(record.newName);
        return map("createtime", record.created, "file_key", record.key,
                "downloadurl", record.newName.endsWith(".zip") ? url : "", "file_type", record.type, "fileurl", url,
                "new_file_name", record.newName, "new_file_size", record.newSize, "server", record.server,
                "status", record.status, "path", "");
    }

    /** Files a conversion upload under its file_key and runs it on a worker. */
    private void startTask(String path, Request r) throws Exception {
        Record record;
        Task task = new Task();
        JsonArray tool = data.getAsJsonObject("tools").getAsJsonArray(path);
        List<Converter.Blob> files = r.files("file");
        String key = r.get("file_key");
        synchronized (this) {
            Account account = account(r.header("token"));
            if (account == null) {
                account = accounts.get(r.get("userid"));
            }
            String error = tool == null ? "不支持的转换: " + path
                    : !appSecret.equals(r.get("AppSecret")) || !str(data, "serverid").equals(r.get("serverid")) ? "AppSecret 无效"
                    : key.isEmpty() ? "缺少file_key" : records.containsKey(key) ? "file_key 已存在"
                    : files.isEmpty() ? "未上传文件" : null;
            if (error != null) {
                reply(r.ex, 0, error, null);
                return;
            }
            record = newRecord(key, files.get(0).name, str(data, "serverid"), tool.get(0).getAsString(), account);
            for (Converter.Blob file : files) {
                record.size += file.data.length;
            }
            tasks.put(key, task);
        }
        String title = tool.get(1).getAsString();
        log("task " + key + ": " + title + " of " + files.get(0).name);
        workers.submit(() -> {
            Converter.Blob result = null;
            String failure;
            try {
                result = Converter.convert(path, title, r.params, r.files);
                failure = null;
            } catch (Converter.Failure e) {
                failure = e.getMessage();
            } catch (Exception e) {
                failure = "转换失败: " + e.getMessage();
                log("task " + key + " broke: " + e);
            }
            synchronized (this) {
                if (failure != null) {
                    task.failure = failure;
                    record.status = "2";
                    refund(record);
                    log("task " + key + " failed: " + failure);
                } else {
                    task.result = result;
                    record.status = "1";
                    record.newName = result.name;
                    record.newSize = result.data.length;
                    log("task " + key + " done: " + result.name);
                }
            }
        });
        reply(r.ex, 1, "", map("file_key", key));
    }

    private void taskStatus(Request r) throws IOException {
        String key = r.get("file_key");
        Map<String, Object> answer;
        synchronized (this) {
            Task task = tasks.get(key);
            Record record = records.get(key);
            if (task == null || task.failure != null) {
                reply(r.ex, 0, task == null ? "任务不存在" : task.failure, null);
                return;
            }
            answer = task.result == null ? map("status", "converting")
                    : map("status", "done", "fileurl", "/files/" + key + "/" + encode(record.newName), "file_key", key,
                    "id", String.valueOf(record.id), "createtime", String.valueOf(record.created));
        }
        reply(r.ex, 1, "", answer);
    }

    /**
     * {@code files/<file_key>/<name>} is a conversion result, {@code files/upload/<id>/<name>} an uploaded image,
     * {@code files/app/<name>} the published app package.
     */
    private void download(String[] segments, HttpExchange ex) throws IOException {
        Converter.Blob blob;
        synchronized (this) {
            Task task = tasks.get(segments[0]);
            blob = segments[0].equals("upload") && segments.length > 1 ? uploads.get(segments[1])
                    : segments[0].equals("app") ? appPackage
                    : task == null ? null : task.result;
        }
        if (blob == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", blob.data);
        }
    }

    /** A banner's picture: a plain placeholder in the banner's colour. */
    private void bannerImage(String name, HttpExchange ex) throws IOException {
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject banner = e.getAsJsonObject();
            if (name.equals(str(banner, "image"))) {
                BufferedImage image = new BufferedImage(750, 280, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.decode(str(banner, "color")));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
                return;
            }
        }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private Record newRecord(String key, String name, String server, String type, Account account) {
        Record record = new Record();
        record.id = records.size() + 1;
        record.key = key;
        record.name = name;
        record.newName = name;
        record.server = server;
        record.type = type;
        record.created = now();
        if (account != null) {
            record.userId = account.userId;
            record.vip = vip(account);
            if (record.vip && account.vipUntil <= now() / 1000) {
                account.vipTimes--;
                record.usedTime = true;
            }
        }
        records.put(key, record);
        return record;
    }

    /** A failed conversion gives back the use it took from a package bought by count. */
    private void refund(Record record) {
        if (record.usedTime) {
            accounts.get(record.userId).vipTimes++;
            record.usedTime = false;
        }
    }

    /** The record named by file_key, when it is the caller's (or a guest's). */
    private Record own(Request r) throws Expired {
        Account account = account(r.header("token"));
        Record record = records.get(r.get("file_key"));
        return record == null || record.userId != null && (account == null || !record.userId.equals(account.userId))
                ? null : record;
    }

    private boolean checkCode(String mobile, String given, String event) {
        Code code = codes.get(mobile);
        if (code == null || !code.code.equals(given) || !code.event.equals(event) || code.expires < now()) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    /** The account of a session token; null for "", Expired for a token that is unknown or has run out. */
    private Account account(String token) throws Expired {
        if (token.isEmpty()) {
            return null;
        }
        Session session = sessions.get(token);
        if (session == null || session.expires < now()) {
            throw new Expired();
        }
        return accounts.get(session.userId);
    }

    private Account required(String token) throws Expired {
        Account account = account(token);
        if (account == null) {
            throw new Expired();
        }
        return account;
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private boolean vip(Account account) {
        return account.vipUntil > now() / 1000 || account.vipTimes > 0;
    }

    /** A package of the list, or the package bought by count. */
    private JsonObject pack(String id) {
        for (JsonElement e : data.getAsJsonArray("packages")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject single = data.getAsJsonObject("single_package");
        return id.equals(str(single, "id")) ? single : null;
    }

    private static void reply(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> body = map("code", code, "msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... pairs) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], (V) pairs[i + 1]);
        }
        return map;
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        };
    }

    /** A request's query, form or multipart fields (in order, several per name) and its file parts. */
    private static final class Request {
        final HttpExchange ex;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, List<Converter.Blob>> files = new HashMap<>();

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            addQuery(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Matcher boundary = BOUNDARY.matcher(type);
                if (boundary.find()) {
                    addParts(body, boundary.group(1));
                }
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                addQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        String header(String name) {
            String value = ex.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        List<Converter.Blob> files(String name) {
            return files.getOrDefault(name, new ArrayList<>());
        }

        private void addQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }

        private void addParts(byte[] body, String boundary) {
            byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, dash, 0);
            while (pos >= 0) {
                int start = pos + dash.length;
                if (start + 2 > body.length || body[start] == '-') {
                    break;
                }
                int headersEnd = indexOf(body, blank, start);
                int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
                if (end < 0) {
                    break;
                }
                String headers = new String(body, start + 2, headersEnd - start - 2, StandardCharsets.UTF_8);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
                if (filename == null) {
                    params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                } else {
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Converter.Blob(filename, content));
                }
                pos = end + 2;
            }
        }

        private static String attribute(String headers, String key) {
            Matcher matcher = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
            return matcher.find() ? matcher.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    private static final class Expired extends Exception {
    }

    private static final class Account {
        String userId;
        String mobile = "";
        String nickname;
        String packageId = "";
        /** End of the time package, epoch seconds. */
        long vipUntil;
        /** Conversions left of those bought by count. */
        int vipTimes;
        final Set<String> devices = new HashSet<>();
    }

    private static final class Session {
        String userId;
        long expires;
    }

    private static final class Code {
        String code;
        String event;
        long expires;
    }

    private static final class Order {
        String userId;
        JsonObject pack;
        int num;
        String amount;
        String payType;
        long created;
        boolean paid;
    }

    /** A conversion, on the server or reported by the app; status "0" converting, "1" done, "2" failed, "3" received. */
    private static final class Record {
        int id;
        String key;
        String name;
        String newName;
        String server;
        String type;
        String deviceId = "";
        String userId;
        String status = "0";
        long size;
        long newSize;
        long created;
        boolean vip;
        boolean usedTime;
        boolean read;
    }

    private static final class Task {
        Converter.Blob result;
        String failure;
    }
}
