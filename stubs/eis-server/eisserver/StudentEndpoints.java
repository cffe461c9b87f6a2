/*
 * Stand-in for the institute's servers (EIS, video library): not the real server.
 * Student screens: study material, shared links, news and events, the fee summary, and the video
 * library at {vidLibUrl}/rest/student/..., which accepts only the app's AES token.
 */
package eisserver;

import static eisserver.EisServer.JSON;
import static eisserver.EisServer.rest;
import static eisserver.EisServer.row;
import static eisserver.EisServer.rows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers the student REST handlers and the video library handlers, which answer from
 * EisServer's rows for the caller's institute. Study material and links are kept to the student's
 * batches by inBatches and shaped by uploadDto or linkDto. They are then either paged, cut by
 * recent's moredate and limit, or grouped under share labels by search. paymentSummary totals the
 * caller's fee records and picks, among installments not yet covered by payments, the one with the
 * fewest dueInDays. Each video library call first passes vidLibUser, which decrypts the token and
 * checks its age, user, institute, role and studentId.
 */
class StudentEndpoints {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    interface VidLibHandler {
        Object handle(EisServer.Req r, ObjectNode user) throws Exception;
    }

    static void register() {
        rest("listUploadBatchData", r -> r.page(dtos(inBatches(r.user, "uploads", r.p("freeText")), StudentEndpoints::uploadDto)));
        rest("searchShareDataLabels", r -> search(r, "uploads", "uploadBatchDataDtoList", StudentEndpoints::uploadDto));
        rest("shareLink", r -> recent(inBatches(r.user, "shareLinks", null), r, StudentEndpoints::linkDto));
        rest("searchShareLinksLabels", r -> search(r, "shareLinks", "recommendBlogsDtoList", StudentEndpoints::linkDto));
        rest("newsEvent", r -> recent(rows("newsEvents", r.user.path("instituteId").asInt()), r,
                n -> JSON.createObjectNode().put("news", n.path("news").asText()).put("date", date(n))));
        rest("paymentSummary", StudentEndpoints::paymentSummary);

        vidLib("getVideosData", (r, user) -> {
            List<ObjectNode> videos = videos(user, r.p("batchIds"), null);
            Set<Integer> tagIds = new LinkedHashSet<>();
            videos.forEach(v -> v.path("tagIds").forEach(t -> tagIds.add(t.asInt())));
            ArrayNode tagList = JSON.createArrayNode();
            for (Integer id : tagIds) tagList.add(tag(id));
            Set<Integer> asked = ids(r.p("tagIds"));
            ObjectNode reply = JSON.createObjectNode();
            ArrayNode dtos = reply.putArray("videoDTOs");
            for (ObjectNode v : videos)
                if (asked.isEmpty() || ids(v.path("tagIds")).stream().anyMatch(asked::contains)) dtos.add(videoDto(v));
            reply.set("tagList", tagList);
            return reply;
        });
        vidLib("getRestVideos", (r, user) -> dtos(videos(user, r.p("batchIds"), r.pInt("videoId")), StudentEndpoints::videoDto));
        vidLib("playVideo", (r, user) -> {
            for (ObjectNode v : LmsEndpoints.andLectureVideos(user, videos(user, null, null))) {
                if (v.path("videoId").asInt() != (r.pInt("videoId") == null ? -1 : r.pInt("videoId"))) continue;
                v.put("views", v.path("views").asInt() + 1);
                return videoDto(v);
            }
            return "ERROR: Video not available";
        });
    }

    // ------------------------------------------------------------------ study material and links

    /** The caller's rows of a kind: in the student's batches, matching freeText, newest first. */
    static List<ObjectNode> inBatches(ObjectNode user, String kind, String freeText) {
        Set<Integer> batches = ids(user.path("batchIds"));
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode n : rows(kind, user.path("instituteId").asInt()))
            if (batches.contains(n.path("batchId").asInt()) && matches(freeText, n, "topic", "description", "whyblog")) list.add(n);
        list.sort(Comparator.comparingInt(n -> n.path("daysAgo").asInt()));
        return list;
    }

    /** Of the last moredate days, at most limit. */
    static List<ObjectNode> recent(List<ObjectNode> list, EisServer.Req r, Function<ObjectNode, ObjectNode> dto) {
        int days = r.pInt("moredate") != null ? r.pInt("moredate") : Integer.MAX_VALUE;
        int limit = r.pInt("limit") != null ? r.pInt("limit") : Integer.MAX_VALUE;
        List<ObjectNode> out = new ArrayList<>();
        list.sort(Comparator.comparingInt(n -> n.path("daysAgo").asInt()));
        for (ObjectNode n : list) if (n.path("daysAgo").asInt() <= days && out.size() < limit) out.add(dto.apply(n));
        return out;
    }

    /**
     * LmsSearchResponse under superLabelId (the top when absent): without freeText its child labels
     * and the items filed right under it; with freeText the labels and items anywhere below that match.
     */
    static ObjectNode search(EisServer.Req r, String kind, String listName, Function<ObjectNode, ObjectNode> dto) {
        Integer top = r.pInt("superLabelId");
        String text = r.p("freeText");
        boolean searching = text != null && !text.trim().isEmpty();
        List<ObjectNode> labels = new ArrayList<>();
        for (ObjectNode l : rows("shareLabels", r.user.path("instituteId").asInt())) {
            Integer parent = labelId(l.path("superLabelId"));
            if (searching ? below(parent, top) && matches(text, l, "labelName") : same(parent, top)) labels.add(labelDto(l));
        }
        List<ObjectNode> items = new ArrayList<>();
        for (ObjectNode n : inBatches(r.user, kind, searching ? text : null)) {
            Integer label = labelId(n.path("lmsLabelId"));
            if (searching ? below(label, top) : same(label, top)) items.add(dto.apply(n));
        }
        ObjectNode reply = JSON.createObjectNode();
        reply.putArray("lmsLabelDtoRestList").addAll(r.page(labels));
        reply.putArray(listName).addAll(r.page(items));
        return reply;
    }

    static ObjectNode uploadDto(ObjectNode n) {
        return JSON.createObjectNode().put("topic", n.path("topic").asText()).put("description", n.path("description").asText())
                .put("fileName", text(n.path("fileName"))).put("uploadPath", text(n.path("uploadPath")))
                .put("batch", batchName(n)).put("date", date(n)).put("notDownloadable", n.path("notDownloadable").asBoolean());
    }

    static ObjectNode linkDto(ObjectNode n) {
        return JSON.createObjectNode().put("topic", n.path("topic").asText()).put("whyblog", n.path("whyblog").asText())
                .put("bloglink", n.path("bloglink").asText()).put("batch", batchName(n)).put("date", date(n))
                .put("isYoutubeVideo", n.path("isYoutubeVideo").asBoolean()).put("isDrivePdf", n.path("isDrivePdf").asBoolean())
                .put("isDownloadable", n.path("isDownloadable").asBoolean());
    }

    static ObjectNode labelDto(ObjectNode l) {
        List<String> names = new ArrayList<>();
        for (ObjectNode p = label(labelId(l.path("superLabelId"))); p != null; p = label(labelId(p.path("superLabelId"))))
            names.add(0, p.path("labelName").asText());
        return JSON.createObjectNode().put("lmsLabelId", l.path("lmsLabelId").asInt()).put("labelName", l.path("labelName").asText())
                .put("superLabelNames", names.isEmpty() ? null : String.join(" / ", names))
                .put("thumbnailPath", text(l.path("thumbnailPath")));
    }

    /** Whether label id lies at or below top (everything lies below the top). */
    static boolean below(Integer id, Integer top) {
        if (top == null) return true;
        for (ObjectNode l = label(id); l != null; l = label(labelId(l.path("superLabelId"))))
            if (top.equals(labelId(l.path("lmsLabelId")))) return true;
        return false;
    }

    static ObjectNode label(Integer id) { return id == null ? null : row("shareLabels", "lmsLabelId", id); }

    static Integer labelId(JsonNode n) { return n.isNumber() ? n.asInt() : null; }

    static boolean same(Integer a, Integer b) { return a == null ? b == null : a.equals(b); }

    // ------------------------------------------------------------------ fees

    /** StudPaymentSummryDto from the student's fee records: committed, paid, the next installment still owed. */
    static ObjectNode paymentSummary(EisServer.Req r) {
        double committed = 0, remain = 0;
        boolean courseWiseEmi = false;
        ObjectNode next = null;
        double nextAmount = 0;
        ArrayNode beans = JSON.createArrayNode();
        for (ObjectNode f : rows("feeRecords", r.user.path("instituteId").asInt())) {
            if (f.path("studentId").asInt() != r.user.path("userId").asInt()) continue;
            double paid = 0, due = 0;
            for (JsonNode p : f.path("payments")) paid += p.path("amount").asDouble();
            for (JsonNode i : f.path("installments")) {
                due += i.path("amount").asDouble();
                if (due > paid && (next == null || i.path("dueInDays").asInt() < next.path("dueInDays").asInt())) {
                    next = (ObjectNode) i;
                    nextAmount = Math.min(i.path("amount").asDouble(), due - paid);
                }
            }
            committed += f.path("committedFees").asDouble();
            remain += f.path("committedFees").asDouble() - paid;
            courseWiseEmi |= f.path("courseWiseEmi").asBoolean();
            beans.addObject().put("id", f.path("course").asText())
                    .put("value", String.format(Locale.ROOT, "Paid %.2f of %.2f", paid, f.path("committedFees").asDouble()));
        }
        ObjectNode dto = JSON.createObjectNode().put("committedFees", committed).put("remainFees", remain)
                .put("course_wise_emi", courseWiseEmi);
        if (next != null) dto.put("nextInstallmentId", next.path("installmentId").asInt()).put("nextInstallAmt", nextAmount)
                .put("nextInstallDate", LocalDate.now().plusDays(next.path("dueInDays").asInt()).format(DATE));
        dto.set("parameterValueBeans", beans);
        return dto;
    }

    // ------------------------------------------------------------------ video library

    static void vidLib(String name, VidLibHandler h) {
        EisServer.vidLib("student/" + name, r -> {
            ObjectNode user = vidLibUser(r);
            return user == null ? "ERROR: Invalid video library token" : h.handle(r, user);
        });
    }

    /**
     * The user named by the token: AES of "time,userId,instId,role" with the library's key, made in the
     * last tokenMinutes, for that user's institute and role, and for the studentId asked about.
     */
    static ObjectNode vidLibUser(EisServer.Req r) {
        ObjectNode conf = (ObjectNode) EisServer.data.path("videoLibrary");
        String[] p;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(conf.path("aesKey").asText().getBytes(StandardCharsets.UTF_8), "AES"));
            p = new String(cipher.doFinal(Base64.getDecoder().decode(r.token)), StandardCharsets.UTF_8).split(",");
        } catch (Exception e) {
            return null;
        }
        if (p.length != 4 || !p[0].matches("\\d+")
                || Math.abs(System.currentTimeMillis() - Long.parseLong(p[0])) > conf.path("tokenMinutes").asLong() * 60_000) return null;
        ObjectNode user = row("users", "userId", p[1]);
        if (user == null || !user.path("instituteId").asText().equals(p[2]) || !user.path("role").asText().equalsIgnoreCase(p[3])
                || (r.p("studentId") != null && !r.p("studentId").equals(p[1]))) return null;
        return user;
    }

    /** The user's videos in the batches asked for (all of the user's when none), newest first, without one. */
    static List<ObjectNode> videos(ObjectNode user, String batchIds, Integer without) {
        Set<Integer> batches = ids(user.path("batchIds"));
        Set<Integer> asked = ids(batchIds);
        if (!asked.isEmpty()) batches.retainAll(asked);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode v : rows("videos", user.path("instituteId").asInt()))
            if (ids(v.path("batchIds")).stream().anyMatch(batches::contains) && !same(v.path("videoId").asInt(), without)) list.add(v);
        list.sort(Comparator.comparingInt(v -> v.path("daysAgo").asInt()));
        return list;
    }

    static ObjectNode videoDto(ObjectNode v) {
        ObjectNode dto = JSON.createObjectNode().put("videoId", v.path("videoId").asInt()).put("videoTitle", v.path("videoTitle").asText())
                .put("aboutVideo", v.path("aboutVideo").asText()).put("videoPath", v.path("videoPath").asText())
                .put("thumbnailPath", v.path("thumbnailPath").asText()).put("uploadType", v.path("uploadType").asText())
                .put("uploadDate", date(v)).put("videoCount", v.path("views").asInt());
        ArrayNode tags = dto.putArray("tags");
        v.path("tagIds").forEach(t -> tags.add(tag(t.asInt())));
        return dto;
    }

    static ObjectNode tag(int id) {
        ObjectNode t = row("videoTags", "tagId", id);
        return JSON.createObjectNode().put("tagId", id).put("tagName", t == null ? "" : t.path("tagName").asText());
    }

    // ------------------------------------------------------------------ helpers

    static <T> List<T> dtos(List<ObjectNode> rows, Function<ObjectNode, T> dto) {
        List<T> list = new ArrayList<>();
        for (ObjectNode n : rows) list.add(dto.apply(n));
        return list;
    }

    static boolean matches(String freeText, ObjectNode n, String... fields) {
        if (freeText == null || freeText.trim().isEmpty()) return true;
        for (String f : fields)
            if (n.path(f).asText().toLowerCase().contains(freeText.trim().toLowerCase())) return true;
        return false;
    }

    static Set<Integer> ids(String csv) {
        Set<Integer> set = new LinkedHashSet<>();
        if (csv != null) for (String s : csv.split(",")) if (s.trim().matches("\\d+")) set.add(Integer.valueOf(s.trim()));
        return set;
    }

    static Set<Integer> ids(JsonNode array) {
        Set<Integer> set = new LinkedHashSet<>();
        array.forEach(n -> set.add(n.asInt()));
        return set;
    }

    static String batchName(ObjectNode n) {
        ObjectNode b = row("batches", "batchId", n.path("batchId").asInt());
        return b == null ? null : b.path("batchName").asText();
    }

    static String date(ObjectNode n) { return LocalDate.now().minusDays(n.path("daysAgo").asInt()).format(DATE); }

    static String text(JsonNode n) { return n.isTextual() ? n.asText() : null; }
}
