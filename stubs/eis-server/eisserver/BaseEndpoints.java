/*
 * Stand-in for the institute's servers (EIS, open LMS, video library): not the real server.
 * Session, splash check, master data, form config, permissions, enquiry upload and downloads.
 */
package eisserver;

import static eisserver.EisServer.JSON;
import static eisserver.EisServer.openLms;
import static eisserver.EisServer.plain;
import static eisserver.EisServer.rest;
import static eisserver.EisServer.row;
import static eisserver.EisServer.rows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

class BaseEndpoints {

    static void register() {
        plain("rest_login", r -> {
            ObjectNode user = row("users", "loginId", r.p("loginId"));
            if (user == null || !user.path("password").asText().equals(r.p("password")))
                return "ERROR: Invalid login id or password";
            return loginReply(user, EisServer.newSession(user), true);
        });

        rest("splashCallValidation", BaseEndpoints::splashValidation);
        openLms("splashCallValidation", BaseEndpoints::splashValidation);

        rest("getCourseList", r -> r.page(r.list("courses")));
        rest("getCollegeList", r -> r.page(r.list("colleges")));
        rest("getBatchList", r -> r.page(r.list("batches")));
        rest("getEnqSourceList", r -> r.page(r.list("enquirySources")));
        rest("getLeadStatusList", r -> r.page(r.list("leadStatuses")));
        rest("getMediumList", r -> {
            List<String> names = new ArrayList<>();
            for (ObjectNode m : r.list("mediums")) names.add(m.path("name").asText());
            return r.page(names);
        });

        rest("loadPermissionApp", r -> {
            ObjectNode user = r.pInt("userId") != null ? row("users", "userId", r.pInt("userId")) : r.user;
            if (user == null || user.path("instituteId").asInt() != r.inst()) return "ERROR: User not found";
            return moduleApps(user);
        });

        rest("getAllFormConfigForMobile", BaseEndpoints::formConfig);
        openLms("getAllFormConfigForMobile", BaseEndpoints::formConfig);

        openLms("reConfigure", r -> {
            ObjectNode dto = JSON.createObjectNode();
            dto.set("videoLibLoginDetail", videoLibLoginDetail(r));
            dto.set("restLoginResponseDto", loginReply(r.user, r.token, false));
            return dto;
        });
        openLms("videoLibLoginDetail", BaseEndpoints::videoLibLoginDetail);

        rest("enquiry/bulkSave", r -> {
            ArrayNode statuses = JSON.createArrayNode();
            for (JsonNode e : JSON.readTree(r.p("enquiryList"))) {
                ObjectNode status = statuses.addObject().put("id", e.path("enquiryId").asText());
                if (e.path("name").asText("").trim().isEmpty() || e.path("mobile").asText("").trim().isEmpty()) {
                    status.put("status", false).put("message", "Name and mobile are required");
                    continue;
                }
                ObjectNode saved = EisServer.add("enquiries", "enquiryId", ((ObjectNode) e.deepCopy())
                        .put("instituteId", r.user.path("instituteId").asInt()).put("createdBy", r.user.path("userId").asInt()));
                status.put("status", true).put("message", "Saved as enquiry " + saved.path("enquiryId").asInt());
            }
            return statuses;
        });

        rest("DownloadServlet", r -> {
            String icode = row("institutes", "instituteId", r.user.path("instituteId").asInt()).path("instCode").asText();
            String name = r.p("fileName");
            byte[] file = name == null || name.contains("..") ? null : EisServer.file("uploads/" + icode + "/" + name);
            if (file == null) return "ERROR: File not found";
            String saveAs = r.p("newFileName") != null ? r.p("newFileName") : name.substring(name.lastIndexOf('/') + 1);
            r.header("Content-Disposition", "attachment; filename=\"" + saveAs + "\"");
            return file;
        });
    }

    /** RestLoginResponseDto. At login the token carries "###Role###userName"; re-configure hands the bare token. */
    static ObjectNode loginReply(ObjectNode user, String token, boolean login) {
        ObjectNode inst = row("institutes", "instituteId", user.path("instituteId").asInt());
        String role = user.path("role").asText(), name = user.path("userName").asText();
        ObjectNode dto = JSON.createObjectNode()
                .put("role", role)
                .put("userName", name)
                .put("jwtToken", login ? token + "###" + role + "###" + name : token)
                .put("loggedInUserId", user.path("userId").asInt())
                .put("loggedInInstId", inst.path("instituteId").asInt())
                .put("loggedInInstCode", inst.path("instCode").asText())
                .put("instituteName", inst.path("name").asText())
                .put("instituteTag", inst.path("tag").asText())
                .put("logoPath", inst.path("logoPath").asText())
                .put("instAppBGColor", inst.path("bgColor").asText())
                .put("currencyCode", inst.path("currencyCode").asText())
                .put("instBranchCount", inst.path("branchCount").asInt())
                .put("hideStudPayments", inst.path("hideStudPayments").asBoolean())
                .put("showAllLibStoreItems", inst.path("showAllLibStoreItems").asBoolean())
                .put("isPublicUser", role.equals("Public_User"));
        dto.set("instModuleApps", moduleApps(user));
        return dto;
    }

    /** The institute's module apps with the permission apps that this user holds (by app or by module). */
    static ArrayNode moduleApps(ObjectNode user) {
        List<String> granted = granted(user);
        ArrayNode apps = JSON.createArrayNode();
        for (ObjectNode module : rows("moduleApps", user.path("instituteId").asInt())) {
            boolean all = granted.contains("*") || granted.contains(module.path("restAction").asText());
            ArrayNode permitted = JSON.createArrayNode();
            for (JsonNode p : module.path("permissionApps")) {
                if (all || granted.contains(p.path("restAction").asText()))
                    permitted.add(((ObjectNode) p.deepCopy()).put("instModuleAppId", module.path("instModuleAppId").asInt())
                            .put("instituteId", module.path("instituteId").asInt()));
            }
            if (permitted.size() > 0) apps.add(module.deepCopy().set("permissionApps", permitted));
        }
        return apps;
    }

    /** The user's permissions: restActions of modules or apps, "*" for all. */
    static List<String> granted(ObjectNode user) {
        List<String> granted = new ArrayList<>();
        user.path("permissions").forEach(p -> granted.add(p.asText()));
        return granted;
    }

    /** Empty when the app may go on; else a SplashValidationResponseDto saying why not. */
    static Object splashValidation(EisServer.Req r) {
        ObjectNode inst = row("institutes", "instituteId", r.user.path("instituteId").asInt());
        String version = r.p("versionName") == null ? "" : r.p("versionName").trim(), min = inst.path("minVersionName").asText();
        if (compareVersions(version, min) < 0)
            return splashMessage("Update required", "This version (" + (version.isEmpty() ? "unknown" : version)
                    + ") is no longer supported by " + inst.path("name").asText() + ". Please install version " + min + " or later.", 1202);
        for (JsonNode code : inst.path("brandingCodes"))
            if (code.asText().equalsIgnoreCase(r.p("appBrandingCode"))) return null;
        return splashMessage("Application not registered", "This application is not registered with "
                + inst.path("name").asText() + ". Please install the institute's own app.", 1203);
    }

    static ObjectNode splashMessage(String title, String description, int code) {
        return JSON.createObjectNode().put("title", title).put("description", description).put("responseCode", code);
    }

    static int compareVersions(String a, String b) {
        if (a.isEmpty()) return -1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** InstFormConfigDomain rows made from data.json "formConfig" (form -> property -> value). */
    static Object formConfig(EisServer.Req r) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode set : r.list("formConfig"))
            set.path("forms").fields().forEachRemaining(form -> form.getValue().fields().forEachRemaining(prop ->
                    list.add(JSON.createObjectNode().put("instFormConfigId", list.size() + 1).put("propName", prop.getKey())
                            .put("propValue", prop.getValue().asText()).put("formName", form.getKey())
                            .put("instituteId", r.inst()).put("remark", ""))));
        return r.page(list);
    }

    static ObjectNode videoLibLoginDetail(EisServer.Req r) {
        return JSON.createObjectNode().put("vidLibUrl", r.baseUrl() + "/vidlib")
                .put("studentId", r.user.path("userId").asInt()).put("role", r.user.path("role").asText());
    }
}
