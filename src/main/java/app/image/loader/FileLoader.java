/*
 * Generic Glide loader for File models whose output type is chosen by a FileOpener. The factory
 * stores an opener and hands it to each loader it builds. buildLoadData creates a FileFetcher
 * keyed on the File; the fetcher opens the file in loadData, remembers what it opened and closes
 * it in cleanup. FileStreamFactory plugs in a FileInputStream opener and FileParcelFactory a
 * read-only ParcelFileDescriptor opener.
 */
package app.image.loader;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class FileLoader<Data> implements ModelLoader<File, Data> {
    public final FileOpener<Data> opener;

    public FileLoader(FileOpener<Data> opener) {
        this.opener = opener;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(File file, int width, int height, Options options) {
        return new ModelLoader.LoadData<>(new ObjectKey(file), new FileFetcher<>(file, opener));
    }

    @Override
    public boolean handles(File file) {
        return true;
    }

    /**
     * Strategy for one output type: open produces the data, close releases it, and getDataClass
     * names the type for Glide.
     */
    public interface FileOpener<Data> {
        void close(Data data) throws IOException;

        Class<Data> getDataClass();

        Data open(File file) throws FileNotFoundException;
    }

    public static final class FileFetcher<Data> implements DataFetcher<Data> {
        public final FileOpener<Data> opener;

        public final File file;
        /**
         * Written by loadData and read by cleanup; it stays null until an open succeeds, so
         * cleanup has nothing to close after a failed first open.
         */
        public Data loadedData;

        public FileFetcher(File file, FileOpener<Data> opener) {
            this.file = file;
            this.opener = opener;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Data> callback) {
            try {
                // Assigned before the callback fires, so the value is in place for cleanup
                // whatever the callback does.
                loadedData = opener.open(file);
                callback.onDataReady(loadedData);
            } catch (FileNotFoundException e) {
                // Only FileNotFoundException is handled here: it is logged when the tag allows
                // debug output and reported through onLoadFailed.
                if (Log.isLoggable("FileLoader", Log.DEBUG)) {
                    Log.d("FileLoader", "Failed to open file", e);
                }
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (loadedData != null) {
                try {
                    // Close failures are swallowed so that cleanup itself never throws.
                    opener.close(loadedData);
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }

        /**
         * Opening is a single blocking call inside loadData, so there is no pending work to
         * interrupt.
         */
        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public Class<Data> getDataClass() {
            return opener.getDataClass();
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {
        public final FileOpener<Data> opener;

        public FileLoaderFactory(FileOpener<Data> opener) {
            this.opener = opener;
        }

        @Override
        public final ModelLoader<File, Data> build(MultiModelLoaderFactory multiFactory) {
            // Every build returns a fresh loader that shares the same opener instance.
            return new FileLoader<>(opener);
        }

        @Override
        public final void teardown() {
            // Do nothing.
        }
    }

    public static class FileStreamFactory extends FileLoaderFactory<InputStream> {
        public FileStreamFactory() {
            super(new FileOpener<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream open(File file) throws FileNotFoundException {
                    // Throws FileNotFoundException for a missing or unreadable path, which the
                    // fetcher turns into a load failure.
                    return new FileInputStream(file);
                }

                @Override
                public void close(InputStream inputStream) throws IOException {
                    inputStream.close();
                }
            });
        }
    }

    public static class FileParcelFactory extends FileLoaderFactory<ParcelFileDescriptor> {
        public FileParcelFactory() {
            super(new FileOpener<ParcelFileDescriptor>() {
                @Override
                public Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }

                @Override
                public ParcelFileDescriptor open(File file) throws FileNotFoundException {
                    // Opened read-only; ParcelFileDescriptor.open throws FileNotFoundException
                    // when the file cannot be opened.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }

                @Override
                public void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
                    parcelFileDescriptor.close();
                }
            });
        }
    }
}
