/*
 * Callback for a request's outcome: timeout check, timeout, error code or success.
 */
package app.web.protocol;

public interface ResultCallback {
    boolean isTimedOut();

    void onTimeout();

    void onError(int code);

    void onSuccess();
}
