/*
 * Adapts the picker library's ImageEngine calls to Glide, binding each load to the given context
 * and image view; create hands out one shared instance.
 */
package app.wrapper.common.engine;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The picture picker's image loading, done with Glide: previews at full or bounded size, album
 * covers and grid cells as small centre-cropped thumbnails.
 */
public class PickerEngine implements ImageEngine {

    private static PickerEngine instance;

    /**
     * Made on the first call and reused after that; the engine holds no state, so sharing it
     * carries nothing between screens.
     */
    public static PickerEngine create() {
        if (instance == null) {
            instance = new PickerEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        // override asks Glide to decode at the given size instead of the view's size, so a large
        // picture is not decoded at full resolution.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // 180x180 with sizeMultiplier 0.5 loads at 90x90; the centre crop runs before the 8-pixel
        // rounding, so the corners fall on the cropped square.
        Glide.with(context).asBitmap().load(url).override(180, 180).sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8)).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells load at 200x200 and are cropped to fill the cell.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Stops new loads of this context's request manager until resumeRequests is called.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
