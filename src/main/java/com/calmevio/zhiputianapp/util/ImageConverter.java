/*
 * Converts images between byte arrays, streams, Bitmaps and Drawables using in-memory buffers
 * only. Drawables are rasterised through drawableToBitmap and Bitmaps are wrapped back through
 * bitmapToDrawable. The composite methods chain these with the JPEG or PNG encoders, so
 * drawableToStream yields JPEG while drawableToBytes yields PNG. The class holds no state besides
 * the shared instance returned by getInstance.
 */
package com.calmevio.zhiputianapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageConverter {
    private static ImageConverter instance = new ImageConverter();

    public static ImageConverter getInstance() {
        if(instance == null) {
            instance = new ImageConverter();
        }

        return instance;
    }

    public InputStream toInputStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Reads in 1024-byte chunks until end of stream and does not close the stream, so the caller
     * keeps ownership; any read error is printed and gives null.
     */
    public byte[] toByteArray(InputStream is) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        try {
            int length;
            while((length = is.read(buffer, 0, buffer.length)) != -1) {
                result.write(buffer, 0, length);
            }

            return result.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public InputStream bitmapToJpegStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; JPEG output carries no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public InputStream bitmapToPngStream(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the compressor ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public Bitmap decodeBitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    public InputStream drawableToStream(Drawable drawable) {
        Bitmap bitmap = this.drawableToBitmap(drawable);
        return this.bitmapToJpegStream(bitmap);
    }

    public Drawable streamToDrawable(InputStream is) {
        Bitmap bitmap = this.decodeBitmap(is);
        return this.bitmapToDrawable(bitmap);
    }

    public byte[] drawableToBytes(Drawable d) {
        Bitmap bitmap = this.drawableToBitmap(d);
        return this.bitmapToPngBytes(bitmap);
    }

    public Drawable bytesToDrawable(byte[] bytes) {
        Bitmap bitmap = this.bytesToBitmap(bytes);
        return this.bitmapToDrawable(bitmap);
    }

    public byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public Bitmap bytesToBitmap(byte[] bytes) {
        // An empty array returns null without decoding; decodeByteArray also returns null when the
        // bytes are not a decodable image, and a null array throws.
        return bytes.length != 0?BitmapFactory.decodeByteArray(bytes, 0, bytes.length):null;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, so a drawable reporting -1 for width or
        // height makes createBitmap throw. A getOpacity result of -1 picks RGB_565 with no alpha;
        // any other value picks ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap before drawing, or the drawable paints at whatever
        // bounds it already had.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
}
