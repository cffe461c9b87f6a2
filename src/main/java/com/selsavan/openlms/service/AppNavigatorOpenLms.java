/*
 * Static helpers that open OpenLMS screens from a given Context: the dashboard, the goal chooser,
 * and a subscriptions screen found by class name at run time.
 */
package com.selsavan.openlms.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selsavan.openlms.act.ChooseGoalActivity;
import com.selsavan.openlms.dashboard.DashboardActivity;

public class AppNavigatorOpenLms {

    static final String LOG_TAG = "AppNav_OpenLMS";

    public static void  dashboard(Context context){
        Intent intent = new Intent(context, DashboardActivity.class);
        // CLEAR_TOP removes activities above an existing dashboard in the task; NEW_TASK allows
        // starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The caller must be an Activity, because it is finished after the dashboard starts; any
        // other Context fails this cast.
        Activity  activity = (Activity)context;
        activity.finish();
    }

    public static void chooseGoal(Context context){
        Intent intent = new Intent(context, ChooseGoalActivity.class);
        context.startActivity(intent);
    }

    public static void mySubscription(Context context){
        Intent intent;
        try {

            // Looked up by reflection; if the class is absent at run time, the exception is caught
            // below and only logged, so no screen opens.
            Class cls =  Class.forName("net.selsavan.eisdigital.lms.openlms.MySubscriptionsActivity");
            intent = new Intent(context, cls);
            context.startActivity(intent);

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }



    }
}
