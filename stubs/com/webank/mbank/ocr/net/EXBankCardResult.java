// Stand-in for the WeBank OCR SDK's bank card result as handed to the caller (not served): the fields
// the scanner fills (ocrId, number, order, validity, warnings, the number's picture, the picture path,
// clarity).
package com.webank.mbank.ocr.net;

import android.graphics.Bitmap;

public class EXBankCardResult {
    public String OooOoO;
    public String OooOoOO;
    public String OooOoo;
    public String OooOoo0;
    public String OooOooo;
    public String OooOooO;
    public Bitmap Oooo000;
    public String Oooo00O;
    public String Oooo00o;
    public String Oooo0;
    public String Oooo0O0;
}
