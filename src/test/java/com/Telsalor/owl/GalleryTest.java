package com.Telsalor.owl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    static final String FOLDER = "Gallery76226/gallery_545960_375438_76226/";

    Gallery76226 gallery;
    RecyclerView recycler;

    @Before
    public void launchGallery() throws Exception {
        gallery = Robolectric.buildActivity(Gallery76226.class).setup().get();
        recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        Start.idleUntil(() -> Start.thumbnailsLoaded(recycler));
    }

    @Test
    public void galleryShowsEachThumbnailInTheGrid() throws Exception {
        assertEquals("Gallery", ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery76226_photo_index_files);
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        // Robolectric's 320x470 screen: a third of 470 is 156, of 320 is 106; 320 / 106 leaves a
        // remainder, so 4 columns of 320 / 4 = 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = (ImageView) recycler.findViewHolderForAdapterPosition(i)
                    .itemView.findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(colourOf(FOLDER + thumbnails[i]), colourOf(thumbnail));
        }
    }

    @Test
    public void tapOpensThatPhotoAndUpLeadsBack() throws Exception {
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery76226_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));
        Gallery76226_Content content =
                Robolectric.buildActivity(Gallery76226_Content.class, opened).setup().get();
        ImageView photo = (ImageView) content.findViewById(R.id.photo);
        Start.idleUntil(() -> photo.getDrawable() != null);
        String[] photos = content.getResources().getStringArray(R.array.Gallery76226_photo_files);
        assertEquals(colourOf(FOLDER + photos[1]), colourOf(photo));
        assertNotEquals(colourOf(FOLDER + photos[0]), colourOf(photo));

        assertTrue((content.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
    }

    @Test
    public void shareOffersThePhotoBytesThroughTheProvider() throws Exception {
        AlertDialog menu = longPress(2);
        assertEquals("Photo", shadowOf(menu).getTitle());
        assertEquals("Set as wallpaper", itemTitle(menu, 0));
        assertEquals("Share", itemTitle(menu, 1));
        shadowOf(menu).clickOnItem(1);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String asset = FOLDER + gallery.getResources().getStringArray(R.array.Gallery76226_photo_files)[2];
        assertEquals("image/png", gallery.getContentResolver().getType(stream));
        try (InputStream shared = gallery.getContentResolver().openInputStream(stream);
                InputStream original = gallery.getAssets().open(asset)) {
            assertArrayEquals(original.readAllBytes(), shared.readAllBytes());
        }
    }

    @Test
    public void menuItemOfAPositionNoLongerHeldStartsNothing() {
        RoboMenuItem share = new RoboMenuItem(RecyclerView.NO_POSITION);
        share.setGroupId(3);
        assertFalse(gallery.onContextItemSelected(share));
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    AlertDialog longPress(int position) {
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String itemTitle(AlertDialog menu, int index) {
        return ((MenuItem) menu.getListView().getAdapter().getItem(index)).getTitle().toString();
    }

    // The colour in the middle of a placeholder photo; each has its own.
    static int colourOf(String assetPath) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            return middle(BitmapFactory.decodeStream(in));
        }
    }

    static int colourOf(ImageView view) {
        return middle(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static int middle(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
