package app.callback;

/**
 * Receives the result of a background task.
 */
public interface ResultCallback {
    void onResult(Object result);
}
