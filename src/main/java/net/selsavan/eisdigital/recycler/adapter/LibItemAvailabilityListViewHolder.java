/*
 * Fills one library search result row with a cover image, name, item code, availability and
 * description, all taken from a LibraryBookSearchDto. The holder keeps the row view and a Context.
 * bind looks up each child view on every call, so the row layout must contain all five ids.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.library.dto.LibraryBookSearchDto;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LibItemAvailabilityListViewHolder extends RecyclerView.ViewHolder {

    View itemView;
    Context context;

    public LibItemAvailabilityListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context=context;
    }


    void bind(LibraryBookSearchDto dto) {
        ImageView ivCoverImage = itemView.findViewById(R.id.ivCoverImage);
        TextView tvBookName = itemView.findViewById(R.id.tvBookName);
        TextView tvItemCode = itemView.findViewById(R.id.tvItemCode);
        TextView tvAvailable = itemView.findViewById(R.id.tvAvailable);
        TextView tvDescription = itemView.findViewById(R.id.tvDescription);


        // A non-empty cover path is joined to the upload access URL with a slash: a path "a/b.jpg"
        // becomes the URL, then "/a/b.jpg". The full URL is stored as a tag under the image id.
        // The empty case clears that tag and shows the placeholder, so a recycled row never keeps
        // the previous book's cover.
        if (StringUtility.isNotEmpty(dto.getItem().getItemCoverPath())) {
            String itemCoverPath = dto.getItem().getItemCoverPath();
            itemCoverPath = UrlHelper.getUploadAccessUrlWithIcode(context) +"/"+itemCoverPath;
            UtilityService.setPictureToImageViewByURL(context,ivCoverImage,itemCoverPath);
            itemView.setTag(R.id.ivCoverImage, itemCoverPath);
        } else {
            itemView.setTag(R.id.ivCoverImage, null);
            ivCoverImage.setImageResource(R.drawable.image_not_available_portrait);
        }

        tvBookName.setText(dto.getItem().getName());
        tvItemCode.setText(dto.getItem().getItemCode());

        // Any positive count shows "Available N" in the profit color, so 3 gives "Available 3".
        // Zero or a negative count shows "Unavailable" in the loss color. Both branches set the
        // color, so a recycled row never keeps a stale one.
        if(dto.getAvailBook()>0) {
            tvAvailable.setTextColor(context.getResources().getColor(R.color.profit_color));;
            tvAvailable.setText("Available "+dto.getAvailBook());
        }else {
            tvAvailable.setTextColor(context.getResources().getColor(R.color.loss_color));;
            tvAvailable.setText("Unavailable");
        }

        tvDescription.setText(dto.getItem().getDescription());

    }

}
