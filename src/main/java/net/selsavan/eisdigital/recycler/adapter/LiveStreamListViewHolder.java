/*
 * Binds one live streaming session row (thumbnail, topic, description and start time) and routes a
 * row click by the saved role. Non-students open a Zoom meeting, get a host-or-questions choice
 * for custom links on the class day when the relay flag is on, or otherwise open the doubt list.
 * Students get a warning for sessions that cannot play; every other case goes to
 * playVideoForStudent, which picks the YouTube, Zoom or RTMP player by link type. One
 * CustomDialogWithMsg supplied by the caller shows all messages.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDto;

import java.io.File;
import java.util.Date;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.livestream.ZoomMeetingActivity;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class LiveStreamListViewHolder extends RecyclerView.ViewHolder {


    View itemView;
    Context context;
    /**
     * Owned by the caller and shared by every row; handleRowClick may attach a dismiss listener to
     * its current dialog right after showing a message.
     */
    CustomDialogWithMsg customDialogWithMsg;

    public LiveStreamListViewHolder(View itemView, Context context, CustomDialogWithMsg customDialogWithMsg) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        this.customDialogWithMsg=customDialogWithMsg;
    }

    void bind(LiveStreamingDto liveStreamingDto, int position) {

        // The old listener is dropped first, and a new one capturing this session is set at the
        // end, so a recycled row never routes a click with the session it showed earlier.
        itemView.setOnClickListener(null);

        ImageView imageView = itemView.findViewById(R.id.imVideoImage);
        // The session's own institute code wins, and an empty one falls back to the logged-in
        // code. On Android File.separator is "/", so code "ABC" and thumbnail "t.jpg" give the
        // upload URL followed by "/ABC/t.jpg".
        String instCode = StringUtility.isEmpty(liveStreamingDto.getInstCode()) ? PrefHelper.get(context).getInstCode() : liveStreamingDto.getInstCode();
        String thumbnailPath = UrlHelper.getUploadAccessUrl(context) + File.separator + instCode + File.separator + liveStreamingDto.getThumbnailPath();
        UtilityService.setPictureToImageViewByURL(context, imageView, thumbnailPath, "video");

        TextView tvVideoTitle = itemView.findViewById(R.id.tvVideoTitle);
        tvVideoTitle.setText(liveStreamingDto.getTopicName());

        TextView tvDesc = itemView.findViewById(R.id.tvDesc);
        tvDesc.setText(liveStreamingDto.getDesc());

        TextView tvDate = itemView.findViewById(R.id.tvDate);
        tvDate.setText(liveStreamingDto.getStartDateTimeStr());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleRowClick(liveStreamingDto);
            }
        });
    }

    /**
     * Link types are matched loosely. "zoom" must equal the type ignoring case, while "custom" may
     * appear anywhere in the lower-cased type, so "Custom-RTMP" counts as custom. The role must
     * not be null, because equalsIgnoreCase is called on it.
     */
    private void handleRowClick(LiveStreamingDto liveStreamingDto) {

        //For non-student roles
        if (!PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {


            //zoom class
            if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().equalsIgnoreCase("zoom")) {

                ZoomMeetingActivity.openZoomMeeting(context, liveStreamingDto);
            }

            //Custom link class
            else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().toLowerCase().contains("custom")) {


                //rtmp broadcast is offered only on the class day and when the relay is enabled.
                if (DateUtility.isBirthday(DateUtility.stringToDate(liveStreamingDto.getStartDateTimeStr(), "dd/MM/yyyy hh:mm a"))) {


                    // The relay flag is a string resource compared with "true" ignoring case; any
                    // other value sends the host straight to the doubt list.
                    if (context.getResources().getString(R.string._eis_rtmp_relay).equalsIgnoreCase("true")) {

                        // The dialog is built fresh on each click. QUESTIONS opens the doubt list,
                        // while HOST starts the relay screen with the same session.
                        AlertDialog alertDialog = new AlertDialog.Builder(context)
                                .setTitle(liveStreamingDto.getTopicName())
                                .setMessage("Click \"HOST\" to go live,\nClick \"QUESTIONS\" for student queries.")
                                .setPositiveButton("QUESTIONS", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        AppNavigator.stud.openBODoubtList(context, liveStreamingDto);
                                    }
                                })
                                .setNegativeButton("HOST", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        AppNavigator.rtmpRelayMainAct(context, liveStreamingDto);
                                    }
                                }).create();

                        alertDialog.show();
                    } else {

                        AppNavigator.stud.openBODoubtList(context, liveStreamingDto);

                    }
                } else {
                    AppNavigator.stud.openBODoubtList(context, liveStreamingDto);

                }

            }

            //All other link types
            else {

                // Every other link type, including an empty one, sends non-students to the doubt
                // list.
                AppNavigator.stud.openBODoubtList(context, liveStreamingDto);
            }

        } else  //for student role
        {


            //A custom or zoom class outside its class day can't be played without a backup video.
            if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType())
                    && (liveStreamingDto.getLinkType().toLowerCase().contains("custom")
                    || liveStreamingDto.getLinkType().equalsIgnoreCase("zoom"))
                    && StringUtility.isNotEmpty(liveStreamingDto.getStartDateTimeStr())
                    && !DateUtility.isBirthday(DateUtility.stringToDate(liveStreamingDto.getStartDateTimeStr(), "dd/MM/yyyy hh:mm a"))
                    && StringUtility.isEmpty(liveStreamingDto.getMp4Url())
            ) {


                customDialogWithMsg.showDialogMessage("Can't play this video", "Backup video yet not added", false);
            }

            //Ended session without backup video: show the end time, then play on dismiss
            else if (StringUtility.isNotEmpty(liveStreamingDto.getActualEndTimeStr()) && StringUtility.isEmpty(liveStreamingDto.getMp4Url())) {

                // The dismiss listener is set after showDialogMessage, which must have created
                // customDialogWithMsg.dialog by then; playback starts only once the message
                // closes.
                customDialogWithMsg.showDialogMessage("Session Ended", "This Live Streaming Session is ended at " + liveStreamingDto.getActualEndTimeStr(), false);

                customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        playVideoForStudent(liveStreamingDto);
                    }
                });
            } else {
                // Sessions with a backup mp4 URL, or with no recorded end time, play at once.
                playVideoForStudent(liveStreamingDto);
            }
        }
    }

    /**
     * Picks a player from the link type in a fixed order. Types containing both "youtube" and
     * "live" come first, because they also contain "youtube". After that come other YouTube types,
     * then an exact "zoom" match, then RTMP for everything else.
     */
    private void playVideoForStudent(LiveStreamingDto liveStreamingDto) {


        if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().toLowerCase().contains("youtube") && liveStreamingDto.getLinkType().toLowerCase().contains("live")) {


            // If the start string does not parse, classStartTime stays 0 and the check below
            // always passes, so the live stream opens at once.
            long classStartTime = 0;
            Date classDate = DateUtility.stringToDate(liveStreamingDto.getStartDateTimeStr(), "dd/MM/yyyy hh:mm a");
            if (classDate != null) {
                classStartTime = classDate.getTime();
            }

            //allow opening youtube live 150 seconds before the start time.
            long earlyOpenMargin = 1000 * 150;

            //true once the start time less the margin has passed
            boolean startTimeReached = (classStartTime - earlyOpenMargin) <= System.currentTimeMillis();


            if (startTimeReached) {

                AppNavigatorLib.openYoutubeLive(context, liveStreamingDto);

            } else {
                // Before that moment the scheduled start string is shown instead and nothing
                // opens.
                customDialogWithMsg.showDialogMessage("Live Streaming Session not started", "This session is yet not available, it’s scheduled at " + liveStreamingDto.getStartDateTimeStr(), false);
            }

        } else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().toLowerCase().contains("youtube")) {

            AppNavigatorLib.openYoutubeLive(context, liveStreamingDto);

        } else if (StringUtility.isNotEmpty(liveStreamingDto.getLinkType()) && liveStreamingDto.getLinkType().equalsIgnoreCase("Zoom")) {

            // "Zoom" in any case, as in handleRowClick.
            ZoomMeetingActivity.openZoomMeeting(context, liveStreamingDto);

        } else {

            // This catches every remaining type, including an empty or null link type.
            new AppNavigatorLib().openRmtpLive(context, liveStreamingDto);
        }

    }


}
