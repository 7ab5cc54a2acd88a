package backend;

import backend.BackendServer.Endpoint;
import backend.BackendServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Store.obj;
import static backend.Store.s;

/** UserApi and CommonApi: login by SMS code, tokens, the student, membership, orders, settings. */
class UserEndpoints {

    static void register(Map<String, Endpoint> routes) {
        // ---- SMS and login ----
        routes.put("SMS/SendSignInCode", r -> {
            r.db.sendSms(phone(r));
            return null;
        });
        // sent after the captcha; the captcha itself is not checked here
        routes.put("SMS/SendSignInCodeValid", r -> {
            r.db.sendSms(phone(r));
            return null;
        });
        routes.put("Login/SignInByPhoneNo", r -> {
            String phone = phone(r);
            if (r.s("IsPassValid").equals("1")) {
                // one-click login: the phone must have come from Login/GetMobile
                if (r.db.find("verifiedPhones", "PhoneNo", phone) == null) throw new Fail("验证码错误");
                r.db.arr("verifiedPhones").remove(r.db.find("verifiedPhones", "PhoneNo", phone));
            } else {
                JsonObject sms = r.db.find("smsCodes", "PhoneNo", phone);
                if (sms == null || !s(sms, "Code").equals(r.s("CodeValue"))
                        || LocalDateTime.parse(s(sms, "Expires"), Store.TIME).isBefore(LocalDateTime.now())) {
                    throw new Fail("验证码错误或已过期");
                }
                r.db.arr("smsCodes").remove(sms);
            }
            JsonObject student = r.db.find("students", "PhoneNo", phone);
            if (student == null) {
                student = obj("PK_StudentGuid", Store.guid(), "StudentName", "学员" + phone.substring(7), "Avatar", "", "PhoneNo", phone,
                        "SexID", 1, "Birthday", "", "FK_GradeDictionaryValue", "", "ProvinceName", "", "CityName", "",
                        "FK_ChannelGuid", "", "ChannelName", r.s("ADID"), "IdentificationType", "3", "VipUntil", "",
                        "IsHaveLiveAudition", 0, "Shared", 0, "UnPickGiftCount", 0, "CheckInDays", new JsonArray(), "CreateTime", Store.now());
                r.db.arr("students").add(student);
            }
            return r.db.newSession(student);
        });
        routes.put("Login/RefreshToken", r -> {
            JsonObject session = r.db.find("sessions", "RefreshToken", r.s("RefreshToken"));
            if (session == null) throw new Fail(10001, "登录已过期，请重新登录");
            return r.db.newSession(r.db.student(s(session, "FK_StudentGuid")));
        });
        routes.put("Login/CheckToken", r -> {
            JsonObject session = r.db.find("sessions", "FK_StudentGuid", r.s("PK_StudentGuid"));
            return session != null && s(session, "AccessToken").equals(r.s("AccessToken")) ? 1 : 0;
        });
        // the one-click login token stands for the phone number it was issued for
        routes.put("Login/GetMobile", r -> {
            String phone = r.s("AccessToken");
            if (!phone.matches("1\\d{10}")) throw new Fail("一键登录失败，请使用验证码登录");
            r.db.arr("verifiedPhones").add(obj("PhoneNo", phone));
            return obj("RequestId", Store.guid(), "Code", "OK", "Message", "OK", "GetMobileResultDTO", obj("Mobile", phone));
        });
        routes.put("Login/SignOutByPhoneNo", r -> {
            JsonObject me = r.sessionStudent();
            if (!s(me, "PhoneNo").equals(r.s("PhoneNo"))) throw new Fail("手机号与当前账号不符");
            r.db.arr("students").remove(me);
            r.db.arr("sessions").remove(r.db.find("sessions", "FK_StudentGuid", s(me, "PK_StudentGuid")));
            return null;
        });

        // ---- the student ----
        routes.put("Student/GetEntity", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            JsonObject vip = r.db.vipBean(st);
            return obj("StudentName", s(st, "StudentName"), "Avatar", s(st, "Avatar"), "PhoneNo", s(st, "PhoneNo"), "SexID", Store.i(st, "SexID"),
                    "Birthday", s(st, "Birthday"), "FK_GradeDictionaryValue", s(st, "FK_GradeDictionaryValue"),
                    "GradeName", r.db.gradeName(s(st, "FK_GradeDictionaryValue")), "FK_ChannelGuid", s(st, "FK_ChannelGuid"),
                    "ChannelName", s(st, "ChannelName"), "PK_MembershipGuid", "", "MembershipName", s(vip, "MembershipName"),
                    "IdentificationType", s(st, "IdentificationType"), "MembershipStatusID", s(vip, "MembershipStatusID"),
                    "RemainDays", s(vip, "RemainDays"), "OverTime", s(vip, "OverTime"), "ProvinceName", s(st, "ProvinceName"),
                    "CityName", s(st, "CityName"), "IsHaveLiveAudition", Store.i(st, "IsHaveLiveAudition"));
        });
        routes.put("Student/Modify", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            for (String key : Arrays.asList("StudentName", "FK_GradeDictionaryValue", "Avatar", "ProvinceName", "CityName")) {
                if (r.body.has(key) && !r.body.get(key).isJsonNull()) st.addProperty(key, r.s(key));
            }
            if (r.body.has("SexID") && !r.body.get("SexID").isJsonNull()) st.addProperty("SexID", r.i("SexID", 1));
            if (!r.s("Birthday").isEmpty()) {
                // the app sends "yyyy/M/d" and reads "yyyy-MM-dd" back
                try {
                    st.addProperty("Birthday", Store.DAY.format(LocalDate.parse(r.s("Birthday").replace('-', '/'), DateTimeFormatter.ofPattern("yyyy/M/d"))));
                } catch (RuntimeException e) {
                    throw new Fail("生日格式错误");
                }
            }
            return null;
        });
        routes.put("Student/GetMembershipStatus", r -> r.db.vipBean(r.me("PK_StudentGuid")));
        // books a trial lesson (type 2: the live class); grants no membership
        routes.put("Student/CreateAudition", r -> {
            JsonObject st = r.meOrNull("FK_StudentGuid");
            if (st == null) throw new Fail("请先登录");
            if (r.i("Type", 1) == 2) st.addProperty("IsHaveLiveAudition", 1);
            JsonObject audition = obj("PK_AuditionGuid", Store.guid(), "FK_StudentGuid", s(st, "PK_StudentGuid"), "Type", r.i("Type", 1), "CreateTime", Store.now());
            r.db.arr("auditions").add(audition);
            return s(audition, "PK_AuditionGuid");
        });
        routes.put("Student/GetInvitedRecord", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            List<JsonObject> invites = r.db.rows("invites", i -> s(i, "FK_InviterGuid").equals(s(st, "PK_StudentGuid")));
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject i : invites) records.add(obj("StudentName", s(i, "StudentName"), "PhoneNo", s(i, "PhoneNo"), "InviteTime", s(i, "InviteTime")));
            return obj("InvitedRecord", Store.page(records, r.pageIndex(), r.pageSize()), "Total", records.size());
        });
        routes.put("Student/ModifyIdentification", r -> {
            r.me("PK_StudentGuid").addProperty("Shared", 1);
            return null;
        });
        routes.put("Student/GetUnPickGiftCount", r -> {
            JsonObject st = r.viewer("PK_StudentGuid");
            return st == null ? 0 : Store.i(st, "UnPickGiftCount");
        });
        routes.put("Student/GetTotalWordCount", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            int words = 0;
            for (JsonObject c : r.db.rows("courses")) {
                if (r.db.match("watchRecords", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseGuid", s(c, "PK_RecordCourseGuid")),
                        "FK_StudentGuid", "FK_RecordCourseGuid") != null) words += Store.i(c, "WordCount");
            }
            return words;
        });
        // minutes of the videos watched in the last 7 days
        routes.put("Student/GetWeekStudyTime", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            int seconds = 0;
            for (JsonObject w : r.db.rows("watchRecords", w -> s(w, "FK_StudentGuid").equals(s(st, "PK_StudentGuid"))
                    && !Store.day(s(w, "CreateTime")).isBefore(Store.today().minusDays(6)))) {
                seconds += Store.i(r.db.video(s(w, "FK_RecordCourseVideoInformationGuid"))[1], "Duration");
            }
            return seconds / 60;
        });
        routes.put("Student/GetStarCount", r -> {
            JsonObject st = r.viewer("PK_StudentGuid");
            return st == null ? 0 : r.db.stars(st);
        });

        // ---- products, orders, payments (billing answers unpaid) ----
        routes.put("Product/GetEntity", r -> {
            JsonObject p = r.db.get("products", "PK_ProductGuid", r.s("PK_ProductGuid"), "商品不存在");
            return obj("PK_ProductGuid", s(p, "PK_ProductGuid"), "ProductName", s(p, "ProductName"), "Price", Store.f(p, "Price"));
        });
        routes.put("Order/Create", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            JsonArray items = new JsonArray();
            float price = 0;
            if (!r.body.has("ProductList") || r.body.getAsJsonArray("ProductList").size() == 0) throw new Fail("请选择商品");
            for (JsonElement e : r.body.getAsJsonArray("ProductList")) {
                JsonObject p = r.db.get("products", "PK_ProductGuid", s(e.getAsJsonObject(), "PK_ProductGuid"), "商品不存在");
                int count = Math.max(1, Store.i(e.getAsJsonObject(), "Count"));
                items.add(obj("PK_ProductGuid", s(p, "PK_ProductGuid"), "ProductName", s(p, "ProductName"), "UnitPrice", Store.f(p, "Price"), "Count", count));
                price += Store.f(p, "Price") * count;
            }
            String guid = Store.guid();
            r.db.arr("orders").add(obj("PK_OrderGuid", guid, "OrderNo", "BK" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                            + String.format("%04d", r.db.arr("orders").size() + 1), "FK_StudentGuid", s(st, "PK_StudentGuid"), "ProductList", items,
                    "Price", price, "OrderStatusID", 1, "PaymentStatusID", 0, "TradeTime", Store.now(), "PayTime", "", "Origin", r.s("Origin"),
                    "ChannelName", r.s("ChannelName")));
            return guid;
        });
        routes.put("Order/GetEntity", r -> orderBean(ownOrder(r)));
        routes.put("Order/GetOrderList", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject o : r.db.rows("orders", o -> s(o, "FK_StudentGuid").equals(s(st, "PK_StudentGuid")))) orders.add(0, orderBean(o));
            return Store.array(orders);
        });
        // the payment providers are not reached: the prepay id / order string is made up and the
        // order stays unpaid
        routes.put("Wechat/PaymentAppPay", r -> "wx" + s(payable(r), "OrderNo"));
        routes.put("AliPay/PaymentAppPay", r -> {
            JsonObject o = payable(r);
            return "out_trade_no=" + s(o, "OrderNo") + "&total_amount=" + String.format("%.2f", Store.f(o, "Price")) + "&subject=" + r.s("ProductName");
        });
        routes.put("RecordCourse/GetRecordCourseProduct", r -> {
            JsonObject p = r.db.find("productConfigs", "PK_ProductConfigureGuid", r.s("PK_ProductConfigureGuid"));
            return p != null ? p : r.db.find("productConfigs", "PK_ProductConfigureGuid", "800902B3-975E-4917-BF1C-EE9CE934E583");
        });
        routes.put("Channel/GetSharePicture", r -> {
            r.me("PK_StudentGuid");
            return obj("Images", Store.strings(Arrays.asList(r.db.base64("certificate.png"), r.db.base64("banner.png"))));
        });

        // ---- dictionaries, resources, ads, versions, regions, pictures ----
        routes.put("Dictionary/GetList", r -> {
            JsonObject dict = r.db.db.getAsJsonObject("dictionary");
            return dict.has(r.s("Code")) ? dict.get(r.s("Code")) : new JsonArray();
        });
        routes.put("Dictionary/GetGradeList", r -> r.db.arr("fullGrades"));
        routes.put("Bonus/GetList", r -> r.db.arr("bonus"));
        routes.put("Resource/GetList", r -> r.db.arr("resources"));
        routes.put("Advertisment/GetActivityList", r -> {
            JsonObject ads = r.db.db.getAsJsonObject("ads");
            return ads.has(r.s("PK_AdvertismentGuid")) ? ads.get(r.s("PK_AdvertismentGuid")) : new JsonArray();
        });
        routes.put("Activity/AddClickNum", r -> {
            for (Map.Entry<String, JsonElement> position : r.db.db.getAsJsonObject("ads").entrySet()) {
                for (JsonElement ad : position.getValue().getAsJsonArray()) {
                    JsonObject a = ad.getAsJsonObject();
                    if (s(a, "PK_ActivityGuid").equalsIgnoreCase(r.s("PK_ActivityGuid"))) a.addProperty("Clicks", Store.i(a, "Clicks") + 1);
                }
            }
            return null;
        });
        // newest first: the app compares the first entry with its own version
        routes.put("AppInfo/GetVersionList", r -> {
            List<JsonObject> versions = r.db.rows("versions", v -> s(v, "PlatformName").equalsIgnoreCase(r.s("PlatformName")));
            versions.sort(Comparator.comparing((JsonObject v) -> Arrays.stream(s(v, "Version").split("\\.")).mapToInt(Integer::parseInt).toArray(),
                    Arrays::compare).reversed());
            return Store.array(versions);
        });
        routes.put("Region/GetEntityByName", r -> {
            String name = r.need("RegionName");
            JsonObject region = r.db.find("regions", "RegionName", name);
            if (region == null) {
                // a place the list lacks is added as it is asked for
                region = obj("PK_RegionGuid", Store.guid(), "FK_ParentRegionGuid", "", "RegionName", name, "RegionTypeID", r.i("RegionTypeID", 2));
                r.db.arr("regions").add(region);
            }
            return region;
        });
        routes.put("PushTask/ModifyTouchAmount", r -> {
            r.db.arr("pushTouches").add(obj("PK_AutomaticPushDetailGuid", r.need("PK_AutomaticPushDetailGuid"), "CreateTime", Store.now()));
            return null;
        });
        routes.put("RedRead/GetStudentCertificatePicture", r -> {
            r.db.course(r.s("FK_RecordCourseGuid"));
            return obj("Images", r.db.base64("certificate.png"));
        });
    }

    private static String phone(Req r) {
        String phone = r.s("PhoneNo");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return phone;
    }

    private static JsonObject ownOrder(Req r) {
        JsonObject order = r.db.get("orders", "PK_OrderGuid", r.s("PK_OrderGuid"), "订单不存在");
        if (!s(order, "FK_StudentGuid").equals(s(r.sessionStudent(), "PK_StudentGuid"))) throw new Fail("订单不存在");
        return order;
    }

    private static JsonObject payable(Req r) {
        JsonObject order = ownOrder(r);
        if (Store.i(order, "PaymentStatusID") == 1) throw new Fail("订单已支付");
        return order;
    }

    private static JsonObject orderBean(JsonObject o) {
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("ProductList")) {
            JsonObject p = e.getAsJsonObject();
            items.add(obj("ProductName", s(p, "ProductName"), "UnitPrice", Store.f(p, "UnitPrice"), "Count", Store.i(p, "Count")));
        }
        return obj("K_OrderGuid", s(o, "PK_OrderGuid"), "OrderNo", s(o, "OrderNo"), "ProductList", items, "Price", Store.f(o, "Price"),
                "OrderStatusID", Store.i(o, "OrderStatusID"), "PaymentStatusID", Store.i(o, "PaymentStatusID"), "TradeTime", s(o, "TradeTime"));
    }
}
