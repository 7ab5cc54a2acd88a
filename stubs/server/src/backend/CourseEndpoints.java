package backend;

import backend.BackendServer.Endpoint;
import backend.BackendServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.obj;
import static backend.Store.s;

/** CourseApi and LessonApi: books, videos, comments, collections, reading scores, dubs, media ids. */
class CourseEndpoints {

    static void register(Map<String, Endpoint> routes) {
        // ---- course lists ----
        // the grade pages and the search list books not on sale yet too (the app shows them locked)
        routes.put("RecordCourse/GetPreSearchList", r -> Store.array(search(r.db.rows("courses"), r, r.s("RecordCourseName"), r.s("FK_GradeDictionaryValue"))));
        routes.put("RecordCourse/GetPageList", r -> Store.page(search(r.db.rows("courses"), r, r.s("RecordCourseName"), r.s("FK_GradeDictionaryValue")), r.pageIndex(), r.pageSize()));
        routes.put("RecordCourse/GetRecentOnSaleList", r -> Store.page(search(r.db.onSale(), r, "", r.s("FK_GradeDictionaryValue")), 1, 6));
        routes.put("RecordCourse/GetRecommendPageList", r -> {
            List<JsonObject> list = search(r.db.onSale(), r, "", r.s("FK_GradeDictionaryValue"));
            list.sort(Comparator.comparing((JsonObject c) -> -Store.i(c, "HeatCount")));
            return Store.page(list, r.pageIndex(), r.pageSize());
        });
        routes.put("RecordCourse/GetFutureOnSaleList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.db.rows("courses", c -> Store.i(c, "StatusID") == 0)) list.add(r.db.courseBean(c, false));
            list.sort(Comparator.comparing((JsonObject c) -> s(c, "OnSaleDate")));
            return Store.array(list);
        });
        routes.put("RecordCourse/GetEntity", r -> r.db.courseBean(r.db.course(r.s("PK_RecordCourseGuid")), false));
        routes.put("RecordCourse/GetHistoryPageListNew", r -> Store.page(history(r, r.me("PK_StudentGuid")), r.pageIndex(), r.pageSize()));
        routes.put("RecordCourse/GetHistoryPageList", r -> Store.page(history(r, r.me("PK_StudentGuid")), r.pageIndex(), r.pageSize()));
        routes.put("RecordCourse/GetCollectionPageListNew", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            Map<String, JsonObject> watched = lastWatched(r, st);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject fav : r.db.rows("courseFavorites", f -> s(f, "FK_StudentGuid").equals(s(st, "PK_StudentGuid")))) {
                JsonObject c = r.db.courseBean(r.db.course(s(fav, "FK_RecordCourseGuid")), false);
                c.addProperty("CollectionTime", s(fav, "CreateTime"));
                JsonObject w = watched.get(s(c, "PK_RecordCourseGuid"));
                if (w != null) c.addProperty("LastReadVideoName", s(r.db.video(s(w, "FK_RecordCourseVideoInformationGuid"))[1], "RecordCourseVideoName"));
                list.add(0, c);
            }
            return Store.page(list, r.pageIndex(), r.pageSize());
        });

        // ---- one course: the detail page's load chain ----
        routes.put("RecordCourse/GetPermission", r -> {
            JsonObject course = r.db.course(r.s("PK_RecordCourseGuid"));
            JsonObject st = r.viewer("PK_StudentGuid");
            boolean vip = r.db.isVip(st);
            int in = st == null ? 0 : 1;
            JsonArray videos = new JsonArray();
            for (JsonElement e : course.getAsJsonArray("Videos")) {
                JsonObject v = e.getAsJsonObject();
                boolean shared = st != null && r.db.match("shareUnlocks", obj("FK_StudentGuid", s(st, "PK_StudentGuid"),
                        "FK_RecordCourseVideoInformationGuid", s(v, "PK_RecordCourseVideoInformationGuid")), "FK_StudentGuid", "FK_RecordCourseVideoInformationGuid") != null;
                boolean watch = vip || shared || Store.i(v, "IsFreeAudition") == 1 || Store.i(v, "LimitedTimeFree") == 1;
                videos.add(obj("PK_RecordCourseVideoInformationGuid", s(v, "PK_RecordCourseVideoInformationGuid"), "CanWatch", watch ? 1 : 0, "CanAnswer", in, "CanCheck", in));
            }
            return obj("PK_RecordCourseGuid", s(course, "PK_RecordCourseGuid"), "StudentTypeID", vip ? 2 : 1, "CanComment", in, "CanCheck", in,
                    "CanReading", in, "CanDub", in, "RecordCourseVideoInformationList", videos, "videoMap", new JsonObject());
        });
        routes.put("RecordCourse/GetRecordCourseDetailNew", r -> r.db.courseBean(r.db.course(r.s("PK_RecordCourseGuid")), true));
        routes.put("RecordCourse/GetRecordCourseDetail", r -> studentDetail(r, r.db.course(r.s("PK_RecordCourseGuid")), r.viewer("FK_StudentGuid")));
        routes.put("RecordCourse/GetStudentRecordInfo", r -> studentDetail(r, r.db.course(r.s("PK_RecordCourseGuid")), r.viewer("FK_StudentGuid")));
        routes.put("RecordCourse/GetStatisticsInfo", r -> {
            JsonObject course = r.db.course(r.s("FK_RecordCourseGuid"));
            JsonObject st = r.viewer("FK_StudentGuid");
            String guid = s(course, "PK_RecordCourseGuid");
            return obj("PraiseCount", r.db.rows("videoPraises", p -> s(p, "FK_RecordCourseGuid").equals(guid)).size(), "HeatCount", Store.i(course, "HeatCount"),
                    "IsCollect", st != null && r.db.match("courseFavorites", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseGuid", guid),
                            "FK_StudentGuid", "FK_RecordCourseGuid") != null ? 1 : 0);
        });
        routes.put("RecordCourse/AddStudentRecordCourse", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            JsonObject[] cv = r.db.video(r.s("FK_RecordCourseVideoInformationGuid"));
            if (!s(cv[0], "PK_RecordCourseGuid").equalsIgnoreCase(r.s("PK_RecordCourseGuid"))) throw new Fail("视频不属于该课程");
            r.db.arr("watchRecords").add(obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseGuid", s(cv[0], "PK_RecordCourseGuid"),
                    "FK_RecordCourseVideoInformationGuid", s(cv[1], "PK_RecordCourseVideoInformationGuid"), "CreateTime", Store.now()));
            return null;
        });
        routes.put("RecordResourceVideo/AddVideoSentiment", r -> {
            JsonObject course = r.db.video(r.s("PK_RecordCourseVideoInformationGuid"))[0];
            course.addProperty("HeatCount", Store.i(course, "HeatCount") + 1);
            return null;
        });
        routes.put("RecordCourse/CollectRecordCourse", r -> favorite(r, true));
        routes.put("RecordCourse/CancelCollectRecordCourse", r -> favorite(r, false));
        routes.put("RecordResourceVideo/CreateVideoPraise", r -> videoPraise(r, true));
        routes.put("RecordResourceVideo/CancelVideoPraise", r -> videoPraise(r, false));
        routes.put("RecordCourse/GetStudentPraiseVideoStatus", r -> {
            JsonObject st = r.viewer("PK_StudentGuid");
            return st != null && r.db.match("videoPraises", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseVideoInformationGuid",
                    r.s("FK_RecordCourseVideoInformationGuid")), "FK_StudentGuid", "FK_RecordCourseVideoInformationGuid") != null ? 1 : 0;
        });
        // sharing unlocks the video for a non-member, SHARES_A_DAY times a day
        routes.put("RecordCourse/AddShareToWatch", r -> {
            JsonObject st = r.me("FK_StudentGuid");
            JsonObject[] cv = r.db.video(r.s("FK_RecordCourseVideoInformationGuid"));
            if (sharesLeft(r, st) <= 0) throw new Fail("今日分享次数已用完");
            r.db.arr("shareUnlocks").add(obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseGuid", s(cv[0], "PK_RecordCourseGuid"),
                    "FK_RecordCourseVideoInformationGuid", s(cv[1], "PK_RecordCourseVideoInformationGuid"), "CreateTime", Store.now()));
            return shareUrl(r, "course", s(cv[0], "PK_RecordCourseGuid"));
        });
        routes.put("RecordResourceVideo/AddVideoShareCount", r -> {
            JsonObject[] cv = r.db.video(r.s("PK_RecordCourseVideoInformationGuid"));
            cv[1].addProperty("SharedTimes", Store.i(cv[1], "SharedTimes") + 1);
            return shareUrl(r, "course", s(cv[0], "PK_RecordCourseGuid"));
        });

        // ---- comments and check-in answers ----
        routes.put("RecordCourse/GetJournalEntryList", r -> {
            JsonObject st = r.viewer("FK_StudentGuid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.db.rows("courseComments", c -> s(c, "FK_RecordCourseGuid").equalsIgnoreCase(r.s("FK_RecordCourseGuid")))) {
                JsonObject author = r.db.student(s(c, "FK_StudentGuid"));
                String guid = s(c, "PK_RecordCourseJournalEntryGuid");
                list.add(0, obj("PK_RecordCourseJournalEntryGuid", guid, "FK_StudentGuid", s(c, "FK_StudentGuid"), "StudentName", s(author, "StudentName"),
                        "Avatar", s(author, "Avatar"), "Content", s(c, "Content"), "CreateDate", s(c, "CreateDate"),
                        "PraiseCount", String.valueOf(r.db.rows("commentPraises", p -> s(p, "FK_RecordCourseJournalEntryGuid").equals(guid)).size()),
                        "IsHaveThumbUp", st != null && r.db.match("commentPraises", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseJournalEntryGuid", guid),
                                "FK_StudentGuid", "FK_RecordCourseJournalEntryGuid") != null ? 1 : 0,
                        "IsMember", r.db.isVip(author) ? 1 : 0, "MediaTypeID", s(c, "MediaTypeID"), "MediaParam", c.get("MediaParam"), "StudentIsClock", Store.i(c, "IsClock")));
            }
            return Store.page(list, r.pageIndex(), r.pageSize());
        });
        routes.put("RecordCourse/CreateJournalEntry", r -> comment(r, r.db.course(r.s("FK_RecordCourseGuid")), false));
        routes.put("RecordCourse/CreateClockJournalEntry", r -> {
            JsonObject course = r.db.course(r.s("FK_RecordCourseGuid"));
            if (Store.i(course, "IsOpenClock") != 1) throw new Fail("该课程未开放打卡");
            return comment(r, course, true);
        });
        routes.put("RecordCourse/CreateJournalEntryPraise", r -> commentPraise(r, true));
        routes.put("RecordCourse/DeleteJournalEntryPraise", r -> commentPraise(r, false));

        // ---- albums ----
        routes.put("RecordCourseBooks/GetList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : r.db.rows("albums")) list.add(r.db.albumBean(a, null));
            return Store.array(list);
        });
        routes.put("RecordCourseBooks/GetEntityNew", r -> r.db.albumBean(album(r), null));
        routes.put("RecordCourseBooks/GetEntity", r -> r.db.albumBean(album(r), r.viewer("FK_StudentGuid")));
        routes.put("RecordCourseBooks/StudentIsCollectionBooks", r -> r.db.albumBean(album(r), r.viewer("FK_StudentGuid")));
        routes.put("RecordCourseBooks/SetCollectBooksStatus", r -> {
            JsonObject st = r.me("FK_StudentGuid");
            JsonObject a = r.db.get("albums", "PK_RecordCourseBooksGuid", r.s("FK_RecordCourseBooksGuid"), "专辑不存在");
            r.db.toggle("albumFavorites", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseBooksGuid", s(a, "PK_RecordCourseBooksGuid")),
                    "FK_StudentGuid", "FK_RecordCourseBooksGuid");
            return null;
        });
        routes.put("RecordCourseBooks/GetCollectionPage", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject fav : r.db.rows("albumFavorites", f -> s(f, "FK_StudentGuid").equals(s(st, "PK_StudentGuid")))) {
                list.add(0, r.db.albumBean(r.db.find("albums", "PK_RecordCourseBooksGuid", s(fav, "FK_RecordCourseBooksGuid")), st));
            }
            return Store.page(list, r.pageIndex(), r.pageSize());
        });

        // ---- reading aloud ----
        routes.put("RecordCourse/AddRecordCourseRecitationLog", r -> {
            JsonObject st = r.me("FK_StudentGuid");
            JsonObject course = r.db.course(r.s("FK_RecordCourseGuid"));
            if (!r.s("FK_RecordCourseReadingStoryGuid").isEmpty() && story(course, r.s("FK_RecordCourseReadingStoryGuid")) == null) throw new Fail("朗读关卡不存在");
            JsonObject log = obj("PK_RecitationGuid", Store.guid(), "FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseGuid", s(course, "PK_RecordCourseGuid"),
                    "FK_RecordCourseReadingStoryGuid", r.s("FK_RecordCourseReadingStoryGuid"), "Score", r.f("Score"), "Accuracy", r.f("Accuracy"),
                    "Fluency", r.f("Fluency"), "Completion", r.f("Completion"), "Tone", r.f("Tone"), "ReadingAloudUrl", r.s("ReadingAloudUrl"),
                    "Duration", r.s("Duration"), "CreateTime", Store.now());
            r.db.arr("recitations").add(log);
            return s(log, "PK_RecitationGuid");
        });
        routes.put("RecordCourse/GetRecordCourseRecitationLog", r -> {
            JsonObject last = null;
            for (JsonObject l : r.db.rows("recitations")) {
                if (s(l, "FK_StudentGuid").equalsIgnoreCase(r.s("FK_StudentGuid")) && s(l, "FK_RecordCourseGuid").equalsIgnoreCase(r.s("FK_RecordCourseGuid"))
                        && (r.s("FK_RecordCourseReadingStoryGuid").isEmpty() || s(l, "FK_RecordCourseReadingStoryGuid").equalsIgnoreCase(r.s("FK_RecordCourseReadingStoryGuid")))) last = l;
            }
            return obj("Fluency", Store.f(last, "Fluency"), "Completion", Store.f(last, "Completion"), "Accuracy", Store.f(last, "Accuracy"),
                    "Tone", Store.f(last, "Tone"), "Score", Store.f(last, "Score"), "ReadingAloudUrl", s(last, "ReadingAloudUrl"));
        });
        // the stories of a course with one student's best readings; a story opens when the one
        // before it is passed
        routes.put("RecordCourse/GetRecordCourseRecitationList", r -> {
            JsonObject course = r.db.course(r.s("FK_RecordCourseGuid"));
            String guid = s(course, "PK_RecordCourseGuid");
            Map<String, JsonObject> best = r.db.bestReadings(r.s("FK_StudentGuid"), guid, null);
            JsonArray stories = new JsonArray();
            float total = 0;
            boolean open = true;
            for (JsonElement e : course.getAsJsonArray("Stories")) {
                JsonObject story = e.getAsJsonObject();
                JsonObject b = best.get(guid + "/" + s(story, "FK_RecordCourseReadingStoryGuid"));
                JsonObject row = story.deepCopy();
                row.addProperty("Score", Store.f(b, "Score"));
                row.addProperty("ReadingAloudUrl", s(b, "ReadingAloudUrl"));
                row.addProperty("Duration", s(b, "Duration"));
                row.addProperty("IsCanChallenge", open ? 1 : 0);
                stories.add(row);
                total += Store.f(b, "Score");
                open = b != null && Store.f(b, "Score") >= Float.parseFloat(s(story, "CustomsClearanceScore"));
            }
            int tries = r.db.rows("recitations", l -> s(l, "FK_StudentGuid").equalsIgnoreCase(r.s("FK_StudentGuid"))
                    && s(l, "FK_RecordCourseGuid").equals(guid)).size();
            return obj("RankingListDatas", stories, "RecitationScore", total, "ChallengeNumbers", String.valueOf(tries));
        });
        routes.put("RecordCourse/RecordCourseRecitationRank", r -> r.db.readingRank(s(r.db.course(r.s("FK_RecordCourseGuid")), "PK_RecordCourseGuid"),
                r.s("FK_StudentGuid"), r.s("TimeFrame"), r.s("ProvinceName"), r.s("CityName"), r.pageIndex(), r.pageSize()));
        routes.put("RecordCourse/RecordCourseRecitationShare", r -> null);

        // ---- dubs ----
        routes.put("Dub/GetPageList", r -> {
            JsonObject st = r.viewer("FK_StudentGuid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.db.rows("courses", c -> r.s("FK_RecordCourseGuid").isEmpty() || s(c, "PK_RecordCourseGuid").equalsIgnoreCase(r.s("FK_RecordCourseGuid")))) {
                for (JsonElement e : c.getAsJsonArray("DubList")) {
                    JsonObject d = e.getAsJsonObject();
                    boolean dubbed = st != null && r.db.match("studentDubs", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_DubGuid", s(d, "PK_DubGuid")),
                            "FK_StudentGuid", "FK_DubGuid") != null;
                    list.add(dubBean(d, s(d, "PK_DubGuid"), s(d, "VideoUrl"), s(d, "CreateTime"), dubbed ? 1 : 0));
                }
            }
            return Store.page(list, r.pageIndex(), r.pageSize());
        });
        routes.put("Dub/GetStudentDubPageList", r -> {
            JsonObject st = r.meOrNull("FK_StudentGuid");
            List<JsonObject> list = new ArrayList<>();
            if (st != null) {
                for (JsonObject sd : r.db.rows("studentDubs", d -> s(d, "FK_StudentGuid").equals(s(st, "PK_StudentGuid")))) {
                    list.add(0, dubBean(r.db.dub(s(sd, "FK_DubGuid"))[1], s(sd, "PK_DubGuid"), s(sd, "VideoUrl"), s(sd, "CreateTime"), 1));
                }
            }
            return Store.page(list, r.pageIndex(), r.pageSize());
        });
        routes.put("Dub/GetDetail", r -> {
            JsonObject[] cd = r.db.dub(r.s("FK_DbuGuid"));
            if (cd == null) throw new Fail("配音不存在");
            return cd[1];
        });
        routes.put("Dub/AddStudentDubInfo", r -> {
            JsonObject st = r.me("FK_StudentGuid");
            if (r.db.dub(r.s("FK_DubGuid")) == null) throw new Fail("配音不存在");
            vod(r, r.need("VideoID"));
            JsonObject sd = obj("PK_DubGuid", Store.guid(), "FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_DubGuid", r.s("FK_DubGuid"),
                    "VideoUrl", r.s("VideoID"), "CreateTime", Store.now());
            r.db.arr("studentDubs").add(sd);
            return s(sd, "PK_DubGuid");
        });
        routes.put("Dub/SubmitStudentDubInfo", r -> r.need("VideoID"));
        // a student's dub or a course dub
        routes.put("Dub/ShareUrl", r -> {
            String guid = r.need("FK_StudentDubGuid");
            if (r.db.find("studentDubs", "PK_DubGuid", guid) == null && r.db.dub(guid) == null) throw new Fail("配音不存在");
            return shareUrl(r, "dub", guid);
        });

        // ---- media ids (the VOD service): ids of the course videos, dubs and uploads ----
        routes.put("Vod/GetVideoPlayAuthRequest", r -> obj("RequestId", Store.guid(), "Title", vod(r, r.need("VideoID")), "PlayAuth", "play-auth-" + r.s("VideoID")));
        routes.put("Vod/GetVideoPlayUrl", r -> {
            vod(r, r.need("VideoID"));
            // Once vod() accepts the id, the URL depends only on Format: "mp3" gives audio.mp3,
            // and anything else gives video.mp4. The same file comes back for every video, where
            // the VOD service gives each video its own play URL.
            return obj("PlayUrl", r.db.file(r.s("Format").equals("mp3") ? "audio.mp3" : "video.mp4"));
        });
        routes.put("Vod/CreateUploadVideo", r -> {
            String id = "vod-up-" + (r.db.arr("vodUploads").size() + 1);
            r.db.arr("vodUploads").add(obj("VideoId", id, "CreateTime", Store.now()));
            // The upload auth and address are plain strings built from the id, and the address
            // sits under this server's own base. Nothing is uploaded to the VOD service, which
            // hands out its own upload credentials and address.
            return obj("UploadAuth", "upload-auth-" + id, "UploadAddress", r.db.base + "vod/" + id, "VideoId", id, "RequestId", Store.guid());
        });
        routes.put("Vod/GetStatusID", r -> {
            vod(r, r.need("VideoId"));
            return 1;
        });
        routes.put("RecordCourseLesson/AddStudyLog", r -> null);
    }

    /** The courses whose name holds the text, of the grade ("" = all), newest first. */
    private static List<JsonObject> search(List<JsonObject> courses, Req r, String name, String grade) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : courses) {
            boolean named = name.isEmpty() || s(c, "RecordCourseName").toLowerCase().contains(name.toLowerCase())
                    || s(c, "RecommendWordArt").contains(name);
            if (named && (grade.isEmpty() || s(c, "FK_GradeDictionaryValue").equals(grade))) list.add(r.db.courseBean(c, false));
        }
        list.sort(Comparator.comparing((JsonObject c) -> s(c, "OnSaleStartTime")).reversed());
        return list;
    }

    /** The student's latest watch record of each course, latest first. */
    private static Map<String, JsonObject> lastWatched(Req r, JsonObject st) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        List<JsonObject> records = r.db.rows("watchRecords", w -> s(w, "FK_StudentGuid").equals(s(st, "PK_StudentGuid")));
        for (int k = records.size() - 1; k >= 0; k--) last.putIfAbsent(s(records.get(k), "FK_RecordCourseGuid"), records.get(k));
        return last;
    }

    private static List<JsonObject> history(Req r, JsonObject st) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : lastWatched(r, st).values()) {
            JsonObject c = r.db.courseBean(r.db.course(s(w, "FK_RecordCourseGuid")), false);
            c.addProperty("LastReadVideoName", s(r.db.video(s(w, "FK_RecordCourseVideoInformationGuid"))[1], "RecordCourseVideoName"));
            c.addProperty("LastReadTime", s(w, "CreateTime"));
            list.add(c);
        }
        return list;
    }

    private static final int SHARES_A_DAY = 3;

    private static int sharesLeft(Req r, JsonObject st) {
        return SHARES_A_DAY - r.db.rows("shareUnlocks", u -> s(u, "FK_StudentGuid").equals(s(st, "PK_StudentGuid"))
                && Store.today().equals(Store.day(s(u, "CreateTime")))).size();
    }

    /** The detail of a course for a student: whether it is checked in, and the shares left today. */
    private static JsonObject studentDetail(Req r, JsonObject course, JsonObject st) {
        JsonObject c = r.db.courseBean(course, true);
        if (st != null) {
            c.addProperty("StudentIsClock", r.db.rows("courseComments", m -> Store.i(m, "IsClock") == 1 && s(m, "FK_StudentGuid").equals(s(st, "PK_StudentGuid"))
                    && s(m, "FK_RecordCourseGuid").equals(s(course, "PK_RecordCourseGuid"))).isEmpty() ? 0 : 1);
            for (JsonElement v : c.getAsJsonArray("Videos")) v.getAsJsonObject().addProperty("ShareCount", sharesLeft(r, st));
        }
        return c;
    }

    private static Object favorite(Req r, boolean on) {
        JsonObject st = r.me("PK_StudentGuid");
        JsonObject fav = obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseGuid", s(r.db.course(r.s("PK_RecordCourseGuid")), "PK_RecordCourseGuid"));
        set(r, "courseFavorites", fav, on, "FK_StudentGuid", "FK_RecordCourseGuid");
        return null;
    }

    private static Object videoPraise(Req r, boolean on) {
        JsonObject st = r.me("FK_StudentGuid");
        JsonObject[] cv = r.db.video(r.s("FK_RecordCourseVideoInformationGuid"));
        set(r, "videoPraises", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseGuid", s(cv[0], "PK_RecordCourseGuid"),
                "FK_RecordCourseVideoInformationGuid", s(cv[1], "PK_RecordCourseVideoInformationGuid")), on, "FK_StudentGuid", "FK_RecordCourseVideoInformationGuid");
        return null;
    }

    private static Object commentPraise(Req r, boolean on) {
        JsonObject st = r.me("FK_StudentGuid");
        r.db.get("courseComments", "PK_RecordCourseJournalEntryGuid", r.s("FK_RecordCourseJournalEntryGuid"), "评论不存在");
        set(r, "commentPraises", obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "FK_RecordCourseJournalEntryGuid", r.s("FK_RecordCourseJournalEntryGuid")),
                on, "FK_StudentGuid", "FK_RecordCourseJournalEntryGuid");
        return null;
    }

    /** Puts the record in (on) or takes it out of the collection; twice the same is once. */
    private static void set(Req r, String name, JsonObject record, boolean on, String... keys) {
        if ((r.db.match(name, record, keys) != null) != on) r.db.toggle(name, record, keys);
    }

    private static Object comment(Req r, JsonObject course, boolean clock) {
        JsonObject st = r.me("FK_StudentGuid");
        if (r.s("Content").trim().isEmpty() && !(clock && r.body.has("MediaParam") && r.body.getAsJsonArray("MediaParam").size() > 0)) throw new Fail("请输入内容");
        JsonObject c = obj("PK_RecordCourseJournalEntryGuid", Store.guid(), "FK_RecordCourseGuid", s(course, "PK_RecordCourseGuid"),
                "FK_StudentGuid", s(st, "PK_StudentGuid"), "Content", r.s("Content"), "CreateDate", Store.now(), "MediaTypeID", r.s("MediaTypeID"),
                "MediaParam", r.body.has("MediaParam") ? r.body.get("MediaParam") : new JsonArray(), "IsClock", clock ? 1 : 0,
                "FK_RecordCourseVideoGuid", r.s("FK_RecordCourseVideoGuid"), "FK_RecordCourseReadingClockGuid", r.s("FK_RecordCourseReadingClockGuid"));
        r.db.arr("courseComments").add(c);
        return s(c, "PK_RecordCourseJournalEntryGuid");
    }

    private static JsonObject album(Req r) {
        return r.db.get("albums", "PK_RecordCourseBooksGuid", r.s("PK_RecordCourseBooksGuid"), "专辑不存在");
    }

    private static JsonObject story(JsonObject course, String guid) {
        for (JsonElement e : course.getAsJsonArray("Stories"))
            if (s(e.getAsJsonObject(), "FK_RecordCourseReadingStoryGuid").equalsIgnoreCase(guid)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject dubBean(JsonObject dub, String guid, String video, String time, int dubbed) {
        return obj("PK_DubGuid", guid, "DubName", s(dub, "DubName"), "CoverImageUrl", s(dub, "CoverImageUrl"), "VideoUrl", video,
                "CreateTime", time, "Duration", s(dub, "Duration"), "IsDub", dubbed);
    }

    /** The title of a media id the VOD service knows, or the business error. */
    private static String vod(Req r, String id) {
        for (JsonObject c : r.db.rows("courses")) {
            for (JsonElement v : c.getAsJsonArray("Videos")) if (s(v.getAsJsonObject(), "VideoUrl").equals(id)) return s(v.getAsJsonObject(), "RecordCourseVideoName");
            for (JsonElement d : c.getAsJsonArray("DubList")) {
                if (s(d.getAsJsonObject(), "VideoUrl").equals(id) || s(d.getAsJsonObject(), "DealedVideoUrl").equals(id)) return s(d.getAsJsonObject(), "DubName");
            }
        }
        if (r.db.find("vodUploads", "VideoId", id) != null || r.db.find("studentDubs", "VideoUrl", id) != null) return "我的配音";
        throw new Fail("视频不存在");
    }

    static String shareUrl(Req r, String kind, String guid) {
        return r.db.base + "share/" + kind + "?id=" + guid;
    }
}
