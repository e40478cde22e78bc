package com.ixvaro.xemtivi.util;

import android.os.AsyncTask;

import java.io.File;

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
            NetworkHelper.download(url, tempFile.getPath());
            return tempFile.renameTo(targetFile);
        } catch (Exception e) {
            e.printStackTrace();
            tempFile.delete();
            return false;
        }
    }
}
