/*
 * Mutable holder of four public int fields; three start at zero, bufferSize at 32.
 */
package app.config;

public final class DisplayConfig {

    public int mode = 0;
    public int flags = 0;
    public int state = 0;

    public int bufferSize = 32;
}
