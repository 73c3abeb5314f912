/*
 * Builds a combined picture by starting one asynchronous image load per source and filling a
 * shared bitmap slot for each. A shared counter tracks how many loads have finished, and the
 * combined bitmap is drawn when that count reaches the number of sources. The layout computes each
 * cell's pixel size before loading, so every image is fetched at the size of its cell. A static
 * weak map remembers the newest builder per view, so a stale build can still notify its load
 * listener but never overwrites the view. The context, transform and urls must be set before
 * build; the view and both listeners are optional.
 */
package app.combine.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import app.combine.bitmap.layout.RoundedTransform;
import app.combine.bitmap.listener.SubItemIndexListener;
import base.image.combine.listener.ImageLoadListener;

/**
 * Combines several images (a group's member avatars) into one picture: loads each url, lays
 * them out with the transform and shows the result in the image view. Sizes are in dp. The
 * sub-item listener hears how many images have finished loading after each one.
 */
public class ImageBuilder {

    /** The last builder started for each image view. */
    private static final Map<ImageView, ImageBuilder> LATEST = new WeakHashMap<>();

    private final Context context;
    private RoundedTransform transform;
    private int size;
    private int gap;
    private int gapColor = Color.WHITE;
    private String[] urls;
    private ImageView imageView;
    private SubItemIndexListener subItemIndexListener;
    private ImageLoadListener imageLoadListener;

    private ImageBuilder(Context context) {
        this.context = context;
    }

    public static ImageBuilder with(Context context) {
        return new ImageBuilder(context);
    }

    public ImageBuilder setTransform(RoundedTransform transform) {
        this.transform = transform;
        return this;
    }

    public ImageBuilder setSize(int size) {
        this.size = size;
        return this;
    }

    public ImageBuilder setGap(int gap) {
        this.gap = gap;
        return this;
    }

    public ImageBuilder setGapColor(int gapColor) {
        this.gapColor = gapColor;
        return this;
    }

    public ImageBuilder setUrls(String... urls) {
        this.urls = urls;
        return this;
    }

    public ImageBuilder setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public ImageBuilder setOnSubItemIndexListener(SubItemIndexListener listener) {
        this.subItemIndexListener = listener;
        return this;
    }

    public ImageBuilder setImageLoadListener(ImageLoadListener listener) {
        this.imageLoadListener = listener;
        return this;
    }

    /**
     * Starts loading; the picture is shown once every image has loaded or failed (a failed one
     * leaves its square in the gap colour).
     */
    public void build() {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to whole pixels by truncation. For example, size 50 at density 3 gives 150
        // px, and gap 2 at density 2.625 gives 5 px.
        final int sizePx = (int) (size * density);
        final int gapPx = (int) (gap * density);
        // Extra urls are dropped rather than rejected: twelve urls keep only the first nine. The
        // copy also keeps later changes to the caller's array out of this build.
        final String[] sources = Arrays.copyOf(urls, Math.min(urls.length, RoundedTransform.MAX_COUNT));
        Rect[] rects = transform.layout(sizePx, gapPx, sources.length);
        final Bitmap[] bitmaps = new Bitmap[sources.length];
        // A one-element array lets the anonymous targets below increment a shared count that a
        // captured local variable could not hold.
        final int[] finished = {0};
        if (imageView != null) {
            // A recycled row may bind another group before this one is done: only the latest
            // builder of the view shows its picture.
            LATEST.put(imageView, this);
        }
        if (imageLoadListener != null) {
            imageLoadListener.onStart();
        }
        for (int i = 0; i < sources.length; i++) {
            final int index = i;
            // Glide's CustomTarget rejects sizes below 1. A cell whose width works out to 0 or
            // less, because the gap is large next to the size, is therefore requested at 1 px.
            int sub = Math.max(1, rects[i].width());
            Glide.with(context).asBitmap().load(sources[i]).into(new CustomTarget<Bitmap>(sub, sub) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    bitmaps[index] = resource;
                    onLoaded();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    onLoaded();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                private void onLoaded() {
                    finished[0]++;
                    if (subItemIndexListener != null) {
                        subItemIndexListener.onSubItemIndex(finished[0]);
                    }
                    // Completion is judged by the count, not by which slots are filled. A failed
                    // load increments the count but leaves its slot null, so the picture is still
                    // drawn with that square empty.
                    if (finished[0] == sources.length) {
                        show(transform.combine(sizePx, gapPx, gapColor, bitmaps));
                    }
                }
            });
        }
        // With no sources, no target ever calls onLoaded. The picture, a plain gapColor square, is
        // shown right away instead.
        if (sources.length == 0) {
            show(transform.combine(sizePx, gapPx, gapColor, bitmaps));
        }
    }

    private void show(Bitmap bitmap) {
        // The load listener hears onComplete even from a superseded build; only the view update is
        // skipped.
        if (imageView != null && LATEST.get(imageView) == this) {
            imageView.setImageBitmap(bitmap);
        }
        if (imageLoadListener != null) {
            imageLoadListener.onComplete(bitmap);
        }
    }
}
