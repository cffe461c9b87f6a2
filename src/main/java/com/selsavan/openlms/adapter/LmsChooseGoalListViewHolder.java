/*
 * Binds one top-level label in a goal-picking list: its thumbnail and name, and its child labels
 * as tiles spread over two rows. Tapping the header or a child's check icon asks for confirmation,
 * then AddToMyGoalAsyncTask posts that label's id to the assign endpoint with the stored access
 * token. On success the hosting ChooseGoalActivity reloads its page, and the tapped row's position
 * has already been saved in its lastScrolledItem. The context must be that activity, because the
 * constructor casts it to Activity and the callbacks cast it to ChooseGoalActivity.
 */
package com.selsavan.openlms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.openlms.R;
import com.selsavan.openlms.act.ChooseGoalActivity;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class LmsChooseGoalListViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    Context context;
    LayoutInflater inflater;
    CustomDialogWithMsg customDialogWithMsg;

    LinearLayout layoutCategoryName, layoutRow1, layoutRow2;
    ImageView ivLabelThumbnail;
    public TextView tvLabelName;
    ImageView ivCheckCategory;

    public LmsChooseGoalListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        // The child tiles are inflated with the activity's inflater, so the context passed in must
        // be an Activity.
        this.inflater = ((Activity) context).getLayoutInflater();
        // One dialog per holder serves for the confirmation, the loading indicator and the failure
        // message.
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    /**
     * Views are looked up on every bind, and parentPosition is only recorded so the activity can
     * restore the scroll position after reloading.
     */
    void bind(LmsLabelDtoRest lmsLabelDtoRest, int parentPosition) {
        layoutCategoryName = itemView.findViewById(R.id.layoutCategoryName);
        ivLabelThumbnail = itemView.findViewById(R.id.ivLabelThumbnail);
        tvLabelName = itemView.findViewById(R.id.tvLabelName);
        ivCheckCategory = itemView.findViewById(R.id.ivCheckCategory);
        layoutRow1 = itemView.findViewById(R.id.layoutRow1);
        layoutRow2 = itemView.findViewById(R.id.layoutRow2);

        // The image URL is the upload base URL, a slash, then the label's thumbnail path.
        String imagePath = UrlHelper.getUploadAccessUrlWithIcode(context)
                + "/" + lmsLabelDtoRest.getThumbnailPath();
        UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, imagePath);

        tvLabelName.setText(lmsLabelDtoRest.getLabelName());

        layoutCategoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogWithMsg.showConfirmationDialog("Are you sure to add "
                        + lmsLabelDtoRest.getLabelName() +
                        " as My Goal ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // execute runs onPreExecute at once, and the position saved on the line
                        // after is set well before onPostExecute calls loadPage.
                        new AddToMyGoalAsyncTask(lmsLabelDtoRest.getLmsLabelId()).execute();

                        ((ChooseGoalActivity)context).lastScrolledItem = parentPosition;
                    }
                });
            }
        });

        tvLabelName.setText(lmsLabelDtoRest.getLabelName());

        // Clears any check image left from a previous binding of this recycled holder.
        ivCheckCategory.setImageDrawable(null);

        // Holders are reused, so old child tiles must be removed first or they would pile up on
        // each bind.
        layoutRow1.removeAllViews();
        layoutRow2.removeAllViews();

        if (lmsLabelDtoRest.getChildLabels() != null && !lmsLabelDtoRest.getChildLabels().isEmpty()) {
            int count = 0;
            for (LmsLabelDtoRest childDto : lmsLabelDtoRest.getChildLabels()) {
                View v = inflater.inflate(R.layout.layout_lms_goal, null);

                // These locals shadow the holder's fields of the same names and refer only to the
                // child tile.
                ImageView ivLabelThumbnail = v.findViewById(R.id.ivLabelThumbnail);
                ImageView ivCheck = v.findViewById(R.id.ivCheck);
                TextView tvLabelName = v.findViewById(R.id.tvLabelName);
                TextView tvLabelDesc = v.findViewById(R.id.tvLabelDesc);

                String childImagePath = UrlHelper.getUploadAccessUrlWithIcode(context)
                        + "/" + childDto.getThumbnailPath();
                UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, childImagePath);

                tvLabelName.setText(childDto.getLabelName());
                // The child's description line shows its super label names.
                tvLabelDesc.setText(childDto.getSuperLabelNames());

                ivCheck.setImageDrawable(null);
                ivCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogWithMsg.showConfirmationDialog("Are you sure to add "
                                + childDto.getLabelName() +
                                " as My Goal ?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new AddToMyGoalAsyncTask(childDto.getLmsLabelId()).execute();

                                ((ChooseGoalActivity)context).lastScrolledItem = parentPosition;
                            }
                        });
                    }
                });

                // Positions 0 and 1 go to the first row and 2 and 3 to the second; with six
                // children, the first row gets children 1, 2, 5 and 6 and the second gets 3 and 4.
                if (count < 2) {
                    layoutRow1.addView(v);
                } else {
                    layoutRow2.addView(v);
                }

                count++;

                // after every four children start again with the first row
                if (count == 4) {
                    count = 0;
                }
            }
        }

    }

    /**
     * Inner class, so it shares the holder's dialog and context and can reach the activity when
     * the reply arrives.
     */
    public class AddToMyGoalAsyncTask extends AsyncTask<Void, Void, String> {

        Integer lmsLabelId;

        public AddToMyGoalAsyncTask(Integer lmsLabelId) {
            this.lmsLabelId = lmsLabelId;
        }

        @Override
        protected void onPreExecute() {
            // The same dialog that showed the confirmation now shows the loading state.
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> requestParam = new HashMap<>();
            requestParam.put("lmsLabelId", lmsLabelId);

            // A POST with the single lmsLabelId parameter, authorised by the access token stored
            // in preferences.
            return HttpUtil.send(UrlHelper.getEisUrl(context) + "/open_lms/assignLabelToPublicUser",
                    "post", requestParam, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String responseStr) {
            try {
                // On error the raw response is shown in the failure message; otherwise the dialog
                // closes and the activity reloads its data.
                if (HttpUtil.hasError(responseStr)) {
                    customDialogWithMsg.showFailMessage("Failed to add Goal, " + responseStr, false);
                } else {
                    customDialogWithMsg.dismiss();
                    ((ChooseGoalActivity) context).loadPage();
                }
            } catch (Exception e) {
                // Catches anything thrown while checking the reply or reloading, such as a context
                // that is not a ChooseGoalActivity.
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to add Goal, " + e.getMessage(), false);
            }
        }
    }

}
