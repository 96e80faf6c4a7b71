/*
 * Backend stand-in (see Backend): the money paths. Each user has one account record (table "amounts",
 * shaped as the app's AmountBean), starting at 0; the records of its changes ("amount_logs"), withdrawals
 * ("cashes"), bound bank cards ("bank_cards"), oil-card orders ("oilcard_orders") and the payments asked of
 * the outside channels ("payments", which stay unpaid: no channel can be had here). Orders of other areas
 * that a balance payment settles are looked up in "orders" by order_number (modes 2 bond, 3 freight) and
 * in "insurances" by nid (mode 4), and marked paid: an order's pay_status "1" (a freight also gets its
 * pay_time), a policy's status "1" (and its order insurance_buy "1").
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoneyApi {
    static final int PAGE_SIZE = 10;

    /** Issuer prefixes (BIN) of real bank cards the stand-in knows: bank name, code, logo. */
    static final String[][] BINS = {
            {"622202", "中国工商银行", "0102", "bank/icbc.png"},
            {"622848", "中国农业银行", "0103", "bank/abc.png"},
            {"456351", "中国银行", "0104", "bank/boc.png"},
            {"436742", "中国建设银行", "0105", "bank/ccb.png"},
            {"622262", "交通银行", "0301", "bank/bocom.png"},
            {"622588", "招商银行", "0308", "bank/cmb.png"},
    };

    static void register(Backend backend) {
        backend.route("user_amount", request -> account(backend, request.user()));
        backend.route("amount_log_list", request -> {
            Map<String, Object> user = request.user();
            String type = request.get("type");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> log : backend.table("amount_logs")) {
                if (log.get("user_id").equals(user.get("id")) && (type == null || type.equals(log.get("type")))) {
                    mine.add(0, log);
                }
            }
            return request.page(mine, PAGE_SIZE);
        });
        backend.route("apply_cash", request -> {
            Map<String, Object> user = request.user();
            Map<String, Object> card = boundCard(backend, user, request.need("account"));
            double money = amount(request.need("money"));
            String province = request.need("province");
            String branch = request.need("branch");
            Map<String, Object> account = account(backend, user);
            if (money > number(account.get("balance"))) throw new Backend.Refusal("1", "可提现金额不足");
            change(account, "balance", -money);
            change(account, "freeze_cash", money);
            Map<String, Object> cash = new LinkedHashMap<>();
            cash.put("id", backend.newId());
            cash.put("user_id", user.get("id"));
            cash.put("money", money(money));
            cash.put("fee", "0.00");
            cash.put("credited", money(money));
            cash.put("account", card.get("bank_number"));
            cash.put("bank", card.get("bank_name"));
            cash.put("province", province);
            cash.put("city", request.get("city") == null ? "" : request.get("city"));
            cash.put("branch", branch);
            cash.put("status", "0");
            cash.put("add_time", now());
            cash.put("nid", "TX" + cash.get("id"));
            backend.table("cashes").add(cash);
            log(backend, user, account, "applydraw_cash", -money, "申请提现", (String) cash.get("nid"), "");
            return "";
        });
        backend.route("cash_list", request -> {
            Map<String, Object> user = request.user();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> cash : backend.table("cashes")) {
                if (cash.get("user_id").equals(user.get("id"))) mine.add(0, cash);
            }
            return request.page(mine, PAGE_SIZE);
        });

        // Bank cards: the list answers the whole body, with the balance beside data (callers read both).
        backend.route("user_bank_list", request -> {
            Map<String, Object> user = request.user();
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", "0");
            reply.put("msg", "成功");
            reply.put("data", request.page(cards(backend, user), PAGE_SIZE));
            reply.put("balance", account(backend, user).get("balance"));
            return new Backend.Raw(backend.gson.toJson(reply));
        });
        backend.route("get_bank_info", request -> {
            request.user();
            String[] bin = bin(request.need("card_no"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("bank_code", bin[2]);
            info.put("bank_name", bin[1]);
            info.put("card_type", "0");
            return info;
        });
        backend.route("user_bind_bank", request -> {
            Map<String, Object> user = request.user();
            String number = request.need("card_no");
            String[] bin = bin(number);
            String idNo = request.get("id_no");
            if (idNo == null || idNo.isEmpty()) throw new Backend.Refusal("1", "请先完成实名认证");
            for (Map<String, Object> card : cards(backend, user)) {
                if (card.get("bank_number").equals(number)) throw new Backend.Refusal("1", "该银行卡已绑定");
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("id", backend.newId());
            card.put("user_id", user.get("id"));
            card.put("sign", "");
            card.put("sign_type", "");
            card.put("isdeleted", "0");
            card.put("bank_code", bin[2]);
            card.put("bank_name", bin[1]);
            card.put("card_type", "0");
            card.put("name", request.need("user_name"));
            card.put("id_no", idNo);
            card.put("bank_number", number);
            card.put("style", "1");
            card.put("pic_url", bin[3]);
            backend.table("bank_cards").add(card);
            return card;
        });
        backend.route("user_relieve_bind_bank", request -> {
            Map<String, Object> user = request.user();
            String id = request.need("bind_id");
            for (Map<String, Object> card : cards(backend, user)) {
                if (card.get("id").equals(id)) {
                    card.put("isdeleted", "1");
                    return "";
                }
            }
            throw new Backend.Refusal("1", "银行卡不存在");
        });

        // Paying: by balance here; the outside channels get an unpaid payment record and their order text.
        backend.route("balance_payment", request -> {
            Map<String, Object> user = request.user();
            String mode = request.need("order_mode");
            Map<String, Object> order = payable(backend, user, request.need("order_number"), mode);
            double money = amount(request.need("money"));
            Map<String, Object> account = account(backend, user);
            if (money > number(account.get("balance"))) throw new Backend.Refusal("1", "余额不足");
            change(account, "balance", -money);
            change(account, "expend_total", money);
            order.put(paidField(mode), "1");
            order.put("update_time", now());
            if ("3".equals(mode)) order.put("pay_time", now());
            if ("4".equals(mode)) {
                for (Map<String, Object> o : backend.table("orders")) {
                    if (o.get("order_number").equals(order.get("order_number"))) o.put("insurance_buy", "1");
                }
            }
            String type = "2".equals(mode) ? "out_bond" : "3".equals(mode) ? "freight" : "4".equals(mode) ? "insurance" : "oilcard";
            log(backend, user, account, type, -money, "7".equals(mode) ? "购买油卡" : "余额支付", (String) order.get("nid"), "账户余额");
            return "";
        });
        backend.route("get_alipay_post_data", request -> {
            Map<String, Object> payment = payment(backend, request, "alipay");
            Map<String, Object> data = new LinkedHashMap<>();
            // The order text carries a fixed app_id and no sign or sign_type field, unlike a real
            // Alipay app-pay order string, which the merchant signs; the Alipay SDK therefore
            // cannot start a real payment from it.
            data.put("build", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + payment.get("no")
                    + "&total_amount=" + payment.get("money") + "&subject=" + payment.get("subject"));
            return data;
        });
        backend.route("get_weixinpay_post_data", request -> {
            Map<String, Object> payment = payment(backend, request, "weixin");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appid", request.need("appid"));
            data.put("partnerid", "stand-in");
            // The prepayid is made locally from the payment number, whereas WeChat Pay issues a
            // prepay id only through its own unified-order call.
            data.put("prepayid", "wx" + payment.get("no"));
            data.put("packagestr", "Sign=WXPay");
            data.put("noncestr", Long.toHexString(System.nanoTime()));
            data.put("timestamp", now());
            // The sign is only the hex hash code of the payment map, and partnerid is a fixed
            // word. WeChat Pay instead expects the merchant's ID and a signature computed over the
            // sorted parameters with the merchant key, so the WeChat SDK would not complete a
            // payment with these values.
            data.put("sign", Integer.toHexString(payment.hashCode()));
            return data;
        });
        backend.route("get_yeepay_post_data", request -> {
            Map<String, Object> user = request.user();
            boundCard(backend, user, request.need("card_no"));
            request.need("device_id");
            Map<String, Object> payment = payment(backend, request, "yeepay");
            payment.put("card_no", request.get("card_no"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", "http://127.0.0.1:" + backend.port() + "/api2/yeepay_page?no=" + payment.get("no"));
            return data;
        });
        // The bank-card pay page: no bank can be had, so it answers unpaid through the app's JS bridge.
        backend.route("yeepay_page", request -> {
            Map<String, Object> payment = null;
            for (Map<String, Object> p : backend.table("payments")) {
                if (p.get("no").equals(request.get("no"))) payment = p;
            }
            if (payment == null) return new Backend.Raw("<html><body>支付单不存在</body></html>");
            String card = (String) payment.get("card_no");
            return new Backend.Raw("<html><head><meta charset=\"utf-8\"><title>银行卡支付</title></head><body>"
                    + "<p>订单 " + payment.get("order_number") + "</p><p>金额 ￥" + payment.get("money") + "</p>"
                    + "<p>银行卡 尾号" + card.substring(card.length() - 4) + "</p>"
                    + "<p>银行未确认扣款，支付未完成。</p>"
                    + "<button onclick=\"window.androidfunction.showToast('0')\">返回</button></body></html>");
        });

        // Oil cards
        backend.route("oilcard_create", request -> {
            Map<String, Object> user = request.user();
            String amount = request.need("amount");
            String period = request.need("period");
            String give = request.need("give_amount");
            if (!plan(amount, period, give)) throw new Backend.Refusal("1", "没有这种油卡套餐");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", backend.newId());
            order.put("nid", "OC" + System.currentTimeMillis() % 100000000 + order.get("id"));
            order.put("user_id", user.get("id"));
            order.put("user_name", user.get("user_name"));
            order.put("user_phone", user.get("phone"));
            order.put("contact_name", request.need("name"));
            order.put("contact_phone", request.need("phone"));
            order.put("contact_address", request.need("address"));
            order.put("amount", amount);
            order.put("pay_period", period);
            order.put("give_amount", give);
            order.put("pay_status", "0");
            order.put("send_status", "0");
            order.put("create_time", now());
            order.put("update_time", now());
            backend.table("oilcard_orders").add(order);
            return order;
        });
        backend.route("oilcard_list", request -> {
            Map<String, Object> user = request.user();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> order : backend.table("oilcard_orders")) {
                if (order.get("user_id").equals(user.get("id"))) mine.add(0, order);
            }
            return request.page(mine, PAGE_SIZE);
        });
        backend.route("oilcard_cancel", request -> {
            Map<String, Object> order = payable(backend, request.user(), request.need("nid"), "7");
            order.put("pay_status", "3");
            order.put("update_time", now());
            return "";
        });
    }

    /** For tests: credits the user's balance as a top-up that reached the account (payment e.g. "线下转账"). */
    public static void topUp(Backend backend, String phone, String money, String payment) {
        Map<String, Object> user = backend.users.get(phone);
        Map<String, Object> account = account(backend, user);
        change(account, "balance", amount(money));
        change(account, "income_total", amount(money));
        log(backend, user, account, "recharge", amount(money), "充值到账", "", payment);
    }

    /** For tests: the user's account record (balance, freeze_cash, ...). */
    public static Map<String, Object> account(Backend backend, String phone) {
        return account(backend, backend.users.get(phone));
    }

    static synchronized Map<String, Object> account(Backend backend, Map<String, Object> user) {
        for (Map<String, Object> account : backend.table("amounts")) {
            if (account.get("user_id").equals(user.get("id"))) return account;
        }
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("id", backend.newId());
        account.put("user_id", user.get("id"));
        for (String key : new String[]{"amount", "balance", "freeze", "bond", "profit", "experience", "income_total",
                "expend_total", "cash_total", "freeze_cash", "freeze_insurance"}) {
            account.put(key, "0.00");
        }
        account.put("add_time", now());
        account.put("update_time", now());
        backend.table("amounts").add(account);
        return account;
    }

    static void change(Map<String, Object> account, String key, double by) {
        account.put(key, money(number(account.get(key)) + by));
        account.put("amount", money(number(account.get("balance")) + number(account.get("freeze"))));
        account.put("update_time", now());
    }

    static void log(Backend backend, Map<String, Object> user, Map<String, Object> account, String type, double by,
                    String remark, String nid, String payment) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("id", backend.newId());
        log.put("user_id", user.get("id"));
        log.put("income", by > 0 ? money(by) : "0");
        log.put("expend", by < 0 ? money(-by) : "0");
        log.put("balance", account.get("balance"));
        log.put("remark", remark);
        log.put("add_time", now());
        log.put("add_ip", "127.0.0.1");
        log.put("nid", nid);
        log.put("amount", money(Math.abs(by)));
        log.put("type", type);
        log.put("payment", payment);
        backend.table("amount_logs").add(log);
    }

    static List<Map<String, Object>> cards(Backend backend, Map<String, Object> user) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> card : backend.table("bank_cards")) {
            if (card.get("user_id").equals(user.get("id")) && "0".equals(card.get("isdeleted"))) mine.add(card);
        }
        return mine;
    }

    static Map<String, Object> boundCard(Backend backend, Map<String, Object> user, String number) {
        for (Map<String, Object> card : cards(backend, user)) {
            if (card.get("bank_number").equals(number)) return card;
        }
        throw new Backend.Refusal("1", "该银行卡未绑定");
    }

    static String[] bin(String number) {
        if (!number.matches("\\d{16,19}")) throw new Backend.Refusal("1", "银行卡号格式不正确");
        for (String[] bin : BINS) {
            if (number.startsWith(bin[0])) return bin;
        }
        throw new Backend.Refusal("1", "未查询到该银行卡信息");
    }

    static boolean plan(String amount, String period, String give) {
        String[] plans = {"30000/10/1800", "10000/10/600", "5000/10/300", "5000/5/150", "2000/10/100", "2000/5/50"};
        for (String plan : plans) {
            if (plan.equals(amount + "/" + period + "/" + give)) return true;
        }
        return false;
    }

    /** The unpaid order of the user that a payment of the mode settles (mode "0": a top-up, no order). */
    static Map<String, Object> payable(Backend backend, Map<String, Object> user, String number, String mode) {
        String table = "7".equals(mode) ? "oilcard_orders" : "4".equals(mode) ? "insurances" : "orders";
        String key = "orders".equals(table) ? "order_number" : "nid";
        for (Map<String, Object> order : backend.table(table)) {
            if (number.equals(order.get(key)) && String.valueOf(user.get("id")).equals(String.valueOf(order.get("user_id")))) {
                if ("1".equals(order.get(paidField(mode)))) throw new Backend.Refusal("1", "订单已支付");
                if ("3".equals(order.get(paidField(mode)))) throw new Backend.Refusal("1", "订单已取消");
                return order;
            }
        }
        throw new Backend.Refusal("1", "订单不存在");
    }

    /** Where an order of the mode is marked paid ("1") or cancelled ("3"): a policy's status, which its list reads. */
    static String paidField(String mode) {
        return "4".equals(mode) ? "status" : "pay_status";
    }

    static Map<String, Object> payment(Backend backend, Backend.Request request, String channel) {
        Map<String, Object> user = request.user();
        String mode = request.need("order_mode");
        String number = request.need("order_number");
        double money = amount(request.need("money"));
        if (!"0".equals(mode)) payable(backend, user, number, mode);
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("no", "P" + backend.newId() + Long.toHexString(System.nanoTime()));
        payment.put("user_id", user.get("id"));
        payment.put("channel", channel);
        payment.put("order_mode", mode);
        payment.put("order_number", number);
        payment.put("money", money(money));
        payment.put("subject", "0".equals(mode) ? "账户充值" : "订单支付");
        payment.put("status", "unpaid");
        payment.put("add_time", now());
        backend.table("payments").add(payment);
        return payment;
    }

    static double amount(String text) {
        double money;
        try {
            money = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Backend.Refusal("1", "金额不正确");
        }
        if (!(money > 0)) throw new Backend.Refusal("1", "金额不正确");
        return money;
    }

    static double number(Object text) {
        return Double.parseDouble(String.valueOf(text));
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
