/*
 * Stand-in for the institute's servers (EIS, open LMS, video library): not the real server.
 * LMS lectures (data-lms.json): full view, videos, notes, tests and all items of a lecture, the
 * coin balance and a purchase with coins, a lecture's test, and the public user's subscriptions.
 * Each lecture call has a student variant (/rest/student/...) and an open-LMS one (/open_lms/...).
 */
package eisserver;

import static eisserver.EisServer.JSON;
import static eisserver.EisServer.openLms;
import static eisserver.EisServer.rest;
import static eisserver.EisServer.rows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class LmsEndpoints {

    static void register() {
        both("getLectureFullview", r -> {
            ObjectNode lecture = lecture(r);
            return lecture == null ? "ERROR: Lecture not found" : fullview(r.user, lecture);
        });

        both("getLectureVideo", r -> items(r, "videoId", true));
        both("getLectureNotes", r -> items(r, "notesId", false));
        both("getLectureTest", r -> items(r, "testId", false));
        both("getAddedLectureData", r -> items(r, null, false));

        both("getLectureAndStudentCoins", r -> {
            ObjectNode lecture = lecture(r);
            if (lecture == null) return "ERROR: Lecture not found";
            ObjectNode dto = JSON.createObjectNode();
            dto.set("lmsLecture", lectureDto(lecture));
            ObjectNode wallet = wallet(r.user);
            if (wallet != null) dto.put("enquiryCoins", wallet.path("coins").asInt());
            return dto;
        });

        both("lectureSubscriptionByCoin", r -> {
            ObjectNode lecture = lecture(r);
            if (lecture == null) return "ERROR: Lecture not found";
            if (holds(r.user, lecture)) return "ERROR: You have already subscribed " + lecture.path("lectureName").asText();
            int price = lecture.path("coins").asInt();
            if (price <= 0) return "ERROR: This lecture can not be redeemed with coins";
            ObjectNode wallet = wallet(r.user);
            int coins = wallet == null ? 0 : wallet.path("coins").asInt();
            if (coins < price) return "ERROR: Not enough coins: the lecture needs " + price + ", you have " + coins;
            wallet.put("coins", coins - price);
            EisServer.add("lmsSubscriptions", "lmsUserSubscriptionId", JSON.createObjectNode()
                    .put("userId", r.user.path("userId").asInt()).put("lmsLectureId", lecture.path("lmsLectureId").asInt())
                    .put("paidAmount", 0).put("paidCoins", price));
            return "SUCCESS: " + lecture.path("lectureName").asText() + " subscribed for " + price + " coins";
        });

        // The test of an item the caller may open: the assignment of that test to one of the caller's
        // batches (made for the lecture's batch on the first start from the lecture; a public user's own).
        both("assignTestFromLMS", r -> {
            Integer testId = r.pInt("ottestId");
            ObjectNode lecture = null;
            for (ObjectNode l : visibleLectures(r.user))
                for (JsonNode i : l.path("items"))
                    if (testId != null && i.path("testId").asInt() == testId && (i.path("isFree").asBoolean() || holds(r.user, l))) lecture = l;
            ObjectNode test = lecture == null ? null : EisServer.row("ottests", "ottestId", testId);
            if (test == null) return "ERROR: Test not available";
            ObjectNode assign = null;
            for (ObjectNode a : rows("ottestAssigns"))
                if (a.path("ottestId").asInt() == testId && OnlineTestEndpoints.assignedTo(a, r.user)) assign = a;
            if (assign == null) {
                assign = JSON.createObjectNode().put("ottestId", testId).put("testDate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                for (JsonNode b : lecture.path("batchIds")) if (shares(b, r.user.path("batchIds"))) assign.put("batchId", b.asInt());
                if (!assign.has("batchId")) assign.put("userId", r.user.path("userId").asInt());
                EisServer.add("ottestAssigns", "otTestAssignId", assign);
            }
            ObjectNode dto = JSON.createObjectNode().put("configId", test.path("config").path("ottestConfigId").asInt());
            dto.putObject("ottestassign").put("otTestAssignId", assign.path("otTestAssignId").asInt());
            return dto;
        });

        openLms("getStudentSubscribedLecture", r -> {
            ArrayNode list = JSON.createArrayNode();
            for (ObjectNode lecture : visibleLectures(r.user)) {
                ObjectNode sub = subscription(r.user, lecture);
                if (sub != null) list.addObject().put("lectureName", lecture.path("lectureName").asText())
                        .put("photoPath", lecture.path("photoPath").asText(null))
                        .put("paidCharges", sub.path("paidAmount").asDouble()).put("paidCoins", sub.path("paidCoins").asInt());
            }
            return list;
        });
    }

    static void both(String name, EisServer.Handler h) {
        rest(name, h);
        openLms(name, h);
    }

    /** Open-LMS lectures for a public user; for a student, the lectures of the student's batches. */
    static List<ObjectNode> visibleLectures(ObjectNode user) {
        List<ObjectNode> list = new ArrayList<>();
        boolean open = user.path("role").asText().equals("Public_User");
        for (ObjectNode lecture : rows("lmsLectures", user.path("instituteId").asInt())) {
            if (open ? lecture.path("openLms").asBoolean() : shares(lecture.path("batchIds"), user.path("batchIds")))
                list.add(lecture);
        }
        return list;
    }

    /** Whether a (a number or a list of numbers) and the list b have a number in common. */
    static boolean shares(JsonNode a, JsonNode b) {
        for (JsonNode x : a.isArray() ? a : JSON.createArrayNode().add(a))
            for (JsonNode y : b) if (x.isInt() && x.asInt() == y.asInt()) return true;
        return false;
    }

    static ObjectNode lecture(EisServer.Req r) {
        for (ObjectNode lecture : visibleLectures(r.user))
            if (r.pInt("lmsLectureId") != null && lecture.path("lmsLectureId").asInt() == r.pInt("lmsLectureId")) return lecture;
        return null;
    }

    static ObjectNode subscription(ObjectNode user, ObjectNode lecture) {
        for (ObjectNode s : rows("lmsSubscriptions"))
            if (s.path("userId").asInt() == user.path("userId").asInt() && s.path("lmsLectureId").asInt() == lecture.path("lmsLectureId").asInt())
                return s;
        return null;
    }

    /** Subscribed, or a lecture without a price. */
    static boolean holds(ObjectNode user, ObjectNode lecture) {
        return subscription(user, lecture) != null || (lecture.path("charges").asDouble() <= 0 && lecture.path("coins").asInt() <= 0);
    }

    static ObjectNode wallet(ObjectNode user) {
        return EisServer.row("lmsCoinWallets", "userId", user.path("userId").asInt());
    }

    /** For the video library's playVideo: the videos given, and the lecture videos that the user may open. */
    static List<ObjectNode> andLectureVideos(ObjectNode user, List<ObjectNode> videos) {
        for (ObjectNode lecture : visibleLectures(user))
            for (JsonNode i : lecture.path("items"))
                if (i.path("videoId").isInt() && (i.path("isFree").asBoolean() || holds(user, lecture)))
                    videos.add(EisServer.row("videos", "videoId", i.path("videoId").asInt()));
        return videos;
    }

    /** LmsLectureDtoRest: the lecture, its item counts (free and paid) and the user's subscription. */
    static ObjectNode fullview(ObjectNode user, ObjectNode lecture) {
        ObjectNode dto = lectureDto(lecture);
        count(dto, lecture, "videoId", "videoCount");
        count(dto, lecture, "notesId", "notesCount");
        count(dto, lecture, "testId", "testCount");
        ObjectNode sub = subscription(user, lecture);
        if (sub != null) {
            dto.put("lmsUserSubscriptionId", sub.path("lmsUserSubscriptionId").asInt())
                    .put("paidAmount", sub.path("paidAmount").asDouble()).put("paidCoins", sub.path("paidCoins").asInt())
                    .put("isPaid", sub.path("paidAmount").asDouble() > 0 || sub.path("paidCoins").asInt() > 0);
        } else {
            dto.put("isPaid", false);
        }
        return dto.put("isSubscribed", holds(user, lecture));
    }

    static ObjectNode lectureDto(ObjectNode lecture) {
        ObjectNode dto = JSON.createObjectNode();
        for (String f : new String[]{"lmsLectureId", "lectureName", "description", "photoPath", "charges", "coins"})
            if (lecture.has(f)) dto.set(f, lecture.get(f));
        return dto;
    }

    static void count(ObjectNode dto, ObjectNode lecture, String idField, String name) {
        int all = 0, free = 0;
        for (JsonNode i : lecture.path("items")) {
            if (!i.path(idField).isInt()) continue;
            all++;
            if (i.path("isFree").asBoolean()) free++;
        }
        dto.put(name, all).put(name + "Free", free).put(name + "Paid", all - free);
    }

    /**
     * The lecture's items of one kind (all when idField is null), in lecture order; isFree says
     * whether this user may open the item: a free item, or any item of a lecture the user holds.
     */
    static Object items(EisServer.Req r, String idField, boolean asVideos) {
        ObjectNode lecture = lecture(r);
        if (lecture == null) return "ERROR: Lecture not found";
        boolean held = holds(r.user, lecture);
        ArrayNode list = JSON.createArrayNode();
        int seq = 0;
        for (JsonNode i : lecture.path("items")) {
            seq++;
            if (idField != null && !i.path(idField).isInt()) continue;
            boolean open = held || i.path("isFree").asBoolean();
            ObjectNode video = i.path("videoId").isInt() ? EisServer.row("videos", "videoId", i.path("videoId").asInt()) : null;
            if (asVideos) {
                if (video == null) continue;
                list.addObject().put("videoId", video.path("videoId").asInt()).put("videoTitle", video.path("videoTitle").asText())
                        .put("aboutVideo", video.path("aboutVideo").asText()).put("videoPath", video.path("videoPath").asText())
                        .put("thumbnailPath", video.path("thumbnailPath").asText()).put("uploadType", video.path("uploadType").asText())
                        .put("isYoutubeLink", video.path("uploadType").asText().equalsIgnoreCase("youtube"))
                        .put("seqNo", seq).put("lectureDataId", lecture.path("lmsLectureId").asInt()).put("isFree", open);
                continue;
            }
            ObjectNode d = list.addObject();
            for (String f : new String[]{"videoId", "notesId", "testId"}) d.set(f, i.path(f).isInt() ? i.get(f) : null);
            if (video != null) {
                d.put("dataName", video.path("videoTitle").asText()).put("remark", video.path("aboutVideo").asText())
                        .put("uploadPath", video.path("videoPath").asText()).put("thumbnailPath", video.path("thumbnailPath").asText())
                        .put("dateStr", date(video.path("daysAgo").asInt()));
            } else {
                d.put("dataName", i.path("dataName").asText()).put("remark", i.path("remark").asText(null))
                        .put("uploadPath", i.path("uploadPath").asText(null)).put("notDownloadable", i.path("notDownloadable").asBoolean())
                        .put("dateStr", date(i.path("daysAgo").asInt()));
            }
            d.put("isFree", open);
        }
        return list;
    }

    static String date(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }
}
