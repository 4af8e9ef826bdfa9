/*
 * Builds the "my" tab screen: it routes clicks on the profile, history, download, favourites,
 * share, about, feedback, bind-phone and message entries, and fills the name, avatar, learning
 * time and message dot from three network requests that doRequest starts. A sleep-timer toggle
 * reads its saved on/off state and chosen preset from IELTSPreferences and drives TimeStopService
 * with stop and start intents. The service's broadcasts come back through an inner receiver,
 * registered in initView and unregistered in onDestroy, that updates the countdown label and
 * switches the toggle off on pause. The profile request caches its raw response so that a failed
 * request can still show the last known user.
 */
package com.telroro.LeListening.activity.lemy;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseNetFragment;
import com.telroro.LeListening.activity.lemessage.MessageActivity;
import com.telroro.LeListening.activity.lesetting.AboutActivity;
import com.telroro.LeListening.activity.lesetting.CustomFeedBackActivity;
import com.telroro.LeListening.activity.login.BindPhoneActivity;
import com.telroro.LeListening.activity.login.LeLoginData;
import com.telroro.LeListening.activity.my.CustomShowDialog;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.TimeStopService;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.tools.BitmapUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class LeMyFragment extends BaseNetFragment implements View.OnClickListener {

    TextView user_name;

    TextView learn_time;

    ImageView message_tip;

    //用户头像
    RoundImageView user_ic;

    //绑定手机
    Button bind_phone;

    /**
     * Shared by the learning-time and profile requests; requestTip makes its own instance instead.
     */
    CustomHttpUtils mCustomHttpUtils;
    /**
     * Kept as a field so onDestroy can unregister the same instance that initView registered.
     */
    TimeStopBroadcastReceiver mTimeStopBroadcastReceiver;

    @Override
    public void initParameter() {
    }

    @Override
    public void initView() {
        // Inflates the layout into view, so every findViewById below depends on this running
        // first.
        inject(R.layout.fragment_le_my);

        mCustomHttpUtils = new CustomHttpUtils();

        bind_phone = (Button) view.findViewById(R.id.bind_phone);
        bind_phone.setOnClickListener(this);

        view.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.right_menue)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.recent_play)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.online_download)).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.collect_file)).setOnClickListener(this);

        ((LinearLayout) view.findViewById(R.id.ll_recommend_leci)).setOnClickListener(this);

        ((LinearLayout) view.findViewById(R.id.share_leting_ll)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.aboult_leting_ll)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.feed_back)).setOnClickListener(this);

        user_ic = (RoundImageView) view.findViewById(R.id.user_ic);
        ((RelativeLayout) view.findViewById(R.id.user_ic_rl)).setOnClickListener(this);

        user_name = (TextView) view.findViewById(R.id.user_name);

        learn_time = (TextView) view.findViewById(R.id.learn_time);
        message_tip = (ImageView) view.findViewById(R.id.message_tip);

        // The countdown label is captured as a final local by the toggle listener, the delayed
        // runnable and the receiver, so all three update the same view.
        final TextView mTvTimeStop = (TextView) view.findViewById(R.id.tv_alarm_time);//定时关闭布局
        final ToggleButton mTbTimeStop = (ToggleButton) view.findViewById(R.id.tb_alarm_switch);//定时关闭布局开关控件

        final boolean timeStopListen = IELTSPreferences.getInstance().isTimeStopListen();
        // The checked state is set before the listener is attached, so restoring a saved "on"
        // state does not open the timer dialog or restart the service.
        mTbTimeStop.setChecked(timeStopListen);
        mTbTimeStop.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning the switch on opens the duration picker and immediately restarts the
                // countdown with the last saved preset; turning it off hides the label and tells
                // the service to stop.
                if (isChecked) {

                    TimeOnDialog mTimeOnDialog = new TimeOnDialog(getActivity());
                    // The picker reports the chosen time text back here, and that text replaces
                    // the countdown label.
                    mTimeOnDialog.updateTimeInterface = new TimeOnDialog.UpdateTimeInterface() {
                        @Override
                        public void updateTime(String timeStr) {
                            mTvTimeStop.setText(timeStr);
                        }
                    };

                    // A one-time notice comes first: the flag is cleared at once, so the notice
                    // appears only on the first switch-on, and the picker opens when the notice is
                    // dismissed.
                    if (IELTSPreferences.getInstance().getTimeStopDialog()) {
                        IELTSPreferences.getInstance().setTimeStopDialog(false);
                        CustomShowDialog mCustomShowDialog = new CustomShowDialog(getActivity());
                        mCustomShowDialog.setMessage("适用于全文模式");
                        final TimeOnDialog finalMTimeOnDialog = mTimeOnDialog;
                        mCustomShowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finalMTimeOnDialog.show();
                            }
                        });
                        mCustomShowDialog.show();
                    } else {
                        mTimeOnDialog.show();
                    }

                    mTvTimeStop.setVisibility(View.VISIBLE);
                    // The saved preset index picks the starting duration: "0" to "3" map to 15,
                    // 30, 60 and 90 minutes; "4" uses the stored custom value. Any other value
                    // starts no countdown, though the label is still made visible.
                    String currTimePosition = IELTSPreferences.getInstance().getCurrTimePosition();
                    if (TextUtils.equals(currTimePosition, "0")) {
                        mTimeOnDialog.setInitialIndex(0);
                        // 15 * 60 * 1000 = 900000 ms; the int product stays well inside int range,
                        // even for the 90-minute case (5400000).
                        int mDuration = 15 * 60 * 1000;
                        setupStopTimeLast(mDuration, mTvTimeStop);

                    } else if (TextUtils.equals(currTimePosition, "1")) {
                        mTimeOnDialog.setInitialIndex(1);
                        int mDuration = 30 * 60 * 1000;
                        setupStopTimeLast(mDuration, mTvTimeStop);

                    } else if (TextUtils.equals(currTimePosition, "2")) {
                        mTimeOnDialog.setInitialIndex(2);
                        int mDuration = 60 * 60 * 1000;
                        setupStopTimeLast(mDuration, mTvTimeStop);

                    } else if (TextUtils.equals(currTimePosition, "3")) {
                        mTimeOnDialog.setInitialIndex(3);
                        int mDuration = 90 * 60 * 1000;
                        setupStopTimeLast(mDuration, mTvTimeStop);

                    } else if (TextUtils.equals(currTimePosition, "4")) {
                        mTimeOnDialog.setInitialIndex(4);
                        // The custom duration is passed on as stored, so it must already be in
                        // milliseconds for setupStopTimeLast to treat it like the presets.
                        int mDuration = IELTSPreferences.getInstance().getTimeCustomNum();
                        setupStopTimeLast(mDuration, mTvTimeStop);
                    }


                } else {
                    mTvTimeStop.setVisibility(View.INVISIBLE);
                    // Switching off only needs the stop action; no duration extra is sent.
                    Intent mIntent = new Intent(getActivity(), TimeStopService.class);
                    mIntent.setAction("action.time.set.stop");
                    getActivity().startService(mIntent);
                }
            }
        });

        // When the timer was saved as off, the service is still told to stop shortly after
        // startup, so a countdown left running from earlier does not keep going behind a switch
        // that shows off.
        if (!timeStopListen) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTvTimeStop.setVisibility(View.INVISIBLE);
                    // The runnable runs 200 ms later, when the fragment may no longer be attached;
                    // without this check getActivity() could be null when building the intent.
                    if (getActivity() != null) {
                        Intent mIntent = new Intent(getActivity(), TimeStopService.class);
                        mIntent.setAction("action.time.set.stop");
                        getActivity().startService(mIntent);
                    }
                }
            }, 200);
        }

        mTimeStopBroadcastReceiver = new TimeStopBroadcastReceiver(mTvTimeStop, mTbTimeStop);
        IntentFilter mInt = new IntentFilter();
        // Two actions share one receiver: a countdown tick carrying the remaining time, and a
        // playback pause that ends the timer.
        mInt.addAction("action.time.stop");
        mInt.addAction("com.ielts.listening.new.pause");
        getActivity().registerReceiver(mTimeStopBroadcastReceiver, mInt);


        // The three requests are started once here, after all the views their callbacks write to
        // have been looked up.
        doRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when initView never registered the receiver.
        if (mTimeStopBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mTimeStopBroadcastReceiver);
        }
    }

    /**
     * Restarts the service countdown with a new length and shows the starting value at once.
     * Example: 30 minutes gives 1800000 - 1000 = 1799000 ms, which is both displayed via TimeUtils
     * and sent as the start extra.
     */
    private void setupStopTimeLast(final int timeMillis, final TextView bianliang) {
        final int mDuration = timeMillis - 1000;

        bianliang.setText(TimeUtils.millSecondToMinSecn(mDuration));
        // Runs on a worker thread so the 300 ms pause between the stop and start intents does not
        // block the UI thread; only intents are sent from here, no views are touched.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // 先停止已有的定时，稍后再以新的时长重新开始
                    Intent mIntent = new Intent(getActivity(), TimeStopService.class);
                    mIntent.setAction("action.time.set.stop");
                    getActivity().startService(mIntent);

                    // Gives the stop action time to be handled before the start action arrives, so
                    // the new countdown is not cancelled by the stop meant for the old one.
                    Thread.sleep(300);
                    Intent mIntent2 = new Intent(getActivity(), TimeStopService.class);
                    mIntent2.setAction("action.time.set.start");
                    mIntent2.putExtra("action_time_stop_time_set", mDuration);
                    getActivity().startService(mIntent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void doRequest(Object... values) {
        // The three requests run independently; their callbacks may arrive in any order and each
        // updates only its own views.
        reuqestPersionInfo();
        requestLearnTime();
        requestTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the avatar URL saved by the last successful profile request, so the picture
        // appears on every return to this screen without waiting for the network.
        String image = IELTSPreferences.getInstance().getLoginImage();
        GlideManager.loadUrlImage(getActivity(), image, 0, user_ic);

    }

    /**
     * 获取学习时长数据
     */
    private void requestLearnTime() {
        // Posts the current uid; the response is expected to hold a "result" object with a
        // "dayLength" field, which becomes the minutes shown in the label.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

        mCustomHttpUtils.postRequest(NetCommon.userHomePage(), params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage entry) {
                String data = entry.getHttpData();
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject result = json.getJSONObject("result");
                    String gotData = result.getString("dayLength");
                    learn_time.setText("学习时长 " + gotData + " 分钟");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(MsMessage entry) {

            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * 判断是有否个人消息
     */
    private void requestTip() {
        // The uid is logged before the request, then posted to the message-status endpoint.
        String uid = IELTSPreferences.getInstance().getmCurrUid();
        L.i("uid----", uid);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        CustomHttpUtils customHttpUtils = new CustomHttpUtils();
        customHttpUtils.postRequest(NetCommon.getMessageStatus(), params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage entry) {
                String result = entry.getHttpData();
                try {
                    JSONObject json = new JSONObject(result);
                    // A top-level boolean "result" decides the red dot: true shows it, false hides
                    // it while keeping its space in the layout.
                    boolean got = json.getBoolean("result");
                    if (got) {
                        message_tip.setVisibility(View.VISIBLE);
                    } else {
                        message_tip.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(MsMessage entry) {

            }

            @Override
            public void onEnd() {
            }
        });
    }

    private void reuqestPersionInfo() {


        // Fetches the profile with a GET and no extra parameters; the same full URL also serves as
        // the cache key in IELTSPreferences.
        mCustomHttpUtils.getRequest("http://mapi.listening.example/v1/user/profile","/v1/user/profile", null, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage entry) {

                String strData = entry.getHttpData();

                // 缓存个人信息，请求失败时使用
                IELTSPreferences.getInstance().setmUrlConfig("http://mapi.listening.example/v1/user/profile", entry.getHttpData());

                LeLoginData.User leplayerUserData = JsonParser.getEntity(strData, LeLoginData.User.class);
                if (leplayerUserData != null) {
                    String image = leplayerUserData.getAvatar();
                    // Saving the avatar URL here is what onResume later reads to redraw the
                    // picture.
                    IELTSPreferences.getInstance().setLoginImage(image);
                    GlideManager.loadUrlImage(getActivity(), leplayerUserData.getAvatar(), 0, user_ic);
                    user_name.setText(leplayerUserData.getNickname());

                    List<LeLoginData.UserAuth> userAuthList = leplayerUserData.getUserAuth();
                    // The bind-phone button is hidden as soon as any auth entry has a non-empty
                    // phone number; it is never made visible again in this fragment.
                    for (LeLoginData.UserAuth userAuth : userAuthList) {
                        if (!TextUtils.isEmpty(userAuth.getPhoneNum())) {
                            bind_phone.setVisibility(View.GONE);
                        }
                    }
                }


            }

            @Override
            public void onFail(MsMessage entry) {
                // On failure the last cached profile JSON is rendered instead; with no cache, the
                // screen keeps its defaults.
                String temp=IELTSPreferences.getInstance().getmUrlConfig("http://mapi.listening.example/v1/user/profile");
                if(TextUtils.isEmpty(temp)){
                    return;
                }
                // This mirrors the success path but does not write the avatar URL back to
                // preferences, since the cached data is already what was saved last time.
                LeLoginData.User leplayerUserData = JsonParser.getEntity(temp, LeLoginData.User.class);
                if (leplayerUserData != null) {
                    GlideManager.loadUrlImage(getActivity(), leplayerUserData.getAvatar(), 0, user_ic);
                    user_name.setText(leplayerUserData.getNickname());

                    List<LeLoginData.UserAuth> userAuthList = leplayerUserData.getUserAuth();
                    for (LeLoginData.UserAuth userAuth : userAuthList) {
                        if (!TextUtils.isEmpty(userAuth.getPhoneNum())) {
                            bind_phone.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * Empty because every request in this fragment handles its result in its own callback.
     */
    @Override
    public void onRequestSuccess(MsMessage leplayerRequest) {

    }

    @Override
    public void onRequestFail(MsMessage leplayerRequest) {

    }

    @Override
    public void onClick(View v) {
        // VdsAgent is notified before the click is handled, so every click on this screen passes
        // through it.
        VdsAgent.onClick(this, v);
        // Each entry is matched by view id; most open an activity, the back button finishes the
        // host activity, and ids not listed do nothing.
        if (v.getId() == R.id.recent_play) {
            Intent i = new Intent(getActivity(), RecentPlayedActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.online_download) {
            Intent i = new Intent(getActivity(), DownloadAlbumFileActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.share_leting_ll) {

            //分享
            Bitmap bitmap = BitmapUtils.decodeResource(getActivity(), R.drawable.share_ic);
            UmengManager.getInstance().shareByUmeng(getActivity()
                    , "乐听--学听力，用乐听，乐享其成"
                    , "示例词典荣誉出品"
                    , bitmap
                    , "http://share.listening.example/share/share.html"
                    , ""
                    , new OnUmengListener() {
                        @Override
                        public void onUmengSuccess() {
                            //友盟分享 暂时不需要任何处理
                        }

                        @Override
                        public void onUmengFail() {
                            //友盟分享 暂时不需要任何处理
                        }
                    });

        } else if (v.getId() == R.id.aboult_leting_ll) {
            Intent i = new Intent(getActivity(), AboutActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.collect_file) {
            Intent i = new Intent(getActivity(), CollectFileActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.ll_recommend_leci) {  //推荐单词应用
            // Opens the word app if installed, otherwise its download page.
            doStartApplicationWithPackageName("com.drasato.recite");
        } else if (v.getId() == R.id.feed_back) {  //意见反馈
            Intent intent = new Intent(getActivity(), CustomFeedBackActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.bind_phone) { //绑定手机
            Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.user_ic_rl) {  //点击用户头像
            Intent intent = new Intent(getActivity(), PersionInfoActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.right_menue) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.actionbar_back) {
            getActivity().finish();

        }

    }


    /**
     * 启动指定应用，未安装时打开应用市场下载页
     *
     * @param packagename
     */
    private void doStartApplicationWithPackageName(String packagename) {

        // 通过包名获取此APP信息
        PackageInfo packageinfo = null;
        // getPackageInfo throws NameNotFoundException when the package is not installed; the catch
        // leaves packageinfo null, which selects the store-page branch below.
        try {
            packageinfo = getActivity().getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            // Opens the download page in whatever app handles the link; the page always targets
            // the fixed package, whatever name was passed in.
            Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.drasato.recite");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        // The query is limited to launcher activities of that package so that only its entry
        // screen is found.
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = getActivity().getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // Only the first match is used; a package installed without a launcher activity yields an
        // empty list, and then nothing is started.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            // An explicit component makes the intent open that exact activity rather than show a
            // chooser.
            intent.setComponent(cn);
            startActivity(intent);
        }
    }

    /**
     * Holds the countdown label and toggle from initView so that service broadcasts can update
     * them.
     */
    private class TimeStopBroadcastReceiver extends BroadcastReceiver {
        private TextView mTvTimeStop;
        private ToggleButton mTbTimeStop;

        public TimeStopBroadcastReceiver(TextView mTvTimeStop, ToggleButton mTbTimeStop) {
            this.mTvTimeStop = mTvTimeStop;
            this.mTbTimeStop = mTbTimeStop;
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            // The receiver reports each broadcast to VdsAgent before acting on it.
            VdsAgent.onBroadcastReceiver(this, context, intent);

            String action = intent.getAction();
            if (TextUtils.equals(action, "action.time.stop")) {
                String stringExtra = intent.getStringExtra("action_time_stop_time");
                if (!TextUtils.isEmpty(stringExtra)) {
                    // Ticks are shown only while the label is visible, so late ticks after the
                    // switch is turned off do not write into the hidden label.
                    if (mTvTimeStop != null && mTvTimeStop.getVisibility() == View.VISIBLE) {
                        mTvTimeStop.setText(stringExtra);
                    }
                }
            } else if (TextUtils.equals(action, "com.ielts.listening.new.pause")) {
                // The label first shows "00:00", then after 500 ms it is cleared and hidden and
                // the toggle is unchecked.
                mTvTimeStop.setText("00:00");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTvTimeStop != null && mTbTimeStop != null) {
                            mTvTimeStop.setText("");
                            mTvTimeStop.setVisibility(View.INVISIBLE);
                            // Unchecking a checked toggle fires its change listener, which hides
                            // the label and sends the stop action to the service as well.
                            mTbTimeStop.setChecked(false);
                        }
                    }
                }, 500);

            }

        }
    }
}
