/*
 * Feeds a ViewPager with zoomable image pages, one per URL in imageUrls. Each PhotoView is created
 * when the pager asks for its position and removed from the container when the page is destroyed.
 * A long press on a page passes that page's URL to the listener.
 */
package app.ui.gallery;

import app.feature.main.common.widget.callback.OnSelectListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.example.chaoyun.util.ImageLoader;

import com.luck.picture.lib.photoview.PhotoView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    public List<String> imageUrls;
    public Context context;
    public OnSelectListener listener;

    public ImagePagerAdapter(Context context, List<String> imageUrls, OnSelectListener listener) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so after changing it the caller must call
        // notifyDataSetChanged before the page count updates.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity because instantiateItem returns the PhotoView itself as the page
        // key.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        final PhotoView photoView = new PhotoView(container.getContext());
        ImageLoader.load(context, photoView, imageUrls.get(position));
        // Now just add PhotoView to ViewPager and return it
        container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 添加长按事件
        photoView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                listener.onSelected(imageUrls.get(position));
                // Returns false, so the long click is not consumed after the listener has been
                // notified.
                return false;
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
