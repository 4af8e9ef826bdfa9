// Stand-in for com.growingio.android.sdk.autoburry.VdsAgent (GrowingIO Android SDK), written from
// the app's callers (the hooks its build plugin put into ~97 files); not the library's code.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.baidu.location.BDLocation;

/**
 * Analytics hooks called beside the app's own event handlers. No analytics is collected here,
 * so each hook does nothing; the app's handlers do all the work.
 */
public class VdsAgent {

    public static void handleClickResult(Boolean result) {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
    }

    public static void onChildClick(Object listener, ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    /**
     * In the GrowingIO SDK this hook records a click event for its analytics; this stub records
     * nothing, and the click is handled only by the app's listener.
     */
    public static void onClick(Object listener, View v) {
    }

    public static void onFocusChange(Object listener, View v, boolean hasFocus) {
    }

    public static void onGroupClick(Object listener, ExpandableListView parent, View v,
                                    int groupPosition, long id) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onItemSelected(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onOptionsItemSelected(Object activity, MenuItem item) {
    }

    public static void onProgressChangedStart(WebView view, int newProgress) {
    }

    public static void onProgressChangedEnd(WebView view, int newProgress) {
    }

    public static void onReceiveLocation(Object listener, BDLocation location) {
    }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
    }

    public static void onStopTrackingTouch(Object listener, SeekBar seekBar) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }
}
