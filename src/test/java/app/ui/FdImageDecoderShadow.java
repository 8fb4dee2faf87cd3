/*
 * Robolectric shadow of ImageDecoder that supplies the file-descriptor nCreate by wrapping the
 * descriptor in a FileInputStream and passing it to the stream-based nCreate with an 8192-byte
 * buffer; tests enable it through @Config.
 */
package app.ui;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/** Robolectric's legacy graphics lack API 35's file-descriptor decoder that ImageView.setImageURI uses. */
@Implements(ImageDecoder.class)
public class FdImageDecoderShadow extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
