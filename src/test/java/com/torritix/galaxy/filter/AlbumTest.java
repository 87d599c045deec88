/*
 * Fills a content provider registered under the media authority with real image files and rows,
 * then drives the album screens, folder list, sort dialog, folder comparator, deletion and the
 * day-grouped media list over those rows. The Rx schedulers are made synchronous in setUp so loads
 * run on the test thread, yet list() still waits and drains the main looper for the adapter's
 * background diff before reading children. Settings and sort choices live in singletons that
 * persist across tests, so each test sets what it needs first. Folder rows are read back as "name
 * (count)" titles from the laid-out RecyclerView.
 */
package com.torritix.galaxy.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torritix.galaxy.filter.model.FolderPhoto;
import com.torritix.galaxy.filter.model.MediaFile;
import com.torritix.galaxy.filter.model.SectionItem;
import com.torritix.galaxy.filter.utils.GroupMediaFileByDayObservable;
import com.torritix.galaxy.filter.utils.Settings;
import com.torritix.galaxy.filter.view.activity.CreatePictureActivity;
import com.torritix.galaxy.filter.view.activity.FolderPhotoActivity;
import com.torritix.galaxy.filter.view.activity.MediaFileByFolderActivity;
import com.torritix.galaxy.filter.view.adapter.FolderPhotoAdapter;
import com.torritix.galaxy.filter.view.fragment.ListFolderPhotoFragment;
import com.torritix.galaxy.filter.view.fragment.SortConfigDialogFragment;
import com.torritix.galaxy.standin.MediaStoreProvider;

import io.monapp.gallery.sort.FolderComparator;
import io.monapp.gallery.sort.SortBy;
import io.monapp.gallery.sort.SortFolderConfig;
import io.monapp.gallery.sort.SortType;
import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The album over the media-store stand-in: switching views, the folder list, sorting, deleting,
 * a folder's images and all media grouped by day.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * One day in seconds, the unit the rows' date_added and date_modified use, so media() can
     * place images on whole days.
     */
    private static final long DAY = 86400;
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() {
        // Trampoline schedulers run background and main-thread work immediately on the calling
        // thread, so loads finish within the call that starts them.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Routes media-store queries and inserts through the app's content resolver to this
        // provider for the whole test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        root = new File(app.getCacheDir(), "DCIM");
    }

    /**
     * Restores the default schedulers so the trampoline and TestScheduler handlers do not carry
     * into other tests.
     */
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Writes a real JPEG so thumbnail loading has a decodable file, then inserts a media-store row
     * whose path, date and size drive folder grouping, sorting and totals.
     */
    private File image(String folder, String name, long date, long size) throws Exception {
        File file = new File(new File(root, folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("title", name);
        row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        row.put("date_added", date);
        row.put("date_modified", date);
        row.put("_size", size);
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file;
    }

    /**
     * Two folders: camera holds two images on day 1000, 10 bytes each; screens holds c and d on
     * day 1002 and e on day 1001, 5 bytes each, so screens has the newest image.
     */
    private void media() throws Exception {
        image("camera", "a.jpg", 1000 * DAY, 10);
        image("camera", "b.jpg", 1000 * DAY + 60, 10);
        image("screens", "c.jpg", 1002 * DAY, 5);
        image("screens", "d.jpg", 1002 * DAY + 60, 5);
        image("screens", "e.jpg", 1001 * DAY, 5);
    }

    /**
     * Sets the stored view mode before the activity is created, since the activity reads it on
     * start to pick the visible tab.
     */
    private FolderPhotoActivity album(boolean allMedia) {
        Settings.INSTANCE.setShowAllMediaFile(allMedia);
        FolderPhotoActivity activity = Robolectric.buildActivity(FolderPhotoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Tab 0 is the folder list and tab 1 the all-media grid, found by the tags the tab navigator
     * assigns.
     */
    private Fragment tab(FolderPhotoActivity activity, int index) {
        return activity.getSupportFragmentManager().findFragmentByTag("fragnav_tab_" + index);
    }

    /** The list once the adapter's background diff has landed. */
    private static RecyclerView list(Fragment fragment) throws InterruptedException {
        // Ten rounds of sleeping and draining let the diff finish off the main thread and its
        // posted update apply before children are read.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = fragment.requireView().findViewById(R.id.list);
        // An exact 1000 by 4000 pass lays out the rows so getChildAt returns bound views in
        // adapter order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /**
     * Reads only laid-out children, so it reflects what is on screen rather than the whole
     * adapter.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Storage permission is granted before the activity starts because the folder list asks for it
     * before loading.
     */
    private ListFolderPhotoFragment folders() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (ListFolderPhotoFragment) tab(album(false), 0);
    }

    @Test
    public void switchItemFlipsTheViewAndNamesTheOtherOne() {
        FolderPhotoActivity activity = album(true);
        assertEquals("Album", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(Settings.INSTANCE.isShowAllMediaFile());
        assertFalse(tab(activity, 1).isHidden());
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // The menu item names the view the switch would go to, so with all media showing it reads
        // "Folders".
        assertEquals("Folders", menu.findItem(R.id.switch_type_view).getTitle());

        // Selecting the switch flips the stored setting and swaps the visible tab, and the item's
        // title flips to match.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.switch_type_view));
        assertFalse(Settings.INSTANCE.isShowAllMediaFile());
        assertTrue(tab(activity, 1).isHidden());
        assertFalse(tab(activity, 0).isHidden());
        activity.onPrepareOptionsMenu(menu);
        assertEquals("All media", menu.findItem(R.id.switch_type_view).getTitle());
    }

    @Test
    public void folderListCountsThumbsSortsAndRefreshes() throws Exception {
        media();
        ListFolderPhotoFragment fragment = folders();
        RecyclerView list = list(fragment);
        // Default order is date descending: screens' newest image (day 1002) beats camera's (day
        // 1000), so screens comes first.
        assertEquals(Arrays.asList("screens (3)", "camera (2)"), titles(list));
        FolderPhoto camera = ((FolderPhotoAdapter) list.getAdapter()).getCurrentList().get(1);
        assertTrue(camera.getThumb().endsWith("camera/b.jpg"));
        // Folder size is the sum of its rows' sizes, 10 + 10 = 20 for camera, and its thumb is the
        // newest file, b.jpg.
        assertEquals(20, camera.getSize());
        ImageView thumb = list.getChildAt(1).findViewById(R.id.thumb);
        // Thumbnails load asynchronously, so this polls for up to 50 rounds, advancing the main
        // looper clock each time.
        for (int i = 0; i < 50 && thumb.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(thumb.getDrawable());

        // A newer folder on day 1003 appears only after onRefresh reloads the provider, and it
        // sorts first by date.
        image("moon", "f.jpg", 1003 * DAY, 1);
        fragment.onRefresh();
        assertEquals(Arrays.asList("moon (1)", "screens (3)", "camera (2)"), titles(list(fragment)));
    }

    @Test
    public void aLoadLandingAfterStopIsDroppedAndStartLoadsAgain() throws Exception {
        media();
        TestScheduler main = new TestScheduler();
        // A TestScheduler holds the load's main-thread delivery until triggerActions, letting the
        // test stop the activity while a result is pending.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> main);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.INSTANCE.setShowAllMediaFile(false);
        ActivityController<FolderPhotoActivity> controller = Robolectric.buildActivity(FolderPhotoActivity.class).setup();
        FolderPhotoAdapter adapter = (FolderPhotoAdapter) list(tab(controller.get(), 0)).getAdapter();
        // The pending result released after stop leaves the adapter empty, showing the load is
        // dropped when the screen stops.
        controller.pause().stop();
        main.triggerActions();
        assertEquals(0, adapter.getItemCount());
        // Starting again issues a new load, which delivers the two folders once triggered.
        controller.start();
        main.triggerActions();
        assertEquals(2, adapter.getItemCount());
    }

    /**
     * With no media rows the fragment shows a toast; after permission is denied, a refresh asks
     * for write access instead of loading.
     */
    @Test
    public void emptyMediaStoreToastsAndMissingPermissionIsAskedFor() {
        ListFolderPhotoFragment fragment = folders();
        assertEquals(app.getString(R.string.no_images_videos_available), ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fragment.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(shadowOf(fragment.requireActivity()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * The sort menu item opens the dialog as a child fragment; executing pending transactions
     * makes it findable by its "sort" tag at once.
     */
    private SortConfigDialogFragment sortDialog(ListFolderPhotoFragment fragment) {
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        fragment.getChildFragmentManager().executePendingTransactions();
        return (SortConfigDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("sort");
    }

    @Test
    public void sortDialogStoresOnSortNowAndKeepsOnCancel() throws Exception {
        media();
        ListFolderPhotoFragment fragment = folders();
        SortConfigDialogFragment dialog = sortDialog(fragment);
        RadioGroup by = dialog.requireView().findViewById(R.id.sortBy);
        RadioGroup type = dialog.requireView().findViewById(R.id.sortType);
        // Defaults are date descending, matching the folder order the list starts with.
        assertEquals(R.id.date, by.getCheckedRadioButtonId());
        assertEquals(R.id.desc, type.getCheckedRadioButtonId());
        by.check(R.id.name);
        type.check(R.id.asc);
        ((Button) dialog.requireView().findViewById(R.id.sortNow)).performClick();
        // Sort Now writes both choices to the shared sort config, and the list reorders to camera
        // before screens by ascending name.
        assertEquals(SortBy.NAME, SortFolderConfig.INSTANCE.getSortBy());
        assertEquals(SortType.ASC, SortFolderConfig.INSTANCE.getSortType());
        assertEquals(Arrays.asList("camera (2)", "screens (3)"), titles(list(fragment)));

        // Cancel discards the size choice, so the stored key stays NAME.
        dialog = sortDialog(fragment);
        ((RadioGroup) dialog.requireView().findViewById(R.id.sortBy)).check(R.id.size);
        ((Button) dialog.requireView().findViewById(R.id.cancel)).performClick();
        assertEquals(SortBy.NAME, SortFolderConfig.INSTANCE.getSortBy());
    }

    /**
     * The expected orders show the third constructor argument drives DATE order and the fifth
     * drives SIZE order, each ascending or descending with the stored type.
     */
    @Test
    public void comparatorFollowsEachKeyAndDirection() {
        FolderPhoto a = new FolderPhoto("/a/", "alpha", 3, "", 10, 1);
        FolderPhoto b = new FolderPhoto("/b/", "beta", 1, "", 30, 1);
        FolderPhoto c = new FolderPhoto("/c/", "gamma", 2, "", 20, 1);
        Object[][] cases = {
                {SortBy.NAME, SortType.ASC, a, b, c}, {SortBy.NAME, SortType.DESC, c, b, a},
                {SortBy.SIZE, SortType.ASC, a, c, b}, {SortBy.SIZE, SortType.DESC, b, c, a},
                {SortBy.DATE, SortType.ASC, b, c, a}, {SortBy.DATE, SortType.DESC, a, c, b}};
        for (Object[] sort : cases) {
            SortFolderConfig.INSTANCE.setSortBy((SortBy) sort[0]);
            SortFolderConfig.INSTANCE.setSortType((SortType) sort[1]);
            // Starts each case from the same scrambled order b, c, a so every sort has to move
            // elements.
            List<FolderPhoto> folders = new ArrayList<>(Arrays.asList(b, c, a));
            folders.sort(new FolderComparator());
            assertEquals(sort[0] + " " + sort[1], Arrays.asList(sort[2], sort[3], sort[4]), folders);
        }
    }

    /**
     * Covers the empty-selection toast, selecting by long press, toggling by click and deletion
     * after confirming.
     */
    @Test
    public void longPressSelectsAndDeleteRemovesTheFolderFiles() throws Exception {
        media();
        ListFolderPhotoFragment fragment = folders();
        RecyclerView list = list(fragment);
        FolderPhotoAdapter adapter = (FolderPhotoAdapter) list.getAdapter();
        View screens = list.getChildAt(0);
        View camera = list.getChildAt(1);

        adapter.onDelete();
        assertEquals(app.getString(R.string.no_item_selected), ShadowToast.getTextOfLatestToast());

        View thumb = screens.findViewById(R.id.thumb);
        // Holding the touch down for a second before lifting it triggers a long press, which
        // selects screens and shows its check mark.
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screens.findViewById(R.id.check).getVisibility());
        // Once selecting, each click toggles a folder, so two clicks leave camera unchecked and
        // only screens is deleted.
        camera.findViewById(R.id.thumb).performClick();
        camera.findViewById(R.id.thumb).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.check).getVisibility());

        // With a selection present, delete asks for confirmation; the positive button removes
        // screens' files so a reload lists only camera.
        adapter.onDelete();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.are_you_sure_you_want_to_delete_all_picture), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("camera (2)"), titles(list(fragment)));
    }

    @Test
    public void folderOpensItsOwnImagesGroupedByDay() throws Exception {
        media();
        ListFolderPhotoFragment fragment = folders();
        // Child 1 is camera under the default date order, so its folder screen opens.
        list(fragment).getChildAt(1).findViewById(R.id.thumb).performClick();
        Intent open = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(MediaFileByFolderActivity.class.getName(), open.getComponent().getClassName());

        MediaFileByFolderActivity folder = Robolectric.buildActivity(MediaFileByFolderActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera", ((Toolbar) folder.findViewById(R.id.toolbar)).getTitle());
        Fragment photos = folder.getSupportFragmentManager().findFragmentById(R.id.content);
        // Three items: one day header followed by camera's two images, both from day 1000.
        assertEquals(3, list(photos).getAdapter().getItemCount());
    }

    @Test
    public void allMediaGroupsByDayUnderFullWidthHeadersAndOpensTheEditor() throws Exception {
        media();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FolderPhotoActivity activity = album(true);
        RecyclerView list = list(tab(activity, 1));
        // Three day headers for days 1002, 1001 and 1000 plus five images give 8 items.
        assertEquals(8, list.getAdapter().getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        // Headers span all 3 grid columns while images take one.
        assertEquals(3, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));

        // Position 1 is the first image under the newest day, d.jpg, one minute newer than c.jpg;
        // clicking it opens the editor with that file.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumb).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePictureActivity.class.getName(), edit.getComponent().getClassName());
        MediaFile file = edit.getParcelableExtra(CreatePictureActivity.EXTRA_MEDIA);
        assertTrue(file.getPath().endsWith("screens/d.jpg"));
    }

    @Test
    public void dayLabelsNameTheYearOnlyOutsideThisOne() {
        long now = System.currentTimeMillis() / 1000;
        // Two files share the current time and so one day group; the third belongs to another day.
        List<MediaFile> files = Arrays.asList(new MediaFile("/x/1.jpg", "1", now, false, 0, 0, 0),
                new MediaFile("/x/2.jpg", "2", now, false, 0, 0, 0),
                new MediaFile("/x/3.jpg", "3", 978307200L + 43200, false, 0, 0, 0));
        List<? extends SectionItem> items = Observable.create(new GroupMediaFileByDayObservable(files)).blockingFirst();
        // Header, two files, header, one file gives 5 items, with the second header at index 3.
        assertEquals(5, items.size());
        assertTrue(items.get(0).isHeader());
        assertTrue(items.get(0).getTitleHeader().matches("\\d\\d \\w+"));
        // The current-year header matches only day and month, while this one, from another year,
        // ends with the year.
        assertTrue(items.get(3).isHeader());
        assertTrue(items.get(3).getTitleHeader().matches("01 January, 2001"));
    }
}
