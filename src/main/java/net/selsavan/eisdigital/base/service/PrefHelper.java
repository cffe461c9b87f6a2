/*
 * Keeps the signed-in user's settings in memory as one AppPreferenceDto, backed by the private
 * SharedPreferences file named by getAppPref. The get methods load that cache from storage.
 * storeSharedPreference and storeVideoLibURL write a login response or the video library settings
 * to disk and then refresh the cache. removeSharedPreferences deletes those keys and drops the
 * cache, so the next get(Context) starts again from storage. The remaining helpers compare
 * build-time string resources to tell which app flavour is running.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsavan.eislib.R;
import com.selsavan.mobile.dto.RestLoginResponseDto;

import net.selsavan.eisdigital.base.pojo.AppPreferenceDto;
import net.selsavan.eisdigital.util.StringUtility;

public class PrefHelper {

    /**
     * Process-wide cache shared by every caller; null until the first get(Context) and again after
     * removeSharedPreferences.
     */
    private static AppPreferenceDto dto;

    /**
     * Returns the cache exactly as it is, with no loading, so it can be null or hold no data if
     * get(Context) has not run yet.
     */
    public static AppPreferenceDto get() {
        return dto;
    }

    // **************************** User Shared Preference ********************************//
    /* preference search sequence:

    1 static variable must exist
    2 if static variable goes null, retrieve from sharedPreferences
    3 if sharedPreferences doesn't exist, return empty pref dto

    * */
    public static AppPreferenceDto get(Context con) {

        // A missing cache or empty token means nothing is loaded, so storage is re-read in full;
        // while logged out this happens on every call. A loaded cache without a video library URL
        // re-reads only the three video library keys.
        if (dto == null || StringUtility.isEmpty(dto.getAccessToken())) {
            return initDto(con);
        } else if (StringUtility.isEmpty(dto.getVidLibUrl())) {
            initVidLibPref(con);

        }
        return dto;
    }

    //This is read operation, used for initialization purpose.
    private static AppPreferenceDto initDto(Context con) {
        // The new object replaces the cache before the token check, so a logged-out read still
        // leaves a non-null, empty dto in place.
        dto = new AppPreferenceDto();
        String pref = getAppPref(con);
        SharedPreferences sp = con.getSharedPreferences(pref, Context.MODE_PRIVATE);

        // Without a stored token, no other key is read, the video library keys included, and every
        // field stays at its default.
        if (sp.getString("access_token", null) == null) {
            return dto;
        }

        dto.setAppFcmToken(sp.getString("app_fcm_token", null));
        dto.setAccessToken(sp.getString("access_token", null));
        dto.setRole(sp.getString("role", null));
        dto.setUserName(sp.getString("user_name", null));
        dto.setUserId(sp.getInt("loggedInUserId", 0));
        dto.setInstName(sp.getString("instName", null));
        dto.setInstTagLine(sp.getString("instTag", null));
        dto.setInstBgColor(sp.getString("instBGColor", null));
        dto.setInstId(sp.getInt("loggedInInstId", 0));
        dto.setInstCode(sp.getString("loggedInInstCode", null));
        dto.setInstCurrencyCode(sp.getString("currencyCode", null));
        dto.setInstBranchCount(sp.getInt("instBranchCount", 0));
        dto.setShowAllLibraryStoreItems(sp.getBoolean("showAllLibStoreItems", false));
        // An absent key reads as true here, while storeSharedPreference writes false when it is
        // given a null flag.
        dto.setMainBranch(sp.getBoolean("isMainBranch", true));
        dto.setPublicUser(sp.getBoolean("isPublicUser", false));
        // Loads the video library keys into the dto just assigned, so a full load also fills them.
        initVidLibPref(con);

        return dto;
    }

    //read from shared Pref and init
    private static void initVidLibPref(Context con) {
        // Writes only into an existing cache and never creates one.
        if (dto != null) {
            String pref = getAppPref(con);
            SharedPreferences sp = con.getSharedPreferences(pref, Context.MODE_PRIVATE);
            dto.setVidLibUrl(sp.getString("vid_lib_url", null));
            dto.setVidLibUserId(sp.getInt("vid_lib_userId", 0));
            dto.setVidLibRole(sp.getString("vid_lib_role", null));

        }
    }

    //create or update
    public static void storeSharedPreference(Context con, RestLoginResponseDto dto, String fcmToken, Boolean isMainBranch) {
        // The dto parameter hides the static cache, so every read below comes from the login
        // response; the cache is only rebuilt by the initDto call at the end.
        String pref = getAppPref(con);
        SharedPreferences sp = con.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        // A null token leaves any previously stored FCM token untouched.
        if (fcmToken != null) {
            ed.putString("app_fcm_token", fcmToken);
        }
        ed.putString("access_token", dto.getJwtToken());
        ed.putString("role", dto.getRole());
        ed.putString("user_name", dto.getUserName());
        ed.putString("loggedInInstCode", dto.getLoggedInInstCode());
        ed.putString("currencyCode", dto.getCurrencyCode());
        ed.putString("instName", dto.getInstituteName());
        ed.putString("instTag", dto.getInstituteTag());
        ed.putString("instBGColor", dto.getInstAppBGColor());
        // Null boxed numbers are stored as 0 and null Booleans as false, because the editor's put
        // methods take primitives.
        ed.putInt("loggedInInstId", dto.getLoggedInInstId() != null ? dto.getLoggedInInstId() : 0);
        ed.putInt("loggedInUserId", dto.getLoggedInUserId() != null ? dto.getLoggedInUserId() : 0);
        ed.putInt("instBranchCount", dto.getInstBranchCount() != null ? dto.getInstBranchCount() : 0);
        ed.putBoolean("showAllLibStoreItems", dto.getShowAllLibStoreItems() != null ? dto.getShowAllLibStoreItems() : false);
        ed.putBoolean("isMainBranch", isMainBranch != null ? isMainBranch : false);
        ed.putBoolean("isPublicUser", dto.getIsPublicUser() != null ? dto.getIsPublicUser() : false);
        // commit writes synchronously, so the initDto call that follows reads the values just
        // saved.
        ed.commit();
        //refresh
        initDto(con);
    }

    // to store vid lib config preference
    public static void storeVideoLibURL(Context con, String vidLibUrl, Integer vidLibUserId, String vidLibRole) {
        // The URL is always written, but the user id and role are written only when non-null, so
        // earlier values survive a partial update.
        String pref = getAppPref(con);
        SharedPreferences sp = con.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("vid_lib_url", vidLibUrl);
        if (vidLibUserId != null) {
            ed.putInt("vid_lib_userId", vidLibUserId);
        }
        if (vidLibRole != null) {
            ed.putString("vid_lib_role", vidLibRole);
        }
        ed.commit();

        // refresh
        if (dto != null) {
            // The in-memory copy follows the same null rules as storage; if no cache is loaded,
            // the next get(Context) picks these values up from disk.
            dto.setVidLibUrl(vidLibUrl);
            if (vidLibUserId != null) {
                dto.setVidLibUserId(vidLibUserId);
            }
            if (vidLibRole != null) {
                dto.setVidLibRole(vidLibRole);
            }
        }
    }

    public static void removeSharedPreferences(SharedPreferences sp) {
        // Works on whatever SharedPreferences the caller passes; it must be the getAppPref file
        // for the logout to reach the stored session.
        SharedPreferences.Editor ed = sp.edit();
        ed.remove("app_fcm_token");
        ed.remove("access_token");
        ed.remove("role");
        ed.remove("user_name");
        ed.remove("instName");
        ed.remove("instTag");
        ed.remove("instBGColor");
        ed.remove("loggedInUserId");
        ed.remove("loggedInInstId");
        ed.remove("loggedInInstCode");
        ed.remove("currencyCode");
        ed.remove("instBranchCount");
        ed.remove("showAllLibStoreItems");
        ed.remove("isMainBranch");
        ed.remove("isPublicUser");

        // preference related to vid lib config
        ed.remove("vid_lib_userId");
        ed.remove("vid_lib_role");
        ed.remove("vid_lib_url");
        ed.commit();
        // Clearing the cache makes the next get(Context) call initDto, which then finds no token
        // and returns an empty dto.
        dto = null;
    }

    public static boolean isUserLoggedIn(Context con) {
        // Both calls return the same cache in the common case; the user counts as logged in only
        // when the token and the role are both non-empty.
        String accessToken = get(con).getAccessToken();
        String role = get(con).getRole();
        return(StringUtility.isNotEmpty(accessToken) && StringUtility.isNotEmpty(role));
    }

    //-------------------------------   property utility methods -------------------------//
    public static boolean isBranding(Context ctx) {
        // Branding holds when the main-branch icode resource is non-empty and differs from the
        // project type, ignoring case; an empty icode always means not branded.
        String branchCode = ctx.getString(R.string._eis_main_branch_icode);
        String projectType = ctx.getString(R.string._eis_project_type);
        return (StringUtility.isNotEmpty(branchCode) && !branchCode.equalsIgnoreCase(projectType));
    }

    public static boolean isNotBranding(Context ctx) {
        return !(isBranding(ctx));
    }

    public static boolean isEIS(Context ctx) {
        // Exact, case-sensitive match against the project type resource; the same check is used
        // for the other two flavours.
        return (ctx.getString(R.string._eis_project_type)).equals("eisc");
    }

    public static boolean isClassApps(Context ctx) {
        return (ctx.getString(R.string._eis_project_type)).equals("capp");
    }

    public static boolean isSchool(Context ctx) {
        return (ctx.getString(R.string._eis_project_type)).equals("sc21");
    }

    // return preference name where stored user related sharedPreference
    public static String getAppPref(Context con) {
        // Every reader and writer in this class uses this one constant name, so they all share a
        // single file.
        String myPref = "my_pref_store";
        return myPref;
    }

}
