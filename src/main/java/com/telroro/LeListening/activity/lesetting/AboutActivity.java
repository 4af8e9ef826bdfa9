/*
 * Shows the app version and turns taps on text rows into actions: a privacy dialog, a share
 * through UmengManager, an update check, and the guide pages. The update check shows a progress
 * dialog, fetches update data with CustomHttpUtils and hands the parsed result to UpgradeManager.
 * The isUpdateShow flag and the progress dialog are shared between checkUpdate and its callbacks,
 * and onDestroy also dismisses the dialog. Share results come back through onActivityResult, which
 * forwards them to the share SDK.
 */
package com.telroro.LeListening.activity.lesetting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.UmengManager;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.guid.GuideActivity;
import com.telroro.LeListening.activity.login.PrivacyManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.UpdatePack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.upgrade.UpgradeManager;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

public class AboutActivity extends BaseCustomActionBarActivity implements View.OnClickListener {
    private static final String TAG = "AboutActivity";
    private TextView mTvScore;
    private TextView mTvShare;
    private TextView mTvOpinion;
    private TextView mTvUpdate;
    private TextView mTvWelcome;
    private TextView mTvVersion;
    private CustomHttpUtils mCustomHttpUtils;
    /**
     * Set on every update check and cleared the first time a type "1" answer is handled, so that
     * branch acts at most once per check.
     */
    private boolean isUpdateShow;
    /**
     * Created in onCreate, so it exists before any click can start a check and before onDestroy
     * reads it.
     */
    private CustomMiniProgressDialog mCustomMiniProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is set up by the base class before the content view is set.
        super.initActionBarMiddleTitle(this, null, "关于乐听", R.drawable.le_ic_back, -1);
        setContentView(R.layout.activity_about);
        initView();
        mCustomMiniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();
    }

    @Override
    protected void onDestroy() {
        // A check still running when the screen closes leaves no dialog behind.
        if (mCustomMiniProgressDialog.isShowing()) {
            mCustomMiniProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        mTvScore = findViewById(R.id.tv_score);
        mTvShare = findViewById(R.id.tv_share);
        mTvOpinion = findViewById(R.id.tv_privacy);
        mTvUpdate = findViewById(R.id.tv_update);
        mTvWelcome = findViewById(R.id.tv_welcome);
        mTvVersion = findViewById(R.id.tv_version);
        // Always yields some text, because getVersion has a fallback when the package lookup
        // fails.
        String vName = getVersion();
        mTvVersion.setText("版本： V" + vName);
        mTvScore.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvOpinion.setOnClickListener(this);
        mTvUpdate.setOnClickListener(this);
        mTvWelcome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.custom_iv_left_holder://左侧按钮退出当前界面
                finish();
                break;
            case R.id.tv_privacy:

                showPrivacyDialog();
                break;
            case R.id.tv_share:

                String umShareText;
                // The invite code is looked up for the current user id and placed at the start of
                // the share text.
                String i = IELTSPreferences.getInstance().getInviteCode(IELTSPreferences.getInstance().getmCurrUid());
                umShareText = "我的邀请码:"+ i +
                        "\n" + "知道你想快速提分，我们帮你！知道你更想提高听力水平，交给我们！";
                // The share title, text, an image URL with a drawable fallback, and a link go to
                // UmengManager; no listener is passed.
                UmengManager.getInstance().shareByUmeng(this, //上下文对象
                        "漫听——专注精听的英语备考App", //分享的标题
                        umShareText,//分享的文字
                        "http://www.listenapp.example/upload/icon_1.png", //分享的图片（可以是url也可以是相对路径）
                        R.drawable.ic_launcher,  //分享的图片的资源id
                        "http://www.listenapp.example/MyListening/", //分享的链接
                        "",
                        null );  //分享的监听器


                break;
            case R.id.tv_update:
                checkUpdate();
                break;
            case R.id.tv_welcome:
                showWelcomePage();
                break;
        }
    }

    private void showPrivacyDialog() {
        // The dialog gets a listener only while agreement is not yet recorded: agreeing stores the
        // flag, and disagreeing changes nothing. Once the flag is stored, the dialog is shown with
        // no listener.
        if(!IELTSPreferences.getInstance().isShowPrivacyAgree()){
            PrivacyManager.showPrivacyDialog(this, new PrivacyManager.onPrivacyListener() {
                @Override
                public void onAgree() {
                    IELTSPreferences.getInstance().setShowPrivacyAgree(true);

                }

                @Override
                public void onDisagree() {

                }
            });

        }else {
            PrivacyManager.showPrivacyDialog(this, null);
        }
    }

    private void showWelcomePage() {
        GuideActivity.actionStartGuideActivity(AboutActivity.this, false);
    }

    /**
     * @return 当前应用的版本名称
     */
    public String getVersion() {
        // Reads versionName for this package. Any failure is printed and the fixed text "beta 0.1"
        // is returned instead.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "beta 0.1";
        }
    }

    //友盟分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the share SDK finish flows that return to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void checkUpdate() {
        // Re-armed on each tap, so a type "1" answer is acted on once per check.
        isUpdateShow = true;
        // Skips showing when a dialog is already up or the activity is closing.
        if (!mCustomMiniProgressDialog.isShowing() && !isFinishing()) {
            mCustomMiniProgressDialog.show();
        }

        String url = NetCommon.getUpdateInnerUrl();
        L.e(TAG, " +++++++++++++++++++++++++++++++ update url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                // The progress dialog is closed before parsing, so it is gone even if parsing
                // throws.
                if (mCustomMiniProgressDialog.isShowing()) {
                    mCustomMiniProgressDialog.dismiss();
                }

                L.e(TAG, " ++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

                UpdatePack updatePack = JsonParser.parseUpdatePack(msMessage.getHttpData());

                // Precondition: the response must parse into a pack that has a result.
                String type = updatePack.getResult().getUpdateType();
                L.e(TAG, " ++++++++++++++++++++++++++  type = " + type);
                L.e(TAG, " ++++++++++++++++++++++++++  version = " + updatePack.getResult().getVersion());


                // Type "0" always goes to UpgradeManager. Type "1" goes there once per check and
                // shows a toast saying the app is already up to date when isUpgrade returns false.
                // Any other type does nothing once the dialog is closed.
                if (TextUtils.equals(type, "0")) {
                    try {
                        UpgradeManager.getSingManager(AboutActivity.this).isUpgrade(AboutActivity.this, true, updatePack.getResult().getUpdateurl(), updatePack.getResult().getVersion(), updatePack.getResult().getUpdateMessage(), type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(type, "1")) {
                    if (isUpdateShow) {
                        try {
                            isUpdateShow = false;
                            if (!UpgradeManager.getSingManager(AboutActivity.this).isUpgrade(AboutActivity.this, true, updatePack.getResult().getUpdateurl(), updatePack.getResult().getVersion(), updatePack.getResult().getUpdateMessage(), type)) {
                                Toast.makeText(AboutActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {

                L.e(TAG, " ++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());

                // Closes the progress dialog and shows the server's info text as a toast.
                if (mCustomMiniProgressDialog.isShowing()) {
                    mCustomMiniProgressDialog.dismiss();
                }
                Toast.makeText(AboutActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onEnd() {
            }

        });

    }

}
