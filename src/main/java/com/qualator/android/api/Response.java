package com.qualator.android.api;

/**
 * Result of one API call: a success flag, a code, a message and the raw body string, which callers
 * parse themselves. AppUtils.handleErrorResponse shows the message as a toast.
 */
public class Response {

    private boolean mSuccess;
    private int mCode;
    private String mMessage;
    private String mBody;

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }
}
