/*
 * Backend stand-in (see Backend): the ship operator's paths. Cargo orders (table "orders", published by shippers;
 * where the app has no screen for that, a test calls publish), unverified sources (table "goods", put by
 * addGoods), quotes ("quotes"), vessels and their empty-ship reports ("ships"), captains ("captains"),
 * policies ("insurances") and main routes ("lines"), each stored per user. The order, quote, assignment, policy
 * and cargo-source paths serve the car screens too (transport_mode "car"; orders from CarApi.addOrder, trucks
 * from "cars"): a car order's carrier is its logistics_id, a ship order's its supplier_id.
 * Order status: 0 closed, 1 open, 2 matched, 3 booked, 4 loaded, 5 under way, 6 signed, 7 done, 8 rated.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ShipApi {
    /** Rows a list page holds. */
    public static final int PAGE = 10;

    static void register(Backend backend) {
        // Both sides' cargo lists: ship screens send transport_mode water, car screens car; a filter left out passes.
        backend.route("unauthorized_goods_list", request -> {
            if (request.get("token") != null && !request.get("token").isEmpty()) request.user();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> g : filter(backend.table("goods"), request, "weight")) {
                if (same(request, g, "car_type") && length(request.get("car_length"), g.get("car_length"))) found.add(g);
            }
            return page(request, found);
        });
        backend.route("supplier_order_list", request -> supplierOrders(backend, request));
        backend.route("supplier_order_details", request -> {
            Map<String, Object> order = order(backend, request.need("order_number"));
            return forViewer(backend, order, request.get("token") == null ? null : request.user());
        });
        backend.route("add_quote", request -> quote(backend, request));
        backend.route("supplier_assign_order_list", request -> {
            // assigned to me: as a captain of a vessel (ship), or as the driver of a truck (car)
            Object me = request.user().get("id");
            return pageOf(backend, request, o -> captainIds(o).contains(me) || me.equals(o.get("driver_id"))
                    || carList(o).stream().anyMatch(car -> me.equals(car.get("driver_id"))));
        });
        backend.route("supplier_match_order_list", request -> {
            // the app always sends status=1 and shows every status it gets (a row of another status opens the
            // progress screen), so the list holds every order directed at the user
            Object me = request.user().get("id");
            return pageOf(backend, request, o -> me.equals(o.get("dir_match_user_id")));
        });
        backend.route("receiver_order_list", request -> {
            Map<String, Object> me = request.user();
            String status = request.get("status");
            String mode = request.get("transport_mode");
            return pageOf(backend, request, o -> me.get("phone").equals(o.get("receiver_phone"))
                    && (mode == null || mode.equals(o.get("transport_mode")))
                    && (status == null || ("1".equals(status) ? "1".equals(o.get("status")) : status(o) >= 2)));
        });

        backend.route("vehicle_ship_list", request -> page(request, mine(backend, "ships", request.user())));
        backend.route("ship_add", request -> saveShip(backend, request, null));
        backend.route("ship_edit", request -> saveShip(backend, request, request.need("id")));
        backend.route("ship_del", request -> {
            backend.table("ships").remove(own(backend, "ships", request.user(), request.need("id"), "船舶不存在"));
            return "";
        });
        backend.route("ship_empty_create", request -> {
            Map<String, Object> ship = own(backend, "ships", request.user(), request.need("ship_id"), "船舶不存在");
            long date = LocalDate.parse(request.need("empty_date"), DateTimeFormatter.BASIC_ISO_DATE)
                    .plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1;
            String status = String.valueOf(ship.get("status"));
            boolean active = "3".equals(status) && Long.parseLong(String.valueOf(ship.get("empty_ship_date"))) > now();
            if (!("1".equals(status) || "4".equals(status) || ("3".equals(status) && !active))) {
                throw new Backend.Refusal("1", "该船舶不能上报");
            }
            ship.put("status", "3");
            ship.put("empty_ship_date", String.valueOf(date));
            ship.put("empty_ship_start", request.need("start_address"));
            ship.put("empty_ship_end", request.get("end_address") == null ? "" : request.get("end_address"));
            ship.put("surplus_tonnage", request.need("ship_tonnage"));
            return "";
        });
        backend.route("ship_empty_cancel", request -> {
            Map<String, Object> ship = own(backend, "ships", request.user(), request.need("ship_id"), "船舶不存在");
            if (!"3".equals(ship.get("status"))) throw new Backend.Refusal("1", "该船舶未上报");
            ship.put("status", "1");
            ship.put("surplus_tonnage", ship.get("tonnage"));
            return "";
        });

        backend.route("boatman_list", request -> page(request, mine(backend, "captains", request.user())));
        backend.route("boatman_add", request -> {
            Map<String, Object> me = request.user();
            Map<String, Object> user = backend.users.get(request.need("phone"));
            if (user == null) throw new Backend.Refusal("1", "该手机号未注册");
            for (Map<String, Object> c : mine(backend, "captains", me)) {
                if (user.get("id").equals(c.get("id"))) throw new Backend.Refusal("1", "该船长已添加");
            }
            Map<String, Object> captain = new LinkedHashMap<>();
            for (String key : new String[]{"id", "user_name", "phone", "role", "avatar", "status"}) {
                if (user.get(key) != null) captain.put(key, user.get(key));
            }
            captain.put("user_id", me.get("id"));
            captain.put("shipoperator_id", me.get("id"));
            captain.put("add_time", String.valueOf(now()));
            backend.table("captains").add(captain);
            return "";
        });
        backend.route("boatman_del", request -> {
            backend.table("captains").remove(own(backend, "captains", request.user(), request.need("id"), "船长不存在"));
            return "";
        });
        backend.route("vehicle_assign", request -> assign(backend, request));

        backend.route("insure_create", request -> {
            Map<String, Object> me = request.user();
            Map<String, Object> policy = new LinkedHashMap<>(request.params);
            policy.remove("token");
            for (String key : new String[]{"money", "charge", "goods", "applicant", "insured", "start", "end"}) {
                request.need(key);
            }
            policy.put("id", backend.newId());
            policy.put("nid", "BX" + policy.get("id"));
            policy.put("user_id", me.get("id"));
            policy.put("insure_id", policy.get("id"));
            policy.put("premium", request.get("charge"));
            policy.put("status", "0");
            policy.put("insure_status", "1");
            policy.put("add_time", String.valueOf(now()));
            policy.put("update_time", String.valueOf(now()));
            backend.table("insurances").add(policy);
            // the form reads nid, money and insure_id to go to the payment
            return new LinkedHashMap<>(policy);
        });
        backend.route("insure_list", request -> page(request, mine(backend, "insurances", request.user())));
        backend.route("insure_order_list", request -> {
            Map<String, Object> me = request.user();
            String number = request.need("order_number");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> p : mine(backend, "insurances", me)) {
                if (number.equals(p.get("order_number"))) found.add(p);
            }
            return found;
        });

        backend.route("ship_line_list", request -> page(request, mine(backend, "lines", request.user())));
        backend.route("ship_line_add", request -> saveLine(backend, request, null));
        backend.route("ship_line_edit", request -> saveLine(backend, request, request.need("id")));
    }

    /** A shipper's cargo order as the publish screen stores it; the answer is the stored record. */
    public static Map<String, Object> publish(Backend backend, Map<String, Object> shipper, Map<String, Object> fields) {
        Map<String, Object> order = new LinkedHashMap<>();
        String id = backend.newId();
        order.put("id", id);
        order.put("order_number", "SO" + (100000 + Integer.parseInt(id)));
        order.put("user_id", shipper.get("id"));
        order.put("user_name", shipper.get("user_name"));
        order.put("user_phone", shipper.get("phone"));
        order.put("phone", shipper.get("phone"));
        order.put("user_avatar", "");
        order.put("avatar", "");
        order.put("insurance_buy", "0");
        order.put("meter", "0");
        order.put("meter_mode", "weight");
        order.put("amount", "0");
        order.put("deposit_time", "0");
        order.put("pay_time", "0");
        order.put("receiver_name", "");
        order.put("receiver_phone", "");
        order.put("logistics_name", shipper.get("logistics_name") == null ? "" : shipper.get("logistics_name"));
        order.put("logistics_status", shipper.get("logistics_status"));
        order.put("status", "1");
        order.put("transport_mode", "water");
        order.put("payment_method", "2");
        order.put("deposit_amount", "0");
        order.put("add_time", String.valueOf(now()));
        order.put("loading_time", String.valueOf(now() + 3 * 86400));
        for (String key : new String[]{"begin_area", "end_area", "begin_place", "end_place", "message"}) order.put(key, "");
        order.putAll(fields);
        backend.table("orders").add(order);
        return order;
    }

    /** An unverified cargo source as the outside listing brings it. */
    public static Map<String, Object> addGoods(Backend backend, Map<String, Object> fields) {
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("id", backend.newId());
        goods.put("create_time", String.valueOf(now() - 3600));
        goods.put("loading_time", String.valueOf(now() + 86400));
        goods.put("expired", "0");
        goods.put("transport_mode", "water");
        for (String key : new String[]{"begin_area", "end_area", "begin_place", "end_place", "remark"}) goods.put(key, "");
        goods.putAll(fields);
        backend.table("goods").add(goods);
        return goods;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int status(Map<String, Object> order) {
        return Integer.parseInt(String.valueOf(order.get("status")));
    }

    /** The order's carrier: supplier_id (ship orders) or logistics_id (car orders, set when the shipper chooses). */
    private static Object carrier(Map<String, Object> order) {
        Object id = order.get("supplier_id");
        return id == null || "".equals(id) || "0".equals(id) ? order.get("logistics_id") : id;
    }

    private static boolean water(Map<String, Object> order) {
        return "water".equals(order.get("transport_mode"));
    }

    private static Object supplierOrders(Backend backend, Backend.Request request) {
        String status = request.need("status");
        boolean noToken = request.get("token") == null || request.get("token").isEmpty();
        if ("1".equals(status) && (noToken || request.get("transport_mode") != null)) {
            // the cargo-source lists (ship and car send their transport mode): others' open orders, filtered
            Object me = noToken ? null : request.user().get("id");
            List<Map<String, Object>> open = new ArrayList<>();
            for (Map<String, Object> o : backend.table("orders")) {
                if ("1".equals(o.get("status")) && !o.get("user_id").equals(me) && same(request, o, "loading_timeslot")) open.add(o);
            }
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> o : page(request, filter(open, request, "meter"))) {
                shown.add(forViewer(backend, o, me == null ? null : request.user()));
            }
            return shown;
        }
        Map<String, Object> me = request.user();
        Object id = me.get("id");
        Predicate<Map<String, Object>> which;
        if ("4".equals(status) || "1".equals(status)) {
            // waiting for the shipper's choice: open orders I quoted (ship asks 4, car 1 without a mode)
            which = o -> "1".equals(o.get("status")) && quoteOf(backend, o, id) != null;
        } else if ("2".equals(status)) {
            which = o -> id.equals(carrier(o)) && status(o) >= 2 && status(o) <= 6;
        } else if ("3".equals(status)) {
            which = o -> id.equals(carrier(o)) && (status(o) == 0 || status(o) >= 7);
        } else {
            // any other status: the user's orders of it
            which = o -> id.equals(carrier(o)) && status.equals(String.valueOf(o.get("status")));
        }
        return pageOf(backend, request, which);
    }

    /** One page of the orders that pass, each as the caller sees it. */
    private static List<Map<String, Object>> pageOf(Backend backend, Backend.Request request,
                                                    Predicate<Map<String, Object>> which) {
        Map<String, Object> me = request.user();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : backend.table("orders")) {
            if (which.test(o)) found.add(o);
        }
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> o : page(request, found)) shown.add(forViewer(backend, o, me));
        return shown;
    }

    /** An order's amounts and state times: "0" until set (car screens parse them). */
    private static final String[] NUMBERS = {"amount", "deposit_amount", "delivery_bond", "driver_bond", "driver_fee",
            "insurance_amount", "insurance_buy", "pay_time", "sended_time", "receive_time", "assign_time", "deposit_time",
            "driver_pay_bond_time", "delivery_pay_bond_time", "conclusion_time", "finish_time", "insurance_time",
            "quote_add_time", "quote_time", "remaining_time", "add_time", "update_time"};

    /**
     * The order as a viewer reads it: its state times ("0" until set, and in state_list), the assigned trucks
     * (car_list), the server time, and the quote: the agreed one for the shipper and the carrier of a car order,
     * else the viewer's own quote ("" on a ship order, "0" on a car order when the viewer hasn't quoted).
     */
    private static Map<String, Object> forViewer(Backend backend, Map<String, Object> order, Map<String, Object> viewer) {
        Map<String, Object> shown = new LinkedHashMap<>(order);
        Object id = viewer == null ? null : viewer.get("id");
        Object quote = id == null ? null : quoteOf(backend, order, id);
        for (String f : NUMBERS) {
            if (shown.get(f) == null || "".equals(shown.get(f))) shown.put(f, "0");
        }
        boolean party = id != null && (id.equals(String.valueOf(order.get("user_id"))) || id.equals(order.get("logistics_id")));
        if (!water(order) && party) {
            shown.putIfAbsent("quote", "0");
        } else {
            shown.put("quote", quote != null ? quote : water(order) ? "" : "0");
        }
        if (quote != null && order.get("quote_time_" + id) != null) shown.put("quote_time", order.get("quote_time_" + id));
        shown.keySet().removeIf(k -> k.startsWith("quote_time_"));
        putStates(shown, order);
        return shown;
    }

    /** The state times of a shown order in state_list, its assigned trucks (car_list) and the server time. */
    static void putStates(Map<String, Object> shown, Map<String, Object> order) {
        Map<String, Object> states = new LinkedHashMap<>();
        for (String f : new String[]{"add_time", "update_time", "receive_time", "deposit_time", "driver_pay_bond_time",
                "delivery_pay_bond_time", "finish_time", "assign_time", "sended_time", "pay_time", "conclusion_time"}) {
            states.put(f, shown.get(f));
        }
        shown.put("state_list", states);
        shown.put("car_list", carList(order));
        shown.put("server_time", String.valueOf(now()));
    }

    private static Object quoteOf(Backend backend, Map<String, Object> order, Object userId) {
        for (Map<String, Object> q : backend.table("quotes")) {
            if (q.get("order_number").equals(order.get("order_number")) && String.valueOf(q.get("user_id")).equals(String.valueOf(userId))) {
                return q.get("quote");
            }
        }
        return null;
    }

    /** A quote on an open order: a ship order needs a verified operator with a vessel; no one quotes on his own. */
    private static Object quote(Backend backend, Backend.Request request) {
        Map<String, Object> me = request.user();
        Map<String, Object> order = order(backend, request.need("order_number"));
        String quote = request.need("quote");
        if (water(order)) {
            if (!"1".equals(me.get("status"))) throw new Backend.Refusal("1042", "未实名认证");
            if (mine(backend, "ships", me).isEmpty()) throw new Backend.Refusal("1019", "请先添加船舶");
        }
        if (!"1".equals(order.get("status"))) throw new Backend.Refusal("1", "该订单已成交,不能报价");
        if (me.get("id").equals(order.get("user_id"))) throw new Backend.Refusal("1", "不能给自己的货源报价");
        try {
            if (Double.parseDouble(quote) <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new Backend.Refusal("1", "报价金额有误");
        }
        Map<String, Object> stored = null;
        for (Map<String, Object> q : backend.table("quotes")) {
            if (q.get("order_number").equals(order.get("order_number")) && q.get("user_id").equals(me.get("id"))) {
                stored = q;
            }
        }
        if (stored == null) stored = CarApi.addQuote(backend, order, me, quote);
        stored.put("quote", quote);
        stored.put("add_time", String.valueOf(now()));
        order.put("quote_time_" + me.get("id"), String.valueOf(now()));
        return forViewer(backend, order, me);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> carList(Map<String, Object> order) {
        Object list = order.get("car_list");
        return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
    }

    /** The trucks of a car order: each car of the carrier with its driver (a member by id, or a name and phone). */
    private static Object assignCars(Backend backend, Map<String, Object> order, JsonArray vehicles) {
        List<Map<String, Object>> assigned = new ArrayList<>();
        for (JsonElement element : vehicles) {
            JsonObject v = element.getAsJsonObject();
            Map<String, Object> car = null;
            for (Map<String, Object> c : backend.table("cars")) {
                if (text(v, "car_id").equals(String.valueOf(c.get("car_id")))) car = new LinkedHashMap<>(c);
            }
            if (car == null) throw new Backend.Refusal("1", "车辆不存在");
            String driverId = text(v, "driver_id");
            if (!driverId.isEmpty()) {
                Map<String, Object> driver = null;
                for (Map<String, Object> u : backend.users.values()) if (driverId.equals(String.valueOf(u.get("id")))) driver = u;
                car.put("driver_id", driverId);
                car.put("driver_name", driver == null ? "" : driver.get("user_name"));
                car.put("driver_phone", driver == null ? "" : driver.get("phone"));
            } else {
                car.put("driver_name", text(v, "driver_name"));
                car.put("driver_phone", text(v, "driver_phone"));
            }
            assigned.add(car);
        }
        order.put("car_list", assigned);
        order.put("driver_name", assigned.get(0).get("driver_name"));
        order.put("driver_phone", assigned.get(0).get("driver_phone"));
        order.put("license_plate", assigned.get(0).get("license_plate"));
        order.put("assign_time", String.valueOf(now()));
        order.put("status", "5");
        return "";
    }

    private static Object assign(Backend backend, Backend.Request request) {
        Map<String, Object> me = request.user();
        Map<String, Object> order = order(backend, request.need("order_number"));
        if (!me.get("id").equals(carrier(order))) throw new Backend.Refusal("1", "不是您承运的订单");
        if (water(order) && (status(order) < 1 || status(order) > 4)) throw new Backend.Refusal("1", "该订单不能指派");
        JsonArray vehicles;
        try {
            vehicles = JsonParser.parseString(request.need("param")).getAsJsonObject().getAsJsonArray("vehicle");
        } catch (RuntimeException e) {
            throw new Backend.Refusal("1", "参数有误");
        }
        if (vehicles == null || vehicles.size() == 0) throw new Backend.Refusal("1", water(order) ? "请选择船只" : "请选择车辆");
        // a car order gets trucks and goes on the way (5); a ship order gets vessels and captains (booked, 3)
        if (!water(order)) return assignCars(backend, order, vehicles);
        List<Map<String, Object>> ships = new ArrayList<>();
        List<Object> captains = new ArrayList<>();
        for (JsonElement element : vehicles) {
            JsonObject v = element.getAsJsonObject();
            Map<String, Object> ship = new LinkedHashMap<>(own(backend, "ships", me, text(v, "ship_id"), "船舶不存在"));
            Map<String, Object> captain = own(backend, "captains", me, text(v, "driver_id"), "船长不存在");
            ship.put("driver", captain);
            ships.add(ship);
            captains.add(captain.get("id"));
        }
        order.put("ship_list", ships);
        order.put("captain_ids", captains);
        order.put("ship_number", ships.get(0).get("ship_number"));
        order.put("assign_time", String.valueOf(now()));
        if (status(order) < 3) order.put("status", "3");
        return "";
    }

    private static String text(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> captainIds(Map<String, Object> order) {
        Object ids = order.get("captain_ids");
        return ids == null ? new ArrayList<>() : (List<Object>) ids;
    }

    private static Object saveShip(Backend backend, Backend.Request request, String id) {
        Map<String, Object> me = request.user();
        Map<String, Object> ship = id == null ? new LinkedHashMap<>() : own(backend, "ships", me, id, "船舶不存在");
        String number = request.need("ship_number");
        for (Map<String, Object> other : backend.table("ships")) {
            if (other != ship && number.equals(other.get("ship_number"))) throw new Backend.Refusal("1", "该船舶已存在");
        }
        ship.put("ship_number", number);
        ship.put("operator", request.need("operator"));
        ship.put("tonnage", request.need("tonnage"));
        ship.put("surplus_tonnage", request.get("tonnage"));
        ship.put("longs", request.need("long"));
        ship.put("width", request.need("width"));
        ship.put("deep", request.need("deep"));
        ship.put("cab", request.need("cab"));
        ship.put("type", request.need("type"));
        ship.put("manufacturing_date", request.need("manufacturing_date"));
        ship.put("empty_ship_start", request.need("ship_start"));
        for (String photo : request.files.keySet()) ship.put(photo, "/upload/" + photo + ".jpg");
        if (id == null) {
            ship.put("id", backend.newId());
            ship.put("user_id", me.get("id"));
            ship.put("status", "0");
            ship.put("empty_ship_date", "0");
            ship.put("empty_ship_end", "");
            ship.put("add_time", String.valueOf(now()));
            backend.table("ships").add(ship);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("car_id", ship.get("id"));
        return data;
    }

    private static Object saveLine(Backend backend, Backend.Request request, String id) {
        Map<String, Object> me = request.user();
        Map<String, Object> line = id == null ? new LinkedHashMap<>() : own(backend, "lines", me, id, "路线不存在");
        for (String key : new String[]{"begin_province", "begin_city", "end_province", "end_city"}) {
            line.put(key, request.need(key));
        }
        line.put("begin_port", request.get("begin_port"));
        line.put("end_port", request.get("end_port"));
        if (id == null) {
            line.put("id", backend.newId());
            line.put("user_id", me.get("id"));
            line.put("add_time", String.valueOf(now()));
            backend.table("lines").add(line);
        }
        return "";
    }

    private static Map<String, Object> order(Backend backend, String number) {
        for (Map<String, Object> o : backend.table("orders")) {
            if (number.equals(o.get("order_number"))) return o;
        }
        throw new Backend.Refusal("1", "订单不存在");
    }

    private static List<Map<String, Object>> mine(Backend backend, String table, Map<String, Object> me) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : backend.table(table)) {
            if (me.get("id").equals(row.get("user_id"))) found.add(row);
        }
        return found;
    }

    private static Map<String, Object> own(Backend backend, String table, Map<String, Object> me, String id, String missing) {
        for (Map<String, Object> row : mine(backend, table, me)) {
            if (String.valueOf(row.get("id")).equals(id)) return row;
        }
        throw new Backend.Refusal("1", missing);
    }

    /** The rows that match the route, weight range, loading day and transport mode the list sends. */
    private static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Backend.Request request, String weight) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (same(request, row, "begin_province") && same(request, row, "begin_city")
                    && same(request, row, "end_province") && same(request, row, "end_city")
                    && same(request, row, "transport_mode")
                    && within(row.get(weight), request.get("meter_start"), request.get("meter_end"))
                    && sameDay(row.get("loading_time"), request.get("loading_time"))) {
                found.add(row);
            }
        }
        return found;
    }

    private static boolean same(Backend.Request request, Map<String, Object> row, String key) {
        String wanted = request.get(key);
        return wanted == null || wanted.isEmpty() || wanted.equals(row.get(key));
    }

    private static boolean within(Object value, String start, String end) {
        if ((start == null || start.isEmpty()) && (end == null || end.isEmpty())) return true;
        double v = value == null ? 0 : Double.parseDouble(String.valueOf(value));
        return (start == null || start.isEmpty() || v >= Double.parseDouble(start))
                && (end == null || end.isEmpty() || v <= Double.parseDouble(end));
    }

    private static boolean sameDay(Object value, String day) {
        if (day == null || day.isEmpty() || "0".equals(day)) return true;
        long t = Long.parseLong(String.valueOf(value));
        long start = Long.parseLong(day);
        return t >= start && t < start + 86400;
    }

    /** A truck-length filter (car screens): 0 means any; 9999 (其他) a length not in the picker's list; else that length. */
    private static boolean length(String wanted, Object value) {
        if (wanted == null || wanted.isEmpty() || "0".equals(wanted)) return true;
        if ("9999".equals(wanted)) return value == null || String.valueOf(value).isEmpty();
        try {
            return Math.abs(Double.parseDouble(wanted) - Double.parseDouble(String.valueOf(value).replaceAll("[^0-9.]", ""))) < 0.01;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** One page, newest first: PAGE rows, or page_size when the call sends it. */
    private static List<Map<String, Object>> page(Backend.Request request, List<Map<String, Object>> rows) {
        List<Map<String, Object>> newestFirst = new ArrayList<>(rows);
        java.util.Collections.reverse(newestFirst);
        return request.page(newestFirst, PAGE);
    }
}
