/*
 * Stand-in for the PDF viewer view com.lidong.pdf.PDFView (a fork of AndroidPdfViewer), which no
 * registry serves. It fetches the document and reads its page count with PDFBox, then reports the
 * load and the first page to the listeners. Drawing the pages is not rebuilt: the view stays blank.
 */
package com.lidong.pdf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPageChangeListener onPageChangeListener;
    private OnLoadCompleteListener onLoadCompleteListener;
    /** Kept for the page drawing, which is not rebuilt. */
    private OnDrawListener onDrawListener;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the document at fileUrl, kept in the app's files directory as fileName. A file already
     * stored under that name is used as it is; otherwise it is downloaded first. On success the
     * listeners get loadComplete(pages) and then onPageChanged(1, pages) on the main thread. A
     * failure is only logged.
     */
    public void fileFromLocalStorage(OnPageChangeListener onPageChangeListener,
                                     OnLoadCompleteListener onLoadCompleteListener,
                                     OnDrawListener onDrawListener,
                                     final String fileUrl, final String fileName) {
        this.onPageChangeListener = onPageChangeListener;
        this.onLoadCompleteListener = onLoadCompleteListener;
        this.onDrawListener = onDrawListener;
        final File file = new File(getContext().getFilesDir(), fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!file.exists() || file.length() == 0) {
                        download(fileUrl, file);
                    }
                    final int pages = countPages(file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loaded(pages);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "load " + fileUrl + " failed: " + e);
                }
            }
        }).start();
    }

    private static void download(String fileUrl, File file) throws IOException {
        Request request = new Request.Builder().url(fileUrl).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File part = new File(file.getPath() + ".part");
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        }
    }

    private static int countPages(File file) throws IOException {
        try (PDDocument document = PDDocument.load(file)) {
            return document.getNumberOfPages();
        }
    }

    private void loaded(int pages) {
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.loadComplete(pages);
        }
        // The first page is the one shown after loading.
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(1, pages);
        }
    }
}
