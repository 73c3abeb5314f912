// Stand-in for the photo-OCR SDK's (DTF, not served) log levels.
package com.dtf.face.log;

public enum RecordLevel {
    LOG_INFO
}
