/* Backend stand-in (see Backend): the courier's paths (pickup orders of a salesman). */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourierApi {
    static void register(Backend backend) {
        // Status 1: orders still to pick up (assigned); 2: history (picked up or cancelled).
        backend.route("salesman_order_list", request -> {
            String uid = String.valueOf(request.user().get("id"));
            boolean history = "2".equals(request.need("status"));
            int page = Integer.parseInt(request.need("page"));
            int size = Integer.parseInt(request.need("page_size"));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> order : backend.table("pickup_orders")) {
                boolean done = !"2".equals(order.get("order_status"));
                if (uid.equals(order.get("salesman_uid")) && done == history) mine.add(order);
            }
            int from = Math.min(mine.size(), (page - 1) * size);
            return new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + size)));
        });
        backend.route("get_business_order_info", request -> {
            Map<String, Object> order = find(backend, request.get("b_id") != null ? "id" : "nid",
                    request.get("b_id") != null ? request.get("b_id") : request.need("nid"));
            if (!String.valueOf(request.user().get("id")).equals(order.get("salesman_uid"))) {
                throw new Backend.Refusal("1", "订单不存在");
            }
            return order;
        });
        backend.route("salesman_pick_door", request -> {
            Map<String, Object> order = find(backend, "nid", request.need("nid"));
            if (!String.valueOf(request.user().get("id")).equals(order.get("salesman_uid"))) {
                throw new Backend.Refusal("1", "订单不存在");
            }
            if (!"2".equals(order.get("order_status"))) throw new Backend.Refusal("1", "订单已处理");
            String amount = request.need("amount");
            try {
                Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                throw new Backend.Refusal("1", "运费金额不正确");
            }
            order.put("waybill_number", request.need("waybill_number"));
            order.put("pick_code", request.need("pick_code"));
            order.put("amount", amount);
            order.put("order_status", "3");
            order.put("finsh_time", String.valueOf(System.currentTimeMillis() / 1000));
            return "";
        });
    }

    private static Map<String, Object> find(Backend backend, String key, String value) {
        for (Map<String, Object> order : backend.table("pickup_orders")) {
            if (value.equals(order.get(key))) return order;
        }
        throw new Backend.Refusal("1", "订单不存在");
    }

    /**
     * A business's pickup order assigned to the courier of that phone (there is no screen that makes one):
     * stored with the server's defaults (assigned, counts 0, no finish time), the given fields over them,
     * and an unread message for the courier.
     */
    public static Map<String, Object> assignOrder(Backend backend, String courierPhone, Map<String, Object> fields) {
        Map<String, Object> courier = backend.users.get(courierPhone);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", backend.newId());
        order.put("nid", "P" + order.get("id"));
        order.put("order_status", "2");
        order.put("goods_num", "0");
        order.put("finsh_time", "0");
        order.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        order.put("salesman_uid", String.valueOf(courier.get("id")));
        order.put("salesman_name", courier.get("user_name"));
        order.put("salesman_phone", courierPhone);
        order.putAll(fields);
        backend.table("pickup_orders").add(order);
        Map<String, Object> news = new LinkedHashMap<>();
        news.put("id", backend.newId());
        news.put("receive_user_id", order.get("salesman_uid"));
        news.put("nid", order.get("nid"));
        news.put("business_name", order.get("business_name"));
        news.put("fetch_times", order.get("fetch_times"));
        news.put("business_phone", order.get("user_phone"));
        news.put("update_time", order.get("add_time"));
        news.put("read_status", "0");
        backend.table("news").add(news);
        return order;
    }
}
