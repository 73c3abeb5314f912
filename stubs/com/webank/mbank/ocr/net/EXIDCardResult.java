// Stand-in for the WeBank OCR SDK's ID card result as handed to the caller (not served): the fields the
// scanner fills (type OooOoO: 0 both sides, 1 front, 2 back; each side's fields and picture path; the
// server's sign, order and ocrId).
package com.webank.mbank.ocr.net;

public class EXIDCardResult {
    public int OooOoO;
    public String OooOoOO;
    public String OooOoo0;
    public String OooOoo;
    public String OooOooO;
    public String OooOooo;
    public String Oooo000;
    public String Oooo00O;
    public String Oooo00o;
    public String Oooo0;
    public String Oooo0O0;
    public String Oooo0OO;
    public String Oooo0o0;
    public String Oooo0o;
    public String Oooo0oO;
    public String Oooo0oo;
    public String Oooo;
    public String OoooO00;
    public String OoooO0;
    public String OoooO0O;
}
