package app.fonts;

/**
 * Receives the outcome of a link lookup: the resolved result, or the reason it failed.
 */
public interface RedirectCallback {
    void onSuccess(ResultHolder result);

    void onFailure(Exception error);
}
