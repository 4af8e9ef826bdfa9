/*
 * Builds a settings drawer as an expandable list. Its first group lists listening subjects, and
 * the other groups act as menu buttons. Subject data comes from a cached JSON string in
 * preferences; when that cache is blank, a server request fills both the cache and the adapter.
 * Tapping a subject stores it as the current one, reports it to the server and asks the hosting
 * LeMainActivity to refresh. Tapping groups 2 to 5 opens another app or its download page, shares,
 * shows the about screen or starts logout.
 */
package com.telroro.LeListening.activity.lesetting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseFragment;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.activity.login.LeSubjectData;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;
import com.drasato.ielts.tools.BitmapUtils;
import com.drasato.ielts.tools.L;

import java.util.List;

public class NavigationDrawerFragment extends BaseFragment {

	/**
	 * Created in onCreateView and then updated by the click handlers and by the network callback
	 * in getSubjectList.
	 */
	SettingExpandableListViewAdapter settingAdapter;
	private static final String TAG = "NavigationDrawerFragment";

	public NavigationDrawerFragment() {
	}

	/**
	 * Set either from the cached JSON in onCreateView or from getSubjectList's response, and then
	 * handed to the adapter.
	 */
	List<LeSubjectData> subs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Indicate that this fragment would like to influence the set of
		// actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.drawer_le_main, container,
				false);
		ExpandableListView picSubjectlistview = (ExpandableListView) mainView
				.findViewById(R.id.expandablelistview);
		picSubjectlistview.setGroupIndicator(null);

		settingAdapter = new SettingExpandableListViewAdapter(getActivity());
		picSubjectlistview.setAdapter(settingAdapter);
		// Group positions index this array. The empty first entry is the subject group expanded
		// below, and the group click handler relies on positions 2 to 5 matching these labels.
		String[] groups = { "", "定时关闭", "推荐乐词", "分享乐听", "关于乐听", "退出登录" };
		settingAdapter.setItems(groups);

		// trim is called on the result directly, so this code needs getLoginListenTypeData to
		// return a non-null string.
		String data = IELTSPreferences.getInstance().getLoginListenTypeData();
		if (!data.trim().equals("")) {

			subs = JsonParser.getListEntitys(data, LeSubjectData.class);
			// The last subject takes its image path from getSYNGLISH_NEWS when the parsed list
			// holds at least one entry.
			if (!subs.isEmpty()) {
				LeSubjectData ss = subs.get(subs.size() - 1);
				ss.setImgPath(ss.getSYNGLISH_NEWS());
			}

			settingAdapter.setSubs(subs);

		} else {
			// The request is asynchronous, so until the response arrives and setSubs runs, the
			// list shows only the menu groups.
			getSubjectList();
		}

		picSubjectlistview
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
						VdsAgent.handleClickResult(new Boolean(false));
						return false;
					}
				});

		// Group 0 holds the subjects, so expanding it shows them as soon as the drawer opens.
		picSubjectlistview.expandGroup(0);

		picSubjectlistview
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);

						LeMainActivity activity = (LeMainActivity) getActivity();

						LeSubjectData data = settingAdapter.getChild(
								groupPosition, childPosition);
						// Preferences are updated before refreshDiscoverInfo runs, so the refresh
						// reads the newly chosen subject. saveSubuject's server result is not
						// waited for.
						IELTSPreferences.getInstance().setCurrentTypeNameAndCode(data.getSubjectName(),data.getSubjectCode());
						saveSubuject(data);
						// Redraws the list after the current subject in preferences changes.
						settingAdapter.notifyDataSetChanged();
						L.e(TAG, " +++++++++++++++++++++++++ 切换subject回调 ----");

						((LeMainActivity) getActivity()).refreshDiscoverInfo();
						// Returning true reports the child click as handled.
						VdsAgent.handleClickResult(new Boolean(true));
						return true;
					}
				});

		picSubjectlistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
				// Groups 0 and 1 take no action here, but the handler still returns true for every
				// group. Returning true stops the list's own expand and collapse on tap, so group
				// 0 stays expanded.
				if (groupPosition == 4) {
					Intent intent = new Intent(getActivity(),
							AboutActivity.class);
					startActivity(intent);
				} else if (groupPosition == 3) {
					Bitmap image = BitmapUtils.decodeResource(getActivity(), R.drawable.share_ic);
					UmengManager.getInstance().shareByUmeng(getActivity(),
							"乐听--学听力，用乐听，乐享其成", "星海乐词荣誉出品", image,
							"http://share.example/share/share.html", "",
							new OnUmengListener() {

								@Override
								public void onUmengSuccess() {

								}

								@Override
								public void onUmengFail() {

								}
							});
				} else if (groupPosition == 2) {
					doStartApplicationWithPackageName("com.drasato.recite");
				} else if (groupPosition == 5) {
					logoutOut();
				}
				VdsAgent.handleClickResult(new Boolean(true));
				return true;
			}
		});
		return mainView;
	}

	/**
	 * Shows a confirm dialog. The btn_camera button logs out and replaces this screen with
	 * PreLoginActivity, while btn_cancle only dismisses the dialog.
	 */
	private void logoutOut() {
		final CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(
				getActivity());
		mCustomBottomPhotoConfirmDialog
				.OnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						switch (v.getId()) {
							case R.id.btn_camera :
								// The pause action is broadcast before the login data in
								// preferences is cleared.
								Intent intent = new Intent(
										"com.ielts.listening.new.pause");
								getActivity().sendBroadcast(intent);
								mCustomBottomPhotoConfirmDialog.dismiss();
								IELTSPreferences.getInstance().loginOut();
								IELTSPreferences.getInstance()
										.setFirstLaunch(false);
								Intent i = new Intent(getActivity(),
										PreLoginActivity.class);
								startActivity(i);
								// Finishing the host activity removes it from the back stack, so
								// pressing back on the pre-login screen does not return to the
								// logged-out main screen.
								getActivity().finish();
								break;
							case R.id.btn_cancle :
								mCustomBottomPhotoConfirmDialog.dismiss();
								break;

							default :
								break;
						}
					}
				});
		mCustomBottomPhotoConfirmDialog.show();
	}

	/**
	 * Posts with empty parameters and handles only a status of 1. In that case the raw result
	 * string is cached, parsed and given to the adapter. Any other status or a failure leaves the
	 * cache blank, so the next onCreateView requests the list again.
	 */
	public void getSubjectList() {
		String url = NetCommon.getSubjectsList();
		RequestParams params = new RequestParams();
		CustomHttpUtils http = new CustomHttpUtils();
		http.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage t) {
				if (t.getStatus() == 1) {
					String data = (String) t.getResult();

					IELTSPreferences.getInstance()
							.setLoginListenTypeData(data);

					subs = JsonParser.getListEntitys(data, LeSubjectData.class);
					// Applies the same last-entry image change as the cached path, so fetched data
					// matches what onCreateView builds from the cache.
					if (!subs.isEmpty()) {
						LeSubjectData ss = subs.get(subs.size() - 1);
						ss.setImgPath(ss.getSYNGLISH_NEWS());
					}

					settingAdapter.setSubs(subs);

				}
			}

			@Override
			public void onFail(MsMessage t) {

			}

			@Override
			public void onEnd() {

			}
		});
	}

	/**
	 * Sends the chosen subject code with the current uid. All callbacks are empty, so neither
	 * success nor failure changes anything locally.
	 */
	private void saveSubuject(final LeSubjectData data) {
		String url = LeNetCommon.getUpdateSubject();
		RequestParams params = new RequestParams();
		params.addBodyParameter("subjectType", data.getSubjectCode());
		params.addBodyParameter("uid", IELTSPreferences.getInstance()
				.getmCurrUid());
		CustomHttpUtils http = new CustomHttpUtils();
		http.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage t) {
			}

			@Override
			public void onFail(MsMessage t) {
			}

			@Override
			public void onEnd() {
			}
		});
	}

	/**
	 * When the package is not installed, NameNotFoundException leaves packageinfo null and a web
	 * page is opened with ACTION_VIEW instead. Otherwise the method resolves the package's
	 * launcher activity and starts it by explicit component.
	 */
	private void doStartApplicationWithPackageName(String packagename) {

		// 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
		PackageInfo packageinfo = null;
		try {
			packageinfo = getActivity().getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo == null) {
			Uri uri = Uri
					.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.drasato.recite");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			return;
		}

		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// setPackage limits the query to launcher activities inside this one package.
		resolveIntent.setPackage(packageinfo.packageName);

		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = getActivity().getPackageManager()
				.queryIntentActivities(resolveIntent, 0);

		// Only the first launcher activity is used; a package without one launches nothing.
		ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			String packageName = resolveinfo.activityInfo.packageName;
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
			String className = resolveinfo.activityInfo.name;
			// LAUNCHER Intent
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(packageName, className);

			// With an explicit component set, the intent starts exactly the resolved activity.
			intent.setComponent(cn);
			startActivity(intent);
		}
	}
}
