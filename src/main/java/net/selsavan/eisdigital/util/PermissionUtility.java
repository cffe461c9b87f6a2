package net.selsavan.eisdigital.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtility {

    /** The screens resume the pending download in onRequestPermissionsResult for this code. */
    public static final int WRITE_STORAGE_REQUEST_CODE = 1;

    Context context;

    public PermissionUtility(Context context) {
        this.context = context;
    }

    /**
     * True when files may be written to public storage. Otherwise asks the user (the hosting
     * Activity gets the answer with WRITE_STORAGE_REQUEST_CODE) and returns false. From Android
     * 10 DownloadManager writes to Downloads without this permission.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_REQUEST_CODE);
        }
        return false;
    }
}
