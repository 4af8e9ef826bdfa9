/*
 * Utility helpers for the app: read a string from the application's manifest meta-data, list
 * installed packages that are not system apps, log the icon, label and package name of each of
 * them, and return the device model, SDK string and release version from Build.
 */
package com.telroro.LeListening.activity.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telroro.LeListening.IELTSApplication;
import com.drasato.ielts.tools.L;

import java.util.ArrayList;
import java.util.List;

public class AppUntil {

	/**
	 * Any failure is caught, logged under a tag that includes the key, and turned into a null
	 * return. This covers a missing metaData bundle and an unknown package. A key that is absent
	 * also gives null.
	 */
	public static String getMetaData(String name) {
		try {

			ApplicationInfo applicationInfo = IELTSApplication.getInstance().getPackageManager()
					.getApplicationInfo(IELTSApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
			return applicationInfo.metaData.getString(name);

		} catch (Exception e) {
			L.e("getMetaData-" + name, e.getMessage());
			return null;
		}

	}

	public static List<PackageInfo> getAllApps(Context context) {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = context.getPackageManager();
		// 获取手机内所有应用
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// 判断是否为系统预装的应用程序
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				// customs applications
				apps.add(pak);
			}
		}
		return apps;
	}

	public static void getAppInfor(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = getAllApps(context);
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			L.e("----------icon------" + pm.getApplicationIcon(packageInfo.applicationInfo));
			L.e("----------label------" + pm.getApplicationLabel(packageInfo.applicationInfo));
			L.e("----------packageName------" + packageInfo.applicationInfo.packageName);
		}
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneSdk() {
		return Build.VERSION.SDK;
	}

	public static String getPhoneRELEASE() {
		return Build.VERSION.RELEASE;
	}
}
