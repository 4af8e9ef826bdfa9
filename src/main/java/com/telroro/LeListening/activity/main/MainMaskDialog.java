/*
 * Shows a full-window mask dialog over the main screen with the title, subtitle and cover image of
 * the playlist's current listening item. Any tap on the mask dismisses it. MainActivity shows it
 * from onResume when a preference flag is set.
 */
package com.telroro.LeListening.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.drasato.ielts.tools.BitmapUtils;
import com.drasato.ielts.view.CustomRoundImageView;

import java.io.File;

public class MainMaskDialog extends Dialog{

	private static final String TAG = "MainMaskDialog";
	private RelativeLayout RlMain;
	private Context context;
	private CustomRoundImageView mCCustomRoundImageView;
	private TextView mTvTitle, mTvSubTitle;


	/**
	 * Uses the fixed mask layout; the other constructor takes a layout id instead, but that layout
	 * must hold the same view ids, because initView looks them up.
	 */
	public MainMaskDialog(Context context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyleMask);
		setContentView(R.layout.dialog_main_mask);
		this.context = context;
		initView();
	}

	public MainMaskDialog(Activity activity, int style) {
		super(activity, R.style.transparentFrameWindowNoPaddingStyleMask);
		setContentView(style);
		initView();
	}

	private void initView() {
		RlMain = (RelativeLayout) findViewById(R.id.rl_main_mask);

		RlMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				//点击蒙版监听
				MainMaskDialog.this.dismiss();
			}
		});


		mCCustomRoundImageView = (CustomRoundImageView) findViewById(R.id.iv_listen_up_img);
		mTvTitle = (TextView) findViewById(R.id.tv_listen_up_title);
		mTvSubTitle = (TextView) findViewById(R.id.tv_listen_up_sub_title);

		// With no current item, every view keeps what the layout gives it.
		ListenCommon listenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();

		if (listenCommon != null) {
			String title = listenCommon.getmTitle();
			String subTitle = listenCommon.getmSubTitle();
			String imageUrl = listenCommon.getmImagePath();


			if ((!TextUtils.isEmpty(title)) && (title != null)) {
				mTvTitle.setText(title);
			}

			if ((!TextUtils.isEmpty(subTitle)) && (subTitle != null)) {
				mTvSubTitle.setText(subTitle);
			}

			if ((!TextUtils.isEmpty(imageUrl)) && (imageUrl != null)) {
				imageUrl = imageUrl.substring(7,imageUrl.length());
				File file = new File(imageUrl);
				// A missing file shows a fallback drawable, while an empty path leaves the
				// layout's image unchanged.
				if (file.exists()){
					Bitmap bitmap = getLoacalBitmap(imageUrl);
					mCCustomRoundImageView.setImageBitmap(bitmap);
				}else {
					mCCustomRoundImageView.setImageResource(R.drawable.ic_smile_big);
				}

			}

		}
	}


	//加载本地图片--》bitmap
	public static Bitmap getLoacalBitmap(String url) {
		return BitmapUtils.getLoacalBitmap(url);
	}
}
