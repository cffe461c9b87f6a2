/*
 * Builds server URLs by joining string resources. The role-based variants add "/rest/" and the
 * stored role in lowercase, read through PrefHelper.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;

import com.selsavan.eislib.R;

import java.util.Locale;

public class UrlHelper {

    public static String getUploadAccessRoot(Context con) {
        return con.getResources().getString(R.string._eis_upload_access_root);
    }

    public static String getEISUploadContext(Context con) {
        return con.getResources().getString(R.string._eis_upload_access_context);
    }

    public static String getVidLibUploadContext(Context con) {
        return con.getResources().getString(R.string._eis_vid_lib_upload_context);
    }

    public static String getUploadAccessUrl(Context con) {
        // Root and context are joined with no separator, so the context resource has to supply its
        // own leading slash.
        return getUploadAccessRoot(con) + getEISUploadContext(con);
    }

    public static String getUploadAccessUrlWithIcode(Context con) {
        String icode = PrefHelper.get(con).getInstCode();
        // The institute code comes from the loaded preferences and is appended as the last path
        // segment.
        return getUploadAccessRoot(con) + getEISUploadContext(con) + "/" + icode;
    }

    private static String getDownloadUrl(Context con) {
        return con.getResources().getString(R.string._eis_download_url);
    }

    // ex. suffix with /rest/{role}
    public static String getDownloadUrlWithRole(Context con) {
        // The role must already be stored, because toLowerCase is called on it; Locale.ROOT keeps
        // the lowercasing the same in every device locale.
        return getDownloadUrl(con) + "/rest/" + PrefHelper.get(con).getRole().toLowerCase(Locale.ROOT);
    }

    private static String getEisRootUrl(Context con) {
        return con.getResources().getString(R.string._eis_root_url);
    }

    private static String getEisContextPath(Context con) {
        return con.getResources().getString(R.string._eis_context);
    }

    public static String getEisUrl(Context con) {
        return getEisRootUrl(con) + getEisContextPath(con);
    }

    public static String getEisRestUrlWithRole(Context con) {
        // For root R, context C and role "Admin", this returns R + C + "/rest/admin".
        return getEisUrl(con) + "/rest/" + PrefHelper.get(con).getRole().toLowerCase(Locale.ROOT);
    }

    public static String getOpenLmsUrl(Context con) {
        // Root and context come from two separate resources and are joined directly.
        return con.getResources().getString(R.string._eis_open_lms_root_url)
                + con.getResources().getString(R.string._eis_open_lms_context);
    }

    public static String getWidgetSaveUrl(Context con) {
        return con.getResources().getString(R.string._eis_widget_save_url);
    }

}
