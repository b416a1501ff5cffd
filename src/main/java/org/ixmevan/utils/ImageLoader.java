/*
 * Wraps Universal Image Loader setup. init installs getMyConfig on the library's global
 * ImageLoader, which has to happen before that loader is used, and getMyOptions supplies
 * per-display options with rounded corners.
 */
package org.ixmevan.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoader {

    /**
     * 初始化配置
     */
    public static void init(Context context) {

        // Fully qualified because this class shares the library's simple name.
        com.nostra13.universalimageloader.core.ImageLoader imageLoader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(getMyConfig(context));

    }

    public static ImageLoaderConfiguration getMyConfig(Context context) {
        // The memory cache is a 2 MB LRU: a 200x200 RGB_565 bitmap takes 80,000 bytes, so about 26
        // fit. The disk cache stops at 10 MB or 188 files, whichever limit is hit first, and names
        // files by MD5. LIFO queueing serves the newest request first.
        int memoryCacheSize = 2 * 1024 * 1024;

        // create the loader settings
        return new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(10 * 1024 * 1024)
                .diskCacheFileCount(188)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPoolSize(5)
                .threadPriority(-2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
    }

    public static DisplayImageOptions getMyOptions() {

        // RGB_565 uses 2 bytes per pixel and drops alpha, and RoundedBitmapDisplayer(20) rounds
        // corners with a 20-pixel radius.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .preProcessor(null)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

}
