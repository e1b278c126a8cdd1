// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError: the failure handed to
// onError (no connection, an HTTP error status, or a body that is not a JSON object).
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
