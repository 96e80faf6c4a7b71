// Replacement for SmartAndroid's bundled image loader (com.tandong.sa.zUImageLoader), called members
// only: hands on to Universal-Image-Loader 1.9.5, which the application initialises.
package com.tandong.sa.zUImageLoader.core;

import android.widget.ImageView;

/**
 * Calls go to the Universal-Image-Loader singleton; null options pass on as null.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void cancelDisplayTask(ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    public void displayImage(String uri, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(uri, imageView, options == null ? null : options.options);
    }
}
