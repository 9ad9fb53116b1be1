/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type and
 * returns the first known answer. Entry points for an InputStream, a ByteBuffer or a
 * ParcelFileDescriptorRewinder each wrap their source in a one-method callback (f_2 for
 * orientation, g_2 for type). They hand it to the shared loops c and g, which stop at the first
 * parser that answers something other than -1 or UNKNOWN. The stream and descriptor callbacks put
 * their source back at the start after each parser, so the next parser also reads from the
 * beginning.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * Utility methods that run a list of {@link ImageHeaderParser ImageHeaderParsers} until one of
 * them gives a known result.
 */
public final class d_2 {

  /**
   * Orientation from a stream; a null stream gives -1 without asking any parser.
   */
  public static int b(List<ImageHeaderParser> parsers, final InputStream is,
      final ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return -1;
    }

    final InputStream nonNullIs;
    // A stream without mark support is wrapped in a RecyclableBufferedInputStream given
    // byteArrayPool, so the mark and reset calls below have a stream that accepts them.
    if (!is.markSupported()) {
      nonNullIs = new RecyclableBufferedInputStream(is, byteArrayPool);
    } else {
      nonNullIs = is;
    }
    // Mark a large limit so every parser can reset to the start.
    nonNullIs.mark(5 * 1024 * 1024);

    return c(parsers, new f_2() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(nonNullIs, byteArrayPool);
        } finally {
          // Reset sits in finally, so the stream returns to the mark even when a parser throws,
          // and the caller gets it back at the mark after the loop; per the InputStream contract,
          // reset may throw if a parser read past the 5,242,880-byte limit.
          nonNullIs.reset();
        }
      }
    });
  }

  /**
   * Orientation from a file descriptor; instead of one marked stream, each parser gets its own
   * buffered FileInputStream opened on the freshly rewound descriptor.
   */
  public static int a(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder
      parcelFileDescriptorRewinder, final ArrayPool byteArrayPool) throws IOException {
    return c(parsers, new f_2() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        InputStream is = null;

        try {
          is = new RecyclableBufferedInputStream(
              new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
              byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            try {
              // A failure while closing is swallowed so it cannot replace the parser's result or
              // exception.
              is.close();
            } catch (IOException e) {
              // ignored
            }
          }
          // Rewinding again after each parser leaves the descriptor at its start for the next
          // parser or the caller.
          parcelFileDescriptorRewinder.rewindAndGet();
        }
      }
    });
  }

  /**
   * Returns the first result other than -1, the value for unknown; an empty list, or every parser
   * answering -1, gives -1. An IOException from a parser ends the loop and propagates. Example:
   * parsers answering -1, 6, 3 give 6, and the third parser is never asked.
   */
  public static int c(List<ImageHeaderParser> parsers, f_2 operation)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      final int result = operation.a(parser);
      if (result != -1) {
        return result;
      }
    }
    return -1;
  }

  /**
   * Type counterpart of b, with the same wrapping, mark and reset; a null stream gives UNKNOWN.
   */
  public static ImageHeaderParser.ImageType e(
          List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool)
          throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final InputStream nonNullIs;
    if (!is.markSupported()) {
      nonNullIs = new RecyclableBufferedInputStream(is, byteArrayPool);
    } else {
      nonNullIs = is;
    }
    // Mark a large limit so every parser can reset to the start.
    nonNullIs.mark(5 * 1024 * 1024);

    return g(parsers,
            new g_2() {
              @Override
              public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                  return parser.getType(nonNullIs);
                } finally {
                  nonNullIs.reset();
                }
              }
            });
  }

    /**
     * The buffer goes to each parser as it is, with no mark or reset; a null buffer gives UNKNOWN
     * without calling any parser.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> parsers,
        final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return g(parsers,
                new g_2() {
                    @Override
                    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                        return parser.getType(buffer);
                    }
                });
    }

    /**
     * Type counterpart of a: a new buffered stream on the rewound descriptor for each parser, then
     * a rewind afterwards.
     */
    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> parsers,
                                                      final ParcelFileDescriptorRewinder
                                                              parcelFileDescriptorRewinder, final ArrayPool byteArrayPool) throws IOException {
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;

                try {
                    is = new RecyclableBufferedInputStream(
                            new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                            byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // ignored
                        }
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

  /**
   * Same rule as c with UNKNOWN in place of -1: the first other answer wins, and an empty list
   * gives UNKNOWN.
   */
  public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers,
                                                              g_2 operation) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      final ImageHeaderParser.ImageType result = operation.a(parser);
      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Callback that asks one parser for an orientation, -1 meaning unknown.
   */
  public interface f_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Callback that asks one parser for an image type, UNKNOWN meaning not recognised.
   */
  public interface g_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }
}
