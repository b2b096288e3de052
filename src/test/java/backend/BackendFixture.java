/*
 * Static helpers that set up and read the test backend server's state. Some go through
 * BackendApi.handle as a client request would, and others read or write the server's maps
 * directly. Every direct access and every handled call holds the server object's monitor, so it
 * does not interleave with other code that synchronizes on that object. Helpers built on call,
 * such as addUser, newOrder and cards, depend on the endpoint's answer and fail with its exception
 * if the endpoint refuses.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Test data in the backend replacement, as earlier use of the service would have left it: made
 * through its endpoints where it has them, else put straight into its maps.
 */
public final class BackendFixture {
    private BackendFixture() {
    }

    /** A registered user with a name, as the register and profile screens leave one. */
    public static int addUser(BackendServer s, String phone, String password, String name) {
        // Passing uid 0 with a phone and password creates the user. The retmsg comes back as the
        // new uid, which the second call uses to set the name.
        int uid = (Integer) call(s, "user/modify", "uid", "0", "uphone", phone, "upasswd", password);
        call(s, "user/modify", "uid", String.valueOf(uid), "uname", name);
        return uid;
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
            // The list is copied under the lock, so the caller can iterate it after the lock is
            // released while the server keeps adding to it.
            return new java.util.ArrayList<>(s.feedbacks);
        }
    }

    public static byte[] file(BackendServer s, String url) {
        synchronized (s) {
            // The stored key is everything after "/files/", which is 7 characters long: for a URL
            // ending in /files/voice_5.amr the key is voice_5.amr.
            return s.files.get(url.substring(url.indexOf("/files/") + 7));
        }
    }

    /** The newest order, as the backend keeps it. */
    public static JSONObject lastOrder(BackendServer s) {
        synchronized (s) {
            JSONObject last = null;
            // The result is the last value the iteration yields, so "newest" relies on the
            // iteration order of the orders map. With no orders the result is null.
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
        // keyValues alternate name and value. An odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < keyValues.length; i += 2) {
            req.params.put(keyValues[i], keyValues[i + 1]);
        }
        synchronized (s) {
            // The JSONObject passed in is not kept, so only the returned value reaches the caller.
            return BackendApi.handle(s, api, req, new JSONObject());
        }
    }

    /** An approved courier on duty. */
    /** An approved courier on duty: applied, with the three ID photos in. */
    public static void makeCourier(BackendServer s, int uid) {
        // The application fields are placeholders; all that matters here is that the request
        // succeeds.
        call(s, "courier/request", "uid", String.valueOf(uid), "uname", "x", "address", "x", "cpersionid", "x",
                "cemname", "x", "cemphone", "x");
        call(s, "courier/switch_status", "uid", String.valueOf(uid), "status", "1");
        synchronized (s) {
            // The endpoints alone leave the courier unapproved. Location, the three photo fields,
            // verifyed 1 and utype 1 are therefore written straight into the record. This relies
            // on courier/request having created extra; otherwise getJSONObject gives null and put
            // throws.
            JSONObject extra = s.users.get(uid).getJSONObject("extra");
            extra.put("lat", "23.13");
            extra.put("lng", "113.32");
            extra.put("ids1", "x");
            extra.put("ids2", "x");
            extra.put("ids3", "x");
            extra.put("verifyed", 1);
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
            // Unboxing throws NullPointerException if no balance was ever stored for the user.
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
        // The fixed values describe an item priced 10 with weight 1, an extra fee of 2, a distance
        // of 2000 and no voice note (voicesecond 0). The endpoint's retmsg is a JSONObject that
        // carries order_id.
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
            // Every bill is scanned, and those whose uid matches are kept in stored order.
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
            // The file is stored under voice_<id>.amr and linked with the same /files/ URL form
            // that file() splits, so file(s, voicefile) returns these bytes. The order must
            // already exist, or get returns null and put throws.
            String name = "voice_" + orderId + ".amr";
            s.files.put(name, voice);
            s.orders.get(orderId).put("voicefile", "http://127.0.0.1:" + s.getPort() + "/files/" + name);
            s.orders.get(orderId).put("voicesecond", String.valueOf(seconds));
        }
    }

    public static java.util.List<JSONObject> cards(BackendServer s, int uid) {
        // The cards come through card/list, so they are what the app would be shown; that
        // endpoint's retmsg must be a JSONArray.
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
                // Bills are numbered 1..count in the third argument and named with the index
                // 0..count-1.
                s.addBill(uid, type, i + 1, "账单" + i);
            }
        }
    }

    /** The platform drops the courier's record: the server no longer takes his status. */
    public static void dropCourierRecord(BackendServer s, int uid) {
        synchronized (s) {
            s.users.get(uid).remove("extra");
        }
    }

    /** The platform revokes the courier (verifyed 3). */
    public static void revokeCourier(BackendServer s, int uid) {
        synchronized (s) {
            // The extra object that makeCourier leaves behind must exist.
            s.users.get(uid).getJSONObject("extra").put("verifyed", 3);
        }
    }
}
