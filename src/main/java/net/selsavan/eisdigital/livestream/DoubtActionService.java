/*
 * Offers the doubt actions in a popup over a row, either directly or through a reply dialog, and
 * saves the result on the server in AnswerDoubtAsyncTask. Both actions send the same request,
 * which sets the status to Answered and adds the reply only when there is one. The task shows the
 * shared loading dialog while it runs, clears it when the reply arrives, and reports failures as
 * toasts. The context must be an Activity, because the reply dialog takes its layout inflater from
 * it.
 */
package net.selsavan.eisdigital.livestream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

/**
 * What a staff user can do with a student's doubt: reply to it, or mark it answered (e.g. answered
 * in class). The saved doubt is broadcast as "DoubtObject", so the open player screen replaces its row.
 */
public class DoubtActionService {

    final String LOG_TAG = "DoubtActionService";
    Context context;
    /**
     * One loading dialog for this service, shared by every task it starts.
     */
    CustomDialogWithMsg customDialogWithMsg;

    public DoubtActionService(Context context) {
        this.context = context;
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    public void showDoubtOptions(final LiveStreamingDoubtDto doubtDto, View view) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.doubt_action_options, popup.getMenu());
        // Mark as answered is offered only while the doubt is still open.
        boolean answered = StringUtility.isNotEmpty(doubtDto.getStatus()) && !doubtDto.getStatus().equalsIgnoreCase("Doubt");
        // Example: a status of null, "" or "doubt" counts as open and keeps the item visible;
        // "Answered" hides it.
        popup.getMenu().findItem(R.id.markAnswered).setVisible(!answered);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.replyDoubt:
                        showReplyDialog(doubtDto);
                        return true;
                    case R.id.markAnswered:
                        // No dialog here: the task starts at once with no reply text.
                        new AnswerDoubtAsyncTask(doubtDto, null).execute();
                        return true;
                }
                return false;
            }
        });
        popup.show();
    }

    private void showReplyDialog(final LiveStreamingDoubtDto doubtDto) {
        // The cast needs an Activity context; any other context throws ClassCastException here.
        View alertView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_doubt_action_reply, null);
        TextView tvDoubtAsked = alertView.findViewById(R.id.tvDoubtAsked);
        tvDoubtAsked.setText(doubtDto.getStudentName() + ": " + doubtDto.getDoubtTxt());
        final EditText etReplyText = alertView.findViewById(R.id.etReplyText);
        // Starts from the doubt's current answer, so an earlier reply can be edited and sent
        // again.
        etReplyText.setText(doubtDto.getAnsTxt());

        final AlertDialog replyDialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog)
                .setView(alertView).setPositiveButton("Send", null).setNegativeButton("Cancel", null).create();
        // As in the doubt form, the click is handled in onShow so invalid text keeps the dialog open.
        replyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog is shown, which is why the
                // listener is attached here.
                Button b = replyDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is trimmed before checking, so a reply of only spaces counts as
                        // empty and the sent text has no outer blanks.
                        String replyText = etReplyText.getText().toString().trim();
                        if (StringUtility.isEmpty(replyText)) {
                            etReplyText.setError("Required");
                            return;
                        }
                        if (ValidationUtil.isSpecialSymbolIn(replyText)) {
                            etReplyText.setError("Special Symbols not allowed");
                            return;
                        }
                        // Closed first, so the reply dialog is gone before the task's loading
                        // dialog appears.
                        replyDialog.dismiss();
                        new AnswerDoubtAsyncTask(doubtDto, replyText).execute();
                    }
                });
                replyDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(context.getResources().getColor(R.color.btnCancelText));
            }
        });
        // A stray touch outside does not close the dialog and lose the typed reply.
        replyDialog.setCanceledOnTouchOutside(false);
        replyDialog.show();
    }

    /**
     * Saves the answer through saveLiveStreamDoubtNew, naming the doubt by its id; without a reply
     * text only the status changes.
     */
    class AnswerDoubtAsyncTask extends AsyncTask<Void, Void, String> {

        LiveStreamingDoubtDto doubtDto;
        /**
         * Null for mark-answered.
         */
        String ansTxt;

        AnswerDoubtAsyncTask(LiveStreamingDoubtDto doubtDto, String ansTxt) {
            this.doubtDto = doubtDto;
            this.ansTxt = ansTxt;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the loading dialog is up before the
            // request goes out.
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> paramsMap = new HashMap<>(0);
            paramsMap.put("liveStreamingId", doubtDto.getLiveStreamingId());
            paramsMap.put("liveStreamingDoubtId", doubtDto.getLiveStreamingDoubtId());
            paramsMap.put("status", "Answered");
            // The dialog never passes empty text, so null is the only case without a reply.
            if (ansTxt != null) {
                paramsMap.put("ansTxt", ansTxt);
            }

            String url = UrlHelper.getEisRestUrlWithRole(context) + "/saveLiveStreamDoubtNew";
            // The returned string goes to onPostExecute unchanged; the access token from
            // PrefHelper is sent with the request.
            return HttpUtil.send(context, url, "POST", paramsMap, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                // Dismissed before any branch, so the loading dialog goes away however the reply
                // turns out.
                customDialogWithMsg.dismiss();
                if (StringUtility.isEmpty(json)) {
                    Toast.makeText(context, "Failed to save Reply", Toast.LENGTH_LONG).show();
                } else if (HttpUtil.hasError(json)) {
                    // An error reply is shown as it came, as the toast text.
                    Toast.makeText(context, json, Toast.LENGTH_LONG).show();
                } else {
                    // A non-error reply that does not parse to a doubt gives null and the Failed
                    // to Save toast.
                    LiveStreamingDoubtDto saved = JsonUtil.jsonToObject(json, LiveStreamingDoubtDto.class);
                    if (saved == null) {
                        Toast.makeText(context, "Failed to Save", Toast.LENGTH_LONG).show();
                    } else {
                        // The action "DoubtObject" and the extra key must match what the receiver
                        // registers for. LocalBroadcastManager delivers only inside this app's
                        // process.
                        Intent intent = new Intent("DoubtObject");
                        intent.putExtra("liveStreamingDoubtDto", saved);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or broadcasting ends here. The "" + prefix turns a
                // null message into the text "null" for the toast.
                Log.e(LOG_TAG, "==AnswerDoubtAsyncTask()===" + e.getMessage());
                Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
