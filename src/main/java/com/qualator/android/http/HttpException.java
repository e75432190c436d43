/*
 * Checked exception for HTTP failures. Its four constructors pass the message and cause straight
 * to Exception.
 */
package com.qualator.android.http;

public class HttpException extends Exception {

    public HttpException() {
        super();
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
