/*
 * Shows the signed-in user's home page: a profile header, study counters, an exam countdown and a
 * horizontally scrolled bar chart with listening, practice and exam tabs. initView binds the
 * views, then either renders a cached home-page response or requests one; onRequestSuccess parses,
 * caches and renders it through setView, which always ends on the listening chart built from that
 * same response. The practice and exam tabs instead post pushType and type to a separate line
 * endpoint, and setBottomView draws that result. setupCover and setupUserHead show a picked image
 * at once and upload its file. initView must run first, since every other method uses the views,
 * dialog and HTTP helper it creates.
 */
package com.telroro.LeListening.activity.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetFragment;
import com.telroro.LeListening.activity.main.MainActivity;
import com.telroro.LeListening.activity.my.FastBlur;
import com.telroro.LeListening.activity.my.MoreActivity;
import com.telroro.LeListening.activity.my.StudentListActivity;
import com.telroro.LeListening.activity.my.bar.BarDataModel;
import com.telroro.LeListening.activity.my.bar.HorizontalListBarViewAdapter;
import com.telroro.LeListening.activity.my.bar.HorizontalListView;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.HomePagePack;
import com.telroro.LeListening.gson.common.HomepageLinePack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick handles the header taps, the three chart tabs,
 * the period selector and the popup's day, week and month items; the popup is handed this fragment
 * through setOnClick.
 */
public class HomePageFragment extends BaseNetFragment implements View.OnClickListener {

    private static final String TAG = "HomePageFragment";
    /**
     * Values sent as the puseType body field by getHomepageLine: the practice tab sets
     * PUSH_TYPE_PRACTICE and the exam tab sets PUSH_TYPE_EXAM.
     */
    private static final String PUSH_TYPE_PRACTICE = "1";
    private static final String PUSH_TYPE_EXAM = "2";
    /**
     * Period codes sent as the type field and kept in the field type. onDateChange in
     * setBottomView compares type with the literals "1", "2" and "3", so these values and those
     * literals must change together.
     */
    private static final String TYPE_DAY = "1";
    private static final String TYPE_WEEK = "2";
    private static final String TYPE_MONTH = "3";

    /**
     * Message codes for mHandler, posted 200 ms after a period item in the popup is tapped; they
     * only need to differ from each other.
     */
    private static final int BAR_DAY = 100001;
    private static final int BAR_WEEK = 100002;
    private static final int BAR_MONTH = 100003;


    private View mView;

    private ImageView mIvCover;
    private RoundImageView mRivHead;
    private TextView mTvNickName;

    /**
     * Made visible by refreshListData; nothing else in this class changes its visibility.
     */
    private LinearLayout mLLTopsingle;
    /**
     * Two label rows above the chart. The listening chart uses only the top one, while the
     * practice and exam charts show both. Item clicks move them sideways with left padding so they
     * sit near the tapped bar.
     */
    private TextView mTvBarInfoTop;
    private TextView mTvBarInfoBottom;

    private TextView mTvTopTime;
    private TextView mTvTopCumulative;
    private TextView mTopContinuous;
    private TextView mTvTopTotal;

    private LinearLayout mLLExamDataHolder;
    private TextView mTvExamData;

    /**
     * Chart list whose adapter is rebuilt on every chart draw; its getLeftIndex and getRightIndex
     * drive the label placement and the month caption.
     */
    private HorizontalListView mHlvBarView;

    private TextView mTvBarListen;
    private TextView mTvBarPractice;
    private TextView mTvBarExam;

    /**
     * Period selector, shown only on the practice and exam tabs; tapping it opens
     * mBarDataPopupWindow, and its arrow image is animated up on open and down on close.
     */
    private LinearLayout mLLBarDataTypeHolder;
    private TextView mTvBarDataTypeStr;
    private ImageView mIvBarDataTypeImg;

    private ImageView mIvBarListenLine;
    private ImageView mIvBarPracticeLine;
    private ImageView mIvBarExamLine;

    /**
     * Caption showing the year and month, or only the year, of the leftmost visible bar; it is
     * written by the OnDateChangeListener callbacks.
     */
    private TextView mTvBarTime;

    /**
     * Holds the same daily, weekly and monthly choices as the popup, in that order. Every code
     * path here sets it GONE, and the tab handlers reset it to position 0.
     */
    private Spinner mSpinnerDataType;


    /**
     * Image loader options, built once in initView and shared by the cover and head image loads.
     */
    private DisplayImageOptions options;

    /**
     * Last parsed home-page response, from the cache or the network. setView renders it, and the
     * listening tab reuses its report list without making a new request.
     */
    private HomePagePack mHomePagePack;
    /**
     * Last parsed line-chart response. The item click and date listeners built in setBottomView
     * read this field when they fire, so they see whichever response arrived most recently.
     */
    private HomepageLinePack mHomepageLinePack;

    /**
     * Request parameters for getHomepageLine. Both stay null until the practice or exam tab is
     * tapped, though type can also be set by the spinner or the popup items; the popup also
     * receives type to mark the current period.
     */
    private String pushType;
    private String type;

    /**
     * Created on the first selector tap and reused after that.
     */
    private BarDataPopupWindow mBarDataPopupWindow;

    /**
     * Captured once in initView. getHomepageLine sends this value, while the home-page URL and
     * both uploads read the current uid from preferences on each call.
     */
    private String uid;

    /**
     * Set by doRequest and refreshListData, and used as the cache key in onRequestSuccess.
     */
    private String url = null;

    /**
     * HTTP helper shared by the line-chart request and both uploads; the home-page request goes
     * through requestServer from the base class instead.
     */
    private CustomHttpUtils mCustomHttpUtils;
    /**
     * Replaced on each chart draw. The scroll listener reads this field when it runs, so it always
     * clears the selection on the adapter currently shown.
     */
    private HorizontalListBarViewAdapter mHorizontalListBarViewAdapter;

    /**
     * One loading indicator for the whole fragment. It is shown before chart work and dismissed
     * when a chart is drawn, when a line request fails or when the listening list is null.
     */
    private CustomMiniProgressDialog miniProgressDialog;


    @Override
    public void initParameter() {

    }

    /**
     * Works in a fixed order: inflate the layout, create the helpers, wire pull-to-refresh, bind
     * the views, mark the listening tab as selected, and call loadCache last, because rendering
     * needs every view and helper above to exist.
     */
    @Override
    public void initView() {
        mView = inject(R.layout.fragment_home_page);

        uid = IELTSPreferences.getInstance().getmCurrUid();

        // The loader shows ic_error_default when an image fails to load; the two boolean flags are
        // passed through to UilCacheManager as given.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);


        // Created once and reused; every chart path shows or dismisses this same instance.
        miniProgressDialog = new CustomMiniProgressDialog(getActivity());

        mCustomHttpUtils = new CustomHttpUtils();

        // Pull-to-refresh is allowed only when the content is scrolled to its top. A refresh that
        // starts waits 1000 ms before calling doRequest, and the response then flows through
        // onRequestSuccess.
        initUltraRefresh(R.id.top_refrsh, new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRequest();
                    }
                }, 1000);
            }
        }, this);


        mIvCover = (ImageView) mView.findViewById(R.id.iv_m_home_cover);
        mRivHead = (RoundImageView) mView.findViewById(R.id.iv_m_home_head);
        mTvNickName = (TextView) mView.findViewById(R.id.tv_m_home_name);

        // The cover and head taps open a photo source dialog; the credits holder opens the student
        // list.
        mIvCover.setOnClickListener(this);
        mRivHead.setOnClickListener(this);
        mView.findViewById(R.id.ll_home_top_credits_holder).setOnClickListener(this);

        mLLTopsingle = (LinearLayout) mView.findViewById(R.id.ll_top_single);

        mTvBarInfoTop = (TextView) mView.findViewById(R.id.tv_bar_info_top);
        mTvBarInfoBottom = (TextView) mView.findViewById(R.id.tv_bar_info_down);


        mTvTopTime = (TextView) mView.findViewById(R.id.tv_home_top_time);
        mTvTopCumulative = (TextView) mView.findViewById(R.id.tv_home_top_cumulative);
        mTopContinuous = (TextView) mView.findViewById(R.id.tv_home_top_continuous);
        mTvTopTotal = (TextView) mView.findViewById(R.id.tv_home_top_practice_total);

        // 距离雅思还有
        mLLExamDataHolder = (LinearLayout) mView.findViewById(R.id.ll_exam_data_holder);
        mTvExamData = (TextView) mView.findViewById(R.id.tv_exam_data);

        mHlvBarView = (HorizontalListView) mView.findViewById(R.id.hlv_bar_show);

        mTvBarListen = (TextView) mView.findViewById(R.id.tv_bar_listen);
        mTvBarPractice = (TextView) mView.findViewById(R.id.tv_bar_practice);
        mTvBarExam = (TextView) mView.findViewById(R.id.tv_bar_exam);
        mIvBarListenLine = (ImageView) mView.findViewById(R.id.iv_bar_listen_line);
        mIvBarPracticeLine = (ImageView) mView.findViewById(R.id.iv_bar_practice_line);
        mIvBarExamLine = (ImageView) mView.findViewById(R.id.iv_bar_exam_line);

        // Listening is the default tab, so only its underline is visible at start; setView and the
        // listening tab handler put back this same state.
        mIvBarListenLine.setVisibility(View.VISIBLE);
        mIvBarPracticeLine.setVisibility(View.INVISIBLE);
        mIvBarExamLine.setVisibility(View.INVISIBLE);

        mTvBarListen.setOnClickListener(this);
        mTvBarPractice.setOnClickListener(this);
        mTvBarExam.setOnClickListener(this);
        mLLBarDataTypeHolder = (LinearLayout) mView.findViewById(R.id.ll_bar_data_type_holder);
        mTvBarDataTypeStr = (TextView) mView.findViewById(R.id.tv_bar_data_type_str);
        mIvBarDataTypeImg = (ImageView) mView.findViewById(R.id.iv_bar_data_type_img);
        mLLBarDataTypeHolder.setOnClickListener(this);
        // The period selector applies only to the practice and exam charts, so it starts hidden.
        mLLBarDataTypeHolder.setVisibility(View.GONE);
        mTvBarTime = (TextView) mView.findViewById(R.id.tv_bar_time);


        mSpinnerDataType = (Spinner) mView.findViewById(R.id.s_bar_data_type);
        // The order of these items defines the mapping in onItemSelected: position 0 is daily, 1
        // is weekly and 2 is monthly.
        List<String> sourceList = new ArrayList<>();
        sourceList.add("每日");
        sourceList.add("每周");
        sourceList.add("每月");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_txt, sourceList);
        mSpinnerDataType.setAdapter(adapter);
        mSpinnerDataType.setSelection(0, true);
        mSpinnerDataType.setVisibility(View.GONE);

        // Each choice stores the matching period code in type and reloads the line chart with the
        // adapter detail type for that period, using whatever pushType is already set.
        mSpinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reports the selection to the analytics agent before handling it.
                VdsAgent.onItemSelected(this, parent, view, position, id);
                L.e(TAG, " ++++++++++++++++  mSDataType ---> " + " position = " + position);
                if (position == 0) {
                    type = TYPE_DAY;
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                } else if (position == 1) {
                    type = TYPE_WEEK;
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_WEEK);
                } else if (position == 2) {
                    type = TYPE_MONTH;
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_MONTH);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs after all the views are bound, because it may render straight away.
        loadCache();


    }

    /**
     * Looks up the saved response under the same home-page URL that onRequestSuccess uses as the
     * cache key. A non-empty entry is parsed and rendered without any network call; otherwise a
     * fresh request is made. If the cached text parses to null, setView returns and nothing is
     * drawn.
     */
    public void loadCache() {
        String url = NetCommon.getHomePageUrl(IELTSPreferences.getInstance().getmCurrUid());
        String result = IELTSPreferences.getInstance().getmUrlConfig(url);
        if (!TextUtils.isEmpty(result)) {
            mHomePagePack = JsonParser.parseHomePagePack(result);
            setView();
        } else {
            doRequest();
        }
    }

    /**
     * Shows the top section and requests the home page again; the response is handled by
     * onRequestSuccess like any other.
     */
    public void refreshListData() {
        String currUid = IELTSPreferences.getInstance().getmCurrUid();
        IELTSPreferences.getInstance().isShowExamTime(currUid);
        mLLTopsingle.setVisibility(View.VISIBLE);
        url = NetCommon.getHomePageUrl(IELTSPreferences.getInstance().getmCurrUid());
        requestServer(url, null);
    }

    /**
     * 请求数据
     */
    @Override
    public void doRequest(Object... objects) {
        // The URL is rebuilt from the current uid on every call, so a changed user gets their own
        // request and their own cache key.
        url = NetCommon.getHomePageUrl(IELTSPreferences.getInstance().getmCurrUid());
        L.e(TAG, " ++++++++++++++++++++++  url = " + url);
        requestServer(url, null);
    }

    /**
     * 请求成功
     *
     * @param msMessage
     */
    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " ++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
        // setView returns early if parsing yields null, so nothing is redrawn. Nothing is
        // cached below in that case.
        mHomePagePack = JsonParser.parseHomePagePack(msMessage.getHttpData());
        // 缓存
        if (mHomePagePack != null && !TextUtils.isEmpty(url)) {
            // The response is stored under the field url, which doRequest and refreshListData
            // set for the current uid.
            IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
        }
        setView();
    }

    /**
     * 请求失败
     *
     * @param msMessage
     */
    @Override
    public void onRequestFail(MsMessage msMessage) {
        // Only reports the failure; the current view and any cached data stay as they are.
        Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 渲染
     */
    private void setView() {
        // There is nothing to draw before a response has been parsed; callers reach this point
        // with a null pack after a failed parse.
        if (mHomePagePack == null) {
            return;
        }
        // Any exception in the countdown part, such as a date that does not match yyyy-MM-dd, is
        // printed and skipped, so the header and chart below are still drawn.
        try {
            try {
                //距离雅思
                boolean isShowExamTime = IELTSPreferences.getInstance().isShowExamTime(IELTSPreferences.getInstance().getmCurrUid());
                String examData = mHomePagePack.getResult().getExamDate();
                String week = mHomePagePack.getResult().getWeek();
                // The countdown shows only when the per-user flag is on and the server sent a
                // date. Otherwise false is written back, so later renders also take this branch
                // while the flag stays off.
                if (!isShowExamTime || TextUtils.isEmpty(examData)) {
                    IELTSPreferences.getInstance().setIsShowExamTime(IELTSPreferences.getInstance().getmCurrUid(), false);
                } else {
                    L.e(TAG, " ++++++++++++++++++++++++++++++ examData = " + examData);
                    L.e(TAG, " ++++++++++++++++++++++++++++++ week = " + week);
                    // Both dates go through the same yyyy-MM-dd format. Today is formatted and
                    // parsed back to drop its time of day, so the difference is a whole number of
                    // days.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    long examDate = simpleDateFormat.parse(examData).getTime();
                    long currentMilliseconds = System.currentTimeMillis();
                    String toDateStr = simpleDateFormat.format(new Date(currentMilliseconds));
                    long currDate = simpleDateFormat.parse(toDateStr).getTime();
                    long diffMillis = examDate - currDate;
                    // A negative difference (exam already past) or zero (exam today) sets no text
                    // and leaves whatever the view already held. Example: a gap of 432000000 ms
                    // divided by 86400000 gives 5 days, which %03d shows as 005; four-digit counts
                    // are not cut.
                    if (diffMillis >= 0) {
                        long days = diffMillis / (1000 * 60 * 60 * 24);
                        if (days > 0) {
                            String str = String.format("%03d", days);
                            L.e(TAG, " ++++++++++++++++++++++++++++++ days = " + str);

                            // The exam date is parsed again and reformatted with year, month and
                            // day markers for display, then joined with the server's week text and
                            // the padded day count.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                            long toDate = simpleDateFormat.parse(examData).getTime();
                            toDateStr = sdf.format(new Date(toDate));
                            L.e(TAG, " ++++++++++++++++++++++++++++++ toDateStr = " + toDateStr);

                            mTvExamData.setText("距" + toDateStr + "   " + week + "   还有" + str + "天");
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

        }
        // 邀请码
        String currUid = IELTSPreferences.getInstance().getmCurrUid();
        // The server invite code is stored only when none is saved for this uid, treating an empty
        // value or the text "null" as none; a code that is already saved is never overwritten
        // here.
        String mCurrInviteCode = IELTSPreferences.getInstance().getInviteCode(currUid);
        String inviteCode = mHomePagePack.getResult().getInviteCode();
        L.e(TAG, " +++++++++++++++++++ mCurrInviteCode = " + mCurrInviteCode);
        L.e(TAG, " +++++++++++++++++++ inviteCode = " + inviteCode);
        if (TextUtils.isEmpty(mCurrInviteCode) || mCurrInviteCode == null || TextUtils.equals(mCurrInviteCode, "null")) {
            L.e(TAG, " +++++++++++++++++++ setView inviteCode = " + inviteCode);
            IELTSPreferences.getInstance().setInviteCode(IELTSPreferences.getInstance().getmCurrUid(), inviteCode);
        } else {
            L.e(TAG, " +++++++++++++++++++ null  mCurrInviteCode = " + mCurrInviteCode);
        }

        String bgImageURL = mHomePagePack.getResult().getBgImage();
        // The cover URL is always passed to the loader, but the head image is loaded only for a
        // non-empty URL, so an empty one leaves the current head picture in the view.
        UilCacheManager.getInstance().getUilImageLoader().displayImage(bgImageURL, mIvCover, options);
        String headImagURL = mHomePagePack.getResult().getHeadImg();
        if (!TextUtils.isEmpty(headImagURL)) {
            UilCacheManager.getInstance().getUilImageLoader().displayImage(headImagURL, mRivHead, options);
        }

        String nickName = mHomePagePack.getResult().getNickName();
        // A non-empty nickname is shown and saved to preferences; an empty one leaves both
        // unchanged.
        if (!TextUtils.isEmpty(nickName)) {
            mTvNickName.setText(nickName);
            IELTSPreferences.getInstance().setNickName(nickName);
        }
        // Each counter ends in a unit suffix drawn at half size. Example: a total of 120 gives
        // "120分钟", which has length 5, so the span covers indexes 3 to 5, the two-character unit.
        // The day counters use a one-character unit and the question count a two-character one.
        String time = mHomePagePack.getResult().getsTotalLength() + "分钟";
        SpannableString timeSS = new SpannableString(time);
        timeSS.setSpan(new RelativeSizeSpan(0.5f), time.length() - 2, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTopTime.setText(timeSS);
        String cumulative = mHomePagePack.getResult().getCumulativeDay() + "天";
        SpannableString cumulativeSS = new SpannableString(cumulative);
        cumulativeSS.setSpan(new RelativeSizeSpan(0.5f), cumulative.length() - 1, cumulative.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTopCumulative.setText(cumulativeSS);
        String continuous = mHomePagePack.getResult().getContinuousDay() + "天";
        SpannableString continuousSS = new SpannableString(continuous);
        continuousSS.setSpan(new RelativeSizeSpan(0.5f), continuous.length() - 1, continuous.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTopContinuous.setText(continuousSS);
        String userExamCount = mHomePagePack.getResult().getUserExamCount() + "道题";
        SpannableString userExamCountSS = new SpannableString(userExamCount);
        userExamCountSS.setSpan(new RelativeSizeSpan(0.5f), userExamCount.length() - 2, userExamCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTopTotal.setText(userExamCountSS);

        // Every render returns the chart area to the listening tab, whatever tab was showing
        // before.
        mIvBarListenLine.setVisibility(View.VISIBLE);
        mIvBarPracticeLine.setVisibility(View.INVISIBLE);
        mIvBarExamLine.setVisibility(View.INVISIBLE);
        mLLBarDataTypeHolder.setVisibility(View.GONE);

        mTvBarListen.setSelected(true);
        mTvBarPractice.setSelected(false);
        mTvBarExam.setSelected(false);

        List<HomePagePack.Result.PhpListeningReport1> phpListeningReport1S = mHomePagePack.getResult().getPhpListeningReport1();
        setListenBarView(phpListeningReport1S);
    }

    /**
     * 折线图 - 精听报告
     *
     * @param listeningReport1s
     */
    private void setListenBarView(final List<HomePagePack.Result.PhpListeningReport1> listeningReport1s) {
        // A null list means the response had no listening report. The user is told, the loading
        // dialog is closed and no chart is built.
        if (listeningReport1s == null) {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            miniProgressDialog.dismiss();
            return;
        }
        // 最大值
        int max = -1;
        // Starts below any count so that the first bar sets the maximum; with an empty list max
        // stays -1 and no label text is set.
        List<BarDataModel> barDataModels = new ArrayList<>();
        for (int i = 0; i < listeningReport1s.size(); i++) {
            String date = listeningReport1s.get(i).getDate();
            // Each times value must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise and nothing here catches it.
            int times = Integer.parseInt(listeningReport1s.get(i).getTimes());
            if (times > max) {
                max = times;
            }
            // Every listening bar uses the day label and 0 as its second value, since this report
            // carries one value per date.
            barDataModels.add(new BarDataModel(date, "日", times, 0));
        }
        mHlvBarView.setVisibility(View.VISIBLE);
        mHorizontalListBarViewAdapter = null;
        // A new adapter is made for each draw, with the whole list, the largest count, the
        // single-value description type and the day detail type.
        mHorizontalListBarViewAdapter = new HorizontalListBarViewAdapter(getActivity(), barDataModels, max, HorizontalListBarViewAdapter.DESP_TYPE_ONE, HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
        // With at least one bar, the first bar starts selected and its value is shown flush left
        // above the chart. The label "精听时长" is four characters, so indexes 0 to 4 take the top_nav
        // color and the number and unit take the yellow color.
        if (barDataModels.size() >= 1) {
            String time = "精听时长" + Integer.parseInt(listeningReport1s.get(0).getTimes()) + "分钟";
            SpannableString timeSpanStr = new SpannableString(time);
            timeSpanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeSpanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvBarInfoTop.setText(timeSpanStr);
            mTvBarInfoTop.setVisibility(View.VISIBLE);
            mTvBarInfoBottom.setVisibility(View.INVISIBLE);
            mHorizontalListBarViewAdapter.setmSelectPosition(0);
            mTvBarInfoTop.setGravity(Gravity.LEFT);
            mTvBarInfoTop.setPadding(0, 0, 0, 0);
        }
        // Any scroll hides both labels. If a bar is selected, the adapter's position is reset to
        // -1 and the list redrawn, so no highlight stays on a bar whose label is gone.
        mHlvBarView.setOnScrolListener(new HorizontalListView.OnScrolListener() {
            @Override
            public void onScroll() {
                L.e(TAG, " ++++++++++++++++++++++++++++   onScroll -------------------------------------");
                mTvBarInfoTop.setVisibility(View.INVISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                if (mHorizontalListBarViewAdapter.getmSelectPosition() != -1) {
                    mHorizontalListBarViewAdapter.setSPositon(-1);
                    mHorizontalListBarViewAdapter.notifyDataSetChanged();
                }
            }
        });
        // Tapping a bar shows its value and marks it selected. The label is then placed with left
        // padding: flush left for the first visible bar, at the list width minus bar_last_width
        // for the last visible bar when its position is 6 or more, and otherwise half a bar width
        // left of the bar's x, clamped at 0, plus 10 px.
        mHlvBarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String time = "精听时长" + Integer.parseInt(listeningReport1s.get(position).getTimes()) + "分钟";
                SpannableString timeSpanStr = new SpannableString(time);
                timeSpanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeSpanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvBarInfoTop.setText(timeSpanStr);
                mTvBarInfoTop.setVisibility(View.VISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                mHorizontalListBarViewAdapter.setmSelectPosition(position);
                int first = mHlvBarView.getLeftIndex();
                int last = mHlvBarView.getRightIndex();
                L.e(TAG, " +++++++++++++++++++++++++++++  position = " + position);
                L.e(TAG, " +++++++++++++++++++++++++++++  first = " + first);
                L.e(TAG, " +++++++++++++++++++++++++++++  last = " + last);
                if (position == first) {
                    mTvBarInfoTop.setGravity(Gravity.LEFT);
                    mTvBarInfoTop.setPadding(0, 0, 0, 0);
                } else if (position == last && position >= 6) {
                    mTvBarInfoTop.setGravity(Gravity.LEFT);
                    int width = (int) getResources().getDimension(R.dimen.bar_last_width);
                    // bar_last_width is read from the dimension resource in pixels, so the label
                    // starts that far in from the right edge of the list.
                    int paddingStart = mHlvBarView.getMeasuredWidth() - width;
                    mTvBarInfoTop.setPadding(paddingStart, 0, 0, 0);
                } else {
                    mTvBarInfoTop.setGravity(Gravity.LEFT);
                    // Example: a bar at x 300 with a measured width of 80 gives 300 - 40 = 260,
                    // and the padding becomes 270.
                    int paddingStart = (int) view.getX() - view.getMeasuredWidth() / 2;
                    if (paddingStart <= 0) {
                        paddingStart = 0;
                    }
                    mTvBarInfoTop.setPadding(paddingStart + 10, 0, 0, 0);
                }
            }
        });

        // When the adapter reports a date change, the caption takes the date of the leftmost
        // visible bar, not the argument. The date is cut at its last '.' and then split on '.'
        // into year and month, so Y.M.D becomes Y年M月.
        mHorizontalListBarViewAdapter.setmOnDateChangeListener(new HorizontalListBarViewAdapter.OnDateChangeListener() {
            @Override
            public void onDateChange(String date) {
                int position = mHlvBarView.getLeftIndex();
                L.e(TAG, " +++++++++++++++++++++++++  position = " + position);
                String mDate = listeningReport1s.get(position).getDate();
                L.e(TAG, " +++++++++++++++++++++++++  1mDate = " + mDate);
                // The date must contain a '.', because lastIndexOf returns -1 otherwise and
                // substring(0, -1) throws at this line, which is outside the try below.
                mDate = mDate.substring(0, mDate.lastIndexOf("."));
                L.e(TAG, " +++++++++++++++++++++++++  2mDate = " + mDate);
                try {
                    String[] dateArr = mDate.split("\\.");
                    String year = dateArr[0];
                    String month = dateArr[1];
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(year).append("年").append(month).append("月");
                    mTvBarTime.setText(stringBuffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mTvBarListen.setSelected(true);
        mTvBarPractice.setSelected(false);
        mTvBarExam.setSelected(false);

        // The adapter is attached after its selection and date listener are set, so its first
        // layout already uses them.
        mHlvBarView.setAdapter(mHorizontalListBarViewAdapter);

        // The check lets setView reach this point without an open dialog; the listening tab shows
        // the dialog before calling this method.
        if(miniProgressDialog.isShowing()){
            miniProgressDialog.dismiss();
        }
    }

    /**
     * 获取数据，练习和考试的
     * uid       String  √
     * puseType  String  √  1 练习, 2 考试
     * type      String  √  1 日，2周，3月
     */
    private void getHomepageLine(final int view_type) {
        // Sends the current pushType and type, so the caller must set both first, as the tab and
        // period handlers do. The parsed result goes to setBottomView with the view_type the
        // caller chose, so the adapter detail type and the type field need to describe the same
        // period.
        String url = NetCommon.getHomepageLine();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("puseType", pushType);
        params.addBodyParameter("type", type);
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, "getHomepageLine ++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                // The dialog is closed on both outcomes; a null parse still reaches setBottomView,
                // which then returns without drawing.
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                mHomepageLinePack = null;
                mHomepageLinePack = JsonParser.parseHomepageLinePack(msMessage.getHttpData());
                setBottomView(view_type);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 设置底部的View
     *
     * @param i
     */
    private void setBottomView(final int i) {
        // 渲染
        if (mHomepageLinePack == null) {
            // A null parse leaves the chart as it was; the dialog has already been closed by the
            // request callback.
            return;
        }
        // 最大值
        int max = -1;
        // Each entry gives a bar count from getExamCount and a second value from getExamRate,
        // which is shown as the correct count. max tracks the largest count and stays -1 for an
        // empty result.
        List<BarDataModel> barDataModels = new ArrayList<>();
        for (HomepageLinePack.Result result : mHomepageLinePack.getResult()) {
            String date = result.getDate();
            int count = result.getExamCount();
            L.e(TAG, " ++++++++++++++++++++  count = " + count);
            int rate = result.getExamRate();
            L.e(TAG, " ++++++++++++++++++++  rate = " + rate);

            // Bars here carry both values, unlike the listening chart, which passes 0 as the
            // second one.
            barDataModels.add(new BarDataModel(date, "日", count, rate));
            if (count > max) {
                max = count;
            }
        }
        mHlvBarView.setVisibility(View.VISIBLE);
        mHorizontalListBarViewAdapter = null;
        // The adapter gets the two-value description type and the period detail type passed
        // through from getHomepageLine.
        mHorizontalListBarViewAdapter = new HorizontalListBarViewAdapter(getActivity(), barDataModels, max, HorizontalListBarViewAdapter.DESP_TYPE_TWO, i);
        // The first bar starts selected with both labels flush left: the answer count on top and
        // the correct count below, each with its four-character label colored apart from the
        // value.
        if (barDataModels.size() >= 1) {
            String examStr = "答题数量" + mHomepageLinePack.getResult().get(0).getExamCount() + "道题";
            SpannableString examSpannableString = new SpannableString(examStr);
            examSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            examSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, examStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String rateStr = "正确数量" + mHomepageLinePack.getResult().get(0).getExamRate() + "道题";
            SpannableString rateSpannableString = new SpannableString(rateStr);
            rateSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rateSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, rateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvBarInfoTop.setPadding(0, 0, 0, 0);
            mTvBarInfoTop.setVisibility(View.VISIBLE);
            mTvBarInfoBottom.setPadding(0, 0, 0, 0);
            mTvBarInfoBottom.setVisibility(View.VISIBLE);
            mTvBarInfoTop.setText(examSpannableString);
            mTvBarInfoBottom.setText(rateSpannableString);
            mHorizontalListBarViewAdapter.setmSelectPosition(0);
        }
        // Uses the same placement rule as the listening chart, but applies it to both labels and
        // adds 25 px in the middle case instead of 10; the selection is stored after the labels
        // move.
        mHlvBarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "xxx  +++++++++++++++++++++++++++++  position = " + position);
                String examStr = "答题数量" + mHomepageLinePack.getResult().get(position).getExamCount() + "道题";
                SpannableString examSpannableString = new SpannableString(examStr);
                examSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                examSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, examStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                String rateStr = "正确数量" + mHomepageLinePack.getResult().get(position).getExamRate() + "道题";
                SpannableString rateSpannableString = new SpannableString(rateStr);
                rateSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_nav)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rateSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, rateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvBarInfoTop.setVisibility(View.VISIBLE);
                mTvBarInfoBottom.setVisibility(View.VISIBLE);
                mTvBarInfoTop.setText(examSpannableString);
                mTvBarInfoBottom.setText(rateSpannableString);

                int first = mHlvBarView.getLeftIndex();
                int last = mHlvBarView.getRightIndex();
                L.e(TAG, " +++++++++++++++++++++++++++++  position = " + position);
                L.e(TAG, " +++++++++++++++++++++++++++++  first = " + first);
                L.e(TAG, " +++++++++++++++++++++++++++++  last = " + last);
                if (position == first) {
                    mTvBarInfoTop.setPadding(0, 0, 0, 0);
                    mTvBarInfoBottom.setPadding(0, 0, 0, 0);
                } else if (position == last && position >= 6) {
                    int width = (int) getResources().getDimension(R.dimen.bar_last_width);
                    int paddingStart = mHlvBarView.getMeasuredWidth() - width;
                    mTvBarInfoTop.setPadding(paddingStart, 0, 0, 0);
                    mTvBarInfoBottom.setPadding(paddingStart, 0, 0, 0);
                } else {
                    int paddingStart = (int) view.getX() - view.getMeasuredWidth() / 2;
                    if (paddingStart <= 0) {
                        paddingStart = 0;
                    }
                    mTvBarInfoTop.setPadding(paddingStart + 25, 0, 0, 0);
                    mTvBarInfoBottom.setPadding(paddingStart + 25, 0, 0, 0);
                }
                mHorizontalListBarViewAdapter.setmSelectPosition(position);
            }
        });

        // The caption follows the value of type when the callback runs. For "1" it shows year and
        // month from a Y.M.D date; for "2" it keeps the text up to and including the last 年; for
        // "3" it keeps the part before the first '.' and adds 年.
        mHorizontalListBarViewAdapter.setmOnDateChangeListener(new HorizontalListBarViewAdapter.OnDateChangeListener() {
            @Override
            public void onDateChange(String date) {
                int position = mHlvBarView.getLeftIndex();
                L.e(TAG, " +++++++++++++++++++++++++  position = " + position);


                if (TextUtils.equals(type, "1")) {
                    String mDate = mHomepageLinePack.getResult().get(position).getDate();
                    L.e(TAG, " +++++++++++++++++++++++++  1mDate = " + mDate);
                    // This daily branch also needs a '.' in the date, because the substring runs
                    // before the try.
                    mDate = mDate.substring(0, mDate.lastIndexOf("."));
                    L.e(TAG, " +++++++++++++++++++++++++  2mDate = " + mDate);
                    try {
                        String[] dateArr = mDate.split("\\.");
                        String year = dateArr[0];
                        String month = dateArr[1];
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(year).append("年").append(month).append("月");
                        mTvBarTime.setText(stringBuffer.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(type, "2")) {
                    String mDate = mHomepageLinePack.getResult().get(position).getDate();
                    try {
                        L.e(TAG, " +++++++++++++++++++++++++  1mDate = " + mDate);
                        int index = mDate.lastIndexOf("年");
                        // lastIndexOf returns -1 when 年 is absent, so substring(0, 0) gives an
                        // empty caption.
                        mDate = mDate.substring(0, index + 1);
                        L.e(TAG, " +++++++++++++++++++++++++  2mDate = " + mDate);
                        mTvBarTime.setText(mDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(type, "3")) {
                    String mDate = mHomepageLinePack.getResult().get(position).getDate();
                    try {
                        String[] dateArr = mDate.split("\\.");
                        String year = dateArr[0];
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(year).append("年");
                        mTvBarTime.setText(stringBuffer.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mHlvBarView.setAdapter(mHorizontalListBarViewAdapter);

        if(miniProgressDialog.isShowing()){
            miniProgressDialog.dismiss();
        }

    }

    /**
     * Dispatches on the view id. The chart tabs reset the underlines, hide the chart and labels,
     * set the request parameters and show the dialog before fetching. The period items store type,
     * close the popup and queue the request on mHandler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Marks the home page for refresh in MainActivity before opening the more screen; the
            // host must be a MainActivity, or the cast throws ClassCastException.
            case R.id.custom_iv_right_holder:
                MobclickAgent.onEvent(getActivity(), "main_my_more");
                // 刷新页面
                ((MainActivity) getActivity()).setRefreshHomePage(true);
                Intent intentMore = new Intent(getActivity(), MoreActivity.class);
                startActivity(intentMore);
                break;
            // Offers the camera or the phone as the cover source. The picture type is set on
            // MainActivity before either one is opened, and the camera path also sets a temporary
            // file name made of the current millis plus .jpg.
            case R.id.iv_m_home_cover:
                final CustomBottomPhotoDialog mCustomBottomPhotoDialog = new CustomBottomPhotoDialog(getActivity());
                mCustomBottomPhotoDialog.OnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        switch (v.getId()) {
                            case R.id.btn_camera:
                                ((MainActivity) getActivity()).setmCurrPictureType(MainActivity.PICTURE_COVER_CAMERA);
                                MainActivity.setmTempPicName(System.currentTimeMillis() + ".jpg");
                                ((MainActivity) getActivity()).openCamera(MainActivity.PICTURE_COVER_CAMERA);
                                mCustomBottomPhotoDialog.dismiss();
                                break;
                            case R.id.btn_cancle:
                                mCustomBottomPhotoDialog.dismiss();
                                break;
                            case R.id.btn_phone:
                                ((MainActivity) getActivity()).setmCurrPictureType(MainActivity.PICTURE_COVER_PHONE);
                                ((MainActivity) getActivity()).openPhone(MainActivity.PICTURE_COVER_PHONE);
                                mCustomBottomPhotoDialog.dismiss();
                                break;
                        }
                    }
                });
                mCustomBottomPhotoDialog.show();
                break;
            // Uses the same dialog for the head picture, with the head picture types, and sends
            // its own analytics event first.
            case R.id.iv_m_home_head:
                MobclickAgent.onEvent(getActivity(), "main_my_change_head_portrait");
                final CustomBottomPhotoDialog mHeadDialog = new CustomBottomPhotoDialog(getActivity());
                mHeadDialog.OnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        switch (v.getId()) {
                            case R.id.btn_camera:
                                ((MainActivity) getActivity()).setmCurrPictureType(MainActivity.PICTURE_HEAD_CAMERA);
                                MainActivity.setmTempPicName(System.currentTimeMillis() + ".jpg");
                                ((MainActivity) getActivity()).openCamera(MainActivity.PICTURE_HEAD_CAMERA);
                                mHeadDialog.dismiss();

                                break;
                            case R.id.btn_cancle:
                                mHeadDialog.dismiss();
                                break;
                            case R.id.btn_phone:
                                ((MainActivity) getActivity()).setmCurrPictureType(MainActivity.PICTURE_HEAD_PHONE);
                                ((MainActivity) getActivity()).openPhone(MainActivity.PICTURE_HEAD_PHONE);
                                mHeadDialog.dismiss();
                                break;
                        }
                    }
                });
                mHeadDialog.show();
                break;
            // Sends an analytics event and then opens the student list.
            case R.id.ll_home_top_credits_holder:
                MobclickAgent.onEvent(getActivity(), "main_my_user_ranking");
                Intent intent = new Intent(getActivity(), StudentListActivity.class);
                startActivity(intent);
                break;
            // Listening tab: hides the period controls and redraws from the pack already held.
            // setListenBarView closes the dialog shown here, including when the list is null.
            case R.id.tv_bar_listen:
                mIvBarListenLine.setVisibility(View.VISIBLE);
                mIvBarPracticeLine.setVisibility(View.INVISIBLE);
                mIvBarExamLine.setVisibility(View.INVISIBLE);
                mHlvBarView.setVisibility(View.INVISIBLE);
                mTvBarInfoTop.setVisibility(View.INVISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                mLLBarDataTypeHolder.setVisibility(View.GONE);
                mSpinnerDataType.setVisibility(View.GONE);
                mTvBarListen.setSelected(true);
                mTvBarPractice.setSelected(false);
                mTvBarExam.setSelected(false);

                if(!miniProgressDialog.isShowing()){
                    miniProgressDialog.show();
                }
                // Rebuilds the listening chart from the pack already held, without a request.
                // A null mHomePagePack passes a null list, which setListenBarView reports.
                List<HomePagePack.Result.PhpListeningReport1> listeningReport1s = mHomePagePack == null ? null : mHomePagePack.getResult().getPhpListeningReport1();
                setListenBarView(listeningReport1s);


                break;
            // Practice tab: it always restarts at the daily period, so the selector text, type and
            // spinner are reset before the fetch.
            case R.id.tv_bar_practice:
                mIvBarListenLine.setVisibility(View.INVISIBLE);
                mIvBarPracticeLine.setVisibility(View.VISIBLE);
                mIvBarExamLine.setVisibility(View.INVISIBLE);
                mHlvBarView.setVisibility(View.INVISIBLE);
                mTvBarInfoTop.setVisibility(View.INVISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                mTvBarDataTypeStr.setText("每日");
                mLLBarDataTypeHolder.setVisibility(View.VISIBLE);
                mSpinnerDataType.setSelection(0, true);
                mSpinnerDataType.setVisibility(View.GONE);
                mTvBarListen.setSelected(false);
                mTvBarPractice.setSelected(true);
                mTvBarExam.setSelected(false);
                pushType = PUSH_TYPE_PRACTICE;
                type = TYPE_DAY;

                if(!miniProgressDialog.isShowing()){
                    miniProgressDialog.show();
                }

                getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                break;
            // Exam tab: the same reset as the practice tab, but with the exam pushType.
            case R.id.tv_bar_exam:
                mIvBarListenLine.setVisibility(View.INVISIBLE);
                mIvBarPracticeLine.setVisibility(View.INVISIBLE);
                mIvBarExamLine.setVisibility(View.VISIBLE);
                mHlvBarView.setVisibility(View.INVISIBLE);
                mTvBarInfoTop.setVisibility(View.INVISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                mTvBarDataTypeStr.setText("每日");
                mLLBarDataTypeHolder.setVisibility(View.VISIBLE);
                mSpinnerDataType.setSelection(0, true);
                mSpinnerDataType.setVisibility(View.GONE);
                mTvBarListen.setSelected(false);
                mTvBarPractice.setSelected(false);
                mTvBarExam.setSelected(true);
                pushType = PUSH_TYPE_EXAM;
                type = TYPE_DAY;

                if(!miniProgressDialog.isShowing()){
                    miniProgressDialog.show();
                }

                getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                break;
            // Toggles the period popup. The dismiss listener is set again on every tap. When the
            // popup closes it turns the arrow back down, restores the holder background and
            // relabels the selector from type, falling back to daily for null or unknown values.
            case R.id.ll_bar_data_type_holder:
                if (mBarDataPopupWindow == null) {
                    mBarDataPopupWindow = new BarDataPopupWindow(getActivity());
                }
                mBarDataPopupWindow.setContent(type);
                mBarDataPopupWindow.setOnClick(this);
                mBarDataPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // tip_down
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_down);
                        animation.setInterpolator(new AccelerateInterpolator());
                        animation.setFillAfter(true);
                        mIvBarDataTypeImg.startAnimation(animation);
                        mLLBarDataTypeHolder.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_all);
                        L.e(TAG, " ++++++++++++++++++++++++++++++  type = " + type);
                        if (TextUtils.equals(type, TYPE_DAY)) {
                            mTvBarDataTypeStr.setText("每日");
                        } else if (TextUtils.equals(type, TYPE_WEEK)) {
                            mTvBarDataTypeStr.setText("每周");
                        } else if (TextUtils.equals(type, TYPE_MONTH)) {
                            mTvBarDataTypeStr.setText("每月");
                        } else {
                            mTvBarDataTypeStr.setText("每日");
                        }
                    }
                });
                // Opening turns the arrow up and switches to the top-edge background; a tap while
                // the popup is open just dismisses it, which runs the listener above.
                if (!mBarDataPopupWindow.isShowing()) {
                    // tip_up
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_up);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setFillAfter(true);
                    mIvBarDataTypeImg.startAnimation(animation);
                    mBarDataPopupWindow.show(mLLBarDataTypeHolder);
                    mLLBarDataTypeHolder.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_top);
                } else {
                    mBarDataPopupWindow.dismiss();
                }
                break;
            // Each period item sets type before dismissing, so the dismiss listener labels the
            // selector with the new period; the fetch is queued 200 ms later on mHandler instead
            // of running here.
            case R.id.tv_bar_data_day:
                type = TYPE_DAY;
                if (mBarDataPopupWindow.isShowing()) {
                    mBarDataPopupWindow.dismiss();
                }
                mHandler.sendEmptyMessageDelayed(BAR_DAY, 200);
                break;
            case R.id.tv_bar_data_week:
                type = TYPE_WEEK;
                if (mBarDataPopupWindow.isShowing()) {
                    mBarDataPopupWindow.dismiss();
                }
                mHandler.sendEmptyMessageDelayed(BAR_WEEK, 200);
                break;
            case R.id.tv_bar_data_month:
                type = TYPE_MONTH;
                if (mBarDataPopupWindow.isShowing()) {
                    mBarDataPopupWindow.dismiss();
                }
                mHandler.sendEmptyMessageDelayed(BAR_MONTH, 200);
                break;
        }
    }

    /**
     * Handles the delayed period requests queued by onClick. Each case sets type again, shows the
     * dialog and fetches with the matching detail type. Because it is built when the field is
     * initialized, it uses the Looper of the thread that creates the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BAR_DAY:
                    type = TYPE_DAY;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                    break;
                case BAR_WEEK:
                    type = TYPE_WEEK;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_WEEK);
                    break;
                case BAR_MONTH:
                    type = TYPE_MONTH;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_MONTH);
                    break;
            }
        }
    };

    /**
     * Blurs a whole bitmap with the RenderScript intrinsic blur at radius 15, a value within that
     * script's limit of 25. The result is a new bitmap of the same size. The input is recycled, so
     * callers must not draw it afterwards.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {

        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(IELTSApplication.getInstance().getmContext());

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //Set the radius of the blur
        blurScript.setRadius(15);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        //recycle the original bitmap
        bitmap.recycle();

        //After finishing everything, we destroy the Renderscript.
        rs.destroy();

        return outBitmap;


    }

    /**
     * Draws the part of bkg under the view into a bitmap six times smaller, blurs it with FastBlur
     * at radius 2 and sets it as the view's background. Example: a 600 by 300 view gives a 100 by
     * 50 overlay.
     */
    private void blur(Bitmap bkg, View view) {
        float radius = 2;
        float scaleFactor = 6;

        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Translating by the view's left and top divided by six and then scaling by one sixth maps
        // a point p of bkg to (p - left) / 6, so the view's own region lands at the overlay's
        // origin.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale before the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackground(new BitmapDrawable(getResources(), overlay));
    }


    /**
     * Shows the picked bitmap at once when one is given, then uploads the file at path. If the
     * upload fails, setView redraws from mHomePagePack, which loads the server's cover over the
     * local preview.
     */
    public void setupCover(String path, Bitmap bitmap) {
        if (bitmap != null) {
            mIvCover.setImageBitmap(bitmap);
        }
        uploadCover(path);
    }

    /**
     * 背景
     */
    public void uploadCover(String filePath) {
        // Sends the file as the multipart field bgImage with type image/jpeg to the current uid's
        // cover upload URL. A success only shows a toast; mHomePagePack is not updated.
        String url = NetCommon.getUploadBgImageUrl(IELTSPreferences.getInstance().getmCurrUid());
        RequestParams requestParams = new RequestParams();
        File file = new File(filePath);
        requestParams.addBodyParameter("bgImage", file, "image/jpeg");

        mCustomHttpUtils.postRequest(url, requestParams, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                Toast.makeText(getActivity(), "背景修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                setView();
            }

            @Override
            public void onEnd() {

            }
        });

    }


    /**
     * Same flow as setupCover, for the head picture. On failure, setView puts back the server head
     * image only when the pack has a non-empty head URL.
     */
    public void setupUserHead(String path, Bitmap bitmap) {
        if (bitmap != null) {
            mRivHead.setImageBitmap(bitmap);
        }
        uploadUserHead(path);
    }

    /**
     * 用户头像
     */
    public void uploadUserHead(String filePath) {
        // Uploads the file under the field head_img_path as image/jpeg to the current uid's head
        // upload URL.
        String url = NetCommon.getUploadUserHeadUrl(IELTSPreferences.getInstance().getmCurrUid());
        RequestParams requestParams = new RequestParams();
        File file = new File(filePath);
        requestParams.addBodyParameter("head_img_path", file, "image/jpeg");

        mCustomHttpUtils.postRequest(url, requestParams, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                Toast.makeText(getActivity(), "头像修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(getActivity(), msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                setView();
            }

            @Override
            public void onEnd() {

            }
        });
    }
}
