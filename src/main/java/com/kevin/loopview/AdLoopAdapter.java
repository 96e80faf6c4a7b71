/*
 * Supplies the pages of a looping ViewPager as full-size images. The constructor hands the data
 * and the pager to the base adapter, then caches the shared image loader and its display options.
 * Each page view is an ImageView whose picture is fetched by URL.
 */
package com.kevin.loopview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;

public class AdLoopAdapter extends BaseLoopAdapter {
    DisplayImageOptions option;
    ImageLoader loader;

    public AdLoopAdapter(Context context, LoopData data, ViewPager viewPager) {
        super(context, data, viewPager);
        option = ImagerLoaderHelper.getInstance().getOptions();
        loader = ImageLoader.getInstance();
    }

    @Override
    public View instantiateItemView(String url, int pos) {
        ImageView mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A null or empty URL skips loading, so the page still exists but stays blank.
        if (!TextUtils.isEmpty(url)) {
            loader.displayImage(url, mImageView, option);
        }

        return mImageView;
    }
}
