/*
 * Package-private interface that stores bitmaps by size and config, returns or polls them, and
 * computes keys, sizes and descriptions.
 */
package app.bitmap;

import android.graphics.Bitmap;

interface BitmapTracker {

    void track(Bitmap bitmap);

    Bitmap obtain(int width, int height, Bitmap.Config config);

    Bitmap pollAny();

    String keyFor(int width, int height, Bitmap.Config config);

    int sizeOf(Bitmap bitmap);

    String describe(Bitmap bitmap);
}
