/*
 * Backend stand-in (see Backend): the car side's cargo sources, shipments, empty-truck and special-line reports,
 * nearby trucks. Tables: "orders" (posted shipments, OrderBean fields), "quotes", "goods" (uncertified sources,
 * NoApproveSourceBean fields), "empty_cars" (reports, EmptyCarBean fields, routes in "addrs"), "near_car_applies",
 * "car_locations" (NearCarBean fields).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class CarSourceApi {
    static final int PAGE_SIZE = 10;

    static void register(Backend backend) {
        // Cancelling my quote on an order.
        backend.route("quote_cancel", r -> {
            Map<String, Object> me = r.user();
            Map<String, Object> order = find(backend.table("orders"), "order_number", r.need("order_number"));
            Map<String, Object> quote = myQuote(backend, me, order);
            if (quote == null) throw new Backend.Refusal("1", "您尚未报价");
            backend.table("quotes").remove(quote);
            return "取消成功";
        });
        // Posting a shipment, plain or directed to one user.
        backend.route("car_deliver", r -> {
            Map<String, Object> me = r.user();
            r.need("goods_name");
            r.need("begin_province");
            r.need("end_province");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", backend.newId());
            order.put("order_number", "C" + System.currentTimeMillis() + order.get("id"));
            for (String n : new String[]{"begin_city", "begin_area", "begin_place", "end_city", "end_area", "end_place",
                    "car_type", "car_length", "loading_timeslot", "message", "remark", "payment_method", "car_num"}) {
                order.put(n, "");
            }
            order.putAll(fields(r));
            order.put("loading_time", day(r.need("loading_time")));
            order.put("user_id", me.get("id"));
            order.put("user_name", me.get("user_name"));
            order.put("user_phone", me.get("phone"));
            order.put("phone", me.get("phone"));
            order.put("user_avatar", me.get("avatar"));
            order.put("logistics_name", me.get("logistics_name"));
            order.put("types", "0");
            order.put("status", "1");
            order.put("add_time", now());
            for (String n : new String[]{"meter_ton", "meter_kg", "meter_bulks", "begin_lat", "begin_lng", "end_lat", "end_lng"}) {
                order.put(n, number(r.get(n)));
            }
            // the lists read the weight in tons as "meter"; the form sends it as meter_ton
            if (r.get("meter") == null) order.put("meter", String.valueOf(order.get("meter_ton")));
            // the detail shows the weight in the unit the form sent it in
            order.put("meter_mode", r.get("meter_kg") == null ? "吨" : "公斤");
            if ("1".equals(r.get("is_directiona")) && r.get("dir_match_user_id") == null && r.get("dir_match_phone") == null) {
                throw new Backend.Refusal("1", "请选择定向用户");
            }
            backend.table("orders").add(order);
            return order.get("order_number");
        });
        // Uncertified sources, gathered from outside (no screen posts them): a test's addGoods makes them.
        backend.route("get_goods_info", r -> find(backend.table("goods"), "id", r.need("id")));
        backend.route("update_work_status", r -> {
            Map<String, Object> me = r.user();
            String status = r.need("status");
            if (!"0".equals(status) && !"1".equals(status)) throw new Backend.Refusal("1", "状态有误");
            me.put("driver_status", status);
            return "";
        });
        // Empty-truck and special-line reports.
        backend.route("car_empty_report", r -> {
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("id", backend.newId());
            report.put("state", 0);
            report.put("add_time", now());
            saveReport(backend, r, report);
            backend.table("empty_cars").add(report);
            return "添加成功";
        });
        backend.route("update_car_empty_report", r -> {
            saveReport(backend, r, mine(backend, r));
            return "修改成功";
        });
        backend.route("get_empty_car_list", r -> {
            Map<String, Object> me = r.user();
            return r.page(filter(backend.table("empty_cars"), e -> me.get("id").equals(e.get("user_id"))
                            && same(r.get("report_type"), e.get("report_type"))), 20);
        });
        backend.route("del_empty_car", r -> {
            backend.table("empty_cars").remove(mine(backend, r));
            return "删除成功";
        });
        backend.route("hide_empty_car", r -> {
            mine(backend, r).put("state", Integer.parseInt(r.need("state")));
            return "";
        });
        // Others' shown reports, filtered by route, car and date.
        backend.route("car_empty_list", r -> {
            r.user();
            return r.page(filter(backend.table("empty_cars"), e -> {
                Map<?, ?> a = (Map<?, ?>) e.get("address");
                return Integer.valueOf(0).equals(e.get("state")) && same(r.get("report_type"), e.get("report_type"))
                        && place(r, a) && same(r.get("car_type"), e.get("car_type"))
                        && same(date(r.get("empty_time")), e.get("empty_time"))
                        && range(r.get("start_car_length"), r.get("end_car_length"), e.get("car_length"));
            }), PAGE_SIZE);
        });
        backend.route("get_empty_car", r -> {
            r.user();
            Map<String, Object> report = find(backend.table("empty_cars"), "id", r.need("cer_id"));
            Map<String, Object> reply = new LinkedHashMap<>(report);
            reply.remove("address");
            return reply;
        });
        // Nearby trucks: an application, its check (set by the platform, no screen), and the positions.
        backend.route("get_apply_view_near_car", r -> {
            Map<String, Object> me = r.user();
            Map<String, Object> check = new LinkedHashMap<>();
            Map<String, Object> apply = first(backend.table("near_car_applies"), "user_id", me.get("id"));
            check.put("check_status", apply == null ? -1 : apply.get("check_status"));
            return check;
        });
        backend.route("apply_view_near_car", r -> {
            Map<String, Object> me = r.user();
            r.need("begin_province");
            r.need("end_province");
            if (first(backend.table("near_car_applies"), "user_id", me.get("id")) != null) {
                throw new Backend.Refusal("1", "您已提交过申请");
            }
            Map<String, Object> apply = new LinkedHashMap<>(fields(r));
            apply.put("id", backend.newId());
            apply.put("user_id", me.get("id"));
            apply.put("check_status", 0);
            backend.table("near_car_applies").add(apply);
            return "";
        });
        backend.route("view_near_car", r -> {
            Map<String, Object> me = r.user();
            Map<String, Object> apply = first(backend.table("near_car_applies"), "user_id", me.get("id"));
            if (apply == null || !Integer.valueOf(1).equals(apply.get("check_status"))) {
                throw new Backend.Refusal("1", "您没有查看附近车辆的权限");
            }
            double lat = Double.parseDouble(r.need("lat")), lng = Double.parseDouble(r.need("lng"));
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> c : filter(backend.table("car_locations"), c ->
                    same(r.get("car_type"), c.get("car_type")) && length(r.get("car_length"), c.get("car_length"))
                            && (r.get("drive_status") == null || "9999".equals(r.get("drive_status"))
                            || r.get("drive_status").equals(c.get("drive_status")))
                            && (r.get("car_plate") == null || String.valueOf(c.get("car_plate")).contains(r.get("car_plate"))))) {
                double km = km(lat, lng, (Double) c.get("lat"), (Double) c.get("lng"));
                if (km > 100) continue;
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.put("distance", String.format("%.1f", km));
                near.add(m);
            }
            return near;
        });
    }

    private static void saveReport(Backend backend, Backend.Request r, Map<String, Object> report) {
        Map<String, Object> me = r.user();
        String type = r.get("report_type") == null ? "0" : r.get("report_type");
        String[] from = r.need("start_address").split("-");
        String[] to = r.need("end_address").split("\\|")[0].split("-");
        if (!"3".equals(type)) {
            Map<String, Object> car = find(backend.table("cars"), "id", r.need("car_id"));
            if (!me.get("id").equals(car.get("user_id"))) throw new Backend.Refusal("1", "车辆不存在");
            for (String n : new String[]{"car_id", "license_plate", "car_type", "car_length", "tonnage"}) {
                report.put(n, car.get(n));
            }
            report.put("car_id", car.get("id"));
            r.need("empty_time");
        }
        report.putAll(fields(r));
        report.put("report_type", type);
        if (r.get("empty_time") != null) report.put("empty_time", date(r.get("empty_time")));
        report.put("end_num", String.valueOf(r.need("end_address").split("\\|").length));
        report.put("user_id", me.get("id"));
        report.put("user_name", me.get("user_name"));
        report.put("name", me.get("user_name"));
        report.put("phone", me.get("phone"));
        report.put("logistics_name", me.get("logistics_name"));
        report.put("update_time", now());
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("cer_id", report.get("id"));
        address.put("begin_province", at(from, 0));
        address.put("begin_city", at(from, 1));
        address.put("begin_area", at(from, 2));
        address.put("begin_place", r.get("begin_place"));
        address.put("end_province", at(to, 0));
        address.put("end_city", at(to, 1));
        address.put("end_area", at(to, 2));
        address.put("end_place", r.get("end_place"));
        report.put("address", address);
        List<Object> addrs = new ArrayList<>();
        for (String end : r.need("end_address").split("\\|")) {
            String[] e = end.split("-");
            Map<String, Object> a = new LinkedHashMap<>(address);
            a.put("end_province", at(e, 0));
            a.put("end_city", at(e, 1));
            a.put("end_area", at(e, 2));
            addrs.add(a);
        }
        report.put("addrs", addrs);
    }

    private static Map<String, Object> mine(Backend backend, Backend.Request r) {
        Map<String, Object> report = find(backend.table("empty_cars"), "id", r.need("cer_id"));
        if (!r.user().get("id").equals(report.get("user_id"))) throw new Backend.Refusal("1", "无权操作");
        return report;
    }

    private static Map<String, Object> myQuote(Backend backend, Map<String, Object> me, Map<String, Object> order) {
        for (Map<String, Object> q : backend.table("quotes")) {
            if (order.get("order_number").equals(q.get("order_number")) && me.get("id").equals(q.get("user_id"))) return q;
        }
        return null;
    }

    private static Map<String, String> fields(Backend.Request r) {
        Map<String, String> f = new LinkedHashMap<>(r.params);
        f.remove("token");
        return f;
    }

    /** A filter value sent empty (or absent) passes everything. */
    private static boolean same(String wanted, Object value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(String.valueOf(value));
    }

    private static boolean place(Backend.Request r, Map<?, ?> m) {
        return m != null && same(r.get("begin_province"), m.get("begin_province")) && same(r.get("begin_city"), m.get("begin_city"))
                && same(r.get("end_province"), m.get("end_province")) && same(r.get("end_city"), m.get("end_city"));
    }

    /** A length filter: 0 means any; 9999 (其他) a length not in the picker's list; else that length. */
    private static boolean length(String wanted, Object value) {
        if (wanted == null || wanted.isEmpty() || "0".equals(wanted)) return true;
        if ("9999".equals(wanted)) return value == null || String.valueOf(value).isEmpty();
        return Math.abs(number(wanted) - number(String.valueOf(value))) < 0.01;
    }

    private static boolean range(String from, String to, Object value) {
        if (from == null || to == null || ("0".equals(from) && "0".equals(to))) return true;
        if ("9999".equals(from)) return true;
        double v = number(String.valueOf(value));
        return v >= number(from) && v <= number(to);
    }

    private static double number(String s) {
        if (s == null) return 0;
        try {
            return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A loading date as the readers take it: seconds at the day's start (the app sends seconds or millis). */
    private static String day(String time) {
        long t = Long.parseLong(time);
        if (t > 100000000000L) t /= 1000;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return String.valueOf(c.getTimeInMillis() / 1000);
    }

    /** A date the app sends as "yyyy-MM-dd": seconds at that day's start, as the readers take it. */
    private static String date(String text) {
        if (text == null || text.isEmpty()) return text;
        try {
            return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(text).getTime() / 1000);
        } catch (java.text.ParseException e) {
            throw new Backend.Refusal("1", "日期有误");
        }
    }

    private static String at(String[] parts, int i) {
        return i < parts.length && !"null".equals(parts[i]) ? parts[i] : "";
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> table, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = table.size() - 1; i >= 0; i--) {
            if (keep.test(table.get(i))) out.add(table.get(i));
        }
        return out;
    }

    private static Map<String, Object> first(List<Map<String, Object>> table, String key, Object value) {
        for (Map<String, Object> m : table) {
            if (String.valueOf(value).equals(String.valueOf(m.get(key)))) return m;
        }
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> table, String key, Object value) {
        Map<String, Object> m = first(table, key, value);
        if (m == null) throw new Backend.Refusal("1", "记录不存在");
        return m;
    }
}
