// Stand-in for the Qiyu customer-service SDK com.qiyukf.unicorn.api.UnicornImageLoader (not on Maven Central): the app's image loading,
// lent to the SDK.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
