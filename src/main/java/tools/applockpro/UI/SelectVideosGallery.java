/*
 * Lists every video in the external media store, newest first, as a selectable grid and moves the
 * chosen files into a hidden folder on external storage. Grid cells get their thumbnails from
 * ThumbnailTask, which builds a small frame off the UI thread and stores it in thumbnailCache,
 * keyed by path. Each cell's ImageView tag lets a finished task tell whether that cell still shows
 * the same path. VideoAdapter keeps ticks by grid position, and the lock menu item calls
 * hideSelectedVideos, which creates the folder and starts HideVideosTask. That task renames each
 * file, drops its media store row, passes the new name and old path to VideoStore, requests a
 * rescan, and closes the screen.
 */
package tools.applockpro.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import tools.applockpro.R;
import tools.applockpro.Utils.VideoStore;

public class SelectVideosGallery extends Activity { 

	GridView videoGrid;
	VideoAdapter videoAdapter;
	ArrayList<String> videoPaths = new ArrayList<String>();
	/**
	 * Maps paths to thumbnails and is shared by the UI thread and the thumbnail tasks, hence
	 * synchronized. A key with a null value means a task was already started for it. The keys are
	 * the same String objects held in videoPaths, so those strong references keep the weak entries
	 * alive while the list does.
	 */
	Map<String, Bitmap> thumbnailCache = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());
	public static final String PRIVATE_VIDEOS_DIR = Environment.getExternalStorageDirectory() + "/.PrivateData/.Videos/";
	public static final String HIDDEN_VIDEOS_DIR = Environment
			.getExternalStorageDirectory() + "/.applocklite/.Videos/";
	ProgressDialog progressDialog = null;

	public class VideoAdapter extends ArrayAdapter<String> {

		LayoutInflater inflater;
		ArrayList<String> items = new ArrayList<String>();
		Context context;
		/**
		 * Tick state keyed by grid position. It stays stable because videoPaths is filled once in
		 * onCreate.
		 */
		SparseBooleanArray checkedItems;

		public VideoAdapter(Context ctx, int resId, ArrayList<String> itemlist) {
			super(ctx, resId, itemlist);
			context = ctx;
			inflater = LayoutInflater.from(context);
			items = itemlist;
			checkedItems = new SparseBooleanArray();
		}

		/**
		 * Returns ticked paths in grid order. The list is empty when nothing is ticked, and
		 * hideSelectedVideos answers that case with a toast.
		 */
		public ArrayList<String> getSelectedVideos() {
			ArrayList<String> selectedVideos = new ArrayList<String>();
			for (int i = 0; i < items.size(); i++) {
				if (checkedItems.get(i))
					selectedVideos.add(items.get(i));
			}
			return selectedVideos;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return items.size();

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final VideoViewHolder holder;
			View rowView = convertView;
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.gridview, null);
				holder = new VideoViewHolder();
				holder.thumbnail = (ImageView) rowView
						.findViewById(R.id.thumbnailImageView);
				holder.checkBox = (ImageButton) rowView
						.findViewById(R.id.rememberMeCheckBox);
				rowView.setTag(holder);
			} else {
				holder = (VideoViewHolder) rowView.getTag();
			}
			String path = items.get(position);
			// Tagging the ImageView with its current path lets ThumbnailTask skip cells that were
			// recycled to another video while it ran.
			holder.thumbnail.setTag(path);
			try {
				// A cached null sets an empty image until the running task fills in the bitmap.
				if (thumbnailCache.containsKey(path))
					holder.thumbnail.setImageBitmap(thumbnailCache.get(path));

				else {
					// mark as pending so the thumbnail is only requested once
					thumbnailCache.put(path, null);
					new ThumbnailTask(holder.thumbnail).execute(path);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (checkedItems.get(position)) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.thumbnail.setColorFilter(getResources().getColor(
						R.color.transblack));

			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.thumbnail.setColorFilter(0);
			}
			// Replaced on every bind so a recycled cell toggles the position it now shows; the
			// lookups go through v, the cell itself.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean checked = checkedItems.get(position);
					

					ImageButton buttonCheckBox = (ImageButton) v
							.findViewById(R.id.rememberMeCheckBox);
					ImageView videoThumbnail = (ImageView) v
							.findViewById(R.id.thumbnailImageView);
					if (checked) {
						buttonCheckBox.setVisibility(View.GONE);
						videoThumbnail.setColorFilter(0);
					}
					if (!checked) {
						buttonCheckBox.setVisibility(View.VISIBLE);
						videoThumbnail.setColorFilter(getResources().getColor(
								R.color.transblack));

					}
					checkedItems.put(position, !checked);

				}
			};

			rowView.setOnClickListener(listener);

			return rowView;
		}
	}

	static class VideoViewHolder {

		ImageView thumbnail;
		ImageButton checkBox;

	}

	/**
	 * Takes a micro-size frame from the video, then center-crops and scales it to 80 by 80 pixels,
	 * recycling the intermediate bitmap. If any step throws, it returns the value reached so far,
	 * which may be null.
	 */
	public Bitmap createThumbnail(String path) {
		Bitmap thumbnail = null;
		try {
			thumbnail = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Video.Thumbnails.MICRO_KIND);
			thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 80, 80,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 20, baos);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumbnail;
	}

	public void loadVideoPaths() {
		String[] columns = { MediaStore.Video.Media.DATA };
		// Newest-modified first; the DATA column supplies the file path that the hide task
		// renames.
		Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, "date_modified DESC");
		if (cursor != null) {
			for (int p = 0; p < cursor.getCount(); p++) {
				cursor.moveToPosition(p);
				String videoPath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

				
				videoPaths.add(videoPath);
				
	}
	}

	}

	
	public void hideSelectedVideos()
	{
	if(videoAdapter == null)
		return;
		else
		
		{
		ArrayList<String> selectedVideoPaths = videoAdapter.getSelectedVideos();
		if(selectedVideoPaths.size() > 0)
		{
		// The folder is created first because renameTo cannot move a file into a missing
		// directory.
		ensureHiddenDirectory();	
		new HideVideosTask(selectedVideoPaths).execute();
		}
		else
		Toast.makeText(this, "Select at least one video", Toast.LENGTH_LONG).show();
			
		}
		
	}
	
	public void ensureHiddenDirectory()
	{
		
		File f = new File(HIDDEN_VIDEOS_DIR);
		if (f.exists() && f.isDirectory())
		{
			System.out.println("Directory exist");
		} else {
			try {
				f.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_mediaitem);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Select Videos");
		videoGrid = (GridView) findViewById(R.id.gridview);

	
			loadVideoPaths();
			

			videoAdapter = new VideoAdapter(this, R.layout.gridview, videoPaths);
		
			videoGrid.setAdapter(videoAdapter);
	
	}

	public class HideVideosTask extends AsyncTask<Void, String, Void> {

		ArrayList<String> paths;

		public HideVideosTask(ArrayList<String> selectedVideoPaths) {
			paths = selectedVideoPaths;
		}

		/**
		 * Runs on the UI thread after the loop. Dismissal is inside a catch in case onPreExecute
		 * never created the dialog. VideosFragment.needsReload is raised before the screen
		 * finishes.
		 */
		protected void onHidingFinished(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {

			}
			VideosFragment.needsReload = true;
			finish();
			Toast.makeText(SelectVideosGallery.this, "Videos hidden done", Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			updateProgressMessage(values);
		}

		protected void updateProgressMessage(String... values) {
			super.onProgressUpdate(values);

			// values[0] is the success count, for example "1/3" after the first of three videos
			// moves.
			progressDialog.setMessage(values[0] + "  Hiding videos... ");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(SelectVideosGallery.this);
				progressDialog.setMessage("Hiding videos... ");
				progressDialog.show();
			} catch (Exception ex) {

			}
		}

		/**
		 * The background body, called from doInBackground. The count rises only on a successful
		 * rename, so a failed move is skipped without any message.
		 */
		protected Void hideVideos(Void... params) {
			int processing = 0;
			int toProcess = paths.size();
			VideoStore videoStore = new VideoStore(SelectVideosGallery.this);
			for (int i = 0; i < paths.size(); i++) {
				

				File old = new File(paths.get(i));
				File newFile = new File(HIDDEN_VIDEOS_DIR
						+ old.getName());
				// Picks a free name in the hidden folder: clip.mp4, then 1_clip.mp4, then
				// 2_clip.mp4 and so on.
				for (int n = 1; newFile.exists(); n++)
					newFile = new File(HIDDEN_VIDEOS_DIR + n + "_" + old.getName());
				boolean success = old.renameTo(newFile);

				if (success) {
					Log.d("file moved",
							success + " " + newFile.getPath());
					try {

						// Removes the media store row for the old path, then hands VideoStore the
						// new name and the original path. An exception here is printed and the
						// move still counts.
						SelectVideosGallery.this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								MediaStore.MediaColumns.DATA + "=?",
								new String[] { old.getPath() });
						videoStore.insert(newFile.getName(), old.getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}

					processing++;
					publishProgress(processing + "/" + toProcess);
				}


			}
			videoStore.close();
			// Asks for a rescan of the external storage root so the media index matches the moved
			// files; before KitKat a mounted broadcast is sent instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    //at least kitkat, use the new method
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.parse("file://"
						+ Environment.getExternalStorageDirectory());
				intent.setData(contentUri);
				SelectVideosGallery.this.sendBroadcast(intent);
			} else {
			    //older method
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			}
			return null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return hideVideos(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onHidingFinished(result);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.lock: {
			
			hideSelectedVideos();
			
			return true;
		}
		// Up navigation just finishes the screen.
		case android.R.id.home: {

			finish();

			return true;
		}
		default: {
			return super.onOptionsItemSelected(item);
		}
		}
	}

	private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
		String currentPath;
		private ImageView target;

		public ThumbnailTask(ImageView view) {
			target = view;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Keeps the requested path so onPostExecute can compare it with the target view's tag.
			// The cache entry is overwritten with the result, so a path whose thumbnail came back
			// null keeps a null entry and is not requested again.
			currentPath = params[0];
			Bitmap result = createThumbnail(params[0]);
			thumbnailCache.put(currentPath, result);
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A cancelled task draws nothing. The tag check means only the cell still bound to
			// this path gets the bitmap; otherwise the result waits in the cache for the next
			// bind.
			if (isCancelled()) {
				result = null;
			}
			if (target != null && result != null && currentPath.equals(target.getTag())) {
				target.setImageBitmap(result);

			}

		}

	}
}
