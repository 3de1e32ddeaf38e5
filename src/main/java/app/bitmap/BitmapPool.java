/*
 * Interface for a bitmap pool that takes back bitmaps, returns one by size and config, and can
 * trim or clear.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapPool {

    boolean offer(Bitmap bmp);

    Bitmap getBitmap(int width, int height, Bitmap.Config preferredConfig);

    void trimToSize(int sizeBytes);

    void clear();

    Bitmap getDirty(int width, int height, Bitmap.Config preferredConfig);
}
