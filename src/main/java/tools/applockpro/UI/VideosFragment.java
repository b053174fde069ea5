/*
 * Shows the files of the hidden videos folder as a thumbnail grid and moves selected ones back to
 * their recorded place. LoadVideosTask reads the folder and builds thumbnails off the main thread,
 * then hands the path list to VideoGridAdapter. A long press enters selection mode and turns the
 * add button into an unhide button. Pressing that button runs UnhideVideosTask, which renames each
 * file back, registers it with the media store, drops its VideoStore record and reloads the grid
 * through initViews. Outside selection mode, a tap plays the video and the add button opens
 * SelectVideosGallery.
 */
package tools.applockpro.UI;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import tools.applockpro.R;
import tools.applockpro.Utils.VideoStore;

/**
 * Fragment that lists hidden videos and lets the user unhide or play them.
 */
public class VideosFragment extends Fragment {

    View rootView;
    ArrayList<String> videoPaths;
    /**
     * Written from LoadVideosTask's background thread and read by getView on the main thread,
     * which is why it is a synchronized map. Entries are keyed by full file path.
     */
    Map<String, Bitmap> thumbnails = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    GridView gridView;
    VideoGridAdapter videoAdapter;
    ProgressDialog progressDialog = null;
    ImageButton addButton;
    TextView addLabel;
    /**
     * Shared by the add button and every grid cell. It becomes true on a long press and false
     * again when the last check is removed or unhiding starts.
     */
    public boolean inSelectionMode = false;
    public static boolean needsReload = false;  // when true, the video grid is reloaded on the next resume

    // this analytics tracking for analytics
    Tracker tracker;

    /**
     * Does nothing while the first load is still running and the adapter is null. With an empty
     * selection it only shows a toast and starts no task.
     */
    public void startUnhide() {
        if (videoAdapter != null) {
            ArrayList<String> selected = videoAdapter.getSelectedPaths();
            if (selected.size() > 0) {
                new UnhideVideosTask(selected).execute();
            } else {
                Toast.makeText(getActivity(), "Select at least one video", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void exitSelectionMode() {
        inSelectionMode = false;
        addButton.setImageResource(R.drawable.ic_add_white);
        addLabel.setText("Add");
        videoAdapter.clearSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lockedmedia, container, false);
        // A fresh view loads the folder itself, so a pending reload request is dropped here.
        needsReload = false;
        initViews();
        return rootView;
    }

    /**
     * Called again after unhiding and on a requested reload. Each call starts a new path list and
     * a new load task, and the grid keeps its old adapter until that task finishes.
     */
    public void initViews() {
        addButton = (ImageButton) rootView.findViewById(R.id.addImageButton);
        addLabel = (TextView) rootView.findViewById(R.id.addTextView);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        videoPaths = new ArrayList<>();
        new LoadVideosTask().execute();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode the button means unhide. The button is set back to add before
                // startUnhide, so it resets even when nothing was selected and no task runs.
                if (inSelectionMode) {
                    inSelectionMode = false;
                    addButton.setImageResource(R.drawable.ic_add_white);
                    addLabel.setText("Add");
                    startUnhide();
                } else {
                    MainActivity.adShown = true;
                    // The call goes through the activity, so the activity receives the result for
                    // request code 2.
                    getActivity().startActivityForResult(new Intent(getActivity(), SelectVideosGallery.class), 2);
                }
            }
        });
    }

    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // listFiles returns null when the folder is missing or unreadable. In that case the
            // path list stays empty and the grid is shown blank.
            File[] files = new File(SelectVideosGallery.HIDDEN_VIDEOS_DIR).listFiles();
            if (files != null) {
                for (File f : files) {
                    videoPaths.add(f.getPath());
                    // Thumbnails are made here rather than in getView, so scrolling never has to
                    // decode video frames. createVideoThumbnail may return null, and that cell
                    // then shows no image.
                    thumbnails.put(f.getPath(), ThumbnailUtils.createVideoThumbnail(f.getPath(),
                            MediaStore.Video.Thumbnails.MICRO_KIND));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The fragment may have been detached while loading, and building the adapter then
            // would have no context.
            if (getActivity() == null)
                return;
            videoAdapter = new VideoGridAdapter(getActivity(), videoPaths);
            gridView.setAdapter(videoAdapter);
        }
    }

    public class UnhideVideosTask extends AsyncTask<Void, String, Void> {

        ArrayList<String> paths;
        /**
         * This is read when the task is constructed, so the fragment must still be attached at
         * that point. The application context then serves the media store insert and the final
         * toast.
         */
        Context context = getActivity().getApplicationContext();

        public UnhideVideosTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Unhiding videos... ");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            int counter = 0;
            VideoStore videoStore = new VideoStore(context);
            for (String path : paths) {
                File hideFile = new File(path);
                String filePath = videoStore.getFilePath(hideFile.getName());
                // Uses the folder of the path recorded when the video was hidden. With no record,
                // the video goes to the root of external storage. Example: a record of
                // /sdcard/Movies/a.mp4 sends the hidden a.mp4 back into /sdcard/Movies.
                String unhideLocation = !TextUtils.isEmpty(filePath) ? new File(filePath).getParent()
                        : Environment.getExternalStorageDirectory().getPath();
                // renameTo fails when the target folder does not exist, so the folder is made
                // first. mkdirs just returns false if the folder is already there.
                new File(unhideLocation).mkdirs();
                File unhideFile = new File(unhideLocation, hideFile.getName());
                // renameTo only moves within one file system. A failed rename skips that file,
                // which keeps both its hidden copy and its VideoStore record.
                if (hideFile.renameTo(unhideFile)) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, unhideFile.getPath());
                    values.put(MediaStore.Video.Media.DATE_TAKEN, unhideFile.lastModified());
                    // Registering the restored path with the media store lets gallery and player
                    // apps list the video again.
                    context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    counter++;
                    // Only successes are counted. With 5 selected and one failed rename, the last
                    // message reads 4/5.
                    publishProgress(counter + "/" + paths.size());
                    videoStore.delete(hideFile.getName());
                }
            }
            videoStore.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread, so the dialog can be updated here.
            progressDialog.setMessage(values[0] + " Unhiding videos... ");
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Rebuilds the path list and the grid. The new adapter starts with no checked items,
            // which also drops the old selection.
            initViews();
            Toast.makeText(context, "Videos unhidden done", Toast.LENGTH_LONG).show();
        }
    }

    public class VideoGridAdapter extends ArrayAdapter<String> {

        LayoutInflater inflater;
        /**
         * Keyed by grid position, not by path, so it only holds for the list this adapter was
         * built with.
         */
        SparseBooleanArray checkedItems = new SparseBooleanArray();

        public VideoGridAdapter(Context context, ArrayList<String> objects) {
            super(context, R.layout.gridview, objects);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Walks every position in order, so the result lists paths in grid order. Positions never
         * toggled read as false.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> selected = new ArrayList<>();
            for (int i = 0; i < getCount(); i++) {
                if (checkedItems.get(i)) {
                    selected.add(getItem(i));
                }
            }
            return selected;
        }

        public void clearSelection() {
            checkedItems.clear();
            // Invalidating forces every visible cell to be bound again, so their check marks and
            // tints disappear.
            notifyDataSetInvalidated();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells have their listeners replaced below, so a click always acts on the
            // position bound most recently.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.gridview, null);
            ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnailImageView);
            final String videoPath = getItem(position);
            thumbnail.setImageBitmap(thumbnails.get(videoPath));
            showChecked(view, checkedItems.get(position));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inSelectionMode) {
                        boolean checked = !checkedItems.get(position);
                        checkedItems.put(position, checked);
                        showChecked(view, checked);
                        // Unchecking the last selected video leaves selection mode without waiting
                        // for the unhide button.
                        if (getSelectedPaths().isEmpty()) {
                            inSelectionMode = false;
                            addButton.setImageResource(R.drawable.ic_add_white);
                            addLabel.setText("Add");
                        }
                    } else {
                        MainActivity.adShown = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
                        startActivity(intent);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    inSelectionMode = true;
                    addButton.setImageResource(R.drawable.ic_unlock);
                    addLabel.setText("Unhide");
                    // Selection mode is already on here, so reusing the click handler checks the
                    // pressed video. Returning true keeps a normal click from following the long
                    // press.
                    view.performClick();
                    return true;
                }
            });
            return view;
        }

        void showChecked(View view, boolean checked) {
            // Unchecked cells hide the tick with GONE and get color filter 0. This removes a tint
            // left on a recycled cell.
            view.findViewById(R.id.rememberMeCheckBox).setVisibility(checked ? View.VISIBLE : View.GONE);
            ((ImageView) view.findViewById(R.id.thumbnailImageView))
                    .setColorFilter(checked ? getResources().getColor(R.color.transblack) : 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static, so it survives fragment instances. It is reset after reloading, so
        // each request causes only one reload.
        if (needsReload) {
            initViews();
            needsReload = false;
        }

        // for google analytics
        tracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker();
        tracker.setScreenName("Locked Videos");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
