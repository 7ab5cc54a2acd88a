package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The backend stand-in's state: collections of JSON records (keys as the app's beans name them),
 * seeded from backend/seed.json and changed by the app's writes. In the seed, "{base}" is this
 * server's URL and "{day:N}" / "{time:N}" the date / time N days from today.
 */
public class Store {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern DATE_MARK = Pattern.compile("\\{(day|time):(-?\\d+)\\}");

    final String base;
    private final String seed;
    public JsonObject db;
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            seed = out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        reset();
    }

    /** Back to the seed: every write and upload forgotten, dates taken from today. */
    public synchronized void reset() {
        Matcher m = DATE_MARK.matcher(seed.replace("{base}", base));
        StringBuffer text = new StringBuffer();
        while (m.find()) {
            LocalDate day = LocalDate.now().plusDays(Long.parseLong(m.group(2)));
            m.appendReplacement(text, m.group(1).equals("day") ? DAY.format(day) : DAY.format(day) + " 09:30:00");
        }
        m.appendTail(text);
        db = JsonParser.parseString(text.toString()).getAsJsonObject();
        uploads.clear();
        uploadTypes.clear();
    }

    // ---- records ---------------------------------------------------------------------------

    /** The named collection, made on first use. */
    public JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(name)) list.add(e.getAsJsonObject());
        return list;
    }

    List<JsonObject> rows(String name, Predicate<JsonObject> filter) {
        return rows(name).stream().filter(filter).collect(Collectors.toList());
    }

    /** The first record of the collection whose key holds the value (case-blind), or null. */
    public JsonObject find(String name, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : rows(name)) if (s(o, key).equalsIgnoreCase(value)) return o;
        return null;
    }

    JsonObject get(String name, String key, String value, String error) {
        JsonObject o = find(name, key, value);
        if (o == null) throw new BackendServer.Fail(error);
        return o;
    }

    /** Adds the record unless one with the same key values is there; removes it if it is: true = added. */
    boolean toggle(String name, JsonObject record, String... keys) {
        JsonObject there = match(name, record, keys);
        if (there != null) {
            arr(name).remove(there);
            return false;
        }
        record.addProperty("CreateTime", now());
        arr(name).add(record);
        return true;
    }

    JsonObject match(String name, JsonObject record, String... keys) {
        for (JsonObject o : rows(name)) {
            boolean same = true;
            for (String k : keys) same &= s(o, k).equalsIgnoreCase(s(record, k));
            if (same) return o;
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static float f(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0f : Float.parseFloat(v);
    }

    /** A JSON object from key, value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String e : list) a.add(e);
        return a;
    }

    /** Page index (1-based) of the list. */
    static JsonArray page(List<? extends JsonElement> list, int index, int size) {
        long from = (long) (index - 1) * size;
        if (from >= list.size()) return new JsonArray();
        return array(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    static String guid() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    static String now() {
        return TIME.format(LocalDateTime.now());
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    static LocalDate day(String text) {
        return text.length() < 10 ? null : LocalDate.parse(text.substring(0, 10));
    }

    static String token() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    String file(String name) {
        return base + "media/" + name;
    }

    /** A media file as Base64 (the share and certificate pictures the app decodes). */
    String base64(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/media/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- students, sessions, SMS -----------------------------------------------------------

    JsonObject student(String guid) {
        return find("students", "PK_StudentGuid", guid);
    }

    JsonObject sessionByToken(String token) {
        return find("sessions", "AccessToken", token);
    }

    /** A new session for the student; the one before is ended (logged in on another device). */
    JsonObject newSession(JsonObject student) {
        String guid = s(student, "PK_StudentGuid");
        arr("sessions").remove(find("sessions", "FK_StudentGuid", guid));
        JsonObject session = obj("FK_StudentGuid", guid, "AccessToken", token(), "RefreshToken", token());
        arr("sessions").add(session);
        return obj("PK_StudentGuid", guid, "AccessToken", s(session, "AccessToken"), "RefreshToken", s(session, "RefreshToken"));
    }

    /** Makes a code for the phone and sends it the way an SMS gateway would: logged, kept. */
    void sendSms(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        arr("smsCodes").remove(find("smsCodes", "PhoneNo", phone));
        arr("smsCodes").add(obj("PhoneNo", phone, "Code", code, "Expires", TIME.format(LocalDateTime.now().plusMinutes(5))));
        String text = "【阅读】您的登录验证码是" + code + "，5分钟内有效。";
        arr("smsLog").add(obj("PhoneNo", phone, "Content", text, "Code", code, "Time", now()));
        System.out.println("[SMS gateway] to " + phone + ": " + text);
    }

    /** The last code the SMS gateway sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        String code = null;
        for (JsonObject sms : rows("smsLog")) if (s(sms, "PhoneNo").equals(phone)) code = s(sms, "Code");
        return code;
    }

    String gradeName(String value) {
        JsonObject g = null;
        for (JsonElement e : db.getAsJsonArray("fullGrades")) if (s(e.getAsJsonObject(), "Value").equals(value)) g = e.getAsJsonObject();
        return g == null ? "" : s(g, "Label");
    }

    // ---- membership: seeded members, and paid orders of products with VIP days --------------

    LocalDate vipUntil(JsonObject student) {
        LocalDate until = day(s(student, "VipUntil"));
        List<JsonObject> paid = rows("orders", o -> s(o, "FK_StudentGuid").equals(s(student, "PK_StudentGuid")) && i(o, "PaymentStatusID") == 1);
        paid.sort(Comparator.comparing((JsonObject o) -> s(o, "PayTime")));
        for (JsonObject order : paid) {
            LocalDate payDay = day(s(order, "PayTime"));
            for (JsonElement e : order.getAsJsonArray("ProductList")) {
                JsonObject product = find("products", "PK_ProductGuid", s(e.getAsJsonObject(), "PK_ProductGuid"));
                // a paid order extends the membership from its end, or from the pay day once it has lapsed
                LocalDate from = until == null || until.isBefore(payDay) ? payDay : until;
                until = from.plusDays((long) i(product, "VipDays") * i(e.getAsJsonObject(), "Count"));
            }
        }
        return until;
    }

    boolean isVip(JsonObject student) {
        LocalDate until = student == null ? null : vipUntil(student);
        return until != null && !until.isBefore(today());
    }

    JsonObject vipBean(JsonObject student) {
        boolean vip = isVip(student);
        LocalDate until = vipUntil(student);
        return obj("MembershipStatusID", vip ? 2 : 1, "MembershipName", vip ? "年度VIP" : "普通用户",
                "RemainDays", vip ? (int) (until.toEpochDay() - today().toEpochDay()) : 0, "OverTime", vip ? DAY.format(until) : "");
    }

    // ---- courses and albums ----------------------------------------------------------------

    JsonObject course(String guid) {
        return get("courses", "PK_RecordCourseGuid", guid, "课程不存在");
    }

    /** The course as the app's CourseBean (detail = with the CourseDetailBean keys and Videos). */
    JsonObject courseBean(JsonObject course, boolean detail) {
        JsonObject c = course.deepCopy();
        c.remove("Stories");
        c.remove("DubList");
        if (!detail) c.remove("Videos");
        return c;
    }

    List<JsonObject> onSale() {
        return rows("courses", c -> i(c, "StatusID") == 1);
    }

    /** The course and video of a video GUID: {course, video}, or the business error. */
    JsonObject[] video(String guid) {
        for (JsonObject c : rows("courses"))
            for (JsonElement v : c.getAsJsonArray("Videos"))
                if (s(v.getAsJsonObject(), "PK_RecordCourseVideoInformationGuid").equalsIgnoreCase(guid)) return new JsonObject[]{c, v.getAsJsonObject()};
        throw new BackendServer.Fail("视频不存在");
    }

    /** A dub of a course: {course, dub}, or null. */
    JsonObject[] dub(String guid) {
        for (JsonObject c : rows("courses"))
            for (JsonElement d : c.getAsJsonArray("DubList"))
                if (s(d.getAsJsonObject(), "PK_DubGuid").equalsIgnoreCase(guid)) return new JsonObject[]{c, d.getAsJsonObject()};
        return null;
    }

    JsonObject albumBean(JsonObject album, JsonObject viewer) {
        JsonObject a = album.deepCopy();
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement guid : a.getAsJsonArray("Courses")) books.add(courseBean(course(guid.getAsString()), false));
        a.remove("Courses");
        a.add("Books", array(books));
        a.addProperty("BooksCount", String.valueOf(books.size()));
        JsonObject fav = viewer == null ? null : match("albumFavorites", obj("FK_StudentGuid", s(viewer, "PK_StudentGuid"),
                "FK_RecordCourseBooksGuid", s(album, "PK_RecordCourseBooksGuid")), "FK_StudentGuid", "FK_RecordCourseBooksGuid");
        a.addProperty("CollectionTime", fav == null ? "" : s(fav, "CreateTime"));
        a.addProperty("IsCollection", fav == null ? 0 : 1);
        return a;
    }

    // ---- check-ins -------------------------------------------------------------------------

    TreeSet<LocalDate> checkIns(JsonObject student) {
        TreeSet<LocalDate> days = new TreeSet<>();
        if (student.has("CheckInDays")) for (JsonElement e : student.getAsJsonArray("CheckInDays")) days.add(day(e.getAsString()));
        return days;
    }

    /** Days checked in one after another up to today (or yesterday, if today is still open). */
    int streak(JsonObject student) {
        Set<LocalDate> days = checkIns(student);
        LocalDate d = days.contains(today()) ? today() : today().minusDays(1);
        int n = 0;
        while (days.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** The check-in configuration entry for a streak of n days. */
    JsonObject clockConfig(int n) {
        JsonObject last = null;
        for (JsonElement e : db.getAsJsonArray("clockConfig")) {
            last = e.getAsJsonObject();
            if (n >= i(last, "StartNum") && n <= i(last, "EndNum")) return last;
        }
        return last;
    }

    /** Stars: each check-in earns the Bonus of the streak it made. */
    int stars(JsonObject student) {
        int stars = 0, run = 0;
        LocalDate before = null;
        for (LocalDate d : checkIns(student)) {
            run = before != null && before.plusDays(1).equals(d) ? run + 1 : 1;
            stars += i(clockConfig(run), "Bonus");
            before = d;
        }
        return stars;
    }

    // ---- reading scores --------------------------------------------------------------------

    /** From "本月" / "本周" the first day counted; null for all time. */
    static LocalDate since(String timeFrame) {
        if (timeFrame.equals("本月")) return today().withDayOfMonth(1);
        if (timeFrame.equals("本周")) return today().minusDays(today().getDayOfWeek().getValue() - 1);
        return null;
    }

    /** The student's best reading of each story (of one course, or of all when course is null). */
    Map<String, JsonObject> bestReadings(String studentGuid, String courseGuid, LocalDate since) {
        Map<String, JsonObject> best = new HashMap<>();
        for (JsonObject r : rows("recitations")) {
            if (!s(r, "FK_StudentGuid").equalsIgnoreCase(studentGuid)) continue;
            if (courseGuid != null && !s(r, "FK_RecordCourseGuid").equalsIgnoreCase(courseGuid)) continue;
            if (since != null && day(s(r, "CreateTime")).isBefore(since)) continue;
            String story = s(r, "FK_RecordCourseGuid") + "/" + s(r, "FK_RecordCourseReadingStoryGuid");
            if (!best.containsKey(story) || f(r, "Score") > f(best.get(story), "Score")) best.put(story, r);
        }
        return best;
    }

    /** ReadRankListBean: students by the sum of their best story scores, filtered by region and time. */
    JsonObject readingRank(String courseGuid, String viewerGuid, String timeFrame, String province, String city, int index, int size) {
        List<JsonObject> ranking = new ArrayList<>();
        for (JsonObject st : rows("students")) {
            if (!inRegion(st, province, city)) continue;
            Map<String, JsonObject> best = bestReadings(s(st, "PK_StudentGuid"), courseGuid, since(timeFrame));
            if (best.isEmpty()) continue;
            float score = 0;
            JsonObject latest = null;
            for (JsonObject r : best.values()) {
                score += f(r, "Score");
                if (latest == null || s(r, "CreateTime").compareTo(s(latest, "CreateTime")) > 0) latest = r;
            }
            ranking.add(obj("RowID", 0, "Score", score, "StudentName", s(st, "StudentName"), "FK_StudentGuid", s(st, "PK_StudentGuid"),
                    "Avatar", s(st, "Avatar"), "MembershipStatusID", isVip(st) ? 2 : 1, "ReadingAloudUrl", s(latest, "ReadingAloudUrl"),
                    "Duration", s(latest, "Duration")));
        }
        ranking.sort(Comparator.comparing((JsonObject r) -> -f(r, "Score")));
        return ranked(ranking, viewerGuid, index, size);
    }

    static boolean inRegion(JsonObject student, String province, String city) {
        return (province.isEmpty() || s(student, "ProvinceName").equals(province))
                && (city.isEmpty() || city.equals("全部") || s(student, "CityName").equals(city));
    }

    /** Numbers the rows, finds the viewer's place (0 = not ranked) and pages the list. */
    static JsonObject ranked(List<JsonObject> ranking, String viewerGuid, int index, int size) {
        int mine = 0;
        for (int k = 0; k < ranking.size(); k++) {
            ranking.get(k).addProperty("RowID", k + 1);
            if (!viewerGuid.isEmpty() && s(ranking.get(k), "FK_StudentGuid").equalsIgnoreCase(viewerGuid)) mine = k + 1;
        }
        return obj("RankingDatas", page(ranking, index, size), "CurrentStudentRank", mine);
    }
}
