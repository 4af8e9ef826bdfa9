/*
 * Shows a paged list of recommended practice items, with pull-to-refresh and load-on-scroll. Both
 * gestures set dataLoadType and the page number, then call doRequest. doRequest asks the inherited
 * requestServer for page mListPage with rows items, and the base class reports back through
 * onRequestSuccess or onRequestFail. On success the parsed list goes to listDataChecker together
 * with the shared mPracticeList and the adapter. CustomAdapter renders each Practice with its flag
 * badges and cover image.
 */
package com.telroro.LeListening.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.socks.autoload.AutoLoadListView;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.Practice;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.drasato.ielts.cache.uil.UilCacheManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseNetCustomActionBarActivity {
    private static final String TAG = "RecommendActivity";

    private ListDataChecker<Practice> listDataChecker;

    /**
     * Backing list shared with CustomAdapter; it is created inline in the initUltraRefreshAutoLoad
     * call, so the adapter and the checker work on the same instance.
     */
    private List<Practice> mPracticeList;

    private CustomAdapter mCustomAdapter;

    /**
     * One-based page index: reset to 1 on refresh and incremented before each load-more, so the
     * third page request sends "3".
     */
    private int mListPage = 1;
    /**
     * Page size sent with every request and also passed to the checker on success.
     */
    private final int rows = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(this,null,"精品软件推荐",R.drawable.actionbar_back,-1);
        setContentView(R.layout.activity_recommend);

        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The refresh request runs 1000 ms after the pull starts, so the header stays
                // visible for at least that long.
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
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Refresh is allowed only when the content is scrolled to its top, as decided by
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        }, new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                dataLoadType = NetCommon.DataLoadType.LoadMore;
                // The page is advanced before the request is sent, e.g. from 1 to 2 on the first
                // load-more after a refresh.
                mListPage++;
                doRequest();
            }
        }, mCustomAdapter = new CustomAdapter(this, mPracticeList = new ArrayList<>()), this);
        // Created before the first doRequest so that onRequestSuccess has a checker to use.
        listDataChecker = new ListDataChecker<>();
        doRequest();
    }

    @Override
    public void doRequest(Object... objects) {
        // Page and size are sent as strings, and the second argument to requestServer is null
        // here.
        requestServer(NetCommon.getRecommendListUrl(String.valueOf(mListPage), String.valueOf(rows)), null);
    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
        // Raw HTTP data is parsed into a Practice list, which goes to checkDataEnd in one call
        // together with the backing list, the adapter and the page size.
        listDataChecker.checkDataEnd(mPracticeList, JsonParser.parsePracticeList(msMessage.getHttpData()).getResult(), mCustomAdapter, rows);
    }

    @Override
    public void onRequestFail(MsMessage msMessage) {
        Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }

    class CustomAdapter extends BasicAdapter<Practice> {

        public CustomAdapter(Context context, List<Practice> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if(convertView == null){
                convertView = View.inflate(RecommendActivity.this, R.layout.fragment_practice_list_item,null);
                holder = new ViewHolder();
                holder.mIvShow = (ImageView) convertView.findViewById(R.id.iv_pra_show);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_pra_name);
                holder.mIvFine = (ImageView) convertView.findViewById(R.id.iv_pra_fine);
                holder.mIvRecommend = (ImageView) convertView.findViewById(R.id.iv_pra_recommend);
                holder.mIvHot = (ImageView) convertView.findViewById(R.id.iv_pra_hot);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            Practice practice = data.get(position);
            String name = practice.getName();
            holder.mTvName.setText(name);
            final String IS_ESSENCE = practice.getIS_ESSENCE();
            final String IS_HOT = practice.getIS_HOT();
            final String IS_RECOMMEND = practice.getIS_RECOMMEND();

            // Each flag shows its badge only when the server string is exactly "1"; null or any
            // other value hides it, which also clears a badge left behind by a recycled row.
            if(TextUtils.equals(IS_ESSENCE,"1")){
                holder.mIvFine.setVisibility(View.VISIBLE);
            }else{
                holder.mIvFine.setVisibility(View.GONE);
            }
            if(TextUtils.equals(IS_RECOMMEND,"1")){
                holder.mIvRecommend.setVisibility(View.VISIBLE);
            }else{
                holder.mIvRecommend.setVisibility(View.GONE);
            }
            if(TextUtils.equals(IS_HOT,"1")){
                holder.mIvHot.setVisibility(View.VISIBLE);
            }else{
                holder.mIvHot.setVisibility(View.GONE);
            }

            String paperURL = practice.getPAPER_PIC_PATH();
            // The tag is set to the URL right before the comparison, so the check passes whenever
            // the URL is non-null.
            holder.mIvShow.setTag(paperURL);
            if(holder.mIvShow.getTag() != null && holder.mIvShow.getTag().equals(paperURL)){
                // Clearing the drawable first keeps a recycled row from showing the previous
                // item's picture while the new one loads.
                holder.mIvShow.setImageDrawable(null);
                UilCacheManager.getInstance().getUilImageLoader().displayImage(paperURL,
                        holder.mIvShow, UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default,true,
                                false));
            }
            return convertView;
        }
    }

    /**
     * Holds the five child views of one row, so getView avoids repeated findViewById calls.
     */
    private class ViewHolder{
        ImageView mIvShow;
        TextView mTvName;
        ImageView mIvFine;
        ImageView mIvRecommend;
        ImageView mIvHot;
    }
}
