// Stand-in for BannerViewPager (com.lzj.gallery.library.views): a ViewPager banner of the given image URLs, each
// page with the given QR code bitmap over its corner; optional gallery look (side pages peek in, scaled down).
// The listener hears page changes and page clicks.
package com.lzj.gallery.library.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager extends FrameLayout {

    /**
     * Banner listener: page changes and page clicks.
     */
    public interface OnClickBannerListener {

        /** The page at position became the current one. */
        void onPageSelected(int position);

        /** The page at position was clicked. */
        void onBannerClick(int position);
    }

    private static final float SIDE_PAGE_SCALE = 0.88f;

    private final List<String> urls = new ArrayList<>();
    private ViewPager viewPager;
    private Bitmap qrBitmap;
    private boolean gallery;
    private int pageMargin;
    private int sideMargin;
    private int cornerRadius;
    private OnClickBannerListener listener;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pages: one image URL each, the QR bitmap drawn on every page (may be null); isGallery shows the
     * neighbouring pages at the sides.
     */
    public BannerViewPager initBanner(List<String> urlList, boolean isGallery, Bitmap qrBitmap) {
        urls.clear();
        if (urlList != null) {
            urls.addAll(urlList);
        }
        gallery = isGallery;
        this.qrBitmap = qrBitmap;
        return this;
    }

    /**
     * Gap between pages and, in gallery mode, how far the current page stays from the left and right edges (px).
     */
    public BannerViewPager addPageMargin(int pageMargin, int sideMargin) {
        this.pageMargin = pageMargin;
        this.sideMargin = sideMargin;
        return this;
    }

    /**
     * Corner radius of each page (px).
     */
    public BannerViewPager addRoundCorners(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * Builds the pager from the settings made so far and shows the first page.
     */
    public BannerViewPager finishConfig() {
        removeAllViews();
        viewPager = new ViewPager(getContext());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(pageMargin);
        if (gallery) {
            setClipChildren(false);
            viewPager.setClipChildren(false);
            viewPager.setClipToPadding(false);
            viewPager.setPadding(sideMargin, 0, sideMargin, 0);
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    // position is relative to the padded client area: 0 is the current page.
                    int clientWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                    float offset = clientWidth <= 0 ? 0f
                            : (page.getLeft() - viewPager.getScrollX() - viewPager.getPaddingLeft()) / (float) clientWidth;
                    float distance = Math.min(1f, Math.abs(offset));
                    float scale = 1f - (1f - SIDE_PAGE_SCALE) * distance;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            });
        }
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public BannerViewPager addBannerListener(OnClickBannerListener listener) {
        this.listener = listener;
        return this;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            Context context = container.getContext();
            FrameLayout page = new FrameLayout(context);
            if (cornerRadius > 0) {
                page.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    }
                });
                page.setClipToOutline(true);
            }
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(context).load(urls.get(position)).into(image);
            if (qrBitmap != null) {
                ImageView qr = new ImageView(context);
                qr.setImageBitmap(qrBitmap);
                qr.setScaleType(ImageView.ScaleType.FIT_CENTER);
                float density = getResources().getDisplayMetrics().density;
                int size = (int) (72 * density);
                int margin = (int) (12 * density);
                LayoutParams qrParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
                qrParams.setMargins(margin, margin, margin, margin);
                page.addView(qr, qrParams);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
