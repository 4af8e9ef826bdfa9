/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birthday, gender, phone and
 * constellation. onCreate binds the views through initView, then getPersonalInfo fills them from a
 * cached response stored under the user-info URL, or from a network GET when no cache exists.
 * setView copies the parsed UserInfoPack into the labels. Birthday, gender and constellation
 * pickers post one field at a time and write the chosen text into the label on success. The
 * nickname and phone rows open other activities and set isRefresh so onResume refetches. An avatar
 * change runs gallery or camera, then crop, then setPicToView, which saves, shows and uploads the
 * image, with mCurrPictureType and mTempPicName carrying state across those result round trips.
 */
package com.telroro.LeListening.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.UserInfoPack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoDialog;
import com.drasato.ielts.dialog.CustomDatePickerDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.dialog.CustomTxtPickerDialog;
import com.drasato.ielts.tools.BitmapHelper;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundImageView;

import java.io.File;

/**
 * One onClick handles every tappable row by switching on the view id, so a new row needs both a
 * setOnClickListener call in initView and a case here.
 */
public class PersonActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

	private static final String TAG = "PersonActivity";
	// 拍照、相册、拍照保存的临时名字
	private static final int PICTURE_HEAD_PHONE = 1001;
	private static final int PICTURE_HEAD_CAMERA = 1002;
	/**
	 * Request code for the crop screen; its result carries the cropped bitmap in the extras, not a
	 * file.
	 */
	private static final int PICTURE_ZOOM = 1007;
	/**
	 * Shown when the profile has no login phone; onClick compares the label text against this
	 * exact string to decide whether to pass an empty number to the phone screen.
	 */
	private static final String TELEPHONE_NULL = "未绑定";
	/**
	 * Camera capture file name, set just before openCamera and read again in onActivityResult to
	 * rebuild the same path; being static, it is shared by every instance of this class.
	 */
	private static String mTempPicName;
	
	/**
	 * Records which source started the current avatar flow; setPicToView only shows and uploads
	 * when it holds one of the two head codes. It is saved in onSaveInstanceState and restored in
	 * onCreate so the value survives the activity being recreated while the camera or gallery is
	 * in front.
	 */
	private int mCurrPictureType;
	
	private TextView mTvHead; // 头像
	private RoundImageView mIvHead;

	private LinearLayout mLLNickName; // 昵称
	private LinearLayout mLLBirthday; // 生日
	private LinearLayout mLLGender; // 性别
	private LinearLayout mLLTelephone; // 电话；
	private LinearLayout mLLConstellation; // 星座

	private TextView mTvNickNameContent;
	private TextView mTvBirthdayContent;
	private TextView mTvGenderContent;
	private TextView mTvTelephoneContent;
	private TextView mTvConstellationContent;

	private DisplayImageOptions options;
	private CustomHttpUtils mCustomHttpUtils;
	private CustomMiniProgressDialog miniProgressDialog;
	/**
	 * Last parsed profile, null until a load succeeds; setView returns early while it is null.
	 */
	private UserInfoPack mUserInfoPack;
	private boolean isRefresh; // 当重置电话之后，重新刷新界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initActionBarMiddleTitle(this, null, "个人信息",  R.drawable.actionbar_back, -1);
		setContentView(R.layout.activity_person);

		// Avatar display options, with ic_smile_little as the placeholder image.
		options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_smile_little, true, true);
		mCustomHttpUtils = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(this);
		isRefresh = false;

		initView();

		// Restores the picture type after initView; on a fresh start the default is the field's
		// own value, 0, which matches neither head code.
		if (savedInstanceState != null) {
			mCurrPictureType = savedInstanceState.getInt("currPictureType", mCurrPictureType);
		}

		L.e(TAG, " ++++++++++++++++++++++  PersonActivity  onCreate --- ");
		// The first load prefers the cached response; later reloads go through getNetPersonalInfo
		// and skip the cache.
		getPersonalInfo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currPictureType", mCurrPictureType);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before fetching so one return from a child screen triggers one
		// refetch; onCreate sets it false so the first onResume does not repeat the load onCreate
		// already started.
		if (isRefresh) {
			isRefresh = false;
			getNetPersonalInfo();
		}
	}

	/**
	 * Uses the cached response body when one exists, otherwise requests it; the network result is
	 * parsed and shown but not written back to the cache here.
	 */
	private void getPersonalInfo() {
		String url = NetCommon.getUserInfo(IELTSPreferences.getInstance().getmCurrUid());
		String result = IELTSPreferences.getInstance().getmUrlConfig(url);
		
		// Any non-empty cached string is parsed and shown without a network call.
		if (result != null && !TextUtils.isEmpty(result)) {
			mUserInfoPack = JsonParser.parseUserInfoPack(result);
			setView();
			
		}else{
			mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

				@Override
				public void onSuccess(MsMessage message) {
					mUserInfoPack = JsonParser.parseUserInfoPack(message.getHttpData());
					setView();
				}

				@Override
				public void onFail(MsMessage message) {
					// Only this first load reports failures to the user; later refetches fail
					// silently.
					Toast.makeText(PersonActivity.this, message.getInfo(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onEnd() {
					
				}
				
			});
		}
	}

	/**
	 * Always hits the network; used after returning from the nickname or phone screens and after
	 * an avatar upload succeeds.
	 */
	private void getNetPersonalInfo() {
		String url = NetCommon.getUserInfo(IELTSPreferences.getInstance().getmCurrUid());
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage message) {
				mUserInfoPack = JsonParser.parseUserInfoPack(message.getHttpData());
				setView();
			}

			@Override
			public void onFail(MsMessage message) {
				
			}

			@Override
			public void onEnd() {
				
			}
			
		});
	}

	/**
	 * Writes only fields with non-empty values, so a label hidden by initView stays hidden, and
	 * text written earlier is not cleared when a later response has that field empty.
	 */
	private void setView() {
		if (mUserInfoPack == null) return;
		
		// head
		String headUrl = mUserInfoPack.getResult().getHead_img_path();
		if (!TextUtils.isEmpty(headUrl)) {
			mIvHead.setVisibility(View.VISIBLE);
			UilCacheManager.getInstance().getUilImageLoader().displayImage(headUrl, mIvHead, options);
		}

		// nick name
		String nickname = mUserInfoPack.getResult().getNickname();
		if (!TextUtils.isEmpty(nickname)) {
			mTvNickNameContent.setVisibility(View.VISIBLE);
			mTvNickNameContent.setText(nickname);
		}

		// birthday
		String birthday = mUserInfoPack.getResult().getBirthday();
		if (!TextUtils.isEmpty(birthday)) {
			mTvBirthdayContent.setVisibility(View.VISIBLE);
			mTvBirthdayContent.setText(birthday);
		}

		// sex
		String sex = mUserInfoPack.getResult().getSex();
		L.e(TAG, " +++++++++++++++++++++  sex = " + sex);
		// The server codes gender as "0" for 男 and "1" for 女; any other value leaves the label as
		// it was. updateGender sends the same codes back.
		if (!TextUtils.isEmpty(sex) && TextUtils.equals("0", sex)) {
			mTvGenderContent.setVisibility(View.VISIBLE);
			mTvGenderContent.setText("男");
		} else if (!TextUtils.isEmpty(sex) && TextUtils.equals("1", sex)) {
			mTvGenderContent.setVisibility(View.VISIBLE);
			mTvGenderContent.setText("女");
		}

		// telephone
		String telephone = mUserInfoPack.getResult().getUser_login();
		if (!TextUtils.isEmpty(telephone)) {
			mTvTelephoneContent.setVisibility(View.VISIBLE);
			String temp;
			StringBuilder mStringBuilder = new StringBuilder();
			// Masks the middle four characters; a value shorter than seven is shown as it is.
			// Example: "13812345678" becomes "138****5678".
			if (telephone.length() < 7) {
				temp = telephone;
			} else {
				mStringBuilder.append(telephone.substring(0, 3)).append("****").append(telephone.substring(7, telephone.length()));
				temp = mStringBuilder.toString();
			}
			mTvTelephoneContent.setText(temp);
		} else {
			// Unlike the other labels, the phone label is made visible after every load, showing
			// TELEPHONE_NULL when no login phone exists.
			mTvTelephoneContent.setVisibility(View.VISIBLE);
			mTvTelephoneContent.setText(TELEPHONE_NULL);
		}

		// constellation
		String constellation = mUserInfoPack.getResult().getConstellation();
		if (!TextUtils.isEmpty(constellation)) {
			mTvConstellationContent.setVisibility(View.VISIBLE);
			mTvConstellationContent.setText(constellation);
		}
	}

	/**
	 * Must run after setContentView, since every findViewById here reads the inflated layout.
	 */
	private void initView() {
		mTvHead = (TextView) findViewById(R.id.tv_head);
		mIvHead = (RoundImageView) findViewById(R.id.iv_head);

		mTvHead.setOnClickListener(this);
		mIvHead.setOnClickListener(this);
		// The avatar image stays GONE until setView gets a non-empty URL or setPicToView shows a
		// freshly cropped bitmap.
		mIvHead.setVisibility(View.GONE);

		mLLNickName = (LinearLayout) findViewById(R.id.ll_nickname);
		mLLBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
		mLLGender = (LinearLayout) findViewById(R.id.ll_gender);
		mLLTelephone = (LinearLayout) findViewById(R.id.ll_telephone);
		mLLConstellation = (LinearLayout) findViewById(R.id.ll_constellation);

		mLLNickName.setOnClickListener(this);
		mLLBirthday.setOnClickListener(this);
		mLLGender.setOnClickListener(this);
		mLLTelephone.setOnClickListener(this);
		mLLConstellation.setOnClickListener(this);

		mTvNickNameContent = (TextView) findViewById(R.id.tv_nickname_content);
		mTvBirthdayContent = (TextView) findViewById(R.id.tv_birthday_content);
		mTvGenderContent = (TextView) findViewById(R.id.tv_gender_content);
		mTvTelephoneContent = (TextView) findViewById(R.id.tv_telephone_content);
		mTvConstellationContent = (TextView) findViewById(R.id.tv_constellation_content);

		// INVISIBLE rather than GONE keeps each row's layout space while its value is still
		// unknown.
		mTvNickNameContent.setVisibility(View.INVISIBLE);
		mTvBirthdayContent.setVisibility(View.INVISIBLE);
		mTvGenderContent.setVisibility(View.INVISIBLE);
		mTvTelephoneContent.setVisibility(View.INVISIBLE);
		mTvConstellationContent.setVisibility(View.INVISIBLE);
	}

	/**
	 * Posts the image as a multipart part named head_img_path with type image/jpeg. On success it
	 * refetches the profile, so the avatar is then loaded from the server's URL. On failure
	 * setView redraws from the last profile, which replaces the locally shown bitmap with the
	 * previous avatar when one exists.
	 */
	private void uploadUserHead(File file) {
		String url = NetCommon.getUploadUserHeadUrl(IELTSPreferences.getInstance().getmCurrUid());
		RequestParams params = new RequestParams();
		params.addBodyParameter("head_img_path", file, "image/jpeg");
		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage message) {
				Toast.makeText(PersonActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
				getNetPersonalInfo();
			}

			@Override
			public void onFail(MsMessage message) {
				Toast.makeText(PersonActivity.this, message.getInfo(), Toast.LENGTH_SHORT).show();
				setView();
			}

			@Override
			public void onEnd() {
				
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opens a full-screen viewer on the current avatar URL, titled 我的头像.
		case R.id.iv_head:
			PictureShowActivity.actionStartPictureShowActivity(this, 
					mUserInfoPack.getResult().getHead_img_path(), "我的头像");
			break;
		case R.id.tv_head: // 头像
			final CustomBottomPhotoDialog mCustomBottomPhotoDialog = new CustomBottomPhotoDialog(this);
			mCustomBottomPhotoDialog.OnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					switch (v.getId()) {
					case R.id.btn_camera:
						// The type is stored before launching so setPicToView can later tell this
						// is an avatar flow.
						mCurrPictureType = PICTURE_HEAD_CAMERA;
						mCustomBottomPhotoDialog.dismiss();
						mTempPicName = null;
						// A time-based name gives each capture its own file; it must be set before
						// openCamera, which builds the output path from it.
						mTempPicName = System.currentTimeMillis() + ".jpg";
						openCamera(PICTURE_HEAD_CAMERA);
						break;
					case R.id.btn_phone:
						mCurrPictureType = PICTURE_HEAD_PHONE;
						mCustomBottomPhotoDialog.dismiss();
						openPhone(PICTURE_HEAD_PHONE);
						break;
					case R.id.btn_cancle:
						mCustomBottomPhotoDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			mCustomBottomPhotoDialog.show();

			break;
		case R.id.ll_nickname: // 昵称
			// Set before leaving so that onResume reloads the profile when this screen comes back.
			isRefresh = true;
			intent = new Intent();
			intent.setClass(PersonActivity.this, EditNickNameActivity.class);
			// The current nickname is passed only when a profile is loaded and has one.
			if (mUserInfoPack != null && mUserInfoPack.getResult().getNickname() != null) {
				intent.putExtra("nickname", mUserInfoPack.getResult().getNickname());
			}
			startActivity(intent);
			break;
		case R.id.ll_birthday: // 生日
			// The picker's date string is sent to the server unchanged by updateBirthday.
			CustomDatePickerDialog dialog = new CustomDatePickerDialog(PersonActivity.this);
			dialog.setOnDateCallBackListener(new CustomDatePickerDialog.OnDateCallBackListener() {
				
				@Override
				public void onDateCallBack(String date) {
					L.e(TAG, " +++++++++++++++++  date = " + date);
					updateBirthday(date);
				}
			});
			dialog.show();
			break;
		case R.id.ll_gender: // 性别
			final CustomTxtPickerDialog mCustomTxtPickerDialog = new CustomTxtPickerDialog(PersonActivity.this, new String[]{ "男", "女" }, "性别");
			// The picker is preset from the label text, which is only ever 男, 女 or hidden;
			// anything else selects index 0.
			String currSex = mTvGenderContent.getText().toString();
			if (TextUtils.equals(currSex, "男")) {
				mCustomTxtPickerDialog.setCurrItem(0);
			} else if (TextUtils.equals(currSex, "女")) {
				mCustomTxtPickerDialog.setCurrItem(1);
			} else {
				mCustomTxtPickerDialog.setCurrItem(0);
			}
			mCustomTxtPickerDialog.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
				
				@Override
				public void onTxtCallBack(String txt) {
					L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + txt);
					updateGender(txt);
				}
			});
			mCustomTxtPickerDialog.show();
			break;
		case R.id.ll_telephone: // 手机
			isRefresh = true;
			L.e(TAG, " ++++++++++++++++++++++++++++++++  ll_telephone  ------ ");
			// The label holds the masked number, e.g. "138****5678", and that masked text is what
			// gets passed as telephoneNum; the placeholder text is passed as an empty string
			// instead.
			String telephone = mTvTelephoneContent.getText().toString().trim();
			Intent telephoneIntent = new Intent(PersonActivity.this, ResetTelephoneActivity.class);
			if (TextUtils.equals(TELEPHONE_NULL, telephone)) {
				L.e(TAG, " ++++++++++++++++++++++++++++++++  phone null  ------ ");
				telephoneIntent.putExtra("telephoneNum", "");
			} else {
				L.e(TAG, " ++++++++++++++++++++++++++++++++  phone exist  ------ ");
				telephoneIntent.putExtra("telephoneNum", telephone);
			}
			startActivity(telephoneIntent);
			break;
		case R.id.ll_constellation: // 星座
			// The if-chain below maps each name to its position in this array, so reordering the
			// array means changing those indexes too; an empty or unknown label selects index 0.
			final CustomTxtPickerDialog customConstellationPickerDialog = new CustomTxtPickerDialog(PersonActivity.this, new String[]{
			        "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座" }, "星座");
			String currConstellation = mTvConstellationContent.getText().toString();
			L.e(TAG, " +++++++++++++  constellation = " + currConstellation);
			if (TextUtils.equals(currConstellation, "水瓶座")) {
				customConstellationPickerDialog.setCurrItem(0);
			} else if (TextUtils.equals(currConstellation, "双鱼座")) {
				customConstellationPickerDialog.setCurrItem(1);
			} else if (TextUtils.equals(currConstellation, "白羊座")) {
				customConstellationPickerDialog.setCurrItem(2);
			} else if (TextUtils.equals(currConstellation, "金牛座")) {
				customConstellationPickerDialog.setCurrItem(3);
			} else if (TextUtils.equals(currConstellation, "双子座")) {
				customConstellationPickerDialog.setCurrItem(4);
			} else if (TextUtils.equals(currConstellation, "巨蟹座")) {
				customConstellationPickerDialog.setCurrItem(5);
			} else if (TextUtils.equals(currConstellation, "狮子座")) {
				customConstellationPickerDialog.setCurrItem(6);
			} else if (TextUtils.equals(currConstellation, "处女座")) {
				customConstellationPickerDialog.setCurrItem(7);
			} else if (TextUtils.equals(currConstellation, "天秤座")) {
				customConstellationPickerDialog.setCurrItem(8);
			} else if (TextUtils.equals(currConstellation, "天蝎座")) {
				customConstellationPickerDialog.setCurrItem(9);
			} else if (TextUtils.equals(currConstellation, "射手座")) {
				customConstellationPickerDialog.setCurrItem(10);
			} else if (TextUtils.equals(currConstellation, "魔羯座")) {
				customConstellationPickerDialog.setCurrItem(11);
			} else {
				customConstellationPickerDialog.setCurrItem(0);
			}
			customConstellationPickerDialog.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
				
				@Override
				public void onTxtCallBack(String txt) {
					L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + txt);
					updateConstellation(txt);
				}
			});
			customConstellationPickerDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the gallery on external images; the chosen item arrives as data.getData() under the
	 * PICTURE_HEAD_PHONE case.
	 */
	private void openPhone(int pictureType) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, pictureType);
	}

	/**
	 * EXTRA_OUTPUT makes the camera write the photo to the cache path built from mTempPicName,
	 * which is why onActivityResult looks for that file rather than reading the returned Intent.
	 */
	private void openCamera(int pictureType) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定拍照保存图片位置
		String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
		L.e(TAG, " ++++++++++++++++++++ filePath = " + filePath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		startActivityForResult(intent, pictureType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; each case instead guards on what it needs: a non-null picked
		// Uri, an existing capture file, or non-null crop data.
		switch (requestCode) {
		case PICTURE_HEAD_PHONE:
			if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case PICTURE_HEAD_CAMERA:
			// Rebuilds the same path openCamera passed to the camera, from the shared
			// mTempPicName.
			String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
			L.e(TAG, " +++++++++++++++++++++++++++++  filePath = " + filePath);
			File file = new File(filePath);
			if (file.exists()) {
				startPhotoZoom(Uri.fromFile(file));
			}
			break;
		case PICTURE_ZOOM:
			// 设置裁剪后图像
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 截取图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop screen for a 1:1 crop scaled to 150×150; return-data true means the result
		// comes back as a bitmap under the "data" extra, which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop = true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PICTURE_ZOOM);
	}

	/**
	 * 设置裁剪之后的图片
	 * 
	 * @param data
	 */
	public void setPicToView(Intent data) {
		L.e(TAG, " ++++++++++++++++++++++++++++++ complete ");
		Bundle extras = data.getExtras();
		// Each cropped image gets a new time-based name, separate from the camera capture file.
		String filePath = CacheManager.getInstance().getImageCachePathAddName(System.currentTimeMillis() + ".jpg");
		if (extras != null && extras.getParcelable("data") != null && !TextUtils.isEmpty(filePath)) {
			Bitmap bitmap = extras.getParcelable("data");// 获取裁剪后的图片
			// The file written and later uploaded is the bitmap as the crop returned it; the
			// result of compressImage is used only for the image shown on screen.
			BitmapHelper.saveBitmap(bitmap, filePath);
			
			bitmap = BitmapHelper.compressImage(bitmap);
			// If the picture type is neither head code, e.g. still 0, the bitmap is saved but
			// nothing is shown or uploaded.
			if (mCurrPictureType == PICTURE_HEAD_PHONE || mCurrPictureType == PICTURE_HEAD_CAMERA) { // 头像，设置头像
				if (null != bitmap) {
					mIvHead.setVisibility(View.VISIBLE);
					mIvHead.setImageBitmap(bitmap);
				}
				// 上传头像
				uploadUserHead(filePath);
			}
		}
	}
	
	/**
	 * Same request as the File overload; setPicToView calls this one with the saved path.
	 */
	private void uploadUserHead(String FilePath) {
		String url = NetCommon.getUploadUserHeadUrl(IELTSPreferences.getInstance().getmCurrUid());
		RequestParams params = new RequestParams();
		params.addBodyParameter("head_img_path", new File(FilePath), "image/jpeg");
		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage message) {
				Toast.makeText(PersonActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
				getNetPersonalInfo();
			}

			@Override
			public void onFail(MsMessage message) {
				Toast.makeText(PersonActivity.this, message.getInfo(), Toast.LENGTH_SHORT).show();
				setView();
			}

			@Override
			public void onEnd() {
				
			}
			
		});
	}

	/**
	 * Posts one field per request: parms1 names the field, parms2 carries its value, and uid
	 * identifies the user. The progress dialog shown before the request is dismissed in both
	 * callbacks. The label is updated from the picked date only on success, with no refetch.
	 */
	protected void updateBirthday(final String date) {
		String url = NetCommon.getUpdateUserInfoUrl();
		RequestParams params = new RequestParams();
		params.addBodyParameter("parms1", "BIRTHDAY");
		params.addBodyParameter("parms2", date);
		params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
		miniProgressDialog.show();
		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage message) {
				if (miniProgressDialog != null) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(PersonActivity.this, "生日修改成功", Toast.LENGTH_SHORT).show();
				mTvBirthdayContent.setVisibility(View.VISIBLE);
				mTvBirthdayContent.setText(date);
			}

			@Override
			public void onFail(MsMessage message) {
				if (miniProgressDialog != null) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(PersonActivity.this, message.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
				
			}
			
		});
	}

	private void updateGender(final String txt) {
		L.e(TAG, " +++++++++++++++++++++++++++++ updateGender txt = " + txt);
		String url = NetCommon.getUpdateUserInfoUrl();
		RequestParams params = new RequestParams();
		params.addBodyParameter("parms1", "SEX");
		// Converts the picker text back to the server codes used in setView, e.g. 女 becomes "1";
		// any other text sends no parms2.
		if (TextUtils.equals("男", txt)) {
			params.addBodyParameter("parms2", "0");
		} else if (TextUtils.equals("女", txt)) {
			params.addBodyParameter("parms2", "1");
		}
		params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
		miniProgressDialog.show();
		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage message) {
				if (miniProgressDialog != null) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(PersonActivity.this, "性别修改成功", Toast.LENGTH_SHORT).show();
				mTvGenderContent.setVisibility(View.VISIBLE);
				// The label gets the Chinese text, so the next gender tap presets the picker
				// correctly.
				mTvGenderContent.setText(txt);
			}

			@Override
			public void onFail(MsMessage message) {
				if (miniProgressDialog != null) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(PersonActivity.this, message.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
				
			}
			
		});
	}

	/**
	 * Unlike gender, the constellation name itself is sent as the value, and setView later shows
	 * that stored name as it is.
	 */
	protected void updateConstellation(final String txt) {
		String url = NetCommon.getUpdateUserInfoUrl();
		RequestParams params = new RequestParams();
		params.addBodyParameter("parms1", "CONSTELLATION");
		params.addBodyParameter("parms2", txt);
		params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
		miniProgressDialog.show();
		mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage message) {
				if (miniProgressDialog != null) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(PersonActivity.this, "星座修改成功", Toast.LENGTH_SHORT).show();
				mTvConstellationContent.setVisibility(View.VISIBLE);
				mTvConstellationContent.setText(txt);
			}

			@Override
			public void onFail(MsMessage message) {
				if (miniProgressDialog != null) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(PersonActivity.this, message.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
				
			}
			
		});
	}

}
