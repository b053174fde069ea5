/*
 * Shows the files in SelectPhotosGallery.HIDDEN_PHOTOS_DIR as a grid of thumbnails, and lets the
 * user select some and move them back to visible storage. LoadPhotosTask lists the folder in the
 * background and then installs a PhotoGridAdapter. A long press switches the fragment into
 * selection mode, where the add button becomes an unhide button and taps toggle items instead of
 * opening the full-screen viewer. UnhidePhotosTask moves each selected file to the folder that
 * ImageStore recorded for its name, or to the external storage root, registers it with the media
 * store, and then calls initViews to reload the grid. selectionMode, addButton and addLabel are
 * shared between the button handler and the adapter's click handlers. The static needsRefresh flag
 * lets other screens request a reload on the next resume.
 */
package tools.applockpro.UI;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import tools.applockpro.R;
import tools.applockpro.Utils.ImageStore;

/**
 * Fragment that lists hidden photos and lets the user unhide them.
 */
public class LockedMediaFragment extends Fragment {

    View rootView;
    ArrayList<String> photoPaths;
    GridView gridView;
    PhotoGridAdapter photoAdapter;
    ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    ProgressDialog progressDialog = null;
    ImageButton addButton;
    TextView addLabel;
    /**
     * While true, grid taps toggle selection and the add button starts an unhide instead of
     * opening the picker.
     */
    public boolean selectionMode = false;
    public static boolean needsRefresh = false;  // when true, the photo grid is reloaded on the next resume

    // this analytics tracking for analytics
    Tracker tracker;

    /**
     * Convenience method to unhide a batch of photos from this fragment
     */
    public void startUnhide() {
        // photoAdapter is null until the first LoadPhotosTask finishes, so a call before that does
        // nothing.
        if (photoAdapter != null) {
            ArrayList<String> deleteList = photoAdapter.getSelectedPaths();
            if (deleteList.size() > 0) {
                new UnhidePhotosTask(deleteList).execute();
            } else {
                Toast.makeText(getActivity(), "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Take fragment out of selection mode
     */
    public void exitSelectionMode() {
        // Restores the add button and clears every check without unhiding anything.
        selectionMode = false;
        addButton.setImageResource(R.drawable.ic_add_white);
        addLabel.setText("Add");
        photoAdapter.clearSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lockedmedia, container, false);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves thumbnail
        // memory; thumbnails are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loadingphoto)
                .showImageForEmptyUri(R.mipmap.loadingphoto)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Cleared because initViews below already does a full load.
        needsRefresh = false;
        initViews();
        return rootView;

    }

    /**
     * Set listeners on buttons and fill gridview with locked photos
     */
    public void initViews() {
        addButton = (ImageButton) rootView.findViewById(R.id.addImageButton);
        addLabel = (TextView) rootView.findViewById(R.id.addTextView);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // A fresh list on each call, so a reload does not append to the old paths; the background
        // task fills it before the adapter receives it.
        photoPaths = new ArrayList<>();
        new LoadPhotosTask().execute();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is reset before the task starts; if nothing is selected, startUnhide
                // only shows a toast, and selection mode has already been left.
                if (selectionMode) {
                    selectionMode = false;
                    addButton.setImageResource(R.drawable.ic_add_white);
                    addLabel.setText("Add");
                    startUnhide();
                } else {
                    MainActivity.adShown = true;
                    Intent goToSelect = new Intent(getActivity(), SelectPhotosGallery.class);
                    // Started through the activity with request code 1, so the result goes to the
                    // activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(goToSelect, 1);
                }
            }
        });
    }

    /**
     * Ensures the given directory exists. If it doesn't then creates it.
     */
    public void ensureDirectory(String filePath) {
        File f = new File(filePath);
        if (f.exists() && f.isDirectory())
            return;

        try {
            // mkdirs also creates missing parent folders; its result is only printed, so a failure
            // does not stop the caller, whose rename then fails and leaves the file hidden.
            boolean result = f.mkdirs();
            if (result) {
                System.out.println("Directory created");
            } else {
                System.out.println("Directory is not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public class LoadPhotosTask extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadFiles(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onLoadDone(aVoid);
        }

        protected Void loadFiles(Void... voids) {
            File mediaFolder = new File(SelectPhotosGallery.HIDDEN_PHOTOS_DIR);
            // listFiles returns null when the folder is missing or not a directory; otherwise
            // every entry is added, including subfolders, in no guaranteed order.
            File[] files = mediaFolder.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    photoPaths.add(f.getPath());
                }
            }

            return null;
        }

        protected void onLoadDone(Void result) {
            super.onPostExecute(result);
            // getActivity is null when the fragment was detached before loading ended, so no
            // adapter is built.
            if (getActivity() == null)
                return;
            // The adapter keeps the same list object that the task filled.
            photoAdapter = new PhotoGridAdapter(getActivity(), R.layout.gridview, photoPaths);
            gridView.setAdapter(photoAdapter);
        }
    }


    public class UnhidePhotosTask extends AsyncTask<Void, String, Void> {

        ArrayList<String> paths;
        /**
         * Taken on the UI thread when the task is created; the application context is used for the
         * database, the content resolver and the final toast.
         */
        Context context = getActivity().getApplicationContext();

        public UnhidePhotosTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A failure to create or show the dialog is ignored so the unhide itself still runs.
            try {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Unhiding photos... ");
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return unhidePhotos(voids);
        }

        protected void showProgress(String... sProgress) {
            super.onProgressUpdate(sProgress);
            // With 3 of 10 files moved, the message reads "3/10 Unhiding photos... ".
            progressDialog.setMessage(sProgress[0] + " Unhiding photos... ");
        }

        @Override
        protected void onProgressUpdate(String... values) {
            showProgress(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onUnhideDone(aVoid);
        }


        protected Void unhidePhotos(Void... voids) {
            int counter = 0;
            int totalFiles = paths.size();
            //  Get original filepath of hidden image
            ImageStore imageStore = new ImageStore(context);

            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                File hideFile = new File(path);
                // The original location is looked up by the hidden file's name alone.
                String filePath = imageStore.getFilePath(hideFile.getName());
                String unhideLocation;
                if (!TextUtils.isEmpty(filePath)) {
                    unhideLocation = new File(filePath).getParent();
                } else {
                    // With no stored path, the photo goes to the root of external storage.
                    unhideLocation = Environment.getExternalStorageDirectory().getPath();
                }
                ensureDirectory(unhideLocation);
                File unhideFile = new File(unhideLocation + "/" + hideFile.getName());
                // File.renameTo returns false instead of throwing, for example across file
                // systems; a failed file stays hidden and keeps its stored entry.
                boolean success = hideFile.renameTo(unhideFile);
                if (success) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, unhideFile.getPath());
                    // DATE_TAKEN is the file's modification time in milliseconds.
                    values.put(MediaStore.Images.Media.DATE_TAKEN, unhideFile.lastModified());
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    context.getContentResolver().notifyChange(Uri.parse("file://" + unhideFile.getPath()), null);
                    counter++;
                    // counter counts only successful moves, so with 2 of 3 moved the last message
                    // shows "2/3".
                    publishProgress(counter + "/" + totalFiles);
                    //  Remove the stored entry, image unhidden
                    imageStore.delete(hideFile.getName());
                }

            }
            // Closed only after the loop, since every iteration uses the same store.
            imageStore.close();
            return null;
        }


        protected void onUnhideDone(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }
            // Rebuilds the path list and starts a new LoadPhotosTask, so unhidden files drop out
            // of the grid.
            initViews();

            Toast.makeText(context, "Photos unhidden done", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Selection is held in checkedItems by list position, not by path, so it only matches the list
     * this adapter was built with.
     */
    public class PhotoGridAdapter extends ArrayAdapter<String> {

        Context context;
        LayoutInflater inflater;
        ArrayList<String> photoPaths;
        SparseBooleanArray checkedItems;

        public PhotoGridAdapter(Context context, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.checkedItems = new SparseBooleanArray();
            this.photoPaths = objects;
        }

        /**
         * Finds all photos that are selected for some operation like delete, unhide
         *
         * @return arraylist of paths to photos selected
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> selected = new ArrayList<>();
            for (int i = 0; i < photoPaths.size(); i++) {
                // SparseBooleanArray.get returns false for positions never set, so untouched items
                // count as unselected.
                if (checkedItems.get(i)) {
                    selected.add(photoPaths.get(i));
                }
            }
            return selected;
        }

        public Integer getSelectedCount() {
            Integer selectionCount = 0;
            for (int i = 0; i < photoPaths.size(); i++) {
                if (checkedItems.get(i)) {
                    selectionCount++;
                }
            }
            return selectionCount;
        }

        /**
         * Clears selected photos out of selection mode
         */
        public void clearSelection() {
            checkedItems.clear();
            // Invalidating redraws every visible cell, removing the check overlays.
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }


        // Return the position of the photo
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            GridViewHolder holder;
            // Recycled cells reuse the holder stored in their tag instead of searching for the
            // child views again.
            if (convertView == null) {
                view = inflater.inflate(R.layout.gridview, null);
                holder = new GridViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnailImageView);
                holder.checkBox = (ImageButton) view.findViewById(R.id.rememberMeCheckBox);
                view.setTag(holder);
            } else {
                holder = (GridViewHolder) view.getTag();
            }
            final String imagePath = photoPaths.get(position);
            try {
                imageLoader.displayImage("file://" + imagePath, holder.thumbnail, displayOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A recycled cell may carry another item's overlay, so the check state is applied on
            // every bind.
            if (checkedItems.get(position)) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.thumbnail.setColorFilter(getResources().getColor(R.color.transblack));
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.thumbnail.setColorFilter(0);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        boolean checked = checkedItems.get(position);
                        // view is the clicked cell, so these lookups reach this cell's own
                        // children.
                        ImageButton checkBox = (ImageButton) view.findViewById(R.id.rememberMeCheckBox);
                        ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnailImageView);
                        if (checked) {
                            checkBox.setVisibility(View.GONE);
                            thumbnail.setColorFilter(0);
                        }
                        if (!checked) {
                            checkBox.setVisibility(View.VISIBLE);
                            thumbnail.setColorFilter(getResources().getColor(R.color.transblack));
                        }
                        checkedItems.put(position, !checked);
                        // Deselecting the last item leaves selection mode without unhiding
                        // anything.
                        if (getSelectedCount() == 0) {
                            selectionMode = false;
                            addButton.setImageResource(R.drawable.ic_add_white);
                            addLabel.setText("Add");
                        }
                    } else {
                        MainActivity.adShown = true;
                        Intent intent = new Intent(context, FullScreenImage.class);
                        // The viewer gets the whole path list and the start position, so it can
                        // page through all hidden photos.
                        intent.putExtra("MediaObjects", photoPaths);
                        intent.putExtra("Position", position);
                        getActivity().startActivityForResult(intent, 1);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // change the add button into unhide
                    selectionMode = true;
                    addButton.setImageResource(R.drawable.ic_unlock);
                    addLabel.setText("Unhide");
                    view.performClick();
                    return true;
                }
            });

            return view;
        }
    }

    /**
     * Static, so it holds no reference to the fragment; it caches a cell's two child views in the
     * cell's tag.
     */
    static class GridViewHolder {
        ImageButton checkBox;
        ImageView thumbnail;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set elsewhere when the hidden folder changes; the grid is reloaded once, then the flag
        // is cleared.
        if (needsRefresh) {
            initViews();
            needsRefresh = false;
        }

        // for google analytics
        tracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker();
        tracker.setScreenName("Locked Photos");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
