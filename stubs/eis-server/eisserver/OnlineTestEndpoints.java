/*
 * Stand-in for the institute's servers (EIS, open LMS, video library): not the real server.
 * Online tests of data-onlinetest.json: assigned tests (flat and by topic), the attempt check, a
 * test's download, the question paper, finishing a test (scored here) and the results.
 */
package eisserver;

import static eisserver.EisServer.JSON;
import static eisserver.EisServer.rest;
import static eisserver.EisServer.row;
import static eisserver.EisServer.rows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

class OnlineTestEndpoints {

    static void register() {
        rest("getAssignedTest", r -> {
            List<ObjectNode> list = new ArrayList<>();
            for (ObjectNode a : assigns(r)) if (matches(r, test(a))) list.add(assignDto(r, a));
            return r.page(list);
        });

        // Labels under superLabelId (roots without it) that hold tests of the tab, and the tests
        // right at that label.
        rest("searchTestLabels", r -> {
            Integer parent = r.pInt("superLabelId");
            boolean attemptedTab = "attempted".equals(r.p("status"));
            List<Integer> labelIds = new ArrayList<>();
            List<ObjectNode> tests = new ArrayList<>();
            for (ObjectNode a : assigns(r)) {
                if (attempted(r, a) != attemptedTab || !matches(r, test(a))) continue;
                List<Integer> chain = labelChain(test(a).path("lmsLabelId").asInt());
                int at = parent == null ? chain.size() : chain.indexOf(parent);
                if (at == 0) tests.add(assignDto(r, a));
                else if (at > 0 && !labelIds.contains(chain.get(at - 1))) labelIds.add(chain.get(at - 1));
            }
            List<ObjectNode> labels = new ArrayList<>();
            for (ObjectNode l : rows("testLabels")) {
                int id = l.path("lmsLabelId").asInt();
                if (!labelIds.contains(id)) continue;
                List<String> parents = new ArrayList<>();
                for (int p : labelChain(id).subList(1, labelChain(id).size())) parents.add(0, label(p).path("labelName").asText());
                labels.add(JSON.createObjectNode().put("lmsLabelId", id).put("labelName", l.path("labelName").asText())
                        .put("thumbnailPath", l.path("thumbnailPath").textValue()).put("superLabelNames", String.join(" > ", parents)));
            }
            ObjectNode reply = JSON.createObjectNode();
            reply.set("lmsLabelDtoRestList", JSON.valueToTree(r.page(labels)));
            reply.set("otTestAssignDtoList", JSON.valueToTree(r.page(tests)));
            return reply;
        });

        // Empty when another attempt is allowed (noOfAttempts 0: no limit).
        rest("checkAssignTestCount", r -> {
            ObjectNode a = assign(r, r.pInt("otassigntestId"));
            if (a == null) return "ERROR: Test not assigned to you";
            int allowed = test(a).path("config").path("noOfAttempts").asInt(), done = 0;
            for (ObjectNode res : results(r)) {
                if (res.path("otTestAssignId").asInt() == a.path("otTestAssignId").asInt()
                        && res.path("status").asText().equals("Finished")) done++;
            }
            if (allowed > 0 && done >= allowed)
                return "You have already attempted this test " + done + " time(s). No more attempts are allowed.";
            return null;
        });

        // A new attempt of an assigned test, or a paused attempt (ottestResultId) with its answers.
        rest("startTest", r -> {
            ObjectNode result;
            if (r.pInt("ottestResultId") != null) {
                result = result(r, r.pInt("ottestResultId"));
                if (result == null || !result.path("status").asText().equals("Paused")) return "ERROR: Paused test not found";
            } else {
                ObjectNode a = assign(r, r.pInt("otassigntestId"));
                if (a == null) return "ERROR: Test not assigned to you";
                result = EisServer.add("ottestResults", "ottestResultId", JSON.createObjectNode()
                        .put("userId", r.user.path("userId").asInt()).put("otTestAssignId", a.path("otTestAssignId").asInt())
                        .put("ottestId", a.path("ottestId").asInt()).put("testName", test(a).path("name").asText())
                        .put("testType", "Online"));
            }
            result.put("status", "Started");
            ObjectNode test = row("ottests", "ottestId", result.path("ottestId").asInt());
            Map<Integer, String> answers = answers(result.path("answers"));
            int resultId = result.path("ottestResultId").asInt();

            ObjectNode data = JSON.createObjectNode();
            data.putObject("ottest").put("ottestId", test.path("ottestId").asInt()).put("name", test.path("name").asText());
            data.set("ottestConfig", test.path("config"));
            ObjectNode ottestResult = data.putObject("ottestResult").put("ottestResultId", resultId)
                    .put("otTestAssignId", result.path("otTestAssignId").asInt());
            for (String f : new String[]{"startTestDTDur", "endTestDTDur"}) if (result.has(f)) ottestResult.set(f, result.get(f));
            data.set("otquestions", test.path("questions"));
            ArrayNode questionResults = data.putArray("ottestQuestionResults");
            int n = 0;
            for (JsonNode q : test.path("questions")) {
                String answer = answers.get(q.path("otQuestionId").asInt());
                questionResults.addObject().put("ottestQuestionResultId", resultId * 100 + ++n).put("ottestResultId", resultId)
                        .put("otQuestionId", q.path("otQuestionId").asInt()).put("otAnsByUser", answer)
                        .put("answerStatus", answer == null ? "Not Visited" : "Answered");
            }
            return data;
        });

        rest("questionPaperReview", r -> {
            ObjectNode a = assign(r, r.pInt("otassigntestId"));
            if (a == null) return "ERROR: Test not assigned to you";
            ArrayNode paper = JSON.createArrayNode();
            for (JsonNode q : test(a).path("questions")) {
                paper.addObject().put("otQuestionId", q.path("otQuestionId").asInt()).put("question", q.path("question").asText())
                        .put("questionType", q.path("questionType").asText());
            }
            return paper;
        });

        // Scores the submitted answers against the test's; a result already finished is answered again.
        rest("finishTest", r -> {
            if (r.p("finishTestDtoJSON") == null) return "ERROR: No test to submit";
            JsonNode dto = JSON.readTree(r.p("finishTestDtoJSON"));
            ObjectNode result = result(r, dto.path("ottestResult").path("ottestResultId").asInt());
            if (result == null) return "ERROR: Test result not found";
            if (!result.path("status").asText().equals("Finished")) {
                Map<Integer, String> answers = answers(dto.path("ottestQuestionResults"));
                double total = 0, obtained = 0;
                for (JsonNode q : row("ottests", "ottestId", result.path("ottestId").asInt()).path("questions")) {
                    total += q.path("marks").asDouble();
                    if (isCorrect(q, answers.get(q.path("otQuestionId").asInt()))) obtained += q.path("marks").asDouble();
                }
                result.put("status", "Finished").put("marksObtained", obtained).put("totalMarks", total)
                        .put("testDate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                result.remove(Arrays.asList("answers", "startTestDTDur", "endTestDTDur"));
            }
            return resultDto(result);
        });

        rest("getTestResultListWithPaging", r -> {
            List<ObjectNode> list = new ArrayList<>();
            for (ObjectNode res : results(r)) {
                if (res.path("status").asText().equals("Finished") && res.path("testType").asText().equals(r.p("testType")))
                    list.add(0, resultDto(res));
            }
            return r.page(list);
        });
    }

    /** The caller's assignments: those of its batches and its own, in id order. */
    static List<ObjectNode> assigns(EisServer.Req r) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode a : rows("ottestAssigns")) {
            if (assignedTo(a, r.user) && test(a).path("instituteId").asInt() == r.user.path("instituteId").asInt())
                list.add(a);
        }
        return list;
    }

    /** An assignment to one of the user's batches, or to the user. */
    static boolean assignedTo(ObjectNode assign, ObjectNode user) {
        return assign.path("userId").asInt() == user.path("userId").asInt() || LmsEndpoints.shares(assign.path("batchId"), user.path("batchIds"));
    }

    static ObjectNode assign(EisServer.Req r, Integer otTestAssignId) {
        for (ObjectNode a : assigns(r)) if (Objects.equals(a.path("otTestAssignId").asInt(), otTestAssignId)) return a;
        return null;
    }

    static ObjectNode test(ObjectNode assign) {
        return row("ottests", "ottestId", assign.path("ottestId").asInt());
    }

    static boolean matches(EisServer.Req r, ObjectNode test) {
        String freeText = r.p("freeText");
        return freeText == null || test.path("name").asText().toLowerCase().contains(freeText.trim().toLowerCase());
    }

    /** Finished or paused by the caller. */
    static boolean attempted(EisServer.Req r, ObjectNode assign) {
        for (ObjectNode res : results(r)) {
            if (res.path("otTestAssignId").asInt() == assign.path("otTestAssignId").asInt()
                    && Arrays.asList("Finished", "Paused").contains(res.path("status").asText())) return true;
        }
        return false;
    }

    static ObjectNode assignDto(EisServer.Req r, ObjectNode a) {
        ObjectNode dto = JSON.createObjectNode();
        dto.putObject("ottestassign").put("otTestAssignId", a.path("otTestAssignId").asInt());
        return dto.put("configId", test(a).path("config").path("ottestConfigId").asInt()).put("testName", test(a).path("name").asText())
                .put("testDate", a.path("testDate").asText()).put("status", attempted(r, a) ? "Attempted" : "Upcoming");
    }

    static ObjectNode label(int id) {
        return row("testLabels", "lmsLabelId", id);
    }

    /** The label and its parents up to the root. */
    static List<Integer> labelChain(int id) {
        List<Integer> chain = new ArrayList<>();
        for (ObjectNode l = label(id); l != null; l = l.path("parentLabelId").isNull() ? null : label(l.path("parentLabelId").asInt()))
            chain.add(l.path("lmsLabelId").asInt());
        return chain;
    }

    static List<ObjectNode> results(EisServer.Req r) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode res : rows("ottestResults")) if (res.path("userId").asInt() == r.user.path("userId").asInt()) list.add(res);
        return list;
    }

    static ObjectNode result(EisServer.Req r, Integer ottestResultId) {
        for (ObjectNode res : results(r)) if (Objects.equals(res.path("ottestResultId").asInt(), ottestResultId)) return res;
        return null;
    }

    /** otQuestionId -> the answer given, for the rows that have one. */
    static Map<Integer, String> answers(JsonNode rows) {
        Map<Integer, String> answers = new HashMap<>();
        for (JsonNode a : rows) {
            if (!a.path("otAnsByUser").asText().trim().isEmpty()) answers.put(a.path("otQuestionId").asInt(), a.path("otAnsByUser").asText().trim());
        }
        return answers;
    }

    static boolean isCorrect(JsonNode q, String answer) {
        if (answer == null) return false;
        switch (q.path("questionType").asText()) {
            case "Numeric":
                try {
                    return Double.parseDouble(answer) == Double.parseDouble(q.path("opA").asText());
                } catch (NumberFormatException e) {
                    return false;
                }
            case "TrueFalse":
                return answer.equalsIgnoreCase(q.path("opA").asText());
            default:
                return options(answer).equals(options(q.path("otAns").asText()));
        }
    }

    static TreeSet<String> options(String answer) {
        TreeSet<String> set = new TreeSet<>();
        for (String o : answer.split("#")) if (!o.trim().isEmpty()) set.add(o.trim());
        return set;
    }

    static ObjectNode resultDto(ObjectNode res) {
        return JSON.createObjectNode().put("ottestResultId", res.path("ottestResultId").asInt())
                .put("testName", res.path("testName").asText()).put("testDate", res.path("testDate").asText())
                .put("marksObtained", res.path("marksObtained").asDouble()).put("totalMarks", res.path("totalMarks").asDouble());
    }
}
