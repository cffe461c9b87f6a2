package net.selsavan.eisdigital.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;

import net.selsavan.eisdigital.R;

/**
 * Shows one picture over the whole screen as soon as it is created: the given bitmap, else the
 * picture at imageUrl. The close button or back dismisses it.
 */
public class PhotoFullPopupWindow extends PopupWindow {

    public PhotoFullPopupWindow(Context context, View anchor, String imageUrl, Bitmap bitmap) {
        super(LayoutInflater.from(context).inflate(R.layout.photo_full_popup_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        View view = getContentView();
        ImageView ivPhotoFull = (ImageView) view.findViewById(R.id.ivPhotoFull);
        view.findViewById(R.id.ivPhotoFullClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (bitmap != null) {
            ivPhotoFull.setImageBitmap(bitmap);
        } else {
            Glide.with(context).load(imageUrl).into(ivPhotoFull);
        }
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
