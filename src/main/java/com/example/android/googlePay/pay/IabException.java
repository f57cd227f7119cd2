package com.example.android.googlePay.pay;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an
 * associated IabResult (an error). To get the error that caused this exception, use getResult().
 */
public class IabException extends Exception {
    /**
     * Set once by every constructor; never null unless a null result is passed to the two-argument
     * constructor.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * The exception message is taken from the result, so r must not be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
