// Stand-in for the WeBank SDKs' common answer (not served): the server's code ("0" is success) and
// message, which each request's own answer extends.
package com.webank.normal.net;

public class BaseResponse {
    public String code;
    public String msg;
}
