/*
 * Opens a document named by the "url" intent extra. The file name is the text after the URL's last
 * '/', and the file is looked up in the AutoUpdate folder on external storage. A cached file opens
 * at once. Otherwise an AsyncTask downloads it behind a progress dialog that cannot be cancelled,
 * then opens it. Opening first tries the embedded reader view for the file's extension. If the
 * reader refuses, the activity starts an external app intent for pdf, Word, Excel or text files.
 * The isDownloadDone flag carries a download failure from the background thread to onPostExecute.
 */
package com.melretec.openaccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melretec.openaccount.util.AndroidUtil;
import com.melretec.openaccount.util.FileUtil;
import com.melretec.openaccount.util.StatusBarUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileOpenActivity extends Activity implements TbsReaderView.ReaderCallback {
    private TbsReaderView mTbsReaderView;
    /**
     * Working directory the reader view needs in its open bundle. displayFile creates it when it
     * is missing.
     */
    private String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
    /**
     * Downloads are cached here under their file name, so a later request for the same name skips
     * the download.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/AutoUpdate/";
    private RelativeLayout tbs;
    private String fileName;
    ProgressDialog progressDialog;
    /**
     * Set to false on the worker thread when a download fails. onPostExecute reads it and resets
     * it to true.
     */
    private boolean isDownloadDone = true;
    private downloadAsyncTask downloadTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_open_activity);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tbs = findViewById(R.id.tbs);
        mTbsReaderView = new TbsReaderView(this, this);
        tbs.addView(mTbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        StatusBarUtils.setStatusBarColor(this, R.color.colorPrimary);
        // An empty or missing url leaves the reader view blank.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            try {
                int i = url.lastIndexOf("/");
                fileName = url.substring(i + 1);
                File file = new File(FILE_PATH + fileName);
                if (file.exists()) {
                    displayFile(FILE_PATH + fileName, fileName);
                } else {
                    showDownloadDialog(url);
                }
            } catch (Exception e) {
                Toast.makeText(this, "出错了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void displayFile(String filePath, String fileName) {
        File mFile = new File(tbsReaderTemp);
        if (!mFile.exists()) {
            mFile.mkdir();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("tempPath", tbsReaderTemp);
        // The reader decides from the extension whether it can show the file. In the fallback
        // branch, "pdf" is matched without a dot and the other types with one. A name matching
        // none of the four branches opens nothing.
        if (mTbsReaderView.preOpen(getFileType(fileName), false)) {
            mTbsReaderView.openFile(bundle);
        } else {
            if (fileName.endsWith("pdf")) {
                Intent intent = FileUtil.getPdfFileIntent(this, new File(filePath));
                startActivity(intent);
                return;
            }
            if (fileName.endsWith(".docx") || fileName.endsWith(".doc")) {
                Intent intent = FileUtil.getWordFileIntent(this, new File(filePath));
                startActivity(intent);
                return;
            }
            if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                Intent intent = FileUtil.getExcelFileIntent(this, new File(filePath));
                startActivity(intent);
                return;
            }
            if (fileName.endsWith(".txt")) {
                Intent intent = FileUtil.getTextFileIntent(this, new File(filePath));
                startActivity(intent);
                return;
            }
        }
    }

    /**
     * Returns the text after the last dot, so "report.final.xlsx" gives "xlsx". A name without a
     * dot, or an empty name, gives "".
     */
    private String getFileType(String fileName) {
        String str = "";
        if (TextUtils.isEmpty(fileName)) {
            return str;
        }
        int i = fileName.lastIndexOf('.');
        if (i <= -1) {
            return str;
        }
        str = fileName.substring(i + 1);
        return str;
    }

    public void showDownloadDialog(final String url) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在下载...");
        // 设置ProgressDialog 是否可以按退回按键取消
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadTask = new downloadAsyncTask();
        // onPreExecute shows the dialog on the UI thread before doInBackground starts.
        downloadTask.execute(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTbsReaderView.onStop();
        // A download still running is cancelled, so that it neither opens its file nor touches
        // this activity's dialog afterwards.
        if (downloadTask != null) {
            // With cancel(true), AsyncTask skips onPostExecute, so no toast and no displayFile
            // follow. downloadTask stays set after a download finishes, so this branch also runs
            // later and dismisses a dialog that is already closed.
            downloadTask.cancel(true);
            progressDialog.dismiss();
        }
    }

    /**
     * Reader callbacks are ignored.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    /**
     * Downloads params[0] into FILE_PATH + fileName. A failure is reported through
     * isDownloadDone, and the returned value is never checked.
     */
    private class downloadAsyncTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            HttpURLConnection connection = null;
            long current = 0;
            FileOutputStream out = null;
            InputStream is = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                is = connection.getInputStream();
                // getContentLength returns -1 when the server sends no length, and the loop then
                // reads until the end of the stream.
                long count = connection.getContentLength();
                File fileDir = new File(FILE_PATH);
                if (!fileDir.exists()) {
                    // mkdir creates only the last folder, directly under the external storage
                    // root.
                    fileDir.mkdir();
                }
                File file = new File(FILE_PATH + fileName);
                out = new FileOutputStream(file);
                // Reads in chunks of up to 1 MiB. Each chunk is written, added to current, and
                // reported as a percentage, so 262144 of 1048576 bytes reports 25.
                byte[] buffer = new byte[1024 * 1024];
                while (true) {
                    int len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    current += len;
                    publishProgress((int) ((float) current / count * 100));
                    // an unknown length (-1) is read until end of stream
                    if (count > 0 && current >= count) {
                        break;
                    }
                }
                out.flush();
                // A non-null result means success. The catch path falls through to return null,
                // and onPostExecute relies on isDownloadDone rather than this value.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                // A part written before the failure is removed, so the next open downloads again.
                new File(FILE_PATH + fileName).delete();
                isDownloadDone = false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread, where the dialog can be dismissed and the file opened.
            progressDialog.dismiss();
            if (!isDownloadDone) {
                AndroidUtil.sendToast(FileOpenActivity.this, "下载失败");
                isDownloadDone = true;
                return;
            }
            // openDownloadedFile returns quietly if the file is missing.
            openDownloadedFile();
        }
    }

    /**
     * Checks again that the file exists, so a missing download never reaches displayFile.
     */
    private void openDownloadedFile() {
        File file = new File(FILE_PATH + fileName);
        if (!file.exists()) {
            return;
        }
        displayFile(FILE_PATH + fileName, fileName);
    }
}
