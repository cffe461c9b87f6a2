/*
 * Gathers helpers that screens call directly: version strings, caret moves and single-character
 * edits on an EditText, soft keyboard control, DTO conversions, multi-select summaries,
 * payment-mode totals, Glide image loading, HTML for WebViews, and filling the shared footer and
 * navigation drawer from values stored in PrefHelper. Nearly every method is static and works only
 * on the views and arguments passed in. The two instance methods read resources through the
 * Context given to the constructor, so they need an instance built with a Context. Delayed UI work
 * such as keyboard toggling and field highlighting is posted with new Handler(), which binds to
 * the calling thread's Looper, so those helpers need a thread with one, as the main thread has.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selsavan.accounts.enums.PaymentMode;
import com.selsavan.cloud.report.dto.SingleReportDTO;
import com.selsavan.eislib.R;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.stud.dto.EnquiryDetailDTO;
import com.selsavan.stud.dto.FollowupDto;
import com.selsavan.stud.hib.Batch;
import com.selsavan.util.LabelValueBean;

import hotchemi.android.rate.AppRate;

import java.util.List;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;

/**
 * Holds only the optional Context used by the two instance methods; every other member is static.
 */
public class UtilityService {

    public final static String COLOR_CODE_SUCCESS = "#008000";            // GREEN
    public final static String COLOR_CODE_FAILED = "#ce0000";                // RED

    private static final String LOG_TAG = "EISDig_UtilService";
    /**
     * Left null by the no-arg constructor; generateVideoLibAccessToken and
     * getImageDrawableByExtention read resources through it, so build the instance with a Context
     * to use them.
     */
    Context context;

    public UtilityService(Context context) {
        this.context = context;
    }

    public UtilityService() {
    }

    /**
     * Joins versionName and versionCode with a dot, e.g. versionName 2.1 and code 15 give
     * "2.1.15". On NameNotFoundException the stack trace is printed and "" is returned, which
     * setFooterText treats as no version.
     */
    public static String getDisplayVersionName(Context context){
        String versionShort = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionShort = info.versionName;
            versionShort = versionShort + "." + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionShort;
    }

    /**
     * Same package lookup as getDisplayVersionName but without the code suffix; returns "" if the
     * package can't be found.
     */
    public static String getVersionName(Context context){
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Focuses the field first so the caret being placed is the visible one; it goes after the last
     * character.
     */
    public static void setCursorAtEnd(EditText editText) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /**
     * Moves the caret one step right and keeps it in place at the end; an empty field is focused
     * and left alone. Example: with text of length 3, a caret at 3 stays at 3 and a caret at 1
     * goes to 2.
     */
    public static void setCursorRight(EditText editText) {
        editText.requestFocus();
        int textLength = editText.getText().length();
        if (textLength == 0) {
            return;
        }
        int cursorPos = editText.getSelectionStart();
        if (textLength > cursorPos) {
            ++cursorPos;
        }
        editText.setSelection(cursorPos);
    }

    /**
     * Moves the caret one step left; at position 0 the decrement gives -1, so setSelection is
     * skipped and the caret stays where it is.
     */
    public static void setCursorLeft(EditText editText) {
        editText.requestFocus();
        int textLength = editText.getText().length();
        if (textLength == 0) {
            return;
        }
        int cursorPos = editText.getSelectionStart();
        --cursorPos;
        if (cursorPos >= 0) {
            editText.setSelection(cursorPos);
        }
    }

    /**
     * Deletes the character before the caret, like a hardware backspace. Example: "abc" with the
     * caret at 2 becomes "ac" with the caret at 1; a caret at 0 leaves the text unchanged.
     */
    public static void removeCharAsBackspace(EditText editText) {
        editText.requestFocus();
        int textLength = editText.getText().length();
        if (textLength == 0) {
            return;
        }
        int cursorPos = editText.getSelectionStart();
        if (cursorPos > 0) {
            StringBuilder sb = new StringBuilder(editText.getText().toString());
            sb.deleteCharAt(cursorPos - 1);
            // setText replaces the whole content and resets the caret, so the next line puts it
            // back one place left of where it was.
            editText.setText(sb);
            editText.setSelection(cursorPos - 1);
        }
    }

    /**
     * Inserts value at the caret and leaves the caret after it, e.g. "ac" with the caret at 1 and
     * 'b' gives "abc" with the caret at 2.
     */
    public static void addTextAtCursor(EditText editText, Character value) {
        editText.requestFocus();
        int cursorPos = editText.getSelectionStart();
        StringBuilder sb = new StringBuilder(editText.getText().toString());
        sb.insert(cursorPos, value);
        editText.setText(sb);
        editText.setSelection(cursorPos + 1);
    }

    /**
     * Maps null, the empty string and the literal text "null" to "N/A" for display; any other
     * string, whitespace included, is returned unchanged.
     */
    public static String defaultText(String text) {
        if (text == null) {
            return "N/A";
        } else if (text.equals("") || text.equals("null")) {
            return "N/A";
        }
        return text;
    }

    /**
     * The Context argument is not used; the result is the single-argument Html.fromHtml parse of
     * description.
     */
    public static Spanned htmlToText(String description, Context c) {
        return Html.fromHtml(description);
    }

    /**
     * Blocks the long-press menu on a WebView in two ways: the listener consumes the long click,
     * and the view is also marked not long-clickable.
     */
    public static void disableLongClickOnWebView(WebView webView) {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //Return true to disable context menu
                return true;
            }
        });

        webView.setLongClickable(false);
    }

    /**
     * Shows or hides the soft keyboard for whichever view has focus. The 10 ms delay gives a focus
     * that was just requested time to land. c must be an Activity: the cast sits inside the try,
     * so a plain Context only prints a stack trace. Nothing happens when no view has focus.
     */
    public static void showKeyboard(final Context c, final boolean status) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (status) {
                        View view = ((Activity) c).getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(view, 0);
                        }
                    } else  {
                        View view = ((Activity) c).getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10);
    }

    /**
     * Hides the keyboard on every touch of the field. Returning false from onTouch lets the
     * EditText still handle the touch, so the caret still moves while the keyboard is dismissed 10
     * ms later.
     */
    public static void disableKeyboardOnEditText(final Context c, EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(c, false);

                return false;
            }
        });
    }

    /**
     * With long-click and text selection both off, a long press no longer starts a selection or
     * opens its copy and paste toolbar.
     */
    public static void disableCopyPasteOnEditText(EditText editText) {
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
    }

    /**
     * Copies an enquiry detail into the EnquiryRest shape field by field. The two fees come from
     * different getters: committedFee is taken from getStuCommitedFee, while grossAmount is taken
     * from getCommitedFee. The enquiry date string is turned into a long by
     * DateUtility.stringDateToLong.
     */
    public static EnquiryRest convertEnquiryDetailDtoToEnquiryRest(EnquiryDetailDTO dto){
        EnquiryRest rest = new EnquiryRest();
        rest.setAddress(dto.getAddress());
        rest.setCollege(dto.getCollege());
        rest.setCommittedFee(dto.getStuCommitedFee());
        rest.setCourseNameArray(dto.getCourseNameArray());
        rest.setCourses(dto.getInterestedIn());
        rest.setDateTime(DateUtility.stringDateToLong(dto.getEnqDate()));
        rest.setEmail(dto.getEmailId());
        rest.setEnquiryId(dto.getEnquiryNo());
        rest.setEnquirySource(dto.getEnquirySource());
        rest.setGender(dto.getGender());
        rest.setGrossAmount(dto.getCommitedFee());
        rest.setGuardianContactNo(dto.getContactPersonNo());
        rest.setGuardianName(dto.getContactPerson());
        rest.setMedium(dto.getMedium());
        rest.setMobile(dto.getContact());
        rest.setName(dto.getName());
        rest.setRemark(dto.getRemark());
        rest.setAttenderUserId(dto.getAttenderUserId());
        rest.setEnquiryType(dto.getEnquiryType());
        return rest;
    }

    /**
     * Opens a chat with mobile through an ACTION_VIEW link, leaving the system to choose the
     * handler, with "Hello <name>" prefilled. Example: "0123456" becomes "+91123456", and a number
     * already containing "+91" is used unchanged. Any exception, including no activity able to
     * handle the link or a null mobile, ends in the "not Installed" toast.
     */
    public static void openWhatsApp(final Context context, String mobile, String name) {
        PackageManager pm=context.getPackageManager();
        try {
            String text = "Hello "+name;
            // numbers without the +91 country code get it prefixed, dropping a leading zero
            if(!mobile.contains("+91")){
                if(mobile.startsWith("0")){
                    mobile = mobile.substring(1);
                }
                mobile = "+91"+mobile;
            }
            String toNumber =mobile;


            // Uri.encode escapes the greeting so spaces and symbols in name survive inside the
            // query string; the phone number is inserted without encoding.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + toNumber + "&text=" + Uri.encode(text)));
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context,"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a FollowupDto summary from an enquiry. The course field is the toString of the
     * enquiry's course name collection.
     */
    public static FollowupDto convertEnquiryToFollowup(EnquiryDetailDTO enquiryDTO) {
        FollowupDto result = new FollowupDto();
        result.setName(enquiryDTO.getName());
        result.setMobileNo(enquiryDTO.getContact());
        result.setCourse(enquiryDTO.getCourseNameArray().toString());
        result.setTotalFollowups(0);
        result.setStatus(enquiryDTO.getStatus());
        result.setInterestedIn(enquiryDTO.getInterestedIn());
        result.setNextCallDate(enquiryDTO.getNextCallDate());
        // This call replaces the 0 set above, so the count kept is the enquiry's
        // getFollowUpTimes().
        result.setTotalFollowups(enquiryDTO.getFollowUpTimes());
        result.setBatch(enquiryDTO.getBatch());
        result.setEnquiryNo(enquiryDTO.getEnquiryNo());
        return result;
    }

    /**
     * Appends the selected ids to courseIds, comma-separated, and shows up to three names in the
     * EditText; from four selections on, a count is shown instead. courseNames is cleared first,
     * but courseIds is only appended to, so the caller passes it empty for a fresh list. An empty
     * list changes nothing.
     */
    public static void setSelectedCourses(StringBuilder courseIds, StringBuilder courseNames,
                                          List<Course> selectedCourses, EditText mSelectedCourses) {
        courseNames.setLength(0);
        if(selectedCourses.size()>0)
        {
            int index = 1;
            for(Course course:selectedCourses)
            {
                // Example with ids 5, 7, 9 and names A, B, C: ids become "5,7,9", with commas only
                // between items, and names become ", A, B, C". deleteCharAt(0) later removes only
                // the comma, so the field shows " A, B, C".
                courseIds.append(course.getCourseId().toString());
                if(index<selectedCourses.size())
                    courseIds.append(",");
                if(index<4)
                    courseNames.append(", "+course.getName());
                index++;
            }
            // With four or more items the summary text replaces the names, so courseNames ends up
            // holding, e.g., "4 courses are selected" for the caller.
            if(selectedCourses.size()>=4)
            {
                mSelectedCourses.setText(selectedCourses.size()+" courses are selected");
                courseNames.setLength(0);
                courseNames.append(mSelectedCourses.getText().toString());
            }
            else
            if(StringUtility.isNotEmpty(courseNames.toString()))
                mSelectedCourses.setText(courseNames.deleteCharAt(0));
        }
    }

    /**
     * Same scheme as setSelectedCourses, applied to batches, except that batchNames is not cleared
     * first. Both builders must arrive empty, or text from an earlier call is kept in front of the
     * new one.
     */
    public static void setSelectedBatches(StringBuilder batchIds, StringBuilder batchNames,
                                          List<Batch> selectedBatches, EditText mSelectedBatches) {
        if(selectedBatches.size()>0)
        {
            int index = 1;
            for(Batch batch:selectedBatches)
            {
                batchIds.append(batch.getBatchId().toString());
                if(index<selectedBatches.size())
                    batchIds.append(",");
                if(index<4)
                    batchNames.append(", "+batch.getBatchName());
                index++;
            }
            // From four batches on, the count text replaces the collected names in both the field
            // and batchNames.
            if(selectedBatches.size()>=4)
            {
                mSelectedBatches.setText(selectedBatches.size()+" batches are selected");
                batchNames.setLength(0);
                batchNames.append(mSelectedBatches.getText().toString());
            }
            else
            if(StringUtility.isNotEmpty(batchNames.toString()))
                mSelectedBatches.setText(batchNames.deleteCharAt(0));
        }
    }

    /**
     * Employee version of the same scheme: ids come from getId() and names from getValue(). As in
     * the batch variant, neither builder is cleared here.
     */
    public static void setSelectedEmployees(StringBuilder empIds, StringBuilder empNames,
                                          List<LabelValueBean> selectedEmployees, EditText mSelectedEmployees) {
        if(selectedEmployees.size()>0)
        {
            int index = 1;
            for(LabelValueBean bean:selectedEmployees)
            {
                empIds.append(bean.getId().toString());
                if(index<selectedEmployees.size())
                    empIds.append(",");
                if(index<4)
                    empNames.append(", "+bean.getValue());
                index++;
            }
            if(selectedEmployees.size()>=4)
            {
                mSelectedEmployees.setText(selectedEmployees.size()+" employees are selected");
                empNames.setLength(0);
                empNames.append(mSelectedEmployees.getText().toString());
            }
            else
            if(StringUtility.isNotEmpty(empNames.toString()))
                mSelectedEmployees.setText(empNames.deleteCharAt(0));
        }
    }

    /**
     * Adds dto's amount to the one running total whose PaymentMode name matches its transaction
     * detail type, ignoring case. All eight totals are returned in argument order. The Integer
     * parameters are only reassigned locally, so callers must take the new totals from the
     * returned array. Example: mode "cash", amount 500 and totalCash 1000 give amounts[0] = 1500,
     * with the other seven unchanged. A mode that matches none returns the inputs as they were.
     */
    public static Integer[] calculateAmountAccordingToMode(SingleReportDTO dto,
                                     Integer totalCash, Integer totalSwipe, Integer totalCashDeposit, Integer totalDD,
                                     Integer totalNetBanking, Integer totalCheque, Integer totalPaytm, Integer totalOnlineGateway) {
        // The array length follows the PaymentMode enum, while slots 0 to 7 are filled below in
        // argument order.
        Integer[] amounts = new Integer[PaymentMode.values().length];
        String mode = dto.getTransactionDetailType();
        totalCash = mode.equalsIgnoreCase(PaymentMode.Cash.getName()) ?
                totalCash + dto.getAmount() : totalCash;
        totalSwipe = mode.equalsIgnoreCase(PaymentMode.Swipe.getName()) ?
                totalSwipe + dto.getAmount() : totalSwipe;
        totalCashDeposit = mode.equalsIgnoreCase(PaymentMode.CashDeposit.getName()) ?
                totalCashDeposit + dto.getAmount() : totalCashDeposit;
        totalDD = mode.equalsIgnoreCase(PaymentMode.DemandDraft.getName()) ?
                totalDD + dto.getAmount() : totalDD;
        totalNetBanking = mode.equalsIgnoreCase(PaymentMode.InternetBanking.getName()) ?
                totalNetBanking + dto.getAmount() : totalNetBanking;
        totalCheque = mode.equalsIgnoreCase(PaymentMode.Cheque.getName()) ?
                totalCheque + dto.getAmount() : totalCheque;
        totalPaytm = mode.equalsIgnoreCase(PaymentMode.Paytm.getName()) ?
                totalPaytm + dto.getAmount() : totalPaytm;
        totalOnlineGateway = mode.equalsIgnoreCase(PaymentMode.OnlineGateway.getName()) ?
                totalOnlineGateway + dto.getAmount() : totalOnlineGateway;

        amounts[0] = totalCash;
        amounts[1] = totalSwipe;
        amounts[2] = totalCashDeposit;
        amounts[3] = totalDD;
        amounts[4] = totalNetBanking;
        amounts[5] = totalCheque;
        amounts[6] = totalPaytm;
        amounts[7] = totalOnlineGateway;
        return amounts;
    }

    /**
     * Flashes the field's background light yellow for one second, then sets it to white, whatever
     * the background was before.
     */
    public static void highLightTextView(final EditText editText, final Context c){
        editText.setBackgroundColor(c.getResources().getColor(R.color.yellow_light));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setBackgroundColor(c.getResources().getColor(R.color.white));
            }
        }, 1000);
    }

    /**
     * Applies FLAG_SECURE only when the _eis_screen_secure string resource is exactly "true", so
     * screen capture blocking is switched through resources.
     */
    public static void secureToRecordAndScreenshot(Context context, Window window) {
        String isSecureScreen = context.getResources().getString(R.string._eis_screen_secure);
        if(isSecureScreen.equals("true")){
            /**
             *       Control Capture/Sharing of Screens
             *         To force a window to be secure, if it isn't already, add
             *         the WindowManager.LayoutParams.FLAG_SECURE flag before its content
             */
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);   //disable screen recording and view
        }

    }

    /**
     * Checks the extension against a comma-wrapped list so that only whole entries match.
     * "scan.JPEG" is lowercased to ",jpeg," and returns true, while an extension such as "pd"
     * finds no ",pd," and returns false.
     */
    public static boolean isImageOrPDF(String fileName) {
        String fileExtns = ",pdf,jpg,jpeg,png,gif,";
        String ext = FileUtility.getExtension(fileName);
        if(fileExtns.contains(","+ext.toLowerCase()+",")) {
            return true;
        }
        return false;
    }

    /**
     * Loads url into ivPhoto with Glide through the application context, so the request follows
     * the app's lifecycle rather than the calling screen's. Null URLs and URLs ending in "null" in
     * any case, such as a path built from a missing name, are skipped with an info log, and the
     * view keeps its current image.
     */
    public static void setPictureToImageViewByURL(final Context c, final ImageView ivPhoto, String url) {
        if(url != null && !url.toLowerCase().endsWith("null")) {
            Glide.with(c.getApplicationContext())
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning true marks the failure as handled, so Glide leaves the
                            // target alone and the drawer logo set here stays.
                            ivPhoto.setImageDrawable(c.getResources().getDrawable(R.drawable.logo_drawer));
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide place the loaded drawable into ivPhoto as
                            // usual.
                            return false;
                        }
                    })
                    .into(ivPhoto);
        } else {
            Log.i(LOG_TAG,"ERROR Skipping convert url to image because url ends with null: "+url);
        }
    }

    /**
     * Uses the same skip rule as the three-argument overload, but the request follows c's
     * lifecycle. On failure the image depends on defImageType: an empty value clears the view,
     * "drawer" or "video" in any case sets the matching drawable, and any other value leaves what
     * the view already showed.
     */
    public static void setPictureToImageViewByURL(final Context c, final ImageView ivPhoto, String url, String defImageType) {
        if(url != null && !url.toLowerCase().endsWith("null")) {
            Glide
                    .with(c)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if(StringUtility.isEmpty(defImageType)) {
                                ivPhoto.setImageDrawable(null);
                            } else {
                                if(defImageType.equalsIgnoreCase("drawer")) {
                                    ivPhoto.setImageDrawable(c.getResources().getDrawable(R.drawable.logo_drawer));
                                } else if(defImageType.equalsIgnoreCase("video")) {
                                    ivPhoto.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_default_video_thumbnail));
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(ivPhoto);
        } else {
            Log.e(LOG_TAG,"ERROR Skipping convert url to image because url ends with null: "+url);
        }
    }

    /**
     * Wraps bodyHtml in a div with 10px top, 5px right and 10px bottom padding. It then rewrites
     * the upload context path from UrlHelper into the upload access URL and loads the result as
     * UTF-8 HTML.
     */
    public static void setHtmlToWebView(Context context, String bodyHtml, WebView webView) {
        final String pxPadding = "style=\"padding:10px 5px 10px 0px\"";
        final String spanTagStart = "<div "+pxPadding+">";
        final String spanTagEnd = "</div>";
        String bodyHtmlWithStyle = spanTagStart + bodyHtml + spanTagEnd;
        // update embedded media link
        if(bodyHtmlWithStyle.contains(UrlHelper.getEISUploadContext(context))) {
            // String.replace changes every occurrence of the path, not only the first.
            bodyHtmlWithStyle = bodyHtmlWithStyle.replace(UrlHelper.getEISUploadContext(context), UrlHelper.getUploadAccessUrl(context));
        }
        webView.loadData(bodyHtmlWithStyle, "text/html; charset=UTF-8", null);
        webView.loadDataWithBaseURL(null, bodyHtmlWithStyle, "text/html", "UTF-8", null);
    }

    /**
     * Same media-link rewrite and loading as setHtmlToWebView, but without the padded wrapper.
     */
    public static void setHtmlToWebViewWithoutPadding(Context context, String bodyHtml, WebView webView) {
        String bodyHtmlWithStyle = bodyHtml ;
        if(bodyHtmlWithStyle.contains(UrlHelper.getEISUploadContext(context))) {
            bodyHtmlWithStyle = bodyHtmlWithStyle.replace(UrlHelper.getEISUploadContext(context), UrlHelper.getUploadAccessUrl(context));
        }
        webView.loadData(bodyHtmlWithStyle, "text/html; charset=UTF-8", null);
        webView.loadDataWithBaseURL(null, bodyHtmlWithStyle, "text/html", "UTF-8", null);
    }

    /**
     * Encrypts the text "userId,instId,instProd,userRole", e.g. "42,7,3,ADMIN", with AESEncryptor
     * keyed by the aes_key_video_lib string resource. A null argument appears as "null" in that
     * text. Any failure, including a null context from the no-arg constructor, prints a stack
     * trace and returns null, so callers must handle null.
     */
    public  String generateVideoLibAccessToken(Long userId, Integer instId, Integer instProd, String userRole) {
        String text = userId+","+instId+","+instProd+","+userRole;
        try {
            String aesVideoLibKey = context.getResources().getString(R.string.aes_key_video_lib);
            return new AESEncryptor(aesVideoLibKey).encrypt(text);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks a file-type icon from the extension. The generic file icon is kept for an empty name,
     * an empty extension or no match. Each list is tested with String.contains, a substring test,
     * in the order below, and the first hit wins; e.g. "report.XLSX" lowercases to "xlsx" and gets
     * the spreadsheet icon.
     */
    public Drawable getImageDrawableByExtention(String fileName){
        Drawable icon = context.getResources().getDrawable(R.drawable.ic_128_file_default);
        if(StringUtility.isNotEmpty(fileName)){
            String ext = FileUtility.getExtension(fileName);
            if(StringUtility.isNotEmpty(ext)){
                ext = ext.toLowerCase();

                String excelExt =  "xls xlsx xlsm xlt xltx xltm csv ods xlw xlsb";
                String wordExt = "doc docx docm dot dotx dotm odt uot uof hwp psw";
                String pptExt = "ppt pptx pptpng pptjpeg";

                // Order matters: this list is checked first, so any extension found in its text
                // never reaches the later checks.
                if(excelExt.contains(ext)) {
                    icon = context.getResources().getDrawable(R.drawable.ic_128_excel);
                } else if("pdf".contains(ext)) {
                    icon = context.getResources().getDrawable(R.drawable.ic_128_pdf);
                } else if(wordExt.contains(ext.toLowerCase())) {
                    icon = context.getResources().getDrawable(R.drawable.ic_128_word);
                } else if("xml".contains(ext)) {
                    icon = context.getResources().getDrawable(R.drawable.ic_128_xml);
                } else if("txt".contains(ext)) {
                    icon = context.getResources().getDrawable(R.drawable.ic_128_textfile);
                } else if("zip sitx zipx 7z rar gz".contains(ext)) {
                    icon = context.getResources().getDrawable(R.drawable.ic_128_zip);
                } else if("png jpg jpeg gif".contains(ext)) {
                    icon = context.getResources().getDrawable(R.drawable.ic_128_image);
                } else if(pptExt.contains(ext)) {
                    icon = context.getResources().getDrawable(R.drawable.ic_128_powerpoint);
                }
            }
        }
        return icon;
    }

    /**
     * Sets five colors for the refresh spinner to cycle through and a light gray spinner
     * background. A null layout is ignored, and any exception is logged rather than thrown.
     */
    public static void setSwipeRefreshColors(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        if(swipeRefreshLayout!=null) {
            try{
            // Configure the refreshing colors
            swipeRefreshLayout.setColorSchemeResources(
                    R.color.colorPrimary,
                    R.color.danger,
                    R.color.success,
                    R.color.warning,
                    R.color.info);
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.gray_xLight);
            } catch (Exception e) {
                Log.e("swipe refreshing colors", e.getMessage());
            }
        }
    }

    /**
     * The prompt is set up only when a form config exists for instituteId. Missing values default to 10
     * days after install, 10 launches and a 5-day reminder interval. context must be an Activity
     * for the dialog call.
     */
    public static void setRatingPopup(final Context context, Integer instituteId) {
        // MasterService is opened before isFormConfigAvailable is queried.
        final MasterService masterService = new MasterService(context);
        masterService.open();
        if(masterService.isFormConfigAvailable(instituteId)) {
            InstFormConfigDao dao = new InstFormConfigDao(context);
            dao.open();

            // All three values are read from the "app_rate_setting" section for instituteId; a
            // null result takes the default set just below.
            Integer installDays = dao.getConfigInt(ConfigPropName.days_after_install, "app_rate_setting", instituteId);
            Integer launchTimes = dao.getConfigInt(ConfigPropName.app_launch_count, "app_rate_setting", instituteId);
            Integer remindInterval = dao.getConfigInt(ConfigPropName.remind_interval_days, "app_rate_setting", instituteId);
            if(installDays == null){
                installDays = 10;
            }
            if(remindInterval == null){
                remindInterval = 5;
            }
            if(launchTimes == null){
                launchTimes = 10;
            }
            // monitor() records this launch against the thresholds. The dialog call that follows
            // shows the prompt only once they are met, with a later button and no never button.
            AppRate.with(context)
                    .setInstallDays(installDays) // number of days
                    .setLaunchTimes(launchTimes) // number of times
                    .setRemindInterval(remindInterval) // number of days
                    .setShowLaterButton(true)
                    .setShowNeverButton(false)
                    .setDebug(false)
                    .monitor();
            AppRate.showRateDialogIfMeetsConditions((Activity) context);

        }
    }

    /**
     * Looks up the four footer views by id in the activity's layout and fills them. Any view the
     * layout lacks comes back null and is skipped.
     */
    public static void setFooterTxt(Activity activity){
        TextView footerInstName = activity.findViewById(R.id.footerInstName);
        TextView footerInstTag = activity.findViewById(R.id.footerInstTag);
        ImageView footerInstLogo = activity.findViewById(R.id.footerInstLogo);
        TextView tvAppVer =  activity.findViewById(R.id.tvAppVer);
        setFooterText(activity, footerInstName, footerInstTag, footerInstLogo, tvAppVer);
    }

    /**
     * Same as the Activity overload, but the four views are looked up under parent.
     */
    public static void setFooterTxt(Context context,View parent){
        TextView footerInstName = parent.findViewById(R.id.footerInstName);
        TextView footerInstTag = parent.findViewById(R.id.footerInstTag);
        ImageView footerInstLogo = parent.findViewById(R.id.footerInstLogo);
        TextView tvAppVer =  parent.findViewById(R.id.tvAppVer);
        setFooterText(context, footerInstName, footerInstTag, footerInstLogo, tvAppVer);
    }

    /**
     * Sets the logo and makes it call AppNavigatorLib.aboutEIS on click. The institute name and
     * tag are filled only when setInstLogo reports that the logo was set; otherwise they keep
     * their layout text. The version line becomes the appVer string followed by
     * getDisplayVersionName, e.g. "2.1.15", and stays empty when the version is unknown.
     */
    private static void setFooterText(Context context,TextView footerInstName, TextView footerInstTag, ImageView footerInstLogo, TextView tvAppVer) {
        boolean isInstLogoSet = false;
        if(footerInstLogo != null) {
            isInstLogoSet = ImageUtility.setInstLogo(context, footerInstLogo);
            footerInstLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppNavigatorLib.aboutEIS(context, true);
                }
            });
        }

        if(isInstLogoSet ) {
            if(footerInstName!=null && StringUtility.isNotEmpty(PrefHelper.get(context).getInstName())) {
                footerInstName.setText(PrefHelper.get(context).getInstName());
            }
            if(footerInstTag!=null && StringUtility.isNotEmpty(PrefHelper.get(context).getInstTagLine())) {
                footerInstTag.setText(PrefHelper.get(context).getInstTagLine());
            }
        }

        if(tvAppVer!=null) {
            tvAppVer.setText("");
            String appVer = UtilityService.getDisplayVersionName(context);
            if(StringUtility.isNotEmpty(appVer)) {
                tvAppVer.setText(context.getResources().getString(R.string.appVer) + appVer);
            }
        }

        //hide empty view
        if(footerInstName!=null && StringUtility.isEmpty(footerInstName.getText().toString())) {
            // A name or tag view left with empty text is removed from the layout rather than
            // leaving a blank gap; nothing here makes it visible again.
            footerInstName.setVisibility(View.GONE);
        }
        if(footerInstTag!=null && StringUtility.isEmpty(footerInstTag.getText().toString())) {
            footerInstTag.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the navigation drawer header from PrefHelper values. drawerInstName, drawerInstTag and
     * textViewUserName are used without null checks, so view must contain them; the code and
     * branch views are optional.
     */
    public static void setDrawerTxt(final View view, final Context aContext){
        TextView drawerInstCode = (TextView) view.findViewById(R.id.drawerInstCode);
        TextView drawerInstName = (TextView) view.findViewById(R.id.drawerInstName);
        TextView drawerInstTag = (TextView) view.findViewById(R.id.drawerInstTag);
        TextView textViewUserName = (TextView) view.findViewById(R.id.textViewUserName);
        ImageView ivBranchSwitchBtn = view.findViewById(R.id.ivBranchSwitch);

        // The branch switch button is shown only when the stored branch count is above zero; a
        // null count hides it.
        if(PrefHelper.get(aContext).getInstBranchCount()!=null && PrefHelper.get(aContext).getInstBranchCount() >0){
            if(ivBranchSwitchBtn!=null) {
                ivBranchSwitchBtn.setVisibility(View.VISIBLE);
                ivBranchSwitchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigatorLib.openBranchSwitchActivity(aContext);
                    }
                });
            }
        } else {
            if(ivBranchSwitchBtn!=null) ivBranchSwitchBtn.setVisibility(View.GONE);
        }

        if(drawerInstCode!=null && StringUtility.isNotEmpty(PrefHelper.get(aContext).getInstCode())) {
            drawerInstCode.setText(PrefHelper.get(aContext).getInstCode());
        }
        // The tag line is set only together with a non-empty institute name.
        if(StringUtility.isNotEmpty(PrefHelper.get(aContext).getInstName())) {
            drawerInstName.setText(PrefHelper.get(aContext).getInstName());
            if(StringUtility.isNotEmpty(PrefHelper.get(aContext).getInstTagLine())) {
                drawerInstTag.setText(PrefHelper.get(aContext).getInstTagLine());
            }
        }

        if(StringUtility.isNotEmpty(PrefHelper.get(aContext).getUserName())) {
            String role = "";
            // Underscores in the role become spaces, e.g. role BRANCH_ADMIN shows as "<name>
            // (BRANCH ADMIN)". Without a stored user name the header reads "Welcome".
            if(PrefHelper.get(aContext).getRole()!=null) {
                role = " ("+PrefHelper.get(aContext).getRole().replace("_"," ")+")";
            }
            textViewUserName.setText(PrefHelper.get(aContext).getUserName()+role);
        } else {
            textViewUserName.setText("Welcome");
        }

        // set color
        if(StringUtility.isNotEmpty(PrefHelper.get(aContext).getInstBgColor())) {
            // Color.parseColor throws IllegalArgumentException for a stored value it can't parse;
            // it accepts forms such as #RRGGBB and #AARRGGBB.
            view.findViewById(R.id.drawerHeading).setBackgroundColor(Color.parseColor(PrefHelper.get(aContext).getInstBgColor()));
        }

        // Unlike in the footer, the result of setInstLogo doesn't decide whether the name and tag
        // are set here.
        ImageUtility.setInstLogo(aContext, (ImageView) view.findViewById(R.id.ivDrawerLogo));

        //hide empty view
        if(StringUtility.isEmpty(drawerInstName.getText().toString())) {
            // Empty name and tag views are removed from the layout, as in the footer.
            drawerInstName.setVisibility(View.GONE);
        }
        if(StringUtility.isEmpty(drawerInstTag.getText().toString())) {
            drawerInstTag.setVisibility(View.GONE);
        }
    }

    /**
     * String constants for the online test screens: a selection type, tab names, navigation
     * commands and menu labels.
     */
    public static final class Onlinetest {
        public static final String SELECTION_TYPE_SINGLE = "Single";
        public static final String TAB_NAME_QUESTION_DETAILS = "tabQuestionDetails";
        public static final String TAB_NAME_QUESTION = "tabQuestion";
        public static final String COMMAND_NEXT = "next";
        public static final String COMMAND_PREV = "prev";
        public static final String COMMAND_NUM = "num";
        public static final String COMMAND_FINISH = "finish";

        public static final String MENU_ASSIGNED_TXT = "Show Assigned";
        public static final String MENU_PAUSHED_TXT = "Show Paused";
    }

    /**
     * Holds form name constants; ONLINE_TEST is the only one defined.
     */
    public static final class InstFormName {
        public static final String ONLINE_TEST = "onlineTest";

    }
}
