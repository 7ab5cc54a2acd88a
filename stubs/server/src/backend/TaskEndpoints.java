package backend;

import backend.BackendServer.Endpoint;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Store.obj;
import static backend.Store.s;

/** TaskApi: daily check-in with its streak, stars and reminder; the check-in and reading ranks. */
class TaskEndpoints {

    static void register(Map<String, Endpoint> routes) {
        routes.put("Student/GetClockConfiguration", r -> r.db.arr("clockConfig"));
        routes.put("RecordCourse/GetScoreConfiguration", r -> r.db.arr("scoreConfig"));
        // once a day; answers the words for the streak it makes
        routes.put("Student/SetSignInLog", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            if (!r.db.checkIns(st).contains(Store.today())) {
                if (!st.has("CheckInDays")) st.add("CheckInDays", new JsonArray());
                st.getAsJsonArray("CheckInDays").add(Store.DAY.format(Store.today()));
            }
            return s(r.db.clockConfig(r.db.streak(st)), "WordsTechnique");
        });
        routes.put("Student/GetSignInLog", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            return obj("FK_StudentGuid", s(st, "PK_StudentGuid"), "SignCount", r.db.streak(st), "Count", r.db.checkIns(st).size(),
                    "SignInToday", r.db.checkIns(st).contains(Store.today()) ? 1 : 0,
                    "SignInYesterday", r.db.checkIns(st).contains(Store.today().minusDays(1)) ? 1 : 0);
        });
        routes.put("RankList/StarRank", r -> {
            List<JsonObject> ranking = new ArrayList<>();
            for (JsonObject st : r.db.rows("students")) {
                if (r.db.checkIns(st).isEmpty() || !Store.inRegion(st, r.s("ProvinceName"), r.s("CityName"))) continue;
                ranking.add(obj("RowID", 0, "Score", (float) r.db.stars(st), "StudentName", s(st, "StudentName"), "Avatar", s(st, "Avatar"),
                        "MembershipStatusID", r.db.isVip(st) ? 2 : 1, "SignCount", r.db.streak(st), "FK_StudentGuid", s(st, "PK_StudentGuid")));
            }
            ranking.sort(Comparator.comparing((JsonObject x) -> -Store.i(x, "SignCount")).thenComparing(x -> -Store.f(x, "Score")));
            return Store.ranked(ranking, r.s("FK_StudentGuid"), r.pageIndex(), r.pageSize());
        });
        routes.put("RankList/ReadingScoresRank", r -> r.db.readingRank(null, r.s("FK_StudentGuid"), r.s("TimeFrame"),
                r.s("ProvinceName"), r.s("CityName"), r.pageIndex(), r.pageSize()));
        routes.put("Student/GetSignRemind", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            JsonObject remind = r.db.find("signReminds", "FK_StudentGuid", s(st, "PK_StudentGuid"));
            return remind != null ? remind : obj("PK_SignRemindGuid", "", "FK_StudentGuid", s(st, "PK_StudentGuid"), "IsOpen", 0, "PushTime", "");
        });
        routes.put("Student/SetSignRemind", r -> {
            JsonObject st = r.me("PK_StudentGuid");
            JsonObject remind = r.db.find("signReminds", "FK_StudentGuid", s(st, "PK_StudentGuid"));
            if (remind == null) {
                remind = obj("PK_SignRemindGuid", Store.guid(), "FK_StudentGuid", s(st, "PK_StudentGuid"));
                r.db.arr("signReminds").add(remind);
            }
            remind.addProperty("IsOpen", r.i("IsOpen", 0) == 1 ? 1 : 0);
            remind.addProperty("PushTime", r.s("PushTime"));
            return null;
        });
    }
}
