/*
 * Loads paged data from the network into a fragment whose load-more runs on an AutoLoadGridView
 * under a pull-to-refresh frame. onCreateView builds the HTTP helper, then calls initView
 * (expected to call inject so that view is set) and initParameter, and returns view. requestServer
 * stores each status-1 body in IELTSPreferences under its URL and, when a later call gets a bad
 * status or fails, passes the stored body to the subclass callbacks before onRequestEnd closes the
 * refresh header. ListDataChecker merges pages by dataLoadType, scrolls a refreshed grid back to
 * the start, and sets the footer from the page size.
 */
package com.telroro.LeListening.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import cn.socks.autoload.AutoLoadGridView;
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

public abstract class BaseNetGridFragment extends BaseFragment {
    /**
     * 请求数据
     */
    public abstract void doRequest(Object... params);

    /**
     * 解析数据
     */
    public abstract void onRequestSuccess(final MsMessage message);

    public abstract void onRequestFail(final MsMessage message);

    private static final int CONN_TIMEOUT = 5000;
    private static final String TAG = BaseNetGridFragment.class.getSimpleName();
    /**
     * LoadMore makes ListDataChecker append a page, and any other value replaces the list.
     * Defaults to Refresh.
     */
    protected NetCommon.DataLoadType dataLoadType = NetCommon.DataLoadType.Refresh;
    /**
     * Only exists after onCreateView, so requestServer needs that method to have run first.
     */
    private CustomHttpUtils utils;
    protected LayoutInflater inflater;
    protected PtrClassicFrameLayout ptrFrame;
    /**
     * Holds the grid despite its name. It is null until an initAutoLoad variant runs, which
     * ListDataChecker checks for.
     */
    protected AutoLoadGridView autoLoadListView;
    protected View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Lets inject inflate layouts without the inflater passed to onCreateView.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Built before the subclass hooks so that they can call requestServer. view must be set by
        // initView through inject, or null is returned.
        utils = new CustomHttpUtils();
        initView();
        initParameter();
        return view;
    }

    public abstract void initView();

    public abstract void initParameter();

    /**
     * 加载自己的布局文件
     *
     * @param layoutResID 布局资源id
     */
    public final View inject(int layoutResID) {
        // The null parent means the root tag's layout params are not applied during inflation.
        view = inflater.inflate(layoutResID, null);
        return view;
    }

    /**
     * 初始化刷新加载类型
     *
     * @param prId          根布局id
     * @param autoListId    listview id
     * @param frameHandler  刷新handler
     * @param loadNextLister 加载更多
     * @param adapter       样式adapter
     * @param relateObject
     */
    public final void initUltraRefreshAutoLoad(int prId, int autoListId,
                                               PtrDefaultHandler frameHandler,
                                               AutoLoadGridView.OnLoadNextListener loadNextLister,
            ListAdapter adapter, Object relateObject) {
        // 下拉刷新
        initUltraRefresh(prId, frameHandler, relateObject);
        // 上拉加载
        initAutoLoad(autoListId, loadNextLister, adapter);
    }

    /**
     * 初始化刷新加载类型
     *
     * @param prId
     *            根布局id
     * @param frameHandler
     *            刷新handler
     * @param relateObject
     */
    public final void initUltraRefresh(int prId, PtrDefaultHandler frameHandler, Object relateObject) {
        // The lookup searches view, so inject must come first. Horizontal drags do not start a
        // pull, and relateObject is handed to the header's last-update-time record.
        ptrFrame = getView(prId, PtrClassicFrameLayout.class);
        ptrFrame.setLastUpdateTimeRelateObject(relateObject);
        ptrFrame.setPtrHandler(frameHandler);
        // Close animations: 300 ms for the frame and 600 ms for the header.
        ptrFrame.setDurationToClose(300);
        ptrFrame.setDurationToCloseHeader(600);
        ptrFrame.disableWhenHorizontalMove(true);
    }

    /**
     * 不带头部上拉加载列表
     *
     * @param autoListId    listview id
     * @param loadNextLister 加载更多
     * @param adapter       样式adapter
     */
    public final void initAutoLoad(int autoListId, AutoLoadGridView.OnLoadNextListener loadNextLister,
            ListAdapter adapter) {
        // The grid found here replaces any grid stored by an earlier call.
        autoLoadListView = getView(autoListId, AutoLoadGridView.class);
        autoLoadListView.setAdapter(adapter);
        autoLoadListView.setOnLoadNextListener(loadNextLister);
    }

    /**
     * 上拉加载列表
     *
     * @param autoListId    listview id
     * @param loadNextLister 加载更多
     * @param adapter       样式adapter
     * @param header
     *            未使用
     */
    public final void initAutoLoad(int autoListId, AutoLoadGridView.OnLoadNextListener loadNextLister,
            ListAdapter adapter, View header) {
        // Same setup as the three-argument form: the adapter is set unconditionally, then the
        // listener.
        autoLoadListView = getView(autoListId, AutoLoadGridView.class);
        autoLoadListView.setAdapter(adapter);
        autoLoadListView.setOnLoadNextListener(loadNextLister);
    }

    /**
     * T is taken from the class argument with no check on the found view. A mismatch fails where
     * the result is assigned, and an id not in view gives null.
     */
    public final <T> T getView(int id, Class<T> c) {
        return (T) view.findViewById(id);
    }

    public void requestServer(final String url, RequestParams params) {
        utils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage message) {
                L.e(TAG, " ++++++++ requestServer  onSuccess --- ");
                try {
                    // A status-1 body is stored under its URL before the subclass sees it, so
                    // later failures for that URL can fall back to it.
                    if (message.getStatus() == 1) {
                        IELTSPreferences.getInstance().setmUrlConfig(url, message.getHttpData());
                        onRequestSuccess(message);
                    } else {
                        // For any other status the stored body is used. Only when none exists is
                        // onRequestFail called.
                        String resultInConfig = IELTSPreferences.getInstance().getmUrlConfig(url);
                        L.e(TAG, "resultInConfig = " + resultInConfig);
                        if (resultInConfig == null) {
                            onRequestFail(message);
                        } else {
                            // The stored body is made to look like a good response. Example:
                            // status 0 arrives with a body stored earlier, so onRequestSuccess
                            // receives that body with status 1 and the marker info.
                            message.setStatus(1);
                            message.setInfo("内存文件");
                            message.setResult(resultInConfig);
                            message.setHttpData(resultInConfig);
                            onRequestSuccess(message);
                        }
                    }
                } catch (Exception e) {
                    // An exception from the subclass callback or from the preferences also ends in
                    // onRequestFail.
                    e.printStackTrace();
                    onRequestFail(message);
                } finally {
                    // In the finally block, so the refresh header closes after an exception as
                    // well.
                    onRequestEnd(message);
                }
            }

            @Override
            public void onFail(MsMessage message) {
                L.e(TAG, " ++++++++ requestServer  onFailure --- ");
                // On a transport failure, status stays 0 and info names a network error whether or
                // not a body is stored.
                String ret = IELTSPreferences.getInstance().getmUrlConfig(url);
                L.e(TAG, "resultInConfig = " + ret);
                // Nothing stored: result and http data are set to null and only the failure
                // callback runs.
                if (ret == null) {
                    message.setStatus(0);
                    message.setInfo("网络异常");
                    message.setResult(ret);
                    message.setHttpData(ret);
                    onRequestFail(message);
                } else {
                    message.setStatus(0);
                    message.setInfo("网络异常");
                    message.setResult(ret);
                    message.setHttpData(ret);
                    // A stored body reaches the subclass twice, first through onRequestSuccess and
                    // then through onRequestFail, both with status 0.
                    onRequestSuccess(message);
                    onRequestFail(message);
                }
                // Outside any finally block, so an exception from either callback skips it.
                onRequestEnd(message);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Closes the header only while it is refreshing. ptrFrame stays null unless initUltraRefresh
     * ran.
     */
    public void onRequestEnd(MsMessage message) {
        if (ptrFrame != null) {
            if (ptrFrame.isRefreshing()) {
                ptrFrame.refreshComplete();
            }
        }
    }

    /**
     * A non-static inner class, so it sees the fragment's current load type and grid at each call.
     */
    public class ListDataChecker<T> {
        /**
         * Modifies all in place before handing it to the adapter. count is the page size asked
         * for: with count 20, 12 items set TheEnd and 20 items set Idle, and an empty page also
         * sets TheEnd.
         */
        public void checkDataEnd(List<T> all, List<T> data, BasicAdapter<T> adapter, int count) {
            if (dataLoadType == NetCommon.DataLoadType.LoadMore) {
                all.addAll(data);
            } else {
                // Every load type except LoadMore discards the earlier pages.
                all.clear();
                all.addAll(data);
            }
            // Here the scroll to the start is animated and comes before the adapter update, unlike
            // the list base fragment.
            if (dataLoadType == NetCommon.DataLoadType.Refresh) {
                if (autoLoadListView != null) {
                    autoLoadListView.smoothScrollToPosition(0);
                }
            }
            adapter.updateAll(all);
            if (autoLoadListView != null) {
                if (data.size() < count) {
                    autoLoadListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    autoLoadListView.setState(LoadingFooter.State.Idle);
                }
            }
        }
    }
}
