package backend;

import backend.BackendServer.Endpoint;
import backend.BackendServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Store.obj;
import static backend.Store.s;

/** DiscoverApi: discover posts with comments, praises and collections; reading plans. */
class DiscoverEndpoints {

    static void register(Map<String, Endpoint> routes) {
        // ---- discover posts ----
        routes.put("Discover/GetPageList", r -> {
            JsonObject st = r.viewer("FK_StudentGuid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : r.db.rows("discover", p -> s(p, "DiscoverType").equals(r.s("DiscoverType")))) list.add(0, post(r, p, st, "", false));
            return Store.page(list, r.pageIndex(), r.pageSize());
        });
        routes.put("Discover/GetEntity", r -> post(r, post(r, r.s("PK_DiscoverGuid")), r.viewer("FK_StudentGuid"), "", true));
        routes.put("Discover/GetCollectionPage", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject fav : r.db.rows("discoverFavorites", f -> s(f, "FK_StudentGuid").equals(s(st, "PK_StudentGuid")))) {
                list.add(0, post(r, post(r, s(fav, "FK_DiscoverGuid")), st, s(fav, "CreateTime"), false));
            }
            return Store.page(list, r.pageIndex(), r.pageSize());
        });
        routes.put("Discover/GetCollectionDiscoverStatus", r -> null);
        routes.put("Discover/GetCollectionOrPraiseStatus", r -> {
            JsonObject p = post(r, r.s("FK_DiscoverGuid"));
            JsonObject st = r.viewer("FK_StudentGuid");
            int praises = count(r, "discoverPraises", p);
            return obj("IsCollect", mine(r, "discoverFavorites", p, st) ? 1 : 0, "IsPraise", mine(r, "discoverPraises", p, st) ? 1 : 0,
                    "PraiseCount", praises, "CalcPraiseCount", String.valueOf(praises));
        });
        routes.put("Discover/SetDiscoverCollection", r -> toggle(r, "discoverFavorites"));
        routes.put("Discover/SetPraise", r -> toggle(r, "discoverPraises"));
        routes.put("Discover/AddReaderQuantity", r -> {
            JsonObject p = post(r, r.s("PK_DiscoverGuid"));
            p.addProperty("ReadCount", Store.i(p, "ReadCount") + 1);
            p.addProperty("DiscoverHeat", Store.i(p, "DiscoverHeat") + 1);
            return null;
        });
        routes.put("Discover/DiscoverShareUrl", r -> {
            post(r, r.s("FK_DiscoverGuid"));
            return obj("ShareImgUrl", r.db.base64("certificate.png"), "Height", 420, "Width", 300);
        });
        routes.put("Discover/GetDiscoverCommentPageList", r -> {
            JsonObject p = post(r, r.s("FK_DiscoverGuid"));
            JsonObject st = r.viewer("FK_StudentGuid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.db.rows("discoverComments", c -> s(c, "FK_DiscoverGuid").equals(s(p, "PK_DiscoverGuid")))) {
                JsonObject author = r.db.student(s(c, "FK_StudentGuid"));
                String guid = s(c, "PK_DiscoverCommentsGuid");
                list.add(0, obj("PK_DiscoverCommentsGuid", guid, "FK_StudentGuid", s(c, "FK_StudentGuid"), "StudentName", s(author, "StudentName"),
                        "FK_DiscoverGuid", s(c, "FK_DiscoverGuid"), "RealContent", s(c, "RealContent"), "CreateTime", s(c, "CreateTime"),
                        "CreateBy", s(author, "StudentName"), "PraiseCount", r.db.rows("discoverCommentPraises", x -> s(x, "FK_DiscoverCommentsGuid").equals(guid)).size(),
                        "MediaTypeID", s(c, "MediaTypeID"), "MediaParam", c.get("MediaParam"),
                        "IsPraise", st != null && r.db.match("discoverCommentPraises", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_DiscoverCommentsGuid", guid),
                                "FK_StudentGuid", "FK_DiscoverCommentsGuid") != null ? 1 : 0,
                        "IsMembership", r.db.isVip(author) ? 1 : 0, "Avatar", s(author, "Avatar")));
            }
            return Store.page(list, r.pageIndex(), r.pageSize());
        });
        routes.put("Discover/CreateComment", r -> {
            JsonObject st = r.me("FK_StudentGuid");
            JsonObject p = post(r, r.s("FK_DiscoverGuid"));
            JsonArray media = r.body.has("MediaSources") ? r.body.getAsJsonArray("MediaSources") : new JsonArray();
            if (r.s("Content").trim().isEmpty() && media.size() == 0) throw new Fail("请输入内容");
            JsonObject c = obj("PK_DiscoverCommentsGuid", Store.guid(), "FK_DiscoverGuid", s(p, "PK_DiscoverGuid"), "FK_StudentGuid", s(st, "PK_StudentGuid"),
                    "RealContent", r.s("Content"), "CreateTime", Store.now(), "MediaTypeID", r.s("MediaTypeID"), "MediaParam", media);
            r.db.arr("discoverComments").add(c);
            return s(c, "PK_DiscoverCommentsGuid");
        });
        routes.put("Discover/SetCommentPraise", r -> {
            JsonObject st = r.me("FK_StudentGuid");
            r.db.get("discoverComments", "PK_DiscoverCommentsGuid", r.s("FK_DiscoverCommentsGuid"), "评论不存在");
            r.db.toggle("discoverCommentPraises", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_DiscoverCommentsGuid", r.s("FK_DiscoverCommentsGuid")),
                    "FK_StudentGuid", "FK_DiscoverCommentsGuid");
            return null;
        });

        // ---- reading plans ----
        routes.put("ReadPlan/GetReadPlanPageList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : r.db.rows("plans", p -> r.s("FK_GradeDictionaryValue").isEmpty() || s(p, "FK_GradeDictionaryValue").isEmpty()
                    || s(p, "FK_GradeDictionaryValue").equals(r.s("FK_GradeDictionaryValue")))) {
                list.add(planBean(r, p, null));
            }
            return Store.page(list, r.pageIndex(), r.pageSize());
        });
        routes.put("ReadPlan/GetOwnPlanPageList", r -> {
            JsonObject st = r.meOrNull("FK_StudentGuid");
            List<JsonObject> list = new ArrayList<>();
            if (st != null) {
                for (JsonObject e : r.db.rows("planEnrollments", e -> s(e, "FK_StudentGuid").equals(s(st, "PK_StudentGuid")))) {
                    list.add(0, planBean(r, plan(r, s(e, "FK_ReadPlanGuid")), st));
                }
            }
            return Store.page(list, r.pageIndex(), r.pageSize());
        });
        routes.put("ReadPlan/GetReadPlanDetail", r -> {
            JsonObject p = plan(r, r.s("FK_ReadPlanGuid"));
            JsonObject st = r.viewer("FK_StudentGuid");
            JsonArray desc = new JsonArray();
            for (JsonElement w : p.getAsJsonArray("Weeks")) {
                JsonArray days = new JsonArray();
                JsonArray tasks = w.getAsJsonObject().getAsJsonArray("Tasks");
                for (JsonElement t : tasks) days.add(obj("PlanDate", s(t.getAsJsonObject(), "PlanDate"), "Instruction", s(t.getAsJsonObject(), "Instruction")));
                desc.add(obj("PeriodName", s(w.getAsJsonObject(), "PeriodName"), "ProcessDate", s(tasks.get(0).getAsJsonObject(), "PlanDate").substring(5)
                        + "~" + s(tasks.get(tasks.size() - 1).getAsJsonObject(), "PlanDate").substring(5), "DescDteail", days));
            }
            int join = st != null && enrolled(r, p, st) ? 3 : ended(p) ? 2 : 1;
            return obj("DescriptionRichText", s(p, "DescriptionRichText"), "JoinStatus", join, "ReadPlanName", s(p, "ReadPlanName"),
                    "PayTypeID", Store.i(p, "PayTypeID"), "BannerImageUrl", s(p, "BannerImageUrl"), "AttendCount", attendCount(r, p),
                    "IsOpenQrCode", Store.i(p, "IsOpenQrCode"), "GroupQRCodeImageUrl", s(p, "GroupQRCodeImageUrl"), "PlanDesc", desc);
        });
        routes.put("ReadPlan/CreateStudentReadPlan", r -> {
            JsonObject st = r.me("FK_StudentGuid");
            JsonObject p = plan(r, r.s("FK_ReadPlanGuid"));
            if (enrolled(r, p, st)) return null;
            if (ended(p)) throw new Fail("该计划已结束");
            if (Store.i(p, "PayTypeID") == 2 && !r.db.isVip(st)) throw new Fail("该计划仅限会员参加");
            r.db.arr("planEnrollments").add(obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_ReadPlanGuid", s(p, "PK_ReadPlanGuid"), "JoinTime", Store.now()));
            return null;
        });
        routes.put("ReadPlan/GetOwnPlanDetail", r -> {
            JsonObject st = r.me("FK_StudentGuid");
            JsonObject p = plan(r, r.s("PK_ReadPlanGuid"));
            if (!enrolled(r, p, st)) throw new Fail("尚未参加该计划");
            JsonObject d = p.deepCopy();
            for (JsonElement w : d.getAsJsonArray("Weeks"))
                for (JsonElement t : w.getAsJsonObject().getAsJsonArray("Tasks"))
                    for (JsonElement i : t.getAsJsonObject().getAsJsonArray("Items")) i.getAsJsonObject().addProperty("Status", done(r, i.getAsJsonObject(), st) ? 1 : 0);
            JsonObject bean = obj("Process", String.valueOf(daysDone(r, p, st)));
            for (String key : new String[]{"PK_ReadPlanGuid", "ReadPlanName", "BannerImageUrl", "IsOpenQrCode", "GroupQRCodeImageUrl", "FinishCertificateImageUrl",
                    "FinishCertificateOpenDate", "AttendCertificateImageUrl", "AttendCertificateOpenDate", "Weeks"}) {
                bean.add(key, d.get(key));
            }
            return bean;
        });
        routes.put("ReadPlan/GetCertificatePicture", r -> {
            r.me("FK_StudentGuid");
            return obj("Images", r.db.base64("certificate.png"));
        });
        routes.put("ReadPlan/GetPlanPush", r -> {
            JsonObject st = r.me("FK_StudentGuid");
            JsonObject push = r.db.find("planPush", "FK_StudentGuid", s(st, "PK_StudentGuid"));
            return push != null ? push : obj("PK_StudentReadPlanPushSetGuid", "", "FK_StudentGuid", s(st, "PK_StudentGuid"), "IsOpen", 0);
        });
        routes.put("ReadPlan/SetPlanPush", r -> {
            JsonObject st = r.me("FK_StudentGuid");
            JsonObject push = r.db.find("planPush", "FK_StudentGuid", s(st, "PK_StudentGuid"));
            if (push == null) {
                push = obj("PK_StudentReadPlanPushSetGuid", Store.guid(), "FK_StudentGuid", s(st, "PK_StudentGuid"), "IsOpen", 0);
                r.db.arr("planPush").add(push);
            }
            push.addProperty("IsOpen", r.i("IsOpen", 0) == 1 ? 1 : 0);
            return s(push, "PK_StudentReadPlanPushSetGuid");
        });
    }

    private static JsonObject post(Req r, String guid) {
        return r.db.get("discover", "PK_DiscoverGuid", guid, "内容不存在");
    }

    /** DiscoverBean (inner: DiscoverBeanInner, whose DiscoverHeat is a string). */
    private static JsonObject post(Req r, JsonObject p, JsonObject viewer, String collectionTime, boolean inner) {
        int praises = count(r, "discoverPraises", p);
        int heat = Store.i(p, "DiscoverHeat") + praises;
        return obj("PK_DiscoverGuid", s(p, "PK_DiscoverGuid"), "Title", s(p, "Title"), "Subtitle", s(p, "Subtitle"), "CoverImageUrl", s(p, "CoverImageUrl"),
                "ArticleDetails", s(p, "ArticleDetails"), "DiscoverCommentCount", count(r, "discoverComments", p), "PraiseCount", praises,
                "DiscoverHeat", inner ? (Object) String.valueOf(heat) : heat, "CalcuDiscoverHeat", heat >= 10000 ? String.format("%.1fw", heat / 10000f) : String.valueOf(heat),
                "IsPraised", mine(r, "discoverPraises", p, viewer) ? 1 : 0, "DiscoverType", Store.i(p, "DiscoverType"), "CollectionTime", collectionTime);
    }

    private static int count(Req r, String name, JsonObject p) {
        return r.db.rows(name, x -> s(x, "FK_DiscoverGuid").equals(s(p, "PK_DiscoverGuid"))).size();
    }

    private static boolean mine(Req r, String name, JsonObject p, JsonObject st) {
        return st != null && r.db.match(name, obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_DiscoverGuid", s(p, "PK_DiscoverGuid")),
                "FK_StudentGuid", "FK_DiscoverGuid") != null;
    }

    private static Object toggle(Req r, String name) {
        JsonObject st = r.me("FK_StudentGuid");
        JsonObject p = post(r, r.s("FK_DiscoverGuid"));
        r.db.toggle(name, obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_DiscoverGuid", s(p, "PK_DiscoverGuid")), "FK_StudentGuid", "FK_DiscoverGuid");
        return null;
    }

    private static JsonObject plan(Req r, String guid) {
        return r.db.get("plans", "PK_ReadPlanGuid", guid, "计划不存在");
    }

    private static boolean ended(JsonObject p) {
        return Store.today().isAfter(Store.day(s(p, "EndDate")));
    }

    private static boolean enrolled(Req r, JsonObject p, JsonObject st) {
        return r.db.match("planEnrollments", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_ReadPlanGuid", s(p, "PK_ReadPlanGuid")),
                "FK_StudentGuid", "FK_ReadPlanGuid") != null;
    }

    private static int attendCount(Req r, JsonObject p) {
        return r.db.rows("planEnrollments", e -> s(e, "FK_ReadPlanGuid").equals(s(p, "PK_ReadPlanGuid"))).size();
    }

    /**
     * An item is done when the app has reported it: the video watched (type 1) or the question
     * answered by a check-in comment on that video (type 3). Exercises (type 2) are answered on a
     * web page this stand-in does not serve, so they never count here.
     */
    private static boolean done(Req r, JsonObject item, JsonObject st) {
        String student = s(st, "PK_StudentGuid"), video = s(item, "FK_VideoGuid");
        if (Store.i(item, "TypeID") == 1) {
            return !r.db.rows("watchRecords", w -> s(w, "FK_StudentGuid").equals(student) && s(w, "FK_RecordCourseVideoInformationGuid").equalsIgnoreCase(video)).isEmpty();
        }
        if (Store.i(item, "TypeID") == 3) {
            return !r.db.rows("courseComments", c -> Store.i(c, "IsClock") == 1 && s(c, "FK_StudentGuid").equals(student)
                    && s(c, "FK_RecordCourseVideoGuid").equalsIgnoreCase(video)).isEmpty();
        }
        return false;
    }

    /** Whether every item of the day that the app can report (types 1 and 3) is done. */
    private static boolean dayDone(Req r, JsonObject task, JsonObject st) {
        for (JsonElement i : task.getAsJsonArray("Items")) {
            if (Store.i(i.getAsJsonObject(), "TypeID") != 2 && !done(r, i.getAsJsonObject(), st)) return false;
        }
        return true;
    }

    private static int daysDone(Req r, JsonObject p, JsonObject st) {
        int n = 0;
        for (JsonElement w : p.getAsJsonArray("Weeks"))
            for (JsonElement t : w.getAsJsonObject().getAsJsonArray("Tasks")) if (dayDone(r, t.getAsJsonObject(), st)) n++;
        return n;
    }

    /** PlanBean; with the student, the progress: days done, running, today's day done. */
    private static JsonObject planBean(Req r, JsonObject p, JsonObject st) {
        boolean today = false;
        if (st != null) {
            for (JsonElement w : p.getAsJsonArray("Weeks"))
                for (JsonElement t : w.getAsJsonObject().getAsJsonArray("Tasks")) {
                    if (Store.today().equals(Store.day(s(t.getAsJsonObject(), "PlanDate")))) today = dayDone(r, t.getAsJsonObject(), st);
                }
        }
        return obj("PK_ReadPlanGuid", s(p, "PK_ReadPlanGuid"), "ReadPlanName", s(p, "ReadPlanName"), "PayTypeID", Store.i(p, "PayTypeID"),
                "BannerImageUrl", s(p, "BannerImageUrl"), "AttendCount", attendCount(r, p), "StartDate", s(p, "StartDate"), "EndDate", s(p, "EndDate"),
                "Progress", st == null ? "0" : String.valueOf(daysDone(r, p, st)), "ProgressResult", ended(p) ? "0" : "1",
                "TodayProgressResult", today ? "1" : "0");
    }
}
