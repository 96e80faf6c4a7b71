/* Backend stand-in (see Backend): start, account and profile paths. */
package server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * register(backend) binds each path name to a handler that reads the request, throws
 * Backend.Refusal with a code and message on bad input, and reads or updates the backend's shared
 * users, tokens and tables before returning a map, a list or an empty string. Codes in CODES stay
 * valid after use, because checkCode only compares against the last one sent.
 */
public class AccountApi {
    /** The newest app version the stand-in keeps; get_version answers it. */
    static final Map<String, Object> VERSION = new LinkedHashMap<>();
    /** Stands in for the SMS gateway: the last verification code sent to each phone, by backend. */
    private static final Map<Backend, Map<String, String>> CODES = new WeakHashMap<>();
    private static final Random RANDOM = new Random();

    static {
        VERSION.put("id", "1");
        VERSION.put("device", "android");
        VERSION.put("mode", 2);
        VERSION.put("version_code", 1);
        VERSION.put("vesion_des", "当前版本");
    }

    /** The last code user_send_verify sent to the phone (what the SMS would carry), or null. */
    public static synchronized String lastCode(Backend backend, String phone) {
        Map<String, String> codes = CODES.get(backend);
        return codes == null ? null : codes.get(phone);
    }

    static void register(Backend backend) {
        backend.route("get_version", request -> {
            // Copied so the per-backend link is never written into the shared VERSION map.
            Map<String, Object> version = new LinkedHashMap<>(VERSION);
            version.put("link", "http://127.0.0.1:" + backend.port() + "/download/update.apk");
            return version;
        });
        // The package at the version's link: a few bytes (no build of the app can be had here).
        backend.route("update.apk", request -> new Backend.Raw("stand-in package"));
        backend.route("user_send_verify", request -> {
            String phone = request.need("phone");
            if (!phone.matches("1\\d{10}")) throw new Backend.Refusal("1001", "手机号格式不正确");
            boolean known = backend.users.containsKey(phone);
            if ("1".equals(request.get("verifyType")) && known) throw new Backend.Refusal("1002", "该手机号已注册");
            if ("2".equals(request.get("verifyType")) && !known) throw new Backend.Refusal("1003", "该手机号未注册");
            // Six digits with leading zeros, e.g. 4271 becomes 004271; a new send replaces the
            // phone's earlier code.
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (AccountApi.class) {
                CODES.computeIfAbsent(backend, k -> new HashMap<>()).put(phone, code);
            }
            System.out.println("SMS to " + phone + ": verification code " + code);
            return "";
        });
        backend.route("user_register", request -> {
            String phone = request.need("phone");
            if (backend.users.containsKey(phone)) throw new Backend.Refusal("1002", "该手机号已注册");
            checkCode(backend, phone, request.need("verify"));
            Map<String, Object> user = backend.addUser(phone, request.need("password"), request.need("role"));
            fill(user);
            user.put("referee", request.get("referee"));
            user.put("device", request.get("device"));
            user.put("device_id", request.get("device_id"));
            user.put("qr_code", "qrcode/" + user.get("id") + ".png");
            return view(user);
        });
        backend.route("user_login", request -> {
            Map<String, Object> user = backend.users.get(request.need("phone"));
            if (user == null) throw new Backend.Refusal("1003", "该手机号未注册");
            if (!passwordMatches(user, request.need("password"))) throw new Backend.Refusal("1004", "密码错误");
            fill(user);
            // A user already held in tokens keeps that token, so repeated logins return it until
            // user_logout removes it.
            if (!backend.tokens.containsValue(user)) {
                String token = "t" + user.get("id") + "x" + Long.toHexString(System.nanoTime());
                user.put("token", token);
                backend.tokens.put(token, user);
            }
            user.put("device_id", request.get("device_id"));
            return view(user);
        });
        backend.route("user_reset_password", request -> {
            String phone = request.need("phone");
            Map<String, Object> user = backend.users.get(phone);
            if (user == null) throw new Backend.Refusal("1003", "该手机号未注册");
            checkCode(backend, phone, request.need("verify"));
            user.put("password", request.need("password"));
            return "";
        });
        backend.route("user_logout", request -> {
            backend.tokens.remove(request.get("token"));
            return "";
        });
        backend.route("user", request -> {
            Map<String, Object> me = fill(request.user());
            String id = request.get("query_user_id");
            if (id == null || id.isEmpty()) return view(me);
            Map<String, Object> user = byId(backend, id);
            if (user == null) throw new Backend.Refusal("1003", "用户不存在");
            Map<String, Object> other = view(fill(user));
            other.remove("token");
            return other;
        });
        backend.route("user_validate", request -> {
            Map<String, Object> user = fill(request.user());
            String idCard = request.need("id_card");
            // The stand-in's identity check: a name and an ID number of 15 or 18 characters.
            if (idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
                user.put("user_name", request.need("user_name"));
                user.put("id_card", idCard);
                user.put("status", "1");
            }
            return view(user);
        });
        backend.route("user_upavatar", request -> {
            Map<String, Object> user = fill(request.user());
            if (!keep(request, "avatar", user, "avatar")) throw new Backend.Refusal("1007", "请选择头像");
            return view(user);
        });
        backend.route("user_upfile", request -> {
            Map<String, Object> user = fill(request.user());
            if (request.files.isEmpty()) throw new Backend.Refusal("1007", "请选择图片");
            for (String part : request.files.keySet()) keep(request, part, user, part);
            if (request.files.containsKey("service_department")) user.put("drivers_status", "1");
            return view(user);
        });
        backend.route("user_add_logistics", request -> {
            Map<String, Object> user = fill(request.user());
            user.put("logistics_id", backend.newId());
            user.put("logistics_name", request.need("name"));
            user.put("logistics_address", request.need("address"));
            keep(request, "business_license", user, "logistics_business_license");
            keep(request, "avatar", user, "logistics_avatar");
            keep(request, "tablets", user, "logistics_tablets");
            user.put("logistics_status", "1");
            return view(user);
        });
        backend.route("user_edit_logistics", request -> {
            Map<String, Object> user = fill(request.user());
            if (!request.need("logistics_id").equals(user.get("logistics_id"))) {
                throw new Backend.Refusal("1005", "公司信息不存在");
            }
            keep(request, "business_license", user, "logistics_business_license");
            keep(request, "avatar", user, "logistics_avatar");
            user.put("logistics_status", "1");
            return view(user);
        });
        backend.route("get_news_noread_num", request -> {
            Object id = request.user().get("id");
            int num = 0;
            for (Map<String, Object> news : backend.table("news")) {
                if (id.equals(news.get("receive_user_id")) && "0".equals(news.get("read_status"))) num++;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("num", String.valueOf(num));
            return data;
        });
        backend.route("get_news_list", request -> {
            Object id = request.user().get("id");
            String read = request.get("read");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> news : backend.table("news")) {
                if (id.equals(news.get("receive_user_id")) && (read == null || read.equals(news.get("read_status")))) {
                    list.add(news);
                }
            }
            return request.page(list, 10);
        });
        backend.route("get_quote_user_info", request -> {
            request.user();
            Map<String, Object> quoter = byId(backend, request.need("quote_user_id"));
            if (quoter == null) throw new Backend.Refusal("1003", "用户不存在");
            Map<String, Object> card = view(fill(quoter));
            card.remove("token");
            card.put("user_avatar", quoter.get("avatar"));
            card.put("order_number", request.get("order_number"));
            List<Map<String, Object>> cars = new ArrayList<>();
            for (Map<String, Object> car : backend.table("cars")) {
                if (quoter.get("id").equals(car.get("user_id"))) cars.add(car);
            }
            card.put("car_info", cars);
            return card;
        });
        backend.route("deliver_matching", request -> {
            request.user();
            String name = request.get("search_name") == null ? "" : request.get("search_name");
            boolean byPhone = "1".equals(request.get("search_type"));
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> user : backend.users.values()) {
                fill(user);
                String company = (String) user.get("logistics_name");
                boolean hit = byPhone ? name.equals(user.get("phone"))
                        : company != null && !company.isEmpty() && company.contains(name);
                if (!hit) continue;
                Map<String, Object> match = new LinkedHashMap<>();
                match.put("user_id", user.get("id"));
                match.put("user_name", user.get("user_name"));
                match.put("user_phone", user.get("phone"));
                match.put("user_avatar", user.get("avatar"));
                match.put("logistics_name", company);
                match.put("logistics_address", user.get("logistics_address"));
                match.put("logistics_avatar", user.get("logistics_avatar"));
                hits.add(match);
            }
            return hits;
        });
        backend.route("report_location", request -> location(backend, request));
        backend.route("reports_salesman_location", request -> location(backend, request));
    }

    /** The caller's position, kept on the user and in the "locations" table. */
    private static Object location(Backend backend, Backend.Request request) {
        Map<String, Object> user = request.user();
        Map<String, Object> place = new LinkedHashMap<>(request.params);
        place.remove("token");
        place.put("user_id", user.get("id"));
        place.put("role", user.get("role"));
        place.put("user_name", user.get("user_name"));
        place.put("user_phone", user.get("phone"));
        place.put("user_avatar", user.get("avatar"));
        place.put("update_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        user.put("lat", place.get("lat"));
        user.put("lng", place.get("lng"));
        backend.table("locations").removeIf(l -> user.get("id").equals(l.get("user_id")));
        backend.table("locations").add(place);
        return "";
    }

    private static void checkCode(Backend backend, String phone, String verify) {
        if (!verify.equals(lastCode(backend, phone))) throw new Backend.Refusal("1006", "验证码错误");
    }

    /** The app sends MD5(password) in upper case; a user stored by a test may hold the plain password. */
    private static boolean passwordMatches(Map<String, Object> user, String sent) {
        Object stored = user.get("password");
        // Matches the stored value as sent or its upper-case MD5 hex, e.g. stored abc is accepted
        // as 900150983CD24FB0D6963F7D28E17F72.
        return sent.equals(stored) || sent.equals(md5Upper(String.valueOf(stored)));
    }

    private static String md5Upper(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x restores the leading zeros BigInteger drops, so the result always has 32
            // characters.
            return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> byId(Backend backend, String id) {
        for (Map<String, Object> user : backend.users.values()) {
            if (id.equals(user.get("id"))) return user;
        }
        return null;
    }

    /** Gives a user record the profile fields a new account starts with. */
    public static Map<String, Object> fill(Map<String, Object> user) {
        user.putIfAbsent("status", "0");
        user.putIfAbsent("logistics_status", "0");
        user.putIfAbsent("drivers_status", "0");
        user.putIfAbsent("driver_status", "0");
        for (String key : new String[]{"avatar", "id_card", "car_id", "logistics_name", "logistics_address",
                "logistics_business_license", "logistics_tablets", "logistics_avatar"}) {
            user.putIfAbsent(key, "");
        }
        return user;
    }

    /** The record as the app's LoginBean / UserInfoBean read it: everything but the password. */
    static Map<String, Object> view(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
    }

    /** Keeps an uploaded part as a picture path of the user under key; false when the call has no such part. */
    private static boolean keep(Backend.Request request, String part, Map<String, Object> user, String key) {
        byte[] file = request.files.get(part);
        if (file == null) return false;
        // Only the byte count is used, e.g. user 7 sending a 2048-byte avatar gets
        // upload/7/avatar_2048.jpg; the bytes are not kept.
        user.put(key, "upload/" + user.get("id") + "/" + part + "_" + file.length + ".jpg");
        return true;
    }
}
