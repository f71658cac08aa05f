/*
 * Immutable snapshot of an image settings builder: the constructor copies each of the builder's
 * seven fields once, so later builder changes leave it untouched, except that format shares the
 * same FormatOptions object, whose contents can still change.
 */
package app.image;

import media.FormatOptions;

/**
 * Settings copied from an {@link ImageSettingsBuilder}.
 */
public final class ImageSettings {

    public final boolean autoPlay;
    public final int minWidth;
    public final int minHeight;
    public final boolean muted;
    public final int quality;
    public final FormatOptions format;
    public final boolean debug;

    public ImageSettings(ImageSettingsBuilder builder) {
        this.autoPlay = builder.autoPlay;
        this.minWidth = builder.minWidth;
        this.minHeight = builder.minHeight;
        this.muted = builder.muted;
        this.quality = builder.quality;
        this.format = builder.format;
        this.debug = builder.debug;
    }

}
