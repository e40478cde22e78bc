package com.ixvaro.xemtivi.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

class SaveFileTask extends AsyncTask<Void, Void, Boolean> {
    final File tempFile;
    final String url;
    final File targetFile;

    SaveFileTask(File tempFile, String url, File targetFile) {
        this.tempFile = tempFile;
        this.url = url;
        this.targetFile = targetFile;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // download into the temp file first, so a broken download never leaves a partial target file
        try {
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(tempFile);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return tempFile.renameTo(targetFile);
        } catch (Exception e) {
            e.printStackTrace();
            tempFile.delete();
            return false;
        }
    }
}
