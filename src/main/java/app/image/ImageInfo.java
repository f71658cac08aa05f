/*
 * Abstract read-only view of an image: its drawable, source URI, scale factor, width and height.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class ImageInfo {

    public abstract Drawable getDrawable();
    public abstract Uri getUri();
    public abstract double getScale();
    public abstract int getWidth();
    public abstract int getHeight();
}
