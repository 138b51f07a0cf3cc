/*
 * Loads the image at url into imageView with Glide, tied to the lifecycle of the given context.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
