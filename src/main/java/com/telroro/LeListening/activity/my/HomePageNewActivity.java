/*
 * Shows one user's profile page. The uid and name come from the launching Intent; the page data is
 * fetched, the header stats are filled in and a horizontal bar chart is drawn. Control runs
 * onCreate, then initView, then doRequest. The success callback parses the reply into
 * mHomePagePack, and setView renders it, always landing on the listening tab through
 * setListenBarView. The practice and exam tabs send a second request through getHomepageLine,
 * built from the shared pushType and type fields; its reply is kept in mHomepageLinePack and drawn
 * by setBottomView. The type field is also read by the popup, the handler and the date header, so
 * it must be set before any request.
 */
package com.telroro.LeListening.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.activity.main.fragment.BarDataPopupWindow;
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
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick method serves every registered view: the action bar right holder, the credits
 * holder, the three tabs, the data-type holder and the popup's day/week/month items, which pass
 * this activity as their listener. It dispatches on the view id.
 */
public class HomePageNewActivity extends BaseNetCustomActionBarActivity implements View.OnClickListener {

    /**
     * Intent extra keys. actionStartHomePageNewActivity writes them and onCreate reads them back,
     * so both sides always use these same constants.
     */
    public static final String HOME_UID = "home_uid";
    public static final String HOME_NAME = "home_name";
    private static final String TAG = "HomePageNewActivity";
    /**
     * Message codes for mHandler, sent with a delay from the popup item clicks. They only need to
     * differ from each other.
     */
    private static final int BAR_DAY = 100001;
    private static final int BAR_WEEK = 100002;
    private static final int BAR_MONTH = 100003;


    private String uid;
    private String name;
    private DisplayImageOptions options;
    private String url;
    private CustomMiniProgressDialog miniProgressDialog;
    private ScrollView mSvHomepage;
    private ImageView mIvCover;
    private RoundImageView mRivHead;
    private TextView mTvNickName;
    private LinearLayout mLLCreditsHolder;
    private TextView mTvRanking;///top_ranking
    private TextView mTvCredits;///top_credits
    private TextView mTvTopTime;
    private TextView mTvTopCumulative;
    private TextView mTopContinuous;
    private TextView mTvTopTotal;
    private ImageView mIvBarListenLine;
    private ImageView mIvBarPracticeLine;
    private ImageView mIvBarExamLine;
    private TextView mTvBarInfoTop;
    private HorizontalListView mHlvBarView;
    private HorizontalListBarViewAdapter mHorizontalListBarViewAdapter;
    private HomePagePack mHomePagePack;
    private TextView mTvBarListen;
    private TextView mTvBarPractice;
    private TextView mTvBarExam;
    private LinearLayout mLLBarDataTypeHolder;
    private TextView mTvBarDataTypeStr;
    private ImageView mIvBarDataTypeImg;
    private TextView mTvBarInfoBottom;
    private BarDataPopupWindow mBarDataPopupWindow;
    private HomepageLinePack mHomepageLinePack;
    /**
     * Values sent as the request's "puseType" body field. Only the practice and exam tab clicks
     * assign pushType, so it stays null until one of those tabs has been tapped.
     */
    private static final String PUSH_TYPE_PRACTICE = "1";
    private static final String PUSH_TYPE_EXAM = "2";
    /**
     * Values sent as the "type" body field. They are compared with TextUtils.equals when the date
     * header is formatted and when the popup label is restored, so a null type falls through to
     * the daily label.
     */
    private static final String TYPE_DAY = "1";
    private static final String TYPE_WEEK = "2";
    private static final String TYPE_MONTH = "3";
    private String pushType;
    private String type;
    private CustomHttpUtils mCustomHttpUtils;
    private TextView mTvBarTime;
    private Spinner mSpinnerDataType;

    /**
     * Builds an explicit Intent carrying both extras and starts the page. Either value may be
     * null; onCreate copes with a missing name by using the anonymous title.
     */
    public static void actionStartHomePageNewActivity(Context context, String uid, String name) {
        Intent intent = new Intent();
        intent.setClass(context, HomePageNewActivity.class);
        intent.putExtra(HOME_UID, uid);
        intent.putExtra(HOME_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when an extra is absent, so uid and name can be null.
        // TextUtils.isEmpty treats null and "" alike, which sends both cases to the anonymous-user
        // title.
        uid = getIntent().getStringExtra(HomePageNewActivity.HOME_UID);
        name = getIntent().getStringExtra(HomePageNewActivity.HOME_NAME);
        if (!TextUtils.isEmpty(name)) {
            super.initActionBarMiddleTitleRightTxt(this, null, name + "的主页", R.drawable.actionbar_back, "");
        } else {
            super.initActionBarMiddleTitleRightTxt(this, null, "匿名用户的主页", R.drawable.actionbar_back, "");
        }
        // The layout must be inflated before initView runs its findViewById lookups. doRequest
        // comes after initView because it uses miniProgressDialog, which initView creates.
        setContentView(R.layout.activity_home_page_new);
        initView();
        doRequest();
    }

    /**
     * 初始化View
     */
    public void initView() {
        uid =uid;
        // These display options are shared by the cover and head images. Both images fall back to
        // the same error drawable.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);
        miniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();
        // Pull-to-refresh on R.id.top_refrsh. onRefreshBegin waits 1000 ms on the frame and then
        // calls doRequest, so a pull reloads the whole page, not just the chart. checkCanDoRefresh
        // delegates to the library check, so a pull only starts when the content can be pulled
        // down.
        initUltraRefresh(R.id.top_refrsh, new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRequest();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        }, HomePageNewActivity.this);

        mIvCover = (ImageView) findViewById(R.id.iv_m_home_cover);
        mRivHead = (RoundImageView) findViewById(R.id.iv_m_home_head);
        mTvNickName = (TextView) findViewById(R.id.tv_m_home_name);
        mTvRanking = (TextView) findViewById(R.id.tv_home_top_ranking);
        mTvCredits = (TextView) findViewById(R.id.tv_home_top_credits);
        mLLCreditsHolder = (LinearLayout) findViewById(R.id.ll_home_top_credits_holder);
        mLLCreditsHolder.setOnClickListener(this);
        mTvTopTime = (TextView) findViewById(R.id.tv_home_top_time);
        mTvTopCumulative = (TextView) findViewById(R.id.tv_home_top_cumulative);
        mTopContinuous = (TextView) findViewById(R.id.tv_home_top_continuous);
        mTvTopTotal = (TextView) findViewById(R.id.tv_home_top_practice_total);

        mSvHomepage = (ScrollView) findViewById(R.id.sv_home_page);
        mHlvBarView = (HorizontalListView) findViewById(R.id.hlv_bar_show);
        // During any touch action other than ACTION_UP, the refresh frame and the scroll view are
        // told not to intercept events, so horizontal drags reach the bar list instead of
        // scrolling the page or starting a refresh. ACTION_UP lets them intercept again. Returning
        // false leaves the event to the list's own handling.
        mHlvBarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ptrFrame.requestDisallowInterceptTouchEvent(false);
                    mSvHomepage.requestDisallowInterceptTouchEvent(false);
                } else {
                    ptrFrame.requestDisallowInterceptTouchEvent(true);
                    mSvHomepage.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        mTvBarListen = (TextView) findViewById(R.id.tv_bar_listen);
        mTvBarPractice = (TextView) findViewById(R.id.tv_bar_practice);
        mTvBarExam = (TextView) findViewById(R.id.tv_bar_exam);
        mTvBarListen.setOnClickListener(this);
        mTvBarPractice.setOnClickListener(this);
        mTvBarExam.setOnClickListener(this);

        mIvBarListenLine = (ImageView) findViewById(R.id.iv_bar_listen_line);
        mIvBarPracticeLine = (ImageView) findViewById(R.id.iv_bar_practice_line);
        mIvBarExamLine = (ImageView) findViewById(R.id.iv_bar_exam_line);
        // Initial tab state: only the listening underline is shown. setView repeats this after
        // every successful load.
        mIvBarListenLine.setVisibility(View.VISIBLE);
        mIvBarPracticeLine.setVisibility(View.INVISIBLE);
        mIvBarExamLine.setVisibility(View.INVISIBLE);
        mTvBarInfoTop = (TextView) findViewById(R.id.tv_bar_info_top);
        mTvBarInfoBottom = (TextView) findViewById(R.id.tv_bar_info_down);

        mLLBarDataTypeHolder = (LinearLayout) findViewById(R.id.ll_bar_data_type_holder);
        mTvBarDataTypeStr = (TextView) findViewById(R.id.tv_bar_data_type_str);
        mIvBarDataTypeImg = (ImageView) findViewById(R.id.iv_bar_data_type_img);
        mLLBarDataTypeHolder.setOnClickListener(this);
        // The day/week/month selector stays hidden on the listening tab. Only the practice and
        // exam tab clicks make it visible.
        mLLBarDataTypeHolder.setVisibility(View.GONE);

        mTvBarTime = (TextView) findViewById(R.id.tv_bar_time);
        mSpinnerDataType = (Spinner) findViewById(R.id.s_bar_data_type);
        // The order of this list fixes the spinner positions: 0 is daily, 1 is weekly and 2 is
        // monthly, as onItemSelected expects.
        final List<String> list = new ArrayList<>();
        list.add("每日");
        list.add("每周");
        list.add("每月");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_txt, list);
        mSpinnerDataType.setAdapter(arrayAdapter);
        mSpinnerDataType.setSelection(0, true);
        // The spinner is GONE here and on every tab switch, so on screen the period is chosen
        // through the popup holder instead.
        mSpinnerDataType.setVisibility(View.GONE);
        mSpinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                L.e(TAG, " ++++++++++++++++  mSDataType ---> " + " position = " + position);
                // Each branch sets type before calling getHomepageLine, because the request reads
                // the type field at send time. pushType keeps whatever the last practice or exam
                // tab set.
                if (position == 0) {
                    type = TYPE_DAY;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                } else if (position == 1) {
                    type = TYPE_WEEK;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_WEEK);
                } else if (position == 2) {
                    type = TYPE_MONTH;
                    miniProgressDialog.show();
                    getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_MONTH);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    @Override
    public void doRequest(Object... objs) {
        if (!miniProgressDialog.isShowing()) {
            miniProgressDialog.show();
        }
        url = NetCommon.getHomePageUrl(uid);
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        // The raw JSON is saved in preferences under the request URL only when parsing gave a
        // pack. setView is still called when parsing fails, and it returns at once on a null pack,
        // which leaves the previous screen in place.
        mHomePagePack = JsonParser.parseHomePagePack(msMessage.getHttpData());
        if (mHomePagePack != null && !TextUtils.isEmpty(url)) {
            IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
        }
        setView();
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        // On failure mHomePagePack and the views keep their earlier contents. Only the message
        // text from the response is shown.
        Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }


    private void setView() {
        // Fills the header from mHomePagePack and then resets the chart to the listening tab.
        // getResult() is called without a null check, so the pack must carry a result.
        if (mHomePagePack == null) {
            return;
        }
        String bgImage = mHomePagePack.getResult().getBgImage();
        // An empty or null image URL skips loading, so the view keeps whatever image it already
        // shows.
        if (!TextUtils.isEmpty(bgImage)) {
            UilCacheManager.getInstance().getUilImageLoader().displayImage(bgImage, mIvCover, options);
        }
        String headImg = mHomePagePack.getResult().getHeadImg();
        if (!TextUtils.isEmpty(headImg)) {
            UilCacheManager.getInstance().getUilImageLoader().displayImage(headImg, mRivHead, options);
        }
        String nickName = mHomePagePack.getResult().getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            mTvNickName.setText(nickName);
        }
        // Only the first and the last character are shrunk to half size and tinted; the spaces and
        // the number keep full size. For example, ranking 12 gives a six-character string, and the
        // spans cover [0,1) and [5,6).
        String rank = "第 " + mHomePagePack.getResult().getRanking() + " 名";
        SpannableString spannableString_rank = new SpannableString(rank);
        spannableString_rank.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString_rank.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_color_3)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString_rank.setSpan(new RelativeSizeSpan(0.5f), rank.length() - 1, rank.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString_rank.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_color_3)), rank.length() - 1, rank.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvRanking.setText(spannableString_rank);

        // The unit suffix is the last two characters. For example, 350 gives "350 学分" of length 6,
        // so the span covers [4,6) and the space stays full size.
        String credits = mHomePagePack.getResult().getIntegral_2() + " 学分";
        SpannableString spannableString_credits = new SpannableString(credits);
        spannableString_credits.setSpan(new RelativeSizeSpan(0.5f), credits.length() - 2, credits.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString_credits.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_color_3)), credits.length() - 2, credits.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvCredits.setText(spannableString_credits);

        // Same half-size two-character suffix, but with no colour span, unlike rank and credits.
        // For example, 90 gives a four-character string spanned at [2,4).
        String time = mHomePagePack.getResult().getsTotalLength() + "分钟";
        SpannableString spannableString_time = new SpannableString(time);
        spannableString_time.setSpan(new RelativeSizeSpan(0.5f), time.length() - 2, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTopTime.setText(spannableString_time);

        // The one-character day suffix is halved. For example, 7 gives a two-character string
        // spanned at [1,2).
        String cumulative = mHomePagePack.getResult().getCumulativeDay() + "天";
        SpannableString spannableString_cumulative = new SpannableString(cumulative);
        spannableString_cumulative.setSpan(new RelativeSizeSpan(0.5f), cumulative.length() - 1, cumulative.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTopCumulative.setText(spannableString_cumulative);

        String continuous = mHomePagePack.getResult().getContinuousDay() + "天";
        SpannableString spannableString_continuous = new SpannableString(continuous);
        spannableString_continuous.setSpan(new RelativeSizeSpan(0.5f), continuous.length() - 1, continuous.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTopContinuous.setText(spannableString_continuous);

        // The last two characters, the question-count unit, are halved, as in the minutes line.
        String total = mHomePagePack.getResult().getUserExamCount() + "道题";
        SpannableString spannableString_total = new SpannableString(total);
        spannableString_total.setSpan(new RelativeSizeSpan(0.5f), total.length() - 2, total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTopTotal.setText(spannableString_total);

        // Every successful page load returns the chart to the listening tab, whichever tab was
        // shown before.
        mIvBarListenLine.setVisibility(View.VISIBLE);
        mIvBarPracticeLine.setVisibility(View.INVISIBLE);
        mIvBarExamLine.setVisibility(View.INVISIBLE);
        mLLBarDataTypeHolder.setVisibility(View.GONE);

        mTvBarListen.setSelected(true);
        mTvBarPractice.setSelected(false);
        mTvBarExam.setSelected(false);
        setListenBarView(mHomePagePack.getResult().getPhpListeningReport1());
    }

    //设置精听 BarView 数据
    private void setListenBarView(final List<HomePagePack.Result.PhpListeningReport1> phpListeningReport1) {
        // A null listening report shows a network-error toast, closes the dialog and leaves the
        // chart as it was. This happens, for example, when the listening tab hid the chart just
        // before the call.
        if (phpListeningReport1 == null) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            if (miniProgressDialog.isShowing()) {
                miniProgressDialog.dismiss();
            }
            return;
        }
        // Builds one bar per report entry, in list order. The click and date callbacks index
        // phpListeningReport1 with the adapter position, so both lists must stay in the same
        // order.
        List<BarDataModel> mListPhpListeningMode = new ArrayList<>();
        // Starting at -1 lets the first non-negative count replace it. An empty report passes -1
        // to the adapter as the scale. For example, times "5", "30" and "12" give a maximum of 30.
        int maxMaxHeight = -1;
        for (HomePagePack.Result.PhpListeningReport1 o :
                phpListeningReport1) {
            String date = o.getDate();
            // Integer.parseInt throws NumberFormatException on a null or non-numeric times value.
            // That stops the rendering, and the dialog is left showing.
            int qty = Integer.parseInt(o.getTimes());
            if (qty > maxMaxHeight) {
                maxMaxHeight = qty;
            }
            // Listening has a single series, so the second value is always 0. setBottomView passes
            // examRate in that place.
            BarDataModel barDataModel = new BarDataModel(date, "日", qty, 0);
            mListPhpListeningMode.add(barDataModel);
        }
        mHlvBarView.setVisibility(View.VISIBLE);
        mHorizontalListBarViewAdapter = null;
        // A fresh adapter is built on every call. The scroll, click and date listeners below refer
        // to the field, so they act on whichever adapter is current.
        mHorizontalListBarViewAdapter = new HorizontalListBarViewAdapter(this, mListPhpListeningMode, maxMaxHeight, HorizontalListBarViewAdapter.DESP_TYPE_ONE, HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
        // With at least one bar, the first entry is pre-selected and its label sits flush left
        // with zero padding.
        if (mListPhpListeningMode.size() >= 1) {
            String info = "精听时长" + Integer.parseInt(phpListeningReport1.get(0).getTimes()) + "分钟";
            SpannableString spannableString = new SpannableString(info);
            // The colour starts at index 4, right after the four-character label, and covers the
            // number and the unit. For example, times "25" gives a string of length 8, coloured
            // over [4,8).
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvBarInfoTop.setText(spannableString);
            mTvBarInfoTop.setVisibility(View.VISIBLE);
            mTvBarInfoBottom.setVisibility(View.INVISIBLE);
            mHorizontalListBarViewAdapter.setmSelectPosition(0);
            mTvBarInfoTop.setGravity(Gravity.LEFT);
            mTvBarInfoTop.setPadding(0, 0, 0, 0);
        }
        // Scrolling hides both info lines and clears the selection with setSPositon(-1), so a
        // highlighted bar never drifts away from its label. notifyDataSetChanged runs only when
        // something was selected, which avoids a redraw on every scroll event.
        mHlvBarView.setOnScrolListener(new HorizontalListView.OnScrolListener() {
            @Override
            public void onScroll() {
                L.e(TAG, " ++++++++++++++++++++++++++++   onScroll " + "-------------------------------------");
                mTvBarInfoTop.setVisibility(View.INVISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                if (mHorizontalListBarViewAdapter.getmSelectPosition() != -1) {
                    mHorizontalListBarViewAdapter.setSPositon(-1);
                    mHorizontalListBarViewAdapter.notifyDataSetChanged();
                }
            }
        });
        mHlvBarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the label from the tapped entry, with the same colour span starting at
                // index 4 as the initial label.
                String info = "精听时长" + Integer.parseInt(phpListeningReport1.get(position).getTimes()) + "分钟";
                SpannableString spannableString = new SpannableString(info);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvBarInfoTop.setText(spannableString);
                mTvBarInfoTop.setVisibility(View.VISIBLE);
                mTvBarInfoBottom.setVisibility(View.INVISIBLE);
                mHorizontalListBarViewAdapter.setmSelectPosition(position);
                int first = mHlvBarView.getLeftIndex();
                int last = mHlvBarView.getRightIndex();
                L.e(TAG, " +++++++++++++++++++++++++++++  position = " + position);
                L.e(TAG, " +++++++++++++++++++++++++++++  first = " + first);
                L.e(TAG, " +++++++++++++++++++++++++++++  last = " + last);
                // Places the label horizontally. The first visible bar sits flush left. The last
                // visible bar sits at the list width minus bar_last_width. Any other bar sits at
                // its x minus half its width, clamped at 0, plus 10 px. For example, x = 300 and
                // width = 80 give 260, so the padding is 270.
                if (position == first) {
                    mTvBarInfoTop.setGravity(Gravity.LEFT);
                    mTvBarInfoTop.setPadding(0, 0, 0, 0);
                } else if (position == last) {
                    mTvBarInfoTop.setGravity(Gravity.LEFT);
                    int paddingLeft_Top = mHlvBarView.getMeasuredWidth() - (int) getResources().getDimension(R.dimen.bar_last_width);
                    mTvBarInfoTop.setPadding(paddingLeft_Top, 0, 0, 0);
                } else {
                    mTvBarInfoTop.setGravity(Gravity.LEFT);
                    int paddingLeft_Top = (int) view.getX() - view.getMeasuredWidth() / 2;
                    if (paddingLeft_Top <= 0) {
                        paddingLeft_Top = 0;
                    }
                    mTvBarInfoTop.setPadding(paddingLeft_Top + 10, 0, 0, 0);
                }
            }
        });
        // The date argument is ignored; the header follows the leftmost visible entry. For a date
        // "A.B.C", the text after the last '.' is dropped, and "A.B" splits into year A and month
        // B. A date with no '.' makes substring(0, -1) throw outside the try. A date with a single
        // '.' leaves one piece, so s[1] throws inside the try and the header keeps its old text.
        mHorizontalListBarViewAdapter.setmOnDateChangeListener(new HorizontalListBarViewAdapter.OnDateChangeListener() {
            @Override
            public void onDateChange(String date) {
                int position = mHlvBarView.getLeftIndex();
                String mDate = phpListeningReport1.get(position).getDate();
                String date1 = mDate.substring(0, mDate.lastIndexOf("."));
                String[] s = new String[0];
                try {
                    s = date1.split("\\.");
                    String year = s[0];
                    String month = s[1];
                    StringBuffer sbuffer = new StringBuffer();
                    sbuffer.append(year).append("年").append(month).append("月");
                    mTvBarTime.setText(sbuffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The tab states are set again here because this method is also reached from the listening
        // tab click, not only from setView.
        mTvBarListen.setSelected(true);
        mTvBarPractice.setSelected(false);
        mTvBarExam.setSelected(false);
        // The adapter is attached only after its selection and listeners are set up. The dialog is
        // then closed, covering the tab-click path that opened it.
        mHlvBarView.setAdapter(mHorizontalListBarViewAdapter);
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
    }


    /**
     * Posts uid, pushType (as "puseType") and type to the homepage-line URL. Callers set type and
     * show the dialog first. detailType is passed through unchanged to setBottomView to choose the
     * adapter's detail mode. The local url hides the url field, so the cache key used by
     * onRequestSuccess is left untouched.
     */
    private void getHomepageLine(final int detailType) {
        String url = NetCommon.getHomepageLine();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("puseType", pushType);
        params.addBodyParameter("type", type);
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, "getHomepageLine ++++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                // The previous line pack is replaced on every reply. A reply that does not parse
                // leaves the field null, and setBottomView then returns without redrawing.
                mHomepageLinePack = null;
                mHomepageLinePack = JsonParser.parseHomepageLinePack(msMessage.getHttpData());
                setBottomView(detailType);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                // On failure the chart, which the tab click made INVISIBLE before sending, stays
                // hidden and only the message text is shown.
                Toast.makeText(HomePageNewActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }


    /**
     * Draws the practice or exam series. Each result becomes a bar with examCount as its height
     * and examRate as its second value. The tallest examCount sets the scale, and DESP_TYPE_TWO
     * selects the two-value layout. A null mHomepageLinePack returns early; getResult() is
     * iterated without a check, so it must not be null.
     */
    private void setBottomView(final int detailType) {
        if (mHomepageLinePack == null) {
            return;
        }
        List<BarDataModel> mList = new ArrayList<>();
        int maxExamCount = -1;
        for (HomepageLinePack.Result o : mHomepageLinePack.getResult()) {
            String date = o.getDate();
            int examCount = o.getExamCount();
            L.e(TAG, " ++++++++++++++++++++  count = " + examCount);
            int examRate = o.getExamRate();
            L.e(TAG, " ++++++++++++++++++++  rate = " + examRate);
            BarDataModel barDataModel = new BarDataModel(date, "日", examCount, examRate);
            mList.add(barDataModel);
            // For example, counts 3, 8 and 5 give a scale of 8. An empty result leaves it at -1.
            if (examCount > maxExamCount) {
                maxExamCount = examCount;
            }
        }
        mHlvBarView.setVisibility(View.VISIBLE);
        mHorizontalListBarViewAdapter = null;
        mHorizontalListBarViewAdapter = new HorizontalListBarViewAdapter(this, mList, maxExamCount, HorizontalListBarViewAdapter.DESP_TYPE_TWO, detailType);
        // With at least one bar, both info lines show the first entry and start at zero padding,
        // and position 0 is pre-selected.
        if (mList.size() >= 1) {

            String info_1 = "答题数量" + mHomepageLinePack.getResult().get(0).getExamCount() + "道题";
            SpannableString spannableString_1 = new SpannableString(info_1);
            spannableString_1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, info_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The second line shows getExamRate() using the same label pattern. Its colour also
            // starts at index 4, after the four-character label.
            String info_2 = "正确数量" + mHomepageLinePack.getResult().get(0).getExamRate() + "道题";
            SpannableString spannableString_2 = new SpannableString(info_2);
            spannableString_2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, info_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvBarInfoTop.setPadding(0, 0, 0, 0);
            mTvBarInfoTop.setVisibility(View.VISIBLE);
            mTvBarInfoBottom.setPadding(0, 0, 0, 0);
            mTvBarInfoBottom.setVisibility(View.VISIBLE);
            mTvBarInfoTop.setText(spannableString_1);
            mTvBarInfoBottom.setText(spannableString_2);
            mHorizontalListBarViewAdapter.setmSelectPosition(0);
        }
        // Uses the same placement rules as the listening click, but moves both lines together and
        // uses a 25 px offset instead of 10. The selection is updated after the labels are set.
        mHlvBarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "xxx  +++++++++++++++++++++++++++++  position = " + position);
                String info_1 = "答题数量" + mHomepageLinePack.getResult().get(position).getExamCount() + "道题";
                SpannableString spannableString_1 = new SpannableString(info_1);
                spannableString_1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, info_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String info_2 = "正确数量" + mHomepageLinePack.getResult().get(position).getExamRate() + "道题";
                SpannableString spannableString_2 = new SpannableString(info_2);
                spannableString_2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_progress_yellow)), 4, info_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvBarInfoTop.setVisibility(View.VISIBLE);
                mTvBarInfoBottom.setVisibility(View.VISIBLE);
                mTvBarInfoTop.setText(spannableString_1);
                mTvBarInfoBottom.setText(spannableString_2);
                int first = mHlvBarView.getLeftIndex();
                int last = mHlvBarView.getRightIndex();
                L.e(TAG, " +++++++++++++++++++++++++++++  position = " + position);
                L.e(TAG, " +++++++++++++++++++++++++++++  first = " + first);
                L.e(TAG, " +++++++++++++++++++++++++++++  last = " + last);
                if (position == first) {
                    mTvBarInfoTop.setPadding(0, 0, 0, 0);
                    mTvBarInfoBottom.setPadding(0, 0, 0, 0);
                } else if (position == last) {
                    int paddingLeft_Top = mHlvBarView.getMeasuredWidth() - (int) getResources().getDimension(R.dimen.bar_last_width);
                    mTvBarInfoTop.setPadding(paddingLeft_Top, 0, 0, 0);
                    mTvBarInfoBottom.setPadding(paddingLeft_Top, 0, 0, 0);
                } else {
                    int paddingLeft_Top = (int) view.getX() - view.getMeasuredWidth() / 2;
                    if (paddingLeft_Top <= 0) {
                        paddingLeft_Top = 0;
                    }
                    mTvBarInfoTop.setPadding(paddingLeft_Top + 25, 0, 0, 0);
                    mTvBarInfoBottom.setPadding(paddingLeft_Top + 25, 0, 0, 0);
                }
                mHorizontalListBarViewAdapter.setmSelectPosition(position);
            }
        });
        // Reads type when the callback fires, not when the adapter was built. Daily: "A.B.C" shows
        // year A and month B, and a date with no '.' throws before the try. Weekly: the text up to
        // and including the last year character is shown; if that character is missing,
        // lastIndexOf gives -1, so substring(0, 0) shows an empty header. Monthly: the first
        // '.'-separated piece followed by the year character.
        mHorizontalListBarViewAdapter.setmOnDateChangeListener(new HorizontalListBarViewAdapter.OnDateChangeListener() {
            @Override
            public void onDateChange(String date) {
                int position = mHlvBarView.getLeftIndex();
                L.e(TAG, " +++++++++++++++++++++++++  position = " + position);
                if(TextUtils.equals(type, TYPE_DAY)){
                    String mDate = mHomepageLinePack.getResult().get(position).getDate();
                    L.e(TAG, " +++++++++++++++++++++++++  1mDate = " + mDate);
                    String date1 = mDate.substring(0, mDate.lastIndexOf("."));
                    L.e(TAG, " +++++++++++++++++++++++++  2mDate = " + date1);
                    String[] s = new String[0];
                    try {
                        s = date1.split("\\.");
                        String year = s[0];
                        String month = s[1];
                        StringBuffer sbuffer = new StringBuffer();
                        sbuffer.append(year).append("年").append(month).append("月");
                        mTvBarTime.setText(sbuffer.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(TextUtils.equals(type, TYPE_WEEK)){
                    String mDate = mHomepageLinePack.getResult().get(position).getDate();
                    String date1;
                    try {
                        L.e(TAG, " +++++++++++++++++++++++++  1mDate = " + mDate);
                        date1 = mDate.substring(0, mDate.lastIndexOf("年") + 1);
                        L.e(TAG, " +++++++++++++++++++++++++  2mDate = " + date1);
                        mTvBarTime.setText(date1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(TextUtils.equals(type, TYPE_MONTH)){
                    String mDate = mHomepageLinePack.getResult().get(position).getDate();
                    try {
                        String[] s = mDate.split("\\.");
                        String year = s[0];
                        StringBuffer sbuffer = new StringBuffer();
                        sbuffer.append(year).append("年");
                        mTvBarTime.setText(sbuffer.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The adapter is attached last, and then any dialog left open by the caller is closed.
        mHlvBarView.setAdapter(mHorizontalListBarViewAdapter);
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
    }


    /**
     * The Handler is built as a field while the activity is constructed on the main thread, so its
     * messages run there too. Each code sets type, shows the dialog and requests the matching
     * detail mode. The messages arrive 200 ms after the popup item click that dismissed the popup.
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
                default:
                    break;
            }
        }
    };

    /**
     * 高斯模糊
     *
     * @param bitmap
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

//Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(getApplicationContext());

//Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

//Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // The output Allocation is backed by outBitmap, which has the input's size and the
        // ARGB_8888 format matching Element.U8_4.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

//Set the radius of the blur
        blurScript.setRadius(15.f);

//Perform the Renderscript
        blurScript.setInput(allIn);
        // Runs the blur from allIn into allOut with radius 15. ScriptIntrinsicBlur accepts radii
        // above 0 and up to 25.
        blurScript.forEach(allOut);

//Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);
        // The input bitmap is recycled, so callers must not draw it after this call. Destroying
        // the RenderScript context releases it. Only the new outBitmap is returned.
        bitmap.recycle();
        rs.destroy();
        return outBitmap;
    }

    /**
     * Draws bkg scaled down by a factor of 6 into an overlay a sixth of the view's size, shifted
     * by the view's left and top so that only the region behind the view is captured.
     * FILTER_BITMAP_FLAG smooths the downscale. For example, a 600×300 view at left 120 gives a
     * 100×50 overlay translated by -20. The processed overlay becomes the view's background.
     */
    private void blur(Bitmap bkg, View view) {
        float radius = 2;
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / 6f), (int) (view.getMeasuredHeight() / 6f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / 6f, -view.getTop() / 6f);
        canvas.scale(1 / 6f, 1 / 6f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackground(new BitmapDrawable(getResources(), overlay));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens MoreActivity, with no extras.
            case R.id.custom_iv_right_holder:
                Intent intent = new Intent(HomePageNewActivity.this, MoreActivity.class);
                startActivity(intent);
                break;
            // The popup is created once and reused. Each open refreshes its content from type and
            // sets this activity as its click target, so its day/week/month items come back
            // through onClick.
            case R.id.ll_bar_data_type_holder:
                if (mBarDataPopupWindow == null) {
                    mBarDataPopupWindow = new BarDataPopupWindow(this);
                }
                mBarDataPopupWindow.setContent(type);
                mBarDataPopupWindow.setOnClick(this);
                // On dismissal the arrow animates down and stays put because of setFillAfter. The
                // holder background is restored, and the label is rebuilt from type, with null or
                // unknown values showing daily.
                mBarDataPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Animation mAnimDown = AnimationUtils.loadAnimation(HomePageNewActivity.this,
                                R.anim.tip_down);
                        mAnimDown.setInterpolator(new AccelerateInterpolator());
                        mAnimDown.setFillAfter(true);
                        mIvBarDataTypeImg.startAnimation(mAnimDown);
                        mLLBarDataTypeHolder.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_all);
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
                // Acts as a toggle: a closed popup opens under the holder with an upward arrow
                // animation and a top-lined background, and an open one is dismissed.
                if (!mBarDataPopupWindow.isShowing()) {
                    Animation mAnimDown = AnimationUtils.loadAnimation(this,
                            R.anim.tip_up);
                    mAnimDown.setInterpolator(new AccelerateInterpolator());
                    mAnimDown.setFillAfter(true);
                    mIvBarDataTypeImg.startAnimation(mAnimDown);
                    mLLBarDataTypeHolder.setBackgroundResource(R.drawable.bg_input_light_yellow_with_line_top);
                    mBarDataPopupWindow.show(mLLBarDataTypeHolder);
                } else {
                    mBarDataPopupWindow.dismiss();
                }
                break;
            // type is set before the dismissal, so the dismiss listener already shows the new
            // label. The request runs 200 ms later through mHandler, which sets the same type
            // again.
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
            // Hides the chart, the info lines and the period selector, then redraws from the
            // already loaded page data without a new request when it exists. Otherwise doRequest
            // reloads the page, and its success path reaches the listening chart through setView.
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
                if (!miniProgressDialog.isShowing()) {
                    miniProgressDialog.show();
                }
                // This uses the already loaded page data without a new request. If no page data
                // is loaded yet, the page is requested again.
                if (mHomePagePack != null) {
                    setListenBarView(mHomePagePack.getResult().getPhpListeningReport1());
                } else {
                    doRequest();
                }
                break;
            // Resets the period to daily on every switch, shows the selector, and sets pushType to
            // practice and type to daily before the request, which reads both.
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
                miniProgressDialog.show();
                getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                break;
            // Same as the practice tab, except that the exam underline is shown and pushType is
            // set to exam before the daily request.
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
                miniProgressDialog.show();
                getHomepageLine(HorizontalListBarViewAdapter.DETAIL_TYPE_DAY);
                break;
            default:
                break;
        }
    }
}
