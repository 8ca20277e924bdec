/*
 * Glide stream loader for ZipImageModel. Glide asks the factory for a loader, then asks the loader
 * for one fetcher per request. The fetcher opens the model's entry from its ZipReader in loadData,
 * keeps the stream and closes it in cleanup. getId keys the cache by archive key and entry name.
 */
package com.sina.app.comicreader.glide;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.sina.app.comicreader.util.HashUtils;

import java.io.IOException;
import java.io.InputStream;

public class ZipImageLoader implements StreamModelLoader<ZipImageModel> {

    /**
     * Private, so loaders are created only through Factory.
     */
    private ZipImageLoader() {

    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final ZipImageModel model, int width, int height) {
        return new DataFetcher<InputStream>() {
            private InputStream inputStream;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                return this.openStream(priority);
            }

            public InputStream openStream(Priority priority) throws Exception {
                // Directory entries hold no image bytes, so the fetcher hands Glide null instead
                // of a stream.
                if (model.entry.isDirectory()) {
                    return null;
                } else {
                    // The stream is kept in the field so cleanup can close it once Glide has
                    // finished with it.
                    inputStream = model.zipFile.getInputStream(model.entry);
                    return inputStream;
                }
            }

            @Override
            public void cleanup() {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String getId() {
                // The archive (model.key) is part of the id, so same-named entries of two zips
                // are cached apart.
                return HashUtils.hexdigest(model.key + "/" + model.entry.getName());
            }

            @Override
            public void cancel() {

            }
        };
    }

    public static class Factory implements ModelLoaderFactory<ZipImageModel, InputStream> {
        @Override
        public ModelLoader<ZipImageModel, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // Each build returns a new loader; the loader holds no state, and each request's
            // stream lives in its own fetcher.
            return new ZipImageLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
