package tools.applockpro.Utils;

import android.content.Context;

/**
 * Keeps the original path of each hidden video, by file name.
 */
public class VideoStore extends ImageStore {

    public VideoStore(Context context) {
        super(context, "videos");
    }
}
