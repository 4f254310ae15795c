/*
 * Downloads an injury's zip package into a temp folder, unzips it into the injury's folder for the
 * user's continent, then sets the injury's flag in the database. onPreExecute shows a percentage
 * dialog. doInBackground checks free space and paths, then streams the bytes while publishing a
 * percentage. onPostExecute closes the dialog and sends code "1" to onSucess and any other code to
 * onFailure with api_name. Failures inside doInBackground become response codes rather than
 * exceptions.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.app.firstaidfastrrr.Beans.FetchInjuryUpdateResponse;
import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Errorhandling.FirstAidFastErrors;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

public class FetchInjuryDetailsFromServerAsyncTask extends AsyncTask<InjuryBean, Integer, FetchInjuryUpdateResponse> {

    private ApiResponseInterface apiResponseInterface;
    private ProgressDialog progressDialog;
    /**
     * Resource string naming this call, passed to onFailure.
     */
    private String api_name;
    private int numberOfZip;

    public FetchInjuryDetailsFromServerAsyncTask(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
        api_name = apiResponseInterface.getCurrentContext().getString(R.string.api_fetch_injury_details);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(new ContextThemeWrapper(apiResponseInterface.getCurrentContext(), android.R.style.Theme_DeviceDefault));
        progressDialog.setTitle("");
        progressDialog.setMessage(apiResponseInterface.getCurrentContext().getString(R.string.textInjuryDetailsDownloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setIcon(0);
        // The bar shows a percentage of the downloaded length.
        progressDialog.setMax(100);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected FetchInjuryUpdateResponse doInBackground(InjuryBean... params) {
        FetchInjuryUpdateResponse fetchInjuryUpdateResponse = new FetchInjuryUpdateResponse();
        FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
        try {
            InputStream input;
            OutputStream output;
            File path = new File(apiResponseInterface.getCurrentContext().getExternalFilesDir(null) + "/" + apiResponseInterface.getCurrentContext().getPackageName() + File.separator + apiResponseInterface.getCurrentContext().getString(R.string.textTemp));
            // The temp folder receives the downloaded zip before it is unzipped.
            path.mkdirs();
            String downloadUrl = params[0].getInjury_description();
            if (TextUtils.isEmpty(downloadUrl)) {
                fetchInjuryUpdateResponse.setResponseCode(FirstAidFastErrors.URL_NOT_AVALIABLE);
                return fetchInjuryUpdateResponse;
            }

            // The address is decoded as UTF-8 before use, e.g. "%20" becomes a space.
            downloadUrl = URLDecoder.decode(downloadUrl, "UTF-8");
            URL url = new URL(downloadUrl);
            URLConnection connection = url.openConnection();
            connection.connect();

            int fileLength = connection.getContentLength();

            FAFUtils.log("ANDRO_ASYNC", "Lenght of file: " + fileLength);

            // getContentLength gives -1 when the length is not known. With a known length, at
            // least twice that many bytes must be free, e.g. a 5,000,000-byte file needs
            // 10,000,000 free bytes; otherwise the fixed app_minimum_memory_needed resource
            // applies.
            if (fileLength != -1) {
                long freeBytes = FAFUtils.freeMemory(apiResponseInterface.getCurrentContext().getExternalFilesDir(null) + "/" + apiResponseInterface.getCurrentContext().getPackageName());
                if (freeBytes < (fileLength * 2)) {
                    fetchInjuryUpdateResponse.setResponseCode(FirstAidFastErrors.MEMORY_NOT_AVALIABLE);
                    return fetchInjuryUpdateResponse;
                }
            } else {
                long freeBytes = FAFUtils.freeMemory(apiResponseInterface.getCurrentContext().getExternalFilesDir(null) + "/" + apiResponseInterface.getCurrentContext().getPackageName());
                int minimumMemoryNeeded = apiResponseInterface.getCurrentContext().getResources().getInteger(R.integer.app_minimum_memory_needed);
                if (freeBytes < minimumMemoryNeeded) {
                    fetchInjuryUpdateResponse.setResponseCode(FirstAidFastErrors.MEMORY_NOT_AVALIABLE);
                    return fetchInjuryUpdateResponse;
                }
            }

            // The zip keeps the name after the last '/', e.g. "files/burns.zip" becomes
            // "burns.zip".
            File zipFile = new File(path.getAbsolutePath() + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
            // A name that resolves outside the temp folder is rejected; the thrown
            // FileNotFoundException ends up as IO_EXCEPTION.
            if (!isInsideFolder(path, zipFile)) {
                throw new FileNotFoundException(zipFile.getPath());
            }
            input = new BufferedInputStream(url.openStream());
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }
            output = new FileOutputStream(zipFile);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            try {
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    // Percentage of the reported length so far, e.g. 2048 of 8192 bytes gives 25.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.flush();
            } finally {
                output.close();
                input.close();
            }

            // The continent from the stored user details becomes the last segment of the target
            // folder.
            String userCurrentContinent = sqLiteDatabaseHelper.getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase()).getContinentName();

            String outputFolder = apiResponseInterface.getCurrentContext().getExternalFilesDir(null) + "/" + apiResponseInterface.getCurrentContext().getPackageName() + File.separator + FAFSharedPreferences.getBaseFolderName(apiResponseInterface.getCurrentContext()) + File.separator + params[0].getFolder_name() + File.separator + userCurrentContinent;

            File appFolder = new File(apiResponseInterface.getCurrentContext().getExternalFilesDir(null) + "/" + apiResponseInterface.getCurrentContext().getPackageName());
            // The target must resolve inside the app folder, so a folder name or continent
            // containing ".." is refused with "-1".
            if (!isInsideFolder(appFolder, new File(outputFolder))) {
                fetchInjuryUpdateResponse.setResponseCode("-1");
                return fetchInjuryUpdateResponse;
            }

            boolean isFileUnzipped = FAFUtils.unzipFileFromtempFolder(path.getAbsolutePath() + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1), outputFolder, apiResponseInterface.getCurrentContext());

            if (isFileUnzipped) {
                // The flag is set to 0 only after a successful unzip; a return of -1 means the
                // update failed, and the code becomes "-1".
                int responsecode = sqLiteDatabaseHelper.getInjury_table().updateFlag(sqLiteDatabaseHelper.getSqLiteDatabase(), 0, params[0]);
                if (responsecode == -1) {
                    fetchInjuryUpdateResponse.setResponseCode("-1");
                } else {
                    fetchInjuryUpdateResponse.setResponseCode("1");
                    fetchInjuryUpdateResponse.setInjuryBean(params[0]);
                }
            } else {
                fetchInjuryUpdateResponse.setResponseCode("-1");
            }
            publishProgress((int) (total * 100 / fileLength) + 1);
        } catch (FileNotFoundException fileNotFoundException) {
            fetchInjuryUpdateResponse.setResponseCode(FirstAidFastErrors.IO_EXCEPTION);
        } catch (IOException ioException) {
            fetchInjuryUpdateResponse.setResponseCode(FirstAidFastErrors.IO_EXCEPTION);
        } catch (Exception e) {
            // If logging itself throws, a fresh response with "-1" is built so that a code is
            // still returned.
            try {
                FAFUtils.logException(e);
                fetchInjuryUpdateResponse.setResponseCode("-1");
            } catch (Exception e1) {
                fetchInjuryUpdateResponse = new FetchInjuryUpdateResponse();
                fetchInjuryUpdateResponse.setResponseCode("-1");
                FAFUtils.logException(e1);
            }
        }

        return fetchInjuryUpdateResponse;
    }

    private static boolean isInsideFolder(File base, File target) throws IOException {
        // Appending the separator stops sibling prefixes from matching, e.g. base /data/app does
        // not contain /data/app2/x. Canonical paths resolve ".." first, so /data/app/../x fails as
        // well.
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    @Override
    protected void onPostExecute(FetchInjuryUpdateResponse result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if (result != null) {
            if (TextUtils.isEmpty(result.getResponseCode())) {
                apiResponseInterface.onFailure(result.getResponseCode(), api_name);
            } else {
                if (result.getResponseCode().equals("1")) {
                    apiResponseInterface.onSucess(result);
                } else {
                    apiResponseInterface.onFailure(result.getResponseCode(), api_name);
                }
            }
        }
    }

}
