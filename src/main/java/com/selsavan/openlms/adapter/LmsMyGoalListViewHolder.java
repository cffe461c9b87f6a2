/*
 * Binds one label the user already holds as a goal, showing its thumbnail, name and super label
 * names, with a check icon for removing it. After the user confirms, RemoveFromMyGoalAsyncTask
 * posts the label id to the remove endpoint with the stored access token. Success needs a reply
 * with no error whose body equals "true" ignoring case; the hosting ChooseGoalActivity then
 * reloads its page, otherwise a failure message is shown. Unlike the goal-picking holder, this one
 * does not record a scroll position before reloading.
 */
package com.selsavan.openlms.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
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

public class LmsMyGoalListViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;

    ImageView ivLabelThumbnail;
    public TextView tvLabelName;
    public TextView tvLabelDesc;
    ImageView ivCheck;

    public LmsMyGoalListViewHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        // One dialog per holder serves for the confirmation, the loading indicator and the failure
        // message.
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    /**
     * Views are looked up on every bind, so a recycled holder always points at its current row's
     * views.
     */
    void bind(LmsLabelDtoRest lmsLabelDtoRest) {
        ivLabelThumbnail = itemView.findViewById(R.id.ivLabelThumbnail);
        tvLabelName = itemView.findViewById(R.id.tvLabelName);
        tvLabelDesc = itemView.findViewById(R.id.tvLabelDesc);
        ivCheck = itemView.findViewById(R.id.ivCheck);

        // The image URL is the upload base URL, a slash, then the label's thumbnail path.
        String imagePath = UrlHelper.getUploadAccessUrlWithIcode(context)
                + "/" + lmsLabelDtoRest.getThumbnailPath();
        UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, imagePath);

        tvLabelName.setText(lmsLabelDtoRest.getLabelName());
        tvLabelDesc.setText(lmsLabelDtoRest.getSuperLabelNames());

        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogWithMsg.showConfirmationDialog("Are you sure to remove "
                        + lmsLabelDtoRest.getLabelName() +
                        " from My Goal ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms; the task shows loading on this
                        // holder's dialog before sending.
                        new RemoveFromMyGoalAsyncTask(lmsLabelDtoRest.getLmsLabelId()).execute();
                    }
                });
            }
        });
    }

    public class RemoveFromMyGoalAsyncTask extends AsyncTask<Void, Void, String> {

        Integer lmsLabelId;

        public RemoveFromMyGoalAsyncTask(Integer lmsLabelId) {
            this.lmsLabelId = lmsLabelId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> requestParam = new HashMap<>();
            requestParam.put("lmsLabelId", lmsLabelId);

            // A POST with the single lmsLabelId parameter, authorised by the access token stored
            // in preferences.
            return HttpUtil.send(UrlHelper.getEisUrl(context) + "/open_lms/removeLabelFromPublicUser",
                    "post", requestParam, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String responseStr) {
            try {
                if (HttpUtil.hasError(responseStr)) {
                    customDialogWithMsg.showFailMessage("Failed to remove Goal, " + responseStr, false);
                } else {
                    // A reply of "TRUE" also counts as success, while any other non-error body,
                    // such as "false", shows the generic retry message.
                    if (responseStr.equalsIgnoreCase("true")) {
                        customDialogWithMsg.dismiss();
                        ((ChooseGoalActivity) context).loadPage();
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to remove Goal, please try again.", false);
                    }
                }
            } catch (Exception e) {
                // Catches anything thrown while checking the reply or reloading, including a
                // context that is not a ChooseGoalActivity.
                e.printStackTrace();
                customDialogWithMsg.showFailMessage("Failed to remove Goal, " + e.getMessage(), false);
            }
        }
    }

}
