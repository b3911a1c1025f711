/*
 * Drives the gallery and its photo screen under Robolectric and checks what the user sees:
 * thumbnails in a grid, a tapped photo opened with Up back, and the long-press menu's Share and
 * Set as wallpaper actions. It also covers the permission flow for saving copies and the direct
 * WallpaperManager path when no app takes the photo. Images are compared by their middle pixel's
 * colour, which differs per photo asset.
 */
package com.Telsalor.owl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The same prefix Gallery76226_Content puts before a photo's file name.
     */
    static final String FOLDER = "Gallery76226/gallery_545960_375438_76226/";

    /**
     * Public Pictures folder where Set as wallpaper saves its copy; tests read the saved files
     * from here.
     */
    final File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Owl Wallpapers");

    Gallery76226 gallery;
    RecyclerView recycler;

    @Before
    public void launchGallery() throws Exception {
        gallery = Robolectric.buildActivity(Gallery76226.class).setup().get();
        recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Thumbnails are decoded on ImageCache's loader thread and set through the main looper, so
        // each test starts only once every visible cell has its drawable.
        Start.idleUntil(() -> Start.thumbnailsLoaded(recycler));
        // Robolectric's media store refuses the _data column that the app's MediaStore insert
        // sets; without it the host records the insert and answers a new row's URI.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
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
            // Assumes every cell has a bound holder, which holds while all cells fit on the
            // screen.
            ImageView thumbnail = (ImageView) recycler.findViewHolderForAdapterPosition(i)
                    .itemView.findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getLayoutParams().width);
            // Matching centre pixels show that each cell holds its own thumbnail in adapter order.
            assertEquals(colourOf(FOLDER + thumbnails[i]), colourOf(thumbnail));
        }
    }

    @Test
    public void tapOpensThatPhotoAndUpLeadsBack() throws Exception {
        // Position 1 rather than 0 checks that the index travels, since 0 is also what the photo
        // screen uses when the extra is missing.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Robolectric records the started intent instead of launching it, so the test builds the
        // photo screen itself from that intent.
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery76226_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));
        Gallery76226_Content content =
                Robolectric.buildActivity(Gallery76226_Content.class, opened).setup().get();
        ImageView photo = (ImageView) content.findViewById(R.id.photo);
        // The full photo may miss the cache and arrive from the loader thread.
        Start.idleUntil(() -> photo.getDrawable() != null);
        assertEquals(colourOf(photoAsset(1)), colourOf(photo));
        // Shows that photos 0 and 1 differ, so the check above would catch a wrong position.
        assertNotEquals(colourOf(photoAsset(0)), colourOf(photo));

        assertTrue((content.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Home reaches AndromoActivity.onOptionsItemSelected, which finishes the screen and
        // reports the item handled.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
    }

    @Test
    public void shareOffersThePhotoBytesThroughTheProvider() throws Exception {
        // Set as wallpaper is item 0 and Share is item 1; setAsWallpaper relies on this order.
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
        // The content resolver answers the URI's type and its bytes, which must equal the raw
        // asset's and not a re-encoded bitmap.
        assertEquals("image/png", gallery.getContentResolver().getType(stream));
        try (InputStream shared = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(photoBytes(2), shared.readAllBytes());
        }
    }

    @Test
    public void menuItemOfAPositionNoLongerHeldStartsNothing() {
        // An item id of RecyclerView.NO_POSITION stands for a cell whose position is gone; the
        // gallery must decline it and start nothing.
        RoboMenuItem share = new RoboMenuItem(RecyclerView.NO_POSITION);
        share.setGroupId(3);
        assertFalse(gallery.onContextItemSelected(share));
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    AlertDialog longPress(int position) {
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The long-press menu is a plain android.app.AlertDialog, unlike the support-library
        // dialog of the permission explanation.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String itemTitle(AlertDialog menu, int index) {
        return ((MenuItem) menu.getListView().getAdapter().getItem(index)).getTitle().toString();
    }

    void setAsWallpaper(int position) {
        shadowOf(longPress(position)).clickOnItem(0);
    }

    String photoAsset(int position) {
        return FOLDER + gallery.getResources().getStringArray(R.array.Gallery76226_photo_files)[position];
    }

    byte[] photoBytes(int position) throws IOException {
        // Raw file bytes, so copies and shares can be checked byte for byte.
        try (InputStream in = gallery.getAssets().open(photoAsset(position))) {
            return in.readAllBytes();
        }
    }

    @Test
    public void setAsWallpaperSavesTheCopyAndOffersIt() throws IOException {
        // Granting the permission up front skips the request, so the copy is written at once.
        shadowOf(gallery.getApplication()).grantPermissions(permission.WRITE_EXTERNAL_STORAGE);
        setAsWallpaper(0);

        // The copy keeps the asset's bytes and its extension; photo 0 is saved as wallpaper.jpg.
        assertArrayEquals(photoBytes(0), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri uri = attach.getData();
        // Dropping the last path segment, the new row's id, leaves the MediaStore images URI the
        // copy was inserted under.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                uri.toString().substring(0, uri.toString().lastIndexOf('/')));
    }

    @Test
    public void permissionIsExplainedRequestedAndOnDenialNothingIsCopied() {
        // With a rationale wanted, the app shows an explanation dialog before it asks.
        shadowOf(gallery.getPackageManager())
                .setShouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE, true);
        setAsWallpaper(0);

        android.support.v7.app.AlertDialog explanation =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the request posted by the positive button run and be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Clears the intents recorded so far, so the null check below sees only what the denial
        // starts.
        shadowOf(gallery).clearNextStartedActivities();

        gallery.onRequestPermissionsResult(2, new String[] {permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(new File(folder, "wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void aSecondSetOfThePhotoIsSavedUnderTheNextName() throws IOException {
        shadowOf(gallery.getApplication()).grantPermissions(permission.WRITE_EXTERNAL_STORAGE);
        // Same photo twice: the first copy takes wallpaper.png, so the second must not overwrite
        // it.
        setAsWallpaper(2);
        setAsWallpaper(2);

        assertTrue(new File(folder, "wallpaper.png").exists());
        // The second copy gets the number 1 before its extension and holds the same bytes.
        assertArrayEquals(photoBytes(2), Files.readAllBytes(new File(folder, "wallpaper1.png").toPath()));
    }

    @Test
    public void withNoAppForTheChooserThePhotoGoesStraightToWallpaperManager() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(permission.WRITE_EXTERNAL_STORAGE);
        // With activity checks on, startActivity fails when no activity resolves the intent, as on
        // a device with no app for the photo.
        shadowOf(gallery.getApplication()).checkActivities(true);
        setAsWallpaper(1);

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(colourOf(photoAsset(1)), middle(wallpaper));
        // The success toast follows the wallpaper-changed broadcast, which is delivered on the
        // main looper once it is idled.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    // The colour in the middle of a placeholder photo; each has its own.
    static int colourOf(String assetPath) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            return middle(BitmapFactory.decodeStream(in));
        }
    }

    static int colourOf(ImageView view) {
        // Only a BitmapDrawable can be read this way; any other drawable throws
        // ClassCastException.
        return middle(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static int middle(Bitmap bitmap) {
        // Integer halves pick the centre: a 320x470 bitmap is sampled at (160, 235).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
