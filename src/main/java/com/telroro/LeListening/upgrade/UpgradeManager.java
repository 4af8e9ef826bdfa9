/*
 * Runs an in-app upgrade. isUpgrade stores the download URL, upgrade type and version, and when
 * asked to check it posts a message so the handler shows a notice dialog. Choosing update opens a
 * progress dialog and starts a thread that streams the APK into a download folder on external
 * storage, posting progress and finish messages back to the handler. On finish, installApk checks
 * that the file's package name and signatures match the installed app before passing it to the
 * package installer. One lazily created instance holds the state shared by the handler, the
 * dialogs and the download thread.
 */
package com.telroro.LeListening.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.drasato.ielts.tools.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public class UpgradeManager {
	
	private static final String TAG = "UpdateManager";
	
	private static UpgradeManager manager;
	/**
	 * Message codes that mHandler dispatches.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int IS_UPDATE = 3;
	
	private String mSavePath;
	
	private String mThisVersion;
	private String mMaxVersion;
	
	/**
	 * The download thread writes progress and the handler reads it; cancelUpdate is set by the
	 * cancel click and read by the download loop.
	 */
	private int progress;
	private boolean cancelUpdate = false;
	
	private Context mContext;
	private ProgressBar mProgress;
	private TextView mTvNum;
	
	/**
	 * Handler() binds to the Looper of the thread that creates the manager, so the download
	 * thread's progress and finish updates reach the views through it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				mTvNum.setText(progress + "%");
				
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			case IS_UPDATE:
				checkUpdate(msg);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Creates the single instance on first call only; later calls ignore their context, and
	 * isUpgrade replaces mContext anyway.
	 */
	public static UpgradeManager getSingManager(Context context) {
		if(manager == null) {
			manager = new UpgradeManager(context);
		}
		return manager;
	}
	
	private UpgradeManager(Context context) {
		mContext = context;
		
	}
	
	private SharkConfirmDialog confirmDialog = null;
	private SharkUpdateDialog mDownloadDialog = null;
	HashMap<String, String> mHashMap;
	
	/**
	 * After taking the new context, returns false when the url, version or max version is empty;
	 * otherwise it replaces mHashMap, so only the latest request is kept. The file name comes from
	 * the version, e.g. "2.1" gives vehicle-phone-2.1.apk. With isCheck false no dialog is shown.
	 */
	public boolean isUpgrade(Context context, boolean isCheck, String url, String verciosName, String max_version_name, String upgrade_clicked) {
		mContext = null;
		mContext = context;
		
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(verciosName) || TextUtils.isEmpty(max_version_name)) {
			
			L.e(TAG, " +++++++++++++++++++++++++++  数据为空  --- ");
			
			return false;
		}
		
		mHashMap = null;
		mHashMap = new HashMap<String, String>();
		mHashMap.put("url", url);
		mHashMap.put("type", upgrade_clicked);
		mHashMap.put("name", "vehicle-phone-" + verciosName +".apk" );
		mHashMap.put("version", verciosName );
		
		if(isCheck) {
			Message msg = mHandler.obtainMessage();
			msg.obj = url;
			msg.what = IS_UPDATE;
			mHandler.sendMessage(msg);
		}
		
		return true;
	}
	
	/**
	 * 获取版本号
	 */
	public String getVersion(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Runs on the handler's thread; the dialog text comes from mHashMap.
	 */
	public void checkUpdate(Message msg) {
		String url = (String) msg.obj;
		showNoticeDialog();
	}
	
	/**
	 * A notice that is still showing is dismissed first, so only one is on screen. Type "1" adds a
	 * close button; any other type, including null, hides it and leaves only update.
	 */
	private void showNoticeDialog() {
		if(confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		
		confirmDialog = new SharkConfirmDialog(mContext);
		confirmDialog.setTitle("");
		confirmDialog.setCancelable(false);
		confirmDialog.setMessage(String.format("检测到新版本V%s", mHashMap.get("version")));
		confirmDialog.setPdPositiveButton("更新", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				confirmDialog.dismiss();
				showDownloadDialog();
			}
		});
		if(TextUtils.equals(mHashMap.get("type"), "1")) { // type 为 1 时显示关闭按钮
			confirmDialog.setPdNegativeButton("关闭", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					confirmDialog.dismiss();
					
				}
			});
		} else { // 隐藏取消按钮
			confirmDialog.setPdNegativeButtonInVisible();
		}
		
		if(!confirmDialog.isShowing()) {
			
			confirmDialog.show();
		}
	}
	
	/**
	 * For type "1" a cancel button dismisses the dialog and sets cancelUpdate. The flag is reset
	 * just before downloading, so an earlier cancel cannot stop this run. The bar and label are
	 * taken from the dialog before the download starts, because the handler updates them.
	 */
	private void showDownloadDialog() {
		if(mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
			mDownloadDialog = null;
		}
		if(mDownloadDialog == null) {
			mDownloadDialog = new SharkUpdateDialog(mContext);
		}
		
		mDownloadDialog.setCancelable(false);
		if(TextUtils.equals(mHashMap.get("type"), "1")) { // type 为 1 时可以取消下载
			mDownloadDialog.setPdNegativeButton("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					mDownloadDialog.dismiss();
					cancelUpdate = true;
				}
			});
		} 
		
		mProgress = mDownloadDialog.getmProgress();
		mTvNum = mDownloadDialog.getmTvNum();
		
		mDownloadDialog.show();
		
		cancelUpdate = false;
		downloadApk();
		
		L.e(TAG, "download  ---------------------------------  ");
	}
	
	/** 
     * 下载apk
     */  
	private void downloadApk(){
		new downloadApkThread().start();
	}
	
	private class downloadApkThread extends Thread {
		
		@Override
        public void run() {
            // Downloads only when external storage is mounted; otherwise nothing is fetched and
            // the dialog is dismissed.
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(
                		Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    URL url = new URL(mHashMap.get("url"));
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    try {

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, mHashMap.get("name"));
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    try {
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // Progress is posted after every read of up to 1024 bytes; e.g. with a
                        // length of 2048000 bytes, 1024000 bytes read gives progress 50. A cancel
                        // leaves through the while test without posting DOWNLOAD_FINISH, and the
                        // partial file stays on disk.
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // read returns -1 at the end of the stream; that pass has already added -1
                        // to count and posted progress before DOWNLOAD_FINISH is sent.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.

                    } finally {
                    // The nested finally blocks close the file and then the network stream, even
                    // when reading or writing throws.
                    fos.close();
                    }
                    } finally {
                    is.close();
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
	}
	
    /** 
     * 安装APK文件 
     */  
    private void installApk(){
        // Returns without a message to the user when the file is missing or fails the signature
        // check. FLAG_ACTIVITY_NEW_TASK lets the installer start from a non-Activity context.
        File apkfile = new File(mSavePath, mHashMap.get("name"));
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(apkfile)) {
            L.e(TAG, "apk signature does not match installed package");
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * Both signature sets come from PackageManager; a match needs the same package name and equal
     * signature arrays in the same order. An archive that can't be parsed or has no signatures
     * returns false, and so does a missing installed package.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return mContext.getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

	public String getmMaxVersion() {
		return mMaxVersion;
	}

	public String getmThisVersion() {
		return mThisVersion;
	}
	
	
}
