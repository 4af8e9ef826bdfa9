/*
 * Shows the current user's profile (head image, cover image, nickname, birthday, gender, phone,
 * constellation and signature rows) and lets the user change each one. Profile JSON is parsed into
 * mUserInfoPack, first from a string cached under the user-info URL and otherwise from a GET
 * request, and setView copies it into the views. Birthday, gender and constellation are posted
 * straight to the update URL from picker dialogs, while nickname, phone and signature open other
 * activities and set isRefresh so onResume fetches the profile again. Images pass through a chain
 * of activity results: gallery or camera, then a square crop, then setPicToView, which previews,
 * saves and uploads the crop according to mCurrPictureType.
 */
package com.telroro.LeListening.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

import java.io.File;

/**
 * 用户头像和用户信息
 */
public class PersonalInfoActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    private final static String TAG = "PersonalInfoActivity";

    /**
     * The head and cover rows each pair a text view, which opens the photo-source dialog, with an
     * image view that shows the current picture and opens it full size; the image views start GONE
     * and only setView makes them visible.
     */
    private TextView mTvHead;
    private ImageView mIvHead;
    private TextView mTvCover;
    private ImageView mIvCover;


    /**
     * Request codes passed to startActivityForResult; onActivityResult sorts them into gallery
     * codes, camera codes and the crop code, and mCurrPictureType keeps one of the six source
     * codes so the crop result can be routed to the matching upload.
     */
    private final static int PICTURE_HEAD_PHONE = 1001;
    private final static int PICTURE_HEAD_CAMERA = 1002;
    private final static int PICTURE_COVER_PHONE = 1003;
    private final static int PICTURE_COVER_CAMERA = 1004;
    private final static int PICTURE_LIST_PHONE = 1005;
    private final static int PICTURE_LIST_CAMERA = 1006;

    /**
     * Request code of the crop step; its result is the only one that reaches setPicToView.
     */
    private final static int PICTURE_ZOOM = 1007;

    /**
     * Name of the file the camera writes into the image cache directory, a millisecond timestamp
     * plus .jpg. It is set before openCamera and read again in onActivityResult to rebuild the
     * same path, so both must see the same value; being static it outlives a recreated activity in
     * the same process, but it is not put into the saved state.
     */
    private static String mTempPicName = null;


    /**
     * Shown while a birthday, gender or constellation update is posted and dismissed in both
     * callbacks; image uploads and profile fetches do not use it.
     */
    private CustomMiniProgressDialog miniProgressDialog;

    /**
     * 昵称
     */
    private LinearLayout mLLNickName;

    /**
     * 出生日期
     */
    private LinearLayout mLLBirthday;

    /**
     * 性别
     */
    private LinearLayout mLLGender;

    /**
     * 电话
     */
    private LinearLayout mLLTelephone;

    /**
     * 星座
     */
    private LinearLayout mLLConstellation;

    /**
     * 签名
     */
    private LinearLayout mLLSignature;

    private TextView mTvNickNameContent;
    private TextView mTvBirthdayContent;
    private TextView mTvGenderContent;
    private TextView mTvTelephoneContent;
    private TextView mTvConstellationContent;
    private TextView mTvSignatureContent;


    /**
     * Placeholder shown when the login field is empty; the telephone click compares the displayed
     * text against it to decide whether to pass an empty number.
     */
    private final static String TELEPHONE_NULL = "未绑定";

    private CustomHttpUtils mCustomHttpUtils;
    /**
     * Image-loader options built once in onCreate and reused for both the head and the cover
     * image.
     */
    private DisplayImageOptions options;


    /**
     * Set when leaving for an editor activity (nickname, telephone, signature) so that the next
     * onResume fetches the profile from the network; cleared before that fetch so a later resume
     * does not fetch again.
     */
    private boolean isRefresh;

    /**
     * Last parsed profile; null until the cached JSON or the first response has been parsed.
     * setView and the click handlers read its getResult().
     */
    private UserInfoPack mUserInfoPack;

    /**
     * The content view must be set and initView run before getPersonalInfo, because a cached
     * profile is applied synchronously through setView. mCustomHttpUtils and the progress dialog
     * are also created before any request can start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(this, null, "个人信息", R.drawable.actionbar_back, -1);
        setContentView(R.layout.activity_personal_info);


        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true);

        initView();
        mCustomHttpUtils = new CustomHttpUtils();

        miniProgressDialog = new CustomMiniProgressDialog(this);

        isRefresh = false;

        // Without this a recreated activity would have mCurrPictureType 0, and setPicToView would
        // match no case and drop the picture. The default argument keeps the field's current value
        // when the key is absent.
        if (savedInstanceState != null) {
            mCurrPictureType = savedInstanceState.getInt("currPictureType", mCurrPictureType);
        }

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

        // isRefresh is set only by the nickname, telephone and signature clicks, so returning from
        // the gallery, camera or crop screens does not trigger a fetch.
        if (isRefresh) {
            isRefresh = false;
            getNetPersonalInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Always fetches from the network, ignoring the cached string, and redraws through setView on
     * success; a failure is ignored and the views stay as they were. Used when an editor returns
     * and after a successful image upload.
     */
    private void getNetPersonalInfo() {
        String url = NetCommon.getUserInfo(IELTSPreferences.getInstance().getmCurrUid());

        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onSuccess(MsMessage msg) {
                mUserInfoPack = JsonParser.parseUserInfoPack(msg.getHttpData());
                setView();
            }

            @Override
            public void onFail(MsMessage msg) {

            }
        });
    }

    /**
     * Used once at creation: if a non-empty JSON string is stored under the user-info URL it is
     * parsed and shown with no request; otherwise the same URL is fetched, and a failure is
     * reported with the server's info text in a toast.
     */
    private void getPersonalInfo() {
        String url = NetCommon.getUserInfo(IELTSPreferences.getInstance().getmCurrUid());

        String jsonStr = IELTSPreferences.getInstance().getmUrlConfig(url);

        if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
            String myJson = jsonStr;
            mUserInfoPack = JsonParser.parseUserInfoPack(myJson);
            setView();
        } else {
            mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onEnd() {

                }

                @Override
                public void onSuccess(MsMessage msg) {
                    mUserInfoPack = JsonParser.parseUserInfoPack(msg.getHttpData());
                    setView();
                }

                @Override
                public void onFail(MsMessage msg) {
                    Toast.makeText(PersonalInfoActivity.this, msg.getInfo(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Looks up every row and makes this activity the click listener for all of them. Image views
     * start GONE and value texts INVISIBLE, so rows stay blank, while keeping their layout space,
     * until setView has a non-empty value for them.
     */
    private void initView() {
        //用户头像 和 背景图片
        mTvHead = (TextView) findViewById(R.id.tv_head);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvCover = (TextView) findViewById(R.id.tv_cover);
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        mTvHead.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
        mIvHead.setVisibility(View.GONE);

        mTvCover.setOnClickListener(this);
        mIvCover.setOnClickListener(this);
        mIvCover.setVisibility(View.GONE);

        mLLNickName = (LinearLayout) findViewById(R.id.ll_nickname);
        mLLBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        mLLGender = (LinearLayout) findViewById(R.id.ll_gender);
        mLLTelephone = (LinearLayout) findViewById(R.id.ll_telephone);
        mLLConstellation = (LinearLayout) findViewById(R.id.ll_constellation);
        mLLSignature = (LinearLayout) findViewById(R.id.ll_signature);
        mLLNickName.setOnClickListener(this);
        mLLBirthday.setOnClickListener(this);
        mLLGender.setOnClickListener(this);
        mLLTelephone.setOnClickListener(this);
        mLLConstellation.setOnClickListener(this);
        mLLSignature.setOnClickListener(this);

        mTvNickNameContent = (TextView) findViewById(R.id.tv_nickname_content);
        mTvBirthdayContent = (TextView) findViewById(R.id.tv_birthday_content);
        mTvGenderContent = (TextView) findViewById(R.id.tv_gender_content);
        mTvTelephoneContent = (TextView) findViewById(R.id.tv_telephone_content);
        mTvConstellationContent = (TextView) findViewById(R.id.tv_constellation_content);
        mTvSignatureContent = (TextView) findViewById(R.id.tv_signature_content);

        mTvNickNameContent.setVisibility(View.INVISIBLE);
        mTvBirthdayContent.setVisibility(View.INVISIBLE);
        mTvGenderContent.setVisibility(View.INVISIBLE);
        mTvTelephoneContent.setVisibility(View.INVISIBLE);
        mTvConstellationContent.setVisibility(View.INVISIBLE);
        mTvSignatureContent.setVisibility(View.INVISIBLE);
    }


    /**
     * Copies mUserInfoPack into the rows and returns at once while it is null. Each view is only
     * switched to visible here, never hidden, so a field that later comes back empty keeps the
     * text from an earlier call. It is also called after a failed head or cover upload to reload
     * the server image over the local preview.
     */
    public void setView() {
        if (mUserInfoPack == null) {
            return;
        }
        //head
        String url_head = mUserInfoPack.getResult().getHead_img_path();
        // A null URL keeps the image view GONE, which also keeps it from being clicked; any
        // non-null URL shows the view and hands it to the image loader.
        if (url_head != null) {
            mIvHead.setVisibility(View.VISIBLE);
            UilCacheManager.getInstance().getUilImageLoader().displayImage(url_head, mIvHead, options);
        }
        //cover
        String url_cover = mUserInfoPack.getResult().getBG_IMAGE_2();
        if (url_cover != null) {
            mIvCover.setVisibility(View.VISIBLE);
            UilCacheManager.getInstance().getUilImageLoader().displayImage(url_cover, mIvCover, options);
        }
        //昵称
        String nickname = mUserInfoPack.getResult().getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            mTvNickNameContent.setVisibility(View.VISIBLE);
            mTvNickNameContent.setText(nickname);
        }
        //生日
        String birthday = mUserInfoPack.getResult().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            mTvBirthdayContent.setVisibility(View.VISIBLE);
            mTvBirthdayContent.setText(birthday);
        }
        //性别
        String sex = mUserInfoPack.getResult().getSex();
        L.e(TAG, " +++++++++++++++++++++  sex = " + sex);
        if (!TextUtils.isEmpty(sex)) {
            // The server codes gender as a string: "0" shows 男 and "1" shows 女; any other value
            // leaves the row unchanged. updateGender applies the reverse mapping.
            if (TextUtils.equals("0", sex)) {
                mTvGenderContent.setVisibility(View.VISIBLE);
                mTvGenderContent.setText("男");
            } else if (TextUtils.equals("1", sex)) {
                mTvGenderContent.setVisibility(View.VISIBLE);
                mTvGenderContent.setText("女");
            }
        }
        //手机
        String phoneNum = mUserInfoPack.getResult().getUser_login();
        if (!TextUtils.isEmpty(phoneNum)) {
            mTvTelephoneContent.setVisibility(View.VISIBLE);
            // Numbers shorter than 7 characters are shown unchanged; otherwise characters 3 to 6
            // become four asterisks, e.g. 12345678901 becomes 123****8901 and 1234567 becomes
            // 123****.
            String newPhoneNum = phoneNum.length() < 7 ? phoneNum : (phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length()));
            mTvTelephoneContent.setText(newPhoneNum);

        } else {
            // Unlike the other rows, an empty login still makes the row visible, showing the
            // TELEPHONE_NULL placeholder.
            mTvTelephoneContent.setVisibility(View.VISIBLE);
            mTvTelephoneContent.setText(TELEPHONE_NULL);
        }
        //星座
        String constellation = mUserInfoPack.getResult().getConstellation();
        if (!TextUtils.isEmpty(constellation)) {
            mTvConstellationContent.setVisibility(View.VISIBLE);
            mTvConstellationContent.setText(constellation);
        }
        //签名
        String address = mUserInfoPack.getResult().getAddress();
        if (!TextUtils.isEmpty(address)) {
            mTvSignatureContent.setVisibility(View.VISIBLE);
            mTvSignatureContent.setText(address);
        }
    }


    @Override
    public void onClick(View v) {
        // One Intent is built up front for the nickname and signature cases; the other cases use
        // dialogs or build their own Intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            // iv_cover and iv_head can only be clicked once setView has made them visible, which
            // happens only when mUserInfoPack is non-null, so its result is read here without a
            // check.
            case R.id.iv_cover:
                PictureShowActivity.actionStartPictureShowActivity(this, mUserInfoPack.getResult().getBG_IMAGE_2(), "封面图片");
                break;
            case R.id.iv_head:
                PictureShowActivity.actionStartPictureShowActivity(this, mUserInfoPack.getResult().getHead_img_path(), "我的头像");
                break;
            case R.id.tv_head:
                // The dialog is final so the inner listener can dismiss it. The chosen source is
                // stored in mCurrPictureType before leaving, because the later crop result does
                // not carry it.
                final CustomBottomPhotoDialog mCustomBottomPhotoDialog = new CustomBottomPhotoDialog(this);
                mCustomBottomPhotoDialog.OnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);

                        switch (v.getId()) {
                            case R.id.btn_camera:
                                //拍照 摄像机
                                mCurrPictureType = PICTURE_HEAD_CAMERA;

                                mCustomBottomPhotoDialog.dismiss();

                                // The timestamp name must be set before openCamera, which builds
                                // the output path from it; onActivityResult rebuilds the same path
                                // from the same name.
                                mTempPicName = null;
                                mTempPicName = System.currentTimeMillis() + ".jpg";
                                openCamera(PICTURE_HEAD_CAMERA);
                                break;
                            case R.id.btn_phone:
                                //本机相册
                                mCurrPictureType = PICTURE_HEAD_PHONE;
                                mCustomBottomPhotoDialog.dismiss();
                                openPhone(PICTURE_HEAD_PHONE);
                                break;
                            case R.id.btn_cancle:
                                //取消
                                mCustomBottomPhotoDialog.dismiss();
                                break;
                        }
                    }
                });

                mCustomBottomPhotoDialog.show();
                break;
            case R.id.tv_cover:
                // Same flow as the head dialog but with the cover codes, so the crop ends in
                // uploadCover instead of uploadUserHead.
                final CustomBottomPhotoDialog mCustomBottomPhotoDialogCover = new CustomBottomPhotoDialog(this);
                mCustomBottomPhotoDialogCover.OnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        VdsAgent.onClick(this, v);

                        switch (v.getId()) {
                            case R.id.btn_camera:
                                //拍照 摄像机
                                mCurrPictureType = PICTURE_COVER_CAMERA;
                                mCustomBottomPhotoDialogCover.dismiss();

                                mTempPicName = null;
                                mTempPicName = System.currentTimeMillis() + ".jpg";
                                openCamera(PICTURE_COVER_CAMERA);
                                break;
                            case R.id.btn_phone:
                                //本机相册
                                mCurrPictureType = PICTURE_COVER_PHONE;
                                mCustomBottomPhotoDialogCover.dismiss();
                                openPhone(PICTURE_COVER_PHONE);
                                break;
                            case R.id.btn_cancle:
                                //取消
                                mCustomBottomPhotoDialogCover.dismiss();
                                break;
                        }
                    }
                });

                mCustomBottomPhotoDialogCover.show();
                break;
            case R.id.ll_nickname:
                //昵称
                isRefresh = true;

                intent.setClass(this, EditNickNameActivity.class);
                // The current nickname is passed only when known; otherwise the editor gets no
                // extra.
                if (mUserInfoPack != null && mUserInfoPack.getResult().getNickname() != null) {
                    intent.putExtra("nickname", mUserInfoPack.getResult().getNickname());
                }
                startActivity(intent);
                break;
            case R.id.ll_birthday:
                //出生日期
                CustomDatePickerDialog birthDialog = new CustomDatePickerDialog(this);

                birthDialog.setOnDateCallBackListener(new CustomDatePickerDialog.OnDateCallBackListener() {
                    @Override
                    public void onDateCallBack(String date) {
                        L.e(TAG, " +++++++++++++++++  date = " + date);

                        updateBirthday(date);

                    }
                });
                birthDialog.show();

                break;
            case R.id.ll_gender:
                //性别
                CustomTxtPickerDialog genderDialog = new CustomTxtPickerDialog(this, new String[]{"男", "女"}, "性别");

                // The preselection is read back from the displayed text rather than from
                // mUserInfoPack: 女 selects index 1, and 男, an empty row or any other text selects
                // index 0.
                String currSelect = mTvGenderContent.getText().toString().trim();
                if (TextUtils.equals(currSelect, "男")) {
                    genderDialog.setCurrItem(0);
                } else if (TextUtils.equals(currSelect, "女")) {
                    genderDialog.setCurrItem(1);
                } else {
                    genderDialog.setCurrItem(0);
                }

                genderDialog.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
                    @Override
                    public void onTxtCallBack(String str) {
                        L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + str);
                        // The picked label, 男 or 女, is passed on; updateGender turns it into the
                        // server code.
                        updateGender(str);
                    }
                });

                genderDialog.show();
                break;
            case R.id.ll_telephone:
                //电话
                isRefresh = true;

                L.e(TAG, " ++++++++++++++++++++++++++++++++  ll_telephone  ------ ");

                // The number forwarded is the text as displayed, so a bound number arrives masked
                // (for example 123****8901), while the placeholder text is turned into an empty
                // string.
                String telephone = mTvTelephoneContent.getText().toString().trim();
                Intent intent1 = new Intent(this, ResetTelephoneActivity.class);
                if (TextUtils.equals(TELEPHONE_NULL, telephone)) {
                    L.e(TAG, " ++++++++++++++++++++++++++++++++  phone null  ------ ");
                    intent1.putExtra("telephoneNum", "");
                } else {
                    L.e(TAG, " ++++++++++++++++++++++++++++++++  phone exist  ------ ");
                    intent1.putExtra("telephoneNum", telephone);
                }
                startActivity(intent1);

                break;
            case R.id.ll_constellation:
                //星座
                CustomTxtPickerDialog mCustomTxtPickerDialog = new CustomTxtPickerDialog(this, new String[]{"水瓶座",
                        "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                        "狮子座", "处女座", "天秤座", "天蝎座",
                        "射手座", "魔羯座"}, "星座");

                // The picked label is posted unchanged by updateConstellation and shown as is on
                // success. No current item is preset, unlike the gender picker.
                mCustomTxtPickerDialog.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
                    @Override
                    public void onTxtCallBack(String str) {
                        L.e(TAG, " ++++++++++++++++++++++++++++++++  txt = " + str);
                        updateConstellation(str);
                    }
                });

                mCustomTxtPickerDialog.show();

                break;
            case R.id.ll_signature:
                //签名
                isRefresh = true;

                // Like the nickname row, the editor gets the address field under the key
                // signature, and the profile is fetched again on return.
                intent.setClass(this, EditSignatureActivity.class);
                if (mUserInfoPack != null && mUserInfoPack.getResult().getAddress() != null) {
                    intent.putExtra("signature", mUserInfoPack.getResult().getAddress());
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts one field change to the shared update URL: parms1 names the field, parms2 carries the
     * new value and uid identifies the user. The progress dialog is shown before posting and
     * dismissed in both callbacks; on success the row is updated from the local argument with no
     * refetch, and on failure the server's info text is toasted and the row keeps its old value.
     */
    protected void updateConstellation(final String constellation) {
        String url = NetCommon.getUpdateUserInfoUrl();

        RequestParams params = new RequestParams();
        params.addBodyParameter("parms1", "CONSTELLATION");
        params.addBodyParameter("parms2", constellation);
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

        miniProgressDialog.show();

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onSuccess(MsMessage msg) {
                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonalInfoActivity.this, "星座修改成功", Toast.LENGTH_SHORT).show();
                mTvConstellationContent.setVisibility(View.VISIBLE);
                mTvConstellationContent.setText(constellation);
            }

            @Override
            public void onFail(MsMessage msg) {
                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonalInfoActivity.this, msg.getInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same request shape as updateConstellation with the SEX field. The label is mapped back to
     * the code setView reads: 男 sends 0 and 女 sends 1, and for any other text no parms2 is added.
     * On success the row shows the label itself.
     */
    private void updateGender(final String sex) {

        L.e(TAG, " +++++++++++++++++++++++++++++ updateGender txt = " + sex);


        String url = NetCommon.getUpdateUserInfoUrl();

        RequestParams params = new RequestParams();
        params.addBodyParameter("parms1", "SEX");
        if (TextUtils.equals("男", sex)) {
            params.addBodyParameter("parms2", "0");
        } else if (TextUtils.equals("女", sex)) {
            params.addBodyParameter("parms2", "1");
        }
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

        miniProgressDialog.show();

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onSuccess(MsMessage msg) {

                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonalInfoActivity.this, "性别修改成功", Toast.LENGTH_SHORT).show();
                mTvGenderContent.setVisibility(View.VISIBLE);
                mTvGenderContent.setText(sex);
            }

            @Override
            public void onFail(MsMessage msg) {

                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonalInfoActivity.this, msg.getInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Same request shape with the BIRTHDAY field; the date string from the picker is posted and,
     * on success, shown unchanged.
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
            public void onEnd() {

            }

            @Override
            public void onSuccess(MsMessage msg) {
                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonalInfoActivity.this, "生日修改成功", Toast.LENGTH_SHORT).show();
                mTvBirthdayContent.setVisibility(View.VISIBLE);
                mTvBirthdayContent.setText(date);
            }

            @Override
            public void onFail(MsMessage msg) {
                if (miniProgressDialog != null) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PersonalInfoActivity.this, msg.getInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Opens an image picker over the external media store; the request code tells onActivityResult
     * which gallery flow it belongs to, and the chosen image comes back as the result's data Uri.
     */
    private void openPhone(int type) {
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentFromGallery, type);
    }

    /**
     * Asks the camera app to write the full photo to the cache path named by mTempPicName instead
     * of returning it, so onActivityResult checks that file rather than the result Intent.
     * mTempPicName must be set beforehand.
     */
    private void openCamera(int type) {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
        L.e(TAG, " ++++++++++++++++++++ filePath = " + path);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intentFromCapture, type);

    }

    /**
     * Starts the crop screen for the chosen image with a 1:1 aspect ratio and return-data set, so
     * the cropped bitmap comes back as the data extra of the PICTURE_ZOOM result, which
     * setPicToView reads. Both gallery and camera results lead here.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //返回数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PICTURE_ZOOM);
    }

    /**
     * Which of the six source request codes started the current image flow; set by the photo
     * dialogs, saved and restored across recreation, and read by setPicToView to choose the
     * upload.
     */
    private int mCurrPictureType;

    /**
     * Handles the crop result. The bitmap in the data extra is written to a new timestamped file
     * in the image cache, a compressed copy is shown at once as a preview, and the saved file is
     * uploaded by the method matching mCurrPictureType. Nothing happens when the extras or the
     * bitmap are missing.
     */
    public void setPicToView(Intent intent) {
        L.e(TAG, " ++++++++++++++++++++++++++++++ complete ");

        Bundle extras = intent.getExtras();
        // A fresh timestamp name, separate from mTempPicName, so the cropped file is kept apart
        // from the camera original.
        String filePath = CacheManager.getInstance().getImageCachePathAddName(System.currentTimeMillis() + ".jpg");
        if (extras != null && extras.getParcelable("data") != null && !TextUtils.isEmpty(filePath)) {
            Bitmap photo = extras.getParcelable("data");

            //保存图片到本地
            BitmapHelper.saveBitmap(photo, filePath);

            // The preview uses the compressed copy, while the upload sends the file saved from the
            // uncompressed bitmap.
            Bitmap tempPhoto = BitmapHelper.compressImage(photo);
            switch (mCurrPictureType) {
                case PICTURE_HEAD_PHONE:
                case PICTURE_HEAD_CAMERA:
                    if (tempPhoto != null) {
                        mIvHead.setImageBitmap(tempPhoto);
                    }
                    uploadUserHead(filePath);

                    break;
                case PICTURE_COVER_PHONE:
                case PICTURE_COVER_CAMERA:
                    if (tempPhoto != null) {
                        mIvCover.setImageBitmap(tempPhoto);
                    }
                    uploadCover(filePath);

                    break;
                // List codes upload without setting any preview.
                case PICTURE_LIST_PHONE:
                case PICTURE_LIST_CAMERA:

                    uploadPicList(filePath);
                    break;
            }
        }

    }

    /**
     * Posts the file as a multipart part named bgImage to the upload-image URL and fetches the
     * profile again on success; a failure only shows a toast.
     */
    private void uploadPicList(final String filePath) {
        String url = NetCommon.getUploadImage(IELTSPreferences.getInstance().getmCurrUid());
        RequestParams params = new RequestParams();
        params.addBodyParameter("bgImage", new File(filePath), "image/jpeg");


        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onSuccess(MsMessage msg) {
                Toast.makeText(PersonalInfoActivity.this, "图片修改成功", Toast.LENGTH_SHORT).show();
                getNetPersonalInfo();

            }

            @Override
            public void onFail(MsMessage msg) {
                Toast.makeText(PersonalInfoActivity.this, msg.getInfo(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts the cover file under the part name bgImage. On success the profile is fetched again so
     * the server URL replaces the local preview; on failure setView reloads the previous cover URL
     * from mUserInfoPack over the preview.
     */
    private void uploadCover(final String filePath) {

        String url = NetCommon.getUploadBgImageUrl(IELTSPreferences.getInstance().getmCurrUid());
        RequestParams params = new RequestParams();
        params.addBodyParameter("bgImage", new File(filePath), "image/jpeg");


        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onSuccess(MsMessage msg) {
                Toast.makeText(PersonalInfoActivity.this, "背景修改成功", Toast.LENGTH_SHORT).show();
                getNetPersonalInfo();

            }

            @Override
            public void onFail(MsMessage msg) {
                Toast.makeText(PersonalInfoActivity.this, msg.getInfo(), Toast.LENGTH_SHORT).show();
                setView();


            }
        });

    }

    /**
     * Same as uploadCover, but to the head-image URL and with the part name head_img_path.
     */
    private void uploadUserHead(final String filePath) {

        String url = NetCommon.getUploadUserHeadUrl(IELTSPreferences.getInstance().getmCurrUid());
        RequestParams params = new RequestParams();
        params.addBodyParameter("head_img_path", new File(filePath), "image/jpeg");

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onSuccess(MsMessage msg) {
                Toast.makeText(PersonalInfoActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                getNetPersonalInfo();

            }

            @Override
            public void onFail(MsMessage msg) {
                Toast.makeText(PersonalInfoActivity.this, msg.getInfo(), Toast.LENGTH_SHORT).show();
                setView();

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = null;
        switch (requestCode) {
            case PICTURE_HEAD_PHONE:
            case PICTURE_COVER_PHONE:
            case PICTURE_LIST_PHONE:
                if (data != null && data.getData() != null) {
                    startPhotoZoom(data.getData());
                } else {
                    Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                }
                break;

            case PICTURE_HEAD_CAMERA:
            case PICTURE_COVER_CAMERA:
            case PICTURE_LIST_CAMERA:
                // Because EXTRA_OUTPUT was set, the camera result carries no image, so the file is
                // found by rebuilding the path from mTempPicName.
                filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
                L.e(TAG, " +++++++++++++++++++++++++++++  filePath = " + filePath);

                File file = new File(filePath);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    startPhotoZoom(uri);
                } else {
                    Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case PICTURE_ZOOM:
                if (data != null) {
                    setPicToView(data);
                } else {
                    Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
