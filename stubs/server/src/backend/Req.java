package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One API request: its JSON body (a missing key reads as "" or the default), its token, the store. */
public class Req {
    final Store db;
    final JsonObject body;
    final String token;

    Req(Store db, JsonObject body, String token) {
        this.db = db;
        this.body = body;
        this.token = token;
    }

    String s(String key) {
        return Store.s(body, key);
    }

    int i(String key, int def) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return def;
        try {
            return e.getAsInt();
        } catch (RuntimeException notANumber) {
            throw new BackendServer.Fail(10003, "请求参数格式错误：" + key);
        }
    }

    float f(String key) {
        try {
            return Float.parseFloat(s(key));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(10003, "请求参数格式错误：" + key);
        }
    }

    /** A non-empty value, or code 10003 (incomplete request). */
    String need(String key) {
        String v = s(key);
        if (v.isEmpty()) throw new BackendServer.Fail(10003, "请求参数不全：" + key);
        return v;
    }

    int pageIndex() {
        return Math.max(1, i("PageIndex", 1));
    }

    int pageSize() {
        return Math.max(1, i("PageSize", 10));
    }

    /** The student of the token, or the token errors: none sent 10002 (unknown ones never get here). */
    JsonObject sessionStudent() {
        if (token == null) throw new BackendServer.Fail(10002, "令牌不存在");
        JsonObject session = db.sessionByToken(token);
        JsonObject student = db.student(Store.s(session, "FK_StudentGuid"));
        if (student == null) throw new BackendServer.Fail(10001, "令牌已失效");
        return student;
    }

    /** The logged-in student named by the body's key: the token must be this student's. */
    JsonObject me(String key) {
        JsonObject student = sessionStudent();
        if (!Store.s(student, "PK_StudentGuid").equalsIgnoreCase(need(key))) throw new BackendServer.Fail("登录信息与请求的学生不符");
        return student;
    }

    /** As {@link #me}, or null when the body names no student (logged out). */
    JsonObject meOrNull(String key) {
        return s(key).isEmpty() ? null : me(key);
    }

    /** The student whose view a public read is for (flags such as "praised"), or null. */
    JsonObject viewer(String key) {
        return db.student(s(key));
    }
}
