// Stand-in for the WeBank JSON library's (wejson, not served) conversion failure.
package com.webank.mbank.wejson;

public class WeJsonException extends java.io.IOException {
    public WeJsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
