// Stand-in for the banner library's carousel (com.youth.banner), which no registry here serves:
// one ImageView per image, drawn by the ImageLoader, flipping through them after start().
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * Unlike the library's Banner, a FrameLayout paging a ViewPager with indicators and swipe, this
 * ViewFlipper shows no indicator, takes no swipe and only swaps images on its timer.
 */
public class Banner extends ViewFlipper {
    private static final int DELAY_TIME = 3000;

    private ImageLoader mImageLoader;
    private List<?> mImages;
    private OnBannerListener mListener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner start() {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < mImages.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageLoader.displayImage(getContext(), mImages.get(i), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setFlipInterval(DELAY_TIME);
        if (mImages.size() > 1) {
            startFlipping();
        }
        return this;
    }
}
