/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): shows the picture
 * file of the "image_data" extra full screen; a tap closes it. Needs an <activity> in the manifest.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

public class PhotoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getIntent().getStringExtra("image_data");
        if (path != null) {
            // A plain ImageView with no pinch zoom or pan, unlike TUIKit's PhotoView-based viewer.
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        image.setOnClickListener(v -> finish());
        setContentView(image);
    }
}
