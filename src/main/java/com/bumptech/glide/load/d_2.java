package com.bumptech.glide.load;

import d2.t_2;
import x1.b_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A class for calling {@link ImageHeaderParser} with a list.
 */
public final class d_2 {

  /**
   * Returns the first orientation a parser reports other than -1. It also returns -1 when the
   * stream is null, when the list is empty, or when no parser knows the orientation.
   */
  public static int a(List<ImageHeaderParser> parsers, InputStream is,
      b_2 byteArrayPool) throws IOException {
    if (is == null) {
      return -1;
    }
    // Every parser must start from the same mark, so a stream without mark support is wrapped in
    // t_2 before marking.
    if (!is.markSupported()) {
      is = new t_2(is, byteArrayPool);
    }
    // 5 * 1024 * 1024 = 5,242,880 bytes can be read past the mark before reset is no longer
    // guaranteed.
    final int MARK_POSITION = 5 * 1024 * 1024;
    // It's not null at this part.
    is.mark(MARK_POSITION);

    for (int i = 0, size = parsers.size(); i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      try {
        // 当方向未知时，orientation 为-1
        int orientation = parser.b(is, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        // This runs even when a parser throws, but the exception still ends the loop.
        is.reset();
      }
    }
    return -1;
  }

  /**
   * Probes the parsers in list order and returns the first type other than UNKNOWN. A null stream
   * or an empty list gives UNKNOWN.
   */
  public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> parsers, InputStream is,
      b_2 byteArrayPool) throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    if (!is.markSupported()) {
      is = new t_2(is, byteArrayPool);
    }
    final int MARK_POSITION = 5 * 1024 * 1024;
    // It's not null at this part.
    is.mark(MARK_POSITION);

    for (int i = 0, size = parsers.size(); i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      try {
        ImageHeaderParser.ImageType type = parser.c(is);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        is.reset();
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
