package app.fonts;

/**
 * Receives the outcome of a font request from {@link FontLoader}.
 */
interface FontCallback {
    void onResult(FontLoader.FontResult result);
}
