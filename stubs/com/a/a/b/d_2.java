// Stand-in for Universal Image Loader's ImageLoader (obfuscated as d): hands on to the real one.
package com.a.a.b;

import android.widget.ImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static d_2 instance;
    private final ImageLoader loader = ImageLoader.getInstance();

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    public void a(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    public void a(String uri, ImageView imageView, c_2 options) {
        loader.displayImage(uri, imageView, options.options);
    }
}
