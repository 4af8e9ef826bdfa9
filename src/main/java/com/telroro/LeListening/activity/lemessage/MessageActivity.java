/*
 * Shows the user's system notifications in a pull-to-refresh list that loads further pages at its
 * bottom. Every fetch goes through doRequest, which posts the uid, the current page and a fixed
 * page size. A refresh resets the page to 1 and a load-more increments it, and each one sets
 * dataLoadType first. onRequestSuccess reads that type to decide whether to append to dataList or
 * replace it. It also uses the returned page's size to mark the footer as finished or ready.
 * dataLoadType and autoLoadListView are inherited from the base class.
 */
package com.telroro.LeListening.activity.lemessage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseNetCustomActionBarActivity {

    List<Messageata> dataList = new ArrayList<>();
    MessageAdapter messageAdapter;
    ImageView mIvNull;
    private int mListPage = 1;
    ImageView iv_null;
    /**
     * The page size sent to the server is also the end-of-list threshold: a page shorter than this
     * means there are no more pages.
     */
    private static final int pageNumber = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(this, null, "系统通知", R.drawable.le_ic_back, -1);
        setContentView(R.layout.activity_message);
        iv_null = (ImageView) findViewById(R.id.iv_null);
        final AutoLoadListView listView = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        messageAdapter = new MessageAdapter();
        mIvNull = (ImageView) findViewById(R.id.iv_null);
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh waits one second before requesting, so the pull header stays visible
                // for at least that long.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        doRequest();
                    }
                }, 1000);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        }, new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                //列表底部加载更多监听
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                // The page advances before the request so that doRequest sends the next page
                // number.
                mListPage++;
                doRequest();
            }
        }, messageAdapter, this);
        showProgressDialog();
        // The first fetch asks for page 1 behind a progress dialog, which both onRequestSuccess
        // and onRequestFail dismiss.
        doRequest();
    }

    @Override
    public void doRequest(Object... params) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        requestParams.addBodyParameter("pageNo", mListPage + "");
        requestParams.addBodyParameter("pageNumber", "" + pageNumber);
        requestPostServer(NetCommon.getMessageList(), requestParams);
    }

    @Override
    public void onRequestSuccess(MsMessage msgObj) {
        dissmissProgressDialog();
        // Only status 1 counts as success; any other status just closes the dialog and leaves the
        // list as it was.
        if (msgObj.getStatus() == 1) {
            String result = (String) msgObj.getResult();
            List<Messageata> listEntitys = JsonParser.getListEntitys(result, Messageata.class);
            // A null parse result also leaves the list, the empty-state image and the footer
            // untouched.
            if (listEntitys != null) {
                if (dataLoadType == NetCommon.DataLoadType.LoadMore) {
                    dataList.addAll(listEntitys);
                } else {
                    // Any load that is not LoadMore replaces the list, and only this branch
                    // toggles the empty image, so an empty appended page never shows it.
                    dataList.clear();
                    dataList.addAll(listEntitys);
                    if (listEntitys.size() > 0) {
                        iv_null.setVisibility(View.GONE);
                    } else {
                        iv_null.setVisibility(View.VISIBLE);
                    }
                }
                if (dataLoadType == NetCommon.DataLoadType.Refresh && autoLoadListView != null) {
                    autoLoadListView.smoothScrollToPosition(0);
                }
                messageAdapter.setDataList(dataList);
                if (autoLoadListView != null) {
                    // For example, 20 entries leave the footer Idle, so scrolling asks for the
                    // next page, while 7 entries set TheEnd.
                    if (listEntitys.size() < pageNumber) {
                        autoLoadListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        autoLoadListView.setState(LoadingFooter.State.Idle);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFail(MsMessage msg) {
        dissmissProgressDialog();
    }
}
