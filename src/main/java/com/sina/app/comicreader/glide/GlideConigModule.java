/*
 * Glide module that only registers ZipImageLoader.Factory, so Glide can turn a ZipImageModel into
 * an InputStream of that archive entry; it changes no builder options.
 */
package com.sina.app.comicreader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class GlideConigModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(final Context context, Glide registry) {
        //单张图片的解压和读取
        registry.register(ZipImageModel.class, InputStream.class, new ZipImageLoader.Factory());


    }

}
