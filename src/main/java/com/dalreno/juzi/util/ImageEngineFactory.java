/*
 * Supplies PictureSelector's ImageEngine through create. Each load method starts one Glide request
 * into the given view. The preview variant may instead give the url to the long-image view when
 * that view is visible.
 */
package com.dalreno.juzi.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The image engine handed to PictureSelector: every picture it shows is loaded with Glide.
 */
public class ImageEngineFactory {

    /**
     * Returns a new engine on every call; the engine keeps no fields, so any instance behaves the
     * same.
     */
    public static ImageEngine create() {
        return new GlideEngine();
    }

    private static class GlideEngine implements ImageEngine {

        @Override
        public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        /**
         * The preview shows long pictures in the tiled view it has made visible, others in the
         * plain image view.
         */
        @Override
        public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // Visibility decides the path: a null or hidden long-image view sends the load to
            // Glide and the plain ImageView.
            if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
                longImageView.setImage(ImageSource.uri(url));
            } else {
                Glide.with(context).load(url).into(imageView);
            }
        }

        @Override
        public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            // Folder covers are decoded at 180 by 180 pixels and grid cells at 200 by 200, both
            // centre-cropped to fill the view.
            Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }
    }
}
