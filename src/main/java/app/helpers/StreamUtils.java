/*
 * Stream helpers that close streams quietly and read a raw resource into a String. I/O failures
 * are logged rather than thrown, so callers see only a null result.
 */
package app.helpers;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import logging.Logger;

public class StreamUtils {
  /**
   * Null is accepted and ignored, so this can be called from finally blocks where opening may have
   * failed.
   */
  public static void closeInputStream(InputStream inputStream) {
    try {
      if (inputStream == null)
        return;

      inputStream.close();
    } catch (IOException e) {
      Logger.error(e, "Could not close input stream");
    }
  }

  public static void closeOutputStream(OutputStream outputStream) {
    try {
      if (outputStream == null)
        return;

      outputStream.close();
    } catch (IOException e) {
      Logger.error(e, "Could not close output stream");
    }
  }

  @Nullable
  public static String readRawResource(Context context, @RawRes int resourceId) {
    InputStream in = null;
    String contents = null;
    try {
      in = context.getResources().openRawResource(resourceId);
      // The buffer is sized from available() and filled by a single read. The bytes are decoded
      // with the platform default charset.
      int size = in.available();
      byte[] buffer = new byte[size];
      in.read(buffer);
      contents = new String(buffer);
    } catch (IOException e) {
      Logger.error(e, "Could not read raw file");
    } finally {
      closeInputStream(in);
    }
    return contents;
  }
}
