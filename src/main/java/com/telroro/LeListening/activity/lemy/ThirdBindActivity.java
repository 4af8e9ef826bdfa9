/*
 * Lets the user link Weibo, WeChat and QQ accounts to their signed-in account. Rows already linked
 * in the user JSON passed in are greyed out and disabled. Tapping a row shows a progress dialog
 * and starts Umeng authorisation. onComplete stores the platform in mCurrMedia and asks for the
 * platform profile; CustomeUMDataListener stores the returned map in mCurrInfo and posts
 * AFTER_UMENG. The handler then calls afterUmengLogin, which sends the fields built by
 * getThridLoginPara to /v1/user/bindOpenid and marks rows again from the user returned. The
 * progress dialog is closed on error or cancel, on a null profile map, or when the bind request
 * ends.
 */
package com.telroro.LeListening.activity.lemy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.UmengManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.login.LeLoginData;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.ToastUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThirdBindActivity extends BaseCustomActionBarActivity implements View.OnClickListener, UMAuthListener {
    /**
     * A row is disabled once its platform is bound, so it cannot start authorisation again.
     */
    RelativeLayout weibo_ll, weixin_ll, qq_ll;
    TextView weixinTv, QQTv, weiboTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_bind);
        super.initActionBarMiddleTitleRightTxt(this, this, "绑定", R.drawable.le_ic_back, "");
        weibo_ll = (RelativeLayout) findViewById(R.id.weibo_ll);
        weibo_ll.setOnClickListener(this);
        weixin_ll = (RelativeLayout) findViewById(R.id.weixin_ll);
        weixin_ll.setOnClickListener(this);
        qq_ll = (RelativeLayout) findViewById(R.id.qq_ll);
        qq_ll.setOnClickListener(this);
        // The "htmlData" extra carries the user JSON; if it parses to null, every row stays
        // enabled.
        String name = getIntent().getStringExtra("htmlData");
        LeLoginData.User user = JsonParser.getEntity(name, LeLoginData.User.class);

        weixinTv = (TextView) findViewById(R.id.weixinTv);
        QQTv = (TextView) findViewById(R.id.QQTv);
        weiboTv = (TextView) findViewById(R.id.weiboTv);
        if (user != null) {
            List<LeLoginData.UserAuth> auths = user.getUserAuth();
            for (LeLoginData.UserAuth s : auths) {
                // Auth types are matched with contains, and one entry can mark more than one
                // platform.
                if (s.getAuthType().contains("OpenidWeixin")) {
                    weixinTv.setText("已绑定");
                    weixinTv.setTextColor(getResources().getColor(R.color.light_gray));
                    weixin_ll.setEnabled(false);
                }
                if (s.getAuthType().contains("OpenidQQ")) {
                    QQTv.setText("已绑定");
                    QQTv.setTextColor(getResources().getColor(R.color.light_gray));
                    qq_ll.setEnabled(false);
                }
                if (s.getAuthType().contains("OpenidWeibo")) {
                    weiboTv.setText("已绑定");
                    weiboTv.setTextColor(getResources().getColor(R.color.light_gray));
                    weibo_ll.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.weibo_ll) {
            showProgressDialog();
            UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.SINA, this);
        } else if (v.getId() == R.id.weixin_ll) {
            showProgressDialog();
            UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.WEIXIN, this);
        } else if (v.getId() == R.id.qq_ll) {
            showProgressDialog();
            // The QQ row authorises through QZONE; getThridLoginPara treats QZONE and QQ alike.
            UmengManager.getInstance().loginByUmeng(this, SHARE_MEDIA.QZONE, this);
        }
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
        L.e("000", " +++++++++++++++++++++++++++++++++++  onComplete  media = " + share_media);
        L.i("umeng--map", stringStringMap.toString());
        // mCurrMedia is stored before the profile request because getThridLoginPara reads it later
        // to pick the platform and id keys.
        mCurrMedia = share_media;
        UMShareAPI.get(this).getPlatformInfo(this, mCurrMedia, new CustomeUMDataListener());
    }

    private SHARE_MEDIA mCurrMedia;
    private Map<String, String> mCurrInfo;
    private static final int AFTER_UMENG = 1001;


    /**
     * Receives the result of getPlatformInfo, the second step after authorisation, rather than the
     * first login callback.
     */
    class CustomeUMDataListener implements UMAuthListener {

        @Override
        public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
            if (map != null) {
                // mCurrInfo must be set before the message is posted, because afterUmengLogin
                // reads it when the message is handled.
                mCurrInfo = map;
                // only the keys are logged, the values hold the access token
                L.i("mCurrInfo---", map.keySet().toString());
                mHandler.sendEmptyMessage(AFTER_UMENG);
            } else {
                // A null profile ends the flow here: the dialog is closed and no bind request is
                // sent.
                dissmissProgressDialog();
                Toast.makeText(ThirdBindActivity.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            dissmissProgressDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            dissmissProgressDialog();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs messages
     * on the main looper and afterUmengLogin can touch views.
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

    public void afterUmengLogin() {
        LinkedHashMap<String, String> param = getThridLoginPara();
        String url = NetCommon.getUmengLoginUrl(param);
        L.i("url----", url);
        new CustomHttpUtils().getRequest(url, "/v1/user/bindOpenid", param, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msg) {
                // On success the rows are marked with the same rules as in onCreate, using the
                // user returned by the server.
                LeLoginData data = JsonParser.getEntity(msg.getHttpData(), LeLoginData.class);
                LeLoginData.User user = data.getUser();
                if (user != null) {
                    List<LeLoginData.UserAuth> auths = user.getUserAuth();
                    for (LeLoginData.UserAuth s : auths) {
                        if (s.getAuthType().contains("OpenidWeixin")) {
                            weixinTv.setText("已绑定");
                            weixinTv.setTextColor(getResources().getColor(R.color.light_gray));
                            weixin_ll.setEnabled(false);
                        }
                        if (s.getAuthType().contains("OpenidQQ")) {
                            QQTv.setText("已绑定");
                            QQTv.setTextColor(getResources().getColor(R.color.light_gray));
                            qq_ll.setEnabled(false);
                        }
                        if (s.getAuthType().contains("OpenidWeibo")) {
                            weiboTv.setText("已绑定");
                            weiboTv.setTextColor(getResources().getColor(R.color.light_gray));
                            weibo_ll.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onFail(MsMessage msg) {
                // Both outcomes reach onEnd, which closes the progress dialog opened by onClick.
                ToastUtil.show(ThirdBindActivity.this, "用户已被绑定或请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onEnd() {
                dissmissProgressDialog();
            }
        });
    }

    /**
     * Turns the profile map into bind parameters. For SINA, openid and unionid both come from
     * "uid". For QQ or QZONE, unionid stays "". Any other media leaves platform, openid and
     * unionid as "". The LinkedHashMap keeps the keys in the order they are put.
     */
    private LinkedHashMap<String, String> getThridLoginPara() {
        String avatar = mCurrInfo.get("profile_image_url");
        String nickName = mCurrInfo.get("screen_name");
        String openId = "";
        String unionId = "";
        String token = mCurrInfo.get("accessToken");
        String platform = "";
        if (mCurrMedia == SHARE_MEDIA.WEIXIN) {
            platform = "Weixin";
            openId = mCurrInfo.get("openid");
            unionId = mCurrInfo.get("unionid");
        } else if (mCurrMedia == SHARE_MEDIA.QZONE || mCurrMedia == SHARE_MEDIA.QQ) {
            platform = "QQ";
            openId = mCurrInfo.get("openid");
        } else if (mCurrMedia == SHARE_MEDIA.SINA) {
            platform = "Weibo";
            openId = mCurrInfo.get("uid");
            unionId = mCurrInfo.get("uid");
        }
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("avatar", avatar);
        param.put("nickname", nickName);
        param.put("token", token);
        param.put("platform", platform);
        param.put("openid", openId);
        param.put("unionid", unionId);
        return param;
    }

    /**
     * Failure of the first authorisation step; the profile request never starts, so only the
     * dialog needs closing.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        dissmissProgressDialog();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        dissmissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UMShareAPI, which needs it to complete
        // authorisation and call the listeners.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }
}
