// Stand-in for the SandPay cashier SDK: the order data a successful payment hands back (for the
// WeChat mini-program step). The stand-in never reports success, so none is ever produced.
package com.pay.paytypelibrary.base;

public class OrderInfo {

    private String wxAppId;
    private String ghOriId;
    private String pathUrl;
    private String tokenId;
    private String miniProgramType;

    public String getWxAppId() {
        return wxAppId;
    }

    public String getGhOriId() {
        return ghOriId;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getMiniProgramType() {
        return miniProgramType;
    }
}
