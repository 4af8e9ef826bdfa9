/*
 * Shows one category of listening material (chosen by the type extra "1", "2" or "3") as a row of
 * scrollable tabs over a fragment pager, with a looping music control panel at the bottom.
 * onCreate parses the label config pack, and loadTabInfo picks the group at mCurrPosition. That
 * step puts the selected subject in the action bar, hands the other subjects to a title popup, and
 * stores the selected subject's children in mCurrSubjectList, which drives the tab adapter.
 * Picking a popup entry posts its tid to mHandler, which reruns the same tab selection and
 * rebuilds the pager. The panel pager mirrors ListenPlayListManager's list; it is rebuilt on each
 * resume and on some broadcasts from the music service, and swiping it broadcasts a track change.
 * The receiver is registered in onResume and unregistered in onPause, so panel updates only arrive
 * while the activity is in the foreground.
 */
package com.telroro.LeListening.activity.listen;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarFragmentActivity;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.activity.listen.fragment.ListenDetailLazyFragment;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.activity.listen.window.LoopViewPager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ListenLabNewPack;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.drasato.ielts.tools.BitmapUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ScreenUtils;
import com.drasato.ielts.view.CustomRoundImageView;
import com.drasato.ielts.view.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the action bar: onClick handles the title holder
 * (popup toggle) and the right icon (info dialog), while the panel's buttons use mClickListener
 * instead.
 */
public class ListenDetailNewFragmentActivity extends BaseCustomActionBarFragmentActivity implements View.OnClickListener {

    private static final String TAG = "ListenDetailNewFragmentActivity";
    /**
     * Intent extra keys, written by actionStartListenDetailNewFragmentActivity and read back in
     * onCreate, so both sides must use these same constants.
     */
    private static final String CURR_TYPE = "curr_type";
    private static final String CURR_NAME = "curr_name";
    private static final String CURR_POSITON = "curr_position";
    private static final String CURR_DESC = "curr_desc";

    private Indicator indicator;
    private ViewPager viewPager;

    private int selectColor;
    private int unSelectColor;

    private IndicatorViewPager indicatorViewPager;

    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Popup listing the sibling subjects that are not currently selected; its entries are supplied
     * by the addXxxTab methods through setContentSingle.
     */
    private TitlePopupLazyWindow mTitlePopupWindow = null;
    private String mCurrType;
    private String mCurrName;
    private String mCurrDesc;
    /**
     * Index into the type's group list; every addXxxTab call reads the group at this index, so it
     * must be a valid position for the chosen type.
     */
    private int mCurrPosition;
    /**
     * Set true each time the tab pager is rebuilt and cleared by getFragmentForPage when it
     * creates page 0, so only that first fragment of a rebuild gets setHandler at creation time.
     */
    private boolean isInitFragment;

    private LoopViewPager mVpHolder;

    private TextView mTvTitle;

    /**
     * Parsed label config; all three addXxxTab methods walk its result tree and assume the group
     * and subject lists are present.
     */
    private ListenLabNewPack mListenLableDataPack;
    /**
     * Width in pixels given to each tab view: one fifth of the screen when there are five or more
     * tabs, otherwise the screen split evenly among them.
     */
    private int mTabWidth;
    /**
     * Children of the selected subject; each entry becomes one tab and one
     * ListenDetailLazyFragment, so the tab count and the offscreen limit both come from its size.
     */
    private List<ListenLabNewPack.Result.Subject> mCurrSubjectList;

    private ImageView mIvArrow;

    private ListenInfoDialog mListenInfoDialog;

    /**
     * A new receiver and filter are built on every onResume and unregistered in onPause, so
     * registrations stay paired one to one.
     */
    private ListenUpInnerReceiver receiver;
    private IntentFilter filter;
    private ImageView mIvListenUpInfo;
    private ImageView mIvPanelPalyAndPause;
    /**
     * True at creation and after every onPause, so each onResume rebuilds the music panel once and
     * then clears it.
     */
    private boolean isNeedBackFresh;

    /**
     * Runs on the main thread with the tid chosen in the popup; it reselects the tab set for the
     * current type and rebuilds the pager from the new mCurrSubjectList. For a type other than
     * "1", "2" or "3" the message is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String obj = (String) msg.obj;

            if (TextUtils.equals(mCurrType, "1")) {
                //ielts
                addIeltsTab(obj);
                initLocalIndicationViewPager();
            } else if (TextUtils.equals(mCurrType, "2")) {
                //toefl
                addToeflTab(obj);
                initLocalIndicationViewPager();
            } else if (TextUtils.equals(mCurrType, "3")) {
                //english study
                addOtherTab(obj);
                initLocalIndicationViewPager();
            }
        }
    };

    /**
     * Single entry point that packs type, group name, group position and description into the
     * intent that onCreate unpacks.
     */
    public static void actionStartListenDetailNewFragmentActivity(
            Context context, String type, String name, int position, String desc) {
        Intent intent = new Intent();
        intent.setClass(context, ListenDetailNewFragmentActivity.class);
        intent.putExtra(CURR_TYPE, type);
        intent.putExtra(CURR_NAME, name);
        intent.putExtra(CURR_POSITON, position);
        intent.putExtra(CURR_DESC, desc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_detail_holder);
        // Forces the first onResume to build the panel pager and request the playing position.
        isNeedBackFresh = true;
        mCurrType = getIntent().getStringExtra(CURR_TYPE);
        mCurrName = getIntent().getStringExtra(CURR_NAME);
        // Defaults to group 0 when the extra is missing.
        mCurrPosition = getIntent().getIntExtra(CURR_POSITON, 0);
        mCurrDesc = getIntent().getStringExtra(CURR_DESC);

        mListenInfoDialog = new ListenInfoDialog(this);
        initActionBarMiddleTitleClickInner(this, this, mCurrName, R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++  mCurrType = " + mCurrType);

        // The label endpoint string is handed to the preferences store, and the string it returns
        // is parsed as the label pack; tab building below depends on that parse succeeding.
        String serverListenLab = NetCommon.getListenLabNew();
        String listenLabNew = IELTSPreferences.getInstance().getmUrlConfig(
                serverListenLab);
        mListenLableDataPack = JsonParser.parseListenLabNewPack(listenLabNew);
        if (mTitlePopupWindow == null) {
            mTitlePopupWindow = new TitlePopupLazyWindow(this);
            mTitlePopupWindow.setmOnPopWindowListener(new OnPopWindowListenerInner());
        }
        // Reset before loadTabInfo recomputes both from the config.
        mTabWidth = 0;
        mCurrSubjectList = new ArrayList<>();
        // Must run before initView, because initLocalIndicationViewPager reads mCurrSubjectList
        // and the tab adapter uses mTabWidth.
        loadTabInfo();
        initView();
        // Binds mVpHolder and the play button, which onResume uses right after this, so it has to
        // run inside onCreate.
        initMusicControlPanel();
    }

    /**
     * Initial tab selection with a null tid, which makes the first subject of the group the
     * selected one. The popup is created here too if onCreate has not made it yet.
     */
    private void loadTabInfo() {
        if (mTitlePopupWindow == null) {
            mTitlePopupWindow = new TitlePopupLazyWindow(this);
        }
        if (TextUtils.equals(mCurrType, "1")) {
            //ielts
            addIeltsTab(null);
        } else if (TextUtils.equals(mCurrType, "2")) {
            //toefl
            addToeflTab(null);
        } else if (TextUtils.equals(mCurrType, "3")) {
            //english study
            addOtherTab(null);
        }
    }

    /**
     * Callback the title popup uses to report which subject tid the user picked.
     */
    public interface OnPopWindowListener {
        void OnPopWindow(String tid);
    }

    class OnPopWindowListenerInner implements OnPopWindowListener {
        @Override
        public void OnPopWindow(String tid) {
            // The tid travels in msg.obj and is handled 200 ms later by mHandler, not inside the
            // popup's callback.
            Message msg = mHandler.obtainMessage();
            msg.obj = tid;
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Selects the current subject of the group at mCurrPosition and fills the popup with the rest.
     * With a tid, the subject whose tid matches becomes the action bar title and every other one
     * goes to the popup. Without a tid, subject 0 is the title and the rest go to the popup.
     * Example: subjects A, B, C and tid of B gives popup entries A and C, title B, currIndex 1. If
     * no tid matches, currIndex stays 0 and every subject goes to the popup.
     */
    private void addOtherTab(String tid) {
        int currIndex = 0;
        int indexTitle = 0;
        // Number of subjects in the group; when it is 1 there is nothing to switch to, so the
        // title arrow is hidden (isGoneArrow true).
        int size = mListenLableDataPack.getResult().getEnglishstudy().getSubject().get(mCurrPosition).getSubject().size();
        for (ListenLabNewPack.Result.Subject mm : mListenLableDataPack.getResult().getEnglishstudy().getSubject().get(mCurrPosition).getSubject()) {

            L.e(TAG, "LISTEN_IELTS mm.getTitle() = " + mm.getTitle());
            L.e(TAG, "mm.getTid() = " + mm.getTid());

            if (tid != null && !TextUtils.isEmpty(tid)) {
                if (!TextUtils.equals(tid, mm.getTid())) {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                } else {
                    if (size > 1) {
                        // Each call rebuilds the whole action bar custom view, replacing mTvTitle
                        // and mIvArrow with the new view's widgets.
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
                    }
                    L.e(TAG, " +++++++++++++++++++++++++++++++++ inner currIndex = " + indexTitle);
                    currIndex = indexTitle;
                }
            } else {
                if (indexTitle != 0) {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                } else {
                    if (size > 1) {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
                    }
                    currIndex = indexTitle;
                }
            }
            indexTitle++;
            L.e(TAG, "indexTitle = " + indexTitle);
        }
        mCurrSubjectList = null;
        // The tabs are the children of the chosen subject; the chosen subject must have at least
        // one child, because the tab width below divides by that count.
        mCurrSubjectList = mListenLableDataPack.getResult().getEnglishstudy().getSubject().get(mCurrPosition).getSubject().get(currIndex).getSubject();

        int screenWidth = ScreenUtils.getScreenWidth(this);
        int subTabSize = mCurrSubjectList.size();

        L.e(TAG, " ++++++++++++++++++++++++++++++++  subTabSize = " + subTabSize);
        // Example on a 1080 px screen: 7 tabs gives 1080 / 5 = 216 px each and the indicator
        // scrolls; 3 tabs gives 1080 / 3 = 360 px each.
        if (subTabSize >= 5) {
            mTabWidth = screenWidth / 5;
        } else {
            mTabWidth = screenWidth / subTabSize;
        }
    }

    /**
     * Same selection, popup filling and tab width rules as addOtherTab, applied to the group list
     * returned by getToefl().
     */
    private void addToeflTab(String tid) {
        int currIndex = 0;
        int indexTitle = 0;
        int size = mListenLableDataPack.getResult().getToefl().getSubject().get(mCurrPosition).getSubject().size();
        for (ListenLabNewPack.Result.Subject mm : mListenLableDataPack.getResult().getToefl().getSubject().get(mCurrPosition).getSubject()) {

            L.e(TAG, "LISTEN_IELTS mm.getTitle() = " + mm.getTitle());
            L.e(TAG, "mm.getTid() = " + mm.getTid());

            if (tid != null && !TextUtils.isEmpty(tid)) {
                if (!TextUtils.equals(tid, mm.getTid())) {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                } else {
                    if (size > 1) {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
                    }
                    L.e(TAG, " +++++++++++++++++++++++++++++++++ inner currIndex = " + indexTitle);
                    currIndex = indexTitle;
                }
            } else {
                if (indexTitle != 0) {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                } else {
                    if (size > 1) {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
                    }
                    currIndex = indexTitle;
                }
            }
            indexTitle++;
            L.e(TAG, "indexTitle = " + indexTitle);
        }
        mCurrSubjectList = null;
        mCurrSubjectList = mListenLableDataPack.getResult().getToefl().getSubject().get(mCurrPosition).getSubject().get(currIndex).getSubject();

        int screenWidth = ScreenUtils.getScreenWidth(this);
        int subTabSize = mCurrSubjectList.size();
        L.e(TAG, " ++++++++++++++++++++++++++++++++  subTabSize = " + subTabSize);
        if (subTabSize >= 5) {
            mTabWidth = screenWidth / 5;
        } else {
            mTabWidth = screenWidth / subTabSize;
        }
    }

    /**
     * Same selection, popup filling and tab width rules as addOtherTab, applied to the group list
     * returned by getIelts().
     */
    private void addIeltsTab(String tid) {
        int currIndex = 0;
        int indexTitle = 0;
        int size = mListenLableDataPack.getResult().getIelts().getSubject().get(mCurrPosition).getSubject().size();
        for (ListenLabNewPack.Result.Subject mm : mListenLableDataPack.getResult().getIelts().getSubject().get(mCurrPosition).getSubject()) {

            L.e(TAG, "LISTEN_IELTS mm.getTitle() = " + mm.getTitle());
            L.e(TAG, "mm.getTid() = " + mm.getTid());

            if (tid != null && !TextUtils.isEmpty(tid)) {
                if (!TextUtils.equals(tid, mm.getTid())) {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                } else {
                    if (size > 1) {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
                    }
                    L.e(TAG, " +++++++++++++++++++++++++++++++++ inner currIndex = " + indexTitle);
                    currIndex = indexTitle;
                }
            } else {
                if (indexTitle != 0) {
                    mTitlePopupWindow.setContentSingle(mm.getTitle(), mm.getTid());
                } else {
                    if (size > 1) {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, false);
                    } else {
                        initActionBarMiddleTitleClickInner(this, this,
                                mm.getTitle(), R.drawable.actionbar_back, R.drawable.ic_nnn_exclamation, true);
                    }
                    currIndex = indexTitle;
                }
            }
            indexTitle++;
            L.e(TAG, "indexTitle = " + indexTitle);
        }
        mCurrSubjectList = null;
        mCurrSubjectList = mListenLableDataPack.getResult().getIelts().getSubject().get(mCurrPosition).getSubject().get(currIndex).getSubject();

        int screenWidth = ScreenUtils.getScreenWidth(this);
        int subTabSize = mCurrSubjectList.size();
        L.e(TAG, " ++++++++++++++++++++++++++++++++  subTabSize = " + subTabSize);
        if (subTabSize >= 5) {
            mTabWidth = screenWidth / 5;
        } else {
            mTabWidth = screenWidth / subTabSize;
        }
    }

    /**
     * Binds the tab indicator and fragment pager and sets the tab colours and the slide bar once;
     * the adapter itself is attached by initLocalIndicationViewPager.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.spring_viewPager);
        indicator = (ScrollIndicatorView) findViewById(R.id.spring_indicator);

        selectColor = getResources().getColor(R.color.fragment_learn_check);
        unSelectColor = getResources().getColor(R.color.fragment_learn_no);
        // Tab text is tinted between the selected and unselected colours as pages change, which is
        // why getViewForTab starts every tab with the unselected colour.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));
        // Underline bar in the light green colour, 9 pixels tall.
        indicator.setScrollBar(new ColorBar(this, getResources()
                .getColor(R.color.green_new_light), 9));

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        initLocalIndicationViewPager();
    }

    /**
     * Builds a fresh IndicatorViewPager and fragment adapter from the current mCurrSubjectList. It
     * runs at startup and again after each popup selection, so the tabs always reflect the latest
     * selected subject.
     */
    private void initLocalIndicationViewPager() {
        isInitFragment = true;

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(mViewPagerAdapter);

        // Page creation alone only gives page 0 the handler; on each page switch the newly shown
        // fragment gets the handler and its request is started here.
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                L.e(TAG, " +++++++++++++++++++++++++++ preItem = " + preItem);
                L.e(TAG, " +++++++++++++++++++++++++++ currentItem = " + currentItem);
                // getExitFragment returns a fragment only if the adapter already holds one for
                // that position, so a page not yet created is skipped.
                Fragment f = mViewPagerAdapter.getExitFragment(currentItem);
                if (f != null && f instanceof ListenDetailLazyFragment) {
                    ListenDetailLazyFragment temp = (ListenDetailLazyFragment) f;
                    temp.setHandler();
                    temp.doRequest();
                }
            }
        });

        // Keeps up to five neighbouring fragments alive; with fewer tabs the limit equals the tab
        // count, for example 3 tabs gives a limit of 3.
        if (mCurrSubjectList.size() >= 5) {
            viewPager.setOffscreenPageLimit(5);
        } else {
            viewPager.setOffscreenPageLimit(mCurrSubjectList.size());
        }
        // Goes back to the first tab without animation, so a rebuilt tab set always starts at tab
        // 0.
        indicatorViewPager.setCurrentItem(0, false);
        if (mViewPagerAdapter.getCurrentFragment() == null) {
            L.e(TAG, " ++++++++++++++++  mViewPagerAdapter.getCurrentFragment() == null --- ");
        } else {
            L.e(TAG, " ++++++++++++++++  mViewPagerAdapter.getCurrentFragment() != null --- ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for the music service's progress, track change, first update, done, download
        // refresh, prepare, pause and play actions.
        receiver = new ListenUpInnerReceiver();
        filter = new IntentFilter();
        filter.addAction("com.ielts.listening.new.update.true");
        filter.addAction("com.ielts.listening.new.current_music_change");
        filter.addAction("com.ielts.listening.new.first.update");
        filter.addAction("com.ielts.listening.new.music.done");
        filter.addAction("com.ielts.listening.new.download.fresh");
        filter.addAction("com.ielts.listening.new.music.prepare");
        filter.addAction("com.ielts.listening.new.pause");
        filter.addAction("com.ielts.listening.new.play");

        registerReceiver(receiver, filter);

        // Only the shown page's fragment gets the download handler back; before the pager has a
        // current page, getFragmentForPage gives it to page 0.
        if (mViewPagerAdapter != null && mViewPagerAdapter.getCurrentFragment() instanceof ListenDetailLazyFragment) {
            ((ListenDetailLazyFragment) mViewPagerAdapter.getCurrentFragment()).setHandler();
        }

        // MusicServiceSpeed.isMusicSpeekPlay is a shared static flag; the panel button shows pause
        // while it is true and play otherwise.
        if (MusicServiceSpeed.isMusicSpeekPlay) {
            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
        } else {
            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
        }

        if (isNeedBackFresh) {
            isNeedBackFresh = false;
            // Rebuilds the panel from the playlist manager, then asks the music side to broadcast
            // its current position.
            initPanelViewPager(mVpHolder);
            sendBroadcast(new Intent("com.ielts.listening.new.get.position"));
        }
    }

    /**
     * Updates the panel from music service broadcasts. Panel pages are found with findViewById
     * using the track pid parsed as an int, matching the id that instantiateItem gives each page,
     * so pids must be numeric strings.
     */
    private class ListenUpInnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the VdsAgent SDK before any handling.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.update.true")) {
                // Progress value for the playing track, 0 if the extra is missing; it is applied
                // only when the page for the current pid is currently instantiated.
                int currProgress = intent.getIntExtra("currentProgress", 0);
                if (mVpHolder != null) {
                    ListenCommon mm = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mm != null) {
                        String pid = mm.getmPid();
                        View v = mVpHolder.findViewById(Integer.parseInt(pid));
                        if (v != null) {
                            RoundProgressBar rpb_listen_up_play_state = (RoundProgressBar) v.findViewById(R.id.rpb_listen_up_play_state);
                            if (rpb_listen_up_play_state != null) {
                                rpb_listen_up_play_state.setProgress(currProgress);
                            }
                            if (MusicServiceSpeed.isMusicSpeekPlay) {
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                            } else {
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                            }
                        }
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.current_music_change")) {
                L.e(TAG, " ++++++++++++++++++++++++  ACTION_NEW_CURRENT_MUSIC_CHANGE ---- XXX");
                // Checks that the current track's position is inside the list the panel was built
                // from, then refreshes the play or pause icon if that track's page exists.
                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                if (position < mCurrListenList.size()) {
                    ListenCommon mm = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mm != null) {
                        String pid1 = mm.getmPid();
                        View v = mVpHolder.findViewById(Integer.parseInt(pid1));
                        if (v != null) {
                            if (MusicServiceSpeed.isMusicSpeekPlay) {
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                            } else {
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                            }
                        }
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.first.update")) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  first update  +++++++++++++++++++++++++++++++");
                // The first playlist update arrives after the panel may have been built empty, so
                // the panel is rebuilt.
                initPanelViewPager(mVpHolder);
            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.music.done")) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  ACTION_NEW_MUSIC_DONE ---- ");
                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                // A finished track rebuilds the panel only while the current track's position is
                // inside the list the panel was built from.
                if (position < mCurrListenList.size()) {
                    initPanelViewPager(mVpHolder);
                }
            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.download.fresh")) {
                L.e(TAG, " +++++++++++++++++++++++++++  ACTION_NEW_DOWNLOAD_REFRESH --- ");
                if (mVpHolder != null) {
                    // Rebuilds only once the panel has been built, since mViewpagerAdapterNew is
                    // set by initPanelViewPager.
                    if (mViewpagerAdapterNew != null) {
                        initPanelViewPager(mVpHolder);
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.music.prepare")) {
                L.e(TAG, " ++++++++++++++++++++++++++  ACTION_NEW_PLAYER_PREPARE  ++++++++++++++++++++++++++ ");
                // changeMusic disables panel scrolling while a new track loads; once the player
                // reports prepare, mHandlerMusic turns scrolling back on 500 ms later.
                mHandlerMusic.sendEmptyMessageDelayed(123456789, 500);
            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.pause")) {
                L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PAUSE ----  xxx");
                // Returns early if no track is current, before the pid is read.
                if (ListenPlayListManager.getInstance().getCurrListenCommon() == null) {
                    return;
                }
                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                if (position < mCurrListenList.size()) {
                    ListenCommon mm = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mm != null) {
                        String pid1 = mm.getmPid();
                        View v = mVpHolder.findViewById(Integer.parseInt(pid1));
                        if (v != null) {
                            // The service paused, so the button shows play; the play action below
                            // does the reverse.
                            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                        }
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.play")) {
                L.e(TAG, " +++++++++++++++++++  GlobalConsts.ACTION_NEW_PLAY ----  xxx");
                if (ListenPlayListManager.getInstance().getCurrListenCommon() == null) {
                    return;
                }
                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                if (position < mCurrListenList.size()) {
                    ListenCommon mm = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mm != null) {
                        String pid1 = mm.getmPid();
                        View v = mVpHolder.findViewById(Integer.parseInt(pid1));
                        if (v != null) {
                            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes the next onResume rebuild the panel.
        isNeedBackFresh = true;
        // Pairs with the registerReceiver in onResume.
        unregisterReceiver(receiver);
        // Points the download manager at a new plain Handler, whose handleMessage does nothing;
        // onResume hands the real handler back to the shown fragment.
        ListenFileDownloadManager.getInstance().setmHandler(new Handler());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_tv_title_holder:
                if (mTitlePopupWindow == null) {
                    mTitlePopupWindow = new TitlePopupLazyWindow(this);
                }
                // The dismiss listener is set on every click, so the arrow always animates back
                // down when the popup closes.
                mTitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Animation anim = AnimationUtils.loadAnimation(ListenDetailNewFragmentActivity.this, R.anim.tip_down);
                        anim.setInterpolator(new AccelerateInterpolator());
                        anim.setFillAfter(true);
                        mIvArrow.startAnimation(anim);
                    }
                });
                // Toggles the popup: when hidden, the arrow animates up and the popup is anchored
                // to the action bar's custom view; when shown, it is dismissed.
                if (!mTitlePopupWindow.isShowing()) {
                    Animation anim = AnimationUtils.loadAnimation(ListenDetailNewFragmentActivity.this, R.anim.tip_up);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.setFillAfter(true);
                    mIvArrow.startAnimation(anim);
                    mTitlePopupWindow.show(getActionBar().getCustomView());
                } else {
                    mTitlePopupWindow.dismiss();
                }
                break;
            case R.id.custom_iv_right_holder:
                // The info dialog opens only when a description was passed in the launch intent.
                if (!TextUtils.isEmpty(mCurrDesc)) {
                    mListenInfoDialog.setRuleInfo(mCurrDesc, mCurrName);
                    mListenInfoDialog.show();
                }
                break;
        }
    }

    /**
     * 设置action bar title
     *
     * @param pContext
     * @param listener
     */
    public void initActionBarMiddleTitleClickInner(final Activity pContext, final View.OnClickListener listener,
                                                   String title, int resId, int rightResId, boolean isGoneArrow) {
        // Inflates a new custom view and sets it on the action bar on every call, so mTvTitle and
        // mIvArrow always refer to the latest view. The title holder and the right icon send
        // clicks to listener, and a null title falls back to the app name.
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        View view = View.inflate(pContext, R.layout.xdf_ads_custom_click, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        getActionBar().setCustomView(view, params);
        mTvTitle = (TextView) view.findViewById(R.id.custom_tv_title);
        ((LinearLayout) view.findViewById(R.id.custom_tv_title_holder))
                .setOnClickListener(listener);
        mIvArrow = (ImageView) view.findViewById(R.id.custom_iv_arrow);
        // isGoneArrow true hides the dropdown arrow, used when the group has a single subject.
        if (!isGoneArrow) {
            mIvArrow.setVisibility(View.VISIBLE);
        } else {
            mIvArrow.setVisibility(View.GONE);
        }
        if (title != null) {
            mTvTitle.setText(title);
        } else {
            mTvTitle.setText(getResources().getString(
                    R.string.app_name));
        }

        LinearLayout mLeftL = (LinearLayout) view
                .findViewById(R.id.custom_iv_left_holder);
        // Hidden first and made visible only when a left drawable id is passed.
        mLeftL.setVisibility(View.GONE);
        ImageView mLeft = (ImageView) view
                .findViewById(R.id.custom_iv_left);
        if (resId > 0) {
            mLeft.setImageResource(resId);
            mLeftL.setVisibility(View.VISIBLE);
            // The back drawable gets its own listener that finishes the activity; any other left
            // drawable sends clicks to listener.
            if (resId == R.drawable.actionbar_back) {
                mLeftL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        pContext.finish();
                    }
                });
            } else {
                mLeftL.setOnClickListener(listener);
            }
        } else {
            mLeftL.setVisibility(View.GONE);
        }

        LinearLayout mRightL = (LinearLayout) view
                .findViewById(R.id.custom_iv_right_holder);
        ImageView mRight = (ImageView) view
                .findViewById(R.id.custom_iv_right);
        if (rightResId > 0) { // 如果参数传入的0，表示右边啥都不要，不是就传入对应image
            // view的id
            mRight.setImageResource(rightResId);
            mRightL.setOnClickListener(listener);
            mRightL.setVisibility(View.VISIBLE);
        } else {
            mRightL.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the looping panel pager and its play button. mClickListener is a field initializer, so
     * it is already set when this runs from onCreate.
     */
    private void initMusicControlPanel() {
        mVpHolder = (LoopViewPager) findViewById(R.id.viewPager);
        mIvListenUpInfo = (ImageView) findViewById(R.id.ib_listen_up_info);
        mIvListenUpInfo.setOnClickListener(mClickListener);
        mIvPanelPalyAndPause = (ImageView) findViewById(R.id.ib_listen_up_play_and_pause);
        mIvPanelPalyAndPause.setOnClickListener(mClickListener);
    }

    /**
     * Any message re-enables panel scrolling that changeMusic turned off.
     */
    private Handler mHandlerMusic = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mVpHolder != null) {
                mVpHolder.setScanScroll(true);
            }
        }
    };

    /**
     * Playlist snapshot taken by initPanelViewPager; panel pages and changeMusic read tracks from
     * it by real position.
     */
    private List<ListenCommon> mCurrListenList;
    /**
     * Null until the first initPanelViewPager; the download refresh broadcast checks it.
     */
    private ViewpagerAdapterNew mViewpagerAdapterNew;
    private int mViewPagerSize; // 真正的ViewPager的size

    /**
     * Rebuilds the panel pager from ListenPlayListManager, preloads the current track into the
     * music service if nothing is loaded yet, scrolls to the current track and routes page
     * selection to changeMusic.
     */
    private void initPanelViewPager(final LoopViewPager viewPager) {
        // With music not yet loaded and a non-empty playlist, the current track's path is sent to
        // MusicServiceSpeed with both flags false, so it is loaded without starting playback.
        if (MusicServiceSpeed.isUnLoadedMusic) {
            L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic true --- ");
            if (ListenPlayListManager.getInstance().getListenCount() > 0) {
                ListenCommon mm = ListenPlayListManager.getInstance().getCurrListenCommon();
                String pid1 = mm.getmPid();
                String audioPath = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
                Intent intent = new Intent(ListenDetailNewFragmentActivity.this, MusicServiceSpeed.class);
                intent.putExtra("music", audioPath);
                intent.putExtra("music_curr_play", false); // 是否是当前的音乐
                intent.putExtra("music_is_play", false); // 是否开始
                startService(intent);
            }
        } else {
            L.e(TAG, " ++++++++++++++++++++++++  MusicServiceSpeed.isUnLoadedMusic false --- ");
        }

        mCurrListenList = ListenPlayListManager.getInstance().getAllListenPlayList();

        // A null or empty playlist still yields one page, the placeholder that instantiateItem
        // draws when there is no track.
        mViewPagerSize = -1;
        if (mCurrListenList == null) {
            mViewPagerSize = 1;
        } else {
            mViewPagerSize = mCurrListenList.size();
        }
        if (mViewPagerSize <= 0) {
            mViewPagerSize = 1;
        }

        // Looping is enabled only with two or more pages, so a single page cannot wrap onto
        // itself.
        if (mViewPagerSize <= 1) {
            viewPager.setLoopEnable(false);
        } else {
            viewPager.setLoopEnable(true);
        }
        L.e(TAG, " ++++++++++++++++++++++++++  mViewPagerSize = " + mViewPagerSize);
        // A new adapter is created on every rebuild so getCount picks up the new mViewPagerSize.
        mViewpagerAdapterNew = new ViewpagerAdapterNew();
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(mViewpagerAdapterNew);

        // Shows the page of the current track; with an empty playlist the pager stays at its
        // default page.
        if (ListenPlayListManager.getInstance().getListenCount() > 0) {
            ListenCommon mm = ListenPlayListManager.getInstance().getCurrListenCommon();
            String pid1 = mm.getmPid();
            int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid1);
            L.e(TAG, " ++++++++++++  initPanelViewPager position = " + position);
            viewPager.setCurrentItem(position);
        } else {
            L.e(TAG, " ++++++++++++  initPanelViewPager size is null --- ");
        }

        viewPager.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }


            @Override
            public void onPageSelected(int position) {
                // Every selected page, including ones reached by looping past the end, goes
                // through changeMusic, which maps it to a real list index.
                changeMusic(position);
            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Panel pages built on demand from mCurrListenList; getCount is mViewPagerSize, and positions
     * are folded back into the list through getTruePosition.
     */
    private class ViewpagerAdapterNew extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewPagerSize;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((LoopViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            L.e(TAG, " ++++++++++++++++ instantiateItem  position ＝ " + position);
            // Maps the pager position into 0 to mViewPagerSize - 1 before indexing the list.
            int realPosition = getTruePosition(position);
            L.e(TAG, " +++++++++++++++ instantiateItem  position = " + realPosition);
            View view = View.inflate(ListenDetailNewFragmentActivity.this, R.layout.activity_listen_window_panel_item_new, null);
            final CustomRoundImageView iv_listen_up_img = (CustomRoundImageView) view.findViewById(R.id.iv_listen_up_img);
            View v_listen_up_mask = view.findViewById(R.id.v_listen_up_mask);
            RoundProgressBar rpb_listen_up_play_state = (RoundProgressBar) view.findViewById(R.id.rpb_listen_up_play_state);
            LinearLayout ll_listen_up_content = (LinearLayout) view.findViewById(R.id.ll_listen_up_content);
            TextView tv_listen_up_title = (TextView) view.findViewById(R.id.tv_listen_up_title);
            TextView tv_listen_up_sub_title = (TextView) view.findViewById(R.id.tv_listen_up_sub_title);
            ll_listen_up_content.setOnClickListener(mClickListener);

            ListenCommon listenCommon = null;
            // With no tracks listenCommon stays null and the placeholder page is drawn.
            if (mCurrListenList != null && mCurrListenList.size() > 0) {
                listenCommon = mCurrListenList.get(realPosition);
            }

            if (listenCommon == null) {
                v_listen_up_mask.setVisibility(View.GONE);
                rpb_listen_up_play_state.setVisibility(View.GONE);
                tv_listen_up_title.setText("漫听");
                tv_listen_up_sub_title.setText("My Listening");
                iv_listen_up_img.setImageResource(R.drawable.ic_music_control_null);
            } else {
                // The page id is set to the track pid so the receiver and click handlers can find
                // this page with findViewById.
                view.setId(Integer.parseInt(listenCommon.getmPid()));
                v_listen_up_mask.setVisibility(View.GONE);
                rpb_listen_up_play_state.setVisibility(View.VISIBLE);
                final String title = listenCommon.getmTitle();
                final String subTitle = listenCommon.getmSubTitle();
                final String imagePath = listenCommon.getmImagePath();

                // Title, subtitle and image are set only when non-empty; otherwise the layout's
                // own values stay.
                if (!TextUtils.isEmpty(title) && title != null) {
                    tv_listen_up_title.setText(title);
                }
                if (!TextUtils.isEmpty(subTitle) && subTitle != null) {
                    tv_listen_up_sub_title.setText(subTitle);
                }
                if (!TextUtils.isEmpty(imagePath) && imagePath != null) {
                    // Drops the first seven characters of the stored path before using it as a
                    // file path; if no file exists there, a fallback drawable is used.
                    String realPath = imagePath.substring(7, imagePath.length());
                    File file = new File(realPath);
                    if (file.exists()) {
                        iv_listen_up_img.setImageBitmap(getLoacalBitmap(realPath));
                    } else {
                        iv_listen_up_img.setImageResource(R.drawable.ic_smile_big);
                    }
                }
                // Building any page also syncs the panel button with the shared play flag.
                if (MusicServiceSpeed.isMusicSpeekPlay) {
                    mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                } else {
                    mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                }
            }
            ((LoopViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the inflated views themselves, so identity comparison is enough.
            return view == o;
        }
    }

    /**
     * Thin static wrapper over BitmapUtils.getLoacalBitmap, used by the panel pages to load cover
     * images from local paths.
     */
    public static Bitmap getLoacalBitmap(String url) {
        return BitmapUtils.getLoacalBitmap(url);
    }

    /**
     * Handles the panel play button, the per-page control and taps on a page's content area.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ib_listen_up_play_and_pause:
                case R.id.iv_listen_up_control:
                    L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay = " + MusicServiceSpeed.isMusicSpeekPlay);
                    // While playing: marks the current page's control selected, broadcasts pause
                    // and switches the button to play.
                    if (MusicServiceSpeed.isMusicSpeekPlay) {
                        L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  true  －－－  xxxx ");
                        if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
                            String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                            int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                            if (mVpHolder != null) {
                                View v = mVpHolder.findViewById(Integer.parseInt(pid));
                                if (v != null) {
                                    ImageView item_listen_up_control = (ImageView) v.findViewById(R.id.iv_listen_up_control);
                                    if (item_listen_up_control != null) {
                                        item_listen_up_control.setSelected(true);
                                    }
                                }
                            }
                        }
                        Intent intent = new Intent("com.ielts.listening.new.pause");
                        sendBroadcast(intent);
                        mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_play_selector);
                    } else {
                        L.e(TAG, " +++++++++++++++++   MusicServiceSpeed.isMusicSpeekPlay  false  －－－  xxxx ");
                        // Music not loaded yet: starts MusicServiceSpeed on the current track with
                        // play set to true, or shows a toast when the playlist is empty.
                        if (MusicServiceSpeed.isUnLoadedMusic) { // 列表恢复后还没有播放音频
                            if (ListenPlayListManager.getInstance().getListenCount() > 0) {
                                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);

                                if (mVpHolder != null) {
                                    View v = mVpHolder.findViewById(Integer.parseInt(pid));
                                    if (v != null) {
                                        ImageView item_listen_up_control = (ImageView) v.findViewById(R.id.iv_listen_up_control);
                                        if (item_listen_up_control != null) {
                                            item_listen_up_control.setSelected(false);
                                        }
                                    }
                                }
                                String audio = ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path();
                                Intent intent = new Intent(ListenDetailNewFragmentActivity.this, MusicServiceSpeed.class);
                                intent.putExtra("music", audio); // 这里是音乐路径
                                intent.putExtra("music_curr_play", false); // 是否是当前的音乐
                                intent.putExtra("music_is_play", true); // 开始播放音乐
                                startService(intent);
                                mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                            } else {
                                // 没有收藏音频
                                Toast.makeText(ListenDetailNewFragmentActivity.this, "亲,还没有添加精听文件呦!", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Music already loaded but paused: clears the page control's selected
                            // state and broadcasts play instead of starting the service again.
                            if (ListenPlayListManager.getInstance().getCurrListenCommon() != null) {
                                String pid = ListenPlayListManager.getInstance().getCurrListenCommon().getmPid();
                                int position = ListenPlayListManager.getInstance().getCurrPositionByPid(pid);
                                if (mVpHolder != null) {
                                    View v = mVpHolder.findViewById(Integer.parseInt(pid));
                                    if (v != null) {
                                        ImageView item_listen_up_control = (ImageView) v.findViewById(R.id.iv_listen_up_control);
                                        if (item_listen_up_control != null) {
                                            item_listen_up_control.setSelected(false);
                                        }
                                    }
                                }
                            }
                            Intent intent = new Intent("com.ielts.listening.new.play");
                            sendBroadcast(intent);
                            mIvPanelPalyAndPause.setImageResource(R.drawable.ic_music_control_pause_selector);
                        }
                    }
                    break;
                // Opens DoListenActivity for the current track with its pid, title and subtitle;
                // nothing happens if no track is current.
                case R.id.ll_listen_up_content:
                    ListenCommon mCurrListenCommonItem = ListenPlayListManager.getInstance().getCurrListenCommon();
                    if (mCurrListenCommonItem != null) {
                        String pid = mCurrListenCommonItem.getmPid();
                        String title = mCurrListenCommonItem.getmTitle();
                        String subTitle = mCurrListenCommonItem.getmSubTitle();
                        L.e(TAG, " +++++++++++++  up window open desc ----- ");
                        DoListenActivity.actionStartDoListenActivityByWindow(
                                ListenDetailNewFragmentActivity.this, pid, "", title, subTitle);
                    }
                    break;
            }
        }
    };

    /**
     * Folds any pager position, including negative ones from looping, into 0 to mViewPagerSize -
     * 1. Example with size 4: position 9 gives (1 + 4) % 4 = 1, position -1 gives (-1 + 4) % 4 =
     * 3. Size 0 or less returns 0.
     */
    public int getTruePosition(int position) {
        if (mViewPagerSize <= 0) {
            return 0;
        }
        return (position % mViewPagerSize + mViewPagerSize) % mViewPagerSize;
    }

    /**
     * Switches playback to the track on the selected panel page. Scrolling is locked first; it is
     * unlocked here when the page is already the current track, otherwise by mHandlerMusic after
     * the prepare broadcast.
     */
    private void changeMusic(int position) {
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++++ changeMusic ++++++++++++++++++++++++++++++++++++++ ");
        if (mVpHolder != null) {
            mVpHolder.setScanScroll(false);
        }
        L.e(TAG, " 1xxxx ++++++++++++  position = " + position);
        int realPosition = getTruePosition(position);
        L.e(TAG, " 2xxxx ++++++++++++  position = " + realPosition);
        // Checked against the manager's count, then read from the snapshot mCurrListenList.
        // Outside that range nothing is sent, and this method does not re-enable scrolling.
        if (realPosition >= 0 && realPosition < ListenPlayListManager.getInstance().getListenCount()) {
            ListenCommon mm = mCurrListenList.get(realPosition);
            ListenCommon mCurrListenCommonItem = ListenPlayListManager.getInstance().getCurrListenCommon();
            if (mm == null) {
                return;
            }

            // Selecting the page of the track already current sends nothing and unlocks scrolling
            // right away.
            if (mm != null && mCurrListenCommonItem != null && TextUtils.equals(mm.getmPid(), mCurrListenCommonItem.getmPid())) {
                L.e(TAG, " ++++++++++++++++++++++++++++  same music --- ");
                if (mVpHolder != null) {
                    mVpHolder.setScanScroll(true);
                }
                return;
            }

            L.e(TAG, " 3 xxxx ++++++++++++  position = " + realPosition);
            // Sets the shared play flag before asking the music side to switch, by broadcasting
            // the new track's pid.
            MusicServiceSpeed.isMusicSpeekPlay = true;
            Intent intent = new Intent("com.ielts.listening.new.pop");
            intent.putExtra("com.ielts.listening.new.pop.pid", mm.getmPid());
            sendBroadcast(intent);
        }
        L.e(TAG, " 4xxxx ++++++++++++  position = " + realPosition);
    }

    /**
     * Fragment adapter for the tab row; every count, title and tid comes from mCurrSubjectList, so
     * that list must be set before the adapter is created.
     */
    private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private LayoutInflater inflater;

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return mCurrSubjectList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            // Reuses the recycled tab view when given one; the tab_top layout's root is the
            // TextView itself.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(mCurrSubjectList.get(position).getTitle());
            // Starts unselected; the indicator's transition listener recolours the selected tab.
            textView.setTextColor(unSelectColor);
            textView.setWidth(mTabWidth);
            return convertView;
        }

        @Override
        public Fragment getExitFragment(int position) {
            L.e(TAG, " +++++++++++ getExitFragment ----  ");
            return super.getExitFragment(position);
        }

        /**
         * Creates a new lazy fragment for the tab with the current type and the subject's tid
         * parsed as an int, so tids must be numeric strings.
         */
        @Override
        public Fragment getFragmentForPage(int position) {
            L.e(TAG, " +++++++++  position = " + position);
            L.e(TAG, " +++++++++  mCurrType = " + mCurrType);
            L.e(TAG, " +++++++++  mCurrSubjectList.get(position).getTid() = " + mCurrSubjectList.get(position).getTid());
            ListenDetailLazyFragment pandFragment = new ListenDetailLazyFragment();
            pandFragment.setType(mCurrType);
            pandFragment.setTid(Integer.parseInt(mCurrSubjectList.get(position).getTid()));
            // Only page 0 of a fresh rebuild gets the handler here; other pages get it when they
            // are switched to, through the page change listener.
            if (isInitFragment && position == 0) {
                isInitFragment = false;
                pandFragment.setHandler();
            }
            return pandFragment;
        }
    }
}
