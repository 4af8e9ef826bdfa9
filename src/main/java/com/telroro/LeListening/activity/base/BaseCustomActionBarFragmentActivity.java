/*
 * Base activity that starts the push agent on create, reports resume and pause to the analytics
 * agent, and offers helpers that replace the framework action bar with an inflated custom layout.
 * Each helper turns off the built-in title, home icon and up arrow, and installs the inflated view
 * across the whole bar. It then sets the centre title or tabs and wires an optional left button
 * and right icons or text. A left button whose drawable is the back drawable finishes the given
 * activity. Otherwise the button shares the single click listener with the other clickable parts,
 * so the caller must tell clicks apart by view id.
 */
package com.telroro.LeListening.activity.base;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseCustomActionBarFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, before any helper can be called. A subclass that overrides
        // onCreate must call super to keep it.
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume report is matched by the onPause report below, so a subclass overriding
        // either method must call super.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void initActionBar() {
        // getActionBar() returns null when the theme has no framework action bar, so this method
        // and every helper below need one. The up arrow shown here is handled by
        // onOptionsItemSelected, which finishes the activity.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * 显示自定义Customer ActionBar
     *
     * @param pContext          上下文
     * @param onClickListener   ActionBar item点击监听
     * @param title             中间标题
     * @param leftResId         左边按钮
     * @param rightResId        右边按钮
     */
    public ImageView initActionBarMiddleTitleClick(final Activity pContext,
                                                   View.OnClickListener onClickListener, String title, int leftResId,
                                                   int rightResId) {
        // The built-in title, home icon and up arrow are all turned off so only the custom view is
        // shown, and clicks arrive only through the custom view's listeners.
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        View view = View.inflate(pContext, R.layout.xdf_ads_custom_click, null);
        // Both dimensions are MATCH_PARENT so the inflated layout spans the whole bar.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getActionBar().setCustomView(view, layout);
        TextView mTitleTv = (TextView) view.findViewById(R.id.custom_tv_title);
        LinearLayout mTitleHolder = (LinearLayout) view.findViewById(R.id.custom_tv_title_holder);
        // The whole title holder takes the shared listener, not only the text, so a tap on the
        // title reaches onClickListener with the holder as the clicked view.
        mTitleHolder.setOnClickListener(onClickListener);
        // The arrow is not changed here. It is returned so the caller can change it after this
        // method ends.
        ImageView arrow = (ImageView) view.findViewById(R.id.custom_iv_arrow);
        // A null title falls back to the app name. An empty string is shown as it is.
        if (title != null) {
            mTitleTv.setText(title);
        } else {
            mTitleTv.setText(getResources().getString(R.string.app_name));
        }
        // 初始化左边图片
        LinearLayout mLeftIvHolder = (LinearLayout) view.findViewById(R.id.custom_iv_left_holder);
        // The holder is hidden first so any leftResId of zero or below leaves it hidden. The else
        // branch below hides it again.
        mLeftIvHolder.setVisibility(View.GONE);
        ImageView mLeftIv = (ImageView) view.findViewById(R.id.custom_iv_left);
        if (leftResId > 0) {
            mLeftIv.setImageResource(leftResId);
            mLeftIvHolder.setVisibility(View.VISIBLE);

            // The comparison is by resource id. Only R.drawable.actionbar_back gets the finishing
            // listener, and any other positive id sends holder clicks to onClickListener.
            if (leftResId == R.drawable.actionbar_back) {
                View.OnClickListener backListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // This finishes pContext, the activity passed in, which need not be this
                        // one. The click is reported to VdsAgent first.
                        pContext.finish();
                    }
                };
                mLeftIvHolder.setOnClickListener(backListener);
            }
            else {
                mLeftIvHolder.setOnClickListener(onClickListener);
            }

        } else {
            Log.e("ocean", " ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            mLeftIvHolder.setVisibility(View.GONE);
        }
        // 初始化右边图片
        LinearLayout mRightIvHolder = (LinearLayout) view.findViewById(R.id.custom_iv_right_holder);
        ImageView mRightIv = (ImageView) view.findViewById(R.id.custom_iv_right);
        TextView mRightTv = (TextView) findViewById(R.id.custom_tv_right);
        // A positive id sets the icon and sends holder clicks to onClickListener. This variant
        // does not force the icon visible, so whether it shows depends on the layout. Zero or
        // below hides the whole holder.
        if (rightResId > 0) {
            mRightIv.setImageResource(rightResId);
            mRightIvHolder.setOnClickListener(onClickListener);
        } else {
            mRightIvHolder.setVisibility(View.GONE);
        }
        // The right text slot is always hidden here. Only initActionBarMiddleTitleRightTxt fills
        // it.
        mRightTv.setVisibility(View.GONE);
        return arrow;
    }
    
    /**
     * 显示自定义Customer ActionBar
     *
     * @param leftResId
     *            左边按钮
     * @param rightResId
     *            右边按钮
     * @param pContext
     * @param onClickListener
     * @param title
     *            中间标题
     */
    public void initActionBarTowTab(final Activity pContext, View.OnClickListener onClickListener, String title,
            int leftResId, int rightResId, RadioGroup.OnCheckedChangeListener listener, boolean status,
            String tab1, String tab2) {
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        View view = View.inflate(pContext, R.layout.xdf_ads_custom_two_tab, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getActionBar().setCustomView(view, layout);

        // Tab changes go through the caller's RadioGroup listener, which is separate from the
        // onClickListener used by the side buttons.
        RadioGroup tab = (RadioGroup) view.findViewById(R.id.title_tab_host);
        // The listener is set before check() below so it also receives the initial selection,
        // because RadioGroup.check fires onCheckedChanged.
        tab.setOnCheckedChangeListener(listener);
        RadioButton tab1Btn = (RadioButton) view.findViewById(R.id.title_tab_1);
        RadioButton tab2Btn = (RadioButton) view.findViewById(R.id.title_tab_2);
        tab1Btn.setText(tab1);
        tab2Btn.setText(tab2);
        // status true selects the first tab and false selects the second. For example, status
        // false makes the listener receive R.id.title_tab_2 at once, before this method returns.
        if (status) {
            tab.check(R.id.title_tab_1);// 1:第一个tab
        } else {
            tab.check(R.id.title_tab_2);// 2:第二个tab
        }
        // 初始化左边图片
        LinearLayout mLeftIvHolder = (LinearLayout) view.findViewById(R.id.custom_iv_left_holder);
        mLeftIvHolder.setVisibility(View.GONE);
        ImageView mLeftIv = (ImageView) view.findViewById(R.id.custom_iv_left);
        if (leftResId > 0) {
            mLeftIv.setImageResource(leftResId);
            mLeftIvHolder.setVisibility(View.VISIBLE);
            // The rule is the same as in the other helpers: the back drawable finishes pContext,
            // and any other positive id goes to onClickListener.
            if (leftResId == R.drawable.actionbar_back) {
                View.OnClickListener backListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        pContext.finish();
                    }
                };
                mLeftIvHolder.setOnClickListener(backListener);
            }
            else {
                mLeftIvHolder.setOnClickListener(onClickListener);
            }

        } else {
            Log.e("ocean", " ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            mLeftIvHolder.setVisibility(View.GONE);
        }
        // 初始化右边图片
        LinearLayout mRightIvHolder = (LinearLayout) view.findViewById(R.id.custom_iv_right_holder);
        ImageView mRightIv = (ImageView) view.findViewById(R.id.custom_iv_right);
        TextView mRightTv = (TextView) findViewById(R.id.custom_tv_right);
        if (rightResId > 0) {
            mRightIv.setImageResource(rightResId);
            // Unlike initActionBarMiddleTitleClick, this method makes the icon visible explicitly.
            mRightIv.setVisibility(View.VISIBLE);
            mRightIvHolder.setOnClickListener(onClickListener);
        } else {
            mRightIvHolder.setVisibility(View.GONE);
        }
        mRightTv.setVisibility(View.GONE);
    }

    /**
     * 显示自定义Customer ActionBar
     *
     * @param leftResId
     *            左边按钮
     * @param rightResId
     *            右边按钮
     * @param pContext
     * @param onClickListener
     * @param title
     *            中间标题
     */
    public void initActionBarMiddleTitle(final Activity pContext, View.OnClickListener onClickListener, String title,
            int leftResId, int rightResId) {
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        // The steps are the same as in initActionBarMiddleTitleClick but with the plain layout.
        // The title is not clickable and nothing is returned.
        View view = View.inflate(pContext, R.layout.xdf_ads_custom, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getActionBar().setCustomView(view, layout);
        TextView mTitleTv = (TextView) view.findViewById(R.id.custom_tv_title);
        if (title != null) {
            mTitleTv.setText(title);
        } else {
            mTitleTv.setText(getResources().getString(R.string.app_name));
        }
        // 初始化左边图片
        LinearLayout mLeftIvHolder = (LinearLayout) view.findViewById(R.id.custom_iv_left_holder);
        mLeftIvHolder.setVisibility(View.GONE);
        ImageView mLeftIv = (ImageView) view.findViewById(R.id.custom_iv_left);
        if (leftResId > 0) {


            mLeftIv.setImageResource(leftResId);
            mLeftIvHolder.setVisibility(View.VISIBLE);

            // Only the back drawable finishes pContext. Any other left icon reports to the shared
            // listener along with the right holder.
            if (leftResId == R.drawable.actionbar_back) {
                View.OnClickListener backListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        pContext.finish();
                    }
                };
                mLeftIvHolder.setOnClickListener(backListener);
            }
            else {
                mLeftIvHolder.setOnClickListener(onClickListener);
            }

        } else {
            Log.e("ocean", " ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            mLeftIvHolder.setVisibility(View.GONE);
        }
        // 初始化右边图片
        LinearLayout mRightIvHolder = (LinearLayout) view.findViewById(R.id.custom_iv_right_holder);
        ImageView mRightIv = (ImageView) view.findViewById(R.id.custom_iv_right);
        TextView mRightTv = (TextView) findViewById(R.id.custom_tv_right);
        // The right holder and the left holder can both send clicks to onClickListener, so the
        // handler has to check the view id.
        if (rightResId > 0) {
            mRightIv.setImageResource(rightResId);
            mRightIv.setVisibility(View.VISIBLE);
            mRightIvHolder.setOnClickListener(onClickListener);
        } else {
            mRightIvHolder.setVisibility(View.GONE);
        }
        mRightTv.setVisibility(View.GONE);
    }

    /**
     * 显示自定义Customer ActionBar
     * @param pContext
     * @param onClickListener
     * @param title
     * @param leftResId
     * @param leftRightResId
     */
    public void initActionBarMiddleTitleRightTwoIcon(final Activity pContext, View.OnClickListener onClickListener,
            String title, int leftResId, int leftRightResId,int rightRightResId) {

        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        // This layout has two separate right icons and no right holder or right text.
        View view = View.inflate(pContext, R.layout.xdf_ads_custom_two_icon, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getActionBar().setCustomView(view, layout);
        TextView mTitleTv = (TextView) view.findViewById(R.id.custom_tv_title);
        if (title != null) {
            mTitleTv.setText(title);
        } else {
            mTitleTv.setText(getResources().getString(R.string.app_name));
        }
        // 初始化左边图片
        LinearLayout mLeftIvHolder = (LinearLayout) view.findViewById(R.id.custom_iv_left_holder);
        ImageView mLeftIv = (ImageView) view.findViewById(R.id.custom_iv_left);
        // Here the left holder is not hidden first. With a positive id its visibility comes from
        // the layout, and only zero or below hides it.
        if (leftResId > 0) {
            mLeftIv.setImageResource(leftResId);
            if (leftResId == R.drawable.actionbar_back) {
                View.OnClickListener backListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        pContext.finish();
                    }
                };
                mLeftIvHolder.setOnClickListener(backListener);
            }
            else {
                mLeftIvHolder.setOnClickListener(onClickListener);
            }

        } else {
            mLeftIvHolder.setVisibility(View.GONE);
        }
        // 初始化右边图片
        ImageView mRightIv1 = (ImageView) view.findViewById(R.id.custom_iv_right_1);
        ImageView mRightIv2 = (ImageView) view.findViewById(R.id.custom_iv_right_2);
        // Both right icons start hidden and each is shown on its own, so either, both or neither
        // can appear. For example, leftRightResId 0 with a positive rightRightResId shows only
        // custom_iv_right_2.
        mRightIv1.setVisibility(View.GONE);
        mRightIv2.setVisibility(View.GONE);

        if (leftRightResId>0) {
            mRightIv1.setVisibility(View.VISIBLE);
            mRightIv1.setImageResource(leftRightResId);
            // The listener is set on the icon itself, not on a holder, so the clicked view is the
            // ImageView custom_iv_right_1 or custom_iv_right_2.
            mRightIv1.setOnClickListener(onClickListener);
        }else {
            mRightIv1.setVisibility(View.GONE);
        }

        if (rightRightResId>0) {
            mRightIv2.setVisibility(View.VISIBLE);
            mRightIv2.setImageResource(rightRightResId);
            mRightIv2.setOnClickListener(onClickListener);
        }else {
            mRightIv2.setVisibility(View.GONE);
        }

    }


    /**
     * 显示自定义Customer ActionBar
     * @param leftResId
     *            左边按钮
     * @param rightText
     *            右边按钮
     * @param pContext
     * @param onClickListener
     * @param title
     *            中间标题
     */
    public void initActionBarMiddleTitleRightTxt(final Activity pContext, View.OnClickListener onClickListener,
            String title, int leftResId, String rightText) {

        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        // This reuses the plain layout. Its right holder can carry an icon or a text, and here it
        // carries the text.
        View view = View.inflate(pContext, R.layout.xdf_ads_custom, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        getActionBar().setCustomView(view, layout);
        TextView mTitleTv = (TextView) view.findViewById(R.id.custom_tv_title);
        if (title != null) {
            mTitleTv.setText(title);
        } else {
            mTitleTv.setText(getResources().getString(R.string.app_name));
        }
        // 初始化左边图片
        LinearLayout mLeftIvHolder = (LinearLayout) view.findViewById(R.id.custom_iv_left_holder);
        ImageView mLeftIv = (ImageView) view.findViewById(R.id.custom_iv_left);
        // Here the left holder is not hidden first. With a positive id its visibility comes from
        // the layout.
        if (leftResId > 0) {
            mLeftIv.setImageResource(leftResId);
            if (leftResId == R.drawable.actionbar_back) {
                View.OnClickListener backListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        pContext.finish();
                    }
                };
                mLeftIvHolder.setOnClickListener(backListener);
            }
            else {
                mLeftIvHolder.setOnClickListener(onClickListener);
            }

        } else {
            mLeftIvHolder.setVisibility(View.GONE);
        }
        // 初始化右边图片
        LinearLayout mRightIvHolder = (LinearLayout) view.findViewById(R.id.custom_iv_right_holder);
        ImageView mRightIv = (ImageView) view.findViewById(R.id.custom_iv_right);
        TextView mRightTv = (TextView) findViewById(R.id.custom_tv_right);
        // Any non-null text, even an empty one, is shown and makes the right holder clickable. A
        // null text hides the whole holder.
        if (rightText != null) {
            mRightTv.setText(rightText);
            mRightTv.setVisibility(View.VISIBLE);
            mRightIvHolder.setOnClickListener(onClickListener);
        } else {
            mRightIvHolder.setVisibility(View.GONE);
        }
        // The right icon is always hidden so that only the text shows.
        mRightIv.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only android.R.id.home is consumed: it finishes this activity, matching the up arrow
        // enabled by initActionBar. Other items go to the superclass.
        switch (item.getItemId()) {
        case android.R.id.home:
            // app icon in Action Bar clicked; go home
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
