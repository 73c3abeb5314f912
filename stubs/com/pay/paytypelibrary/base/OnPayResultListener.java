// Stand-in for the SandPay cashier SDK: the payment result. The stand-in only calls onError.
package com.pay.paytypelibrary.base;

public interface OnPayResultListener {

    void onSuccess(OrderInfo orderInfo);

    void onError(String msg);
}
