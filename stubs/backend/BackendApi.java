// Part of the backend replacement (see BackendServer): the endpoints, by the path after "/api/"
// that the app's string resources hold.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Answers the app's endpoints from the maps held by BackendServer, so whatever a request stores
 * lasts only as long as the process does; a path not handled here is passed on to OrderApi.handle.
 */
class BackendApi {
    // bill types (the app's BillStateEnum)
    static final int INCOME = 0, EXPEND = 1, PAY = 2, REFUND = 3;
    // order states (the app's OrderStateEnum)
    static final int NOT_PAY = 0, BEGINING = 1, FINISHED = 2, CANCELING = 3, CANCEL = 4, CLOSED = 5, WAIT_COMMENT = 6, DELIVERING = 8;
    // order steps (the app's OrderStepEnum)
    static final int STEP_SENT = 0, STEP_GRABBED = 1, STEP_BOUGHT = 2, STEP_REACHED = 3, STEP_FINISHED = 4;

    static Object handle(BackendServer s, String api, BackendServer.Request req, JSONObject envelope) {
        switch (api) {
            // ------------------------------------------------ users
            case "user/check_phone":
                return s.userByPhone(req.get("phone")) == null ? 0 : 1;
            case "user/sms": {
                String code = s.randomCode();
                s.smsCodes.put(req.get("phone"), code);
                // The code only goes to BackendServer.sms, which prints it, so no text message
                // reaches the phone; the same code is also returned to the caller as a number.
                s.sms(req.get("phone"), "您的验证码是 " + code);
                return Integer.parseInt(code);
            }
            case "user/modify":
                return modifyUser(s, req);
            case "user/identify": {
                JSONObject u = s.userByPhone(req.get("phone"));
                if (u == null || !s.passwords.get(u.getIntValue("uid")).equals(req.get("passwd"))) {
                    throw new BackendServer.Refusal(1, "手机号或密码错误");
                }
                u.put("udevice", req.get("udevice"));
                return new JSONObject().fluentPut("uid", u.getIntValue("uid"));
            }
            case "user/info":
                return userInfo(s, req.getInt("uid"));
            case "user/balance":
                s.user(req.getInt("uid"));
                return money(s.balances.get(req.getInt("uid")));
            case "user/upload_headimg": {
                JSONObject u = s.user(req.getInt("uid"));
                byte[] image = upload(req);
                String url = s.keepFile("head_" + u.getIntValue("uid") + "_" + s.newId() + ".jpg", image, req);
                u.put("uhead", url);
                return url;
            }
            case "user/change_passwd": {
                JSONObject u = s.userByPhone(req.get("phone"));
                if (u == null) {
                    throw new BackendServer.Refusal(1, "该手机号未注册");
                }
                s.passwords.put(u.getIntValue("uid"), req.get("passwd"));
                return "";
            }
            case "user/feedback":
                if (isEmpty(req.get("content"))) {
                    throw new BackendServer.Refusal(1, "反馈内容为空");
                }
                s.feedbacks.add(req.get("uid") + ": " + req.get("content"));
                return "";
            case "user/withdraw": {
                int uid = req.getInt("uid");
                s.user(uid);
                double amount = req.getDouble("amount");
                if (amount <= 0 || amount > s.balances.get(uid) + 1e-9) {
                    throw new BackendServer.Refusal(1, "提现金额超过余额");
                }
                s.balances.put(uid, s.balances.get(uid) - amount);
                // Only the in-memory balance and a new bill change here; no payment to the named
                // bank card is made.
                s.addBill(uid, EXPEND, amount, "提现到" + req.get("bank_name") + " " + req.get("bank_no"));
                return money(s.balances.get(uid));
            }
            // ------------------------------------------------ cities, banners, bills
            case "city/list":
                return s.cities;
            case "banner/list": {
                JSONArray list = new JSONArray();
                for (Object o : s.banners) {
                    JSONObject b = (JSONObject) ((JSONObject) o).clone();
                    b.put("banner_href", req.base + b.getString("banner_href"));
                    list.add(b);
                }
                return list;
            }
            case "bill/list": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject b : s.bills) {
                    if (b.getIntValue("uid") == req.getInt("uid") && b.getIntValue("type") == req.getInt("type")) {
                        mine.add(b);
                    }
                }
                return page(mine, req.getInt("page"), req.getInt("pagesize"));
            }
            // ------------------------------------------------ bank cards
            case "card/list": {
                JSONArray list = new JSONArray();
                for (JSONObject c : s.cards) {
                    if (c.getIntValue("uid") == req.getInt("uid")) {
                        list.add(c);
                    }
                }
                return list;
            }
            case "card/add": {
                s.user(req.getInt("uid"));
                JSONObject card = null;
                for (JSONObject c : s.cards) {
                    if (c.getString("id").equals(req.get("id")) && c.getIntValue("uid") == req.getInt("uid")) {
                        card = c;
                    }
                }
                if (card == null) {
                    card = new JSONObject().fluentPut("id", String.valueOf(s.newId())).fluentPut("uid", req.getInt("uid"));
                    s.cards.add(card);
                }
                card.put("bank_name", req.get("bank_name"));
                card.put("bank_no", req.get("bank_no"));
                card.put("username", req.get("username"));
                return card.getString("id");
            }
            case "card/remove":
                s.cards.removeIf(c -> c.getString("id").equals(req.get("id")) && c.getIntValue("uid") == req.getInt("uid"));
                return "";
            // ------------------------------------------------ couriers
            case "courier/request": {
                JSONObject u = s.user(req.getInt("uid"));
                JSONObject extra = new JSONObject();
                extra.put("uid", String.valueOf(u.getIntValue("uid")));
                extra.put("cname", req.get("uname"));
                extra.put("cpersionid", req.get("cpersionid"));
                extra.put("cemname", req.get("cemname"));
                extra.put("cemphone", req.get("cemphone"));
                extra.put("ccity", req.get("address"));
                extra.put("cprovince", null);
                extra.put("cdist", null);
                extra.put("lat", "0");
                extra.put("lng", "0");
                extra.put("status", "0");
                extra.put("stars", "5");
                extra.put("verifyed", 2);
                extra.put("count_expressed", 0);
                extra.put("count_orders", 0);
                u.put("extra", extra);
                approveWhenComplete(u);
                return extra;
            }
            case "courier/upload_ids": {
                JSONObject u = s.user(req.getInt("uid"));
                JSONObject extra = u.getJSONObject("extra");
                if (extra == null) {
                    throw new BackendServer.Refusal(1, "请先提交申请资料");
                }
                String field = "1".equals(req.get("type")) ? "ids1" : "2".equals(req.get("type")) ? "ids2" : "ids3";
                extra.put(field, s.keepFile(field + "_" + u.getIntValue("uid") + ".jpg", upload(req), req));
                approveWhenComplete(u);
                return extra.getString(field);
            }
            case "courier/request_status": {
                JSONObject extra = s.user(req.getInt("uid")).getJSONObject("extra");
                if (extra == null || extra.getIntValue("verifyed") == 3) {
                    envelope.put("retcode", 1);
                    return extra == null ? "您还没有申请成为快递员" : "您的快递员资格已被撤销";
                }
                if (extra.getIntValue("verifyed") == 2) {
                    envelope.put("retcode", 2);
                    return "您的申请正在审核中，请耐心等待";
                }
                return "审核已通过";
            }
            case "courier/switch_status": {
                JSONObject extra = s.user(req.getInt("uid")).getJSONObject("extra");
                if (extra == null) {
                    throw new BackendServer.Refusal(1, "您还不是快递员");
                }
                extra.put("status", String.valueOf(req.getInt("status")));
                return "";
            }
            case "order/diliverman_location": {
                JSONObject extra = s.user(req.getInt("uid")).getJSONObject("extra");
                if (extra != null) {
                    extra.put("lat", req.get("lat"));
                    extra.put("lng", req.get("lng"));
                }
                return "";
            }
            default:
                return OrderApi.handle(s, api, req, envelope);
        }
    }

    private static Object modifyUser(BackendServer s, BackendServer.Request req) {
        if (req.getInt("uid") == 0) {
            String phone = req.get("uphone");
            if (isEmpty(phone) || isEmpty(req.get("upasswd"))) {
                throw new BackendServer.Refusal(1, "手机号和密码不能为空");
            }
            if (s.userByPhone(phone) != null) {
                throw new BackendServer.Refusal(1, "该手机号已注册");
            }
            int uid = s.newId();
            JSONObject u = new JSONObject(true);
            u.put("uid", uid);
            u.put("uname", "");
            u.put("usex", 0);
            u.put("uphone", phone);
            u.put("ucredit", 0);
            u.put("uhead", "");
            u.put("utype", 0);
            u.put("cityid", req.getInt("cityid"));
            u.put("alias", req.get("alias"));
            u.put("udevice", req.get("udevice"));
            s.users.put(uid, u);
            s.passwords.put(uid, req.get("upasswd"));
            s.balances.put(uid, 0.0);
            return uid;
        }
        JSONObject u = s.user(req.getInt("uid"));
        for (String field : Arrays.asList("uname", "alias")) {
            if (req.get(field) != null) {
                u.put(field, req.get(field));
            }
        }
        if (req.get("usex") != null) {
            u.put("usex", req.getInt("usex"));
        }
        return "";
    }

    /** The user as the app reads it, with the counts of orders that wait for the user. */
    static JSONObject userInfo(BackendServer s, int uid) {
        JSONObject u = s.user(uid);
        int ordering = 0, canceling = 0, competing = 0;
        for (JSONObject o : s.orders.values()) {
            boolean mine = o.getIntValue("uid") == uid || o.getIntValue("exp_uid") == uid;
            int status = o.getIntValue("status");
            if (mine && (status == NOT_PAY || status == BEGINING || status == DELIVERING)) {
                ordering++;
            }
            if (mine && status == CANCELING) {
                canceling++;
            }
            if (o.getIntValue("uid") != uid && o.getIntValue("exp_uid") == 0 && status == BEGINING) {
                competing++;
            }
        }
        JSONObject out = new JSONObject(true);
        for (String field : Arrays.asList("uid", "uname", "usex", "uphone", "ucredit", "uhead", "utype")) {
            out.put(field, u.get(field));
        }
        out.put("count_ordering", ordering);
        out.put("count_canceling", canceling);
        out.put("count_competing", competing);
        if (u.get("extra") != null) {
            out.put("extra", u.get("extra"));
        }
        return out;
    }

    private static void approveWhenComplete(JSONObject u) {
        JSONObject extra = u.getJSONObject("extra");
        if (extra != null && extra.get("ids1") != null && extra.get("ids2") != null && extra.get("ids3") != null) {
            extra.put("verifyed", 1);
            u.put("utype", 1);
        }
    }

    static byte[] upload(BackendServer.Request req) {
        byte[] data = req.uploads.get("attach");
        if (data == null) {
            throw new BackendServer.Refusal(1, "没有收到文件");
        }
        return data;
    }

    static JSONArray page(List<JSONObject> all, int page, int size) {
        JSONArray out = new JSONArray();
        int from = size <= 0 ? 0 : page * size;
        int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
        for (int i = from; i < to; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static String money(Double value) {
        return String.format(Locale.US, "%.2f", value == null ? 0 : value);
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
