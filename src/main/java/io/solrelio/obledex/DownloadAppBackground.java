package io.solrelio.obledex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * setContext must be called before execute, because both fields are used without a null check.
 */
public class DownloadAppBackground extends AsyncTask<String, Void, Boolean> {

    private Context context;
    public MainActivity activity;
    public void setContext(Context context, MainActivity activity){
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... urls) {

        try {
            // Only the first URL is downloaded.
            URL url = new URL(urls[0]);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            // No request body: with output on, Android sends the GET as a POST.
            c.setDoOutput(false);
            c.connect();

            File SDCardRoot = new File("/mnt/sdcard/Download/");
            SDCardRoot.mkdirs();
            //create a new file, to save the downloaded file
            File file = new File(context.getFilesDir(), "junglee.apk");

            // Any earlier file is deleted so the download starts from an empty file.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fileOutput = new FileOutputStream(file);
            //Stream used for reading the data from the internet
            InputStream inputStream = c.getInputStream();

            //byte buffer for the downloaded data
            byte [] buffer = new byte[1024];
            //number of bytes read
            int bufferLength = 0;

            while ( (bufferLength = inputStream.read(buffer)) != -1 ) {
                //add the data in the buffer to the file
                fileOutput.write(buffer, 0, bufferLength);
            }

            //close the output stream when complete //
            fileOutput.close();
            inputStream.close();

            // Readable by every user, not only the owning app.
            file.setReadable(true, false);
            // This runs on the background thread, not the UI thread.
            activity.appDownloadedAcknowledgement();


        } catch (final Exception e) {
            Log.e("UpdateAPP", "Update error! " + e.getMessage());
            return false;
        }


        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Runs on the UI thread and reports only failure; success was already acknowledged from
        // the worker.
        if(!success) {
            activity.apkDownloadFailed();
        }
    }
}
