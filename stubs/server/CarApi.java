/* Backend stand-in (see Backend): car side, orders and fleet paths (shipper orders, quotes, special-line orders,
 * insurance slips, vehicles, drivers, car-driver bindings, location reports). The order lists, details, quoting,
 * assignment and policy paths both sides call are ShipApi's, on the same tables ("orders", "quotes", "cars",
 * "insurances"). */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CarApi {

    static void register(Backend b) {
        // ---- orders: a shipper publishes (status 1), carriers quote, the shipper chooses one (2), the carrier
        // assigns trucks (5, on the way), the shipper confirms sending (6) and receipt (7); cancel gives 0.
        b.route("order_cancel", r -> {
            String me = id(r.user());
            Map<String, Object> o = order(b, r.need("order_number"));
            if (!me.equals(o.get("user_id")) && !me.equals(o.get("logistics_id"))) throw new Backend.Refusal("1", "无权取消该订单");
            int s = num(o.get("status"));
            if (s == 0 || s >= 6) throw new Backend.Refusal("1", "订单当前状态不能取消");
            o.put("status", "0");
            o.put("finish_time", now());
            return "";
        });
        b.route("buyer_order_list", r -> {
            String me = id(r.user());
            String type = r.need("type");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : select(b.table("orders"), o -> me.equals(o.get("user_id"))
                    && (r.get("transport_mode") == null || r.get("transport_mode").equals(o.get("transport_mode"))))) {
                int s = num(o.get("status"));
                if ("1".equals(type) ? s == 1 : "2".equals(type) ? s >= 2 && s <= 6 : s == 0 || s >= 7) {
                    Map<String, Object> row = orderView(b, o, me);
                    row.put("quote_count", String.valueOf(quotesOf(b, o).size()));
                    row.put("quote_min", quotesOf(b, o).stream().map(q -> String.valueOf(q.get("quote")))
                            .min(java.util.Comparator.comparingDouble(Double::parseDouble)).orElse("0"));
                    rows.add(row);
                }
            }
            return page(rows, r, 20);
        });
        b.route("order_quote_list", r -> {
            String me = id(r.user());
            Map<String, Object> o = order(b, r.need("order_number"));
            if (!me.equals(o.get("user_id"))) throw new Backend.Refusal("1", "不是您的订单");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> q : page(quotesOf(b, o), r, 10)) {
                // each quote with its quoter's company, which the row and the business card read
                Map<String, Object> row = new LinkedHashMap<>(q);
                row.put("logistics_status", user(b, q.get("user_id")).get("logistics_status"));
                row.put("logistics_name", user(b, q.get("user_id")).get("logistics_name"));
                rows.add(row);
            }
            return rows;
        });
        b.route("order_conclusion", r -> {
            String me = id(r.user());
            Map<String, Object> o = order(b, r.need("order_number"));
            if (!me.equals(o.get("user_id"))) throw new Backend.Refusal("1", "不是您的订单");
            if (num(o.get("status")) != 1) throw new Backend.Refusal("1", "该订单已选定承运人");
            Map<String, Object> q = find(quotesOf(b, o), "id", r.need("quote_id"), "报价不存在");
            o.put("status", "2");
            o.put("logistics_id", q.get("user_id"));
            // logistics_name stays the shipper's (发货方); the carrier's company goes where the detail reads it
            for (String f : new String[]{"status", "name", "address"}) {
                o.put("driver_logistics_" + f, user(b, q.get("user_id")).get("logistics_" + f));
            }
            o.put("quote", q.get("quote"));
            o.put("amount", q.get("quote"));
            o.put("receive_time", now());
            return "";
        });
        b.route("order_change_status", r -> {
            String me = id(r.user());
            Map<String, Object> o = order(b, r.need("order_number"));
            if (!me.equals(o.get("user_id"))) throw new Backend.Refusal("1", "不是您的订单");
            int s = num(o.get("status"));
            if (s == 5) {
                o.put("status", "6");
                o.put("sended_time", now());
            } else if (s == 6) {
                o.put("status", "7");
                o.put("conclusion_time", now());
                o.put("finish_time", now());
            } else {
                throw new Backend.Refusal("1", "订单当前状态不能变更");
            }
            return "";
        });

        // ---- special-line orders: state 6 waits for my quote, 7 is quoted, 1 waits for me to take it, 2 waits
        // for the freight, 5 for my sending, 3 for the receipt, 4 done, 0 cancelled.
        b.route("supplier_specialline_order_list", r -> {
            String me = id(r.user());
            String status = r.need("status");
            List<Integer> states = Arrays.asList(
                    "1".equals(status) ? new Integer[]{6} : "2".equals(status) ? new Integer[]{7}
                            : "3".equals(status) ? new Integer[]{1} : "4".equals(status) ? new Integer[]{2, 3, 5}
                            : new Integer[]{0, 4, 8});
            return page(select(b.table("specialline_orders"), o -> me.equals(o.get("specialline_user_id"))
                    && states.contains(num(o.get("state")))), r, 10);
        });
        b.route("get_specialline_order", r -> {
            r.user();
            return specialOrder(b, r.need("so_id"));
        });
        b.route("specialline_add_quote", r -> {
            Map<String, Object> o = myLineOrder(b, r, "nid");
            int state = num(o.get("state"));
            if (state != 6 && state != 7) throw new Backend.Refusal("1", "该订单不能报价");
            String quote = r.need("quote");
            if (Double.parseDouble(quote) <= 0) throw new Backend.Refusal("1", "报价须大于0");
            o.put("quote", quote);
            o.put("isquote", 1);
            o.put("state", 7);
            return o;
        });
        b.route("specialline_cancel_quote", r -> {
            Map<String, Object> o = myLineOrder(b, r, "nid");
            if (num(o.get("state")) != 7) throw new Backend.Refusal("1", "没有可取消的报价");
            o.put("quote", "0");
            o.put("isquote", 0);
            o.put("state", 6);
            return "";
        });
        b.route("change_specialline_order_state", r -> {
            Map<String, Object> o = myLineOrder(b, r, "so_id");
            int state = num(o.get("state"));
            String to = r.need("state");
            if (!(state == 1 && "2".equals(to)) && !(state == 5 && "3".equals(to))) {
                throw new Backend.Refusal("1", "订单当前状态不能变更");
            }
            o.put("state", Integer.parseInt(to));
            o.put(state == 1 ? "single_time" : "send_time", now());
            return "";
        });

        // ---- insurance slips of a user (created unpaid; the payment area pays them)
        b.route("insure_get", r -> mySlip(b, r));
        b.route("insure_cancel", r -> {
            Map<String, Object> slip = mySlip(b, r);
            if (!"0".equals(slip.get("status"))) throw new Backend.Refusal("1", "已支付的保单不能取消");
            slip.put("status", "3");
            slip.put("update_time", now());
            return "";
        });

        // ---- vehicles of a user
        b.route("car_list", r -> {
            String me = id(r.user());
            return page(select(b.table("cars"), c -> me.equals(c.get("user_id"))), r, 20);
        });
        b.route("car_add", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> car = new LinkedHashMap<>();
            String id = b.newId();
            car.put("id", id);
            car.put("car_id", id);
            car.put("user_id", id(user));
            fillCar(r, car);
            car.put("status", "1");
            car.put("add_time", now());
            b.table("cars").add(car);
            user.put("car_id", id);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("car_id", id);
            return reply;
        });
        b.route("car_edit", r -> {
            String me = id(r.user());
            Map<String, Object> car = find(b.table("cars"), "car_id", r.need("car_id"), "车辆不存在");
            if (!me.equals(car.get("user_id"))) throw new Backend.Refusal("1", "不是您的车辆");
            fillCar(r, car);
            car.put("update_time", now());
            return "编辑成功";
        });
        b.route("car_del", r -> {
            String me = id(r.user());
            List<String> ids = Arrays.asList(r.need("car_id").split(","));
            b.table("cars").removeIf(c -> me.equals(c.get("user_id")) && ids.contains(String.valueOf(c.get("car_id"))));
            b.table("car_binds").removeIf(c -> me.equals(c.get("user_id")) && ids.contains(String.valueOf(c.get("car_id"))));
            return "";
        });

        // ---- drivers (members) of a fleet user, and car-driver bindings
        // A phone that is not registered answers status "0" (the app then asks for a name); a registered user
        // of another role than asked answers status "2" with the role (the app refuses to add it).
        b.route("check_user_phone", r -> {
            r.user();
            String phone = r.need("phone");
            Map<String, Object> other = b.users.get(phone);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("search_phone", phone);
            if (other == null) {
                reply.put("status", "0");
                return reply;
            }
            String crole = r.get("crole");
            reply.put("role", other.get("role"));
            reply.put("status", crole != null && !crole.equals(other.get("role")) ? "2" : "1");
            reply.put("user_avatar", other.get("avatar"));
            reply.put("user_name", other.get("user_name"));
            return reply;
        });
        b.route("user_member_add", r -> {
            String me = id(r.user());
            String phone = r.need("phone");
            Map<String, Object> other = b.users.get(phone);
            if (other != null && !"personal".equals(other.get("role"))) throw new Backend.Refusal("1", "该用户不是司机");
            if (other == null && (r.get("name") == null || r.get("name").isEmpty())) throw new Backend.Refusal("1", "请输入司机姓名");
            if (!select(b.table("members"), m -> me.equals(m.get("logistics_id")) && phone.equals(m.get("member_phone"))).isEmpty()) {
                throw new Backend.Refusal("1", "该司机已添加");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            String id = b.newId();
            m.put("id", id);
            m.put("logistics_id", me);
            m.put("mem_id", other == null ? "m" + id : id(other));
            String name = r.get("name") == null || r.get("name").isEmpty() ? (String) other.get("user_name") : r.get("name");
            m.put("member_name", name);
            m.put("user_name", name);
            m.put("member_phone", phone);
            m.put("phone", phone);
            m.put("avatar", other == null ? "" : other.get("avatar"));
            m.put("role", "personal");
            m.put("status", other == null ? "0" : "1");
            m.put("add_time", now());
            b.table("members").add(m);
            return "";
        });
        b.route("user_member_list", r -> {
            String me = id(r.user());
            return page(select(b.table("members"), m -> me.equals(m.get("logistics_id"))), r, 20);
        });
        b.route("user_member_del", r -> {
            String me = id(r.user());
            List<String> ids = Arrays.asList(String.valueOf(r.get("member_uid")).split(","));
            List<String> phones = Arrays.asList(String.valueOf(r.get("member_phones")).split(","));
            b.table("members").removeIf(m -> me.equals(m.get("logistics_id"))
                    && (ids.contains(String.valueOf(m.get("id"))) || phones.contains(String.valueOf(m.get("member_phone")))));
            return "";
        });
        b.route("get_car_bind_driver_list", r -> {
            String me = id(r.user());
            return page(select(b.table("car_binds"), c -> me.equals(c.get("user_id"))), r, 20);
        });
        b.route("add_car_bind_driver", r -> {
            String me = id(r.user());
            Map<String, Object> bind = new LinkedHashMap<>();
            bind.put("id", b.newId());
            bind.put("user_id", me);
            bindTo(b, r, me, bind);
            b.table("car_binds").add(bind);
            return "";
        });
        b.route("edit_car_bind_driver", r -> {
            String me = id(r.user());
            Map<String, Object> bind = find(b.table("car_binds"), "id", r.need("bind_id"), "绑定不存在");
            if (!me.equals(bind.get("user_id"))) throw new Backend.Refusal("1", "不是您的绑定");
            bindTo(b, r, me, bind);
            return "";
        });
        b.route("del_car_bind_driver", r -> {
            String me = id(r.user());
            List<String> ids = Arrays.asList(r.need("bind_id").split(","));
            b.table("car_binds").removeIf(c -> me.equals(c.get("user_id")) && ids.contains(String.valueOf(c.get("id"))));
            return "";
        });

        // ---- location: a report is kept (latest per user); monitoring shows my fleet's cars where they were reported
        b.route("detection_car", r -> {
            String me = id(r.user());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> bind : select(b.table("car_binds"), c -> me.equals(c.get("user_id")))) {
                for (Map<String, Object> at : select(b.table("locations"), l -> String.valueOf(bind.get("mem_id")).equals(l.get("user_id")))) {
                    Map<String, Object> row = new LinkedHashMap<>(at);
                    row.put("car_id", bind.get("car_id"));
                    row.put("car_plate", bind.get("license_plate"));
                    row.put("car_type", bind.get("car_type"));
                    row.put("car_length", bind.get("car_length"));
                    row.put("user_name", bind.get("member_name"));
                    rows.add(row);
                }
            }
            return rows;
        });
    }

    // ---- start data a test makes where the app has no screen to create it

    /** A car-mode order published by the shipper, with everything the order screens read. */
    public static Map<String, Object> addOrder(Backend b, Map<String, Object> shipper, String goods) {
        Map<String, Object> o = new LinkedHashMap<>();
        String id = b.newId();
        o.put("id", id);
        o.put("order_number", "CO" + (100000 + Integer.parseInt(id)));
        o.put("user_id", id(shipper));
        o.put("user_name", shipper.get("user_name"));
        o.put("user_phone", shipper.get("phone"));
        o.put("phone", shipper.get("phone"));
        o.put("transport_mode", "car");
        o.put("types", "1");
        o.put("goods_name", goods);
        o.put("goods_type", "");
        o.put("meter_mode", "吨");
        o.put("meter", "10");
        o.put("meter_ton", 10);
        o.put("meter_kg", 0);
        o.put("meter_bulks", 0);
        o.put("car_type", "厢式货车");
        o.put("car_length", "9.6");
        o.put("car_num", "1");
        o.put("vehicle_quantity", "1");
        o.put("begin_province", "浙江省");
        o.put("begin_city", "杭州市");
        o.put("begin_area", "西湖区");
        o.put("begin_place", "文三路1号");
        o.put("end_province", "江苏省");
        o.put("end_city", "南京市");
        o.put("end_area", "玄武区");
        o.put("end_place", "中山路2号");
        o.put("begin_lat", 30.27);
        o.put("begin_lng", 120.15);
        o.put("end_lat", 32.06);
        o.put("end_lng", 118.8);
        o.put("loading_time", now());
        o.put("loading_timeslot", "上午");
        o.put("payment_method", "3");
        o.put("receiver_name", "收货人");
        o.put("receiver_phone", "13900000000");
        o.put("remark", "");
        o.put("message", "");
        o.put("status", "1");
        o.put("is_directiona", "2");
        o.put("dir_match_user_id", "0");
        o.put("is_insurance", "0");
        for (String f : NUMBERS) o.put(f, "0");
        o.put("logistics_id", "0");
        o.put("driver_id", "0");
        o.put("add_time", now());
        o.put("update_time", now());
        b.table("orders").add(o);
        return o;
    }

    /** A carrier's quote on an order, as a quote call would store it. */
    public static Map<String, Object> addQuote(Backend b, Map<String, Object> order, Map<String, Object> carrier, String quote) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("id", b.newId());
        q.put("order_number", order.get("order_number"));
        q.put("order_id", order.get("id"));
        q.put("user_id", id(carrier));
        q.put("user_name", carrier.get("user_name"));
        q.put("phone", carrier.get("phone"));
        q.put("quote", quote);
        q.put("status", "1");
        q.put("score", "5");
        q.put("complete_order", "0");
        q.put("add_time", now());
        b.table("quotes").add(q);
        return q;
    }

    /** A special-line order pushed to a line owner, waiting for the quote (state 6). */
    public static Map<String, Object> addSpecialOrder(Backend b, Map<String, Object> line, Map<String, Object> shipper, String goods) {
        Map<String, Object> o = new LinkedHashMap<>();
        String id = b.newId();
        o.put("id", id);
        o.put("so_id", id);
        o.put("nid", "SO" + id);
        o.put("cer_id", "0");
        o.put("specialline_user_id", id(line));
        o.put("user_id", id(shipper));
        o.put("user_name", shipper.get("user_name"));
        o.put("user_phone", shipper.get("phone"));
        o.put("phone", shipper.get("phone"));
        o.put("goods_name", goods);
        o.put("name", goods);
        o.put("goods_num", "2");
        o.put("goods_price_ton", "1");
        o.put("goods_price_kg", "0");
        o.put("goods_price_cube", "0");
        o.put("state", 6);
        o.put("isquote", 0);
        o.put("quote", "0");
        o.put("freight_price", "0");
        o.put("payment_method", "2");
        for (String[] p : new String[][]{{"begin", "浙江省", "杭州市", "西湖区"}, {"end", "江苏省", "南京市", "玄武区"},
                {"fetch", "浙江省", "杭州市", "西湖区"}, {"receiver", "江苏省", "南京市", "玄武区"}}) {
            o.put(p[0] + "_province", p[1]);
            o.put(p[0] + "_city", p[2]);
            o.put(p[0] + "_area", p[3]);
            o.put(p[0] + "_lat", "0");
            o.put(p[0] + "_lng", "0");
        }
        o.put("fetch_address", "文三路1号");
        o.put("receiver_address", "中山路2号");
        o.put("begin_place", "文三路1号");
        o.put("end_place", "中山路2号");
        o.put("fetch_name", shipper.get("user_name"));
        o.put("fetch_contact", shipper.get("phone"));
        o.put("receiver_name", "收货人");
        o.put("receiver_contact", "13900000000");
        o.put("fetch_time", now());
        o.put("delivery_time", now());
        o.put("add_time", now());
        b.table("specialline_orders").add(o);
        return o;
    }

    // ---- helpers

    /** An order's amounts and state times: "0" until set. */
    private static final String[] NUMBERS = {"amount", "quote", "deposit_amount", "delivery_bond", "driver_bond", "driver_fee",
            "insurance_amount", "insurance_buy", "pay_time", "sended_time", "receive_time", "assign_time", "deposit_time",
            "driver_pay_bond_time", "delivery_pay_bond_time", "conclusion_time", "finish_time", "insurance_time",
            "quote_add_time", "quote_time", "remaining_time", "add_time", "update_time"};

    static String id(Map<String, Object> user) {
        return String.valueOf(user.get("id"));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static int num(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    private static Map<String, Object> user(Backend b, Object id) {
        for (Map<String, Object> u : b.users.values()) if (String.valueOf(id).equals(id(u))) return u;
        return new LinkedHashMap<>();
    }

    private static boolean same(Map<String, Object> a, String field, Map<String, Object> b) {
        return String.valueOf(a.get(field)).equals(String.valueOf(b.get(field)));
    }

    private static List<Map<String, Object>> select(List<Map<String, Object>> table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table) if (test.test(row)) found.add(row);
        return found;
    }

    private static Map<String, Object> find(List<Map<String, Object>> table, String field, String value, String missing) {
        for (Map<String, Object> row : table) if (value.equals(String.valueOf(row.get(field)))) return row;
        throw new Backend.Refusal("1", missing);
    }

    /** Newest first, one page of page_size (or the given size) by the "page" field, from 1. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Backend.Request r, int size) {
        List<Map<String, Object>> newest = new ArrayList<>(rows);
        java.util.Collections.reverse(newest);
        return r.page(newest, size);
    }

    private static Map<String, Object> order(Backend b, String number) {
        return find(b.table("orders"), "order_number", number, "订单不存在");
    }

    private static List<Map<String, Object>> quotesOf(Backend b, Map<String, Object> o) {
        return select(b.table("quotes"), q -> same(q, "order_number", o));
    }

    /** The order as the app reads it: its state times, and my own quote. */
    private static Map<String, Object> orderView(Backend b, Map<String, Object> o, String me) {
        Map<String, Object> view = new LinkedHashMap<>(o);
        // Orders stored without these (a shipment as sent) read them as 0, the way the screens parse them.
        for (String f : NUMBERS) {
            if (view.get(f) == null || "".equals(view.get(f))) view.put(f, "0");
        }
        ShipApi.putStates(view, o);
        if (!me.equals(String.valueOf(o.get("user_id"))) && !me.equals(o.get("logistics_id"))) {
            view.put("quote", "0");
            for (Map<String, Object> q : quotesOf(b, o)) if (me.equals(String.valueOf(q.get("user_id")))) view.put("quote", q.get("quote"));
        }
        return view;
    }

    private static Map<String, Object> specialOrder(Backend b, String soId) {
        return find(b.table("specialline_orders"), "so_id", soId, "订单不存在");
    }

    /** A special-line order of the caller's line, by so_id or nid. */
    private static Map<String, Object> myLineOrder(Backend b, Backend.Request r, String by) {
        String me = id(r.user());
        Map<String, Object> o = find(b.table("specialline_orders"), by, r.need(by), "订单不存在");
        if (!me.equals(o.get("specialline_user_id"))) throw new Backend.Refusal("1", "不是您的专线订单");
        return o;
    }

    private static Map<String, Object> mySlip(Backend b, Backend.Request r) {
        String me = id(r.user());
        Map<String, Object> slip = find(b.table("insurances"), "id", r.need("id"), "保单不存在");
        if (!me.equals(slip.get("user_id"))) throw new Backend.Refusal("1", "不是您的保单");
        return slip;
    }

    private static void fillCar(Backend.Request r, Map<String, Object> car) {
        car.put("license_plate", r.need("license_plate"));
        for (String f : new String[]{"belong_province", "belong_city", "car_type", "car_length", "tonnage"}) {
            if (r.get(f) != null) car.put(f, r.get(f));
        }
        for (String f : new String[]{"driving_license", "front_photo"}) {
            if (r.files.containsKey(f)) car.put(f, "upload/" + f + "_" + car.get("car_id") + ".jpg");
        }
    }

    private static void bindTo(Backend b, Backend.Request r, String me, Map<String, Object> bind) {
        Map<String, Object> car = find(b.table("cars"), "car_id", r.need("car_id"), "车辆不存在");
        if (!me.equals(car.get("user_id"))) throw new Backend.Refusal("1", "不是您的车辆");
        Map<String, Object> member = find(select(b.table("members"), m -> me.equals(m.get("logistics_id"))),
                "mem_id", r.need("mem_id"), "不是您的司机");
        for (String f : new String[]{"car_id", "license_plate", "car_type", "car_length", "tonnage", "front_photo", "driving_license"}) {
            bind.put(f, car.get(f));
        }
        bind.put("mem_id", member.get("mem_id"));
        // a member with no account (status "0") has no user id: "0", and the app sends its name and phone instead
        bind.put("member_uid", "0".equals(member.get("status")) ? "0" : member.get("mem_id"));
        bind.put("member_name", member.get("member_name"));
        bind.put("member_phone", member.get("member_phone"));
        bind.put("member_avatar", member.get("avatar"));
        bind.put("driver_name", member.get("member_name"));
        bind.put("driver_phone", member.get("member_phone"));
        bind.put("update_time", now());
    }
}
