package com.bumptech.glide.load;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for providers that decode data into resources.
 *
 *
 * @param <T> The type of data that will be decoded into resources.
 * @param <Z> The type of resource that will be decoded.
 */
public interface f_2<T, Z> {

  /**
   * Returns true if this decoder is able to decode the data.
   *
   * @param source The data to decode.
   * @param options Options to adjust decode behavior.
   */
  boolean a(T source, Options options) throws IOException;

  /**
   * Returns a new resource decoded from the given data.
   *
   * @param source The data to decode.
   * @param width The width of the desired resource.
   * @param height The height of the desired resource.
   * @param options Options to adjust decode behavior.
   */
  Resource<Z> b(T source, int width, int height, Options options)
      throws IOException;
}
