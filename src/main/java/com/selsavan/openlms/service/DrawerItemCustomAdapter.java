/*
 * Array-backed list adapter that draws each drawer entry as an icon and a name, using the row
 * layout resource given at construction.
 */
package com.selsavan.openlms.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavan.openlms.R;
import com.selsavan.openlms.dto.ObjectDrawerItem;

public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {

    Context mContext;
    int layoutResourceId;
    ObjectDrawerItem data[] = null;

    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, ObjectDrawerItem[] data) {

        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // mContext must be an Activity, because its LayoutInflater builds the row.
        Activity activity = ((Activity) mContext);

        // With attachToRoot false, the row gets layout params from parent, but the list itself
        // attaches the row.
        View row = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);
        ImageView imageView = row.findViewById(R.id.imageViewIcon);
        TextView txtTitle = row.findViewById(R.id.textViewName);

        // Position stays within bounds because ArrayAdapter takes its count from this same array.
        ObjectDrawerItem drawerItem = data[position];

        imageView.setImageResource(drawerItem.icon);
        txtTitle.setText(drawerItem.name);

        return row;
    }
}
