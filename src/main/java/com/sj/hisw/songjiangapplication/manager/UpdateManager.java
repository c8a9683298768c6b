/*
 * Downloads a file with a shared OkHttpClient and shows its progress. showDownLoadFileDialog runs
 * on the UI thread: it opens a non-cancellable 0 to 100 progress dialog and starts a worker thread
 * that runs download. download resolves the URL against HttpHelper's server address and streams
 * the body into the app's external files directory. It reports through onProgress and onFinish,
 * which post to the main-looper handler, so the dialog and toasts are only touched on the UI
 * thread. progressDialog is shared by both threads' paths, and each new call replaces it.
 */
package com.sj.hisw.songjiangapplication.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sj.hisw.songjiangapplication.http.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载管理：弹出进度框，在后台线程下载文件并保存到应用的外部文件目录，完成后提示保存位置。
 */
public class UpdateManager {
    /**
     * showDownLoadFileDialog 的类型：下载附件
     */
    public static final int TYPE_FILE = 2;
    /**
     * One client for all instances, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private Context context;
    private Activity activity;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public UpdateManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * 下载 url 指向的文件。相对地址按 HttpHelper 的服务器地址补全。
     *
     * @param type TYPE_FILE 下载附件，其他值按一般文件下载
     * @param url  文件地址
     */
    public void showDownLoadFileDialog(int type, final String url) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(type == TYPE_FILE ? "正在下载附件" : "正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
    }

    /**
     * Runs on the worker thread. Any failure, a bad address included, ends with the failure toast.
     */
    private void download(String url) {
        try {
            // resolve keeps an absolute url as it is and resolves a relative one against the base,
            // e.g. "files/a.pdf" against a base ending in "/api/" gives ".../api/files/a.pdf".
            HttpUrl httpUrl = HttpUrl.get(HttpHelper.getBaseUrl()).resolve(url);
            Request request = new Request.Builder().url(httpUrl).build();
            Response response = client.newCall(request).execute();
            // A non-2xx status counts as a failure; the response is closed here because the
            // finally below is not reached on this path.
            if (!response.isSuccessful()) {
                response.close();
                onFinish(null);
                return;
            }
            // A file of the same name from an earlier download is overwritten.
            File file = new File(context.getExternalFilesDir(null), fileName(httpUrl));
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length; then no progress is reported
            // and the bar stays at 0 until the dialog closes.
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    if (total > 0) {
                        // Multiplying before dividing keeps integer precision, and long math
                        // avoids overflow on large files; e.g. 4096 of 16384 bytes gives 25.
                        onProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                // Closing the response also closes the body stream that in reads from.
                out.close();
                response.close();
            }
            // Reached only when the whole body was copied without an exception.
            onFinish(file);
        } catch (Exception e) {
            onFinish(null);
        }
    }

    /**
     * The last path segment, e.g. ".../files/a.pdf" gives "a.pdf".
     */
    private String fileName(HttpUrl httpUrl) {
        List<String> segments = httpUrl.pathSegments();
        String name = segments.get(segments.size() - 1);
        // A URL ending in "/" has an empty last segment, so the file is named "download".
        return name.length() > 0 ? name : "download";
    }

    private void onProgress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.setProgress(percent);
            }
        });
    }

    /**
     * file is null when the download failed.
     */
    private void onFinish(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed on both success and failure.
                progressDialog.dismiss();
                if (file != null) {
                    Toast.makeText(context, "下载完成，已保存到" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
