/*
 * Drives the photo editor through Robolectric with native graphics. It starts the editor the way
 * another screen would, through the editor's launch helper, and reads the outcome back from views,
 * toasts, started intents and the media content provider. Each test opens a fresh editor with
 * either no photo or a red 40x20 PNG written to the cache directory, then acts through clicks,
 * touches and simulated activity results. The helpers press and tapRow make click handling run
 * synchronously, and a provider registered under the "media" authority before each test backs the
 * MediaStore inserts and queries.
 */
package com.torritix.galaxy.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritix.galaxy.filter.model.MediaFile;
import com.torritix.galaxy.filter.view.activity.CategoriesActivity;
import com.torritix.galaxy.filter.view.activity.CreatePictureActivity;
import com.torritix.galaxy.lib.StickerView;
import com.torritix.galaxy.standin.MediaStoreProvider;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor as Home and the album open it: background, categories, stickers, save, share, crop
 * and the menus.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Application context used by the helpers for the cache directory, strings, permissions and
     * the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registerMediaStore() {
        // Makes MediaStore.Files URIs resolve to this provider, so the share and crop tests can
        // insert rows and count them afterwards.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * One solid colour over all 40x20 pixels, so any pixel drawn from it, wherever it is sampled,
     * has exactly that colour.
     */
    static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The launch helper is called on a plain host activity, and the intent it recorded is replayed
     * into a real CreatePictureActivity. Idling the main looper afterwards lets work queued on the
     * main thread during setup run before the test reads views. A null mediaFile opens the editor
     * with no photo.
     */
    private CreatePictureActivity open(MediaFile mediaFile) {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        CreatePictureActivity.Companion.launch(album, mediaFile);
        Intent intent = shadowOf(album).getNextStartedActivity();
        CreatePictureActivity activity = Robolectric.buildActivity(CreatePictureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The MediaFile carries the file's absolute path and its length on disk, and 40 and 20 repeat
     * the bitmap's dimensions.
     */
    private CreatePictureActivity openWithPhoto() throws Exception {
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return open(new MediaFile(file.getAbsolutePath(), "photo", 0L, false, 40, 20, file.length()));
    }

    /**
     * Draws the view into an offscreen bitmap of the view's size and reads the middle pixel, so
     * the view must already be laid out; a zero width or height makes createBitmap throw.
     */
    private static int centerPixel(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** A press and release on an EffectRelativeLayout, with its release animation run to the end. */
    static void press(View button) {
        // The DOWN/UP pair goes through dispatchTouchEvent, so the button's own touch handling
        // decides what happens rather than performClick; (1,1) lies inside any laid-out button.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Steps the animation to 1, 10, 100 … ms past the animation clock, so any animation
        // shorter than 10^8 ms reaches its end and getAnimation() can turn null; the bound stops
        // the loop if it never clears.
        for (long t = 1; button.getAnimation() != null && t < 100000000; t *= 10) {
            button.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + t, new Transformation());
        }
        // Runs whatever the animation end or the click queued on the main thread, so the
        // assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list may have no size yet, so it is measured and laid out in a 2000 by 2000 box to bind
     * its view holders first; a position with no bound holder throws a NullPointerException.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 2000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void grantStorage() {
        // Grants both storage permissions up front, so the editor's permission checks pass without
        // a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void withoutPhotoThePickedImageBecomesTheBackground() {
        // With no photo the editor shows the empty panel and hides the sticker view.
        CreatePictureActivity activity = open(null);
        View empty = activity.findViewById(R.id.empty);
        StickerView stickerView = activity.findViewById(R.id.stickerView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, stickerView.getVisibility());

        // The allow-access button starts a chooser for result, whose wrapped EXTRA_INTENT is a
        // GET_CONTENT request for any image type.
        activity.findViewById(R.id.btnAllowAccess).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Intent getContent = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        // The content resolver shadow serves the picked URI from an in-memory green PNG, so the
        // editor decodes real image data.
        Uri picked = Uri.parse("content://org.example.photos/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // RESULT_OK with the URI swaps the empty panel for the sticker view, and the view's centre
        // then shows the green image.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, stickerView.getVisibility());
        assertEquals(Color.GREEN, centerPixel(stickerView));

        // A cancelled pick brings the empty state back, even after a background was set.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, stickerView.getVisibility());
    }

    @Test
    public void albumPhotoIsTheBackgroundFittedToTheScreen() throws Exception {
        CreatePictureActivity activity = openWithPhoto();
        StickerView stickerView = activity.findViewById(R.id.stickerView);
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        // Both the centre and the last column of the screen width are red, so the 40x20 photo is
        // scaled to the screen width rather than drawn at its own size.
        assertEquals(Color.RED, centerPixel(stickerView));
        Bitmap shot = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.draw(new Canvas(shot));
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(Color.RED, shot.getPixel(width - 1, stickerView.getHeight() / 2));
    }

    @Test
    public void categoryBarWrapsRoundAndListsTheFolderIcons() {
        CreatePictureActivity activity = open(null);
        TextView name = activity.findViewById(R.id.tvNameCategory);
        TextView next = activity.findViewById(R.id.tvNextCategory);
        RecyclerView icons = activity.findViewById(R.id.rvIcons);
        // The editor opens on the first category, shows the following one as next, and lists its
        // two icons.
        assertEquals("alien world", name.getText().toString());
        assertEquals("lensflares", next.getText().toString());
        assertEquals(2, icons.getAdapter().getItemCount());

        // Five steps reach the sixth and last category, whose next name wraps to the first. A
        // sixth step returns to the first, so the bar cycles through six categories.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.btnNext).performClick();
        }
        assertEquals("sun star", name.getText().toString());
        assertEquals("alien world", next.getText().toString());
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("alien world", name.getText().toString());
    }

    @Test
    public void categoriesScreenReturnsTheTappedIndex() {
        CreatePictureActivity editor = open(null);
        // The category button opens CategoriesActivity for result, and the same intent is used to
        // build that screen.
        editor.findViewById(R.id.btnCategory).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CategoriesActivity.class.getName(), request.intent.getComponent().getClassName());

        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class, request.intent).setup().get();
        RecyclerView list = categories.findViewById(R.id.rvCategories);
        // Tapping row 4 of the six finishes the screen with RESULT_OK and a result intent naming
        // that row.
        assertEquals(6, list.getAdapter().getItemCount());
        tapRow(list, 4);
        assertTrue(categories.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());

        // Handing the result intent back switches the editor to the fifth category, which has
        // three icons.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        assertEquals("planets", ((TextView) editor.findViewById(R.id.tvNameCategory)).getText().toString());
        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.rvIcons)).getAdapter().getItemCount());
    }

    @Test
    public void iconAddsAStickerOnceStorageIsGranted() {
        CreatePictureActivity activity = open(null);
        StickerView stickerView = activity.findViewById(R.id.stickerView);
        // Without storage permission, an icon tap adds no sticker and requests permission with the
        // editor's request code.
        tapRow(activity.findViewById(R.id.rvIcons), 1);
        assertFalse(stickerView.haveStickers());
        assertEquals(CreatePictureActivity.PERM_RQST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Granting and then delivering the permission result adds the sticker the earlier tap
        // asked for.
        grantStorage();
        activity.onRequestPermissionsResult(CreatePictureActivity.PERM_RQST_CODE,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(stickerView.haveStickers());

        // With permission already held, a tap on the first icon adds a sticker at once, and a tap
        // on the view's centre afterwards leaves it in place.
        stickerView.removeAllStickers();
        tapRow(activity.findViewById(R.id.rvIcons), 0);
        stickerView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stickerView.getWidth() / 2f, stickerView.getHeight() / 2f, 0));
        stickerView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stickerView.getWidth() / 2f, stickerView.getHeight() / 2f, 0));
        assertTrue(stickerView.haveStickers());
    }

    @Test
    public void saveWritesTheJpegUnderPicturesOrSaysThePhotoExists() throws Exception {
        grantStorage();
        CreatePictureActivity activity = openWithPhoto();
        // Saving the untouched photo only shows the photo-exists toast. The row tap below adds a
        // sticker, so the next save writes a file.
        press(activity.findViewById(R.id.save));
        assertEquals(app.getString(R.string.photo_exists), ShadowToast.getTextOfLatestToast());

        tapRow(activity.findViewById(R.id.rvIcons), 0);
        press(activity.findViewById(R.id.save));
        assertEquals(app.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        // The file goes into a Galaxy Filter folder under the public Pictures directory, named as
        // eight digits, an underscore, six digits and .jpg. inJustDecodeBounds reads only the
        // header, which is enough to get the JPEG MIME type.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Galaxy Filter");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getAbsolutePath(), options);
        assertEquals("image/jpeg", options.outMimeType);
    }

    /**
     * Counts rows in the external Files collection whose _data equals path; 0 means the file is no
     * longer listed.
     */
    private int mediaRows(String path) {
        try (android.database.Cursor cursor = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "_data=?", new String[] {path}, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Inserts a row for the file's path, as a media scan would, so mediaRows can later tell
     * whether the editor removed it.
     */
    private void scanned(File file) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    @Test
    public void shareRendersAFileAndRemovesItFromTheMediaStoreOnReturn() throws Exception {
        CreatePictureActivity activity = openWithPhoto();
        // The share button starts a chooser for result with SHARE_REQUEST_CODE. The wrapped SEND
        // intent's EXTRA_STREAM path names the rendered, non-empty file.
        press(activity.findViewById(R.id.store));
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreatePictureActivity.SHARE_REQUEST_CODE, share.requestCode);
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.length() > 0);

        // Once the share returns, the editor removes the file's row, so the count drops from the
        // one inserted here to 0.
        scanned(file);
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(0, mediaRows(file.getAbsolutePath()));
    }

    @Test
    public void cropReplacesTheBackgroundAndClearsStickersOrForgetsTheFileOnCancel() throws Exception {
        grantStorage();
        CreatePictureActivity activity = openWithPhoto();
        StickerView stickerView = activity.findViewById(R.id.stickerView);
        tapRow(activity.findViewById(R.id.rvIcons), 0);
        // The crop button opens UCropActivity with UCrop.REQUEST_CROP. Building that activity from
        // the request intent shows the intent carries what it needs to start.
        press(activity.findViewById(R.id.crop));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());

        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertNotNull(cropper);
        // UCrop.getOutput gives the destination URI, whose path is registered as a media row.
        // Cancelling removes that row but keeps the stickers.
        File file = new File(UCrop.getOutput(crop.intent).getPath());
        scanned(file);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, mediaRows(file.getAbsolutePath()));
        assertTrue(stickerView.haveStickers());

        // Copying the request's extras into the result lets the output URI be read back from it.
        // On RESULT_OK the editor drops every sticker along with the old background.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtras(crop.intent));
        assertFalse(stickerView.haveStickers());
    }

    @Test
    public void buttonsAndTouchesSwitchTheMenus() {
        CreatePictureActivity activity = open(null);
        View menuEdit = activity.findViewById(R.id.menuEdit);
        View menuAdd = activity.findViewById(R.id.menuAdd);
        View filterList = activity.findViewById(R.id.filterList);

        // The add button swaps the edit menu for the add menu, and down swaps them back.
        press(activity.findViewById(R.id.add));
        assertEquals(View.GONE, menuEdit.getVisibility());
        assertEquals(View.VISIBLE, menuAdd.getVisibility());
        press(activity.findViewById(R.id.down));
        assertEquals(View.VISIBLE, menuEdit.getVisibility());
        assertEquals(View.GONE, menuAdd.getVisibility());

        // Filters replaces the edit menu with the filter list, and cancel restores the edit menu.
        press(activity.findViewById(R.id.filters));
        assertEquals(View.VISIBLE, filterList.getVisibility());
        assertEquals(View.GONE, menuEdit.getVisibility());
        press(activity.findViewById(R.id.cancel));
        assertEquals(View.GONE, filterList.getVisibility());
        assertEquals(View.VISIBLE, menuEdit.getVisibility());

        // An ACTION_UP on the activity hides the edit menu while it shows. While the add menu is
        // up, the same touch closes it and brings the edit menu back.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, menuEdit.getVisibility());
        press(activity.findViewById(R.id.add));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, menuEdit.getVisibility());
        assertEquals(View.GONE, menuAdd.getVisibility());
    }
}
