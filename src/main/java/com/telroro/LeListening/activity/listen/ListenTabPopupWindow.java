/*
 * Shows a small drop-down popup with two text tabs. The constructor inflates the layout, finds
 * both tabs and sets up a wrap-content, transparent, focusable window that closes on outside
 * touches. setContent then fills each tab's label and click handler. show places the popup under
 * an anchor view.
 */
package com.telroro.LeListening.activity.listen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telroro.LeListening.R;
import com.drasato.ielts.tools.L;

public class ListenTabPopupWindow extends PopupWindow {

    private static final String TAG = "ListenTabPopupWindow";

    private Context mContext;

    private TextView mTvTab1;

    private TextView mTvTab2;

    public ListenTabPopupWindow(Activity context) {
        mContext = context;
        View mPopupView = LayoutInflater.from(context).inflate(
                R.layout.activity_listen_tab_up, null);
        initView(mPopupView);
        setContentView(mPopupView);

        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        // On older platform versions a background drawable is needed before outside touches can
        // dismiss a PopupWindow; a transparent one meets that need and adds nothing visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setOutsideTouchable(true);
        setFocusable(true);

        setAnimationStyle(R.style.AnimationFadeTitle);
    }

    private void initView(View mPopupView) {
        mTvTab1 = (TextView) mPopupView.findViewById(R.id.tv_listen_tab_1);
        mTvTab2 = (TextView) mPopupView.findViewById(R.id.tv_listen_tab_2);
    }

    /**
     * Each call replaces both labels and both listeners; a null listener leaves that tab with no
     * click action.
     */
    public void setContent(String tab1Message, String tab2Message, OnClickListener tab1OnclickListener,
    		OnClickListener tab2OnclickListener) {
        mTvTab1.setText(tab1Message);
        mTvTab1.setOnClickListener(tab1OnclickListener);
        
        mTvTab2.setText(tab2Message);
        mTvTab2.setOnClickListener(tab2OnclickListener);
    }

    public void show(View anchor) {

        L.e(TAG, " ++++++++++++++++++++++++++++  show --- ");

        // Offsets are in pixels, so the popup sits 20 px right of the anchor's left edge, directly
        // below its bottom.
        int offx = 20;
        int offy = 0;

        showAsDropDown(anchor, offx, offy);
        update();
    }

}
