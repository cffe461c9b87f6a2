/*
 * Supplies the home screen image slider from a list of dashboard content items. Each page shows
 * the item's title over an image that Glide loads from the item's image path. Taps are not
 * resolved here: the tapped item is handed to FragmentHomeService.handleClickAction. The list is
 * kept by reference, and getCount reads its size on each call.
 */
package com.selsavan.openlms.service;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsavan.openlms.R;
import com.selsavan.openlms.dashboard.home.FragmentHomeService;
import com.selsavan.openlms.dto.OpenLmsDashContentItem;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private List<OpenLmsDashContentItem> mSliderItems;
    private Context context;
    private FragmentHomeService fragmentHomeService;

    public SliderAdapter(Context context, List<OpenLmsDashContentItem> sliderDataArrayList, FragmentHomeService fragmentHomeService) {
        this.context = context;
        this.mSliderItems = sliderDataArrayList;
        this.fragmentHomeService = fragmentHomeService;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // With a null root, the item layout's own root layout params are not applied at inflation.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(itemView);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        OpenLmsDashContentItem sliderItem = mSliderItems.get(position);

        viewHolder.textViewDescription.setText(sliderItem.getTitle());
        // setTextSize(float) takes scaled pixels, so this sets 16sp.
        viewHolder.textViewDescription.setTextSize(16);
        viewHolder.textViewDescription.setTextColor(Color.WHITE);


        Glide.with(viewHolder.itemView)
                .load(sliderItem.getImagePath())
                .into(viewHolder.imageViewBackground);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The item is read again at click time, so if the list changed since binding, the
                // item now at this index is dispatched.
                OpenLmsDashContentItem openLmsDashContentItem = mSliderItems.get(position);
                fragmentHomeService.handleClickAction(openLmsDashContentItem);


            }
        });
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    /**
     * Finds the page's views once when the holder is created, so binding only has to set their
     * values.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }

}
