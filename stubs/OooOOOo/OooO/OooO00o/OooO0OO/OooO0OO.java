// Stand-in for the photo-OCR SDK's (DTF, not served) camera interface, under its obfuscated name: takes a
// photo for the callback.
package OooOOOo.OooO.OooO00o.OooO0OO;

public interface OooO0OO {
    void takePhoto(OooO0o callback);
}
