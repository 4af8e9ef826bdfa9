/*
 * Keeps one shared manager for the downloaded practice items, held in two lists: one in database
 * order and one shuffled copy for random play. queryAllListenSource rebuilds both lists from the
 * practice table and then broadcasts a refresh action. Readers choose between the lists through
 * MusicServiceSpeed.currPlayMode. The current item is tracked by pid, both in a field and in
 * IELTSPreferences. The remove methods delete database rows only, so the in-memory lists change
 * only at the next query.
 */
package com.telroro.LeListening.activity.listen.window;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ListenConfig;
import com.telroro.LeListening.service.GlobalConsts;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenPlayListManager{
	
	private static String TAG = "ListenPlayListManager";
	
	private static ListenPlayListManager mListenPlayListManager = null;
	/**
	 * Items in the query's order, newest _id first; every lookup by pid that ignores play mode
	 * searches this list.
	 */
	private List<ListenCommon> mListenList = new ArrayList<ListenCommon>();
	/**
	 * Holds the same items as mListenList after each query, but shuffled, so the same pid usually
	 * sits at a different index in each list.
	 */
	private List<ListenCommon> mListRandom = new ArrayList<ListenCommon>();
	
	/**
	 * 真题已下载列表中，当前播放音频的pid
	 */
	private String mCurrPlayMusicPid = null;

	/**
	 * 获取单例
	 */
	public synchronized static ListenPlayListManager getInstance()
	{
		try
		{
			// Lazy creation is guarded by the synchronized method, so concurrent first calls still
			// build a single instance.
			if (mListenPlayListManager == null) {
				mListenPlayListManager = new ListenPlayListManager();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return mListenPlayListManager;
	}
	
	public void queryAllListenSource() {
		
		String aulbumId = IELTSPreferences.getInstance().getListenPlayListAulbumId();
		String sql = "";
		// A null or empty album id loads every album; otherwise sqlEscapeString quotes the value,
		// so O'Neil becomes 'O''Neil' in the WHERE clause.
		if(TextUtils.isEmpty(aulbumId)) {
			sql = "select * from practice order by _id desc";
		}
		else {
			sql = "select * from practice where album_id = " + DatabaseUtils.sqlEscapeString(aulbumId)
					+ " order by _id desc";
		}
		
		L.e(TAG, " ++++++++++++++++++++++++  sql = " + sql);
		
		Cursor mCursor = null;
		
		// Rows are gathered here first, so the shared lists are replaced only after the cursor has
		// been read; if the query throws, the old lists stay as they were.
		List<ListenCommon> mTempListenList = new ArrayList<ListenCommon>();
		
		try {
			mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
			// Counts every row, including skipped ones, and is used only in log output.
			int i=1;
			while(null != mCursor && mCursor.moveToNext()) {
				
				// The per-row catch makes a failure on one row, such as a missing column or
				// unparsable config, drop only that row.
				try {
					String id = mCursor.getString(mCursor.getColumnIndex("_id"));
					String pid = mCursor.getString(mCursor.getColumnIndex("pid"));
					String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String subTitle = mCursor.getString(mCursor.getColumnIndex("sub_title"));
					String downloadUrl = mCursor.getString(mCursor.getColumnIndex("down_url"));
					String subjectId = mCursor.getString(mCursor.getColumnIndex("subject_id"));
					String subjectName = mCursor.getString(mCursor.getColumnIndex("subject_name"));
					String albumId = mCursor.getString(mCursor.getColumnIndex("album_id"));
					String albumName = mCursor.getString(mCursor.getColumnIndex("album_name"));
					
					// For a basePath of /sdcard/a this gives /sdcard/a/config.json; rows whose
					// file is missing or whose content is empty are skipped without notice.
					String mConfigPath = basePath + "/" + "config.json";
					L.e(TAG, " ++++++++++++++++++++++++ examConfigPath  = " + mConfigPath);
					File mExamConfigFile = new File(mConfigPath);
					if(!TextUtils.isEmpty(mConfigPath) && mExamConfigFile.exists()) {
						String mConfig = IOUtils.readFileSdcard(mConfigPath);
						L.e(TAG, " ++++++++++++++++++++++++ examConfig  = " + mConfig);
						if(!TextUtils.isEmpty(mConfig)) {
							
							ListenConfig mListenConfig = JsonParser.parseListenConfig(mConfig);

							L.e(TAG, " ++++++++++++++++++++++++ music path = " + basePath + "/" + mListenConfig.getAudioFiles());

							String mp3Path = basePath + "/" + mListenConfig.getAudioFiles();
						
							String imagePath = "file://" + basePath + "/" + "ListenItemCover.png";
							
							
							
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  id = " + id);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  basePath = " + basePath);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  pid = " + pid);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  title = " + title);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  subTitle = " + subTitle);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  mp3Path = " + mp3Path);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  imagePath = " + imagePath);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  downloadUrl = " + downloadUrl);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  subjectId = " + subjectId);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  subjectName = " + subjectName);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  albumId = " + albumId);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  albumName = " + albumName);
							
							ListenCommon mListenCommon = new ListenCommon();
							mListenCommon.setmId(id);
							mListenCommon.setmPid(pid);
							mListenCommon.setBasePath(basePath);
							mListenCommon.setmTitle(title);
							mListenCommon.setmSubTitle(subTitle);
							mListenCommon.setmEnMp3Path(mp3Path);
							mListenCommon.setmImagePath(imagePath);
							mListenCommon.setmDownloadUrl(downloadUrl);
							mListenCommon.setmSubjectId(subjectId);
							mListenCommon.setmSubjectName(subjectName);
							mListenCommon.setmAlbumId(albumId);
							mListenCommon.setmAlbumName(albumName);
							
							mTempListenList.add(mListenCommon);
						}
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				
				i++;
			}
			
			// Clearing and refilling, rather than assigning new lists, keeps the same list
			// objects, so references already returned by getAllListenPlayList see the new
			// contents.
			if(null != mListenList) {
				mListenList.clear();
			}
			mListenList.addAll(mTempListenList);
			
			if(null != mListRandom) {
				mListRandom.clear();
			}
			mListRandom.addAll(mTempListenList);
			//随机播放
			Collections.shuffle(mListRandom);
			
			// The broadcast is sent even when no row qualified and both lists are empty.
			Intent mIntent = new Intent();
			mIntent.setAction("com.ielts.listening.new.download.fresh");
			IELTSApplication.getInstance().getmContext().sendBroadcast(mIntent);

			mTempListenList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(null != mCursor) {
				mCursor.close();
			}
		}
	}
	
	/**
	 * Returns the internal list itself, not a copy, so callers that change it change the manager's
	 * state.
	 */
	public List<ListenCommon> getAllListenPlayList() {
		
		// 1103: random play mode
		if(MusicServiceSpeed.currPlayMode == GlobalConsts.ACTION_NEW_MODE_RANDOM) {
			return mListRandom;
		}
		else {
			
			return mListenList;
		}
	}

	public List<ListenCommon> getmListenList() {
		return mListenList;
	}

	/**
	 * Replaces only the ordered list; mListRandom keeps its old items until the next query, so the
	 * two lists can differ.
	 */
	public void setmListenList(List<ListenCommon> mListenList) {
		this.mListenList = mListenList;
	}
	
	/**
	 * Always counts the ordered list, whatever the play mode.
	 */
	public int getListenCount() {
		return mListenList.size();
	}

	public void setmCurrPlayMusicPid(String mCurrPlayMusicPid) {
		this.mCurrPlayMusicPid = mCurrPlayMusicPid;
		// The pid is also saved to preferences, which getCurrListenCommon falls back on when the
		// field is empty.
		IELTSPreferences.getInstance().setCurrPlayPid(mCurrPlayMusicPid);
	}
	
	/**
	 * Returns null for an empty list. With a pid in the field, it indexes the list for the current
	 * mode. With no field and no saved pid, it picks the first ordered item and records it as
	 * current. With only a saved pid, it indexes the ordered list.
	 */
	public ListenCommon getCurrListenCommon() {
		
		ListenCommon mListenCommon = null;
		L.e("ListenPlayListActivity", " ++++++++++++++++++++++++++  getCurrListenCommont  mListenList.size() = " + mListenList.size());
		
		if(mListenList.size() > 0 && !TextUtils.isEmpty(mCurrPlayMusicPid)) {
			
			int mCurrPosition = getCurrPositionByPid(mCurrPlayMusicPid);
			
			if(MusicServiceSpeed.currPlayMode == GlobalConsts.ACTION_NEW_MODE_RANDOM) {
				
				mListenCommon = mListRandom.get(mCurrPosition);
			}
			else {
				
				mListenCommon = mListenList.get(mCurrPosition);
			}
		}
		else if(mListenList.size() > 0 && TextUtils.isEmpty(mCurrPlayMusicPid)) {
			
			if(TextUtils.isEmpty(IELTSPreferences.getInstance().getCurrPlayPid())) {
				mListenCommon = mListenList.get(0);
				mCurrPlayMusicPid = mListenCommon.getmPid();
				IELTSPreferences.getInstance().setCurrPlayPid(mCurrPlayMusicPid);
			}
			else {
				
				// This local variable shadows the field, so the field stays empty and preferences
				// are read again on each call.
				String mCurrPlayMusicPid = IELTSPreferences.getInstance().getCurrPlayPid();
				int mCurrPosition = getCurrPositionByPidDirt(mCurrPlayMusicPid);				
				mListenCommon = mListenList.get(mCurrPosition);
			}
		}
		
		return mListenCommon;
	}
	
	/**
	 * 根据pid获取当前音频所在播放列表中的位置
	 */
	public int getCurrPositionByPid(String pid) {
		
		// An unknown pid leaves this at 0, so it maps to the first item; e.g. "x" in [a,b] gives
		// 0.
		int mCurrPosition = 0;
		ListenCommon mListenCommon = null;
		
		// Searches the list that matches the play mode, so the index is valid for the list
		// getAllListenPlayList returns.
		if(MusicServiceSpeed.currPlayMode == GlobalConsts.ACTION_NEW_MODE_RANDOM) {
			
			for(int i=0; i<mListRandom.size(); i++) {
				
				mListenCommon = mListRandom.get(i);
				if(TextUtils.equals(mListenCommon.getmPid(), pid)) {
					mCurrPosition = i;
					break;
				}
			}
		}
		else {
			
			for(int i=0; i<mListenList.size(); i++) {
				
				mListenCommon = mListenList.get(i);
				if(TextUtils.equals(mListenCommon.getmPid(), pid)) {
					mCurrPosition = i;
					break;
				}
			}
		}
		
		return mCurrPosition;
	}
	
	/**
	 * 根据pid获取当前音频在顺序列表中的位置（不考虑播放模式）
	 */
	public int getCurrPositionByPidDirt(String pid) {
		
		int mCurrPosition = 0;
		ListenCommon mListenCommon = null;
		
		// Searches only the ordered list; like getCurrPositionByPid, an unknown pid gives 0.
		for(int i=0; i<mListenList.size(); i++) {
			mListenCommon = mListenList.get(i);
			if(TextUtils.equals(mListenCommon.getmPid(), pid)) {
				mCurrPosition = i;
				break;
			}
		}
		
		return mCurrPosition;
	}
	
	/**
	 * 根据位置从列表中删除真题资源
	 */
	public boolean romoveListenByPosition(int position) {
		
		// A delete count of 0, meaning no matching row, still counts as success; only a negative
		// result or an out-of-range position gives false.
		boolean isSuccessRemove = true;
		
		L.e(TAG, " +++++++++++++++++++++++++  position = " + position);
		L.e(TAG, " +++++++++++++++++++++++++  mListenList.size() = " + mListenList.size());
		
		if(position > -1 && position < mListenList.size()) {
			
			ListenCommon mCurrListenCommon = mListenList.get(position);
			
			String mCurrPid = mCurrListenCommon.getmPid();
			L.e(TAG, " +++++++++++++++++++++++++  mCurrPid = " + mCurrPid);
			
			long deleteBoolean = CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[]{mCurrPid});
			L.e(TAG, " +++++++++++++++++++++++++  deleteBoolean = " + deleteBoolean);
			if(deleteBoolean < 0) {
				isSuccessRemove = false;
			}
		}
		else {
			
			isSuccessRemove = false;
		}
		
		return isSuccessRemove;
	}
	
	/**
	 * 多选后批量删除真题资源
	 */
	public void romoveListenMultiSelect(List<String> mMultiList) {
		
		int position = 0;
		for(String pid : mMultiList) {
			
			// An unknown pid maps to 0; the check below compares the item at that index with the
			// pid and skips on mismatch. For example, pids [c] against [a,b] give position 0, and
			// a is not c, so nothing is deleted.
			position = getCurrPositionByPidDirt(pid);
			if(position < mListenList.size() && !TextUtils.equals(mListenList.get(position).getmPid(), pid)) {
				continue;
			}
			if(position > -1 && position < mListenList.size()) {
				
				ListenCommon mCurrListenCommon = mListenList.get(position);
				String mCurrPid = mCurrListenCommon.getmPid();
				CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[]{mCurrPid});
			}
			else {
				break;
			}
		}
	}
}
