/*
 * Shows one gallery photo full size: onCreate reads the "index_position" extra, builds that
 * photo's asset path and asks the shared ImageCache for it. The cache hands back a cached drawable
 * at once, or later gives it to a ThumbnailLoadCallback bound to the view. The base onCreate has
 * already set the layout, the toolbar and Up.
 */
package com.Telsalor.owl;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Photo screen. It shows the gallery's asset photo at the position given by the
 * "index_position" extra.
 */
public class Gallery76226_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery76226_activity_title);

        // A missing extra gives position 0, the first photo; a position past the array's end
        // throws ArrayIndexOutOfBoundsException on the next line.
        int position = getIntent().getIntExtra("index_position", 0);
        final String photoFileName = "Gallery76226/gallery_545960_375438_76226/"
                + getResources().getStringArray(R.array.Gallery76226_photo_files)[position];

        ImageView photo = findViewById(R.id.photo);
        // The tag must be set before loading, because the callback only sets the drawable while
        // the tag still equals this path.
        photo.setTag(photoFileName);
        BitmapDrawable cacheResult = ImageCache.getInstance(this)
                .loadDrawable(photoFileName, new ThumbnailLoadCallback(photo, photoFileName));
        // Null means a cache miss: the photo is decoded on the loader thread and arrives through
        // the callback.
        if (cacheResult != null) {
            photo.setImageDrawable(cacheResult);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery76226_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Its parent, the gallery, is the screen that opens it.
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
