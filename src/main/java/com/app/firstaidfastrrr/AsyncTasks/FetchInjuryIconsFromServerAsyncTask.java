/*
 * Downloads the icon of each non-deleted injury from its image_path URL into
 * externalFilesDir/packageName/baseFolder/folder_name/icons, behind a horizontal progress dialog.
 * onPreExecute builds the dialog with its maximum set to the constructor's count. doInBackground
 * publishes the running download count after each saved file, onProgressUpdate moves the bar on
 * the UI thread, and onPostExecute dismisses it. Errors for a single icon are logged and that icon
 * is skipped, so the rest still download. Only an error outside the loop, such as a null bean
 * list, yields a BaseResponse with code -1; otherwise the result is null.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Beans.InjuryResponseBean;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Iterator;

/**
 * This class downloads the icons for the injuries and saves them to storage
 */
public class FetchInjuryIconsFromServerAsyncTask extends
        AsyncTask<InjuryResponseBean, Integer, BaseResponse> {

    /**
     * Used on the UI thread for the dialog and on the background thread for storage paths and
     * preferences.
     */
    private Context context;
    private ProgressDialog progressDialog;
    private int numberOfIcons;

    /**
     * numberOfIcons sets the progress bar maximum; it is not checked against the real number of
     * downloads.
     */
    public FetchInjuryIconsFromServerAsyncTask(Context context, int numberOfIcons) {
        this.context = context;
        this.numberOfIcons = numberOfIcons;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Wrapping the context in the device-default theme styles the dialog apart from the
        // activity theme. The dialog exists only after this runs, and onProgressUpdate and
        // onPostExecute both depend on it.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault));
        progressDialog
                .setTitle(context.getString(R.string.textTitleDownloadignImage));
        progressDialog
                .setMessage(context.getString(R.string.textImageDownloadingProgresss));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setIcon(0);
        progressDialog.setMax(numberOfIcons);
        progressDialog.show();
    }

    /**
     * This method called when the on background task call publish progress.
     *
     * @param values
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the number of icons saved so far; for example, 3 with a maximum of 10 fills
        // the bar to 30%.
        progressDialog.setProgress(values[0]);
    }

    /**
     * This Method downloads the icons for the injury
     *
     * @param injuryResponseBeans
     * @return
     */
    @Override
    protected BaseResponse doInBackground(
            InjuryResponseBean... injuryResponseBeans) {
        BaseResponse baseResponse = null;
        try {
            // Only the first bean passed to execute is read. A null injury list throws here and
            // reaches the outer catch.
            Iterator<InjuryBean> injuryBeanIterator = injuryResponseBeans[0]
                    .getInjuryBeans().iterator();

            // Counts only completed downloads. Skipped or failed icons do not move the bar, so it
            // can finish below its maximum.
            int numDownloaded = 0;
            while (injuryBeanIterator.hasNext()) {
                InjuryBean injuryBean = injuryBeanIterator.next();
                try {
                    // baseFolder is the bound that each injury's icon folder must stay within.
                    // folder_name comes from the server data.
                    File baseFolder = new File(context.getExternalFilesDir(null)
                            + "/" + context.getPackageName() + File.separator
                            + FAFSharedPreferences.getBaseFolderName(context));
                    File folder = new File(context.getExternalFilesDir(null)
                            + "/" + context.getPackageName() + File.separator
                            + FAFSharedPreferences.getBaseFolderName(context)
                            + File.separator + injuryBean.getFolder_name()
                            + File.separator + "icons");
                    String iconUrl = injuryBean.getImage_path();
                    // Entries with no image path, or flagged deleted, are skipped before any
                    // folder is created. A null isDeleted value throws here, and the inner catch
                    // logs it and skips just that bean.
                    if (TextUtils.isEmpty(iconUrl)
                            || injuryBean.getIsDeleted().equals(APIResponseAndRequestKeys.INJURY_DELETED)) {
                        continue;
                    }
                    // A folder_name such as "../x" resolves canonically outside baseFolder, and
                    // such an entry is skipped without creating anything.
                    if (!isInside(baseFolder, folder)) {
                        continue;
                    }
                    folder.mkdirs();
                    // Decoding comes before the file name is cut, so encoded slashes or dots
                    // become real characters and are then checked by isInside below. The decoded
                    // string is also the URL that is opened.
                    iconUrl = URLDecoder.decode(iconUrl, "UTF-8");
                    // The file name is the text after the last '/'; a URL path ending in
                    // /a/burn.png gives burn.png. A URL ending in '/' gives an empty name, which
                    // resolves to the folder itself and fails the isInside check.
                    File targetFile = new File(folder.getAbsolutePath() + File.separator
                            + iconUrl.substring(iconUrl.lastIndexOf('/') + 1));
                    if (!isInside(folder, targetFile)) {
                        continue;
                    }
                    URL url = new URL(iconUrl);
                    URLConnection connection = url.openConnection();
                    // connect() and getContentLength() only feed the log line. The data is read
                    // from the separate stream opened by url.openStream() below.
                    connection.connect();

                    FAFUtils.log("ANDRO_ASYNC", "Lenght of file: "
                            + connection.getContentLength());
                    InputStream inputStream = new BufferedInputStream(
                            url.openStream());
                    String path = folder.getAbsolutePath();

                    // Builds the same path as targetFile. An existing file is kept, and the
                    // FileOutputStream below overwrites it.
                    File imageFile = new File(path + File.separator
                            + iconUrl.substring(iconUrl.lastIndexOf('/') + 1));
                    if (!imageFile.exists()) {
                        imageFile.createNewFile();
                    }
                    // The stream is opened before the file; an exception during copying closes
                    // both streams and deletes the partial file.
                    OutputStream output = new FileOutputStream(imageFile);

                    // Copies in 4096-byte chunks until read returns -1 at end of stream.
                    byte data[] = new byte[4096];
                    int count;
                    try {
                        while ((count = inputStream.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                        output.flush();
                    } catch (IOException e) {
                        // Removes the half-written file, because the listing task picks icons by
                        // extension and would still match a truncated image. The rethrow reaches
                        // the inner catch, so the counter below is not advanced.
                        imageFile.delete();
                        throw e;
                    } finally {
                        output.close();
                        inputStream.close();
                    }
                    // Advanced only after both streams have closed without error.
                    numDownloaded++;
                    publishProgress(numDownloaded);
                } catch (Exception e) {
                    FAFUtils.logException(e);
                }
            }
        } catch (Exception e) {
            baseResponse = new BaseResponse();
            baseResponse.setResponseCode("-1");
            FAFUtils.logException(e);
        }
        return baseResponse;
    }

    /**
     * This method get called when the background task gets excuted. gets
     * executed on the UI thread
     */
    @Override
    protected void onPostExecute(BaseResponse baseResponse) {
        super.onPostExecute(baseResponse);
        // Dismissal happens whatever the result, including null.
        progressDialog.dismiss();

    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
     * the separator stops a sibling with a longer name from matching: base /d/icons accepts
     * /d/icons/x.png but rejects /d/icons2/x.png. The base itself also fails. getCanonicalPath can
     * throw IOException, which the callers' catch blocks absorb.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath + File.separator);
    }

}
