/*
 * A drop-down popup that offers a day, week or month choice as three text rows. The constructor
 * inflates the layout and binds the rows before it is shown, so setOnClick and setContent work
 * straight after construction. The owner gives one listener to all rows with setOnClick, marks the
 * current choice with setContent and opens the popup under a view with show.
 */
package com.telroro.LeListening.activity.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telroro.LeListening.R;
import com.drasato.ielts.tools.L;

public class BarDataPopupWindow extends PopupWindow {

    /**
     * Codes that setContent compares against; any other value, null included, falls to its last
     * branch.
     */
    private static final String TYPE_DAY = "1";
    private static final String TYPE_WEEK = "2";
    private static final String TYPE_MONTH = "3";

    private static final String TAG = "TitlePopupWindow";
    private TextView mTvDay;
    private TextView mTvWeek;
    private TextView mTvMonth;
    private Context mContext;

    /**
     * The layout is inflated with a null parent, so its root layout params are ignored and the
     * size comes from the WRAP_CONTENT calls below.
     */
    public BarDataPopupWindow(Activity context) {
        mContext = context;
        View showView = LayoutInflater.from(context).inflate(R.layout.fragment_home_page_bar_data_type, null);

        initView(showView);
        setContentView(showView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null, fully transparent background works with setOutsideTouchable so that a touch
        // outside closes the popup; setFocusable lets the back key close it too.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);

        setAnimationStyle(R.style.AnimationFadeTitle);

    }

    private void initView(View showView) {
        mTvDay = (TextView) showView.findViewById(R.id.tv_bar_data_day);
        mTvWeek = (TextView) showView.findViewById(R.id.tv_bar_data_week);
        mTvMonth = (TextView) showView.findViewById(R.id.tv_bar_data_month);
    }

    /**
     * The same listener gets clicks from all three rows, so it has to tell them apart by view id.
     */
    public void setOnClick(View.OnClickListener listener) {
        mTvDay.setOnClickListener(listener);
        mTvWeek.setOnClickListener(listener);
        mTvMonth.setOnClickListener(listener);
    }

    /**
     * The chosen row gets the top_nav text colour and the "_2_" background variant, and the others
     * go gray. For example, setContent("2") colours week top_nav, gives it
     * bg_input_light_yellow_2_with_line_inner, and leaves day and month gray. The month row always
     * uses a "_with_line_bottom" drawable.
     */
    public void setContent(String dataType) {
        if (TextUtils.equals(dataType, TYPE_DAY)) {
            mTvDay.setTextColor(mContext.getResources().getColor(R.color.top_nav));
            mTvWeek.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
            mTvMonth.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));

            mTvDay.setBackgroundResource(R.drawable.bg_input_light_yellow_2_with_line_inner);
            mTvWeek.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_inner);
            mTvMonth.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_bottom);
        } else if (TextUtils.equals(dataType, TYPE_WEEK)) {
            mTvDay.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
            mTvWeek.setTextColor(mContext.getResources().getColor(R.color.top_nav));
            mTvMonth.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));

            mTvDay.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_inner);
            mTvWeek.setBackgroundResource(R.drawable.bg_input_light_yellow_2_with_line_inner);
            mTvMonth.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_bottom);
        } else if (TextUtils.equals(dataType, TYPE_MONTH)) {
            mTvDay.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
            mTvWeek.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
            mTvMonth.setTextColor(mContext.getResources().getColor(R.color.top_nav));

            mTvDay.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_inner);
            mTvWeek.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_inner);
            mTvMonth.setBackgroundResource(R.drawable.bg_input_light_yellow_2_with_line_bottom);
        } else {
            mTvDay.setTextColor(mContext.getResources().getColor(R.color.top_nav));
            mTvWeek.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
            mTvMonth.setTextColor(mContext.getResources().getColor(R.color.type_str_gray));
        }
    }

    /**
     * Opens under the anchor's bottom-left corner with no offset, then update() reapplies the
     * current popup settings.
     */
    public void show(View anchor) {
        L.e(TAG, " ++++++++++++++++++++++++++++  show --- ");
        showAsDropDown(anchor, 0, 0);
        update();
    }

}
