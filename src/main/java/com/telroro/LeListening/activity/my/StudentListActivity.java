/*
 * Study leaderboard: requests one ranking page of up to 100 entries and shows them in a list, with
 * the current user's rank, name, credits and avatar in a top panel. Both the first load and
 * pull-to-refresh set page 1 and call doRequest; load-more never requests, it only marks the list
 * end and says only the top 100 are ranked. The overridden onRequestSuccess fills the top panel,
 * builds the rule dialog once, and passes the new entries with mResultList and the adapter to
 * listDataChecker. Tapping the panel opens the user's own home page, and tapping a row opens that
 * student's.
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

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetCustomActionBarActivity;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.StudentListPack;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.volly.BasicAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/** 我的   学生列表    */
public class StudentListActivity extends BaseNetCustomActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "StudentListActivity";

    /**学员数据*/
    private List<StudentListPack.Result.IntegralList> mResultList;
    
    private CustomAdapter mCustomAdapter;
    private BaseNetCustomActionBarActivity.ListDataChecker<StudentListPack.Result.IntegralList> listDataChecker;
    private LinearLayout mLLTopSelfCredits;
    private TextView mTvNum;
    private TextView mTvName;
    private TextView mTvCredits;
    private RoundImageView mIvHead;
    private StudentListRuleDialog mStudentListRuleDialog;
    

	/**listView 初始化数据的页面  每页显示的数目*/
    private int mListPage = 1;
    /**
     * Page size sent to the server and passed to checkDataEnd; it matches the "top 100" message on
     * load-more.
     */
    private final int rows = 100;
    private DisplayImageOptions options;

    private CustomMiniProgressDialog miniProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitleRightTxt(StudentListActivity.this, this, "学习榜", R.drawable.actionbar_back, "规则");
        setContentView(R.layout.activity_my_student_list);
        
        // Stays null until the first successful reply, so the rules button shows a refresh hint
        // until then.
        mStudentListRuleDialog = null;
        // Avatar options for the top panel, loaded through Universal Image Loader; list rows use
        // Glide instead.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little, true, false);
        
        // initView must come first because it creates miniProgressDialog, which loadCache shows.
        initView();
        loadCache();
    }


    /**
     * First load: refresh mode, page 1 and a progress dialog, which the success and fail handlers
     * dismiss.
     */
    private void loadCache() {
        dataLoadType = NetCommon.DataLoadType.Refresh;
        mListPage = 1;
        miniProgressDialog.show();
        doRequest();
    }


    private void initView() {
        miniProgressDialog = new CustomMiniProgressDialog(this);
        mLLTopSelfCredits = (LinearLayout) findViewById(R.id.ll_student_list_top);
        mLLTopSelfCredits.setOnClickListener(this);
        mTvNum = (TextView) findViewById(R.id.tv_student_list_num);
        mTvName = (TextView) findViewById(R.id.tv_student_list_name);
        mTvCredits = (TextView) findViewById(R.id.tv_student_list_credits);
        mIvHead = (RoundImageView) findViewById(R.id.riv_student_list_head);
        

        PtrDefaultHandler refreshHandler = new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request starts 1000 ms after the pull begins, and no progress dialog is
                // shown here.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataLoadType = NetCommon.DataLoadType.Refresh;
                        mListPage = 1;
                        doRequest();
                    }
                }, 1000);
            }
        };
        
        AutoLoadListView.OnLoadNextListener loadNextListener = new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
            	// Never fetches another page, so mListPage is never increased.
            	autoLoadListView.setState(LoadingFooter.State.TheEnd);
            	Toast.makeText(StudentListActivity.this, "前100名才能上榜哟", Toast.LENGTH_SHORT).show();
            }
        };
        // mResultList is handed both to the adapter and later to checkDataEnd.
        mResultList = new ArrayList<>();
        listDataChecker = new BaseNetCustomActionBarActivity.ListDataChecker<>();
        mCustomAdapter = new CustomAdapter(this, mResultList);
        initUltraRefreshAutoLoad(R.id.top_refrsh, R.id.bottom_load_more, refreshHandler, loadNextListener, mCustomAdapter, this);
        
        autoLoadListView.setOnItemClickListener(this);
        
    }

    @Override
	public void doRequest(Object... cache) {
        // For example, page 1 with 100 rows sends "1" and "100" along with the current uid.
        String studentListUrl = NetCommon.getStudentListUrl(IELTSPreferences.getInstance().getmCurrUid(), mListPage + "", rows + "");
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++ url = " + studentListUrl);
		requestServer(studentListUrl, null);
	}

    @Override
    public void onRequestSuccess(MsMessage msMessage) {
    	L.e(TAG, " +++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
    	StudentListPack studentListPack = JsonParser.parseStudentListPack(msMessage.getHttpData());
        // Nothing here increments mListPage, so in practice every successful reply refreshes the
        // top panel.
        if(mListPage == 1){//当初始化第一页的时候  获取    昵称  排名   积分   头像的的数据
        	setTopView(studentListPack);
        }
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        // The new entries, the shown list, the adapter and the page size go together to the
        // checker.
        listDataChecker.checkDataEnd(mResultList, studentListPack.getResult().getIntegralList(), mCustomAdapter, rows);
    }

    /**
     * Fills the top panel from the reply, showing "匿名用户" for an empty nickname and appending "学分"
     * to the credits. The rule dialog is built only on the first call, so later refreshes update
     * the panel but not the rule text.
     */
    private void setTopView(StudentListPack studentListPack) {
    	String ranking = studentListPack.getResult().getRanking();
    	String nickName = studentListPack.getResult().getNickName();
    	String headImg = studentListPack.getResult().getHeadImg();
    	String credits = studentListPack.getResult().getIntegral_2();
    	
    	mTvNum.setText(ranking);
    	if(TextUtils.isEmpty(nickName)){
    		mTvName.setText("匿名用户");
    	}else{
    		mTvName.setText(nickName);
    	}
        UilCacheManager.getInstance().getUilImageLoader().displayImage(headImg, mIvHead, options);
    	mTvCredits.setText(credits + "学分");
    	String integralRule = studentListPack.getResult().getIntegralRule();
    	L.e(TAG, " +++++++++++++++++++++++++++++++ rule = " + integralRule);
    	if(mStudentListRuleDialog == null){
    		mStudentListRuleDialog = new StudentListRuleDialog(this);
    		if(!TextUtils.isEmpty(integralRule)){
    			// "{;}" marks line breaks, so "A{;}B" becomes "A\nB" followed by two blank lines.
    			String replace = integralRule.replace("{;}", "\n");
    			mStudentListRuleDialog.setRuleInfo(replace + "\n\n");
    		}else{
    			mStudentListRuleDialog.setRuleInfo("暂时没有积分规则");
    		}
    	}
    	
	}


	@Override
    public void onRequestFail(MsMessage msMessage) {
        if (miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        Toast.makeText(this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_iv_right_holder:
                
            	// Null means no successful reply yet, so the user is told to pull down to refresh.
            	if(mStudentListRuleDialog == null){
            		Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
            	}else{
            		mStudentListRuleDialog.show();
            	}
            	
            	
                break;
            case R.id.ll_student_list_top:
                //进入到学生个人主页
                String s = mTvName.getText().toString().trim();
                HomePageNewActivity.actionStartHomePageNewActivity(this, IELTSPreferences.getInstance().getmCurrUid(), s);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if(mResultList == null){
    		Toast.makeText(this, "下拉刷新数据", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// Positions outside mResultList are ignored, so no entry lookup goes out of range.
    	if(position < 0 || position >= mResultList.size()){
    		return;
    	}
    	// The int uid is turned into a string for the home-page launcher.
    	int uid = mResultList.get(position).getUid();
    	String nickName = mResultList.get(position).getNickName();
    	HomePageNewActivity.actionStartHomePageNewActivity(this, uid + "", nickName);
    }

    /**
     * Caches the row's child views on the row via setTag, so recycled rows skip findViewById.
     */
    private class ViewHolder {

        TextView mTvNum;
        ImageView mIvNum;
        ImageView mIvHead;
        TextView mTvName;
        TextView mTvcredits;
    }

    /**
     * Binds one leaderboard entry per row from the data list held by BasicAdapter.
     */
    class CustomAdapter extends BasicAdapter<StudentListPack.Result.IntegralList> {

        public CustomAdapter(Context context, List<StudentListPack.Result.IntegralList> list) {
            super(context, list);

        }

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and tags a new row only when there is no recycled view to reuse.
            if (null == convertView) {
                convertView = View.inflate(StudentListActivity.this, R.layout.activity_my_student_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvNum = (TextView) convertView.findViewById(R.id.tv_student_list_num);
                viewHolder.mIvNum = (ImageView) convertView.findViewById(R.id.iv_student_list_num);
                viewHolder.mIvHead = (ImageView) convertView.findViewById(R.id.riv_student_list_head);
                viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_student_list_name);
                viewHolder.mTvcredits = (TextView) convertView.findViewById(R.id.tv_student_list_credits);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            StudentListPack.Result.IntegralList resultItem = data.get(position);
            
            
            int ranking = resultItem.getRanking();
            // Ranks 1 to 3 show a medal image and hide the number; other ranks show the number.
            // Both visibilities are set on every call because a recycled row may still hold the
            // other state.
            switch (ranking) {
			case 1:
				viewHolder.mIvNum.setVisibility(View.VISIBLE);
				viewHolder.mTvNum.setVisibility(View.GONE);
				viewHolder.mIvNum.setImageResource(R.drawable.ic_n_student_1);
				break;
			case 2:
				viewHolder.mIvNum.setVisibility(View.VISIBLE);
				viewHolder.mTvNum.setVisibility(View.GONE);
				viewHolder.mIvNum.setImageResource(R.drawable.ic_n_student_2);
				break;
			case 3:
				viewHolder.mIvNum.setVisibility(View.VISIBLE);
				viewHolder.mTvNum.setVisibility(View.GONE);
				viewHolder.mIvNum.setImageResource(R.drawable.ic_n_student_3);
				break;
			default:
				viewHolder.mIvNum.setVisibility(View.GONE);
				viewHolder.mTvNum.setVisibility(View.VISIBLE);
				viewHolder.mTvNum.setText(ranking + "");
				break;
			}
            String nickName = resultItem.getNickName();
            // Credits arrive as an int here and are shown with the "学分" suffix.
            int credits = resultItem.getIntegral_2();
            String headUrl = resultItem.getHeadImg();
            
	        if (TextUtils.isEmpty(nickName)) {
	        	viewHolder.mTvName.setText("匿名用户");
			} else {
				viewHolder.mTvName.setText(nickName);
			}
            
            viewHolder.mTvcredits.setText(credits + "学分");
            L.e(TAG, " ++++++++++ position = " + position + " ---> headUrl = " + headUrl);
            // Row avatars load through Glide as circular images.
            GlideManager.loadCircleImage(getContext(), headUrl, viewHolder.mIvHead);

            return convertView;
        }
    }

}
