package com.Telsalor.owl;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded photo into its ImageView, unless the view has been bound to another photo since.
 */
public class ThumbnailLoadCallback {

    private final ImageView imageView;

    private final String photoFileName;

    public ThumbnailLoadCallback(ImageView imageView, String photoFileName) {
        this.imageView = imageView;
        this.photoFileName = photoFileName;
    }

    public void imageLoaded(BitmapDrawable drawable) {
        // The view's tag names the photo it now expects.
        if (photoFileName.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
