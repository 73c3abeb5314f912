package com.example.chaoyun.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.image.combine.listener.ImageLoadListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads pictures (URLs, files, resources) into views with Glide.
 */
public class ImageLoader {

    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * placeholder shows while loading and stays when url is empty or fails, e.g. the default
     * avatar.
     */
    public static void loadImageWithDefault(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadResource(Activity activity, int resId, ImageView imageView) {
        Glide.with(activity).load(resId).into(imageView);
    }

    /**
     * defImg (-1 for none) shows while loading and on failure; corner (-1 for none) rounds the
     * picture's corners by that many pixels; listener (may be null) gets the loaded bitmap.
     */
    public static void loadImage(Context context, ImageView imageView, String url, final ImageLoadListener listener, int defImg, int corner) {
        RequestBuilder<Bitmap> request = bitmapRequest(context, url, defImg, corner);
        if (listener != null) {
            listener.onStart();
            request = request.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onComplete(resource);
                    return false;
                }
            });
        }
        request.into(imageView);
    }

    /**
     * The picture becomes the view's background.
     */
    public static void loadBackground(Context context, String url, View view) {
        loadBackground(context, url, -1, -1, null, view);
    }

    /**
     * The picture becomes the view's background; defImg, corner and listener as in loadImage.
     */
    public static void loadBackground(Context context, Object imgSrc, int defImg, int corner, final ImageLoadListener listener, View view) {
        if (listener != null) {
            listener.onStart();
        }
        bitmapRequest(context, imgSrc, defImg, corner).into(new CustomViewTarget<View, Bitmap>(view) {
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                view.setBackground(placeholder);
            }

            @Override
            public void onResourceLoading(@Nullable Drawable placeholder) {
                view.setBackground(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                view.setBackground(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                view.setBackground(new BitmapDrawable(view.getResources(), resource));
                if (listener != null) {
                    listener.onComplete(resource);
                }
            }
        });
    }

    private static RequestBuilder<Bitmap> bitmapRequest(Context context, Object imgSrc, int defImg, int corner) {
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(imgSrc);
        if (defImg != -1) {
            request = request.placeholder(defImg).error(defImg);
        }
        if (corner > 0) {
            request = request.transform(new RoundedCorners(corner));
        }
        return request;
    }
}
