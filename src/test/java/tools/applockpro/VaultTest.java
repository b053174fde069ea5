/*
 * Robolectric tests for hiding photos and videos. The gallery activities read a fake media cursor,
 * move the chosen files into hidden folders and record each original path in ImageStore or
 * VideoStore. The vault fragments, reached through MainActivity, then list, open and unhide those
 * files back to their recorded paths. Async tasks run inline and main-looper work runs on idle(),
 * so each action is followed by idle() before results are checked. Further tests cover the
 * full-screen pager, equal file names from two folders, and a video thumbnail arriving after its
 * row was reused.
 */
package tools.applockpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tools.applockpro.UI.FullScreenImage;
import tools.applockpro.UI.LockedMediaFragment;
import tools.applockpro.UI.MainActivity;
import tools.applockpro.UI.SelectPhotosGallery;
import tools.applockpro.UI.SelectVideosGallery;
import tools.applockpro.UI.VideosFragment;
import tools.applockpro.Utils.ImageStore;
import tools.applockpro.Utils.VideoStore;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    Application app;
    /**
     * Shadow content resolver: it supplies the cursors the galleries query and records the delete
     * and insert statements that hiding and unhiding run.
     */
    ShadowContentResolver media;
    /**
     * Source folder for every test file, created anew before each test.
     */
    File camera;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        media = shadowOf(app.getContentResolver());
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // Async tasks run on the calling thread, so background work happens at once and results
        // wait on the main looper until idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Writes the file's own name as its content, so a restored file can be compared byte for byte
     * with its name.
     */
    File file(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    /**
     * Answers queries on uri with one DATA column holding each file's path; with no files the
     * cursor is empty.
     */
    void deviceHas(Uri uri, File... files) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA));
        Object[][] rows = new Object[files.length][];
        for (int i = 0; i < files.length; i++) {
            rows[i] = new Object[]{files[i].getPath()};
        }
        cursor.setResults(rows);
        media.setCursor(uri, cursor);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the grid at 480 by 800 so its child views exist; getChildAt counts
     * only attached children, so position must be on screen.
     */
    static View cell(GridView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.getChildAt(position);
    }

    @Test
    public void photosAreHiddenAndUnhiddenToTheirFolder() throws Exception {
        File photo = file(camera, "a.jpg");
        deviceHas(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, file(camera, "b.jpg"));
        SelectPhotosGallery gallery = Robolectric.buildActivity(SelectPhotosGallery.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Locking with nothing selected only toasts.
        shadowOf(gallery).clickMenuItem(R.id.lock);
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());

        View first = cell(grid, 0);
        // A click selects the cell and shows its check mark.
        first.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rememberMeCheckBox).getVisibility());
        shadowOf(gallery).clickMenuItem(R.id.lock);
        idle();
        File hidden = new File(SelectPhotosGallery.HIDDEN_PHOTOS_DIR, "a.jpg");
        assertTrue(hidden.exists());
        assertFalse(photo.exists());
        // The original is removed from the media store by a delete whose first selection argument
        // is its path.
        assertEquals(photo.getPath(), media.getDeleteStatements().get(0).getSelectionArgs()[0]);
        // The store maps the hidden file's name to the path it came from, which unhiding uses
        // later.
        assertEquals(photo.getPath(), new ImageStore(app).getFilePath("a.jpg"));
        assertEquals("Photos hidden done", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isFinishing());
        // Hiding sets the static needsRefresh flag of the photo vault.
        assertTrue(LockedMediaFragment.needsRefresh);

        MainActivity main = MainScreenTest.startMain();
        // The photo vault is shown, left for the video screen, and shown again before its grid is
        // read.
        MainScreenTest.show(main, 1);
        MainScreenTest.show(main, 2);
        LockedMediaFragment vault = MainScreenTest.show(main, 1);
        idle();
        GridView hiddenGrid = vault.getView().findViewById(R.id.gridview);
        assertEquals(1, hiddenGrid.getAdapter().getCount());
        cell(hiddenGrid, 0).performClick();
        // A plain click opens FullScreenImage for result with the list of hidden paths.
        Intent full = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FullScreenImage.class.getName(), full.getComponent().getClassName());
        assertEquals(Arrays.asList(hidden.getPath()), full.getSerializableExtra("MediaObjects"));
        // Unhiding with nothing selected only toasts.
        vault.startUnhide();
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
        // A long click enters selection mode and relabels the add button Unhide.
        assertTrue(cell(hiddenGrid, 0).performLongClick());
        assertTrue(vault.selectionMode);
        TextView addLabel = vault.getView().findViewById(R.id.addTextView);
        assertEquals("Unhide", addLabel.getText().toString());
        // In selection mode back is consumed by the vault: it leaves selection mode, restores the
        // Add label, and the activity keeps running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(vault.selectionMode);
        assertEquals("Add", addLabel.getText().toString());
        assertFalse(main.isFinishing());

        cell(hiddenGrid, 0).performLongClick();
        // In selection mode the add button unhides the chosen photos.
        vault.getView().findViewById(R.id.addImageButton).performClick();
        idle();
        // The file is back at its original path with unchanged content, it is reinserted into the
        // media store with that path, and its store entry now reads as the empty string.
        assertArrayEquals("a.jpg".getBytes(), Files.readAllBytes(photo.toPath()));
        assertFalse(hidden.exists());
        assertEquals(photo.getPath(), media.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("", new ImageStore(app).getFilePath("a.jpg"));
        assertEquals("Photos unhidden done", ShadowToast.getTextOfLatestToast());
        assertEquals(0, hiddenGrid.getAdapter().getCount());
    }

    /**
     * Pager over three hidden photos: a left swipe moves to the second, and the share, unlock and
     * delete buttons act on the photo being shown. Deleting the last remaining photo finishes the
     * screen.
     */
    @Test
    public void fullScreenPhotoPagesUnhidesDeletesAndShares() throws Exception {
        File hidden = new File(SelectPhotosGallery.HIDDEN_PHOTOS_DIR);
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"p1.jpg", "p2.jpg", "p3.jpg"}) {
            photos.add(file(hidden, name).getPath());
        }
        // Only p2 has a recorded original path, so unlocking p2 moves it back to the camera
        // folder.
        new ImageStore(app).insert("p2.jpg", new File(camera, "p2.jpg").getPath());
        Intent intent = new Intent().putExtra("MediaObjects", photos).putExtra("Position", 0);
        FullScreenImage screen = Robolectric.buildActivity(FullScreenImage.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);

        // Four touch events 10 ms apart drag from x 300 to x 50, a 250-pixel leftward swipe that
        // pages from item 0 to item 1.
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 250, 150, 50};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 200, 0));
        }
        assertEquals(1, pager.getCurrentItem());

        pager.getChildAt(0).findViewById(R.id.lyshare).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner intent streams the shown photo, p2, as a file URI.
        assertEquals(Uri.parse("file://" + photos.get(1)), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Unlocking restores p2 to the camera folder and clears its store entry.
        pager.getChildAt(0).findViewById(R.id.lyunlock).performClick();
        assertTrue(new File(camera, "p2.jpg").exists());
        assertEquals("", new ImageStore(app).getFilePath("p2.jpg"));
        // After p2 leaves the pager, a single child view remains.
        assertEquals(2, pager.getChildCount() + 1);

        // Delete removes the shown file, p3, and the screen stays open while a photo remains. The
        // next delete removes p1, the last photo, finishes the screen and sets needsRefresh.
        pager.getChildAt(0).findViewById(R.id.lydelete).performClick();
        assertFalse(new File(hidden, "p3.jpg").exists());
        assertFalse(screen.isFinishing());
        pager.getChildAt(0).findViewById(R.id.lydelete).performClick();
        assertFalse(new File(hidden, "p1.jpg").exists());
        assertTrue(screen.isFinishing());
        assertTrue(LockedMediaFragment.needsRefresh);
    }

    /**
     * Videos follow the photo flow, with three differences: hiding deletes from the video
     * collection URI, a click in the vault plays the file with a video ACTION_VIEW intent, and
     * outside selection mode the add button opens the video gallery with request code 2.
     */
    @Test
    public void videosAreHiddenPlayedAndUnhidden() throws Exception {
        File video = file(camera, "v.mp4");
        deviceHas(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        SelectVideosGallery gallery = Robolectric.buildActivity(SelectVideosGallery.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridview);
        shadowOf(gallery).clickMenuItem(R.id.lock);
        assertEquals("Select at least one video", ShadowToast.getTextOfLatestToast());
        cell(grid, 0).performClick();
        shadowOf(gallery).clickMenuItem(R.id.lock);
        idle();
        File hidden = new File(SelectVideosGallery.HIDDEN_VIDEOS_DIR, "v.mp4");
        assertTrue(hidden.exists());
        assertEquals(video.getPath(), new VideoStore(app).getFilePath("v.mp4"));
        // The delete targets the video collection URI itself.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.getDeletedUris().get(0));
        assertTrue(VideosFragment.needsReload);

        MainActivity main = MainScreenTest.startMain();
        VideosFragment vault = MainScreenTest.show(main, 2);
        idle();
        GridView hiddenGrid = vault.getView().findViewById(R.id.gridview);
        cell(hiddenGrid, 0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // Playback uses a file URI of the hidden copy, not the original path.
        assertEquals(Uri.fromFile(hidden), play.getData());

        vault.getView().findViewById(R.id.addImageButton).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectVideosGallery.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(2, add.requestCode);

        assertTrue(cell(hiddenGrid, 0).performLongClick());
        assertTrue(vault.inSelectionMode);
        // Back leaves selection mode without unhiding, so the next unhide has nothing selected and
        // toasts.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(vault.inSelectionMode);
        vault.startUnhide();
        assertEquals("Select at least one video", ShadowToast.getTextOfLatestToast());

        cell(hiddenGrid, 0).performLongClick();
        vault.getView().findViewById(R.id.addImageButton).performClick();
        idle();
        // Unhiding restores the content, inserts into the video collection and clears the store
        // entry.
        assertArrayEquals("v.mp4".getBytes(), Files.readAllBytes(video.toPath()));
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.getInsertStatements().get(0).getUri());
        assertEquals("", new VideoStore(app).getFilePath("v.mp4"));
        assertEquals("Videos unhidden done", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Equal names from two folders must both survive hiding. The loop reads each hidden file's
     * recorded original and expects both source paths, and deletes each hidden file after reading
     * it.
     */
    @Test
    public void sameNamedFilesFromTwoFoldersAreBothHidden() throws Exception {
        File other = new File(camera.getParentFile(), "Other");
        deviceHas(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(camera, "s.jpg"), file(other, "s.jpg"));
        deviceHas(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(camera, "s.mp4"), file(other, "s.mp4"));
        String[] names = {"s.jpg", "s.mp4"};
        String[] folders = {SelectPhotosGallery.HIDDEN_PHOTOS_DIR, SelectVideosGallery.HIDDEN_VIDEOS_DIR};
        // VideoStore is used through the ImageStore type.
        ImageStore[] stores = {new ImageStore(app), new VideoStore(app)};
        Class<?>[] galleries = {SelectPhotosGallery.class, SelectVideosGallery.class};
        for (int k = 0; k < 2; k++) {
            Activity gallery = Robolectric.buildActivity((Class<Activity>) galleries[k]).setup().get();
            GridView grid = gallery.findViewById(R.id.gridview);
            cell(grid, 0).performClick();
            cell(grid, 1).performClick();
            shadowOf(gallery).clickMenuItem(R.id.lock);
            idle();
            HashSet<String> originals = new HashSet<>();
            for (File hidden : new File(folders[k]).listFiles()) {
                originals.add(stores[k].getFilePath(hidden.getName()));
                hidden.delete();
            }
            assertEquals(new HashSet<>(Arrays.asList(new File(camera, names[k]).getPath(), new File(other, names[k]).getPath())), originals);
        }
    }

    /**
     * Position 1's thumbnail is loaded once first. A row is then made for position 0 and, before
     * that thumbnail arrives, reused for position 1. The drawable shown right after reuse must
     * survive the idle that delivers position 0's late result.
     */
    @Test
    public void lateVideoThumbnailLeavesAReusedRowAlone() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String path = file(camera, i + ".mp4").getPath();
            paths.add(path);
            for (int key : new int[]{MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_DURATION}) {
                // Each video gets the value 8 for width, height and duration, plus an 8 by 8 frame
                // at time 8000 / 2, so the retriever can return a bitmap for it.
                ShadowMediaMetadataRetriever.addMetadata(path, key, "8");
            }
            ShadowMediaMetadataRetriever.addFrame(path, 8000 / 2, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        // The video cursor is empty, so the gallery lists nothing and only the adapter built below
        // is exercised.
        deviceHas(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        SelectVideosGallery gallery = Robolectric.buildActivity(SelectVideosGallery.class).setup().get();
        // VideoAdapter is an inner class, so it is built through the gallery instance over the two
        // paths.
        ArrayAdapter<String> adapter = gallery.new VideoAdapter(gallery, R.layout.gridview, paths);
        adapter.getView(1, null, null);
        idle();
        // Row for position 0, whose thumbnail load is queued but not yet delivered.
        ImageView row = adapter.getView(0, null, null).findViewById(R.id.thumbnailImageView);
        // Reusing the row as convertView for position 1 sets its image at once.
        adapter.getView(1, (View) row.getParent(), null);
        Object second = row.getDrawable();
        idle();
        assertTrue(second != null);
        assertSame(second, row.getDrawable());
    }
}
