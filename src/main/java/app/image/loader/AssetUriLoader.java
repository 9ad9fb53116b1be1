package app.image.loader;

import android.content.res.AssetManager;
import android.net.Uri;
import android.content.res.AssetFileDescriptor;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
    public static final int ASSET_PATH_OFFSET = "file:///android_asset/".length();
    public final AssetManager assetManager;
    public final AssetFetcherFactory<Data> streamFactory;

    public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> streamFactory) {
        this.assetManager = assetManager;
        this.streamFactory = streamFactory;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        // Slices the full URI string at the prefix length rather than reading path segments; the
        // URI wrapped in an ObjectKey serves as the cache key.
        return new ModelLoader.LoadData<>(new ObjectKey(uri), streamFactory.buildFetcher(assetManager, uri.toString().substring(ASSET_PATH_OFFSET)));
    }

    @Override
    public boolean handles(Uri uri) {
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    public interface AssetFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(AssetManager assetManager, String path);
    }

    public static class AssetStreamFactory implements ModelLoaderFactory<Uri, InputStream>, AssetFetcherFactory<InputStream> {
        public final AssetManager assetManager;

        public AssetStreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(AssetManager assetManager, String path) {
            return new StreamAssetPathFetcher(assetManager, path);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Passes itself as the fetcher factory, so the loader it returns creates
            // StreamAssetPathFetcher instances.
            return new AssetUriLoader<>(this.assetManager, this);
        }

        @Override
        public void teardown() {
        }

    }

    public static class AssetFileDescriptorFactory implements ModelLoaderFactory<Uri, AssetFileDescriptor>, AssetFetcherFactory<AssetFileDescriptor> {
        public final AssetManager assetManager;

        public AssetFileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
            return new FileDescriptorAssetPathFetcher(assetManager, path);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Passes itself as the fetcher factory, so the loader it returns creates
            // FileDescriptorAssetPathFetcher instances.
            return new AssetUriLoader<>(this.assetManager, this);
        }

        @Override
        public void teardown() {
        }
    }
}
