package net.selsavan.eisdigital.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.selsavan.eisdigital.base.service.PrefHelper;

public class ImageUtility {

    private static final String LOG_TAG = "ImageUtility";

    /**
     * Downloads an image; null when it cannot be read. Blocks, so call it off the main thread.
     */
    public static Bitmap getBitmapByUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(HttpUtil.httpTimeoutConnect);
            connection.setReadTimeout(HttpUtil.httpTimeoutRead);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getBitmapByUrl " + imageUrl + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Shows the institute logo that LoginService stored at login ("instAppLogo_" + institute
     * code + ".png" in SERVER_IMAGES_DIR). Returns false, leaving the view as it is, when there is
     * none.
     */
    public static boolean setInstLogo(Context context, ImageView imageView) {
        if (imageView == null) return false;
        try {
            File logo = new File(FileUtility.SERVER_IMAGES_DIR,
                    "instAppLogo_" + PrefHelper.get(context).getInstCode() + ".png");
            if (!logo.isFile()) return false;
            Bitmap bitmap = BitmapFactory.decodeFile(logo.getAbsolutePath());
            if (bitmap == null) return false;
            imageView.setImageBitmap(bitmap);
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "setInstLogo: " + e.getMessage());
            return false;
        }
    }
}
