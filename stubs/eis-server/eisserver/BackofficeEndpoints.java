/*
 * Stand-in for the institute's servers (EIS, open LMS, video library): not the real server.
 * Forgot password (verify the user, send an OTP), FCM token removal at logout, the branch context
 * of the reports, and the student dashboard's video-library path, batches and LMS subscriptions;
 * staff profiles, the pickers' batch and employee lists, student profile data, and the day's
 * fee and expense totals.
 */
package eisserver;

import static eisserver.EisServer.JSON;
import static eisserver.EisServer.plain;
import static eisserver.EisServer.rest;
import static eisserver.EisServer.row;
import static eisserver.EisServer.rows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

class BackofficeEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        plain("rest_forgotPasswordVerification", r -> {
            Object user = resetUser(r);
            if (user instanceof String) return JSON.createObjectNode().put("errorMsg", (String) user);
            ObjectNode contact = row("userContacts", "userId", ((ObjectNode) user).path("userId").asInt());
            ObjectNode reply = JSON.createObjectNode();
            if (contact != null) {
                if (contact.hasNonNull("mobileNo")) reply.put("mobileNo", mask(contact.path("mobileNo").asText()));
                if (contact.hasNonNull("emailId")) reply.put("emailId", mask(contact.path("emailId").asText()));
                if (contact.hasNonNull("photo")) reply.put("photo", contact.path("photo").asText());
            }
            if (!reply.has("mobileNo") && !reply.has("emailId"))
                reply.put("errorMsg", "No mobile number or e-mail is registered for this user");
            return reply;
        });

        plain("rest_sendOTPforResetPassword", r -> {
            Object user = resetUser(r);
            if (user instanceof String) return "ERROR: " + user;
            int userId = ((ObjectNode) user).path("userId").asInt();
            ObjectNode contact = row("userContacts", "userId", userId);
            String field = "mobile".equals(r.p("sendTo")) ? "mobileNo" : "email".equals(r.p("sendTo")) ? "emailId" : null;
            if (field == null || contact == null || !contact.hasNonNull(field))
                return "ERROR: No " + (field == null ? "channel" : r.p("sendTo")) + " is registered for this user";
            ArrayNode otps = EisServer.data.withArray("passwordResetOtps");
            for (int i = otps.size() - 1; i >= 0; i--)
                if (otps.get(i).path("userId").asInt() == userId) otps.remove(i);
            otps.addObject().put("userId", userId).put("sendTo", r.p("sendTo"))
                    .put("otp", String.format("%06d", RANDOM.nextInt(1000000)));
            return "SUCCESS: OTP sent to " + mask(contact.path(field).asText());
        });

        rest("fcm/deleteUserToken", r -> {
            if (r.p("fcmUserToken") == null || r.p("fcmUserToken").trim().isEmpty()) return "ERROR: fcmUserToken is required";
            if (!"Android".equalsIgnoreCase(r.p("devicePlatform"))) return "ERROR: Unknown device platform";
            return "SUCCESS: notifications stopped for " + r.user.path("userName").asText();
        });

        rest("getBranchSwitchContext", r -> {
            ArrayNode branches = JSON.createArrayNode();
            for (ObjectNode inst : rows("institutes"))
                if (inst.path("parentInstituteId").asInt() == r.inst())
                    branches.addObject().put("id", inst.path("instituteId").asInt()).put("value", inst.path("name").asText());
            if (branches.size() > 0)
                branches.insertObject(0).put("id", r.inst()).put("value", r.institute().path("name").asText());
            ObjectNode context = JSON.createObjectNode();
            context.set("empBranches", branches);
            return context;
        });

        rest("videoLibrary", BaseEndpoints::videoLibLoginDetail);

        rest("getStudentBatchList", r -> {
            List<ObjectNode> batches = new ArrayList<>();
            for (JsonNode id : r.user.path("batchIds")) batches.add(row("batches", "batchId", id.asInt()));
            return batches;
        });

        rest("getStudSubscribedLabel", r -> {
            ArrayNode labels = JSON.createArrayNode();
            for (ObjectNode s : rows("labelSubscriptions"))
                if (s.path("userId").asInt() == r.user.path("userId").asInt())
                    labels.add(row("lmsLabels", "lmsLabelId", s.path("lmsLabelId").asInt()));
            ObjectNode dto = JSON.createObjectNode().put("lmsTitle", "My Subscriptions");
            dto.set("lmsLabelDtoRestList", labels);
            return dto;
        });

        rest("getEmpFullview", r -> {
            int userId = r.pInt("userId") != null ? r.pInt("userId") : r.user.path("userId").asInt();
            for (ObjectNode e : r.list("employees"))
                if (e.path("userId").asInt() == userId) return e;
            return "ERROR: Employee not found";
        });

        rest("findBatches", r -> permitted(r) ? r.page(r.list("batches")) : NOT_PERMITTED);

        rest("getActiveEmployees", r -> {
            ArrayNode list = JSON.createArrayNode();
            for (ObjectNode e : r.list("employees"))
                if (e.path("active").asBoolean()) list.addObject().put("id", e.path("userId").asInt()).put("value", e.path("empName").asText());
            return list;
        });

        rest("studentProfileData", r -> {
            if (!permitted(r)) return NOT_PERMITTED;
            for (ObjectNode s : r.list("studentProfiles"))
                if (s.path("studentId").asText().equals(r.p("studentId"))) return s;
            return "ERROR: Student not found";
        });

        rest("getTodaysTotalProfitLoss", r -> permitted(r) ? JSON.createObjectNode()
                .put("value4", sum(dated(r, "expenses", 0))).put("value5", sum(dated(r, "feeReceipts", 0))) : NOT_PERMITTED);

        // Unpaid installments due tomorrow; 0 when none is due.
        rest("getTomorrowTotalExpectedIncome", r -> permitted(r) ? String.valueOf(sum(dated(r, "feeInstallments", 1))) : NOT_PERMITTED);
    }

    /** The user named by loginId (or e-mail) in the institute of icode; else why not, as text. */
    private static Object resetUser(EisServer.Req r) {
        ObjectNode inst = null;
        for (ObjectNode i : rows("institutes")) if (i.path("instCode").asText().equalsIgnoreCase(r.p("icode"))) inst = i;
        if (inst == null) return "Invalid institute code";
        String loginId = r.p("loginId") == null ? "" : r.p("loginId").trim(), email = r.p("emailId") == null ? "" : r.p("emailId").trim();
        for (ObjectNode u : rows("users", inst.path("instituteId").asInt())) {
            ObjectNode contact = row("userContacts", "userId", u.path("userId").asInt());
            if (!loginId.isEmpty() ? u.path("loginId").asText().equals(loginId)
                    : contact != null && !email.isEmpty() && contact.path("emailId").asText().equalsIgnoreCase(email)) return u;
        }
        return "No user found with the given login id or e-mail";
    }

    /** 9876500001 -> 98******01; asha.rao@riverside.example -> as******@riverside.example */
    static String mask(String value) {
        int at = value.indexOf('@'), end = at >= 0 ? at : value.length() - 2;
        return value.substring(0, Math.min(2, end)) + "******" + value.substring(Math.max(2, end));
    }

    static final String NOT_PERMITTED = "ERROR: Institute not permitted";

    /** The caller's own institute or one of its branches. */
    static boolean permitted(EisServer.Req r) {
        int own = r.user.path("instituteId").asInt();
        ObjectNode inst = row("institutes", "instituteId", r.inst());
        return r.inst() == own || (inst != null && inst.path("parentInstituteId").asInt() == own);
    }

    /** inst()'s records dated daysFromToday, leaving out paid ones. */
    static List<ObjectNode> dated(EisServer.Req r, String kind, int daysFromToday) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode n : r.list(kind))
            if (n.path("daysFromToday").asInt() == daysFromToday && !n.path("paid").asBoolean()) list.add(n);
        return list;
    }

    static double sum(List<ObjectNode> list) {
        double sum = 0;
        for (ObjectNode n : list) sum += n.path("amount").asDouble();
        return sum;
    }
}
