// Stand-in for Universal Image Loader's DisplayImageOptions (obfuscated as c): hands on to the real one.
package com.a.a.b;

import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a a(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        public a b(int resId) {
            builder.showImageForEmptyUri(resId).showImageOnFail(resId);
            return this;
        }

        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public a a() {
            builder.cacheInMemory(true);
            return this;
        }

        public a b() {
            builder.cacheOnDisk(true);
            return this;
        }

        public c_2 c() {
            return new c_2(builder.build());
        }
    }
}
