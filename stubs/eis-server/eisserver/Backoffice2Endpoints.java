/*
 * Stand-in for the institute's servers (EIS, open LMS, video library): not the real server.
 * Staff profiles, the pickers' batch and employee lists, student profile data, and the day's
 * fee and expense totals.
 */
package eisserver;

import static eisserver.EisServer.JSON;
import static eisserver.EisServer.rest;
import static eisserver.EisServer.row;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

class Backoffice2Endpoints {

    static void register() {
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
