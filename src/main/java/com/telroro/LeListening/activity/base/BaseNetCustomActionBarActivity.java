/*
 * Abstract base for screens that load data over HTTP, put pull-to-refresh and load-more on a list,
 * and store each good response per URL. requestServer and requestPostServer send through the
 * CustomHttpUtils created in onCreate. Their callbacks choose between fresh data, the stored copy
 * and failure, and pass the result to onRequestSuccess or onRequestFail, then to onRequestEnd,
 * which closes the refresh header. Subclasses set dataLoadType before a request and pass each page
 * to ListDataChecker, which merges it into the list and sets the footer state from the page size.
 */
package com.telroro.LeListening.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import cn.socks.autoload.AutoLoadListView;
import cn.socks.autoload.LoadingFooter;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.tools.L;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.List;

public abstract class BaseNetCustomActionBarActivity extends BaseCustomActionBarActivity {
    private static final String TAG = "BaseNetCustomActionBarActivity";
    private static final int CONN_TIMEOUT = 5000;
    /**
     * This is created in onCreate, so no request can be sent before super.onCreate has run.
     */
    private CustomHttpUtils utils;

    // 下拉刷新控件
    protected PtrClassicFrameLayout ptrFrame;
    // 自动加载更多
    protected AutoLoadListView autoLoadListView;

    /**
     * ListDataChecker reads this value: Refresh replaces the list and LoadMore appends to it. It
     * stays Refresh until a subclass changes it.
     */
    protected NetCommon.DataLoadType dataLoadType = NetCommon.DataLoadType.Refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new CustomHttpUtils();
    }

    /**
     * 初始化下拉刷新和自动加载更多
     * @param ptrFrameLayoutId 下拉刷新控件R.Id
     * @param autoLoadListViewId 自动加载更多R.Id
     * @param mPtrHandler 下拉刷新回调
     * @param onLoadNextListener 加载下一页接口实现
     * @param adapter 相关adapter
     * @param time 最后更新时间关联的对象
     */
    public final void initUltraRefreshAutoLoad(int ptrFrameLayoutId, int autoLoadListViewId,
                                               PtrDefaultHandler mPtrHandler,
                                               AutoLoadListView.OnLoadNextListener onLoadNextListener,
                                               ListAdapter adapter, Object time) {
        // Refresh is set up first. Both steps look views up by id, so setContentView must already
        // have run or the lookups return null.
        initUltraRefresh(ptrFrameLayoutId, mPtrHandler, time);
        initAutoLoad(autoLoadListViewId, onLoadNextListener, adapter);
    }

    /**
     * 初始化下拉刷新
     * @param ptrFrameLayoutId 下拉刷新控件R.Id
     * @param mPtrHandler 下拉刷新回调
     * @param time 最后更新时间关联的对象
     */
    public final void initUltraRefresh(int ptrFrameLayoutId, PtrDefaultHandler mPtrHandler,
                                       Object time) {
        ptrFrame = getView(ptrFrameLayoutId, PtrClassicFrameLayout.class);
        ptrFrame.setLastUpdateTimeRelateObject(time);

        ptrFrame.setPtrHandler(mPtrHandler);

        // 设置动画的释放时长
        ptrFrame.setDurationToClose(300);
        // Both durations are in milliseconds: the frame returns in 300 and the header closes in
        // 600.
        ptrFrame.setDurationToCloseHeader(600);
        // 水平滑动的时候不用刷新
        ptrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * 初始化自动加载更多
     * @param autoLoadListViewId 自动加载更多R.Id
     * @param onLoadNextListener 加载下一页接口实现
     * @param adapter 相关adapter
     */
    public final void initAutoLoad(int autoLoadListViewId,
                                   AutoLoadListView.OnLoadNextListener onLoadNextListener, ListAdapter adapter) {
        autoLoadListView = getView(autoLoadListViewId, AutoLoadListView.class);
        // Here the adapter is set before the listener. With no header views, the order does not
        // matter.
        autoLoadListView.setAdapter(adapter);
        autoLoadListView.setOnLoadNextListener(onLoadNextListener);
    }

    /**
     * 初始化自动加载更多，并添加两个头部View
     * @param autoLoadListViewId 自动加载更多R.Id
     * @param onLoadNextListener
     * @param adapter
     * @param header
     * @param header_tab
     */
    public final void initAutoLoad(int autoLoadListViewId, AutoLoadListView.OnLoadNextListener onLoadNextListener,
                                   ListAdapter adapter, View header, View header_tab) {
        autoLoadListView = getView(autoLoadListViewId, AutoLoadListView.class);
        autoLoadListView.setOnLoadNextListener(onLoadNextListener);
        // Headers are added before setAdapter because older Android versions reject addHeaderView
        // once an adapter is set. They appear above the items in the order added: header, then
        // header_tab.
        autoLoadListView.addHeaderView(header);
        autoLoadListView.addHeaderView(header_tab);
        autoLoadListView.setAdapter(adapter);
    }

    /**
     * 初始化自动加载更多，并添加一个头部View
     * @param autoLoadListViewId 自动加载更多R.Id
     * @param onLoadNextListener
     * @param adapter
     * @param view
     */
    public final void initAutoLoad(int autoLoadListViewId, AutoLoadListView.OnLoadNextListener onLoadNextListener,
                                   ListAdapter adapter, View view) {
        autoLoadListView = getView(autoLoadListViewId, AutoLoadListView.class);
        autoLoadListView.addHeaderView(view);
        // A null adapter is skipped so the caller can set it later, and the header is already in
        // place by then.
        if (adapter != null)
            autoLoadListView.setAdapter(adapter);
        autoLoadListView.setOnLoadNextListener(onLoadNextListener);
    }

    /**
     * 按id查找View
     * @param viewId View的R.Id
     * @param expectedClazz 期望的View类型
     * @return T 找到的View
     */
    public final <T> T getView(int viewId, Class<T> expectedClazz) {
        // expectedClazz only fixes T and the cast is unchecked. A wrong type fails with
        // ClassCastException where the caller stores the result, and an id that is not found gives
        // null.
        View view = findViewById(viewId);
        return (T) view;
    }

    /**
     * 请求服务器
     */
    public void requestPostServer(final String url, RequestParams params) {

        L.i("----url---", url);
        // The callback captures url, so the same key is used both to store and to read the saved
        // response.
        utils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msg) {
                L.e(TAG, " ++++++++ requestServer  onSuccess --- ");

                try {

                    // Status 1 means fresh data. Its httpData is saved under url, replacing any
                    // older copy, before the subclass sees it.
                    if (msg.getStatus() == 1) {
                        IELTSPreferences.getInstance().setmUrlConfig(
                                url, msg.getHttpData());
                        onRequestSuccess(msg);

                    } else {
                        // Any other status falls back to the saved copy. If a copy exists, the
                        // message is rewritten as a status-1 success that carries it, so only the
                        // info text tells it apart from fresh data.
                        String resultInConfig = IELTSPreferences.getInstance()
                                .getmUrlConfig(url);
                        L.e(TAG, "resultInConfig = " + resultInConfig);
                        if (resultInConfig == null)
                            onRequestFail(msg);
                        else {
                            msg.setStatus(1);
                            msg.setInfo("\u5185\u5b58\u6587\u4ef6");
                            msg.setResult(resultInConfig);
                            msg.setHttpData(resultInConfig);
                            onRequestSuccess(msg);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFail(msg);
                } finally {
                    // Runs even when a handler throws, so the refresh header always closes; the
                    // exception is printed and handed to onRequestFail.
                    onRequestEnd(msg);
                }
            }

            @Override
            public void onFail(MsMessage msg) {
                L.e(TAG, " ++++++++ requestServer  onFailure --- ");

                String resultInConfig = IELTSPreferences.getInstance()
                        .getmUrlConfig(url);
                L.e(TAG, "resultInConfig = " + resultInConfig);

                // After a network failure the status stays 0 in both branches. When a saved copy
                // exists, the subclass still gets onRequestSuccess and must not treat status 0
                // there as an error. For example, a stored string for url arrives through
                // onRequestSuccess with status 0 and that string as the result.
                if (resultInConfig == null) {
                    msg.setStatus(0);
                    msg.setInfo("\u7f51\u7edc\u5f02\u5e38");
                    msg.setResult(resultInConfig);
                    msg.setHttpData(resultInConfig);
                    onRequestFail(msg);
                } else {
                    msg.setStatus(0);
                    msg.setInfo("\u7f51\u7edc\u5f02\u5e38");
                    msg.setResult(resultInConfig);
                    msg.setHttpData(resultInConfig);
                    onRequestSuccess(msg);

                }
                // There is no finally here, unlike in onSuccess, so this call runs only if the
                // handler above does not throw.
                onRequestEnd(msg);

            }

            // This is left empty. The end of a request is signalled through onRequestEnd from the
            // two callbacks instead.
            @Override
            public void onEnd() {

            }

        });

    }

    /**
     * 请求服务器
     */
    public void requestServer(final String url, RequestParams params) {
        // The handling is the same as in requestPostServer, but the request is sent as a GET and
        // the stored copy is keyed by url only.
        utils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msg) {
                L.e(TAG, " ++++++++ requestServer  onSuccess --- ");

                try {

                    if (msg.getStatus() == 1) {
                        IELTSPreferences.getInstance().setmUrlConfig(
                                url, msg.getHttpData());
                        onRequestSuccess(msg);

                    } else {
                        String resultInConfig = IELTSPreferences.getInstance()
                                .getmUrlConfig(url);
                        L.e(TAG, "resultInConfig = " + resultInConfig);
                        if (resultInConfig == null)
                            onRequestFail(msg);
                        else {
                            msg.setStatus(1);
                            msg.setInfo("\u5185\u5b58\u6587\u4ef6");
                            msg.setResult(resultInConfig);
                            msg.setHttpData(resultInConfig);
                            onRequestSuccess(msg);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFail(msg);
                } finally {
                    onRequestEnd(msg);
                }
            }

            @Override
            public void onFail(MsMessage msg) {
                L.e(TAG, " ++++++++ requestServer  onFailure --- ");

                String resultInConfig = IELTSPreferences.getInstance()
                        .getmUrlConfig(url);
                L.e(TAG, "resultInConfig = " + resultInConfig);

                if (resultInConfig == null) {
                    msg.setStatus(0);
                    msg.setInfo("\u7f51\u7edc\u5f02\u5e38");
                    msg.setResult(resultInConfig);
                    msg.setHttpData(resultInConfig);
                    onRequestFail(msg);
                } else {
                    msg.setStatus(0);
                    msg.setInfo("\u7f51\u7edc\u5f02\u5e38");
                    msg.setResult(resultInConfig);
                    msg.setHttpData(resultInConfig);
                    onRequestSuccess(msg);

                }
                onRequestEnd(msg);

            }

            @Override
            public void onEnd() {

            }

        });

    }

    public void onRequestEnd(MsMessage msg) {
        // ptrFrame stays null unless initUltraRefresh ran, and refreshComplete is called only
        // while a refresh is in progress. Screens without pull-to-refresh can therefore keep this
        // default.
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    public abstract void onRequestSuccess(MsMessage result);

    public abstract void onRequestFail(MsMessage msg);

    /**
     * Subclasses build and send their requests here. This class never calls it.
     */
    public abstract void doRequest(Object... params);

    /**
     * This is an inner, non-static class, so it reads the activity's current dataLoadType and
     * autoLoadListView each time it is called.
     */
    public class ListDataChecker<T> {
        /**
         * 处理列表数据加载结束工作
         * @param totalList 数据源，如果是加载更多则把其加入此集合中
         * @param tempList  临时数据
         * @param adapter   相关adapter
         * @param loadSize  每页数量，不足时表示已加载完
         */
        public void checkDataEnd(List<T> totalList, List<T> tempList,
                                 BasicAdapter<T> adapter, final int loadSize) {
            // LoadMore appends the page. Any other type clears the list first, so a Refresh that
            // returns 5 items over a list of 40 leaves 5.
            if (dataLoadType == NetCommon.DataLoadType.LoadMore) {
                totalList.addAll(tempList);
            } else {
                totalList.clear();
                totalList.addAll(tempList);
            }
            // Only a refresh scrolls back to the top, and only when the auto-load list was set up.
            if (dataLoadType == NetCommon.DataLoadType.Refresh
                    && autoLoadListView != null) {
                autoLoadListView.smoothScrollToPosition(0);
            }
            adapter.updateAll(totalList);
            if (autoLoadListView != null) {
                // A short page marks the end. With loadSize 20, a page of 12 sets TheEnd and a
                // page of 20 sets Idle, so a total that is an exact multiple of 20 needs one more,
                // empty, request to reach TheEnd. A loadSize of 0 never sets TheEnd.
                if (tempList.size() < loadSize) {
                    autoLoadListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    autoLoadListView.setState(LoadingFooter.State.Idle);
                }
            }
        }
    }

}
