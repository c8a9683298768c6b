/*
 * Stand-in for OkHttpFinal's RequestParams (cn.finalteam.okhttpfinal), which no registry serves.
 * Holds the form fields and files of one request; HttpRequest sends them through OkHttp.
 */
package cn.finalteam.okhttpfinal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    final List<String[]> params = new ArrayList<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public RequestParams() {
    }

    public void addFormDataPart(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    public void addFormDataPart(String key, int value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, double value) {
        addFormDataPart(key, String.valueOf(value));
    }

    /** A missing or empty file is skipped. */
    public void addFormDataPart(String key, File file) {
        if (file != null && file.exists() && file.length() > 0) {
            files.put(key, file);
        }
    }

    public boolean has(String key) {
        for (String[] p : params) {
            if (p[0].equals(key)) {
                return true;
            }
        }
        return false;
    }
}
