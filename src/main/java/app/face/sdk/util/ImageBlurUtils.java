/*
 * Produces a blurred copy of a bitmap by shrinking it to 40 percent and running RenderScript's
 * intrinsic Gaussian blur on it. The result is smaller than the source; for example, 1000x800
 * becomes 400x320.
 */
package app.face.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageBlurUtils {

    public static Bitmap blurBitmap(Context context, Bitmap src) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * 0.4f), Math.round(src.getHeight() * 0.4f), false);
        Bitmap bitmap = Bitmap.createBitmap(scaledBitmap);
        //创建RenderScript
        RenderScript rs = RenderScript.create(context);
        //创建高斯模糊类
        ScriptIntrinsicBlur gausBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //创建输入输出的Allocation
        Allocation allIn = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, bitmap);
        //设置模糊半径，注意最大25f
        gausBlur.setRadius(15f);
        gausBlur.setInput(allIn);
        //执行操作
        gausBlur.forEach(allOut);
        //获取模糊后的bitmap
        allOut.copyTo(bitmap);
        // The blurred pixels have already been copied into bitmap, so the allocations, the script
        // and the context can be released before it is returned.
        allIn.destroy();
        allOut.destroy();
        gausBlur.destroy();
        rs.destroy();
        return bitmap;
    }
}
