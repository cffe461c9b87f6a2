/*
 * Builds the rows of a lecture screen (videos, notes and online tests) into a LinearLayout and
 * reacts to taps on them. Locked items send the user into a purchase flow. addLectureDataToView
 * hands each item to a row builder. The builder sets the lock icon and registers a click handler
 * with a free or locked flag. Free taps open the video player, show or download a note, or assign
 * and start a test through a background task. Locked taps call openLecturePayment. It fetches coin
 * details, then purchaseLecture offers gateway payment and/or coin redemption. Every row builder
 * and dialog casts the context to Activity.
 */
package net.selsavan.eisdigital.lms.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.lms.dto.CoinsDetailDto;
import com.selsavan.lms.dto.LmsDataCommonDto;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.act.LmsLectureDataListActivity;
import net.selsavan.eisdigital.lms.act.LmsLectureNotesActivity;
import net.selsavan.eisdigital.lms.act.PlayLmsVideoActivity;
import net.selsavan.eisdigital.studentparent.service.TestStartService;
import net.selsavan.eisdigital.util.AmountFormatter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.PhotoFullPopupWindow;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LmsService {

    Context context;
    UtilityService utilityService;
    String videoLibPath;
    /**
     * When true, every row is unlocked and its lock icon hidden, whatever the item's own isFree
     * value says.
     */
    boolean lectureSubscribedAndFree;
    PermissionUtility permissionUtility;
    DownloadDataService downloadDataService;
    /**
     * Debounce flag shared by all video rows. It is set on the first tap and cleared by the
     * handler 1000 ms later, so further taps within that second are ignored.
     */
    boolean rowClickedStatus = false;
    CustomDialogWithMsg customDialogWithMsg;
    Integer lmsLectureId;
    boolean isOpenLms;

    TestStartService testStartService;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this service. It
     * is used only to post the debounce reset.
     */
    Handler handler = new Handler();
    InstFormConfigDao instFormConfigDao;
    String coins_name;
    boolean coin_referral_setting_status;
    /**
     * Set in the constructor only when the gateway key resource is non-empty. purchaseLecture
     * needs it true before it offers the money option.
     */
    boolean isPaymentGatewayConfigured = false;
    /**
     * Passed to setResult as the result code after a successful coin redemption.
     */
    public static final int PAYMENT_REQ_CODE = 100;

    final String LOG_TAG = "LmsService";

    /**
     * Opens the test service and the config DAO, then reads the coin settings for the current
     * institute id before any row is built.
     */
    public LmsService(Context context, String videoLibPath, Integer lmsLectureId, boolean lectureSubscribedAndFree, boolean isOpenLms) {
        this.context = context;
        this.videoLibPath = videoLibPath;
        this.lectureSubscribedAndFree = lectureSubscribedAndFree;
        this.permissionUtility = new PermissionUtility(context);
        this.downloadDataService = new DownloadDataService(context);
        this.utilityService = new UtilityService(context);
        this.customDialogWithMsg = new CustomDialogWithMsg(context, false);
        this.lmsLectureId = lmsLectureId;
        this.isOpenLms = isOpenLms;

        this.testStartService = new TestStartService(context);
        this.testStartService.open();

        this.instFormConfigDao = new InstFormConfigDao(context);
        this.instFormConfigDao.open();
        coin_referral_setting_status = instFormConfigDao.getConfigBoolean("coin_referral_setting_status", "coin_referral_setting", PrefHelper.get(context).getInstId());
        coins_name = instFormConfigDao.getConfigString("coins_name", "coin_referral_setting", PrefHelper.get(context).getInstId());
        // An empty or missing coin name falls back to "Coin", which then appears in the redeem
        // title, the balance text and the shortage message.
        if (StringUtility.isEmpty(coins_name)) {
            this.coins_name = "Coin";
        }

        // The gateway counts as configured purely from this string resource being non-empty. No
        // server check is made here.
        String key_id = context.getResources().getString(R.string._eis_razorpay_key_id);
        if(StringUtility.isNotEmpty(key_id)){
            isPaymentGatewayConfigured = true;
        }
    }

    /**
     * Clears the layout first so repeated calls do not stack rows. Example with items [A, B, V, C]
     * and videoId equal to V's video id: A and B are held, V matches and is held, and C renders at
     * once, giving C, A, B, V. With videoId null, every item renders in the first loop in list
     * order. With an id that never matches, every item is held and renders in list order in the
     * second loop.
     */
    public void addLectureDataToView(List<LmsDataCommonDto> lectureList, LinearLayout linearLayout, Integer videoId) {
        linearLayout.removeAllViews();
        // Items up to and including the given video are held back and appended after the rest
        List<LmsDataCommonDto> dataList = new ArrayList<>();
        boolean videoFounded = false;
        if (videoId == null) {
            videoFounded = true;
        }
        for (LmsDataCommonDto data : lectureList) {
            // A match needs non-null video ids on both sides. equals compares the boxed Integers
            // by value, not by reference.
            if (videoFounded == false && videoId != null && data.getVideoId() != null && videoId.equals(data.getVideoId())) {
                dataList.add(data);
                videoFounded = true;
            } else if (videoFounded == false) {
                dataList.add(data);
            } else {
                // A video id takes priority over a notes id, which takes priority over a test id.
                // An item with none of the three produces no row.
                if (data.getVideoId() != null) {
                    addVideoRow(data, linearLayout);
                } else if (data.getNotesId() != null) {
                    addNotesRow(data, linearLayout);
                } else if (data.getTestId() != null) {
                    addTestRow(data, linearLayout);
                }
            }
        }
        for (LmsDataCommonDto data : dataList) {
            if (data.getVideoId() != null) {
                addVideoRow(data, linearLayout);
            } else if (data.getNotesId() != null) {
                addNotesRow(data, linearLayout);
            } else if (data.getTestId() != null) {
                addTestRow(data, linearLayout);
            }
        }
    }

    /**
     * The player screen uses one row layout and every other host uses the LMS variant. The whole
     * body sits in a try, so a bad item only toasts and its row is left out.
     */
    private void addVideoRow(LmsDataCommonDto data, LinearLayout linearLayout) {
        try{
            Activity activity = (Activity) context;
            LinearLayout row = null;
            LayoutInflater inflater = activity.getLayoutInflater();
            if (context instanceof PlayLmsVideoActivity) {
                row = (LinearLayout) inflater.inflate(R.layout.layout_video_row, null, false);
            } else {
                row = (LinearLayout) inflater.inflate(R.layout.layout_video_row_lms, null, false);
            }
            TextView tvVideoName = row.findViewById(R.id.tvVideoTitle);
            TextView tvDesc = row.findViewById(R.id.tvDesc);
            TextView tvDate = row.findViewById(R.id.tvDate);

            // Both break-tag forms become newlines before the HTML is converted to text. A title
            // of 40 or more characters keeps its first 40 and gets " ...". For example, 45
            // characters become 44, and exactly 40 also gets the suffix.
            String videoName = data.getDataName().replace("<br>", "\n").replace("<br/>", "\n");
            videoName = UtilityService.htmlToText(videoName, context).toString();
            if(videoName.length() >= 40){
                videoName = videoName.substring(0, 40) + " ...";
            }
            tvVideoName.setText(videoName);

            if(StringUtility.isEmpty(data.getRemark())){
                tvDesc.setVisibility(View.GONE);
            }else{
                String remark = data.getRemark().replace("<br>", "\n").replace("<br/>", "\n");
                remark = UtilityService.htmlToText(remark, context).toString();
                // Same rule at 50 characters: a 60-character remark is shown as its first 50
                // characters plus " ...".
                if(remark.length() >= 50){
                    remark = remark.substring(0, 50) + " ...";
                }
                tvDesc.setText(remark);
            }
            tvDate.setText(null);

            ImageView ivLocked = row.findViewById(R.id.iv_lock);
            // An item with isFree null counts as locked, so only an explicit true shows the green
            // unlock icon and a playable row.
            if (lectureSubscribedAndFree) {
                ivLocked.setVisibility(View.GONE);
                regVideoRowClickHandler(data, row, true);
            } else {
                ivLocked.setVisibility(View.VISIBLE);
                if (data.getIsFree() != null && data.getIsFree()) {
                    ivLocked.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_unlock_green));
                    regVideoRowClickHandler(data, row, true);
                } else {
                    ivLocked.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_lock_red_filled));
                    regVideoRowClickHandler(data, row, false);
                }
            }

            try {
                // Keeps videoLibPath up to, but not including, its last slash, then appends the
                // upload context and the thumbnail path. For example, "a/lib/x" becomes "a/lib"
                // plus the context plus "/" plus the thumbnail. A path with no slash makes
                // substring throw, and this inner catch keeps the row without a thumbnail.
                String thumbnailUrl = videoLibPath.substring(0, videoLibPath.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + data.getThumbnailPath();
                ImageView imVideoImage = row.findViewById(R.id.imVideoImage);
                UtilityService.setPictureToImageViewByURL(context, imVideoImage, thumbnailUrl);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
            linearLayout.addView(row);
        }catch (Exception e){
            Log.e(LOG_TAG, "addVideoRow - " + e);
            Toast.makeText(this.context, "Error in rendering a video row: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isFree decides between playing the video and starting the purchase flow. Either way, the
     * shared debounce is applied.
     */
    private void regVideoRowClickHandler(LmsDataCommonDto data, View row, boolean isFree) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap passes until the delayed reset runs. This keeps a double tap
                // from opening two players or two payment checks.
                if (rowClickedStatus == false) {
                    rowClickedStatus = true;
                    if(isFree){
                        AppNavigatorLib.playLmsVideoActivity(LmsService.this.context,
                                data.getVideoId(), data.getUploadPath(), videoLibPath, lmsLectureId,
                                lectureSubscribedAndFree, isOpenLms);
                        // Inside the player, the current player's handler is stopped and the
                        // activity is finished, so the newly launched player replaces it instead
                        // of stacking on top.
                        if (context instanceof PlayLmsVideoActivity) {
                            ((PlayLmsVideoActivity) context).stopHandler();
                            ((Activity) context).finish();
                        }
                    }else{
                        openLecturePayment();
                    }
                    // The reset is posted in both branches. A locked tap therefore also blocks
                    // video taps for one second.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rowClickedStatus = false;
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Same lock rules as video rows. The multi-select checkbox from the shared download layout is
     * hidden because selection is not offered here.
     */
    private void addNotesRow(LmsDataCommonDto data, LinearLayout linearLayout) {
        try{
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.download_list_item_layout, null, false);

            TextView firstLine = row.findViewById(R.id.firstLine);
            ImageView ivDataThumbnail = row.findViewById(R.id.ivDataThumbnail);
            TextView secondLine = row.findViewById(R.id.secondLine);
            TextView tvDesc = row.findViewById(R.id.tvDesc);

            ImageView ivDownloadBtn = row.findViewById(R.id.imageButtonDownload);
            View checkbox = row.findViewById(R.id.imgBtnMultiChoice);
            checkbox.setVisibility(View.GONE);

            // The thumbnail is a drawable picked from the upload path's file extension, not a
            // downloaded image.
            Drawable thumbnail = utilityService.getImageDrawableByExtention(data.getUploadPath());
            ivDataThumbnail.setImageDrawable(thumbnail);
            firstLine.setText(data.getDataName());
            secondLine.setText(data.getDateStr());

            if(StringUtility.isEmpty(data.getRemark())){
                tvDesc.setVisibility(View.GONE);
            }else{
                tvDesc.setText(data.getRemark());
            }

            ImageView ivLocked = row.findViewById(R.id.iv_lock);
            if (lectureSubscribedAndFree) {
                ivLocked.setVisibility(View.GONE);
                regNotesClickHandler(data, ivDownloadBtn, row, true);
            } else {
                ivLocked.setVisibility(View.VISIBLE);
                if (data.getIsFree() != null && data.getIsFree()) {
                    ivLocked.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_unlock_green));
                    regNotesClickHandler(data, ivDownloadBtn, row, true);
                } else {
                    ivLocked.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_lock_red_filled));
                    regNotesClickHandler(data, ivDownloadBtn, row, false);
                }
            }

            // Without an upload path, the download button is hidden. regNotesClickHandler then
            // attaches no listener, so such a row does nothing when tapped. A not-downloadable
            // note swaps in a view icon instead.
            if (StringUtility.isEmpty(data.getUploadPath())) {
                ivDownloadBtn.setVisibility(View.GONE);
            } else if (data.getNotDownloadable() != null && data.getNotDownloadable()) { // not downloadable
                ivDownloadBtn.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_view_small1));
            }

            linearLayout.addView(row);
        }catch (Exception e){
            Log.e(LOG_TAG, "addNotesRow - " + e);
            Toast.makeText(this.context, "Error in showing a note row: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void regNotesClickHandler(LmsDataCommonDto data, ImageView ivDownloadBtn, View row, boolean isFree) {
        // The button and the whole row get identical listeners, so tapping either gives the same
        // result. These listeners carry no debounce.
        if (StringUtility.isNotEmpty(data.getUploadPath())) {
            ivDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isFree){
                        notesDataClickedAction(data, view);
                    }else{
                        openLecturePayment();
                    }
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isFree){
                        notesDataClickedAction(data, view);
                    }else{
                        openLecturePayment();
                    }
                }
            });
        }
    }

    /**
     * Public entry to the purchase flow. The dialog appears only after the background fetch
     * completes and purchaseLecture runs.
     */
    public void openLecturePayment() {
        new CheckCoinDetailsAndPay().execute();
    }

    /**
     * The status view is hidden. The test icon is set only on API 21 and above, because
     * Context.getDrawable is unavailable before Lollipop.
     */
    private void addTestRow(LmsDataCommonDto data, LinearLayout linearLayout) {
        try{
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.assigned_test_list_item_layout, null, false);

            View tvTestStatus = row.findViewById(R.id.tvTestStatus);
            tvTestStatus.setVisibility(View.GONE);

            TextView tvIcon = row.findViewById(R.id.tvIconResultPaused);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                tvIcon.setBackground(context.getDrawable(R.drawable.ic_assign_test));
            }else{
                tvIcon.setVisibility(View.GONE);
            }

            TextView tvTestName = row.findViewById(R.id.tvTestName);
            tvTestName.setText(data.getDataName());

            TextView tvTestDate = row.findViewById(R.id.tvTestDate);
            // Every test row shows this fixed label where other list screens show a date.
            tvTestDate.setText("Online Test");

            ImageView ivLocked = row.findViewById(R.id.iv_lock);
            if (lectureSubscribedAndFree) {
                ivLocked.setVisibility(View.GONE);
                regTestRowClickHandler(data, row, true);
            } else {
                ivLocked.setVisibility(View.VISIBLE);
                if (data.getIsFree() != null && data.getIsFree()) {
                    ivLocked.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_unlock_green));
                    regTestRowClickHandler(data, row, true);
                } else {
                    ivLocked.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_lock_red_filled));
                    regTestRowClickHandler(data, row, false);
                }
            }

            linearLayout.addView(row);
        }catch (Exception e){
            Log.e(LOG_TAG, "addTestRow - " + e);
            Toast.makeText(this.context, "Error in showing a test row: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Not debounced, unlike video rows: each free tap starts a new assign-and-start request.
     */
    private void regTestRowClickHandler(LmsDataCommonDto data, View row, boolean isFree) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFree){
                    new AssignTestAndStart(data.getTestId()).execute();
                }else{
                    openLecturePayment();
                }
            }
        });
    }

    /**
     * A note is shown inline only when it is not downloadable and is an image or PDF. PDF is
     * detected by the URL ending in "pdf", ignoring case. Anything else goes to the host
     * activity's downloadNoteAction. Only three host types are recognised, and any other host gets
     * a toast.
     */
    private void notesDataClickedAction(LmsDataCommonDto data, View view) {
        // A null flag counts as not downloadable. A null-flagged image or PDF is therefore viewed
        // inline rather than downloaded.
        boolean isDownloadable = (data.getNotDownloadable() != null) ? !data.getNotDownloadable() : false;
        boolean isImageOrPdf = UtilityService.isImageOrPDF(data.getUploadPath());
        if (!isDownloadable && isImageOrPdf) {
            String fileUrl = UrlHelper.getUploadAccessUrlWithIcode(this.context) + "/" + data.getUploadPath();
            if (fileUrl.toLowerCase().endsWith("pdf")) {
                AppNavigator.stud.showPdf(this.context, fileUrl);
            } else {
                new PhotoFullPopupWindow(this.context, view, fileUrl, null);
            }
        } else {
            if (context instanceof LmsLectureDataListActivity) {
                ((LmsLectureDataListActivity) context).downloadNoteAction(data);
            }else if (context instanceof PlayLmsVideoActivity) {
                ((PlayLmsVideoActivity) context).downloadNoteAction(data);
            }else if (context instanceof LmsLectureNotesActivity) {
                ((LmsLectureNotesActivity) context).downloadNoteAction(data);
            }else {
                Toast.makeText(context, "Context not found to download", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds the purchase confirmation from the fetched lecture and coin data. Each payment option
     * is shown only when it applies. The dialog opens only if at least one option remains,
     * otherwise a failure message replaces it.
     */
    private void purchaseLecture(final CoinsDetailDto dto) {

        ScrollView scrollView = null;
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        scrollView = (ScrollView) inflater.inflate(R.layout.layout_pay_lecture_confirmation, null, false);

        ImageView ivLectureImage = scrollView.findViewById(R.id.ivLectureImage);
        TextView tvLectureName = scrollView.findViewById(R.id.tvLectureName);
        TextView tvLectureChargeRupee = scrollView.findViewById(R.id.tvLectureChargeRupee);
        TextView tvLectureChargeCoins = scrollView.findViewById(R.id.tvLectureChargeCoins);
        TextView tvAvailableCoins = scrollView.findViewById(R.id.tvAvailableCoins);
        TextView tvRedeemCoinsTitle = scrollView.findViewById(R.id.tvRedeemCoinsTitle);
        LinearLayout layoutRedeemCoins = scrollView.findViewById(R.id.layout_redeem_coins);
        LinearLayout layoutPayMoney = scrollView.findViewById(R.id.layout_pay_money);

        if (StringUtility.isNotEmpty(dto.getLmsLecture().getPhotoPath())) {
            String photoUrl = UrlHelper.getUploadAccessUrlWithIcode(this.context) + "/" + dto.getLmsLecture().getPhotoPath();
            UtilityService.setPictureToImageViewByURL(context, ivLectureImage, photoUrl);
        } else {
            ivLectureImage.setVisibility(View.GONE);
        }

        tvRedeemCoinsTitle.setText("Redeem " + coins_name);
        tvLectureName.setText(dto.getLmsLecture().getLectureName());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(scrollView);
        // The dialog is created before the option listeners are attached so each listener can
        // dismiss it.
        final Dialog dialog = builder.create();

        boolean anyPayment = false;
        // The money option needs charges above zero and a configured gateway. A lecture with
        // charges but no key offers coins only.
        if(dto.getLmsLecture().getCharges() != null && dto.getLmsLecture().getCharges() > 0d && isPaymentGatewayConfigured){
            anyPayment = true;
            tvLectureChargeRupee.setText(AmountFormatter.roundOff(dto.getLmsLecture().getCharges().doubleValue()));
            layoutPayMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the dialog, stops the player if that is the host, finishes the
                    // host, then opens the payment screen with the lecture id.
                    dialog.dismiss();
                    if (LmsService.this.context instanceof PlayLmsVideoActivity) {
                        ((PlayLmsVideoActivity) LmsService.this.context).stopHandler();
                    }
                    ((Activity) LmsService.this.context).finish();
                    AppNavigator.openRazorPay(LmsService.this.context, null, null, lmsLectureId);
                }
            });
        }else{
            tvLectureChargeRupee.setVisibility(View.GONE);
            layoutPayMoney.setVisibility(View.GONE);
        }

        // The coin option needs a positive coin price and a non-null balance. It does not depend
        // on the gateway setting.
        if (dto.getLmsLecture().getCoins() != null && dto.getLmsLecture().getCoins() > 0 && dto.getEnquiryCoins() != null) {
            anyPayment = true;
            tvLectureChargeCoins.setText(AmountFormatter.roundOff(dto.getLmsLecture().getCoins().intValue()));
            tvAvailableCoins.setText("Available " + coins_name + " " + dto.getEnquiryCoins());
            layoutRedeemCoins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The balance is compared only when the user taps. For example, a price of 50
                    // with 30 available shows the shortage message, while 50 with 50 proceeds to
                    // redeem.
                    if (dto.getLmsLecture().getCoins() > dto.getEnquiryCoins()) {
                        customDialogWithMsg.showFailMessage("You don't have enough " + coins_name + " to get this Lecture, Please purchase more " + coins_name + " to REDEEM.", false);
                    } else {
                        new RedeemCoinsForLecture().execute();
                    }
                }
            });
        }else{
            tvLectureChargeCoins.setVisibility(View.GONE);
            layoutRedeemCoins.setVisibility(View.GONE);
        }

        // anyPayment is true when at least one of the two options above was enabled.
        if (anyPayment) {
            dialog.show();
        } else {
            customDialogWithMsg.showFailMessage("You don't have any medium to purchase this lecture", false);
        }
    }

    /**
     * Subscribes the current lecture by spending coins. The open LMS base URL and path replace the
     * student REST endpoint when isOpenLms is set.
     */
    private class RedeemCoinsForLecture extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Redeeming...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("lmsLectureId", lmsLectureId);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/lectureSubscriptionByCoin";
            if(isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/lectureSubscriptionByCoin";
            }

            // The raw response string goes to onPostExecute, where hasError decides whether it is
            // shown as an error message.
            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                if (HttpUtil.hasError(json)) {
                    customDialogWithMsg.showFailMessage(json, false);
                } else {
                    // Only a reply starting with "SUCCESS" counts. The host activity then returns
                    // result code 100 (PAYMENT_REQ_CODE, which every parent screen checks to
                    // reload) with paymentDone=true and finishes, and the player is stopped
                    // first when the host is the player.
                    if (json.startsWith("SUCCESS")) {
                        Toast.makeText(context, "Lecture Subscribed", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("paymentDone", true);
                        ((Activity) context).setResult(PAYMENT_REQ_CODE, intent);
                        if (context instanceof PlayLmsVideoActivity) {
                            ((PlayLmsVideoActivity) context).stopHandler();
                        }
                        ((Activity) context).finish();
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to subscribe lecture, please contact to your institute for any queries..", false);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage(e.getMessage(), false);
            }
        }
    }

    /**
     * Fetches the lecture's prices together with the student's coin balance, then hands the parsed
     * result to purchaseLecture on the UI thread.
     */
    private class CheckCoinDetailsAndPay extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("lmsLectureId", lmsLectureId);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/getLectureAndStudentCoins";
            if(isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getLectureAndStudentCoins";
            }

            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                if (HttpUtil.hasError(json)) {
                    customDialogWithMsg.showFailMessage(json, false);
                } else {
                    // If parsing yields null, the user sees a retry message. The loading dialog is
                    // dismissed only on success, right before the purchase dialog is built.
                    CoinsDetailDto dto = JsonUtil.jsonToObject(json, CoinsDetailDto.class);
                    if (dto != null) {
                        customDialogWithMsg.dismiss();
                        purchaseLecture(dto);
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to fetch data, please try again.", false);
                    }
                }
            } catch (Exception e) {
                // Exceptions from parsing or dialog building are logged and their message is shown
                // instead of the purchase dialog.
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage(e.getMessage(), false);
            }
        }
    }

    /**
     * Assigns the tapped test to the student on the server, then starts it. Unlike the two
     * purchase tasks, this request uses GET.
     */
    private class AssignTestAndStart extends AsyncTask<Void, Void, String> {
        Integer ottestId;

        public AssignTestAndStart(Integer ottestId) {
            this.ottestId = ottestId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Preparing Online Test...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            // The test id is sent under "ottestId", the only parameter this endpoint receives
            // here.
            params.put("ottestId", ottestId);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/assignTestFromLMS";
            if(isOpenLms){
                url = UrlHelper.getOpenLmsUrl(context) + "/open_lms/assignTestFromLMS";
            }

            return HttpUtil.send(context, url, "get", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                if (HttpUtil.hasError(json)) {
                    customDialogWithMsg.showFailMessage(json, false);
                } else {
                    OTTestAssignDTO dto = JsonUtil.jsonToObject(json, OTTestAssignDTO.class);
                    if (dto != null) {
                        customDialogWithMsg.dismiss();
                        // The parsed assignment is passed to testStartService, which the
                        // constructor opened, to check the local database and continue the start.
                        testStartService.checkTestInLocalDB(dto);
                    } else {
                        customDialogWithMsg.showFailMessage("Failed to start Test, please try again.", false);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                // A failure at any point leaves the user on the current screen with the exception
                // message in the shared dialog.
                customDialogWithMsg.showFailMessage(e.getMessage(), false);
            }
        }
    }

}
