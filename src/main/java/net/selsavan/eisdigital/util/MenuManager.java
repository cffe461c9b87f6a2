/*
 * Builds the navigation drawer menu and routes menu clicks to screens. prepareMenu loads the menus
 * permitted for the stored institute id, falls back to the bundled default JSON when none come
 * back, then merges the bundled common JSON. init keeps only groups that have submenus, gives each
 * submenu an icon, attaches the adapter and sizes the list. Clicks reach openSelectedActivity,
 * whose restAction switch opens the matching screen; "reports" first runs an AsyncTask that
 * fetches the branch switch context. The Context field is shared by every instance method and both
 * inner classes, while the static isPermitted helpers work on their own.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;
import com.selsavan.multibranch.BranchSwitchContext;
import com.selsavan.stud.command.StudentUploadCommand;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.PermissionAppDao;
import net.selsavan.eisdigital.base.pojo.AppPreferenceDto;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.LoginServiceNew;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.master.MasterService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuManager  {

    /**
     * Used for resources, assets, preferences and every navigation call, including those made from
     * the inner listener and the AsyncTask.
     */
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    public MenuManager(Context context)  {
        this.context = context;
        // If the dialog cannot be built, the failure is only logged and the field stays null, so
        // construction of the manager itself never fails here.
        try {
            customDialogWithMsg = new CustomDialogWithMsg(context, true);
        } catch (Exception e) {
            Log.e("MenuManager()-", e.toString());
        }
    }

    /**
     * Sums top and bottom padding, every group row's measured height and, for expanded groups
     * only, each child row's height, then adds one divider between each pair of groups. Example:
     * three collapsed groups of 48px, no padding, 2px dividers gives 144 + 2*2 = 148. The adapter
     * is cast to MenuAdapter, so any other adapter type throws ClassCastException.
     */
    private static void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView) {
        MenuAdapter listAdapter = (MenuAdapter) listView.getExpandableListAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < listAdapter.getGroupCount(); i++){

            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            // A spec of 0 is UNSPECIFIED mode with size 0 in both directions, so the row reports
            // its natural size.
            groupItem.measure(0, 0);
            totalHeight += groupItem.getMeasuredHeight();

            if (listView.isGroupExpanded(i)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, listView);
                    // Each child gets fresh zero layout params before measuring, and both specs
                    // are UNSPECIFIED, so the measured height is the row's natural height
                    // regardless of list width.
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted only between groups, not between children; with zero groups this
        // adds minus one divider height.
        int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));

        // A near-empty result, such as zero groups with no padding, is replaced by 100px so the
        // list never collapses to nothing.
        if(height<10)height=100;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Reads the institute id from stored preferences and delegates to the id-taking overload.
     */
    public static boolean isPermitted(RestActionEnum restAction, Context context) {
        AppPreferenceDto appPreferenceDto = PrefHelper.get(context);
        return isPermitted(restAction, appPreferenceDto.getInstId(), context);
    }

    @Deprecated
    public static boolean isPermitted(RestActionEnum restAction, Integer instId, Context context){
        boolean isPermitted = false;
        try {
            PermissionAppDao permissionAppDao = new PermissionAppDao(context);
            permissionAppDao.open();
            if(permissionAppDao.getPermission(restAction.name(), instId) != null) {
                isPermitted = true;
            }
        }catch (Exception e) {
            Log.e("isPermitted('"+restAction+"')", e.getMessage());
        }
        return isPermitted;
    }

    /**
     * Keeps, in input order, only menus whose submenu list is non-null and non-empty, and sets an
     * icon on each submenu of those menus. The same Menu objects are returned, so the icons are
     * set on the caller's objects too.
     */
    private List<Menu> createMenu(String role,List<Menu> menuArrayList,Context context) {

        List<Menu> menuList = new ArrayList<>(0);
        for(Menu menu : menuArrayList){
            if(menu.getSubMenus()!=null && !menu.getSubMenus().isEmpty()){
                List<SubMenu> subMenuList = menu.getSubMenus();

                for(SubMenu subMenu : subMenuList) {
                    setIconToSubMenu(subMenu,context);
                }
                menuList.add(menu);
            }
        }
        return menuList;
    }

    /**
     * Step order matters: the default menus are added only when the permitted list is null or
     * empty, and the common menus are merged afterwards. As a result, a common group with the same
     * name as an existing one has its submenus replaced.
     */
    public void prepareMenu(View v) {
        UtilityService.setDrawerTxt(v.findViewById(R.id.drawerHeading), context);
        MasterService masterService = new MasterService(context);
        // The permitted menus are looked up by the institute id held in stored preferences.
        List<Menu> menuArrayList = masterService.findAllPermittedMenus(PrefHelper.get(context).getInstId());
        if(menuArrayList == null || menuArrayList.isEmpty()) {
            //in case no menu found
            menuArrayList = new ArrayList<>(0);
            addDefaultMenus(menuArrayList);
        }
        addCommonMenus(menuArrayList);

        init(v, menuArrayList); // menu ui
        ImageView ivShare = (ImageView) v.findViewById(R.id.ivShare);
        ImageView ivAboutUs = (ImageView) v.findViewById(R.id.ivAboutUs);
        ivShare.setOnClickListener(new MyOnclickListener());
        ivAboutUs.setOnClickListener(new MyOnclickListener());

        // The database button is shown and wired only when this string resource equals "true"
        // ignoring case; otherwise it keeps its layout visibility and gets no listener.
        String debugStatus = context.getResources().getString(R.string._eis_debug_status);
        if (debugStatus.equalsIgnoreCase("true")) {
            ImageView ivDB = (ImageView) v.findViewById(R.id.ivDB);
            ivDB.setVisibility(View.VISIBLE);
            ivDB.setOnClickListener(new MyOnclickListener());
        }
    }

    private void setIconToSubMenu(SubMenu subMenu,Context context) {

        // The list icon is the fallback, so any restAction without a case below keeps it. A null
        // restAction makes the string switch throw NullPointerException.
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_list_24dp);
        switch (subMenu.getRestAction()) {
            case "addEnquiry":
            case "addVisitor":
            case "studentRegistration":
                drawable = context.getResources().getDrawable(R.drawable.ic_user_add_24dp);
                break;

            case "enquiryList":
            case "myEnquiry":
            case "collegeMaster":
            case "enquirySourceMaster":
            case "courseMaster":
            case "batchMaster":
            case "visitorList":
            case "pdcList":
            case "leadList":
            case "myLead":
            case "uploadedList":
            case "studentList":
            case "myLeaves":
            case "expenseList":
                drawable = context.getResources().getDrawable(R.drawable.ic_list_24dp);
                break;

            case "followupList":
            case "leadFollowups":
                drawable = context.getResources().getDrawable(R.drawable.ic_chat_24dp);
                break;

            case "uploadData":
            drawable = context.getResources().getDrawable(R.drawable.ic_cloud_upload_24dp);
                break;

            case "feedbackList":
            drawable = context.getResources().getDrawable(R.drawable.ic_feedback_24dp);
                break;

            case "sendNotification":
            drawable = context.getResources().getDrawable(R.drawable.ic_notification_filled_24dp);
                break;

            case "attendanceInbox":
            case "inbox":
            drawable = context.getResources().getDrawable(R.drawable.ic_email_24dp);
            break;

            case "addAttendance":
            drawable = context.getResources().getDrawable(R.drawable.ic_fingerprint_24dp);
            break;

            case "addExpense":
                drawable = context.getResources().getDrawable(R.drawable.ic_rupee_24dp);
                break;

            case "myBatchSchedule":
            case "addBatchSchedule":
            drawable = context.getResources().getDrawable(R.drawable.ic_clock_24dp);
            break;

            case "allBatchSchedule":
                drawable = context.getResources().getDrawable(R.drawable.ic_all_batch_schedule_24dp);
            break;


            case "applyLeave":
                drawable = context.getResources().getDrawable(R.drawable.ic_holiday_24dp);
                break;

            case "reports":
            drawable = context.getResources().getDrawable(R.drawable.ic_rank_24dp);
                break;

            case "empReviewReports":
                drawable = context.getResources().getDrawable(R.drawable.ic_emp_review_report_24dp);
                break;

            case "activityLogs":
                drawable = context.getResources().getDrawable(R.drawable.ic_sms_24dp);
                break;

            case "smsDLR":
                drawable = context.getResources().getDrawable(R.drawable.ic_sms_24dp);
                break;

            case "myProfile":
                drawable = context.getResources().getDrawable(R.drawable.ic_user_circle_24dp);
                break;

            case "setting":
                drawable = context.getResources().getDrawable(R.drawable.ic_settings_24dp);
                break;

            case "changePassword":
            drawable = context.getResources().getDrawable(R.drawable.ic_key_24dp);
                break;

            case "rateUs":
            drawable = context.getResources().getDrawable(R.drawable.ic_star_24dp);
                break;

            case "logout":
            drawable = context.getResources().getDrawable(R.drawable.ic_power_red_24dp);
                break;

            case "share":
            drawable = context.getResources().getDrawable(R.drawable.ic_share_24dp);
            break;

            case "about":
            drawable = context.getResources().getDrawable(R.drawable.ic_info_outline_24dp);
            break;

            case "manageStudPic":
            drawable = context.getResources().getDrawable(R.drawable.ic_camera_24dp);
            break;

            case "manageUserPic":
            drawable = context.getResources().getDrawable(R.drawable.ic_camera_24dp);
            break;

            case "LiveClasses":
                drawable = context.getResources().getDrawable(R.drawable.ic_videocam_24dp);
                break;
        }
        subMenu.setIcon(drawable);
    }

    /**
     * Public entry point that forwards a restAction to the shared navigation switch.
     */
    public void fn_selectedPosition(String restAction, DrawerLayout drawerLayout) {
        openSelectedActivity(restAction,drawerLayout);
    }

    /**
     * Looks up the drawer views, builds the filtered menu, attaches the adapter, expands the
     * "Setting" group, installs the click handlers and then sizes the list once for its initial
     * state.
     */
    private void init(final View drawerView, final List<Menu> menuArrayList) {

        final ExpandableListView listView = (ExpandableListView) drawerView.findViewById(R.id.ev_menu);  //menu ui
        RelativeLayout rl_menu = (RelativeLayout) drawerView.findViewById(R.id.rl_menu);
        ImageView ivInbox = (ImageView) drawerView.findViewById(R.id.ivInbox);
        final DrawerLayout mDrawerLayout = (DrawerLayout) drawerView.findViewById(R.id.drawer_layout);
        // The role is lower-cased with Locale.ROOT so the result does not depend on the device
        // language; a null role throws here.
        String role = PrefHelper.get(context).getRole().toLowerCase(Locale.ROOT);
        List<Menu> menuList = createMenu(role,menuArrayList,context);  //create menu here

        listView.setAdapter(new MenuAdapter(context, menuList,this,mDrawerLayout));

        //Expand the Setting group by default
        final ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int groupCount= listAdapter.getGroupCount();

        // Every group whose name equals "Setting" ignoring case is expanded; a group with a null
        // name throws NullPointerException.
        for(int i=0;i<groupCount;i++){
            if(((Menu)listAdapter.getGroup(i)).getName().equalsIgnoreCase("Setting")){
                listView.expandGroup(i);
            }
        }

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // This listener runs before the list toggles the group, so setListViewHeight sizes
                // the list for the state after the click. Returning false then lets the default
                // expand or collapse happen.
                if (listAdapter.getChildrenCount(groupPosition) > 0) {
                    setListViewHeight(parent, groupPosition);
                } else {
                    Menu menu = (Menu) listAdapter.getGroup(groupPosition);
                    // A group with no children acts as a direct link through its own restAction;
                    // an empty restAction only shows a toast.
                    if (StringUtility.isNotEmpty(menu.getRestAction())) {
                        openSelectedActivity(menu.getRestAction(), mDrawerLayout);
                    } else {
                        Toast.makeText(context, "Permission not found", Toast.LENGTH_LONG).show();
                    }
                }
                return false; // let the list handle expand/collapse as usual
            }
        });
        // The first sizing runs after the default expansions so that the expanded "Setting"
        // children are counted.
        setExpandableListViewHeightBasedOnChildren(listView);
        rl_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // The inbox icon is optional in the layout, so its listener is set only when the view
        // exists.
        if(ivInbox != null) {
            ivInbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.inbox(context);
                }
            });
        }
    }

    /**
     * Predicts the height after `group` toggles. It counts the children of groups that are
     * expanded and are not the clicked one, plus the clicked group's children when it is currently
     * collapsed and about to open. Example: when group 2 is expanded and clicked, its children are
     * left out because it is about to close. Unlike the other sizing method, it adds no padding
     * and applies no minimum.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Rows are measured at the list's current width in EXACTLY mode, so wrapped text gets its
        // real height; before the first layout the width is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            if (((listView.isGroupExpanded(i)) && (i != group)) || ((!listView.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Expects {"menus":[{"name","id","submenu":[{"submenu_name","id"}]}]}. A group whose name
     * matches an existing menu reuses that menu and replaces its submenus rather than appending;
     * otherwise a new menu takes its restAction from "id" and is appended. Example: an existing
     * "Setting" with 2 submenus merged with a JSON "Setting" of 3 ends with those 3.
     */
    private void addMenusFromJson(List<Menu> menus, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray jsonArray = getMenusByRole(obj);
            Menu menu;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                //Adding MainMenu
                Menu sameNameMenu = findMenuByName(menus, jsonObject.getString("name"));
                if (sameNameMenu != null) {
                    menu=sameNameMenu;
                } else {
                    menu = new Menu();
                    menu.setName(jsonObject.getString("name"));
                    menu.setRestAction(jsonObject.getString("id"));
                }

                //Adding SubMenu
                ArrayList<SubMenu> arr_subMenu = new ArrayList<>();
                // A missing or malformed submenu array is logged, and the submenus parsed before
                // the failure are kept; an empty result is later dropped by createMenu.
                try {
                    JSONArray jsonArraySubMenu = jsonObject.getJSONArray("submenu");
                    for (int j = 0; j < jsonArraySubMenu.length(); j++) {
                        JSONObject jsonObjSubMenu = jsonArraySubMenu.getJSONObject(j);
                        SubMenu subMenu = new SubMenu();
                        subMenu.setName(jsonObjSubMenu.getString("submenu_name"));
                        subMenu.setRestAction(jsonObjSubMenu.getString("id"));
                        arr_subMenu.add(subMenu);
                    }
                }catch (Exception e){
                    Log.e("==GetSubMenu==",e.toString());
                }
                menu.setSubMenus(arr_subMenu);
                if (sameNameMenu == null) {
                    menus.add(menu);
                }
            }
        }catch (Exception e){
            Log.e("==GetMenu==",e.toString());
        }
    }

    /**
     * Returns the first menu whose name matches exactly and case-sensitively; menus with a null
     * name never match, and a null search name throws.
     */
    private Menu findMenuByName(List<Menu> menus, String name) {
        for (Menu menu : menus) {
            if (name.equals(menu.getName())) {
                return menu;
            }
        }
        return null;
    }

    //Default
    private void addDefaultMenus(List<Menu> menuArrayList) {

        // Reads the bundled default menu asset and merges it into the list.
        String json="";
        json=loadJSONFromAsset("default");
        addMenusFromJson(menuArrayList,json);
    }

    //Common
    private void addCommonMenus(List<Menu> menuArrayList) {
        // Reads the bundled common menu asset and merges it into the list.
        String json="";
        json=loadJSONFromAsset("common");
        addMenusFromJson(menuArrayList,json);
    }

    /**
     * Returns the top-level "menus" array and throws JSONException when the key is absent.
     */
    private JSONArray getMenusByRole(JSONObject jsonObject) throws JSONException {
        return jsonObject.getJSONArray("menus");
    }

    /**
     * Only the keys "common" and "default" map to an asset. Any other key leaves the stream null,
     * and the NullPointerException from available() is not caught by the IOException handler. An
     * IOException returns null, which addMenusFromJson then logs.
     */
    private String loadJSONFromAsset(String onlyFor) {
        String json = null;
        try {
            InputStream is = null;
            switch (onlyFor){
                case "common" :
                    is = context.getAssets().open("common_menus.json");
                    break;
                case "default" :
                    is = context.getAssets().open("default_menus.json");
                    break;
            }

            // The buffer is sized by available() and filled by a single read call before the
            // stream is closed.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Below API 19 the text is never decoded, so the method returns null and no menus are
            // added from the asset.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                json = new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Maps a restAction key to its screen; a key with no case does nothing, and a null key throws
     * NullPointerException.
     */
    private void openSelectedActivity(String restAction, DrawerLayout drawerLayout) {
        switch (restAction){

            case "addEnquiry" :
                AppNavigator.enquiryForm(context,null);
                break;

            case "enquiryList" :
                AppNavigator.enquiryList(context, null, null);
                break;

            case "myEnquiry" :
                AppNavigator.myEnquiryList(context);
                break;

            case "followupList" :
                AppNavigator.newFollowupList(context,null);
                break;

            case "studentRegistration" :
                new AppNavigator(context).getStudRegCommandAndOpenForm(context);
                break;

            case "studentList" :
                AppNavigator.studentList(context,null,null);
                break;

            case "uploadData" :
                AppNavigator.uploadDataActivity(context, new StudentUploadCommand());
                break;

            case "uploadedList" :
                AppNavigator.openUploadedList(context);
                break;

            case "feedbackList" :
                AppNavigator.feedbackList(context,null,null);
                break;

            case "sendNotification" :
                AppNavigator.sendNotification(context,null);
                break;

            case "leadList" :
                // The lead screens and the PDC list receive the institute id read fresh from
                // preferences.
                AppNavigator.leadListActivity(context, PrefHelper.get(context).getInstId());
                break;

            case "myLead" :
                AppNavigator.myLeadListActivity(context, PrefHelper.get(context).getInstId());
                break;

            case "leadFollowups" :
                AppNavigator.leadFollowupListActivity(context, PrefHelper.get(context).getInstId());
                break;

            case "attendanceInbox" :
                AppNavigator.inboxAttendance(context);
                break;

            case "addAttendance" :
                AppNavigator.openAddAttendanceActivity(context);
                break;

            case "addExpense" :
                // The appNavigator variable declared in this case stays in scope for the later
                // cases; each of those cases assigns it before use.
                AppNavigator appNavigator= new AppNavigator();
                appNavigator.addExpense(context,null);
                break;

            case "expenseList" :
                appNavigator= new AppNavigator();
                appNavigator.expenseList(context);
                break;

            case "myBatchSchedule" :
                AppNavigator.todayMyScheduledBatch(context);
                break;

            case "allBatchSchedule" :
                AppNavigator.todayAllScheduledBatch(context);
                break;

            case "applyLeave" :
                AppNavigator.leave(context);
                break;

            case "myLeaves" :
                AppNavigator.myLeaves(context);
                break;

            case "reports" :
                // Reports first fetch the branch switch context in the background so the task can
                // choose between the multi-branch and the single-branch report.
                new checkBranchSwitchDataAndStartReportActivity().execute();
                break;

            case "empReviewReports" :
                AppNavigator.employeeReviewReport(context);
                break;

            case "activityLogs" :
                // The "activityLogs" and "smsDLR" keys open the same delivery report screen.
                AppNavigator.openSMSDeliveryReportActivity(context);
                break;

            case "smsDLR" :
                AppNavigator.openSMSDeliveryReportActivity(context);
                break;

            case "myProfile" :
                appNavigator= new AppNavigator();
                appNavigator.employeeFullview(context);
                break;

            case "setting" :
                AppNavigator.syncMaster(context);
                break;

            case "changePassword" :
                AppNavigator.openChangePwdActivity(context);
                break;

            case "rateUs" :
                AppNavigatorLib.openPlayStoreForRateApp(context);
                break;

            case "logout" :
                new LoginServiceNew().logoutFromApp(context);
                break;

            case "share" :
                AppNavigatorLib.shareApp(context);
                break;

            case "about" :
                AppNavigatorLib.aboutEIS(context,true);
                break;

            case "manageStudPic" :
                // The literal "Student" or "BO" selects which kind of user the profile picture
                // search covers.
                AppNavigator.searchUserForUpdateProfile(context,"Student");
                break;

            case "manageUserPic" :
                AppNavigator.searchUserForUpdateProfile(context,"BO");
                break;

            case "inbox" :
                AppNavigator.inbox(context);
                break;

            case "pdcList" :
                AppNavigator.pdcList(context, null, PrefHelper.get(context).getInstId());
                break;

            case "addVisitor" :
                AppNavigator.visitorForm(context);
                break;

            case "visitorList" :
                AppNavigator.visitorList(context);
                break;

            case "batchMaster" :
                appNavigator = new AppNavigator(context);
                // Each master key passes its own list name to genericList: batch, course,
                // enquirysource or college.
                appNavigator.genericList(context, "batch");
                break;

            case "courseMaster" :
                appNavigator = new AppNavigator(context);
                appNavigator.genericList(context, "course");
                break;

            case "enquirySourceMaster" :
                appNavigator = new AppNavigator(context);
                appNavigator.genericList(context, "enquirysource");
                break;

            case "collegeMaster" :
                appNavigator = new AppNavigator(context);
                appNavigator.genericList(context, "college");
                break;

            case "addBatchSchedule" :
                AppNavigator.openAddBatchSchedule(context);
                break;
            case "LiveClasses" :
                AppNavigator.stud.openLiveStreamList(context);
                break;
        }
    }

    /**
     * Dispatches by view id; prepareMenu gives each footer icon its own instance, and the listener
     * holds no state.
     */
    class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivShare:
                    AppNavigatorLib.shareApp(context);
                    break;
                case R.id.ivAboutUs:
                    AppNavigatorLib.aboutEIS(context, true);
                    break;
                case R.id.ivDB:
                    AppNavigator.dbManagerSampleActivity(context);
                    break;
            }
        }
    }

    /**
     * onPreExecute shows a loading dialog on the UI thread, doInBackground posts to the branch
     * switch endpoint, and onPostExecute, back on the UI thread, opens the chosen report screen.
     * It builds its own dialog, separate from the outer field.
     */
    public class checkBranchSwitchDataAndStartReportActivity extends AsyncTask<Void, Void, String> {
        CustomDialogWithMsg customDialogWithMsg = new CustomDialogWithMsg(context, true);

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... params) {
            final String url = UrlHelper.getEisUrl(context) + "/rest/admin/getBranchSwitchContext";

            // Sends a POST with no body, authorised by the access token stored in preferences.
            return HttpUtil.send(url, "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String urlResponseJSON) {
            try {
                // On an error response only the message dialog is requested, and dismiss is not
                // called in this branch.
                if (HttpUtil.hasError(urlResponseJSON)) {
                    //can't load data
                    customDialogWithMsg.showDialogMessage("", "Unable to process", false);
                } else {
                    BranchSwitchContext branchSwitchContext = JsonUtil.jsonToObject(urlResponseJSON, BranchSwitchContext.class);

                    customDialogWithMsg.dismiss();
                    // A non-empty employee branch list leads to multi-branch options, and anything
                    // else opens the single-branch daily report. The raw ArrayList cast throws
                    // ClassCastException for another list type, which the catch below handles.
                    if(branchSwitchContext != null && branchSwitchContext.getEmpBranches() != null && !branchSwitchContext.getEmpBranches().isEmpty()) {
                        AppNavigator.multiBranchReportOptions(context, (ArrayList) branchSwitchContext.getEmpBranches());
                    } else {
                        //standalone branch
                        AppNavigator.dailyBusinessReport(context, null, null);
                    }
                }
            } catch (Exception e) {
                Log.e("startReportActivity()", ""+e);
                customDialogWithMsg.showDialogMessage("Unable to process", "Unable to load data, please try again.\n" +
                        " ERROR: " + e.getMessage(), false);
            }
        }
    }

}
