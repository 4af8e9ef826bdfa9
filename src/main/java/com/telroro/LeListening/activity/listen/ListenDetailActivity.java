/*
 * Shows one listening category, such as Cambridge, life-scene, academic or other, chosen by an int
 * extra. initView sets the action bar title and parses the cached label config for the current
 * user. It builds one tab per label of that category, using the label's tid as the view id, and
 * tells the embedded ListenDetailFragment to load the checked tab. The fragment reloads from page
 * 1 when the activity resumes after a pause, and when a child activity returns result code 999.
 * Tapping the title toggles a TitlePopupWindow and flips the arrow with an animation.
 */
package com.telroro.LeListening.activity.listen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarFragmentActivity;
import com.telroro.LeListening.activity.listen.fragment.ListenDetailFragment;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ListenLablePack;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ScreenUtils;

/**
 * 听力场景
 *
 */
public class ListenDetailActivity extends BaseCustomActionBarFragmentActivity implements View.OnClickListener {
	
	public static final String STR_LIFE = "生活场景";
	public static final String STR_ACADEMIC = "学术场景";
	public static final String STR_LISTEN = "剑桥听力";
	/**
	 * These type codes travel in the TYPE_BUNDLE extra and decide both the title and which label
	 * list the tabs are built from. TYPE_OTHER builds tabs but gets no title, so mIvArrow stays
	 * unset for it.
	 */
	public static final int TYPE_LIFE = 1002;
	public static final int TYPE_ACADEMIC = 1003;
	public static final int TYPE_LISTEN = 1001;
	public static final int TYPE_OTHER = 1004;
	public static final String TYPE_BUNDLE = "bundle";

	private static final String TAG = "ListenDetailActivity";
	
	private ListenDetailFragment mDetailFragment;
	private RadioGroup mRadioGroup;
	private FragmentManager mFragmentManager;
	private int mCurrType;
	private ImageView mIvArrow;
	/**
	 * This flag is set on every pause and cleared on the next resume. Because onCreate clears it
	 * after initView has already requested data, the first resume does not load a second time.
	 */
	private boolean isRefresh;
	private TitlePopupWindow mTitlePopupWindow = null;
	
	public ListenLablePack mListenLablePack;
	public static void actionStartListenDetailActivity(Context context, int value) {
		Intent intent = new Intent();
		intent.putExtra(TYPE_BUNDLE, value);
		intent.setClass(context, ListenDetailActivity.class);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_detail);
		
		// When the extra is missing, the type is -1, which matches no branch: no title, no tabs
		// and no request.
		mCurrType = getIntent().getIntExtra(TYPE_BUNDLE, -1);
		
		initView();
		isRefresh = false;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(isRefresh) {
			isRefresh = false;
			mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
			// The page is reset to 1 so the refresh reloads from the start rather than continuing
			// from an earlier page.
			mDetailFragment.setmListPage(1);
			mDetailFragment.doRequest();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isRefresh = true;
	}
	
	public void initView() {
		
		if(mCurrType == TYPE_LISTEN) {
			mIvArrow = super.initActionBarMiddleTitleClick(this, this, STR_LISTEN, R.drawable.actionbar_back,-1);
		}else if(mCurrType == TYPE_LIFE) {
			mIvArrow = super.initActionBarMiddleTitleClick(this, this, STR_LIFE, R.drawable.actionbar_back,-1);
		} else if(mCurrType == TYPE_ACADEMIC) {
			mIvArrow = super.initActionBarMiddleTitleClick(this, this, STR_ACADEMIC, R.drawable.actionbar_back,-1);
		}
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_listen_tab_holder);
		// Removes any children the layout declares, so the group holds only the tabs built from
		// labels below.
		mRadioGroup.removeAllViews();
		mFragmentManager = getSupportFragmentManager();
		mDetailFragment = (ListenDetailFragment) mFragmentManager.findFragmentById(R.id.fragment_listen_detail);
		
		// The label JSON is not fetched here. It is read from preferences under the label URL
		// built from the current uid, then parsed into mListenLablePack.
		String laberUrl = NetCommon.getListentLabelUrl(IELTSPreferences.getInstance().getmCurrUid());
		String urlConfig = IELTSPreferences.getInstance().getmUrlConfig(laberUrl);
		mListenLablePack = JsonParser.parseListenLablePack(urlConfig);
		L.e(TAG, " +++++++++++++++++++++++++++++++++++++  urlConfig = " + urlConfig);
		int screenW = ScreenUtils.getScreenWidth(this);
		// At most five tabs share the screen width. For example, on a 1080 px screen, seven labels
		// each get 1080/5 = 216 px, making the row wider than the screen. Three labels each get
		// 1080/3 = 360 px.
		int countDefault = 5;
		switch (mCurrType) {
		case TYPE_LISTEN:// 剑桥听力
		{
			int length = mListenLablePack.getResult().getJtsourcelist().size();
			int wid = 0;
			if(length >= countDefault) {
				wid = screenW / countDefault;
			}else {
				wid = screenW/length;
			}
			for (int i = 0; i < length; i++) {
				Log.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
				ListenTabRadioButton rb  = new ListenTabRadioButton(this);
				rb.setButtonDrawable(null);
				rb.setText(mListenLablePack.getResult().getJtsourcelist().get(i).getTitle());
				// Each tab's view id is its label tid, so the checkedId received by the listener
				// can be passed to the fragment directly as the tid.
				rb.setId(mListenLablePack.getResult().getJtsourcelist().get(i).getTid());
				LinearLayout.LayoutParams   localLayoutParams = new LinearLayout.LayoutParams(wid, LinearLayout.LayoutParams.MATCH_PARENT);
				mRadioGroup.addView(rb,localLayoutParams);
			}
			// Every tab change sets the new tid, switches the fragment to refresh mode and
			// requests data. Unlike onResume, it does not reset the page.
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					VdsAgent.onCheckedChanged(this, group, checkedId);
					Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = " + checkedId);
					mRadioGroup.check(checkedId);
					mDetailFragment.setTid(checkedId);
					mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
					mDetailFragment.doRequest();
				}
			});
			// The listener is registered before this check, and RadioGroup notifies it when the
			// checked id changes. After that, the first tid is set and requested directly.
			mRadioGroup.check(mListenLablePack.getResult().getJtsourcelist().get(0).getTid());
			mDetailFragment.setTid(mListenLablePack.getResult().getJtsourcelist().get(0).getTid());
			mDetailFragment.doRequest();
		}
			break;
			
		// These are the same steps as the TYPE_LISTEN case, applied to the life-scene label list.
		case TYPE_LIFE: // 生活场景
		{
			int length = mListenLablePack.getResult().getListenLifelist().size();
			int wid = 0;
			if(length >= countDefault) {
				wid = screenW/countDefault;
			}else {
				wid = screenW/length;
			}
			for (int i = 0; i < length; i++) {
				Log.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
				ListenTabRadioButton rb  = new ListenTabRadioButton(this);
				rb.setButtonDrawable(null);
				rb.setText(mListenLablePack.getResult().getListenLifelist().get(i).getTitle());
				rb.setId(mListenLablePack.getResult().getListenLifelist().get(i).getTid());
				LinearLayout.LayoutParams   localLayoutParams = new LinearLayout.LayoutParams(wid, LinearLayout.LayoutParams.MATCH_PARENT);
				mRadioGroup.addView(rb,localLayoutParams);
			}
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					VdsAgent.onCheckedChanged(this, group, checkedId);
					Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = " + checkedId);
					mRadioGroup.check(checkedId);
					mDetailFragment.setTid(checkedId);
					mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
					mDetailFragment.doRequest();
				}
			});
			mRadioGroup.check(mListenLablePack.getResult().getListenLifelist().get(0).getTid());
			mDetailFragment.setTid(mListenLablePack.getResult().getListenLifelist().get(0).getTid());
			mDetailFragment.doRequest();
		}
			break;
			
		// These are the same steps as the TYPE_LISTEN case, applied to the academic label list.
		case TYPE_ACADEMIC:// 学术场景
		{
			int length = mListenLablePack.getResult().getListenlearnlist().size();
			int wid = 0;
			if(length >= countDefault) {
				wid = screenW / countDefault;
			}else {
				wid = screenW/length;
			}
			for (int i = 0; i < length; i++) {
				Log.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
				ListenTabRadioButton rb  = new ListenTabRadioButton(this);
				rb.setButtonDrawable(null);
				rb.setText(mListenLablePack.getResult().getListenlearnlist().get(i).getTitle());
				rb.setId(mListenLablePack.getResult().getListenlearnlist().get(i).getTid());
				LinearLayout.LayoutParams   localLayoutParams = new LinearLayout.LayoutParams(wid, LinearLayout.LayoutParams.MATCH_PARENT);
				mRadioGroup.addView(rb,localLayoutParams);
			}
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					VdsAgent.onCheckedChanged(this, group, checkedId);
					Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = " + checkedId);
					mRadioGroup.check(checkedId);
					mDetailFragment.setTid(checkedId);
					mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
					mDetailFragment.doRequest();
				}
			});
			mRadioGroup.check(mListenLablePack.getResult().getListenlearnlist().get(0).getTid());
			mDetailFragment.setTid(mListenLablePack.getResult().getListenlearnlist().get(0).getTid());
			mDetailFragment.doRequest();
		}
			break;
		// These are the same steps as the TYPE_LISTEN case, applied to the other-source label
		// list, though initView set no title for this type.
		case TYPE_OTHER:// 其他
		{
			int length = mListenLablePack.getResult().getJtsourceotherlist().size();
			int wid = 0;
			if(length >= countDefault) {
				wid = screenW / countDefault;
			}else {
				wid = screenW/length;
			}
			for (int i = 0; i < length; i++) {
				Log.e(TAG, " +++++++++++++++++++++++++++++++++++++++++++ i = " + i);
				ListenTabRadioButton rb  = new ListenTabRadioButton(this);
				rb.setButtonDrawable(null);
				rb.setText(mListenLablePack.getResult().getJtsourceotherlist().get(i).getTitle());
				rb.setId(mListenLablePack.getResult().getJtsourceotherlist().get(i).getTid());
				LinearLayout.LayoutParams   localLayoutParams = new LinearLayout.LayoutParams(wid, LinearLayout.LayoutParams.MATCH_PARENT);
				mRadioGroup.addView(rb,localLayoutParams);
			}
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					VdsAgent.onCheckedChanged(this, group, checkedId);
					Log.e(TAG, " ++++++++++++++++++++++++++++  checkedId = " + checkedId);
					mRadioGroup.check(checkedId);
					mDetailFragment.setTid(checkedId);
					mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
					mDetailFragment.doRequest();
				}
			});
			mRadioGroup.check(mListenLablePack.getResult().getJtsourceotherlist().get(0).getTid());
			mDetailFragment.setTid(mListenLablePack.getResult().getJtsourceotherlist().get(0).getTid());
			mDetailFragment.doRequest();
		}
		break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 999 triggers a reload from page 1, and the request code is ignored.
		if(resultCode == 999) {
			mDetailFragment.setRefreshMode(NetCommon.DataLoadType.Refresh);
			mDetailFragment.setmListPage(1);
			mDetailFragment.doRequest();
		}
	}
	
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
        switch (v.getId()) {
        case R.id.custom_tv_title_holder:
        	// The popup is created once and reused, while its dismiss listener is set again on
        	// every title tap.
        	if (mTitlePopupWindow == null) {
        		mTitlePopupWindow = new TitlePopupWindow(this);
        	}
        	mTitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// When the popup closes, the arrow plays tip_down, and setFillAfter keeps the
					// arrow in its end pose.
					Animation anim = AnimationUtils.loadAnimation(
							ListenDetailActivity.this, R.anim.tip_down);
					anim.setInterpolator(new AccelerateInterpolator());
			        anim.setFillAfter(true);
					mIvArrow.startAnimation(anim);
				}
			});
			// Toggles the popup: if it is hidden, the arrow plays tip_up and the popup opens
			// anchored to the action bar's custom view. Otherwise the popup is dismissed, which
			// fires the listener above.
			if (!mTitlePopupWindow.isShowing()) {
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.tip_up);
				anim.setInterpolator(new AccelerateInterpolator());
		        anim.setFillAfter(true);
				mIvArrow.startAnimation(anim);
				mTitlePopupWindow.show(getActionBar().getCustomView());
			} else {
				mTitlePopupWindow.dismiss();
			}
        	
            break;

        default:
            break;
        }
		
	}	
	
	public int getmCurrType() {
		return mCurrType;
	}

	/**
	 * Of the code shown, only initView reads mCurrType, so changing it afterwards does not rebuild
	 * the tabs or the title.
	 */
	public void setmCurrType(int mCurrType) {
		this.mCurrType = mCurrType;
	}


}
