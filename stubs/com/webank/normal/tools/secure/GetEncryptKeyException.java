// Stand-in for the WeBank SDKs' shared tools (com.webank.normal, not served): the encryption key could
// not be had.
package com.webank.normal.tools.secure;

public class GetEncryptKeyException extends Exception {
}
