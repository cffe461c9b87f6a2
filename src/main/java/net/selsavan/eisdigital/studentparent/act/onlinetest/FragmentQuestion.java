/*
 * Shows one question of an online test and lets the host `BeginTestActivity` drive it through
 * public setters: HTML question text, question number, option views, prev/next buttons, hint icon
 * and a loading panel. The view fields are only bound in `onCreateView`, so the host must call the
 * setters after the view exists; only `showLoading` checks for this. The overflow popup calls back
 * into the activity to mark a question for review, clear an answer or jump to a question. The
 * whole question paper is fetched once by `GetQuestionPaperAsyncTask`, cached in `allQuestions`,
 * and shown in a dialog.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/*
 * To handle Question and Option List
 * */
public class FragmentQuestion extends Fragment {

    final String LOG_TAG = "EISDig_frgmntQues";
    WebView wvQuestion;
    LinearLayout layoutOptions, linLayoutBtnPrev, linLayoutBtnNext;
    TextView tvQuestionNo, tfLoadingMsg, tvNextBtnTxt;
    ImageView imgViewNextBtnIcon, imgViewHint;
    RelativeLayout loadingPanel, questionMainLayout;
    /**
     * Read once when the fragment is constructed and used to pick the separator background.
     */
    int sdk = Build.VERSION.SDK_INT;
    ImageView ivMoreAction;
    /**
     * Kept from `onCreateView` so `showQuestionPaper` can inflate its dialog and rows later.
     */
    LayoutInflater inflater;
    /**
     * Null until the first successful fetch; after that, the popup reuses it without another
     * network call.
     */
    List<Otquestion> allQuestions;
    /**
     * Opened in `onCreateView`; `showMoreOptionPopup` reads the question-paper preview setting
     * from it.
     */
    InstFormConfigDao instFormConfigDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);

        instFormConfigDao = new InstFormConfigDao(getContext());
        // Must be opened before `showMoreOptionPopup` queries it, which can happen as soon as the
        // more-action icon is tapped.
        instFormConfigDao.open();

        loadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
        questionMainLayout = (RelativeLayout) view.findViewById(R.id.questionMainLayout);
        layoutOptions = (LinearLayout) view.findViewById(R.id.layoutOptions);
        linLayoutBtnPrev = (LinearLayout) view.findViewById(R.id.linLayoutBtnPrev);
        linLayoutBtnNext = (LinearLayout) view.findViewById(R.id.linLayoutBtnNext);
        tvQuestionNo = (TextView) view.findViewById(R.id.tvQuestionNo);
        tvNextBtnTxt = (TextView) view.findViewById(R.id.tvNextBtnTxt);
        imgViewNextBtnIcon = (ImageView) view.findViewById(R.id.imgViewNextBtnIcon);
        imgViewHint = (ImageView) view.findViewById(R.id.imgViewHint);
        wvQuestion = (WebView) view.findViewById(R.id.wvQuestion);
        tfLoadingMsg = (TextView) view.findViewById(R.id.tfLoadingMsg);

        View v = view.findViewById(R.id.viewSeparator);
        // Below Lollipop the separator uses a plain colour; from Lollipop on it uses a drawable.
        if (sdk < android.os.Build.VERSION_CODES.LOLLIPOP) {
            v.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
        } else {
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
        }

        UtilityService.disableLongClickOnWebView(wvQuestion);

        ivMoreAction = (ImageView) view.findViewById(R.id.ivMoreAction);
        ivMoreAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreOptionPopup(v);
            }
        });
        // Stored for `showQuestionPaper`, which runs outside `onCreateView` and has no inflater
        // parameter.
        this.inflater = inflater;
        return view;
    }

    /**
     * To show OR hide Question Main Layout.
     *
     * @param show
     */
    public void showQuestionMainLayout(boolean show) {
        if (show) questionMainLayout.setVisibility(View.VISIBLE);
        else questionMainLayout.setVisibility(View.GONE);
    }

    /**
     * To show OR hide Loading Layout.
     *
     * @param show
     */
    public void showLoading(boolean show, String msg) {
        // Before `onCreateView` the panel is null, so the whole call does nothing, including
        // setting the message.
        if (loadingPanel != null) {
            if (show) {
                loadingPanel.setVisibility(View.VISIBLE);
            } else {
                loadingPanel.setVisibility(View.GONE);
            }
            // The question layout is always shown opposite to the loading panel, so only one of
            // the two is visible.
            showQuestionMainLayout(!show);
            tfLoadingMsg.setText(msg);
        }
    }

    /**
     * To set html text to WebView.
     *
     * @param question
     */
    public void setQuestion(String question) {
        UtilityService.setHtmlToWebView(getContext(), question, wvQuestion);
    }

    /**
     * To set Question No.
     *
     * @param questionNo
     */
    public void setQuestionNo(String questionNo) {
        tvQuestionNo.setText(UtilityService.htmlToText(questionNo, getContext()));
    }

    /**
     * To add Option View.
     *
     * @param optionView
     */
    public void addOption(View optionView) {
        layoutOptions.addView(optionView);
    }

    /**
     * To remove all options.
     */
    public void removeAllOptions() {
        layoutOptions.removeAllViews();
    }

    /**
     * To set next button text.
     *
     * @param text
     */
    public void setNextBtnText(String text) {
        tvNextBtnTxt.setText(text);
        // Comparison ignores case, so "Finish" or "FINISH" gets the done icon and any other text
        // gets the next arrow; text must not be null.
        if (text.equalsIgnoreCase("Finish"))
            imgViewNextBtnIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_done_white));
        else
            imgViewNextBtnIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_next_white));
    }

    /**
     * To show Hint Icon.
     *
     * @param show
     */
    public void showHintIcon(boolean show) {
        if (show) imgViewHint.setVisibility(View.VISIBLE);
        else imgViewHint.setVisibility(View.GONE);
    }

    /**
     * To cheek radio button, if it is not checked
     *
     * @param id
     */
    public void checkRadioButton(int id) {
        // The id must name a RadioButton inside the options layout, or the lookup yields null or
        // the cast fails.
        RadioButton radioButton = (RadioButton) layoutOptions.findViewById(id);
        if (!radioButton.isChecked()) radioButton.setChecked(true);
    }

    /**
     * To uncheck radio button, if it checked
     *
     * @param id
     */
    public void uncheckRadioButton(int id) {
        RadioButton radioButton = (RadioButton) layoutOptions.findViewById(id);
        if (radioButton.isChecked()) radioButton.setChecked(false);
    }

    /**
     * To do click(check/uncheck) on radio button.
     *
     * @param id
     */
    public void doClickRadio(int id) {
        RadioButton radioButton = (RadioButton) layoutOptions.findViewById(id);
        // Flips the current state, unlike `checkRadioButton`, which only ever checks.
        if (!radioButton.isChecked()) radioButton.setChecked(true);
        else radioButton.setChecked(false);
    }

    /**
     * To cheek checkbox button, if it is not checked
     *
     * @param id
     */
    public void checkCheckbox(int id) {
        CheckBox checkBox= (CheckBox) layoutOptions.findViewById(id);
        if (!checkBox.isChecked()) checkBox.setChecked(true);
    }

    /**
     * To uncheck checkbox button, if it checked
     *
     * @param id
     */
    public void uncheckCheckbox(int id) {
        CheckBox checkBox= (CheckBox) layoutOptions.findViewById(id);
        if (checkBox.isChecked()) checkBox.setChecked(false);
    }

    /**
     * To do click(check/uncheck) on checkbox button.
     *
     * @param id
     */
    public void doClickCheckbox(int id) {
        CheckBox checkBox= (CheckBox) layoutOptions.findViewById(id);
        if (!checkBox.isChecked()) checkBox.setChecked(true);
        else checkBox.setChecked(false);
    }

    /**
     * To set value in numeric edit text.
     *
     * @param value
     */
    public void setNumericValue(String value) {
        // Only works if the host added an option view that contains the fixed id
        // `etEnteredAnswer`.
        EditText editText = (EditText) layoutOptions.findViewById(R.id.etEnteredAnswer);
        editText.setText(value);
        editText.requestFocus();
    }

    /**
     * To set True False value.
     *
     * @param value
     */
    public void setTrue_FalseValue(String value) {
        RadioButton rbTrue = (RadioButton) layoutOptions.findViewById(R.id.rbTrue);
        RadioButton rbFalse = (RadioButton) layoutOptions.findViewById(R.id.rbFalse);
        // Match is exact and case-sensitive: only "true" checks `rbTrue`; "True", "false" or any
        // other value checks `rbFalse`.
        if (value.equals("true")) rbTrue.setChecked(true);
        else rbFalse.setChecked(true);
    }

    /*
    * To show Previous Button
    * */
    public void setPrevBtnVisible(boolean visible) {
        if (visible) {
            linLayoutBtnPrev.setVisibility(View.VISIBLE);
        } else {
            linLayoutBtnPrev.setVisibility(View.GONE);
        }
    }

    /*
    * To show Next Button
    * */
    public void setNextBtnVisible(boolean visible) {
        if (visible) {
            linLayoutBtnNext.setVisibility(View.VISIBLE);
        } else {
            linLayoutBtnNext.setVisibility(View.GONE);
        }
    }

    /**
     * A new popup is built on every tap, so the visibility rules below are re-evaluated against
     * the current config each time.
     */
    public void showMoreOptionPopup(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.test_question_more_option, popup.getMenu());

        OTTestAssignDTO dto = ((BeginTestActivity) getActivity()).dto;
        // The question paper item is hidden only when there is no assigned test and the preview
        // setting is off for the institute; for example, a `dto` with a test assignment keeps it
        // visible whatever the setting.
        if ((dto == null || dto.getOttestassign() == null)
                && !instFormConfigDao.getConfigBoolean("question_paper_preview", "test_setting", PrefHelper.get(getContext()).getInstId())) {// if not a test and configuration is not set, hide question paper
            popup.getMenu().findItem(R.id.questionParer).setVisible(false);
        }

        // `otconfig` is dereferenced directly, so the host must have set it before the popup is
        // opened.
        Ottestconfig otconfig = ((BeginTestActivity) getActivity()).otconfig;
        if (otconfig.getCategoryWiseDisplay() != null && otconfig.getCategoryWiseDisplay() == 1) {// if CategoryWiseDisplay is 1 then Mark for review button is hide
            popup.getMenu().findItem(R.id.markForReview).setVisible(false);
        }
        // The help item is hidden on every call.
        popup.getMenu().findItem(R.id.helpInfo).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returning true marks the tap as handled; unknown ids return false.
                switch (menuItem.getItemId()) {
                    case R.id.markForReview:
                        ((BeginTestActivity) getActivity()).setQuestionMarkForReview();
                        return true;
                    case R.id.clearAnswer:
                        ((BeginTestActivity) getActivity()).clearAnswer();
                        return true;
                    case R.id.helpInfo:
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);
                        LayoutInflater infalter = LayoutInflater.from(getContext());
                        final View layout = infalter.inflate(R.layout.test_question_help_info_layout, null, false);
                        Button btnOk = (Button) layout.findViewById(R.id.buttonOk);
                        builder.setView(layout);
                        final AlertDialog alertDialog = builder.create();
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        return true;
                    case R.id.questionParer:
                        // The first request fetches from the server; once a non-empty list is
                        // cached, the dialog opens at once.
                        if (allQuestions == null || allQuestions.isEmpty()) {
                            new GetQuestionPaperAsyncTask().execute();
                        } else {
                            showQuestionPaper(allQuestions);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        popup.show();
    }

    /**
     * Builds a dialog with one row per question, each holding its number and its HTML text; errors
     * are logged and the dialog is not shown.
     */
    private void showQuestionPaper(List<Otquestion> allQuestions) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);
            View layout = inflater.inflate(R.layout.test_question_paper_layout, null, false);

            LinearLayout layoutQuestionList = (LinearLayout) layout.findViewById(R.id.layoutQuestionList);
            Button btnClose = (Button) layout.findViewById(R.id.btnClose);
            builder.setView(layout);

            final AlertDialog alertDialog = builder.create();

            Ottestconfig otconfig = ((BeginTestActivity) getActivity()).otconfig;
            int i = 0;
            for (final Otquestion otquestion : allQuestions) {
                // Incremented before use, so numbering starts at 1: the first question shows
                // "Question  1" and jumps with number 1.
                i++;
                View questionView = inflater.inflate(R.layout.test_question_paper_one_ques, null, false);

                TextView tvQuestionNo = (TextView) questionView.findViewById(R.id.tvQuestionNo);
                tvQuestionNo.setText("Question  " + i);
                WebView wvQuestion = (WebView) questionView.findViewById(R.id.wvQuestion);
                UtilityService.setHtmlToWebView(getContext(), otquestion.getQuestion(), wvQuestion);
                UtilityService.disableLongClickOnWebView(wvQuestion);

                // With category-wise display on, rows lose their drawables and get no tap
                // listener, so the user cannot jump between questions.
                if (otconfig.getCategoryWiseDisplay() != null && otconfig.getCategoryWiseDisplay() == 1) {
                    tvQuestionNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    // Copies the loop counter into a final local so each listener captures its own
                    // number rather than the final count.
                    final int questionNo = i;
                    tvQuestionNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BeginTestActivity) getActivity()).loadQuestionByQuesNo(questionNo);
                            // Closes the paper once the activity has been told which question to
                            // load.
                            alertDialog.dismiss();
                        }
                    });
                }

                layoutQuestionList.addView(questionView);
            }

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * A non-static inner class, so it can call the fragment's `showLoading`, `getActivity` and
     * `allQuestions` directly. `onPreExecute` and `onPostExecute` run on the UI thread, and
     * `doInBackground` runs off it.
     */
    public class GetQuestionPaperAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Shows the loading panel and hides the question until the response arrives.
            showLoading(true, "Please wait...");
        }

        @Override
        protected String doInBackground(Void... params) {

            Map<String, Object> data = new HashMap<>();
            // The request is keyed by the assigned-test id: the host activity's `dto`, or on a
            // resumed test, which has no `dto`, the one kept with the test on the device.
            data.put("otassigntestId", ((BeginTestActivity) getActivity()).getOtTestAssignId());

            String url = UrlHelper.getEisUrl(getContext()) + "/rest/student/questionPaperReview";
            // POSTs the id with the stored access token and returns the raw response string, which
            // is parsed on the UI thread.
            return HttpUtil.send(getContext(), url, "post",
                    data, PrefHelper.get(getContext()).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Hidden first so the question comes back on every outcome, including the early
                // returns below.
                showLoading(false, "");
                // An empty body and an error body get different messages; only the error message
                // includes the response text.
                if (StringUtility.isEmpty(result)) {
                    Toast.makeText(getContext(), "Question Paper not found", Toast.LENGTH_LONG).show();
                    return;
                }
                if (HttpUtil.hasError(result)) {
                    Toast.makeText(getContext(), "Unable to find Question Paper: " + result, Toast.LENGTH_LONG).show();
                    return;
                }

                // Stored in the field so later popups reuse it; an empty list is treated as absent
                // and refetched next time.
                allQuestions = JsonUtil.jsonToList(result, Otquestion.class);
                if (allQuestions == null || allQuestions.isEmpty()) {
                    Toast.makeText(getContext(), "Question Paper not found", Toast.LENGTH_LONG).show();
                    return;
                }

                showQuestionPaper(allQuestions);
            } catch (Exception e) {
                // Parse or display failures are only logged; the user gets no message.
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }
}
