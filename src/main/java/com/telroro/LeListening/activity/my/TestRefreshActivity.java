/*
 * Demo screen that pairs a pull-to-refresh frame with a fixed two-level ExpandableListView.
 * Pulling starts a refresh that mHandler ends three seconds later. initView builds the data,
 * adapter and click listeners in order. Every group starts expanded, and clicks on groups or
 * children are only logged and consumed. The network callbacks from the base class are left empty.
 */
package com.telroro.LeListening.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.net.MsMessage;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TestRefreshActivity extends BaseNetCustomActionBarActivity {
    private ExpandableListView listView;
    private CommentsListAdapter adapter;
    private List<String> group;
    private List<List<String>> child;

    private static final String TAG = "TestRefreshActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.initActionBarMiddleTitle(this, null, "测试时刷新", R.drawable.actionbar_back, -1);
        setContentView(R.layout.activity_refresh);
        // The handler only schedules a message. The refresh indicator stays up until mHandler
        // receives it 3000 ms later.
        super.initUltraRefresh(R.id.top_refrsh, new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mHandler.sendEmptyMessageDelayed(1, 3000);
            }

        }, this);

        initView();
    }

    /**
     * Any message ends the refresh. The check skips the call when the frame is missing or has
     * already stopped refreshing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ptrFrame != null && ptrFrame.isRefreshing()) {
                ptrFrame.refreshComplete();
            }
        }
    };

    @Override
    public void doRequest(Object... values) {

    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {

    }

    @Override
    public void onRequestFail(MsMessage msMessage) {

    }

    /**
     * initData has to run before the adapter is built, since the adapter takes the group and child
     * lists it fills.
     */
    private void initView() {
        listView = (ExpandableListView) this.findViewById(R.id.elv_show);
        listView.setGroupIndicator(null);
        initData();
        adapter = new CommentsListAdapter(TestRefreshActivity.this, group, child);
        listView.setAdapter(adapter);

        // Opens every group at start. The group listener below returns true, so taps cannot
        // collapse them again.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {//展开栏目
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                VdsAgent.onGroupClick(this, expandableListView, view, i, l);
                Log.e(TAG, " ++++++++++++++++++++++++++  setOnGroupClickListener groupPosition = " + i);
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {//展开栏目下具体内容
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
                Log.e(TAG, " ++++++++++++++++++++++++++  setOnChildClickListener groupPosition = " + groupPosition);
                Log.e(TAG, " ++++++++++++++++++++++++++  setOnChildClickListener childPosition = " + childPosition);
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
        });

        View headerView = View.inflate(TestRefreshActivity.this, R.layout.activity_learn_detail_header, null);
        listView.addHeaderView(headerView);
    }

    /**
     * Builds three groups of three children each. Group i lines up with child.get(i).
     */
    private void initData() {
        group = new ArrayList<String>();
        child = new ArrayList<List<String>>();
        addInfo("北京", new String[]{"朝阳", "海淀", "东城区"});
        addInfo("上海", new String[]{"黄埔", "吕浦", "浦东"});
        addInfo("河北", new String[]{"邯郸", "石家庄", "邢台"});
    }

    /**
     * Appends the group name and its children together, so both lists keep the same length and
     * order. An empty array gives a group with no children.
     */
    private void addInfo(String groupName, String[] childName) {
        group.add(groupName);
        List<String> temp = new ArrayList<String>();
        for (int i = 0; i < childName.length; i++) {
            temp.add(childName[i]);
        }
        child.add(temp);
    }

}
