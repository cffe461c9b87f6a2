/*
 * There is one entry point per container type, and each builds the same panel through
 * recordNotFoundView and makes it the container's only content. The ListView and RecyclerView
 * versions swap in a one-item adapter whose single row is that prebuilt panel. The LinearLayout
 * version removes all children and adds the panel. Any earlier adapter or children are replaced,
 * so the caller must set them again to show data later.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;

/**
 * Puts a "record not found" panel (title, and the message when there is one) in place of a
 * container's content.
 */
public class CommonService {

    public static void addRecordNotFoundView(Context context, ListView listView, String message, String title) {
        final View view = recordNotFoundView(context, listView, message, title);
        // The adapter holds exactly one item, so the list shows one row. The -1 layout resource is
        // never inflated, because getView is overridden to return the prebuilt panel.
        listView.setAdapter(new ArrayAdapter<String>(context, -1, Collections.singletonList(title)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return view;
            }

            // Returning false keeps the panel from being clicked or highlighted like a data row.
            @Override
            public boolean isEnabled(int position) {
                return false;
            }
        });
    }

    public static void addRecordNotFoundView(Context context, LinearLayout layout, String message, String title) {
        layout.removeAllViews();
        layout.addView(recordNotFoundView(context, layout, message, title));
    }

    public static void addRecordNotFoundView(Context context, RecyclerView recyclerView, String message, String title) {
        final View view = recordNotFoundView(context, recyclerView, message, title);
        // A RecyclerView with no layout manager lays out nothing, so a linear one is set only when
        // none exists and any existing manager is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, which is why this empty anonymous subclass exists. It
                // wraps the prebuilt panel, and with getItemCount fixed at 1 only one row is
                // requested.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
    }

    private static View recordNotFoundView(Context context, ViewGroup parent, String message, String title) {
        // The container is passed as the parent but with attachToRoot false, so its layout params
        // apply while each caller does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.common_record_not_found, parent, false);
        ((TextView) view.findViewById(R.id.tvRecordNotFoundTitle)).setText(title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvRecordNotFoundMessage);
        // When StringUtility.isEmpty reports the message empty, the TextView is set to GONE so
        // that it takes no space and the title stands alone.
        if (StringUtility.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }
        return view;
    }
}
