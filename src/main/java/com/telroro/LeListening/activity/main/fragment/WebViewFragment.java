/*
 * Shows an HTML file read from local storage in the main web view, with a collapsible lower web
 * view that loads server pages for one question. getInstance stores the file path in the
 * arguments. onCreate copies it to url, and onCreateView reads the file and loads it with its own
 * folder as the base URL so relative resources resolve. setUpParsingAndOriArticle stores the two
 * "true"/other flags and the question id that onClick uses to pick, load and highlight one of the
 * two lower pages. onDestroy destroys both web views.
 */
package com.telroro.LeListening.activity.main.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseFragment;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key that getInstance writes and onCreate reads.
     */
    private static final String URL = "url";
    private static final String JXURL = "jxurl";

    private CustomWebView mCustomWebView;

    private static final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * The path goes into the arguments rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static WebViewFragment getInstance(String Url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, Url);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "TestFragment-----onCreate");
        Bundle bundle = getArguments();
        // A missing or empty argument leaves url unchanged, which is null unless setUrl was called
        // first.
        if (bundle != null) {
            String argument = bundle.getString(URL);
            if (!TextUtils.isEmpty(argument)) {
                url = argument;
            }
        }
    }

    private ImageView mIvUpAndDown;
    private CustomWebView mWvShowJsAndYw;
    private LinearLayout mLLJx;
    private LinearLayout mLLYw;
    private RelativeLayout mRlTvShowHodler;
    private TextView mTvJx;
    private TextView mTvYw;
    private ImageView mIvJxLine;
    private ImageView mIvYwLine;
    private String mQid;
    private String mIsJx;
    private String mIsYw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_do_exam, container, false);
        mRlTvShowHodler = (RelativeLayout) view.findViewById(R.id.rl_tv_show_holder);
        mLLJx = (LinearLayout) view.findViewById(R.id.ll_do_exam_jx);
        mLLYw = (LinearLayout) view.findViewById(R.id.ll_do_exam_yw);

        mTvJx = (TextView) view.findViewById(R.id.tv_do_exam_jx);
        mTvYw = (TextView) view.findViewById(R.id.tv_do_exam_yw);
        mIvJxLine = (ImageView) view.findViewById(R.id.iv_do_exam_jx_line);
        mIvYwLine = (ImageView) view.findViewById(R.id.iv_do_exam_yw_line);

        // INVISIBLE rather than GONE keeps the underline space reserved, so the labels do not
        // shift when an underline is shown later.
        mIvJxLine.setVisibility(View.INVISIBLE);
        mIvYwLine.setVisibility(View.INVISIBLE);

        mLLJx.setOnClickListener(this);
        mLLYw.setOnClickListener(this);

        mIvUpAndDown = (ImageView) view.findViewById(R.id.iv_do_exam_up_and_down);
        mWvShowJsAndYw = (CustomWebView) view.findViewById(R.id.webview_bottom);
        // A plain WebViewClient keeps links opened inside this view instead of handing them to
        // another app.
        mWvShowJsAndYw.setWebViewClient(new WebViewClient());
        // findViewById returns null when the layout has no such id, hence the guard here and in
        // setUpParsingAndOriArticle.
        if (mRlTvShowHodler != null) {
            mRlTvShowHodler.setVisibility(View.GONE);
        }

        mWvShowJsAndYw.setVisibility(View.GONE);
        mIvUpAndDown.setOnClickListener(this);

        mCustomWebView = (CustomWebView) view.findViewById(R.id.webview);
        mCustomWebView.setWebViewClient(new ExamCustomWebViewClient());
        L.e(TAG, " ++++++++++++++++++++ url = " + url);

        try {
            String htmlUrl = url;
            if (url != null) {
                String basePathFolder = "file://" + url.substring(0, url.lastIndexOf("/") + 1);
                L.e(TAG, " ++++++++++++++++++++ basePathFolder = " + basePathFolder);
                String str = IOUtils.readFileSdcard(htmlUrl);
                mCustomWebView.loadDataWithBaseURL(basePathFolder, str, "text/html", "utf-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public CustomWebView getmCustomWebView() {
        return mCustomWebView;
    }

    public void setmCustomWebView(CustomWebView mCustomWebView) {
        this.mCustomWebView = mCustomWebView;
    }

    /**
     * Both web views are dereferenced without checks, so this relies on onCreateView having run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCustomWebView.removeAllViews();
        mCustomWebView.destroy();
        mWvShowJsAndYw.removeAllViews();
        mWvShowJsAndYw.destroy();
        L.e(TAG, " ++++++++++++++++++++++++++   WebViewFragment  ---> onDestroy --- ");
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only affects what is shown if called before onCreateView, which is where url is read.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only the exact string "true" counts as set. The holder appears if either flag is set, and
     * each label is shown only for its own flag. For example, ("true", "false", qid) shows the
     * holder and mTvJx and hides mTvYw. Before onCreateView the views are null, so an early call
     * only stores the values for onClick.
     */
    public void setUpParsingAndOriArticle(String isJx, String isYw, String qid) {
        this.mQid = qid;
        mIsJx = isJx;
        mIsYw = isYw;
        if (TextUtils.equals("true", mIsJx) || TextUtils.equals("true", mIsYw)) {
            if (mRlTvShowHodler != null) {
                mRlTvShowHodler.setVisibility(View.VISIBLE);
            }
            if (mRlTvShowHodler != null && mTvJx != null && mTvYw != null) {
                if (TextUtils.equals("true", mIsJx)) {
                    mTvJx.setVisibility(View.VISIBLE);
                } else {
                    mTvJx.setVisibility(View.GONE);
                }
                if (TextUtils.equals("true", mIsYw)) {
                    mTvYw.setVisibility(View.VISIBLE);
                } else {
                    mTvYw.setVisibility(View.GONE);
                }
            }
        } else {
            if (mRlTvShowHodler != null) {
                mRlTvShowHodler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Collapsing resets both labels to dark_gray and hides both underlines. Expanding
            // loads the Jx page when mIsJx is "true", whether or not mIsYw is also "true", and
            // otherwise the Yw page. If neither flag is "true", the panel opens on whatever it
            // held before.
            case R.id.iv_do_exam_up_and_down: {
                if (mWvShowJsAndYw.getVisibility() == View.VISIBLE) {
                    mIvUpAndDown.setSelected(false);
                    mWvShowJsAndYw.setVisibility(View.GONE);
                    mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                    mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                    mIvJxLine.setVisibility(View.INVISIBLE);
                    mIvYwLine.setVisibility(View.INVISIBLE);
                } else {
                    mIvUpAndDown.setSelected(true);
                    mWvShowJsAndYw.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("true", mIsJx) && TextUtils.equals("true", mIsYw)) {
                        mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                        mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray_light));
                        mIvJxLine.setVisibility(View.VISIBLE);
                        mIvYwLine.setVisibility(View.INVISIBLE);
                        String jxUrlWeb = NetCommon.getExamJx(mQid);
                        L.e(TAG, " ++++++++++++++++++++++++++++  jxUrlWeb = " + jxUrlWeb);
                        mWvShowJsAndYw.loadUrl(jxUrlWeb);
                    } else if (TextUtils.equals("true", mIsJx)) {
                        mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                        mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray_light));
                        mIvJxLine.setVisibility(View.VISIBLE);
                        mIvYwLine.setVisibility(View.INVISIBLE);
                        String jxUrlWeb = NetCommon.getExamJx(mQid);
                        L.e(TAG, " ++++++++++++++++++++++++++++  jxUrlWeb = " + jxUrlWeb);
                        mWvShowJsAndYw.loadUrl(jxUrlWeb);
                    } else if (TextUtils.equals("true", mIsYw)) {
                        mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray_light));
                        mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                        mIvJxLine.setVisibility(View.INVISIBLE);
                        mIvYwLine.setVisibility(View.VISIBLE);
                        String ywUrlWeb = NetCommon.getExamYW(mQid);
                        L.e(TAG, " ++++++++++++++++++++++++++++  ywUrlWeb = " + ywUrlWeb);
                        mWvShowJsAndYw.loadUrl(ywUrlWeb);
                    }
                }
                 break;
            }
            // The tab clicks ignore the flags and the panel's visibility. They load the page for
            // mQid, give the chosen label dark_gray with its underline, and set the other label to
            // dark_gray_light.
            case R.id.ll_do_exam_jx: {
                String jxUrlWeb = NetCommon.getExamJx(mQid);
                L.e(TAG, " ++++++++++++++++++++++++++++  jxUrl = " + jxUrlWeb);
                mWvShowJsAndYw.loadUrl(jxUrlWeb);

                mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray_light));
                mIvJxLine.setVisibility(View.VISIBLE);
                mIvYwLine.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.ll_do_exam_yw: {
                String ywUrlWeb = NetCommon.getExamYW(mQid);
                L.e(TAG, " ++++++++++++++++++++++++++++  ywUrl = " + ywUrlWeb);
                mWvShowJsAndYw.loadUrl(ywUrlWeb);

                mTvYw.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
                mTvJx.setTextColor(getActivity().getResources().getColor(R.color.dark_gray_light));
                mIvJxLine.setVisibility(View.INVISIBLE);
                mIvYwLine.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Client for the main web view only; the lower view uses a plain WebViewClient.
     */
    private class ExamCustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.contains("protocol://webview.enterImage|")) {
                L.e(TAG, " +++++ image url = " + url);
                String[] strings = url.split("\\|");
                for (String str : strings) {
                    L.e(TAG, " ++++++++++++++++++++++++++  sss = " + str);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each page finishes, automatic image loading is switched on if it is off at
            // that point.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

}
