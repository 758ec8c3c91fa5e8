/*
 * An IOException that keeps an HTTP status code and appends it to the message, so new
 * HttpException(404) reads "Http request failed, status code: 404" with no cause.
 */
package app.network;

import java.io.IOException;

public final class HttpException extends IOException {

    private final int statusCode;

    public HttpException(int statusCode) {
        this("Http request failed", statusCode);
    }

    public HttpException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    public HttpException(String message,
                         int statusCode,
                         Throwable throwable) {
        super(message + ", status code: " + statusCode, throwable);

        this.statusCode = statusCode;
    }
}
