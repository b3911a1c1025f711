package com.Telsalor.owl;

/**
 * Told which photo of a grid was tapped.
 */
public interface PhotoClickListener {
    void onPhotoSelected(int position);
}
