// Stand-in for the photo-OCR SDK's (DTF, not served) photo callback, under its obfuscated name.
package OooOOOo.OooO.OooO00o.OooO0OO;

import android.graphics.Bitmap;

public interface OooO0o {
    void onTakenPicture(Bitmap bitmap);
}
