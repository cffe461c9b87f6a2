package net.selsavan.eisdigital.base.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.base.hib.PermissionApp;

import net.selsavan.eisdigital.db.BaseService;

/**
 * Reads the permission apps that the login or the permission sync stored for an institute.
 */
public class PermissionAppDao extends BaseService {

    public PermissionAppDao(Context context) {
        super(context);
    }

    /** The permission for a rest action, or null when the user has none. */
    public PermissionApp getPermission(String restAction, Integer instId) {
        Cursor cursor = getDB().rawQuery("SELECT instModuleAppId, name, restAction FROM permissionapp"
                + " WHERE restAction=? AND instituteId=?", new String[]{restAction, String.valueOf(instId)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PermissionApp permissionApp = new PermissionApp();
            permissionApp.setInstModuleAppId(cursor.getInt(0));
            permissionApp.setName(cursor.getString(1));
            permissionApp.setRestAction(cursor.getString(2));
            return permissionApp;
        } finally {
            cursor.close();
        }
    }
}
