package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Test data put straight into the backend replacement, as earlier use of the service would have
 * left it.
 */
public final class BackendFixture {
    private BackendFixture() {
    }

    public static int addUser(BackendServer s, String phone, String password, String name) {
        synchronized (s) {
            int uid = s.newId();
            JSONObject u = new JSONObject(true);
            u.put("uid", uid);
            u.put("uname", name);
            u.put("usex", 0);
            u.put("uphone", phone);
            u.put("ucredit", 0);
            u.put("uhead", "");
            u.put("utype", 0);
            s.users.put(uid, u);
            s.passwords.put(uid, password);
            s.balances.put(uid, 0.0);
            return uid;
        }
    }

    public static JSONObject user(BackendServer s, int uid) {
        synchronized (s) {
            return s.users.get(uid);
        }
    }

    public static String smsCode(BackendServer s, String phone) {
        synchronized (s) {
            return s.smsCodes.get(phone);
        }
    }

    public static String password(BackendServer s, int uid) {
        synchronized (s) {
            return s.passwords.get(uid);
        }
    }

    public static java.util.List<String> feedbacks(BackendServer s) {
        synchronized (s) {
            return new java.util.ArrayList<>(s.feedbacks);
        }
    }

    public static byte[] file(BackendServer s, String url) {
        synchronized (s) {
            return s.files.get(url.substring(url.indexOf("/files/") + 7));
        }
    }

    /** The newest order, as the backend keeps it. */
    public static JSONObject lastOrder(BackendServer s) {
        synchronized (s) {
            JSONObject last = null;
            for (JSONObject o : s.orders.values()) {
                last = o;
            }
            return last;
        }
    }

    public static JSONObject order(BackendServer s, int id) {
        synchronized (s) {
            return s.orders.get(id);
        }
    }

    /** An endpoint called as another client would; returns retmsg, or throws the refusal. */
    public static Object call(BackendServer s, String api, String... keyValues) {
        BackendServer.Request req = new BackendServer.Request();
        req.base = "http://127.0.0.1:" + s.getPort() + "/";
        for (int i = 0; i < keyValues.length; i += 2) {
            req.params.put(keyValues[i], keyValues[i + 1]);
        }
        synchronized (s) {
            return BackendApi.handle(s, api, req, new JSONObject());
        }
    }

    /** An approved courier on duty. */
    public static void makeCourier(BackendServer s, int uid) {
        synchronized (s) {
            JSONObject extra = new JSONObject();
            for (String k : new String[]{"cname", "cpersionid", "cemname", "cemphone", "ccity", "cprovince", "cdist", "ids1", "ids2", "ids3"}) {
                extra.put(k, "x");
            }
            extra.put("uid", String.valueOf(uid));
            extra.put("lat", "23.13");
            extra.put("lng", "113.32");
            extra.put("status", "1");
            extra.put("stars", "5");
            extra.put("verifyed", 1);
            extra.put("count_expressed", 0);
            s.users.get(uid).put("extra", extra);
            s.users.get(uid).put("utype", 1);
        }
    }

    public static void setBalance(BackendServer s, int uid, double balance) {
        synchronized (s) {
            s.balances.put(uid, balance);
        }
    }

    public static double balance(BackendServer s, int uid) {
        synchronized (s) {
            return s.balances.get(uid);
        }
    }

    public static String orderCode(BackendServer s, int orderId) {
        synchronized (s) {
            return s.orderCodes.get(orderId);
        }
    }

    /** A new order of the user, as order/create makes it; returns its id. */
    public static int newOrder(BackendServer s, int uid, String item) {
        JSONObject created = (JSONObject) call(s, "order/create", "uid", String.valueOf(uid), "item_name", item,
                "item_price", "10", "item_weight", "1", "extra_fee", "2", "item_buy_location_name", "天河城",
                "item_buy_location_lat", "23.132", "item_buy_location_lng", "113.326", "location_name", "华师大",
                "location_lat", "23.142", "location_lng", "113.346", "distance", "2000", "remark", "快点",
                "reach_time", "2026-12-15 18:00:00", "voicesecond", "0", "cityid", "0");
        return created.getIntValue("order_id");
    }

    public static java.util.List<JSONObject> bills(BackendServer s, int uid) {
        synchronized (s) {
            java.util.List<JSONObject> mine = new java.util.ArrayList<>();
            for (JSONObject b : s.bills) {
                if (b.getIntValue("uid") == uid) {
                    mine.add(b);
                }
            }
            return mine;
        }
    }

    /** The order gets a voice note, as an upload with the order would have given it. */
    public static void attachVoice(BackendServer s, int orderId, byte[] voice, int seconds) {
        synchronized (s) {
            String name = "voice_" + orderId + ".amr";
            s.files.put(name, voice);
            s.orders.get(orderId).put("voicefile", "http://127.0.0.1:" + s.getPort() + "/files/" + name);
            s.orders.get(orderId).put("voicesecond", String.valueOf(seconds));
        }
    }

    public static java.util.List<JSONObject> cards(BackendServer s, int uid) {
        return ((com.alibaba.fastjson.JSONArray) call(s, "card/list", "uid", String.valueOf(uid))).toJavaList(JSONObject.class);
    }

    public static java.util.List<JSONObject> deposits(BackendServer s) {
        synchronized (s) {
            return new java.util.ArrayList<>(s.deposits);
        }
    }

    public static void addBills(BackendServer s, int uid, int type, int count) {
        synchronized (s) {
            for (int i = 0; i < count; i++) {
                s.addBill(uid, type, i + 1, "账单" + i);
            }
        }
    }

    /** The platform revokes the courier (verifyed 3). */
    public static void revokeCourier(BackendServer s, int uid) {
        synchronized (s) {
            s.users.get(uid).getJSONObject("extra").put("verifyed", 3);
        }
    }
}
