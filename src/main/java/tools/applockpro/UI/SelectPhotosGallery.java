/*
 * Lists every image in the external media store, newest first, as a selectable grid and moves the
 * chosen files into a hidden folder on external storage. onCreate queries the paths once into
 * photoPaths and wraps them in PhotoAdapter, which tracks ticks by grid position. The lock menu
 * item calls hideSelectedPhotos, which creates the folder and starts HidePhotosTask. The task
 * shows a progress dialog, renames each file, drops its media store row, passes the new name and
 * old path to ImageStore, asks for a rescan, then closes the screen. The static keepOpen flag
 * decides whether onStop finishes the activity with RESULT_OK.
 */
package tools.applockpro.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import tools.applockpro.R;
import tools.applockpro.Utils.ImageStore;

public class SelectPhotosGallery extends Activity {

	GridView photoGrid;
	PhotoAdapter photoAdapter;
	ArrayList<String> photoPaths = new ArrayList<String>();
	ArrayList<String> pendingPaths = new ArrayList<String>();
	private DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	public static final String HIDDEN_PHOTOS_DIR = Environment
			.getExternalStorageDirectory() + "/.applocklite/.Photos/";
	public static final String PRIVATE_PHOTOS_DIR = Environment.getExternalStorageDirectory() + "/.PrivateData/.Photos/";
	/**
	 * Static, so every instance shares it. It is reset to false in onCreate and set true on back,
	 * on up navigation and after hiding, so those exits skip the result in onStop.
	 */
	public static boolean keepOpen = false;
	ProgressDialog progressDialog = null;

	public class PhotoAdapter extends ArrayAdapter<String> {

		LayoutInflater inflater;
		ArrayList<String> items = new ArrayList<String>();
		Context context;
		/**
		 * Tick state keyed by grid position, not by path. It stays valid because the path list is
		 * loaded once in onCreate and never reordered.
		 */
		SparseBooleanArray checkedItems;

		public PhotoAdapter(Context ctx, int resId, ArrayList<String> itemlist) {
			super(ctx, resId, itemlist);
			context = ctx;
			inflater = LayoutInflater.from(context);
			items = itemlist;
			checkedItems = new SparseBooleanArray();
		}

		/**
		 * Walks positions in order, so the result follows the grid's newest-first order; with
		 * nothing ticked it returns an empty list.
		 */
		public ArrayList<String> getSelectedPhotos() {
			ArrayList<String> selectedPhotos = new ArrayList<String>();
			for (int i = 0; i < items.size(); i++) {
				if (checkedItems.get(i))
					selectedPhotos.add(items.get(i));
			}
			return selectedPhotos;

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
			final PhotoViewHolder holder;
			View rowView = convertView;
			// A recycled cell reuses its holder; only a fresh inflate does the view lookups.
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.gridview, null);
				holder = new PhotoViewHolder();
				holder.thumbnail = (ImageView) rowView
						.findViewById(R.id.thumbnailImageView);
				holder.checkBox = (ImageButton) rowView
						.findViewById(R.id.rememberMeCheckBox);
				rowView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) rowView.getTag();
			}

			final String path = items.get(position);
			// The image loader loads and caches the bitmap for a file URI built from the raw path,
			// showing the loading image in the meantime.
			imageLoader.displayImage("file://" + path, holder.thumbnail,
					displayOptions);
			if (checkedItems.get(position))
			{
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.thumbnail.setColorFilter(getResources().getColor(R.color.transblack));
				
			}
				else
				{
				holder.checkBox.setVisibility(View.GONE);
				holder.thumbnail.setColorFilter(0);
				}
			// A new listener is set on every bind, so a recycled cell always toggles the position
			// it now shows. v is the whole cell, so the child lookups find this cell's own badge
			// and thumbnail.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean checked = checkedItems.get(position);
				
					ImageButton buttonCheckBox = (ImageButton) v
							.findViewById(R.id.rememberMeCheckBox);
					ImageView photoThumbnail = (ImageView) v
							.findViewById(R.id.thumbnailImageView);
					if (checked)
					{
						buttonCheckBox.setVisibility(View.GONE);
						photoThumbnail.setColorFilter(0);
					}
					if (!checked)	
					{
						buttonCheckBox.setVisibility(View.VISIBLE);
						photoThumbnail.setColorFilter(getResources().getColor(R.color.transblack));
						
					}
					// The flipped state is stored after the visuals change; getView redraws from
					// this same state when the cell scrolls back into view.
					checkedItems.put(position, !checked);

				}
			};

			rowView.setOnClickListener(listener);
			return rowView;
		}
	}
	
   static class PhotoViewHolder {
    	
       
        ImageView thumbnail;
        ImageButton checkBox;
   
    }


	public void loadPhotoPaths() {
		String[] columns = { MediaStore.Images.Media.DATA };
		// Sorted by date_modified descending. Each row's DATA column is the file path that the
		// hide task later renames.
		Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, "date_modified DESC");
		if (cursor != null) {
			for (int p = 0; p < cursor.getCount(); p++) {
				cursor.moveToPosition(p);
				String imagePath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

				try{
				photoPaths.add(imagePath);
				}
				
				catch(Exception e)
				{
				e.printStackTrace();	
				}
		}
	}
	}

	
	public void hideSelectedPhotos()
	{
	// There is nothing to do before onCreate has built the adapter.
	if(photoAdapter == null)
		return;
		else
		
		{
		ArrayList<String> selectedPhotoPaths = photoAdapter.getSelectedPhotos();
		if(selectedPhotoPaths.size() > 0)
		{
		// The folder must exist before the task runs, because renameTo cannot move a file into a
		// missing directory and that file would then be skipped.
		ensureHiddenDirectory();
		new HidePhotosTask(selectedPhotoPaths).execute();
		}
		else
		Toast.makeText(this, "Select at least one photo", Toast.LENGTH_LONG).show();
			
		}
		
	}
	
	public void ensureHiddenDirectory()
	{
		
		File f = new File(HIDDEN_PHOTOS_DIR);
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
	public void onBackPressed()
	{
	// Marks this exit as intended so onStop does not call setResult and finish.
	keepOpen = true;
	super.onBackPressed();	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_mediaitem);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Select Photos");
		keepOpen = false;
		photoGrid = (GridView) findViewById(R.id.gridview);

		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader is initialised here with the default configuration, before the
		// adapter first calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.loadingphoto)
				.showImageForEmptyUri(R.mipmap.loadingphoto)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
	
			loadPhotoPaths();
			photoAdapter = new PhotoAdapter(this, R.layout.gridview, photoPaths);
			photoGrid.setAdapter(photoAdapter);	
	
			}

	public class HidePhotosTask extends AsyncTask<Void, String, Void> {

		ArrayList<String> paths;


		public HidePhotosTask(ArrayList<String> selectedPhotoPaths) {
			paths = selectedPhotoPaths;
	
		}


		/**
		 * Runs on the UI thread after the background loop. Dismissal sits inside a catch in case
		 * onPreExecute never created the dialog. keepOpen is raised before finish so the onStop
		 * that follows leaves the result alone.
		 */
		protected void onHidingFinished(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {

			}
			LockedMediaFragment.needsRefresh = true;
			keepOpen = true;
			finish();
			Toast.makeText(SelectPhotosGallery.this, "Photos hidden done", Toast.LENGTH_LONG).show();
		}


		@Override
		protected void onProgressUpdate(String... values) {
			updateProgressMessage(values);
		}

		protected void updateProgressMessage(String... values) {
			super.onProgressUpdate(values);

			// values[0] is the count string built in hidePhotos, for example "2/5" after the
			// second successful move of five.
			progressDialog.setMessage(values[0] +  "  Hiding photos... ");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(SelectPhotosGallery.this);
				progressDialog.setMessage("Hiding photos... ");
				progressDialog.show();
			} catch (Exception ex) {

			}
		}

		

		/**
		 * Runs on the background thread and is called from doInBackground.
		 */
		protected Void hidePhotos(Void... params) 
		{
			int processing = 0;
			int toProcess = paths.size();
			ImageStore imageStore = new ImageStore(SelectPhotosGallery.this);
			for (int i = 0; i < paths.size(); i++) {

				File old = new File(paths.get(i));
				File newFile = new File(HIDDEN_PHOTOS_DIR
						+ old.getName());
				// Keeps existing files from being overwritten. If a.jpg is already hidden, it
				// tries 1_a.jpg, then 2_a.jpg, and so on until a name is free.
				for (int n = 1; newFile.exists(); n++)
					newFile = new File(HIDDEN_PHOTOS_DIR + n + "_" + old.getName());
				// A failed rename leaves the file in place, publishes nothing and adds nothing to
				// the store, so the counter counts only moved files.
				boolean success = old.renameTo(newFile);

				if (success) {
					try {
						// Deletes the media store row that still points at the old path. Any error
						// here is printed and the move still counts.
						SelectPhotosGallery.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.MediaColumns.DATA + "=?",
								new String[] { old.getPath() });
						imageStore.insert(newFile.getName(), old.getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
					processing++;
					publishProgress(processing + "/" + toProcess);
				}

				

			}
			// Closed once after the loop; one store instance serves every insert.
			imageStore.close();
			// Asks the media scanner to recheck the whole external storage root so its index
			// matches the moved files; before KitKat a mounted broadcast is sent instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    //at least kitkat, use the new method
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.parse("file://"
						+ Environment.getExternalStorageDirectory());
				intent.setData(contentUri);
				SelectPhotosGallery.this.sendBroadcast(intent);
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
			return hidePhotos(params);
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
			
			hideSelectedPhotos();
			
			return true;
		}
		case android.R.id.home: {
			keepOpen = true;
			finish();

			return true;
		}
		default: {
			return super.onOptionsItemSelected(item);
		}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Any stop not marked by keepOpen, such as leaving for another app, ends this screen with
		// RESULT_OK.
		if(!keepOpen)
		{
	    setResult(RESULT_OK);
		finish();
		}	
	}
}
