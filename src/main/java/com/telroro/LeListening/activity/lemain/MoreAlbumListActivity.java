/*
 * Shows the paged album list opened from an album group's "more" entry, with pull-to-refresh and
 * load-on-scroll. A refresh resets to page 1 after a one-second delay, and scrolling to the end
 * increments mListPage. Both set dataLoadType before calling doRequest, which posts subjectType,
 * the page and an optional cataCode taken from the intent. onRequestSuccess uses dataLoadType to
 * append to or replace dataList, pushes the whole list to the adapter and sets the footer state.
 * Tapping a row opens AlbumListenActivity for that album.
 */
package com.telroro.LeListening.activity.lemain;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.activity.lelisten.AlbumListenActivity;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.le.common.FindPack;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>针对各个专辑后面的‘更多’逻辑
 */
public class MoreAlbumListActivity extends BaseNetCustomActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Page size sent to the server, and also the threshold that decides whether more pages exist.
     */
    public static final int pageNumber = 20;
    /**
     * 1-based page number of the next request.
     */
    private int mListPage = 1;
    MoreAlbumAdapter moreAlbumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_album_list);
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The type is set before the request so onRequestSuccess replaces the list
                        // rather than appending to it.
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
                // Incremented before the request: after pages 1 and 2, the next call asks for page
                // 3.
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                mListPage++;
                doRequest();
            }
        }, moreAlbumAdapter = new MoreAlbumAdapter(this), this);
        // 初始化标题栏
        super.initActionBarMiddleTitle(this, this, getIntent().getStringExtra("name"), R.drawable.le_ic_back, 0);
        autoLoadListView.setOnItemClickListener(this);
        //请求网络
        showProgressDialog();
        doRequest();
    }

    @Override
    public void doRequest(Object... args) {
        // 参数
        int type = getIntent().getIntExtra("subjectType", 0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("subjectType", type + "");
        params.addBodyParameter("pageNo", mListPage + "");
        params.addBodyParameter("pageNumber", pageNumber + "");
        String cataCode = getIntent().getStringExtra("cataCode");
        // cataCode is only sent when the intent carries one.
        if (cataCode != null) {
            params.addBodyParameter("cataCode", cataCode);
        }
        // 网络请求
        String url = LeNetCommon.getAlbumMoreData();
        requestPostServer(url, params);
    }

    List<FindPack.Result.AlbumList> dataList = new ArrayList<>();

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        String result = msMessage.getHttpData();
        dissmissProgressDialog();
        MoreAlbunData moreAlbunData = JsonParser.getEntity(result, MoreAlbunData.class);
        if (moreAlbunData != null) {
            // Load-more appends the new page, while any other load type clears dataList first, so
            // a refresh keeps page 1 data only.
            if (dataLoadType == NetCommon.DataLoadType.LoadMore) {
                if (moreAlbunData.result.albumYearList != null) {
                    dataList.addAll(moreAlbunData.result.albumYearList);
                }
            } else {
                dataList.clear();
                if (moreAlbunData.result.albumYearList != null) {
                    dataList.addAll(moreAlbunData.result.albumYearList);
                }
            }
            if (dataLoadType == NetCommon.DataLoadType.Refresh) {
                if (autoLoadListView != null) {
                    autoLoadListView.smoothScrollToPosition(0);
                }
            }
            // The adapter gets the whole accumulated list, so row positions match the dataList
            // indexes used in onItemClick.
            moreAlbumAdapter.updateAll(dataList);
            if (autoLoadListView != null) {
                // A short page ends paging. With a page size of 20, a page of 13 items shows
                // TheEnd, while a full page of 20 keeps the footer Idle so the next scroll loads
                // another page. If the total is an exact multiple of 20, the last load returns an
                // empty or null list and then shows TheEnd.
                if (moreAlbunData.result.albumYearList == null || moreAlbunData.result.albumYearList.size() < pageNumber) {
                    autoLoadListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    autoLoadListView.setState(LoadingFooter.State.Idle);
                }
            }
        }
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        // Only the progress dialog is hidden, and the list stays as it was.
        dissmissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The position indexes dataList directly, relying on it holding the same rows as the
        // adapter.
        FindPack.Result.AlbumList data = dataList.get(position);
        // 获取数据
        String albumId = data.getId();
        String albumName = data.getAlbumTitle();
        String albumNumber = data.getAlbumDesc();
        AlbumListenActivity.actionStartAlbumListenActivity(this, albumId, albumName);
    }
}
