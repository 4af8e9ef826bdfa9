package com.telroro.LeListening;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.custom.umeng.UmengManager;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.activity.login.AppUntil;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.umeng.commonsdk.UMConfigure;

import java.util.LinkedList;
import java.util.List;

/**
 * The app's Application (named in the manifest). onCreate keeps the process-wide instance and
 * context and runs the one-time set-up that the rest of the code relies on: preferences, local
 * database, download manager, Umeng share keys and the image loader. It also holds the list of
 * running activities that can be closed together, and signs the user out.
 */
public class IELTSApplication extends Application {

    private static IELTSApplication mInstance;

    private Context mContext;

    /**
     * 当前所在城市 (省+市), sent as cityName with the old password login. Nothing fills it in the
     * current code, so it stays null.
     */
    public static String mAddress;

    /**
     * Activities registered with addRunningActivity, finished by closeAllActivity.
     */
    private List<Activity> mRunningActivityList = new LinkedList<Activity>();

    public static IELTSApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();

        IELTSPreferences.getInstance().initialize(mContext);
        CustomDatabaseManager.getInstance().initialize(mContext);
        ListenFileDownloadManager.getInstance().initialize(mContext);
        UmengManager.getInstance().initialize();
        // 初始化图片加载: UilCacheManager sets up the shared universal-image-loader when it is
        // first built.
        UilCacheManager.getInstance();
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * 友盟统计: starts Umeng analytics with the app key and the UMENG_CHANNEL of the manifest.
     */
    public void addUmengStatistical() {
        UMConfigure.init(mContext, UmengManager.APP_KEY, AppUntil.getMetaData("UMENG_CHANNEL"),
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public void addRunningActivity(Activity activity) {
        mRunningActivityList.add(activity);
    }

    /**
     * 关闭所有Activity: finishes every registered activity and empties the list.
     */
    public void closeAllActivity() {
        for (Activity activity : mRunningActivityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mRunningActivityList.clear();
    }

    /**
     * 退出登录: drops the saved session (uid, token, ticket, refresh token, login data, telephone,
     * login flag) and closes the running activities. The callers then open PreLoginActivity.
     */
    public void logout() {
        IELTSPreferences.getInstance().loginOut();
        IELTSPreferences.getInstance().setLogin(false);
        closeAllActivity();
    }
}
