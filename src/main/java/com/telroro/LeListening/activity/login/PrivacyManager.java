/*
 * Shows the privacy policy in a ConfirmPrivacyDialog, reading the text from the privacy.txt asset
 * and turning its HTML into plain text. showPrivacyDialog offers disagree and agree buttons that
 * report to a listener. showPrivacyDialogAbout shows the same text with the buttons hidden, for
 * viewing only. Button clicks are first reported to the GrowingIO VdsAgent, then the dialog is
 * dismissed.
 */
package com.telroro.LeListening.activity.login;

import android.app.Activity;
import android.text.Html;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PrivacyManager {

    public static boolean showPrivacyDialog(Activity activity, onPrivacyListener mOnPrivacyListener) {

        final ConfirmPrivacyDialog dialog = ConfirmPrivacyDialog.createDialog(activity);
        String content = PrivacyManager.getFromAssets(activity, "privacy.txt");

        dialog.setCancelOutside(true);

        dialog.setTitle(activity.getString(R.string.leci_privacy_title));
        // Html.fromHtml(...).toString() removes tags and keeps only the text, so links or styling
        // in the asset are not shown as such.
        dialog.setDesc(Html.fromHtml(content).toString());
        dialog.setCancelText("不同意");
        dialog.setPostiveText("同意");
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reports the click to the analytics agent before dismiss and before the listener
                // runs.
                VdsAgent.onClick(this, view);
                dialog.dismiss();
                // The dialog is already dismissed when onDisagree runs, so the listener may open
                // another screen or dialog at once.
                if (mOnPrivacyListener != null) {
                    mOnPrivacyListener.onDisagree();
                }
            }
        });
        dialog.setPostiveLisener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
                if (mOnPrivacyListener != null) {
                    mOnPrivacyListener.onAgree();
                }

            }
        });
        // With no listener the buttons could only close the dialog, so the bottom bar is hidden
        // and the dialog is left to close by a touch outside, which setCancelOutside(true) allows.
        if (mOnPrivacyListener==null){
            dialog.setBottomVisible(false);
        }else {
            dialog.setBottomVisible(true);
        }
        dialog.show();
        // Returns true whenever show is reached; an exception while building the dialog propagates
        // instead of producing false.
        return true;
    }


    public static void showPrivacyDialogAbout(Activity activity) {
        // Any exception from loading the asset or showing the dialog is caught and printed, so the
        // caller never sees a failure.
        try {
            final ConfirmPrivacyDialog dialog = ConfirmPrivacyDialog.createDialog(activity);
            String content = PrivacyManager.getFromAssets(activity, "privacy.txt");

            dialog.setTitle(activity.getString(R.string.leci_privacy_title));
            dialog.setDesc(Html.fromHtml(content).toString());
            dialog.setCancelText("不同意");
            dialog.setPostiveText("同意");
            dialog.setBottomVisible(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins every line of the asset with the line breaks dropped, so any layout has to come from
     * the HTML's own tags. The reader uses the default charset. On any read failure it returns the
     * literal "content" instead of null.
     */
    public static String getFromAssets(Activity activity, String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(activity.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line ;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "content";
    }


    /**
     * Callback for the two dialog buttons; each method runs after the dialog has been dismissed.
     */
    public interface onPrivacyListener {
        void onAgree();

        void onDisagree();
    }


}
