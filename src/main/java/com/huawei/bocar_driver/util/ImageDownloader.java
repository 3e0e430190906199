package com.huawei.bocar_driver.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images (passenger photos) into image views in the background, cached in memory and on
 * disk.
 */
public class ImageDownloader {

    private static ImageDownloader instance;

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    /**
     * Shows the image at url in imageView. key names whose image it is (the passenger's work
     * number); without one there is no image and the view keeps its default picture.
     */
    public void download(String url, String key, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // Set up on first use with the application context, so the loader holds no activity.
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        if (TextUtils.isEmpty(key)) {
            // Cancelling matters for reused views such as list rows: an earlier load for this view
            // would otherwise finish and show another passenger's image.
            loader.cancelDisplayTask(imageView);
            return;
        }
        loader.displayImage(url, imageView, options);
    }
}
