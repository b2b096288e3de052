// Part of the backend replacement (see BackendServer): the order endpoints and their state changes.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.BackendApi.*;

class OrderApi {

    static Object handle(BackendServer s, String api, BackendServer.Request req, JSONObject envelope) {
        switch (api) {
            case "order/create":
                return create(s, req);
            case "order/list":
                return list(s, req, false);
            case "order/competition_list":
                return list(s, req, true);
            case "order/competition": {
                JSONObject o = order(s, req);
                if (o.getIntValue("exp_uid") != 0 || o.getIntValue("status") != BEGINING) {
                    throw new BackendServer.Refusal(536, "该订单已被其他快递员抢走");
                }
                if (o.getIntValue("uid") == req.getInt("uid")) {
                    throw new BackendServer.Refusal(1, "不能抢自己的订单");
                }
                s.user(req.getInt("uid"));
                o.put("exp_uid", req.getInt("uid"));
                o.put("competition_time", BackendServer.now());
                o.put("status", NOT_PAY);
                step(o, STEP_GRABBED);
                return "";
            }
            case "order/detail":
                return detail(s, order(s, req));
            case "order/agree_diliverman":
                return "";
            case "order/refuse_diliverman": {
                JSONObject o = order(s, req);
                o.put("status", CANCEL);
                return "";
            }
            case "order/pay_by_balance": {
                JSONObject o = order(s, req);
                int uid = o.getIntValue("uid");
                double total = total(o);
                if (o.getIntValue("pay_status") == 1) {
                    throw new BackendServer.Refusal(1, "订单已支付");
                }
                if (s.balances.get(uid) + 1e-9 < total) {
                    throw new BackendServer.Refusal(1, "余额不足");
                }
                s.balances.put(uid, s.balances.get(uid) - total);
                o.put("pay_status", 1);
                o.put("pay_type", 0);
                o.put("pay_serial", "P" + System.currentTimeMillis());
                o.put("pay_time", BackendServer.now());
                o.put("status", BEGINING);
                s.addBill(uid, PAY, total, "订单 " + o.getString("order_serial"));
                return "";
            }
            case "order/buy_and_dilivery": {
                JSONObject o = order(s, req);
                if (o.getIntValue("pay_status") != 1 || o.getIntValue("status") != BEGINING) {
                    throw new BackendServer.Refusal(1, "订单状态不能购买");
                }
                step(o, STEP_BOUGHT);
                o.put("status", DELIVERING);
                return "";
            }
            case "order/confirm": {
                JSONObject o = order(s, req);
                String code = req.get("valicode");
                if (!BackendServer.SENDER_CONFIRM_CODE.equals(code) && !s.orderCodes.get(o.getIntValue("order_id")).equals(code)) {
                    throw new BackendServer.Refusal(1, "验证码错误");
                }
                if (o.getIntValue("exp_uid") == 0 || o.getIntValue("status") == WAIT_COMMENT) {
                    throw new BackendServer.Refusal(1, "订单状态不能确认");
                }
                step(o, STEP_REACHED);
                step(o, STEP_FINISHED);
                o.put("status", WAIT_COMMENT);
                o.put("reach_time_final", BackendServer.now());
                int courier = o.getIntValue("exp_uid");
                double total = total(o);
                s.balances.put(courier, s.balances.get(courier) + total);
                s.addBill(courier, INCOME, total, "订单 " + o.getString("order_serial"));
                JSONObject extra = s.user(courier).getJSONObject("extra");
                if (extra != null) {
                    extra.put("count_expressed", extra.getIntValue("count_expressed") + 1);
                }
                return "";
            }
            case "order/cancel": {
                JSONObject o = order(s, req);
                if (o.getIntValue("exp_uid") == 0) {
                    o.put("status", CANCEL);
                } else {
                    s.statusBeforeCancel.put(o.getIntValue("order_id"), o.getIntValue("status"));
                    o.put("status", CANCELING);
                }
                return "";
            }
            case "order/confirm_cancel": {
                JSONObject o = order(s, req);
                o.put("status", CANCEL);
                if (o.getIntValue("pay_status") == 1) {
                    int uid = o.getIntValue("uid");
                    s.balances.put(uid, s.balances.get(uid) + total(o));
                    s.addBill(uid, REFUND, total(o), "订单 " + o.getString("order_serial"));
                }
                return "";
            }
            case "order/refuse_cancel": {
                JSONObject o = order(s, req);
                Integer before = s.statusBeforeCancel.remove(o.getIntValue("order_id"));
                if (o.getIntValue("status") == CANCELING && before != null) {
                    o.put("status", before);
                }
                return "";
            }
            case "order/comment": {
                JSONObject o = order(s, req);
                if (o.getIntValue("is_commented") == 1) {
                    throw new BackendServer.Refusal(1, "订单已评价");
                }
                o.put("is_commented", 1);
                o.put("status", FINISHED);
                o.put("comment", req.get("content"));
                JSONObject extra = s.users.containsKey(o.getIntValue("exp_uid")) ? s.user(o.getIntValue("exp_uid")).getJSONObject("extra") : null;
                if (extra != null) {
                    int n = extra.getIntValue("count_orders");
                    double stars = Double.parseDouble(extra.getString("stars"));
                    double given = (req.getDouble("stars") + req.getDouble("stars1") + req.getDouble("stars2")) / 3;
                    extra.put("stars", String.valueOf((stars * n + given) / (n + 1)));
                    extra.put("count_orders", n + 1);
                }
                return "";
            }
            case "order/create_deposit": {
                s.user(req.getInt("uid"));
                String trade = "D" + System.currentTimeMillis() + s.newId();
                s.deposits.add(new JSONObject().fluentPut("trade", trade).fluentPut("uid", req.getInt("uid"))
                        .fluentPut("amount", req.get("amount")).fluentPut("type", req.get("type")).fluentPut("paid", false));
                envelope.put("paysign", paysign(s, trade));
                return trade;
            }
            case "payment/callback_alipay":
            case "payment/callback_wepay":
            case "payment/callback_union":
                // The payment services are not reached from here, so no payment is ever notified.
                throw new BackendServer.Refusal(1, "payment notice refused");
            default:
                throw new BackendServer.NoSuchApi();
        }
    }

    /** The delivery fee of the price sheet. */
    static double fee(double distanceMetres, double weightKg) {
        double km = Math.ceil(distanceMetres / 1000.0);
        double kg = Math.ceil(weightKg);
        return 5 + Math.max(0, km - 3) + Math.max(0, kg - 5);
    }

    private static Object create(BackendServer s, BackendServer.Request req) {
        JSONObject owner = s.user(req.getInt("uid"));
        if (isEmpty(req.get("item_name"))) {
            throw new BackendServer.Refusal(1, "请填写商品名称");
        }
        int id = s.newId();
        JSONObject o = new JSONObject(true);
        o.put("order_id", id);
        o.put("order_serial", "SS" + System.currentTimeMillis() + id);
        o.put("order_time", BackendServer.now());
        o.put("uid", owner.getIntValue("uid"));
        o.put("exp_uid", 0);
        for (String field : Arrays.asList("item_name", "item_buy_location_name", "location_name", "remark", "reach_time")) {
            o.put(field, req.get(field) == null ? "" : req.get(field));
        }
        for (String field : Arrays.asList("item_price", "item_weight", "extra_fee", "item_buy_location_lat",
                "item_buy_location_lng", "location_lat", "location_lng")) {
            o.put(field, req.getDouble(field));
        }
        double distance = req.getDouble("distance");
        o.put("distance", String.valueOf(distance));
        o.put("exp_fee", fee(distance, req.getDouble("item_weight")));
        o.put("city_id", req.getInt("cityid"));
        o.put("competition_time", "");
        o.put("reach_time_final", "");
        o.put("pay_serial", "");
        o.put("pay_time", "");
        o.put("pay_status", 0);
        o.put("pay_type", 0);
        o.put("is_commented", 0);
        o.put("status", BEGINING);
        o.put("voicesecond", req.get("voicesecond") == null ? "0" : String.valueOf(req.getInt("voicesecond")));
        byte[] voice = req.uploads.get("attach");
        o.put("voicefile", voice == null ? "" : s.keepFile("voice_" + id + ".amr", voice, req));
        o.put("streams", new JSONArray());
        step(o, STEP_SENT);
        s.orders.put(id, o);
        String code = s.randomCode();
        s.orderCodes.put(id, code);
        s.sms(owner.getString("uphone"), "您的订单 " + o.getString("order_serial") + " 的收货验证码是 " + code);
        return new JSONObject().fluentPut("order_id", id);
    }

    private static JSONArray list(BackendServer s, BackendServer.Request req, boolean competition) {
        int uid = req.getInt("uid");
        int status = req.getInt("status");
        int city = req.getInt("cityid");
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>(s.orders.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject o = all.get(i);
            int st = o.getIntValue("status");
            boolean take;
            if (competition) {
                take = o.getIntValue("exp_uid") == 0 && o.getIntValue("uid") != uid && st == BEGINING
                        && (city == 0 || o.getIntValue("city_id") == 0 || o.getIntValue("city_id") == city);
            } else {
                boolean mine = o.getIntValue("uid") == uid || o.getIntValue("exp_uid") == uid;
                boolean state = status == BEGINING ? (st == NOT_PAY || st == BEGINING || st == CANCELING || st == DELIVERING)
                        : status == CANCEL ? (st == CANCEL || st == CLOSED) : st == status;
                take = mine && state;
            }
            if (take) {
                found.add(listItem(o));
            }
        }
        return BackendApi.page(found, req.getInt("page"), req.getInt("pagesize"));
    }

    private static JSONObject listItem(JSONObject o) {
        JSONObject item = (JSONObject) o.clone();
        item.remove("streams");
        item.remove("comment");
        return item;
    }

    private static JSONObject detail(BackendServer s, JSONObject o) {
        JSONObject out = (JSONObject) o.clone();
        out.remove("comment");
        out.put("paysign", paysign(s, o.getString("order_serial")));
        return out;
    }

    /** WeChat's payment parameters, all strings; unsigned, as no WeChat merchant key is held. */
    private static JSONObject paysign(BackendServer s, String prepayId) {
        return new JSONObject().fluentPut("appid", "").fluentPut("partnerid", "").fluentPut("prepayid", prepayId)
                .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .fluentPut("noncestr", s.randomCode()).fluentPut("packagevalue", "Sign=WXPay").fluentPut("sign", "");
    }

    private static JSONObject order(BackendServer s, BackendServer.Request req) {
        JSONObject o = s.orders.get(req.getInt("order_id"));
        if (o == null) {
            throw new BackendServer.Refusal(1, "订单不存在");
        }
        return o;
    }

    /** Adds a step to the order's timeline, newest first. */
    private static void step(JSONObject o, int step) {
        o.getJSONArray("streams").add(0, new JSONObject().fluentPut("step", step)
                .fluentPut("stime", BackendServer.now()).fluentPut("status", o.getIntValue("status")));
    }

    static double total(JSONObject o) {
        return o.getDoubleValue("exp_fee") + o.getDoubleValue("item_price") + o.getDoubleValue("extra_fee");
    }
}
