package com.example.android.googlePay.pay;

/**
 * The outcome of an in-app billing call: its response code and a message that describes it.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
}
