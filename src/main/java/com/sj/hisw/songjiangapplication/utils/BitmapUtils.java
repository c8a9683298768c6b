/*
 * Saves a Bitmap as a PNG in the shared Pictures directory and then broadcasts a media scan so the
 * gallery lists the file.
 */
package com.sj.hisw.songjiangapplication.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapUtils {

    /**
     * 保存图片到相册: writes bitmap as PNG to Pictures/&lt;fileName&gt;.png on external storage and asks
     * the media scanner to add it to the gallery.
     */
    public static void saveBitmap2File(Context context, Bitmap bitmap, String fileName) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The directory is created if missing; if it still cannot be created, the save stops with
        // an IOException before any file is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // An existing file of that name is overwritten.
        File file = new File(dir, fileName + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality 100 is ignored; compress returns false when the
            // bitmap cannot be written.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + file);
            }
            out.flush();
        } finally {
            // The stream is closed even when compress fails or throws.
            out.close();
        }
        // Sent only after the file is fully written and closed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
