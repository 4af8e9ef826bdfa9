/*
 * Lists the friends the current user has invited and lets the user share their invite code.
 * onCreate builds the views, the adapter and the refresh/auto-load list, then starts a refresh
 * behind a progress dialog. doRequest builds the list URL from the uid and that user's stored
 * invite code and passes it to the inherited requestServer, whose result arrives in
 * onRequestSuccess or onRequestFail. A successful response is parsed, an empty-state image is
 * toggled, and the results go to listDataChecker together with mResultList and the adapter.
 * Tapping a row opens that user's home page, and a completed share posts a credits request.
 */
package com.telroro.LeListening.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.InvitationPack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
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
 * 我已邀请的朋友列表页面
 */
public class InvitationListActivity extends BaseNetCustomActionBarActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener, OnUmengListener {
    private static final String TAG = "InvitationListActivity";

    private LinearLayout mLLInivitaionShare;

    private CustomAdapter mCustomAdapter;

    /**
     * Backing list handed to both the adapter and listDataChecker, and indexed by onItemClick.
     */
    private List<InvitationPack.Result> mResultList;

    /**
     * Avatar display options with a smiley placeholder, built once in onCreate before any row is
     * drawn.
     */
    private DisplayImageOptions options;

    private CustomMiniProgressDialog miniProgressDialog;

    private ListDataChecker<InvitationPack.Result> listDataChecker;

    /**
     * Empty-state image, visible only when a response has no results.
     */
    private ImageView mIvNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null listener and empty right text mean this screen has no right-hand action.
        super.initActionBarMiddleTitleRightTxt(this, null, "我已邀请的朋友", R.drawable.actionbar_back, "");
        setContentView(R.layout.activity_my_invitation_list);

        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little, true, false);

        // initView must run first because it creates miniProgressDialog and the adapter, which
        // loadCache and the response handler use.
        initView();
        loadCache();
    }

    private void loadCache() {
        // The inherited dataLoadType is set to Refresh here and in the pull handler before each
        // request.
        dataLoadType = NetCommon.DataLoadType.Refresh;
        miniProgressDialog.show();
        doRequest();
    }

    @Override
    public void doRequest(Object... params) {
        String uid = IELTSPreferences.getInstance().getmCurrUid();
        // The invite code is looked up for this uid, and both values go into the list URL.
        String inviteCode = IELTSPreferences.getInstance().getInviteCode(uid);
        L.e(TAG, " ++++++++++++  uid = " + uid);
        L.e(TAG, " ++++++++++++ invitatCode = " + inviteCode);
        String url = NetCommon.getInvitationListUrl(uid, inviteCode);
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++ url = " + url);
        // No extra parameters are sent, and the answer comes back through the overridden callbacks
        // below.
        requestServer(url, null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
        InvitationPack invitationPack = JsonParser.parseInvitationPack(msMessage.getHttpData());
        // During a pull refresh the dialog was never shown, so the guard skips the dismiss.
        if (miniProgressDialog.isShowing())
            miniProgressDialog.dismiss();
        // For example, 0 results show the empty image and 3 results hide it.
        if (invitationPack.getResult().size() <=0){
            mIvNull.setVisibility(View.VISIBLE);
        } else {
            mIvNull.setVisibility(View.GONE);
        }
        // Passes the fresh results, the backing list and the adapter together so the rows can be
        // updated.
        listDataChecker.checkDataEnd(mResultList, invitationPack.getResult(), mCustomAdapter, 1);
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // A failure only shows the server's message, leaving the list and the empty image as they
        // were.
        if (miniProgressDialog.isShowing())
            miniProgressDialog.dismiss();
        Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    private void initView() {
        mLLInivitaionShare = (LinearLayout) findViewById(R.id.ll_invitation_list_share);
        mIvNull = (ImageView) findViewById(R.id.iv_null);
        mLLInivitaionShare.setOnClickListener(this);
        miniProgressDialog = new CustomMiniProgressDialog(this);
        PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A pull waits 1000 ms on the frame before setting Refresh and requesting again.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        doRequest();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // A pull may start only when the library helper reports that the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        AutoLoadListView.OnLoadNextListener onLoadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Load-more never requests anything: it marks the footer as at its end at once, so
                // only the refreshed results are shown.
                autoLoadListView.setState(LoadingFooter.State.TheEnd);
            }
        };
        // The list is created before the adapter so the adapter and the checker share one
        // instance.
        mResultList = new ArrayList<InvitationPack.Result>();
        listDataChecker = new ListDataChecker<InvitationPack.Result>();
        mCustomAdapter = new CustomAdapter(this, mResultList);
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, ptrDefaultHandler, onLoadNextListener, mCustomAdapter, this);
        // The item click listener is attached only after initUltraRefreshAutoLoad has run with the
        // adapter.
        autoLoadListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_invitation_list_share) {
            L.e(TAG, " ++++++++++++++++++++++++++++++++  invitation list share --- ");
            String invitationCode = IELTSPreferences.getInstance().getInviteCode(IELTSPreferences.getInstance().getmCurrUid());
            // For example, the code AB12 gives "我的邀请码:AB12", a line break, and then the fixed
            // slogan.
            String summary = String.format("我的邀请码:%s\n%s", invitationCode,
                    "知道你想快速提分，我们帮你！知道你更想提高听力水平，交给我们！");
            // Passing this activity as the last argument makes a finished share call
            // onUmengSuccess or onUmengFail.
            UmengManager.getInstance().shareByUmeng(this, "漫听——专注精听的英语备考App",
                    summary, null,
                    R.drawable.ic_share, "http://www.share-page.example/app/", "", this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mResultList == null) {
            Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // The id becomes a string by concatenation, so 57 is passed as "57".
        final int hisId = mResultList.get(position).getId();
        final String name = mResultList.get(position).getNickName();
        HomePageNewActivity.actionStartHomePageNewActivity(this, "" + hisId, name);
    }

    class CustomAdapter extends BasicAdapter<InvitationPack.Result> {

        public CustomAdapter(Context pContext, List<InvitationPack.Result> datas) {
            super(pContext, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a new view is inflated only when convertView is null, and otherwise
            // its cached holder is taken from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(InvitationListActivity.this, R.layout.activity_my_invitation_list_item, null);
                holder = new ViewHolder();
                holder.mIvHead = (RoundImageView) convertView.findViewById(R.id.riv_student_list_head);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_student_list_name);
                holder.mTvcredits = (TextView) convertView.findViewById(R.id.tv_student_list_credits);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            L.e(TAG, " +++++++++++++++++++  position = " + position);
            InvitationPack.Result result = data.get(position);
            String nickName = result.getNickName();
            int credits = result.getIntegral_2();
            String head = result.getHeadImagPath();
            // A null or empty nickname shows the anonymous label instead.
            if (TextUtils.isEmpty(nickName))
                holder.mTvName.setText("匿名用户");
            else
                holder.mTvName.setText(nickName);
            // Credits come from getIntegral_2, so 30 is shown as "30学分".
            holder.mTvcredits.setText(credits + "学分");

            L.e(TAG, " ++++++++++ position = " + position + " ---> headUrl = " + head);

            holder.mIvHead.setTag(head);

            // The tag was just set to head, so a non-null URL always loads through the image
            // loader, and a null URL shows the placeholder.
            if (holder.mIvHead.getTag() != null && holder.mIvHead.getTag().equals(head)) {

                UilCacheManager.getInstance().getUilImageLoader().displayImage(head, holder.mIvHead, options);
            } else {
                holder.mIvHead.setImageResource(R.drawable.ic_smile_little);
            }

            return convertView;
        }
    }

    /**
     * Holds a row's three views so a reused row skips findViewById.
     */
    private class ViewHolder {
        RoundImageView mIvHead;
        TextView mTvName;
        TextView mTvcredits;
    }

    /**
     * Runs after a successful share and posts a credit request for the current uid. The outcome is
     * only logged and the screen does not change.
     */
    @Override
    public void onUmengSuccess() {

        CustomHttpUtils customHttpUtils = new CustomHttpUtils();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   onUmengSuccess  ---- ");
        String url = NetCommon.getCreditsUrl();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        requestParams.addBodyParameter("modelDesc", "邀请列表分享");
        // userType, pid and exId are sent as the fixed values 14, 0 and 0.
        requestParams.addBodyParameter("userType", "14");
        requestParams.addBodyParameter("pid", "0");
        requestParams.addBodyParameter("exId", "0");
        customHttpUtils.postRequest(url, requestParams, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- success ");
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- fail ");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * A failed share is ignored, with no message and no request.
     */
    @Override
    public void onUmengFail() {

    }
}
