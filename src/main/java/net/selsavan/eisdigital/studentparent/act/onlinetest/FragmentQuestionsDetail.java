/*
 * Shows the test's progress: the test name, a grid of question-number buttons supplied by the
 * host, and five counters for answer states. The host adds each button, then restyles it by
 * passing a status string that is matched against the `answerStatus` string resource array. A
 * button can be made inert by `removeBtnListener`. The loading panel and main layout are toggled
 * so that only one is visible at a time.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;

/*
* To show Question Detail
* */
public class FragmentQuestionsDetail extends Fragment {

    TextView tvTestName, tvAnsweredStatus, tvNotAnsweredStatus, tvNotVisitedStatus, tvMarkedForReviewStatus,
            tvAnsweredAndMarkedForReviewStatus, tfLoadingMsg;
    RelativeLayout loadingPanel, mainLayout;
    GridLayout glQuesButtons;
    String[] questionTypeArr;//used to handle question type
    /**
     * The order of entries in the resource array decides which style each status gets: index 0 to
     * 4 map to not visited, not answered, answered, marked for review, and answered and marked.
     */
    String[] answerStatusArr;// used to handle Answer Status

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questions_detail, container, false);

        glQuesButtons = (GridLayout) view.findViewById(R.id.glQuesButtons);
        tvTestName = (TextView) view.findViewById(R.id.tvTestName);
        tfLoadingMsg = (TextView) view.findViewById(R.id.tfLoadingMsg);
        tvAnsweredStatus = (TextView) view.findViewById(R.id.tvAnsweredStatus);
        tvNotAnsweredStatus = (TextView) view.findViewById(R.id.tvNotAnsweredStatus);
        tvNotVisitedStatus = (TextView) view.findViewById(R.id.tvNotVisitedStatus);
        tvMarkedForReviewStatus = (TextView) view.findViewById(R.id.tvMarkedForReviewStatus);
        tvAnsweredAndMarkedForReviewStatus = (TextView) view.findViewById(R.id.tvAnsweredAndMarkedForReviewStatus);
        loadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);

        questionTypeArr = getResources().getStringArray(R.array.questionType);
        // Loaded here, so `setBtnColorByStatus` must not be called before the view is created.
        answerStatusArr = getResources().getStringArray(R.array.answerStatus);
        return view;
    }

    /**
     * To add Question No buttons.
     *
     * @param questionBtn
     */
    public void addQuestionButtons(View questionBtn) {
        // Buttons are appended in call order, so the host must add them in question order.
        glQuesButtons.addView(questionBtn);
    }

    /**
     * To set button color based on given status.
     *
     * @param childId
     * @param status
     */
    public void setBtnColorByStatus(int childId, String status) {

        // `childId` is the id of the wrapper LinearLayout that holds `btnQuesNo`; the lookup
        // happens before the status check, so an unknown id fails even when the status is empty.
        LinearLayout linearLayout = (LinearLayout) glQuesButtons.findViewById(childId);
        Button btnQuesNo = (Button) linearLayout.findViewById(R.id.btnQuesNo);

        // An empty or null status leaves the button as it is. Otherwise the match is exact and
        // case-sensitive, and a status matching none of the five entries also changes nothing; for
        // example, a status equal to entry 2 gives the answered shape with white text.
        if (!StringUtility.isNotEmpty(status))
            return;

        //changing status color to button
        if (status.equals(answerStatusArr[0])) {
            btnQuesNo.setBackground(getContext().getDrawable(R.drawable.shape_ques_not_visited));
            // Only the not-visited style uses dark grey text; every other status uses white.
            btnQuesNo.setTextColor(getResources().getColor(R.color.gray_dark));
        } else if (status.equals(answerStatusArr[1])) {
            btnQuesNo.setBackground(getContext().getDrawable(R.drawable.shape_ques_not_answerd));
            btnQuesNo.setTextColor(getResources().getColor(R.color.white));
        } else if (status.equals(answerStatusArr[2])) {
            btnQuesNo.setBackground(getContext().getDrawable(R.drawable.shape_ques_answerd));
            btnQuesNo.setTextColor(Color.WHITE);
        } else if (status.equals(answerStatusArr[3])) {
            btnQuesNo.setBackground(getContext().getDrawable(R.drawable.shape_ques_markforreview));
            btnQuesNo.setTextColor(Color.WHITE);
        } else if (status.equals(answerStatusArr[4])) {
            btnQuesNo.setBackground(getContext().getDrawable(R.drawable.shape_ques_answerd_markforreview));
            btnQuesNo.setTextColor(Color.WHITE);
        }
    }

    /**
     * To remove question button click listener.
     *
     * @param childId
     */
    public void removeBtnListener(int childId) {
        LinearLayout linearLayout = (LinearLayout) glQuesButtons.findViewById(childId);
        Button btnQuesNo = (Button) linearLayout.findViewById(R.id.btnQuesNo);
        // Clearing clickable, focusable and the listener together leaves the button unable to
        // react to touch or focus.
        btnQuesNo.setClickable(false);
        btnQuesNo.setFocusable(false);
        btnQuesNo.setOnClickListener(null);
    }

    /**
     * To set Test Name on top of view.
     *
     * @param testName
     */
    public void setTestName(String testName) {
        tvTestName.setText(testName);
    }

    /**
     * To show OR hide Loading Layout.
     *
     * @param show
     */
    public void showLoading(boolean show, String loadingMsg) {
        // Does nothing until `onCreateView` has bound the panel.
        if (loadingPanel != null) {
            if (show) {
                loadingPanel.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            } else {
                loadingPanel.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }
            // The message is set in both branches, so hiding with an empty string also clears it.
            tfLoadingMsg.setText(loadingMsg);
        }
    }

    /**
     * To set answer status to view.
     *
     * @param answeredQuesCnt
     * @param notAnsweredQuesCnt
     * @param notVisitedQuesCnt
     * @param markForReviewQuesCnt
     * @param answeredAndMarkForReviewQuesCnt
     */
    public void setAnswerStatusToView(int answeredQuesCnt, int notAnsweredQuesCnt,
                                      int notVisitedQuesCnt, int markForReviewQuesCnt, int answeredAndMarkForReviewQuesCnt) {
        //setting counter to view
        tvAnsweredStatus.setText("" + answeredQuesCnt);
        // Each count is turned into text by string concatenation, with no formatting or range
        // check; negative values show as they are.
        tvNotAnsweredStatus.setText("" + notAnsweredQuesCnt);
        tvNotVisitedStatus.setText("" + notVisitedQuesCnt);
        tvMarkedForReviewStatus.setText("" + markForReviewQuesCnt);
        tvAnsweredAndMarkedForReviewStatus.setText("" + answeredAndMarkForReviewQuesCnt);
    }
}
