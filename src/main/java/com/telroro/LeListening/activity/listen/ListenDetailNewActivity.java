/*
 * Shows a listening-detail screen for one of three categories picked by the type extra ("1", "2"
 * or "3"). It builds a row of radio tabs from cached label JSON and drives a detail fragment that
 * loads items for the checked tab. onCreate reads the cache and calls loadTabInfo, which picks one
 * of three near-identical add…Tab methods. Each of these sets the action-bar title, adds the
 * remaining titles to the title popup and builds the tabs. Picking a popup entry posts the chosen
 * tid through mHandler, which rebuilds the title and tabs, and each tab check and each onResume
 * asks the fragment for a refresh.
 */
package com.telroro.LeListening.activity.listen;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarFragmentActivity;
import com.telroro.LeListening.activity.listen.fragment.ListenDetailFragment;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ListenNewLablePack;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ScreenUtils;

public class ListenDetailNewActivity extends BaseCustomActionBarFragmentActivity implements View.OnClickListener {

    private static final String TAG = "ListenDetailNewActivity";

    /**
     * Intent extra keys shared by actionStartListenDetailNewActivity and onCreate, so both sides
     * read and write the same strings.
     */
    private static final String CURR_NAME = "curr_name";
    private static final String CURR_TYPE = "curr_type";
    private String mCurrName;
    private ListenDetailFragment mDetailFragment;
    private RadioGroup mRadioGroup;
    private FragmentManager mFragmentManager;
    /**
     * Category code from the intent. Only "1", "2" and "3" select a tab builder; any other value
     * leaves the tab row empty.
     */
    private String mCurrType;
    private TextView mTvTitle;
    /**
     * Popup listing the titles other than the one shown in the action bar. The add…Tab methods
     * fill it and the title click toggles it.
     */
    private TitlePopupWindow mTitlePopupWindow = null;
    /**
     * Arrow beside the action-bar title. It is replaced each time the custom action-bar view is
     * inflated again, so the popup animations always act on the current one.
     */
    private ImageView mIvArrow;
    /**
     * Label tree parsed from cached JSON. Every add…Tab method indexes into it without null
     * checks, so onCreate must set it before any tab is built.
     */
    private ListenNewLablePack mListenNewLablePack;
    private boolean isRefresh;


    /**
     * Callback from the title popup. mHandler treats the string as a tid and matches it against
     * each title's tid.
     */
    public interface OnPopWindowListener {
        void OnPopWindow(String str);
    }

    /**
     * Starts this screen. type must be "1", "2" or "3" to get tabs, and titleName stays in the
     * action bar until a tab builder replaces it.
     */
    public static void actionStartListenDetailNewActivity(Context context, String type, String titleName) {
        Intent intent = new Intent();
        intent.setClass(context, ListenDetailNewActivity.class);
        intent.putExtra(CURR_TYPE, type);
        intent.putExtra(CURR_NAME, titleName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_detail);
        mCurrType = getIntent().getStringExtra(CURR_TYPE);
        mCurrName = getIntent().getStringExtra(CURR_NAME);
        // First action bar with the passed name and the arrow shown; the tab builder called below
        // sets it again from the label data.
        initActionBarMiddleTitleClickInner(this, this, mCurrName, R.drawable.actionbar_back, -1, false);
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++  mCurrType = " + mCurrType);
        // The label tree comes from a local cache keyed by the label URL for the current user id,
        // not from a network call made here.
        String currUid = IELTSPreferences.getInstance().getmCurrUid();
        String url = NetCommon.getListentLabelUrl(currUid);
        String cacheJson = IELTSPreferences.getInstance().getmUrlConfig(url);
        mListenNewLablePack = JsonParser.parseListenNewLablePack(cacheJson);
        // The popup and its listener must exist before loadTabInfo runs, since the tab builders
        // add titles to it.
        if (mTitlePopupWindow == null) {
            mTitlePopupWindow = new TitlePopupWindow(this);
            mTitlePopupWindow.setmOnPopWindowListener(new OnPopWindowListenerInner());
        }
        loadTabInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one right after onCreate, resets the fragment to page
        // 1 and asks for a refresh of its current tid and type. This relies on loadTabInfo having
        // found mDetailFragment during onCreate.
        mDetailFragment.setmListPage(1);
        mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
        mDetailFragment.doRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Finds the tab holder and the fragment declared in the layout, then builds tabs for the
     * category. With an unknown type no tabs are built, but the fragment is still found, so
     * onResume can still use it.
     */
    private void loadTabInfo() {
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_listen_tab_holder);
        mRadioGroup.removeAllViews();
        mFragmentManager = getSupportFragmentManager();
        mDetailFragment = (ListenDetailFragment) mFragmentManager.findFragmentById(R.id.fragment_listen_detail);
        if (TextUtils.equals(mCurrType, "1")) {
            // null means no title has been picked yet, so the builder shows the first title.
            addIeltsTab(null);
        } else if (TextUtils.equals(mCurrType, "2")) {
            addToeflTab(null);
        } else if (TextUtils.equals(mCurrType, "3")) {
            addOtherTab(null);
        }
    }

    /**
     * Builds the title and tabs for type "3" from the third entry of the englishstudy subject
     * list. The steps are the same as in addIeltsTab; only the data branch and the type sent to
     * the fragment differ.
     */
    private void addOtherTab(String selectedTid) {
        if (mTitlePopupWindow == null) {
            mTitlePopupWindow = new TitlePopupWindow(this);
        }
        int currIndex = 0;
        int indexTitle = 0;
        // titleSize counts the selectable titles. With only one title the arrow is hidden, because
        // the popup has nothing else to offer.
        int titleSize = mListenNewLablePack.getResult().getEnglishstudy().getSubject().get(2).getSubject().size();
        for (ListenNewLablePack.Subject2 mm : mListenNewLablePack.getResult().getEnglishstudy().getSubject().get(2).getSubject()) {
            L.e(TAG, "LISTEN_OTHER mm.getTitle() = " + mm.getTitle());
            L.e(TAG, "mm.getTid() = " + mm.getTid());
            // With a selected tid, the matching title goes to the action bar and its index becomes
            // currIndex; every other title goes into the popup. For example, with tids "11", "12",
            // "13" and "12" selected, title 1 is shown, currIndex is 1, and "11" and "13" go to
            // the popup. If no tid matches, currIndex stays 0.
            if (selectedTid != null && !TextUtils.isEmpty(selectedTid)) {
                if (TextUtils.equals(selectedTid, mm.getTid())) {
                    if (titleSize > 1) {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, true);
                    }
                    currIndex = indexTitle;
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            } else {
                // Without a selection, title 0 is shown and titles 1 to n-1 go to the popup.
                if (indexTitle == 0) {
                    if (titleSize > 1) {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, true);
                    }
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            }
            indexTitle++;
        }
        int width = ScreenUtils.getScreenWidth(this);
        // The tabs come from the chosen title's own subject list, not from the title list itself.
        ListenNewLablePack.Subject2 subject2 = mListenNewLablePack.getResult().getEnglishstudy().getSubject().get(2).getSubject().get(currIndex);
        int size = subject2.getSubject().size();
        // Tabs share the screen width but are never narrower than a fifth of it. On a 1080-pixel
        // screen, 3 tabs get 360 each and 7 tabs get 216 each, so 7 tabs run past the screen edge.
        // size must be at least 1, or the division by size throws.
        int perWidth = size >= 5 ? width / 5 : width / size;
        // Clears tabs from any earlier build before the new set is added.
        mRadioGroup.removeAllViews();
        ListenTabRadioButton radio;
        for (int i = 0; i < size; i++) {
            Log.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
            radio = new ListenTabRadioButton(this);
            radio.setButtonDrawable(null);
            radio.setText(subject2.getSubject().get(i).getTitle());
            // The view id is the tid parsed as an int, so each tid must be a numeric string and
            // unique within the group. The checked-change listener passes this id straight to the
            // fragment as the tid.
            radio.setId(Integer.parseInt(subject2.getSubject().get(i).getTid()));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(perWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mRadioGroup.addView(radio, params);
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = " + checkedId);
                // RadioGroup.check returns without notifying when the id is already checked, so
                // this call does not recurse back into the listener.
                mRadioGroup.check(checkedId);
                mDetailFragment.setTid(checkedId);
                mDetailFragment.setType("3");
                mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
                mDetailFragment.doRequest();
            }
        });
        // The first tab is checked and requested by default; get(0) requires a non-empty tab list.
        String tid = subject2.getSubject().get(0).getTid();
        int item = Integer.parseInt(tid);
        mRadioGroup.check(item);
        mDetailFragment.setTid(item);
        mDetailFragment.setType("3");
        mDetailFragment.doRequest();
    }

    /**
     * Same steps as addOtherTab, but it reads the toefl branch and sends type "2".
     */
    private void addToeflTab(String selectedTid) {
        if (mTitlePopupWindow == null) {
            mTitlePopupWindow = new TitlePopupWindow(this);
        }
        int currIndex = 0;
        int indexTitle = 0;
        int titleSize = mListenNewLablePack.getResult().getToefl().getSubject().get(2).getSubject().size();
        for (ListenNewLablePack.Subject2 mm : mListenNewLablePack.getResult().getToefl().getSubject().get(2).getSubject()) {
            L.e(TAG, "LISTEN_TOEFL mm.getTitle() = " + mm.getTitle());
            L.e(TAG, "mm.getTid() = " + mm.getTid());
            if (selectedTid != null && !TextUtils.isEmpty(selectedTid)) {
                if (TextUtils.equals(selectedTid, mm.getTid())) {
                    if (titleSize > 1) {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, true);
                    }
                    currIndex = indexTitle;
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            } else {
                if (indexTitle == 0) {
                    if (titleSize > 1) {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, true);
                    }
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            }
            indexTitle++;
        }
        int width = ScreenUtils.getScreenWidth(this);
        // Uses currIndex from the title loop above, so the tabs follow the title now shown in the
        // action bar.
        ListenNewLablePack.Subject2 subject2 = mListenNewLablePack.getResult().getToefl().getSubject().get(2).getSubject().get(currIndex);
        int size = subject2.getSubject().size();
        int perWidth = size >= 5 ? width / 5 : width / size;
        mRadioGroup.removeAllViews();
        ListenTabRadioButton radio;
        for (int i = 0; i < size; i++) {
            Log.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
            radio = new ListenTabRadioButton(this);
            radio.setButtonDrawable(null);
            radio.setText(subject2.getSubject().get(i).getTitle());
            radio.setId(Integer.parseInt(subject2.getSubject().get(i).getTid()));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(perWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mRadioGroup.addView(radio, params);
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = " + checkedId);
                mRadioGroup.check(checkedId);
                mDetailFragment.setTid(checkedId);
                mDetailFragment.setType("2");
                mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
                mDetailFragment.doRequest();
            }
        });
        String tid = subject2.getSubject().get(0).getTid();
        int item = Integer.parseInt(tid);
        mRadioGroup.check(item);
        mDetailFragment.setTid(item);
        mDetailFragment.setType("2");
        mDetailFragment.doRequest();
    }

    /**
     * Same steps as addOtherTab, but it reads the ielts branch and sends type "1".
     */
    private void addIeltsTab(String selectedTid) {
        if (mTitlePopupWindow == null ) {
            mTitlePopupWindow = new TitlePopupWindow(this);
        }
        int currIndex = 0;
        int indexTitle = 0;
        int titleSize = mListenNewLablePack.getResult().getIelts().getSubject().get(2).getSubject().size();
        for (ListenNewLablePack.Subject2 mm : mListenNewLablePack.getResult().getIelts().getSubject().get(2).getSubject()) {
            L.e(TAG, "LISTEN_IELTS mm.getTitle() = " + mm.getTitle());
            L.e(TAG, "mm.getTid() = " + mm.getTid());
            if (selectedTid != null && !TextUtils.isEmpty(selectedTid)) {
                if (TextUtils.equals(selectedTid, mm.getTid())) {
                    if (titleSize > 1) {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, true);
                    }
                    currIndex = indexTitle;
                    L.e(TAG, " +++++++++++++++++++++++++++++++++ inner currIndex = " + indexTitle);
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            } else {
                if (indexTitle == 0) {
                    if (titleSize > 1) {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, false);
                    } else {
                        initActionBarMiddleTitleClickInner(ListenDetailNewActivity.this, this,
                                mm.getTitle(), R.drawable.actionbar_back,
                                -1, true);
                    }
                } else {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                }
            }
            indexTitle++;
            L.e(TAG, "indexTitle = " + indexTitle);
        }
        L.e(TAG, " +++++++++++++++++++++++++++++++++  currIndex = " + currIndex);
        int width = ScreenUtils.getScreenWidth(this);
        ListenNewLablePack.Subject2 subject2 = mListenNewLablePack.getResult().getIelts().getSubject().get(2).getSubject().get(currIndex);
        int size = subject2.getSubject().size();
        // Same width rule as in addOtherTab: a fifth of the screen once there are five or more
        // tabs.
        int perWidth = size >= 5 ? width / 5 : width / size;
        mRadioGroup.removeAllViews();
        ListenTabRadioButton radio;
        for (int i = 0; i < size; i++) {
            Log.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
            radio = new ListenTabRadioButton(this);
            radio.setButtonDrawable(null);
            radio.setText(subject2.getSubject().get(i).getTitle());
            radio.setId(Integer.parseInt(subject2.getSubject().get(i).getTid()));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(perWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mRadioGroup.addView(radio, params);
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = " + checkedId);
                mRadioGroup.check(checkedId);
                mDetailFragment.setTid(checkedId);
                mDetailFragment.setType("1");
                mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
                mDetailFragment.doRequest();
            }
        });
        // The default tab's tid is sent to the fragment along with type "1" before the request.
        String tid = subject2.getSubject().get(0).getTid();
        int item = Integer.parseInt(tid);
        mRadioGroup.check(item);
        mDetailFragment.setTid(item);
        mDetailFragment.setType("1");
        mDetailFragment.doRequest();
    }

    @Override
    public void onClick(View v) {
        // Only the title holder is handled here; initActionBarMiddleTitleClickInner gives it this
        // activity as its click listener.
        switch (v.getId()) {
            case R.id.custom_tv_title_holder: {//点击头部标题
                if (mTitlePopupWindow == null) {
                    mTitlePopupWindow = new TitlePopupWindow(this);
                }
                // The dismiss listener is set again on every click. It plays tip_down on the arrow
                // whenever the popup closes, whatever closed it.
                mTitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        Animation anim = AnimationUtils.loadAnimation(ListenDetailNewActivity.this, R.anim.tip_down);
                        anim.setInterpolator(new AccelerateInterpolator());
                        anim.setFillAfter(true);
                        mIvArrow.startAnimation(anim);
                    }
                });
                // Works as a toggle. A closed popup opens under the custom action-bar view while
                // the arrow plays tip_up; an open popup is dismissed, which fires the listener
                // above. setFillAfter keeps the arrow in its end pose after each animation.
                if (!mTitlePopupWindow.isShowing()) {
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.tip_up);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.setFillAfter(true);
                    mIvArrow.startAnimation(anim);
                    mTitlePopupWindow.show(this.getActionBar().getCustomView());
                } else {
                    mTitlePopupWindow.dismiss();
                }
            }
            break;
        }
    }

    /**
     * Replaces the action bar's custom view with a newly inflated one on every call, rebinding
     * mTvTitle and mIvArrow. listener receives title clicks, and left and right icon clicks when
     * those icons are used; passing -1 as an icon hides it.
     */
    public void initActionBarMiddleTitleClickInner(Activity pContext, View.OnClickListener listener, String title, int leftIcon,
                                                   int rightIcon, boolean bHideArrow) {// 标题处有下拉栏并点击
        // Turns off the standard title, home icon and up arrow so only the custom view shows.
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        View cv = View.inflate(pContext, R.layout.xdf_ads_custom_click, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        getActionBar().setCustomView(cv, layout);

        mTvTitle = (TextView) cv.findViewById(R.id.custom_tv_title);
        LinearLayout titleClickLayout = (LinearLayout) cv.findViewById(R.id.custom_tv_title_holder);
        titleClickLayout.setOnClickListener(listener);
        mIvArrow = (ImageView) cv.findViewById(R.id.custom_iv_arrow);
        // bHideArrow is true when there is only one title, so the arrow hints that the title opens
        // a list only when there is more than one.
        if (!bHideArrow) {
            mIvArrow.setVisibility(View.VISIBLE);
        } else {
            mIvArrow.setVisibility(View.GONE);
        }
        // A null title falls back to the app name string.
        if (title != null) {
            mTvTitle.setText(title);
        } else {
            mTvTitle.setText(this.getResources().getString(R.string.app_name));
        }

        LinearLayout leftLayout = (LinearLayout) cv.findViewById(R.id.custom_iv_left_holder);
        leftLayout.setVisibility(View.GONE);
        ImageView iv_left = (ImageView) cv.findViewById(R.id.custom_iv_left);
        // Only a positive resource id shows the left icon. actionbar_back finishes the given
        // activity; any other icon forwards its clicks to listener.
        if (leftIcon > 0) {
            iv_left.setImageResource(leftIcon);
            leftLayout.setVisibility(View.VISIBLE);
            if (leftIcon == R.drawable.actionbar_back) {
                leftLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        pContext.finish();
                    }
                });
            } else {
                leftLayout.setOnClickListener(listener);
            }
        } else {
            leftLayout.setVisibility(View.GONE);
        }

        LinearLayout rightLayout = (LinearLayout) cv.findViewById(R.id.custom_iv_right_holder);
        ImageView iv_right = (ImageView) cv.findViewById(R.id.custom_iv_right);
        TextView tv_right = (TextView) findViewById(R.id.custom_tv_right);
        // This class always passes -1 for rightIcon, so it always takes the hide branch; the right
        // text view is hidden in every case.
        if (rightIcon > 0) {
            iv_right.setImageResource(rightIcon);
            rightLayout.setOnClickListener(listener);
        } else {
            rightLayout.setVisibility(View.GONE);
        }
        tv_right.setVisibility(View.GONE);

    }

    /**
     * Defers the popup choice: the tid is posted to mHandler and handled 200 ms later rather than
     * inside the popup callback.
     */
    class OnPopWindowListenerInner implements OnPopWindowListener {
        @Override
        public void OnPopWindow(String tab) {
            Message msg = mHandler.obtainMessage();
            msg.obj = tab;
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Created along with the activity, so it runs on the looper of the thread that builds the
     * activity. For the chosen tid it rebuilds the title, the popup entries and the tabs, using
     * the same type dispatch as loadTabInfo.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the tid string set in OnPopWindowListenerInner.
            String tabId = (String) msg.obj;
            if (TextUtils.equals(mCurrType, "1")) {
                addIeltsTab(tabId);
            } else if (TextUtils.equals(mCurrType, "2")) {
                addToeflTab(tabId);
            } else if (TextUtils.equals(mCurrType, "3")) {
                addOtherTab(tabId);
            }
        }
    };
}
