package com.drasato.ielts.cache;

import android.content.Context;

import com.telroro.LeListening.IELTSApplication;

import java.io.File;

/**
 * 缓存目录管理: the app's two cache folders in its own external files folder (the internal files
 * folder when no external storage is mounted):
 * "file" holds downloaded zips and their unzipped folders, "image" holds photos and crops.
 * Paths are returned without a trailing "/", and each folder is created when its path is asked for.
 */
public class CacheManager {

    private static final String FILE_CACHE_DIR = "file";
    private static final String IMAGE_CACHE_DIR = "image";

    private static CacheManager mInstance;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new CacheManager();
        }
        return mInstance;
    }

    /**
     * 文件缓存目录, e.g. "/storage/emulated/0/Android/data/com.telroro.LeListening/files/file".
     */
    public String getFileCachePath() {
        return getCacheDir(FILE_CACHE_DIR).getAbsolutePath();
    }

    /**
     * The file cache path joined with name by "/".
     */
    public String getFileCachePathAddName(String name) {
        return getFileCachePath() + "/" + name;
    }

    /**
     * 图片缓存目录
     */
    public String getImageCachePath() {
        return getCacheDir(IMAGE_CACHE_DIR).getAbsolutePath();
    }

    /**
     * The image cache path joined with name by "/".
     */
    public String getImageCachePathAddName(String name) {
        return getImageCachePath() + "/" + name;
    }

    private File getCacheDir(String name) {
        Context context = IELTSApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
