package com.selsavan.openlms.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selsavan.openlms.R;

public class BottomMenuHelper {

    /**
     * Puts a text badge on the bottom menu item with the given id. The item views are the
     * children of the menu view, the navigation view's first child, and carry their item's id.
     */
    public static void showBadge(Context context, BottomNavigationView bottomNavigationView, @IdRes int itemId, String value) {
        ViewGroup menuView = (ViewGroup) bottomNavigationView.getChildAt(0);
        ViewGroup itemView = menuView.findViewById(itemId);
        if (itemView == null)
            return;
        View badge = LayoutInflater.from(context).inflate(R.layout.bottom_menu_helper_badge, itemView, false);
        TextView tvBadge = badge.findViewById(R.id.tvBadge);
        tvBadge.setText(value);
        itemView.addView(badge);
    }
}
