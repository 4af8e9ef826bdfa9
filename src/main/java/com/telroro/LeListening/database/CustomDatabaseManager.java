/*
 * Wraps one app-wide SQLite database in a lazily created singleton and offers query, insert,
 * update, delete and transaction helpers on it, then builds lists of albums and listening items
 * from the practice, album and Recentplay tables. initialize must run with a Context before the
 * other helpers, because the open helper is created only there; getDatabase later reopens through
 * that helper whenever the cached handle is closed. Every public helper goes back through
 * getInstance().getDatabase(), so all of them share one static handle. Most failures are caught
 * and printed, so callers get null, 0 or an empty list instead of an exception. The two item
 * loaders read each row's config.json under its base_path to build audio and cover paths, and they
 * drop rows whose config is missing, empty or fails to parse.
 */
package com.telroro.LeListening.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.activity.listen.window.AlbumCommon;
import com.telroro.LeListening.activity.listen.window.ListenCommon;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ListenConfig;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomDatabaseManager {
	
	private static final String TAG = "CustomDatabaseManager";
	/**
	 * Shared by every caller through getDatabase; replaced there whenever it is found null or
	 * closed.
	 */
	private static SQLiteDatabase mSQLiteDatabase;
	/**
	 * Built once in initialize and kept even after close, so the handle can be reopened later.
	 */
	private static CustomSQLiteOpenHelper mCustomSQLiteOpenHelper;
	private Context mContext;
	private static CustomDatabaseManager mCustomDatabaseManager;
	
	private CustomDatabaseManager(){
		
	}
	
	/**
	 * Creates the one instance on the first call and returns that same object on every later call.
	 */
	public static CustomDatabaseManager getInstance(){
		try{ 
			if(mCustomDatabaseManager == null){
				mCustomDatabaseManager = new CustomDatabaseManager();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return mCustomDatabaseManager;
	}
	
	/**
	 * Only the first call builds the helper and opens a writable handle. Later calls replace the
	 * stored context but keep the existing helper. If opening fails, the helper stays set while
	 * the handle stays null, and getDatabase tries again on the next call.
	 */
	public void initialize(Context context){
		try{
			mContext = context;
			try {
				if(mCustomSQLiteOpenHelper == null){
					mCustomSQLiteOpenHelper = new CustomSQLiteOpenHelper(context);
					mSQLiteDatabase = mCustomSQLiteOpenHelper.getWritableDatabase();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the shared helper when the garbage collector finalizes this object.
	 */
	@Override
    public void finalize() {
		try{
        	close();
		}catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Returns the cached handle while it is open; otherwise asks the helper for a fresh writable
	 * handle and caches it. The result is null when initialize has not run or opening fails, and
	 * every helper below then fails inside its own catch.
	 */
	public SQLiteDatabase getDatabase() {
		try {
			if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
				return mSQLiteDatabase;
			}
			mSQLiteDatabase = getWritableDatabase();
			return mSQLiteDatabase;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {

		}
	}
	
	/**
	 * Returns null on any failure, including a helper that is still null because initialize was
	 * never called.
	 */
	private SQLiteDatabase getWritableDatabase() {
		try{
			return mCustomSQLiteOpenHelper.getWritableDatabase();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{

		}
		return null;
	}
    
    private SQLiteDatabase getReadableDatabase() {
    	try{
    		return mCustomSQLiteOpenHelper.getReadableDatabase();
    	}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		}
    	return null;
    }
    
    /**
     * Closing the helper also closes its open database, but the helper itself is kept, so the next
     * getDatabase call sees a closed handle and reopens it.
     */
    public void close() {
    	try{
    		if(mCustomSQLiteOpenHelper != null){
    			mCustomSQLiteOpenHelper.close();
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }
    
    /**
     * The caller owns the returned cursor and must close it. The result is null when the query
     * throws or no database is available. The SQL is logged at error level before it runs.
     */
    public Cursor execRawQuery(String sql, String[] selectionArgs){
    	Log.e(TAG, " ++++++++++++++++++++++++++++  sql = " + sql);
    	
    	try{
			return CustomDatabaseManager.getInstance().getDatabase().rawQuery(sql,  selectionArgs);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		}
		return null;
    }
    
    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails inside SQLite.
     * This method returns 0 when an exception is thrown or no database is available, so both 0 and
     * -1 mean nothing was inserted.
     */
    public long insert(String tableName, ContentValues contentValues){
    	long rowID = 0;
		try {
			rowID = CustomDatabaseManager.getInstance().getDatabase().insert(tableName, null, contentValues);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		}
		return rowID;
    }
    
    /**
     * Returns the number of rows changed, or 0 when nothing matched or the call failed.
     */
    public long update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs){
    	long count = 0;
		try {
			count = (long)CustomDatabaseManager.getInstance().getDatabase().update(tableName, contentValues, whereClause, whereArgs);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		}
		return count;
    }
    
    /**
     * Returns the number of rows removed, or 0 when nothing matched or the call failed.
     */
    public long delete(String tableName, String whereClause, String[] whereArgs){
    	long count = 0;
    	try {
    		count = CustomDatabaseManager.getInstance().getDatabase().delete(tableName, whereClause, whereArgs);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return count;
    }
    
    private static String[] insert(String[] ss, String s) {
    	int rows = ss.length;
    	String[] newArray = new String[rows+1];
        System.arraycopy(ss, 0, newArray, 0, rows);
        newArray[rows] = s;
        return newArray;
    }
    
    /**
     * Pair this with setTransactionSuccessful and endTransaction on the same shared handle.
     * endTransaction commits only if the transaction was marked successful; otherwise it rolls
     * back.
     */
    public void beginTransaction(){
    	try{
			CustomDatabaseManager.getInstance().getDatabase().beginTransaction();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		}
    }
    
    public void setTransactionSuccessful(){
    	try{
			CustomDatabaseManager.getInstance().getDatabase().setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		}
    }
    
    public void endTransaction(){
    	try{
			CustomDatabaseManager.getInstance().getDatabase().endTransaction();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		}
    }
    
    /**
     * Sends a raw ROLLBACK statement through the shared handle. Errors, for example when no
     * transaction is active, are printed and ignored.
     */
    public void rollBack(){
    	try{
        	CustomDatabaseManager.getInstance().getDatabase().execSQL("ROLLBACK;");
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		}
    }
    
    /**
     * Sends a raw COMMIT statement; as with rollBack, any error is printed rather than thrown.
     */
    public void commit(){
    	try{
			CustomDatabaseManager.getInstance().getDatabase().execSQL("COMMIT;");
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		}
    }
    
    
	/**
	 * Loads the practice items of an album; rows without a readable config.json are skipped.
	 * @param albumId
	 * @return
	 */
	public List<ListenCommon> queryAlbumSource(String albumId){
		List<ListenCommon> mListenCommonList = new ArrayList<ListenCommon>();
		Cursor mCursor = null;
		// Newest rows come first, ordered by descending _id.
		String sql = "select * from practice where album_id = ? order by _id desc";
		L.e(TAG, " +++++++++++++  sql = " + sql);
		try {
			mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(albumId)});
			// Numbers log lines only. It grows for every row, including rows that are skipped.
			int i = 1;
			while (mCursor != null && mCursor.moveToNext()) {
				try{
					String id = mCursor.getString(mCursor.getColumnIndex("_id"));
					String pid = mCursor.getString(mCursor.getColumnIndex("pid"));
					String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String subTitle = mCursor.getString(mCursor.getColumnIndex("sub_title"));
					String downloadUrl = mCursor.getString(mCursor.getColumnIndex("down_url"));
					String subjectId = mCursor.getString(mCursor.getColumnIndex("subject_id"));
					String subjectName = mCursor.getString(mCursor.getColumnIndex("subject_name"));
					String mAlbumId = mCursor.getString(mCursor.getColumnIndex("album_id"));
					String mAlbumName = mCursor.getString(mCursor.getColumnIndex("album_name"));
					String mp3Path = null;
					String imagePath = null;
					
					// For a base_path of /sdcard/a/1 this gives /sdcard/a/1/config.json. A null
					// base_path gives null/config.json, which normally does not exist, so that row
					// is skipped.
					String examConfigPath = basePath + "/config.json";
					L.e(TAG, " ++++++++++++++++++++++++ examConfigPath  = " + examConfigPath);
					
					File file = new File(examConfigPath);
					String examConfig = null;
					if(!TextUtils.isEmpty(examConfigPath) && file.exists()){
						examConfig = IOUtils.readFileSdcard(examConfigPath);
						L.e(TAG, " ++++++++++++++++++++++++ examConfig  = " + examConfig);
						if(!TextUtils.isEmpty(examConfig)){
							// A parse failure or a null result throws inside the inner try, which
							// skips only this row and moves the loop on to the next one.
							ListenConfig mListenConfig = JsonParser.parseListenConfig(examConfig);
							L.e(TAG, " ++++++++++++++++++++++++ music path = " + basePath + "/" + mListenConfig.getAudioFiles());
							mp3Path = basePath + "/" + mListenConfig.getAudioFiles();
							imagePath = "file://" + basePath + "/ListenItemCover.png";
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  id = " + id);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  basePath = " + basePath);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  pid = " + pid);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  title = " + title);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  subTitle = " + subTitle);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  mp3Path = " + mp3Path);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  imagePath = " + imagePath);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  subjectId = " + subjectId);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  subjectName = " + subjectName);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  albumId = " + mAlbumId);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  albumName = " + mAlbumName);
							ListenCommon mResourceCommon = new ListenCommon();
							mResourceCommon.setmId(id);
							mResourceCommon.setmPid(pid);
							mResourceCommon.setBasePath(basePath);
							mResourceCommon.setmTitle(title);
							mResourceCommon.setmSubTitle(subTitle);
							mResourceCommon.setmEnMp3Path(mp3Path);
							mResourceCommon.setmImagePath(imagePath);
							mResourceCommon.setmDownloadUrl(downloadUrl);
							mResourceCommon.setmSubjectId(subjectId);
							mResourceCommon.setmSubjectName(subjectName);
							mResourceCommon.setmAlbumId(mAlbumId);
							mResourceCommon.setmAlbumName(mAlbumName);
							// Only rows whose config was found, read and parsed reach this point,
							// so the list can be shorter than the album's row count.
							mListenCommonList.add(mResourceCommon);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				i++;
			} 
			if(mCursor != null){
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return mListenCommonList;
	}


	/**
	 * Counts every practice row of the album, including rows that queryAlbumSource would skip.
	 * Unlike the other helpers it catches nothing, so a failed query reaches the caller as an
	 * exception.
	 */
	public long queryAlbumSourceSize(String albumId){
		long size = 0;
		String sql = "select count(*) from practice where album_id = ?";
		L.e(TAG, " +++++++++++++  sql = " + sql);
		Cursor mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(albumId)});
		mCursor.moveToFirst();
		size = mCursor.getLong(0);
		mCursor.close();
		return size;
	}
	
	/**
	 * Removes every practice row that has this pid; the number of deleted rows is not returned.
	 */
	public void deleteCommonSource(String pId){
		L.e(TAG, " +++++++++++++++++++++++++++++++++++ deleteAlbumCommonSource pid = " + pId);
		long cout = CustomDatabaseManager.getInstance().delete("practice", "pid = ?", new String[]{pId});
	}
	
	/**
	 * A soft delete: it sets use_flag to "0" so queryAlbumCommonSource stops listing the album,
	 * but the album row stays in the table. The practice items are removed separately by
	 * deleteAlbumCommonSource.
	 */
	public void deleteAlbum(String mAlbumId){
		L.e(TAG, " +++++++++++++++++++++++++++++++++++ deleteAlbum albumId = " + mAlbumId);
		ContentValues values = new ContentValues();
		values.put("use_flag", "0");
		long uu = CustomDatabaseManager.getInstance().update("album", values, "album_id = ?", new String[]{mAlbumId});
		L.e(TAG, " +++++++++++++++++++++++++++++++++++ deleteAlbum uu = " + uu);
	}
	
	/**
	 * Removes every practice row of the album, and with them the album's entries from
	 * queryAlbumSource and its count.
	 */
	public void deleteAlbumCommonSource(String mAlbumId){
		L.e(TAG, " +++++++++++++++++++++++++++++++++++ deleteAlbumCommonSource albumId = " + mAlbumId);
		long cout = CustomDatabaseManager.getInstance().delete("practice", "album_id = ?", new String[]{mAlbumId});
	}
	
	/**
	 * Lists only albums flagged 1, newest first by _id. A row whose read fails is skipped by the
	 * inner catch, and the rest of the rows are still returned.
	 */
	public List<AlbumCommon> queryAlbumCommonSource(){
		List<AlbumCommon> mAlbumCommonList = new ArrayList<AlbumCommon>();
		Cursor mCursor = null;
		String sql = "select * from album where use_flag = \"1\" order by _id desc";
		try {
			mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, null);
			while (mCursor != null && mCursor.moveToNext()) {
				try{
					String albumId = mCursor.getString(mCursor.getColumnIndex("album_id"));
					String albumName = mCursor.getString(mCursor.getColumnIndex("album_name"));
					String albumImagePath = mCursor.getString(mCursor.getColumnIndex("album_image_path"));
					String albumNum = mCursor.getString(mCursor.getColumnIndex("album_num"));
					
					L.e(TAG, " +++++++++++++++++++++++++++++  albumId = " + albumId);
					L.e(TAG, " +++++++++++++++++++++++++++++  albumName = " + albumName);
					L.e(TAG, " +++++++++++++++++++++++++++++  albumImagePath = " + albumImagePath);
					L.e(TAG, " +++++++++++++++++++++++++++++  albumNum = " + albumNum);
					
					AlbumCommon albumCommon = new AlbumCommon();
					albumCommon.setmAlbumId(albumId);
					albumCommon.setmAlbumName(albumName);
					albumCommon.setmImagePath(albumImagePath);
					albumCommon.setmAlbumNum(albumNum);
					
					mAlbumCommonList.add(albumCommon);
				}catch (Exception e) {
					e.printStackTrace();
				}
			} 
			if(mCursor != null){
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return mAlbumCommonList;
	}
	
	public List<ListenCommon> queryRecentplaySource(){
		List<ListenCommon> mListenCommonList = new ArrayList<ListenCommon>();
		Cursor mCursor = null;
		// Returns at most 30 entries for the current user, newest first. Items are then filtered
		// on config.json the same way as in queryAlbumSource, so fewer than 30 may come back.
		String sql = "select * from Recentplay  where uid = ? order by _id desc limit 30";
		try {
			// The current user id comes from preferences and is turned into a string so it can
			// bind to the uid placeholder.
			mCursor = CustomDatabaseManager.getInstance().execRawQuery(sql, new String[]{String.valueOf(IELTSPreferences.getInstance().getmCurrUid())});
			int i = 1;
			while (mCursor != null && mCursor.moveToNext()) {
				try{
					String id = mCursor.getString(mCursor.getColumnIndex("_id"));
					String pid = mCursor.getString(mCursor.getColumnIndex("pid"));
					String basePath = mCursor.getString(mCursor.getColumnIndex("base_path"));
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String subTitle = mCursor.getString(mCursor.getColumnIndex("sub_title"));
					String downloadUrl = mCursor.getString(mCursor.getColumnIndex("down_url"));
					String subjectId = mCursor.getString(mCursor.getColumnIndex("subject_id"));
					String subjectName = mCursor.getString(mCursor.getColumnIndex("subject_name"));
					String mAlbumId = mCursor.getString(mCursor.getColumnIndex("album_id"));
					String mAlbumName = mCursor.getString(mCursor.getColumnIndex("album_name"));
					String mp3Path = null;
					String imagePath = null;
					
					String examConfigPath = basePath + "/config.json";
					L.e(TAG, " ++++++++++++++++++++++++ examConfigPath  = " + examConfigPath);
					
					File file = new File(examConfigPath);
					String examConfig = null;
					if(!TextUtils.isEmpty(examConfigPath) && file.exists()){
						examConfig = IOUtils.readFileSdcard(examConfigPath);
						L.e(TAG, " ++++++++++++++++++++++++ examConfig  = " + examConfig);
						if(!TextUtils.isEmpty(examConfig)){
							ListenConfig mListenConfig = JsonParser.parseListenConfig(examConfig);
							L.e(TAG, " ++++++++++++++++++++++++ music path = " + basePath + "/" + mListenConfig.getAudioFiles());
							mp3Path = basePath + "/" + mListenConfig.getAudioFiles();
							imagePath = "file://" + basePath + "/ListenItemCover.png";
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  id = " + id);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  basePath = " + basePath);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  pid = " + pid);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  title = " + title);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  subTitle = " + subTitle);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  mp3Path = " + mp3Path);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  imagePath = " + imagePath);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  subjectId = " + subjectId);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  subjectName = " + subjectName);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  albumId = " + mAlbumId);
							L.e(TAG, "  ++++++++ i = " + i + " ++++++++++++++++++  albumName = " + mAlbumName);
							ListenCommon mResourceCommon = new ListenCommon();
							mResourceCommon.setmId(id);
							mResourceCommon.setmPid(pid);
							mResourceCommon.setBasePath(basePath);
							mResourceCommon.setmTitle(title);
							mResourceCommon.setmSubTitle(subTitle);
							mResourceCommon.setmEnMp3Path(mp3Path);
							mResourceCommon.setmImagePath(imagePath);
							mResourceCommon.setmDownloadUrl(downloadUrl);
							mResourceCommon.setmSubjectId(subjectId);
							mResourceCommon.setmSubjectName(subjectName);
							mResourceCommon.setmAlbumId(mAlbumId);
							mResourceCommon.setmAlbumName(mAlbumName);
							mListenCommonList.add(mResourceCommon);
						}
					}
				
				}catch (Exception e) {
					e.printStackTrace();
				}
				i++;
			} 
			if(mCursor != null){
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return mListenCommonList;
	}
	
	/**
	 * The argument is bound to the pid column, and the current user's id from preferences is bound
	 * to uid, so only that user's entries for the item are removed. Returns the delete count, or 0
	 * on failure.
	 */
	public long deleteRecentplay(String uid){
		return CustomDatabaseManager.getInstance().delete("Recentplay", "pid = ? and uid = ?", new String[]{uid,
				String.valueOf(IELTSPreferences.getInstance().getmCurrUid())});
	}
	
}
