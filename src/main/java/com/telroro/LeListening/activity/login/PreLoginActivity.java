/*
 * Runs the sign-in screen, which has two paths: a phone number with a 4-character SMS code, or
 * third-party authorization through the Umeng social SDK. On the phone path, getCode asks for a
 * code and starts the 60-second refreshThread countdown. PhoneLogin then checks the code and saves
 * the ticket and profile. On the social path, onComplete fetches the profile through
 * CustomeUMDataListener, which stores it in mCurrInfo and posts AFTER_UMENG so afterUmengLogin can
 * bind the account. Both paths end in isRegThirdLogin, which records the login, opens
 * LeMainActivity or LoginTypeActivity and finishes this screen. The countdown and the text
 * watchers share isCountTime, and the social callbacks share mCurrMedia and mCurrInfo.
 */
package com.telroro.LeListening.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.UmengManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseActivity;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.S;
import com.drasato.ielts.tools.ToastUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button on the screen and as the UMAuthListener for the
 * first, authorization stage of social login.
 */
public class PreLoginActivity extends BaseActivity implements OnClickListener, UMAuthListener {
    private static final String TAG = "PreLoginActivity";
    /**
     * Message code sent to mHandler once the platform profile has arrived, so that afterUmengLogin
     * starts from the handler.
     */
    private static final int AFTER_UMENG = 1001;
    private static final String LOGIN_APP = "2";
    private TextView mTvLoginWechat;
    private TextView mTvLoginQQ;
    private TextView mTvLoginWeibo;
    TextView phone_code;
    private CustomMiniProgressDialog miniProgressDialog;
    private boolean isShouldShow;
    /**
     * Created as an activity field, so it is bound to the main looper; afterUmengLogin therefore
     * runs on the UI thread even when the SDK callback does not.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AFTER_UMENG) {
                afterUmengLogin();
            }
        }
    };
    private TextView mTvPrivacy;

    private CustomHttpUtils mCustomHttpUtils;
    private Button mBtnLogin;
    private EditText mEtPhoneNum;
    private EditText et_phone_code;
    /**
     * Platform profile map from getPlatformInfo; it stays null until
     * CustomeUMDataListener.onComplete stores a non-null map, and getThridLoginPara reads it
     * without a null check.
     */
    private Map<String, String> mCurrInfo;
    private ImageView mIvPhoneDelete;
    /**
     * Platform chosen in the last authorization; it stays set afterwards, so isRegThirdLogin
     * relies on its isPhoneLogin flag to report phone logins correctly.
     */
    private SHARE_MEDIA mCurrMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pre_login);
        // initView has to run here because onResume reads mTvLoginQQ, mTvLoginWechat and
        // miniProgressDialog, and onPause reads miniProgressDialog.
        initView();
        initPrivacyView();
        isShouldShow = false;
        // The flag is cleared before the dialog appears, so this automatic prompt shows at most
        // once whatever the user picks. Only 同意 sets the agreement flag.
        if (IELTSPreferences.getInstance().isShowPrivacy()) {
            IELTSPreferences.getInstance().setShowPrivacy(false);
            PrivacyManager.showPrivacyDialog(this, new PrivacyManager.onPrivacyListener() {
                @Override
                public void onAgree() {
                    IELTSPreferences.getInstance().setShowPrivacyAgree(true);
                }

                @Override
                public void onDisagree() {
                }
            });
        }


    }

    /**
     * Opened from the link in the terms line. Until the user has agreed, it registers the Umeng
     * statistics and shows the dialog with a listener that saves agreement; after agreement it
     * shows the dialog with no listener.
     */
    private void showPrivacyDialog() {
        if (!IELTSPreferences.getInstance().isShowPrivacyAgree()) {
            IELTSApplication.getInstance().addUmengStatistical();
            PrivacyManager.showPrivacyDialog(PreLoginActivity.this, new PrivacyManager.onPrivacyListener() {
                @Override
                public void onAgree() {
                    IELTSPreferences.getInstance().setShowPrivacyAgree(true);
                }

                @Override
                public void onDisagree() {
                }
            });
        } else {
            PrivacyManager.showPrivacyDialog(PreLoginActivity.this, null);
        }
    }

    /**
     * Makes only the bracketed title in the terms sentence clickable. The sentence is 23
     * characters long, so the span from length - 13 to length covers indexes 10 to 23, which is
     * exactly the 13-character 《…》 part.
     */
    private void initPrivacyView() {
        mTvPrivacy = (TextView) findViewById(R.id.tv_privacy);
        mTvPrivacy.setText("登录即表示阅读并同意《乐听用户条款及隐私协议》");
        final String privacy = mTvPrivacy.getText().toString();
        // An empty text would make the span start at -13, which setSpan rejects, so the method
        // stops early.
        if (TextUtils.isEmpty(privacy)) {
            return;
        }
        int length = privacy.length();
        SpannableString spannableString = new SpannableString(privacy);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                avoidHintColor(widget);
                showPrivacyDialog();
                mTvPrivacy.setText(spannableString);
                mTvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());   //开始响应点击事件
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour and the removed underline are applied each time the span is
                // drawn, because ClickableSpan otherwise uses the default link style.
                ds.setColor(Color.parseColor("#458bff"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, length - 13, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPrivacy.setText(spannableString);
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod; without it
        // the title would be styled but inert.
        mTvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        avoidHintColor(mTvPrivacy);
    }

    /**
     * Makes the highlight colour transparent so tapping the link shows no coloured selection box;
     * views that are not TextViews are ignored.
     */
    private void avoidHintColor(View view) {
        if (view instanceof TextView)
            ((TextView) view).setHighlightColor(getResources().getColor(
                    android.R.color.transparent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mEtPhoneNum != null) {
            // Refills the field with the number saved by PhoneLogin. The resulting text change
            // fires the phone watcher, which then sets the delete icon and the button states.
            mEtPhoneNum.setText(IELTSPreferences.getInstance().getLoginPhone());
        }
        // Visibility is checked again on every resume, so a QQ or WeChat app installed while this
        // screen was paused is picked up; the Weibo entry is always shown.
        if (!UmengManager.getInstance().isQQInstall(this)) {
            mTvLoginQQ.setVisibility(View.GONE);
        } else {
            mTvLoginQQ.setVisibility(View.VISIBLE);
        }
        if (!UmengManager.getInstance().isWechatInstall(this)) {
            mTvLoginWechat.setVisibility(View.GONE);
        } else {
            mTvLoginWechat.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Social login moves to another app and pauses this screen, which dismisses the dialog
        // here; onComplete shows it again when the result returns.
        if (!this.isFinishing() && miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
        isShouldShow = true;
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so refreshThread does not update phone_code after the
        // activity is gone.
        handler.removeCallbacks(refreshThread);
        super.onDestroy();
    }

    /**
     * The watchers registered here use phone_code and mBtnLogin, which are assigned further down.
     * That works because no text changes until initView has returned.
     */
    private void initView() {
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mIvPhoneDelete = (ImageView) findViewById(R.id.iv_phone_delete);
        mIvPhoneDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mEtPhoneNum.setText("");
            }
        });
        et_phone_code = (EditText) findViewById(R.id.et_phone_code);
        // Both watchers apply the same rule. With a valid mobile number and a code whose trimmed
        // length is exactly 4 (for example "1234"), the login button is enabled; "123" or "12345"
        // disables it. phone_code is only changed while no countdown runs, so an active countdown
        // keeps it disabled.
        et_phone_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = mEtPhoneNum.getText().toString();
                if (S.isMobile(phone)) {
                    if (!isCountTime) {
                        phone_code.setBackgroundResource(R.drawable.bg_login_click);
                        phone_code.setEnabled(true);
                        phone_code.setTextColor(getResources().getColor(R.color.white));
                    }
                    if (et_phone_code.getText().toString().trim().length() == 4) {
                        mBtnLogin.setBackgroundResource(R.drawable.bg_login_click);
                        mBtnLogin.setEnabled(true);
                        mBtnLogin.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mBtnLogin.setBackgroundResource(R.drawable.bg_login_noclick);
                        mBtnLogin.setEnabled(false);
                        mBtnLogin.setTextColor(getResources().getColor(R.color.login_color));
                    }
                } else {
                    mBtnLogin.setBackgroundResource(R.drawable.bg_login_noclick);
                    mBtnLogin.setEnabled(false);
                    mBtnLogin.setTextColor(getResources().getColor(R.color.login_color));
                    if (!isCountTime) {
                        phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
                        phone_code.setEnabled(false);
                        phone_code.setTextColor(getResources().getColor(R.color.login_color));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The code button starts disabled; only a number that S.isMobile accepts enables it.
        phone_code = (TextView) findViewById(R.id.phone_code);
        phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
        phone_code.setEnabled(false);
        phone_code.setTextColor(getResources().getColor(R.color.login_color));
        phone_code.setOnClickListener(this);
        mEtPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon appears only from 11 characters on; for example, 10 digits leave
                // it invisible.
                if (TextUtils.isEmpty(mEtPhoneNum.getText().toString()) || mEtPhoneNum.getText().toString().length() < 11) {
                    mIvPhoneDelete.setVisibility(View.INVISIBLE);
                } else {
                    mIvPhoneDelete.setVisibility(View.VISIBLE);
                }
                String phone = mEtPhoneNum.getText().toString();
                if (S.isMobile(phone)) {
                    if (!isCountTime) {
                        phone_code.setBackgroundResource(R.drawable.bg_login_click);
                        phone_code.setEnabled(true);
                        phone_code.setTextColor(getResources().getColor(R.color.white));
                    }
                    if (et_phone_code.getText().toString().trim().length() == 4) {
                        mBtnLogin.setBackgroundResource(R.drawable.bg_login_click);
                        mBtnLogin.setEnabled(true);
                        mBtnLogin.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mBtnLogin.setBackgroundResource(R.drawable.bg_login_noclick);
                        mBtnLogin.setEnabled(false);
                        mBtnLogin.setTextColor(getResources().getColor(R.color.login_color));
                    }
                } else {
                    mBtnLogin.setBackgroundResource(R.drawable.bg_login_noclick);
                    mBtnLogin.setEnabled(false);
                    mBtnLogin.setTextColor(getResources().getColor(R.color.login_color));
                    if (!isCountTime) {
                        phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
                        phone_code.setEnabled(false);
                        phone_code.setTextColor(getResources().getColor(R.color.login_color));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        // Only the two text watchers enable this button, so a click here already implies a valid
        // number and a 4-character code.
        mBtnLogin.setEnabled(false);
        mBtnLogin.setOnClickListener(this);
        // The dialog cannot be cancelled, so onKeyDown handles the back key to close it.
        miniProgressDialog = new CustomMiniProgressDialog(this);
        miniProgressDialog.setCancelable(false);
        mCustomHttpUtils = new CustomHttpUtils();
        mTvLoginWechat = (TextView) findViewById(R.id.tv_login_wechat);
        mTvLoginQQ = (TextView) findViewById(R.id.tv_login_qq);
        mTvLoginWeibo = (TextView) findViewById(R.id.tv_login_weibo);
        mTvLoginWechat.setOnClickListener(this);
        mTvLoginQQ.setOnClickListener(this);
        mTvLoginWeibo.setOnClickListener(this);
    }

    /**
     * Schedules the countdown ticks on the main thread, so refreshThread can change views
     * directly.
     */
    private Handler handler = new Handler();
    /**
     * True while a countdown is running; the watchers check it so typing does not re-enable the
     * code button too early.
     */
    private boolean isCountTime;
    /**
     * Ticks once per second, and time keeps its value between runs. getCode shows "60s" and posts
     * the first tick, which turns it into 59, then 58 and so on. The 60th tick reaches 0, restores
     * the label, sets time back to 60 for the next countdown and stops reposting.
     */
    private Runnable refreshThread = new Runnable() {
        int time = 60;

        public void run() {
            time--;
            if (time == 0) {
                isCountTime = false;
                handler.removeCallbacks(refreshThread);
                phone_code.setText("获取验证码");
                time = 60;
                // After the countdown ends, the code button is re-enabled whenever the trimmed
                // phone field is non-empty; the next keystroke applies the full S.isMobile rule
                // again.
                if (mEtPhoneNum.getText().toString().trim().length() > 0) {
                    phone_code.setBackgroundResource(R.drawable.bg_login_click);
                    phone_code.setEnabled(true);
                    phone_code.setTextColor(getResources().getColor(R.color.white));
                } else {
                    phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
                    phone_code.setEnabled(false);
                    phone_code.setTextColor(getResources().getColor(R.color.login_color));
                }
            } else {
                isCountTime = true;
                phone_code.setEnabled(false);
                phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
                phone_code.setText(time + "s重新获取");
                phone_code.setTextColor(getResources().getColor(R.color.login_color));
                // Each tick reposts itself; the chain only ends when time reaches 0 or onDestroy
                // removes the callback.
                handler.postDelayed(refreshThread, 1000);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed before the switch; only the btn_login and phone_code
        // cases use them.
        String phone = mEtPhoneNum.getText().toString().trim();
        String code = et_phone_code.getText().toString().trim();

        switch (v.getId()) {
            // Each social button logs an analytics event, shows the progress dialog and starts
            // authorization. The result comes back through this class's onComplete, onError or
            // onCancel.
            case R.id.tv_login_wechat:
                MobclickAgent.onEvent(this, "login_wechat");
                if (!this.isFinishing() && !miniProgressDialog.isShowing()) {
                    miniProgressDialog.show();
                }
                UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.WEIXIN, this);
                break;
            case R.id.tv_login_qq:
                MobclickAgent.onEvent(this, "login_QQ");
                if (!this.isFinishing() && !miniProgressDialog.isShowing()) {
                    miniProgressDialog.show();
                }
                // The QQ button authorizes with QZONE; isRegThirdLogin and getThridLoginPara treat
                // QZONE and QQ the same way.
                UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.QZONE, this);
                break;
            case R.id.tv_login_weibo:
                MobclickAgent.onEvent(this, "login_weibo");
                if (!this.isFinishing() && !miniProgressDialog.isShowing()) {
                    miniProgressDialog.show();
                }
                UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.SINA, this);
                break;
            case R.id.btn_login:
                // Hides the keyboard before the checks so that toasts and the progress dialog are
                // not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mBtnLogin.getWindowToken(), 0);
                // 登录
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(PreLoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!S.isMobile(phone)) {
                    Toast.makeText(PreLoginActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                L.d(TAG, " +++++++++++++++++++++  url = " + NetCommon.getIsRegistUrl(phone));
                // The code length is not checked here, because the button can only be enabled
                // while the code has 4 characters.
                PhoneLogin(phone, code);
                break;
            case R.id.phone_code:

                // 获取验证码
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(PreLoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断手机号码是否合格
                if (!S.isMobile(phone)) {
                    Toast.makeText(PreLoginActivity.this, "请输入完整的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts only after the server reports success, so a failed request
                // leaves the button usable.
                getCode(phone);
                break;
            default:
                break;
        }

    }

    /**
     * Sends the number and code. On success it saves the number first, so the field is refilled on
     * the next resume even if the code is rejected. Next it parses the "data" object; with no
     * errorCode it stores ticket, refresh token, nickname, phone and avatar, then calls
     * isRegThirdLogin as a phone login. A missing "data" object raises JSONException and shows the
     * failure toast. onEnd hides the progress dialog in every case.
     */
    private void PhoneLogin(final String phoneNum, final String validCode) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("validCode", validCode);
        String url = NetCommon.getCodeValidUrl(phoneNum, validCode);
        mCustomHttpUtils.getRequest(url, "/v2/user/phoneValidCodeLoging", params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage message) {
                IELTSPreferences.getInstance().setLoginPhone(phoneNum);
                String data = message.getHttpData();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject object = jsonObject.getJSONObject("data");
                    LeLoginData loginData = JsonParser.getEntity(object.toString(), LeLoginData.class);

                    if (loginData != null && loginData.getErrorCode() == null) {
                        IELTSPreferences.getInstance().setRefreshToken(loginData.getTicket().getRefreshToken());
                        IELTSPreferences.getInstance().setTicket(loginData.getTicket().getTicket());
                        IELTSPreferences.getInstance().setNickName(loginData.getUser().getNickname());
                        IELTSPreferences.getInstance().setTelephone(phoneNum);
                        IELTSPreferences.getInstance().setLoginImage(loginData.getUser().getAvatar());
                        isRegThirdLogin(loginData, true);
                    } else if (loginData != null) {
                        // Only codes "1" (wrong code) and "2" (code expired) show a message; any
                        // other errorCode stays silent.
                        if (loginData.getErrorCode().equals("1")) {
                            ToastUtil.show(PreLoginActivity.this, "验证码不正确", Toast.LENGTH_SHORT);
                        } else if (loginData.getErrorCode().equals("2")) {
                            ToastUtil.show(PreLoginActivity.this, "验证码超时", Toast.LENGTH_SHORT);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(PreLoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(MsMessage errEntity) {
                ToastUtil.show(PreLoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onEnd() {
                dissmissProgressDialog();
            }
        });
    }


    /**
     * Asks the server to send a code to the number. Only a "data" object whose "success" is true
     * starts the countdown. Any parse error, false result or network failure is silent and leaves
     * the button as it was.
     */
    private void getCode(String phone) {
        String url = NetCommon.getCodeUrl(phone);
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNum", phone);
        mCustomHttpUtils.getRequest(url, "/v2/user/code/get", params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage message) {
                String data = message.getHttpData();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject object = jsonObject.getJSONObject("data");
                    if (object.getBoolean("success")) {
                        ToastUtil.show(PreLoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT);
                        // Removes any pending tick before posting, so a second success does not
                        // run two chains at once, which would count down twice per second.
                        handler.removeCallbacks(refreshThread);
                        handler.postDelayed(refreshThread, 1000);
                        phone_code.setEnabled(false);
                        phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
                        // Sets the label right away because the first tick only runs one second
                        // later.
                        phone_code.setText("60s重新获取");
                        phone_code.setTextColor(getResources().getColor(R.color.login_color));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(MsMessage errEntity) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onComplete(SHARE_MEDIA mCurrMedia, int i, Map<String, String> map) {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++  onComplete  media = "
                + mCurrMedia);
        L.i("umeng--map", map.toString());
        if (!this.isFinishing()) {
            if (!miniProgressDialog.isShowing()) {
                miniProgressDialog.show();
            }
            this.mCurrMedia = mCurrMedia;
            UMShareAPI.get(this).getPlatformInfo(PreLoginActivity.this, mCurrMedia, new CustomeUMDataListener());
        }
    }

    @Override
    public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++  onError  media = "
                + media);
        if (!this.isFinishing() && miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA media, int i) {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++  onCancel  media = "
                + media);
        if (!this.isFinishing() && miniProgressDialog.isShowing()) {
            miniProgressDialog.dismiss();
        }
    }

    /**
     * 请求友盟服务器后的回调
     */
    class CustomeUMDataListener implements UMAuthListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (!PreLoginActivity.this.isFinishing()
                    && miniProgressDialog.isShowing()) {
                miniProgressDialog.dismiss();
            }
        }

        /**
         * Second stage of social login. A non-null profile map is stored in mCurrInfo before
         * AFTER_UMENG is posted, so afterUmengLogin can read it; a null map closes the dialog and
         * shows a failure toast.
         */
        @Override
        public void onComplete(SHARE_MEDIA share_media, int type, Map<String, String> stringStringMap) {
            if (stringStringMap != null) {
                mCurrInfo = stringStringMap;
                L.i("mCurrInfo---", mCurrInfo.keySet().toString());
                mHandler.sendEmptyMessage(AFTER_UMENG);
            } else {
                if (!PreLoginActivity.this.isFinishing()
                        && miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(PreLoginActivity.this, "登录失败", Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (!PreLoginActivity.this.isFinishing()
                    && miniProgressDialog.isShowing()) {
                miniProgressDialog.dismiss();
            }
        }
    }

    /**
     * Turns the stored profile into the bind request. The SDK token is masked in the log. The
     * filtered body goes with paraMaps to postRequestLci. Success needs a LeLoginData with no
     * errorCode and with both ticket and user present. The raw response and session values are
     * then stored, the telephone is cleared because a social login has none, and isRegThirdLogin
     * continues as a social login.
     */
    public void afterUmengLogin() {
        LinkedHashMap<String, String> paraMaps = this.getThridLoginPara();
        // QZONE and QQ profiles leave unionid as "", so the key is removed; a WEIXIN profile
        // without unionid is handled the same way.
        if (TextUtils.isEmpty(paraMaps.get("unionid"))) {
            paraMaps.remove("unionid");
        }
        String url = NetCommon.getUmengLoginUrl(null);
        L.i("url----", url);

        RequestParams params = new RequestParams();
        Set<Entry<String, String>> set = paraMaps.entrySet();
        for (Entry<String, String> entry : set) {
            L.i("login_para", "Key = " + entry.getKey() + ", Value = "
                    + ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
            // Keys with empty values are left out of the body. For example, a profile without
            // screen_name gives a null nickname, and no nickname parameter is sent.
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        mCustomHttpUtils.postRequestLci(url, "/v1/user/bindOpenid", paraMaps, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage message) {
                String data = message.getHttpData();
                LeLoginData loginData = JsonParser.getEntity(data, LeLoginData.class);
                if (loginData == null || loginData.getErrorCode() != null
                        || loginData.getTicket() == null || loginData.getUser() == null) {
                    ToastUtil.show(PreLoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
                    return;
                }
                IELTSPreferences.getInstance().setLciLoginData(data);
                IELTSPreferences.getInstance().setTicket(loginData.getTicket().getTicket());
                IELTSPreferences.getInstance().setRefreshToken(loginData.getTicket().getRefreshToken());
                IELTSPreferences.getInstance().setNickName(loginData.getUser().getNickname());
                IELTSPreferences.getInstance().setTelephone("");
                IELTSPreferences.getInstance().setLoginImage(loginData.getUser().getAvatar());
                isRegThirdLogin(loginData, false);
            }

            @Override
            public void onFail(MsMessage errEntity) {
                ToastUtil.show(PreLoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onEnd() {
                // The dialog is closed after success or failure; when isRegThirdLogin runs, it has
                // already shown its own dialog.
                if (!PreLoginActivity.this.isFinishing()
                        && miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
            }
        });
    }

    /***
     * 向服务器登记本次登录，成功后进入主页或专业选择页
     *
     * @param loginData    登录返回的用户数据
     * @param isPhoneLogin 是否为手机验证码登录
     */
    private void isRegThirdLogin(LeLoginData loginData, boolean isPhoneLogin) {
        // Records the login and routes the user. logonType is "0" for phone, "1" for QZONE or QQ,
        // "2" for WEIXIN and "3" for SINA; a phone login also sends the trimmed number from the
        // field. If the media is none of these, logonType is not sent and "" is saved. A non-empty
        // subjectType opens LeMainActivity and saves the subject; an empty one opens
        // LoginTypeActivity with the subject cleared. Both paths finish this screen, and a failure
        // calls loginOut.
        showProgressDialog();
        RequestParams params = new RequestParams();
        // 0	手机登录
        // 1	qq登录
        // 2	微信登录
        // 3	微博登录
        String mLoginType = "";
        params.addBodyParameter("unionid", loginData.getUser().getUid() + "");
        L.i("unionid----", loginData.getUser().getUid() + "");
        // isPhoneLogin takes priority because mCurrMedia is left over from any earlier social
        // attempt; without the flag, a phone login after a cancelled WeChat login would be
        // reported as "2".
        if (mCurrMedia == null || isPhoneLogin) {
            params.addBodyParameter("logonType", "0");
            mLoginType = "0";
            params.addBodyParameter("mobilePhone", mEtPhoneNum.getText().toString().trim());
        } else if (mCurrMedia == SHARE_MEDIA.WEIXIN) {
            params.addBodyParameter("logonType", "2");
            mLoginType = "2";
        } else if (mCurrMedia == SHARE_MEDIA.QZONE || mCurrMedia == SHARE_MEDIA.QQ) {
            params.addBodyParameter("logonType", "1");
            mLoginType = "1";
        } else if (mCurrMedia == SHARE_MEDIA.SINA) {
            params.addBodyParameter("logonType", "3");
            mLoginType = "3";
        }
        // The registration state is sent as its string form through string concatenation.
        params.addBodyParameter("desc", loginData.getIsRegist() + "");
        IELTSPreferences.getInstance().setmLoginType(mLoginType);
        L.i("logonType----", mLoginType + "");
        params.addBodyParameter("nickName", loginData.getUser().getNickname() + "");
        params.addBodyParameter("loginApp", "1");
        params.addBodyParameter("headPath", loginData.getUser().getAvatar());

        String url = NetCommon.getisRegThirdLogin();

        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage message) {
                // 用户登录成功后的操作
                String str = (String) message.getResult();
                LoginUser lu = JsonParser.getEntity(str, LoginUser.class);
                IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(
                        lu.getToken(), lu.getUid());
                String code = lu.getSubjectType();
                String typeName = lu.getSubjectName();
                if (!TextUtils.isEmpty(code)) {
                    Intent intent = new Intent(PreLoginActivity.this, LeMainActivity.class);
                    PreLoginActivity.this.startActivity(intent);
                    IELTSPreferences.getInstance().setCurrentTypeNameAndCode(typeName, code);

                } else {
                    Intent intent = new Intent(PreLoginActivity.this, LoginTypeActivity.class);
                    PreLoginActivity.this.startActivity(intent);
                    IELTSPreferences.getInstance().setCurrentTypeNameAndCode("", "");
                }
                finish();
            }

            @Override
            public void onFail(MsMessage errEntity) {
                IELTSPreferences.getInstance().loginOut();
            }

            @Override
            public void onEnd() {
                dissmissProgressDialog();
            }
        });
    }

    /**
     * Needs mCurrInfo to be non-null, which CustomeUMDataListener ensures before posting
     * AFTER_UMENG. The LinkedHashMap keeps the order avatar, nickname, token, platform, openid,
     * unionid, so the log and the request body follow that order. WEIXIN supplies openid and
     * unionid; QZONE and QQ supply only openid; SINA uses its uid for both. Any other media leaves
     * platform, openid and unionid as "".
     */
    private LinkedHashMap<String, String> getThridLoginPara() {
        LinkedHashMap<String, String> paraMaps = new LinkedHashMap<String, String>();
        String id = "";
        String unionid = "";
        String platform = "";
        String avatar = mCurrInfo.get("profile_image_url");
        if (TextUtils.isEmpty(avatar)) {
            // A missing or empty profile_image_url is replaced by a fixed default avatar, so
            // avatar is never empty.
            avatar = "http://img1.listen-app.example/avatars/default_avatar.png";
        }
        paraMaps.put("avatar", avatar);

        String nickname = mCurrInfo.get("screen_name");
        String token = mCurrInfo.get("accessToken");
        paraMaps.put("nickname", nickname);
        paraMaps.put("token", token);

        if (mCurrMedia == SHARE_MEDIA.WEIXIN) {
            id = mCurrInfo.get("openid");
            unionid = mCurrInfo.get("unionid");
            platform = "Weixin";
        } else if (mCurrMedia == SHARE_MEDIA.QZONE
                || mCurrMedia == SHARE_MEDIA.QQ) {
            id = mCurrInfo.get("openid");
            platform = "QQ";
        } else if (mCurrMedia == SHARE_MEDIA.SINA) {
            id = mCurrInfo.get("uid");
            unionid = mCurrInfo.get("uid");
            platform = "Weibo";
        }
        paraMaps.put("platform", platform);

        paraMaps.put("openid", id);
        paraMaps.put("unionid", unionid);

        return paraMaps;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result on to the SDK, which needs it to finish authorizations that
        // return through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到返回按钮点击事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!this.isFinishing() && miniProgressDialog.isShowing()) {
                miniProgressDialog.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
