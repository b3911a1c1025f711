/*
 * Shows a grid of photo thumbnails that are bundled as assets, and lets the user open, share or
 * set each one as wallpaper. The nested PhotoAdapter builds square cells in a RecyclerView. A tap
 * goes through onPhotoSelected to an activity class loaded by name. A long press builds a context
 * menu whose group id picks the action and whose item id carries the position. Setting a wallpaper
 * first needs write access to external storage: onContextItemSelected keeps the position in
 * pendingPosition, and once access is granted setPhotoAs either copies the asset to Pictures and
 * offers it through a chooser or writes it directly through WallpaperManager. The wallpaperPending
 * flag links those direct writes to WallpaperReceiver, which reports success when the system
 * broadcasts the change.
 */
package com.Telsalor.owl;

import android.Manifest.permission;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the state that the context menu, the permission callback and the wallpaper receiver share,
 * and registers that receiver for exactly the activity's lifetime (onCreate to onDestroy).
 */
public class Gallery76226 extends AndromoActivity implements PhotoClickListener {

    // Whether to enable "Set as wallpaper" functionality (true => enable, false => disable)
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    // Whether to enable "Share" functionality (true => enable, false => disable)
    private static boolean shareEnabled = true;

    // Permission request code for the activity
    int permissionRequestCode;

    // Photo to set as wallpaper once the storage permission has been granted
    private int pendingPosition;

    /**
     * The value -1 means the density has not been read yet; onCreate fills it once from
     * DisplayMetricsHelper.
     */
    int screenDensity = -1;

    /**
     * One static instance serves every instance of this activity; isParentReachable queries it
     * with the "material" key.
     */
    private static AndromoActivity.ParentReachability parentReachability =
            new AndromoActivity.ParentReachability();

    private int pendingIndex = -1;

    /**
     * True from just before a direct WallpaperManager write until that write fails or
     * WallpaperReceiver sees the wallpaper-changed broadcast. Broadcasts that arrive while it is
     * false show nothing, so only changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;

    // Broadcast receiver that reports a completed wallpaper change
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Copies the specified photo from assets to the Pictures/Owl Wallpapers folder.
     *
     * @param position The photo to copy
     * @return A file URI of the copy in the Pictures folder, or null.
     */
    private Uri copyToPictures(int position, boolean isWallpaper) {
        // An empty path means the photo array has no file for this position, so nothing is copied.
        String photoName = getPhotoPath(position);

        if (photoName == "") {
            return null;
        }

        // The asset path is parsed as a URI only to take its last segment as the file name.
        Uri fileUri = Uri.parse(photoName);

        if (fileUri == null) {
            return null;
        }

        // The extension keeps its leading dot: "owl.png" gives extPos 3 and extension ".png".
        String fileName = fileUri.getLastPathSegment();
        int extPos = fileName.lastIndexOf(".");
        String extension = fileName.substring(extPos);
        // For wallpapers the base name is replaced, so "owl.png" is saved as "wallpaper.png" or a
        // numbered variant of it. Shared copies keep "owl" as the base name.
        if (isWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                extension = ".jpg";
            } else {
                extPos = fileName.lastIndexOf(".");
                extension = fileName.substring(extPos);
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }
        }

        // From Froyo on, the public Pictures directory comes from
        // getExternalStoragePublicDirectory. Older releases build the same Pictures/Owl Wallpapers
        // path by hand under the external storage root.
        File picturesDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDir =
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Owl Wallpapers");
        } else {
            picturesDir =
                    new File(
                            Environment.getExternalStorageDirectory() + File.separator +
                                    "Pictures" + File.separator + "Owl Wallpapers");
        }

        // mkdirs also creates any missing parent folders.
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }

        String uniqueName = picturesDir.getAbsolutePath();
        if (uniqueName != null) {
            uniqueName = uniqueFileUri(uniqueName, fileName, extension);
        }
        Uri saveToUri = null;
        File saveToSystem = null;
        if (uniqueName != null) {
            saveToUri = Uri.parse(uniqueName);

            if (saveToUri != null) {
                saveToSystem = new File(saveToUri.getPath());
            }
        }

        // If copying throws, the stack trace is printed, the partial file is deleted and saveToUri
        // is still returned. Callers must check that the file exists before using it.
        if (saveToSystem != null) {
            // openFd reads the asset through a file descriptor, which works only for assets stored
            // uncompressed in the package; otherwise it throws an IOException handled below. The
            // scan broadcast afterwards asks the media scanner to index the new file, so
            // setPhotoAs can find it in MediaStore.
            try {
                AssetFileDescriptor afd = getResources().getAssets().openFd(photoName);
                copyAsset(afd, saveToSystem);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveToUri));
            } catch (IOException e) {
                e.printStackTrace();
                saveToSystem.delete();
            }
        }

        return saveToUri;
    }

    /**
     * Generates a "file://" URI for a file name not yet taken in the given directory
     *
     * @param fileName File name
     * @return Unique file URI
     */
    private static String uniqueFileUri(String directory, String fileName, String extension) {
        // Tries the plain name first, then puts 1, 2, and so on before the extension. If
        // wallpaper.jpg and wallpaper1.jpg exist, the result ends in wallpaper2.jpg.
        String uniqueFileName = fileName + extension;
        File file = new File(directory, uniqueFileName);
        int counter = 0;
        while (file.exists()) {
            counter++;
            uniqueFileName = fileName + counter + extension;
            file = new File(directory, uniqueFileName);
        }

        // copyToPictures parses this string, and its Uri.getPath() yields the plain file path
        // again for writing.
        return "file://" + directory + File.separator + uniqueFileName;
    }

    /**
     * Streams the asset's bytes into destFile in 8 KiB chunks. Any IOException is printed and
     * rethrown so that copyToPictures can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File destFile)
            throws IOException {
        final int DD_BUFFER_SIZE = 8 * 1024;
        byte [] buffer = new byte[DD_BUFFER_SIZE];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int bytesRead;
            // read returns -1 at end of stream. Only the bytesRead bytes actually filled are
            // written, so a short final chunk does not copy stale buffer contents.
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input is closed first. Closing the buffered output stream flushes its remaining
            // bytes to the file, so the copy is complete only after this block.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads the photo file array from resources on each call and prefixes the asset folder. An
     * empty entry yields the empty string that every caller checks for. The adapter counts its
     * items from the separate photo_index_files array, so the two arrays are read in parallel by
     * position.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery76226_photo_files);

        if (photoFiles[position] != "") {
            return "Gallery76226/gallery_545960_375438_76226/" + photoFiles[position];
        }

        return "";
    }

    /**
     * Sets the photo at a given position as wallpaper.
     *
     * @param position The item position of the photo to set as wallpaper.
     */
    private void setPhotoAs(int position) {

        // This guard also applies when the method is reached from onRequestPermissionsResult
        // rather than the context menu.
        if (!wallpaperEnabled) {
            return;
        }

        // There are two routes. Before Gingerbread, unless ActivityFallbacks prefers a chooser,
        // the asset is streamed straight into WallpaperManager. Otherwise a copy in Pictures is
        // offered to other apps through ACTION_ATTACH_DATA.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !ActivityFallbacks.isChooserPreferred()) {
            // Older devices set the wallpaper directly from the asset.
            String photoFileName = getPhotoPath(position);
            if (photoFileName != "") {
                try {
                    // The flag is set before setStream, so the wallpaper-changed broadcast that
                    // follows the write finds it and shows the success toast.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(photoFileName);
                    try {
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(is);
                    } finally {
                        // The asset stream is closed whether or not setStream throws; an
                        // IOException from either lands in the catch below.
                        is.close();
                    }

                    // Send analytics event
                    getActivityTitleForAnalytics();
                    AnalyticsTracker.logEvent("Photo", "Set as wallpaper", photoFileName);
                    AnalyticsTracker.logCount("Photo", "Set as wallpaper");
                } catch (IOException e) {
                    // Clearing the flag on failure stops a later, unrelated wallpaper change from
                    // producing a success toast.
                    wallpaperPending = false;
                    Toast.makeText(Gallery76226.this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            // Copy the photo out of assets and offer it to apps that accept ACTION_ATTACH_DATA.

            String photoFileName = getPhotoPath(position);
            if (photoFileName != "") {

                // The early return above means wallpaperEnabled is true here, so the copy is named
                // as a wallpaper.
                Uri targetUri = copyToPictures(position, wallpaperEnabled);
                File targetFile = new File(targetUri.getPath());
                String path = targetFile.getAbsolutePath();

                // Look up the copy in the media store, or register it there.
                Cursor cr =
                        getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{path}, null);
                // A query on the DATA column finds the media store row for the copied path, if the
                // scanner has indexed it. Its content URI is built from the row id, so id 42 gives
                // the external images URI ending in /42.
                if (cr != null && cr.moveToFirst()) {
                    int id =
                            cr.getInt(cr.getColumnIndex(MediaStore.Images.Media._ID));
                    targetUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (targetFile.exists()) {
                    // If the copy exists but has no row yet, a row holding just its path is
                    // inserted, and insert returns that row's content URI.
                    ContentValues cv = new ContentValues();
                    cv.put(MediaStore.Images.Media.DATA, path);
                    targetUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                } else {
                    // Without a file there is no URI to hand over, so no chooser is shown.
                    targetUri = null;
                }
                // The cursor is closed only after every branch above has read it.
                if (cr != null) {
                    cr.close();
                }

                if (targetUri != null) {
                    // ACTION_ATTACH_DATA with an image type lets apps that accept pictures, such
                    // as wallpaper setters, receive the copy. The grant flags give the chosen app
                    // access to the content URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(targetUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent =
                            Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Send analytics event
                    getActivityTitleForAnalytics();
                    AnalyticsTracker.logEvent("Photo", "Set picture as", photoFileName);
                    AnalyticsTracker.logCount("Photo", "Set picture as");
                    // On success the method returns. ActivityNotFoundException means nothing could
                    // handle the chooser.
                    try {
                        startActivity(chooserIntent);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        // ActivityFallbacks gets the first chance to handle this. Only when it has
                        // no fallback is the wallpaper set directly, with the same steps as the
                        // older-device route above.
                        if (ActivityFallbacks.isFallbackAvailable()) {
                            ActivityFallbacks.showFallback(this);
                            return;
                        }

                        // No chooser target - try setting the wallpaper directly
                        try {
                            if (photoFileName != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(photoFileName);
                                    try {
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        wpm.setStream(is);
                                    } finally {
                                        is.close();
                                    }

                                    // Send analytics event
                                    getActivityTitleForAnalytics();
                                    AnalyticsTracker.logEvent("Photo", "Set as wallpaper", photoFileName);
                                    AnalyticsTracker.logCount("Photo", "Set as wallpaper");
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery76226.this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e) {
                            // Ignored: setting the wallpaper is best-effort here
                        }
                    }
                }
            }
        }
    }

    // Callback for clicking on an image
    @Override
    public final void onPhotoSelected(int position) {

        // The target activity is found by name at run time. The empty catch below turns a missing
        // class into a tap that does nothing.
        try {
            // If java reports no such class defined, this line will throw
            Class<?> contentClass = Class.forName("com.Telsalor.owl.Gallery76226_Content");

            Intent intent =
                    new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position travels under the key "index_position". With CLEAR_TOP, the
            // system finishes the activities above an existing instance of the target instead of
            // stacking another one.
            intent.putExtra("index_position", position);

            Navigator.openActivity(Gallery76226.this, intent);
        } catch (ClassNotFoundException e) {
        }

    }

    /**
     * The analytics title comes from the same string resource as the toolbar title.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery76226_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentReachability.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    private int thumbnailSize = 0;
    private int columnCount = 0;

    private int layoutMode = 1;

    /**
     * The item id carries the adapter position and the group id the action (1 for wallpaper, 3 for
     * share), as assigned in PhotoViewHolder.onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        // A holder reports NO_POSITION once it is no longer bound.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // onRequestPermissionsResult matches request code 2. pendingPosition keeps the
                    // photo across the asynchronous permission prompt.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    if (ContextCompat
                            .checkSelfPermission(this,permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        // This is true when the user has refused before without blocking further
                        // prompts. A dialog explains the need first, and the request is made only
                        // after OK.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation message to user
                            String message =
                                    getString(R.string.file_save_permission_request);

                            // Build the alert dialog and display it
                            DialogInterface.OnClickListener onClickListener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button goes on to the request.
                                            // Cancel returns without asking, which leaves the
                                            // wallpaper unset.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    break;
                                                default:
                                                    return;
                                            }

                                            ActivityCompat.requestPermissions(
                                                    Gallery76226.this,
                                                    new String[]
                                                            {permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    };

                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create()
                                    .show();
                        } else {
                            // Request write access to external storage
                            ActivityCompat.requestPermissions(this,
                                    new String[] { permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                        }
                    } else { // Permission has already been granted
                        setPhotoAs(pendingPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        // Sharing copies nothing. The stream extra is a content URI under the
                        // app's FileAssetProvider authority followed by the asset path, and the
                        // type is fixed to image/jpeg whatever the extension is.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String photoFileName = getPhotoPath(position);
                        if (photoFileName != "") {
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.Telsalor.owl.provider.FileAssetProvider/"
                                            + photoFileName));
                            intent = Intent.createChooser(intent,
                                    getString(R.string.share_using));
                        } else {
                            // An empty path leaves the intent null, so no activity starts.
                            intent = null;
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Returning true tells the menu system the item was handled. Group ids outside 1 to 3 go
        // to the superclass instead.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity and can report direct wallpaper writes.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (screenDensity == -1) {
            screenDensity = DisplayMetricsHelper.getScreenDensity(this);
        }

        setToolbarTitle(R.string.Gallery76226_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // The thumbnail size starts as a third of the shorter screen side. The column count is
            // the width divided by that size, rounded up, and the size is then recomputed to fill
            // the width exactly. For 1080 by 1920 this gives 360, then 3 columns of 360. For 1000
            // by 1600 it gives 333; 1000/333 is 3, but 3.003 is larger, so there are 4 columns of
            // 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                ++columnCount;
            }

            thumbnailSize = display.getWidth() / columnCount;

            // The RecyclerView's own size does not depend on its items, so adapter changes need no
            // relayout of the list itself.
            recyclerView.setHasFixedSize(true);

            // 0 = list, 1 = grid
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the final size so each cell is square and the columns fill the
            // width. This activity receives its taps.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Spacing is added only in grid mode.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The ad is placed into the contentAdLayout container; onDelayedAdLoad repeats this call.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader
                .loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the one set in onContextItemSelected. On a grant, the photo comes from
        // pendingPosition, which was saved before the prompt. A refusal or an empty result does
        // nothing.
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setPhotoAs(pendingPosition);
            }
        } else {
            // For other intents, defer to superclass logic
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // photo_index_main supplies the recycler and contentAdLayout views that onCreate looks up.
        // If the recycler is absent, onCreate skips the grid setup.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Runs on every ACTION_WALLPAPER_CHANGED while the activity exists. It acts only when
     * wallpaperPending is set, and clears the flag so one direct write shows one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Adapter over the photo_index_files array: one square cell per entry, with thumbnails loaded
     * through the ImageCache from getInstance. Taps and long presses are routed by each holder to
     * the listener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Thumbnails come from this array, while the context menu actions resolve files from
         * photo_files at the same position.
         */
        int photoFilesArrayId = R.array.Gallery76226_photo_index_files;

        String[] photoFiles;

        private final LayoutInflater inflater;

        private int thumbnailSize;

        private ImageCache imageCache = null;

        private PhotoClickListener listener;

        Resources resources;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {

            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailSize = thumbnailSize;

            this.listener = listener;
        }

        /**
         * Each holder reads its position on demand with getAdapterPosition, so a recycled holder
         * reports the item it currently shows, not the one it was created for.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener listener) {
                super(view);

                this.clickListener = listener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled; otherwise a long press shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The square size needs LinearLayout.LayoutParams, so the thumbnail's parent
                    // in index_grid_entry must be a LinearLayout.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize,
                                    thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id of each entry, in group 1 for wallpaper and
                // group 3 for share. A holder that is no longer bound yields NO_POSITION, which
                // onContextItemSelected passes to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // The thumbnail entry gets the same asset folder prefix that getPhotoPath uses.
                final String photoFileName =
                        "Gallery76226/gallery_545960_375438_76226/" + photoFiles[position];
                final ThumbnailLoadCallback callback =
                        new ThumbnailLoadCallback(viewHolder.thumbnail,
                                photoFileName);
                // The view is tagged with the path it expects before loading starts. If the cache
                // already holds the drawable, it is shown at once and the tag is cleared.
                // Otherwise the callback, built with the same view and path, receives the result
                // later.
                viewHolder.thumbnail.setTag(photoFileName);
                BitmapDrawable cacheResult = imageCache.loadDrawable(photoFileName, callback);
                if (cacheResult != null) {
                    viewHolder.thumbnail.setImageDrawable(cacheResult);
                    viewHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The entry is inflated against the parent without attaching it, because the
            // RecyclerView adds item views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, thumbnailSize, listener);
        }

    }

}
