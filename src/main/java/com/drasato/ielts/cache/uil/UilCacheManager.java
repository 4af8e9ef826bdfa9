package com.drasato.ielts.cache.uil;

import android.content.Context;
import android.graphics.Bitmap;

import com.drasato.ielts.cache.CacheManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telroro.LeListening.IELTSApplication;

import java.io.File;

/**
 * Universal-Image-Loader 管理: sets up the shared ImageLoader on first use and builds display
 * options. It also measures and clears the caches shown on the settings screen: the image cache
 * (UIL's disk cache plus CacheManager's image folder) and the exam cache (CacheManager's file
 * folder, which holds the downloaded papers). Sizes are in bytes.
 */
public class UilCacheManager {

    private static UilCacheManager mInstance;

    private UilCacheManager(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    public static synchronized UilCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new UilCacheManager(IELTSApplication.getInstance());
        }
        return mInstance;
    }

    public ImageLoader getUilImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * @param resId         shown while loading, for an empty url and when loading fails
     * @param cacheInMemory keep the bitmap in the memory cache
     * @param cacheOnDisk   keep the downloaded file in the disk cache
     */
    public DisplayImageOptions getUilDisplayImageOptions(int resId, boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 图片缓存大小 (bytes): UIL's disk cache folder plus the image folder of CacheManager.
     */
    public double getCacheSizeOfImage(Context context) {
        File uilDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        return getFolderSize(uilDir) + getFolderSize(new File(CacheManager.getInstance().getImageCachePath()));
    }

    /**
     * 模考缓存大小 (bytes): the file folder of CacheManager.
     */
    public double getCacheSizeOfExam() {
        return getFolderSize(new File(CacheManager.getInstance().getFileCachePath()));
    }

    /**
     * Image and exam caches together, in bytes.
     */
    public static double getCacheSize(Context context) {
        UilCacheManager manager = getInstance();
        return manager.getCacheSizeOfImage(context) + manager.getCacheSizeOfExam();
    }

    /**
     * 清除UIL的内存缓存和磁盘缓存
     */
    public static void clearCache() {
        ImageLoader imageLoader = getInstance().getUilImageLoader();
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }

    /**
     * Deletes everything inside CacheManager's image folder.
     */
    public static void deleteImageCache() {
        deleteFolderContent(new File(CacheManager.getInstance().getImageCachePath()));
    }

    /**
     * Deletes everything inside CacheManager's file folder (downloaded zips and unzipped papers).
     */
    public static void deleteExamCache() {
        deleteFolderContent(new File(CacheManager.getInstance().getFileCachePath()));
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteFolderContent(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFolderContent(child);
            }
            child.delete();
        }
    }
}
