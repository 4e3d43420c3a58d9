/*
 * Started by CropImage.ActivityBuilder with an optional source Uri and two aspect extras. With a
 * source, onCreate crops at once; without one it opens a picker whose answer reaches
 * onActivityResult and then crop. crop loads the image through decode, cuts the centred rectangle,
 * writes it to a new JPEG in the cache folder, sets the result and finishes.
 */
package com.lansano.primetimemagnet.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: lets the user pick an image when none was given, cuts the largest centred
 * part of the asked aspect ratio (the whole image when none was asked), saves it as a JPEG in
 * the cache folder and returns its Uri under CropImage's result extra.
 */
public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the picker is already open or answered, so returning here keeps a
        // second picker from starting; its result still comes to onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source != null) {
            crop(source);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back, a failed pick or a result without a Uri all end as RESULT_CANCELED.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        try {
            Bitmap bitmap = decode(source);
            int aspectX = getIntent().getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 0);
            int aspectY = getIntent().getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_Y, 0);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Aspect values of 0, the default when none were passed, or below keep the whole
            // image.
            if (aspectX > 0 && aspectY > 0) {
                // Cross-multiplied in long to avoid int overflow; e.g. 4000x3000 at 1:1 gives 4000
                // > 3000, so width becomes 3000 and the crop starts 500 pixels from the left.
                if ((long) width * aspectY > (long) height * aspectX) {
                    width = height * aspectX / aspectY;
                } else {
                    height = width * aspectY / aspectX;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, Math.max(width, 1), Math.max(height, 1));
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            Log.e("CropImageActivity", String.valueOf(e.getMessage()));
            Toast.makeText(this, "Unable to load the image", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Decodes the image, halved as often as needed to keep its longer side near MAX_SIDE. */
    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds pass consumes it.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // A 5000x3000 image gives 5000 and 2500 above 2048, so the loop stops at inSampleSize 4
        // and decodes about 1250x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        return bitmap;
    }
}
