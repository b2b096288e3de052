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
}
