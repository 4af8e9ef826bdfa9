/*
 * Shows a chat-style feedback thread for the current user and lets them send text or a picked
 * image. The list is paged from the feedback-list endpoint through doRequest and the base class's
 * requestServer, and each page arrives in onRequestSuccess, where ListDataChecker merges it into
 * mPracticeList, which CustomAdapter renders. Text goes straight to the send-feedback endpoint. An
 * image is picked from the gallery, compressed into the image cache and uploaded to Qiniu with the
 * token fetched at startup, and only after that is its key posted to the same endpoint. A
 * successful send appends a locally built row instead of reloading the list.
 */
package com.telroro.LeListening.activity.lesetting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.PermisionUtils;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.activity.lemy.RoundImageView;
import com.telroro.LeListening.activity.my.PictureShowActivity;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.CustomFeedbackPack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ToastUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the add-image and send views share one onClick, which
 * branches on the view id.
 */
public class CustomFeedBackActivity extends BaseNetCustomActionBarActivity implements View.OnClickListener {

    /**
     * 1-based page number sent as the page parameter; it is reset to 1 on pull-to-refresh and
     * incremented before each load-more request.
     */
    private int mListPage = 1;
    /**
     * Page size sent with every list request and also passed to listDataChecker.checkDataEnd along
     * with each page.
     */
    private final int rows = 100;

    private ListDataChecker<CustomFeedbackPack.Result> listDataChecker;

    private EditText mEtInputFeedBack;

    private ImageView mIvAddFeedBackImage;

    private TextView mTvSendFeedBack;

    private CustomHttpUtils mCustomHttpUtils;

    private static final String TAG = "CustomFeedBackActivity";

    /**
     * Request code for the gallery pick; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int PHONE_IMAGE = 0x385;

    private UploadManager uploadManager;

    /**
     * Filled asynchronously by getQiniuTokenDomain. token stays null until that request succeeds,
     * and sendQiniuImage will not upload while it is null.
     */
    private String token, domain;

    private CustomMiniProgressDialog miniProgressDialog;

    /**
     * True between onResume and onPause. It decides whether doRequest and sendImageFeedBack show
     * the progress dialog, and whether sendImageFeedBack reloads the list.
     */
    private boolean isShowCurrPage;

    /**
     * Qiniu upload settings used by the single UploadManager created in onCreate.
     */
    private Configuration config = new Configuration.Builder()
            .chunkSize(256 * 1024)        // 分片上传时，每片的大小
            .putThreshhold(512 * 1024)    // 启用分片上传阀值
            .connectTimeout(10)           // 链接超时（秒）
            .responseTimeout(60)          // 服务器响应超时（秒）
            .build();


    private CustomAdapter mCustomAdapter;

    /**
     * Backing list handed to CustomAdapter; getItemViewType and getView read rows from this list
     * by position rather than from the adapter's own data.
     */
    private List<CustomFeedbackPack.Result> mPracticeList;

    /**
     * The bottom list view, kept in a field so a successful send can scroll to the newest row.
     */
    AutoLoadListView autoLoadListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.initActionBarMiddleTitle(this, this, "意见反馈",
                                        R.drawable.le_ic_back, -1);

        setContentView(R.layout.activity_custom_feed_back);

        uploadManager = new UploadManager(config);

        mCustomHttpUtils = new CustomHttpUtils();

        miniProgressDialog = new CustomMiniProgressDialog(CustomFeedBackActivity.this);

        // The views, the list and the adapter are created in initView, so it must run before
        // doRequest, whose response is merged through mCustomAdapter.
        initView();

        // Runs before onResume, so isShowCurrPage is still false and the first page loads without
        // the progress dialog.
        doRequest();

        // The token request runs alongside the list request; an image picked before the token
        // arrives triggers another token fetch instead of an upload.
        getQiniuTokenDomain();
    }

    /**
     * Reads token and domain from the "result" object of the JSON response. A failed request or
     * malformed JSON leaves both fields as they were, so token may stay null.
     */
    private void getQiniuTokenDomain() {
        String requestUrl = LeNetCommon.getQiniuTokenDomain();

        mCustomHttpUtils.getRequest(requestUrl, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage m) {
                try {
                    JSONObject jSONObject = new JSONObject(m.getHttpData()).getJSONObject("result");

                    // optString returns an empty string for a missing key, so once any response
                    // parses, token is no longer null even if the server sent none.
                    token = jSONObject.optString("token");

                    domain = jSONObject.optString("domain");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFail(MsMessage m) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, so dialogs are shown only while the page is in the foreground.
        isShowCurrPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowCurrPage = false;
    }

    /**
     * Binds the input row, then wires pull-to-refresh and automatic load-more around the shared
     * adapter; mPracticeList and the adapter are created here.
     */
    private void initView() {

        mEtInputFeedBack = (EditText) findViewById(R.id.et_input_feed_back_content);
        mIvAddFeedBackImage = (ImageView) findViewById(R.id.iv_add_feed_back_image);
        mTvSendFeedBack = (TextView) findViewById(R.id.tv_send_feed_back);

        // The watcher swaps the add-image button and the send button depending on whether the
        // trimmed input is empty.
        mEtInputFeedBack.addTextChangedListener(mTextWatcher);

        mIvAddFeedBackImage.setOnClickListener(this);

        mTvSendFeedBack.setOnClickListener(this);

//---------------------------------------------  刷新加载更多  -----------------------------------------------------

        autoLoadListView= (AutoLoadListView)findViewById(R.id.bottom_load_more);

        PtrDefaultHandler mPtrDefaultHandler =new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The refresh request is delayed by 1000 ms. When it fires, the page goes back to
                // 1 and dataLoadType, which is not declared here, is set to Refresh before
                // doRequest runs.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType= NetCommon.DataLoadType.Refresh;
                        mListPage=1;
                        doRequest();
                    }
                },1000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content can be pulled down, as decided by the
                // library helper.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header);
            }
        };

        AutoLoadListView.OnLoadNextListener mOnLoadNextListener =new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Each load-more advances one page; for example, after the first page the next
                // call asks for page 2 with 100 rows.
                dataLoadType= NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        };

        mPracticeList = new ArrayList<>();

        listDataChecker = new ListDataChecker<>();

        //初始化 refresh 和 loadmore
        mCustomAdapter = new CustomAdapter(CustomFeedBackActivity.this, mPracticeList);

        // The base class helper attaches the refresh handler, the load-more listener and the
        // adapter to the two layout views by id.
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more,
                mPtrDefaultHandler, mOnLoadNextListener, mCustomAdapter, CustomFeedBackActivity.this);

//---------------------------------------------  刷新加载更多  -----------------------------------------------------

    }

    /**
     * Formats a row timestamp relative to now. For example, a gap of 150000 ms gives 150000 /
     * 60000 = 2, so "2分钟前"; a 90-minute gap falls into the day branch; a 3-day gap shows only the
     * month and day. A gap of exactly 60000 ms still counts as 刚刚 because the tests use <=, and a
     * createDate in the future gives a negative gap, which also lands in 刚刚.
     */
    private String getCommentsTime(long createDate) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日");

        long currMillions = System.currentTimeMillis();

        long gapTime = currMillions - createDate;

        L.e(TAG, " +++++++++++++  gapTime = " + gapTime);

        // Durations in milliseconds; 86400000 for a day still fits in int arithmetic before being
        // widened to long.
        long ONT_MINUTE = 60 * 1000;

        long ONT_HOUR = 60 * 60 * 1000;

        long ONT_DAY = 24 * 60 * 60 * 1000;

        String timeString = null;

        if (gapTime <= ONT_MINUTE) { // 小于1分钟  -- 刚刚
            timeString = "刚刚";
        } else if (gapTime <= ONT_HOUR) { // 小于一个小时 -- 显示具体的分钟，如：1分钟前
            // Integer division truncates, so 119 seconds shows 1分钟前 and a gap of exactly one hour
            // shows 60分钟前.
            int temp = (int) (gapTime / ONT_MINUTE);
            timeString = temp + "分钟前";
        } else if (gapTime <= ONT_DAY) {
            // A gap of at most 24 hours means the post is from today or the previous calendar day,
            // so comparing the month-day strings in the device time zone decides between 今天 and
            // 昨天.
            String currTime = dayFormat.format(new Date(currMillions));

            String counmectsTime = dayFormat.format(new Date(createDate));

            L.e(TAG, "+++++++++++++ currDays = " + currTime);

            L.e(TAG, "+++++++++++++ commentsDays = " + counmectsTime);

            if (TextUtils.equals(currTime, counmectsTime)) {// 今天 ：显示实际时间，如：今天 18:30
                timeString = "今天 " + timeFormat.format(new Date(createDate));
            } else { // 昨天 ：昨天 18:12
                String temp = "昨天 ";

                timeString = temp + timeFormat.format(new Date(createDate));
            }

        } else {
            // 超过1天，直接显示日期，如：07月17日
            timeString = new SimpleDateFormat("MM月dd日").format(new Date(createDate));
        }

        return timeString;
    }


    /**
     * Builds the list URL from the current uid, mListPage and rows, and hands it to the base
     * class; the objects argument is ignored. The dialog is shown only if it is not already
     * showing and the page is visible.
     */
    @Override
    public void doRequest(Object... objects) {
        if (miniProgressDialog != null && !miniProgressDialog.isShowing() && isShowCurrPage) {
            miniProgressDialog.show();
        }

        String uid = IELTSPreferences.getInstance().getmCurrUid();

        String requestUrl = NetCommon.getFeedBackListUrl(uid, String.valueOf(mListPage), String.valueOf(rows));

        L.e(TAG, " ++++++++++++  feedbackListUrl = " + requestUrl);

        requestServer(requestUrl, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        if (miniProgressDialog != null && miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }

        // Parses the body into a pack whose result list holds the page just fetched.
        CustomFeedbackPack customFeedbackPack = JsonParser.parseCustomFeedbackPack(msMessage.getHttpData());

        // The fetched page is merged into mPracticeList whether or not the activity is visible.
        // rows (100) is handed to the checker with the page.
        listDataChecker.checkDataEnd(mPracticeList, customFeedbackPack.getResult(), mCustomAdapter, rows);
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        if (miniProgressDialog != null && miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
    }

    /**
     * Adding an image first asks for the storage permissions. The gallery opens only in
     * requestSuccess, and the pick comes back to onActivityResult under PHONE_IMAGE.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_add_feed_back_image:
                L.e(TAG, " +++++++++++++++++++++  add image feed back --- ");

                PermisionUtils.requestPersion(CustomFeedBackActivity.this,
                                new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermisionUtils.PersionInterface() {
                    @Override
                    public void requestSuccess() {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, PHONE_IMAGE);
                    }
                });
                break;
            case R.id.tv_send_feed_back:

                L.e(TAG, " +++++++++++++++++++++  seed feed back content ++++  ");
                seedTextFeedBack();
                break;

        }

    }

    /**
     * Sends the trimmed text as text feedback (fbContentType 1) with the uid, nickname, telephone
     * as contacts, device model and OS release. Empty or whitespace-only input stops with a toast
     * before any request is made.
     */
    private void seedTextFeedBack() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(mEtInputFeedBack, InputMethodManager.SHOW_FORCED); //打开软键盘

        // The keyboard is shown and then hidden right away, so it ends up closed before the
        // request goes out.
        imm.hideSoftInputFromWindow(mEtInputFeedBack.getWindowToken(),0);

        final String content = mEtInputFeedBack.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容 ~", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = NetCommon.getSendFeedBackUrl();

        L.e(TAG, " ++++++++++++++++++++++  url = " + url);

        String uid = IELTSPreferences.getInstance().getmCurrUid();

        String mNickName = IELTSPreferences.getInstance().getNickName();

        String mTelephone = IELTSPreferences.getInstance().getTelephone();

        L.e(TAG, " +++++++++++++++++++++  mNickName = " + mNickName);

        L.e(TAG, " +++++++++++++++++++++  mTelephone = " + mTelephone);

        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();

        params.addBodyParameter("uid", uid);

        params.addBodyParameter("nickName", mNickName);

        params.addBodyParameter("fbContent", content);

        params.addBodyParameter("contacts", mTelephone);

        params.addBodyParameter("ctype", "0");

        params.addBodyParameter("fbContentType", "1");

        // 手机 ；系统版本
        String phoneType = android.os.Build.MODEL;

        String systemversion = android.os.Build.VERSION.RELEASE;

        L.e(TAG, " ++++++++++++++++++++++++++++ phoneType = " + phoneType);

        L.e(TAG, " ++++++++++++++++++++++++++++ systemversion = " + systemversion);

        params.addBodyParameter("phoneType", phoneType);

        params.addBodyParameter("systemversion", systemversion);

        // On success the row is built locally instead of reloading the list; fbReplyType 1 makes
        // getItemViewType choose the user layout, and the captured content and the current time
        // fill it.
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage m) {

                CustomFeedbackPack.Result result = new CustomFeedbackPack().new Result();

                result.setFbContent(content);

                result.setFbContentType(1);

                result.setFbReplyType(1);

                result.setCreateDate(System.currentTimeMillis());

                mCustomAdapter.appendData(result);

                // Scrolls to the adapter's count, one past the last index, so the list ends on the
                // new row.
                autoLoadListView.smoothScrollToPosition(mCustomAdapter.getCount());

                mEtInputFeedBack.setText("");
            }

            @Override
            public void onEnd() {
                // The input is cleared in onSuccess only, so a failed send keeps the text.
            }

            @Override
            public void onFail(MsMessage m) {
                ToastUtil.showShort(CustomFeedBackActivity.this, "反馈发送失败，请重试");
            }

        });
    }

    /**
     * Resolves the picked content URI to a file path through the MediaStore DATA column,
     * compresses the image and starts the upload. A cancelled pick, another request code, a null
     * cursor or an empty cursor each end without an upload or a message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        L.e(TAG, " ++++++++++++++++++++++++++++  onActivityResult --> requestCode = "
                    + requestCode);

        if (resultCode != RESULT_OK) return;

        getContentResolver();
        final String imagePath;

        switch (requestCode) {
            case PHONE_IMAGE:
                Uri originalUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                //通过ContentProvider拿到图片路径
                Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                if (cursor != null) {
                    // An empty cursor leaves imagePath null, which skips the upload below.
                    imagePath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
                    cursor.close();


                    L.e(TAG, " ++++++++++++++++++++  imagePath = " + imagePath);

                    if (null != imagePath) {
                        //上传从相冊选取的图片

            // step1 compress image;

                        final String newFilePath =
                                CacheManager.getInstance().getImageCachePath() + "/" + System.currentTimeMillis() + ".jpg";


                        // Only the compressed copy, named with the current millis under the image
                        // cache directory, is uploaded. An IOException while reading or writing it
                        // shows the upload-failed toast.
                        try {
                            Bitmap bitmap = ImageFactory.getBitmap(imagePath);

                            //保存图片到相应的位置
                            ImageFactory.compressAndGenImage(bitmap, newFilePath, 1024);

                            sendQiniuImage(newFilePath);

                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showShort(CustomFeedBackActivity.this, "图片上传失败");
                        }

                    }
                }
                break;

        }
    }

    /**
     * Uploads the compressed file to Qiniu and, on success, posts its key as image feedback
     * through sendImageUrl. The progress dialog stays up from just before put until complete runs.
     */
    private void sendQiniuImage(final String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, "反馈图片不能为空 ~ ", Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(imagePath);

        // The key takes the form /userData/formun/<uid>/<millis>.jpg. The object is stored under
        // "upload" plus this key, while sendImageUrl receives key1 without that prefix.
        final String key1 = "/userData/formun/"+ IELTSPreferences.getInstance().getmCurrUid()+"/" +
                System.currentTimeMillis() + ".jpg";

        // With no token yet, this upload is dropped and a new token fetch starts, so the image has
        // to be picked again after the token arrives.
        if (token == null) {
            getQiniuTokenDomain();
            return;
        }

        showProgressDialog();

        uploadManager.put(file, "upload"+key1, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        // Only a successful response continues to the feedback post; in both cases
                        // complete then dismisses the dialog.
                        if (info.isOK()) {
                            L.i("qiniu", "Upload Success");

                            sendImageUrl(key1, imagePath);
                        } else {
                            L.i("qiniu", "Upload Fail");
                            ToastUtil.showShort(CustomFeedBackActivity.this, "图片上传失败");
                        }
                        L.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);

                        dissmissProgressDialog();
                    }
                }, null);
    }

    /**
     * Posts image feedback (fbContentType 2) with an empty fbContent and the upload key as
     * fbImgUrl, carrying the same user and device fields as the text send.
     */
    private void sendImageUrl(final String keyUrl, final String imagePath) {

        String url = NetCommon.getSendFeedBackUrl();

        L.e(TAG, " ++++++++++++++++++++++  url = " + url);

        String uid = IELTSPreferences.getInstance().getmCurrUid();

        String mNickName = IELTSPreferences.getInstance().getNickName();

        String mTelephone = IELTSPreferences.getInstance().getTelephone();

        L.e(TAG, " +++++++++++++++++++++  mNickName = " + mNickName);

        L.e(TAG, " +++++++++++++++++++++  mTelephone = " + mTelephone);

        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();

        params.addBodyParameter("uid", uid);

        params.addBodyParameter("nickName", mNickName);

        params.addBodyParameter("fbContent", "");

        params.addBodyParameter("contacts", mTelephone);

        params.addBodyParameter("ctype", "0");

        // 图片
        params.addBodyParameter("fbContentType", "2");

        //文件路径
        params.addBodyParameter("fbImgUrl", keyUrl);

        // 手机 ；系统版本
        String phoneType = android.os.Build.MODEL;

        String systemversion = android.os.Build.VERSION.RELEASE;

        L.e(TAG, " ++++++++++++++++++++++++++++ phoneType = " + phoneType);

        L.e(TAG, " ++++++++++++++++++++++++++++ systemversion = " + systemversion);

        params.addBodyParameter("phoneType", phoneType);

        params.addBodyParameter("systemversion", systemversion);

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage m) {

                CustomFeedbackPack.Result result = new CustomFeedbackPack().new Result();

                // The local row holds the compressed file's local path, not a remote address, and
                // fbReplyType 1 places it in the user layout.
                result.setImgUrl(imagePath);

                result.setFbContentType(2);

                result.setFbReplyType(1);

                result.setCreateDate(System.currentTimeMillis());

                mCustomAdapter.appendData(result);

                autoLoadListView.smoothScrollToPosition(mCustomAdapter.getCount());

            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onFail(MsMessage m) {

            }

        });
    }


    /**
     * Sends an image by posting the file itself as multipart fileData to the feedback endpoint,
     * without going through Qiniu. On success, while the page is visible, it shows the dialog and
     * reloads whatever page mListPage holds through doRequest; onEnd clears the input after either
     * outcome.
     */
    private void sendImageFeedBack(String filepath1) {
        if (TextUtils.isEmpty(filepath1)) {
            Toast.makeText(this, "反馈图片不能为空 ~ ", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = NetCommon.getSendFeedBackUrl();

        L.e(TAG, " image ++++++++++++++++++++++  url = " + url);

        String uid = IELTSPreferences.getInstance().getmCurrUid();

        String mNickName = IELTSPreferences.getInstance().getNickName();

        String mTelephone = IELTSPreferences.getInstance().getTelephone();

        L.e(TAG, " image  +++++++++++++++++++++  mNickName = " + mNickName);

        L.e(TAG, " image  +++++++++++++++++++++  mTelephone = " + mTelephone);

        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();

        params.addBodyParameter("uid", uid);

        params.addBodyParameter("nickName", mNickName);

        params.addBodyParameter("fbContent", "");

        params.addBodyParameter("contacts", mTelephone);

        params.addBodyParameter("ctype", "0");

        // 图片
        params.addBodyParameter("fbContentType", "2");

        //文件路径
        params.addBodyParameter("fileData", new File(filepath1), "image/jpeg");

        // 手机 ；系统版本
        String phoneType = android.os.Build.MODEL;

        String systemversion = android.os.Build.VERSION.RELEASE;

        L.e(TAG, " ++++++++++++++++++++++++++++ phoneType = " + phoneType);

        L.e(TAG, " ++++++++++++++++++++++++++++ systemversion = " + systemversion);

        params.addBodyParameter("phoneType", phoneType);

        params.addBodyParameter("systemversion", systemversion);

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage m) {
                L.e(TAG, " image  +++++++++++++++++++++  onSuccess ++++ ");

                // Because the dialog is already up here, doRequest's own show check finds it
                // showing and does nothing; onRequestSuccess or onRequestFail later dismisses it.
                if (miniProgressDialog != null && !miniProgressDialog.isShowing() && isShowCurrPage) {
                    miniProgressDialog.show();
                }

                if (isShowCurrPage) {
                    doRequest();
                }
            }

            @Override
            public void onEnd() {

                mEtInputFeedBack.setText("");
            }

            @Override
            public void onFail(MsMessage m) {

            }

        });
    }


    /**
     * Renders two kinds of row, the user's own messages and replies, chosen by fbReplyType.
     */
    class CustomAdapter extends BasicAdapter<CustomFeedbackPack.Result> {

        public CustomAdapter(Context mContext, List<CustomFeedbackPack.Result> mData) {
            super(mContext, mData);
        }

        @Override
        public int getItemViewType(int position) {
            CustomFeedbackPack.Result result = mPracticeList.get(position);

            int resultType = result.getFbReplyType();

            // fbReplyType 1 maps to view type 0 (the user layout) and any other value maps to 1
            // (the reply layout); for example, a reply type of 0 or 2 both give 1.
            return resultType == 1 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values getItemViewType returns, so the list only passes in a
            // convertView of the same layout and the ViewHolder read from its tag fits.
            return 2;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            CustomFeedbackPack.Result result = mPracticeList.get(i);

            String fbContent = result.getFbContent();

            int fbContentType = result.getFbContentType();

            long createDate = result.getCreateDate();

            final String imgUrl = result.getImgUrl();

            // Both branches reuse convertView when one is given, relying on the view-type pair
            // above so that it already carries the holder of the matching layout.
            if (getItemViewType(i) == 0) {
                View view; ViewHolder holder;
                if (convertView == null) {
                    view = View.inflate(CustomFeedBackActivity.this, R.layout.feed_back_list_item_user, null);

                    holder = new ViewHolder();

                    holder.user_ic = (RoundImageView) view.findViewById(R.id.user_ic);

                    holder.mTvContent = (TextView) view.findViewById(R.id.tv_content);

                    holder.mIvContent = (ImageView) view.findViewById(R.id.iv_content);

                    holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);

                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) convertView.getTag();
                }

                String timeString = getCommentsTime(createDate);

                holder.mTvTime.setText(timeString);

                // User rows load the logged-in user's avatar URL, with user_ic_holder passed along
                // as the drawable argument.
                String loginImage = IELTSPreferences.getInstance().getLoginImage();

                GlideManager.loadUrlImage(CustomFeedBackActivity.this, loginImage, R.drawable.user_ic_holder,
                                            holder.user_ic);

                // fbContentType 1 shows only the text and 2 shows only the image; any other value
                // leaves visibility as it was from the view's previous use.
                switch (fbContentType) {
                    case 1:

                        holder.mTvContent.setVisibility(View.VISIBLE);

                        holder.mIvContent.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(fbContent)) {
                            holder.mTvContent.setText(fbContent);
                        }
                        break;
                    case 2:

                        holder.mTvContent.setVisibility(View.GONE);

                        holder.mIvContent.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(imgUrl)) {

                            GlideManager.loadUrlImage(CustomFeedBackActivity.this, imgUrl, 0, holder.mIvContent);

                            // Tapping the image opens the picture viewer for the same path.
                            holder.mIvContent.setOnClickListener(this.new OnGoPictureOnClickListener(imgUrl));
                        }
                        break;
                }

                return view;
            } else {
                View view; ViewHolder holder;
                if (convertView == null) {
                    view = View.inflate(CustomFeedBackActivity.this, R.layout.feed_back_list_item_left, null);

                    holder = new ViewHolder();

                    holder.user_ic = (RoundImageView) view.findViewById(R.id.user_ic);

                    holder.mTvContent = (TextView) view.findViewById(R.id.tv_content);

                    holder.mIvContent = (ImageView) view.findViewById(R.id.iv_content);

                    holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);

                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) convertView.getTag();
                }

                String timeString = getCommentsTime(createDate);

                holder.mTvTime.setText(timeString);

                // Reply rows always use the fixed assistant icon instead of a loaded avatar.
                holder.user_ic.setImageResource(R.drawable.le_ic_login);

                switch (fbContentType) {
                    case 1:

                        holder.mTvContent.setVisibility(View.VISIBLE);

                        holder.mIvContent.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(fbContent)) {
                            // Reply text is prefixed with 小助手：, while user text is shown as it is.
                            holder.mTvContent.setText("小助手：" + fbContent);
                        }

                        break;
                    case 2:
                        holder.mTvContent.setVisibility(View.GONE);

                        holder.mIvContent.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(imgUrl)) {
                            GlideManager.loadUrlImage(CustomFeedBackActivity.this, imgUrl, 0, holder.mIvContent);

                            holder.mIvContent.setOnClickListener(this.new OnGoPictureOnClickListener(imgUrl));
                        }
                        break;
                }

                return view;
            }
        }

        /**
         * Keeps the image path captured for one row so that a tap opens PictureShowActivity with
         * it; VdsAgent.onClick is called first with the listener and the view.
         */
        private class OnGoPictureOnClickListener implements View.OnClickListener {
            private String mPath;

            public OnGoPictureOnClickListener(String imgUrl) {
                mPath = imgUrl;
            }

            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PictureShowActivity.actionStartPictureShowActivity(CustomFeedBackActivity.this, mPath, "反馈图片");
            }
        }
    }


    /**
     * Child views cached for one row; the holder is set as the row's tag when the row is inflated
     * and read back when the row is recycled.
     */
    private class ViewHolder {
        public RoundImageView user_ic;
        TextView mTvTime;
        TextView mTvContent;
        ImageView mIvContent;
    }

    /**
     * Keeps the two actions mutually exclusive: with empty input only the image button shows, with
     * text only the send button shows, so an image can be picked only while the box is empty.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means input made only of spaces still counts as empty, which keeps the
            // add-image button visible.
            String content = s.toString().trim();

            if (!TextUtils.isEmpty(content) && content != "") {
                mIvAddFeedBackImage.setVisibility(View.GONE);

                mTvSendFeedBack.setVisibility(View.VISIBLE);
            } else {
                mIvAddFeedBackImage.setVisibility(View.VISIBLE);

                mTvSendFeedBack.setVisibility(View.GONE);
            }
        }
    };
}
