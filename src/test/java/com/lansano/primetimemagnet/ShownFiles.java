package com.lansano.primetimemagnet;

import android.content.ContentResolver;
import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Robolectric's ImageDecoder opens no file descriptor of a picked or cropped file, so ImageView.setImageURI(file://...)
 * fails: this source hands the decoder the file's bytes instead. Registered for all tests in robolectric.properties.
 */
@Implements(className = "android.graphics.ImageDecoder$ContentResolverSource", isInAndroidSdk = false)
public class ShownFiles {
    @RealObject
    private Object real;

    @Implementation
    protected ImageDecoder createImageDecoder(boolean preferAnimation) throws IOException {
        ContentResolver resolver = ReflectionHelpers.getField(real, "mResolver");
        try (InputStream in = resolver.openInputStream(ReflectionHelpers.getField(real, "mUri"))) {
            return ReflectionHelpers.callInstanceMethod(ImageDecoder.createSource(ByteBuffer.wrap(in.readAllBytes())), "createImageDecoder",
                    ReflectionHelpers.ClassParameter.from(boolean.class, preferAnimation));
        }
    }
}
