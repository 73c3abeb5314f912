// Stand-in for the WeBank OCR SDK's preview scale types (not served): fit the preview inside the view or
// crop it to fill the view, anchored at the start, the centre or the end.
package com.webank.mbank.ocr.ui.component;

public enum ScaleType {
    FIT_START, FIT_CENTER, FIT_END, CROP_START, CROP_CENTER, CROP_END
}
