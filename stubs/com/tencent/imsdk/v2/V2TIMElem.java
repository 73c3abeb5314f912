/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): base of the message elements. */
package com.tencent.imsdk.v2;

public class V2TIMElem {
}
