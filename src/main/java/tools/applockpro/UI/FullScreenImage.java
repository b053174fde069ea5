/*
 * Full-screen, swipeable viewer for a list of image file paths passed in the MediaObjects extra,
 * opened at the optional Position index. Each page loads its file through the shared ImageLoader
 * and offers delete, share and unlock. Delete and unlock remove the path from the list that the
 * activity and adapter share, rebuild the adapter and set LockedMediaFragment.needsRefresh. The
 * closing flag decides what onStop does: back and emptying the list set it, and any other stop
 * finishes the activity with RESULT_OK.
 */
package tools.applockpro.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import tools.applockpro.R;
import tools.applockpro.Utils.ImageStore;
import tools.applockpro.Utils.TouchImageView;

public class FullScreenImage extends Activity
{
    ImagePagerAdapter pagerAdapter;
    ArrayList<String> mediaList;
    ViewPager pager;
    ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    Tracker tracker;
    public boolean closing=false;

    /**
     * Creates dirname with any missing parents when nothing exists there or the path is not a
     * directory. The outcome is only printed, not returned; mkdirs also reports failure when a
     * plain file already holds the path.
     */
    public void createDirectory(String dirname)
    {
        File dir = new File(dirname);
        if (!dir.exists() || !dir.isDirectory()) {
            try {
                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onBackPressed() {
        // Must be set before super, which finishes the activity and so leads to onStop; back
        // therefore leaves without setting RESULT_OK.
        closing = true;
       super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen);
        closing=false;
        pager = (ViewPager)findViewById(R.id.pager);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Loading and empty-URI cases show the launcher icon. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888, and decoded images are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mediaList = (ArrayList<String>) getIntent().getExtras().getSerializable("MediaObjects");

        try {
            // The adapter keeps this same list object, so removals in the page handlers also
            // change mediaList.
            pagerAdapter = new ImagePagerAdapter(this, mediaList);
            pager.setAdapter(pagerAdapter);

            if(getIntent().hasExtra("Position"))
            {
                pager.setCurrentItem(getIntent().getExtras().getInt("Position"));
            }

            pager.setOffscreenPageLimit(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pages are keyed by their own root View: instantiateItem adds and returns it, destroyItem
     * removes it, and isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends PagerAdapter
    {
        Context context=null;
        ArrayList<String> items=null;
        public ImagePagerAdapter(Context context, ArrayList<String> items)
        {
            this.context=context;
            this.items=items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            // Inflated without a parent and added to the container at the end. The handlers below
            // capture position and mediaPath as they are now, so after any removal the pages must
            // be rebuilt rather than reused.
            final View view= LayoutInflater.from(context).inflate(R.layout.imageadapter,null);
            TouchImageView fullScreenImageView=(TouchImageView) view.findViewById(R.id.fullScreenImageView);
            final ImageButton unlockButton=(ImageButton)view.findViewById(R.id.unlockImagebutton);

            final String mediaPath=items.get(position);
            imageLoader.displayImage("file://"+mediaPath,fullScreenImageView,displayOptions);

            LinearLayout lyunlock=(LinearLayout)view.findViewById(R.id.lyunlock);
            LinearLayout lydelete=(LinearLayout)view.findViewById(R.id.lydelete);
            LinearLayout lyshare=(LinearLayout)view.findViewById(R.id.lyshare);
            // The unlock row forwards to the image button, so both run the same handler.
            lyunlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unlockButton.performClick();
                }
            });

            lydelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
        // Deletes the file without checking the result, drops its path from the list, then asks
        // the media scanner to rescan the deleted path.
        final File deletedFile = new File(mediaPath);
                    deletedFile.delete();
                    items.remove(position);
                    notifyDataSetChanged();


                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[] { deletedFile.getPath() }, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                    // With no images left the activity ends with closing set, so onStop sets no
                    // result.
                    if(items.size()==0)
                    {
                        closing=true;
                        finish();
                    }
                    // notifyDataSetChanged alone keeps existing page views because the default
                    // getItemPosition reports them unchanged, so a fresh adapter rebuilds every
                    // page with current positions. After deleting index 2 of 3, setCurrentItem(2)
                    // is clamped to the new last page, 1; otherwise the next image slides into the
                    // removed index.
                    pagerAdapter = new ImagePagerAdapter(FullScreenImage.this, items);
                    pager.setAdapter(pagerAdapter);
                    pager.setCurrentItem(position);

                    LockedMediaFragment.needsRefresh = true;
                }
            });

            lyshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    Uri uri = Uri.parse("file://"+mediaPath);
                    share.setData(uri);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    Intent chooser = Intent.createChooser(share, "Share Via");
                    startActivityForResult(chooser, 256);

                }
            });
            unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog progressDialog=new ProgressDialog(FullScreenImage.this);

                progressDialog.setMessage("Unhiding photos... ");
                progressDialog.show();

                // Moves the hidden file back to the directory of the path ImageStore recorded for
                // its name, or to the external storage root when none is recorded. For example, a
                // recorded /sdcard/DCIM/x.jpg sends the file to /sdcard/DCIM under its current
                // name.
                File file = new File(mediaPath);
                ImageStore  imageStore= new ImageStore(FullScreenImage.this);
                String imagePath=imageStore.getFilePath(file.getName());
                String path = "";
                if(!TextUtils.isEmpty(imagePath))
                    path  = new File(imagePath).getParent();
                else
                    path= Environment.getExternalStorageDirectory().getPath() ;
                createDirectory(path);
                File to = new File(path + "/" + file.getName());
                // renameTo fails when the paths lie on different file systems. On failure the
                // file, the list and the store record stay as they were, though the refresh flag
                // below is still set.
                if (file.renameTo(to)) {
                    // Registers the new location in MediaStore with the file's modification time
                    // in milliseconds as its date taken. The ImageStore record is deleted only
                    // after the move has succeeded.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, to.getPath());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, to.lastModified());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    getContentResolver().notifyChange(Uri.parse("file://"+to.getPath()), null);
                    imageStore.delete(file.getName());
                    items.remove(position);
                    notifyDataSetChanged();
                    if(items.size()==0)
                    {
                        closing=true;
                        finish();
                    }
                    pagerAdapter = new ImagePagerAdapter(FullScreenImage.this, items);
                    pager.setAdapter(pagerAdapter);
                    pager.setCurrentItem(position);

                }
                LockedMediaFragment.needsRefresh=true;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Closes the store opened at the top of this handler on both the success and the
                // failure path.
                imageStore.close();
            }
        });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Records a Full Screen Image screen view on every start through the tracker that
        // AnalyticsApplication holds.
        tracker=((AnalyticsApplication)getApplication()).getTracker();
        tracker.setScreenName("Full Screen Image");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen in any way other than back closes it and reports success
        if(!closing)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }


}
