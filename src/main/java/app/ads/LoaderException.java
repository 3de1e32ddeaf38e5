package app.ads;

/**
 * Any failure of {@link DynamiteLoader}, wrapping its cause.
 */
public final class LoaderException extends Exception {
    public LoaderException(Throwable cause) {
        super(cause);
    }
}
