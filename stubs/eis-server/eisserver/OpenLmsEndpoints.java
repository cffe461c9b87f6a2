/*
 * Stand-in for the institute's servers (EIS, open LMS, video library): not the real server.
 * Open LMS for public users: dashboard sections, goal labels and the user's goals (data-openlms.json).
 */
package eisserver;

import static eisserver.EisServer.JSON;
import static eisserver.EisServer.openLms;
import static eisserver.EisServer.rows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class OpenLmsEndpoints {

    static void register() {
        openLms("dashContentTypes", r -> {
            ArrayNode list = JSON.createArrayNode();
            for (ObjectNode c : r.list("openLmsContents"))
                list.addObject().put("id", c.path("id").asText()).put("value", c.path("contentType").asText());
            return list;
        });

        openLms("getDashboardData", r -> {
            ObjectNode content = null;
            for (ObjectNode c : r.list("openLmsContents"))
                if (c.path("id").asText().equals(r.p("id"))) content = c;
            if (content == null) return "ERROR: Content not found";
            ArrayNode items = JSON.createArrayNode();
            for (JsonNode i : content.path("items")) {
                ObjectNode item = i.deepCopy();
                if (item.has("lmsLabelId")) {
                    ObjectNode label = label(r, item.remove("lmsLabelId").asInt());
                    if (label != null) item.set("lmsLabelDtoRest", labelDto(r, label, false));
                }
                if (item.has("lmsLectureDtoRest")) {
                    ObjectNode lecture = EisServer.row("lmsLectures", "lmsLectureId", item.path("lmsLectureDtoRest").path("lmsLectureId").asInt());
                    if (lecture != null) item.set("lmsLectureDtoRest", LmsEndpoints.fullview(r.user, lecture));
                }
                items.add(item);
            }
            ObjectNode dto = JSON.createObjectNode().put("title", content.path("title").asText())
                    .put("contentType", content.path("contentType").asText());
            dto.set("items", items);
            return dto;
        });

        openLms("getStudSubscribedLabel", r -> {
            ArrayNode labels = JSON.createArrayNode();
            for (ObjectNode goal : goals(r)) labels.add(labelDto(r, goal, false));
            ObjectNode dto = JSON.createObjectNode().put("lmsTitle", "My Goals");
            dto.set("lmsLabelDtoRestList", labels);
            return dto;
        });

        // Every category with its children, leaving out the labels that are already goals; and the goals.
        openLms("getLmsLabelForPublicUser", r -> {
            List<Integer> goalIds = goalIds(r);
            ArrayNode all = JSON.createArrayNode(), mine = JSON.createArrayNode();
            for (ObjectNode label : r.list("openLmsLabels")) {
                if (label.path("parentLabelId").isInt()) continue;
                if (goalIds.contains(label.path("lmsLabelId").asInt())) continue;
                ObjectNode dto = labelDto(r, label, true);
                for (Iterator<JsonNode> it = dto.withArray("childLabels").elements(); it.hasNext(); )
                    if (goalIds.contains(it.next().path("lmsLabelId").asInt())) it.remove();
                all.add(dto);
            }
            for (ObjectNode goal : goals(r)) mine.add(labelDto(r, goal, false));
            ObjectNode dto = JSON.createObjectNode();
            dto.set("lmsLabelDtoRestsAll", all);
            dto.set("lmsLabelDtoRestsGoal", mine);
            return dto;
        });

        openLms("assignLabelToPublicUser", r -> {
            ObjectNode label = r.pInt("lmsLabelId") == null ? null : label(r, r.pInt("lmsLabelId"));
            if (label == null) return "ERROR: Goal not found";
            if (goalIds(r).contains(label.path("lmsLabelId").asInt()))
                return "ERROR: " + label.path("labelName").asText() + " is already in My Goals";
            EisServer.data.withArray("openLmsGoals").addObject().put("userId", r.user.path("userId").asInt())
                    .put("lmsLabelId", label.path("lmsLabelId").asInt());
            return "true";
        });

        openLms("removeLabelFromPublicUser", r -> {
            Integer id = r.pInt("lmsLabelId");
            for (Iterator<JsonNode> it = EisServer.data.withArray("openLmsGoals").elements(); it.hasNext(); ) {
                JsonNode goal = it.next();
                if (goal.path("userId").asInt() == r.user.path("userId").asInt() && id != null && goal.path("lmsLabelId").asInt() == id) {
                    it.remove();
                    return "true";
                }
            }
            return "false";
        });
    }

    static ObjectNode label(EisServer.Req r, int id) {
        for (ObjectNode label : r.list("openLmsLabels"))
            if (label.path("lmsLabelId").asInt() == id) return label;
        return null;
    }

    static List<Integer> goalIds(EisServer.Req r) {
        List<Integer> ids = new ArrayList<>();
        for (ObjectNode goal : rows("openLmsGoals"))
            if (goal.path("userId").asInt() == r.user.path("userId").asInt()) ids.add(goal.path("lmsLabelId").asInt());
        return ids;
    }

    /** The user's goal labels, in the order they were chosen. */
    static List<ObjectNode> goals(EisServer.Req r) {
        List<ObjectNode> labels = new ArrayList<>();
        for (int id : goalIds(r)) {
            ObjectNode label = label(r, id);
            if (label != null) labels.add(label);
        }
        return labels;
    }

    /** LmsLabelDtoRest: superLabelNames are the names of its ancestors, nearest last. */
    static ObjectNode labelDto(EisServer.Req r, ObjectNode label, boolean withChildren) {
        List<String> names = new ArrayList<>();
        for (ObjectNode p = parent(r, label); p != null; p = parent(r, p)) names.add(0, p.path("labelName").asText());
        ObjectNode dto = JSON.createObjectNode().put("lmsLabelId", label.path("lmsLabelId").asInt())
                .put("labelName", label.path("labelName").asText()).put("thumbnailPath", label.path("thumbnailPath").asText())
                .put("superLabelNames", String.join(" > ", names));
        if (withChildren) {
            ArrayNode children = dto.putArray("childLabels");
            for (ObjectNode c : r.list("openLmsLabels"))
                if (c.path("parentLabelId").isInt() && c.path("parentLabelId").asInt() == label.path("lmsLabelId").asInt()) children.add(labelDto(r, c, false));
        }
        return dto;
    }

    static ObjectNode parent(EisServer.Req r, ObjectNode label) {
        return label.path("parentLabelId").isInt() ? label(r, label.path("parentLabelId").asInt()) : null;
    }
}
