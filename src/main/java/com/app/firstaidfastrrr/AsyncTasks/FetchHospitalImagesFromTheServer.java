/*
 * Downloads a place's photos in the background, scales each one down, and stores it as a PNG file
 * plus a database row, while a horizontal progress dialog tracks the count. onPreExecute builds
 * and shows the dialog with maxNumberImages as its maximum. doInBackground checks free space,
 * wipes the place's stored photos, then fetches each HospitalImageBean in turn and publishes a
 * count after every decoded image. onPostExecute closes the dialog and reports to the
 * ApiResponseInterface. Context, target size and place id all come from fields set in the
 * constructor, which reads the interface's context at once.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.Beans.HospitalImageBean;
import com.app.firstaidfastrrr.Beans.HospitalImagesRequestBean;
import com.app.firstaidfastrrr.Errorhandling.FirstAidFastErrors;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;
import com.app.firstaidfastrrr.firstaidfastutils.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FetchHospitalImagesFromTheServer extends AsyncTask<HospitalImagesRequestBean, Integer, BaseResponse> {

    /**
     * Photo API name read from a string resource; onFailure receives it so the listener can tell
     * which call failed.
     */
    private String api_name;
    private ApiResponseInterface apiResponseInterface;
    private ProgressDialog progressDialog;
    /**
     * Width and height go to the sample-size calculation; maxNumberImages becomes the dialog's
     * maximum.
     */
    private int requiredWidth, requiredHeight, maxNumberImages;
    private String placeId;

    public FetchHospitalImagesFromTheServer(final ApiResponseInterface apiResponseInterface, final int requiredWidth, final int requiredHeight, final String placeId, final int maxNumberImages) {
        this.apiResponseInterface = apiResponseInterface;
        this.requiredHeight = requiredHeight;
        this.requiredWidth = requiredWidth;
        this.placeId = placeId;
        this.maxNumberImages = maxNumberImages;
        api_name = apiResponseInterface.getCurrentContext().getString(R.string.baseUrlPhotoAPI);
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result.getResponseCode().equals("1")) {
            apiResponseInterface.onSucess(result);
        } else {
            apiResponseInterface.onFailure(result.getResponseCode(), api_name);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected BaseResponse doInBackground(HospitalImagesRequestBean... params) {
        BaseResponse baseResponse = new BaseResponse();

        try {
            ArrayList<HospitalImageBean> hospitalImageBeans = params[0].getHospitalImageBeans();

            // Free space in the app's folder under the external files directory is compared with
            // the app_minimum_memory_needed integer resource; too little returns
            // MEMORY_NOT_AVALIABLE before anything is deleted or downloaded.
            long freeBytes = FAFUtils.freeMemory(apiResponseInterface.getCurrentContext().getExternalFilesDir(null) + File.separator + apiResponseInterface.getCurrentContext().getPackageName() + File.separator);
            int minimumMemoryNeeded = apiResponseInterface.getCurrentContext().getResources().getInteger(R.integer.app_minimum_memory_needed);

            if (freeBytes < minimumMemoryNeeded) {
                baseResponse.setResponseCode(FirstAidFastErrors.MEMORY_NOT_AVALIABLE);
                return baseResponse;
            }
            FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();

            // Every photo stored for this place is removed before downloading, so the old set is
            // gone even if the later downloads fail.
            sqLiteDatabaseHelper.getPhotos_hospital_table().deletePhotosAllPhotosFromDataBase(sqLiteDatabaseHelper.getSqLiteDatabase(), placeId + "", apiResponseInterface.getCurrentContext());

            if (hospitalImageBeans != null && !hospitalImageBeans.isEmpty()) {
                int i = 0;
                for (HospitalImageBean imageBean : hospitalImageBeans) {
                    // Each bean gets the Places key before its toString() is used as the request
                    // argument.
                    imageBean.setKey(apiResponseInterface.getCurrentContext().getString(R.string.placeAPIKey));
                    // Once the task is cancelled, the remaining beans are skipped but the loop
                    // still runs to its end.
                    if (!isCancelled()) {
                        byte[] bytes = HttpUtils.performHttpGetRequestForBytes(apiResponseInterface, imageBean.toString(), apiResponseInterface.getCurrentContext().getString(R.string.baseUrlPhotoAPI));
                        // A null or empty body skips the image without counting it.
                        if (bytes != null && bytes.length != 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first pass reads only the image dimensions, which the
                            // sample-size calculation needs; the second pass decodes the scaled
                            // bitmap.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                            options.inSampleSize = FAFUtils.calculateInSampleSize(options, requiredWidth, requiredHeight);
                            options.inJustDecodeBounds = false;

                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                            if (bitmap != null) {
                                // Images go under external files, then package, then the hospital
                                // text resource, then placeId; the folder is created on first use.
                                String path = apiResponseInterface.getCurrentContext().getExternalFilesDir(null) + File.separator + apiResponseInterface.getCurrentContext().getPackageName() + File.separator + apiResponseInterface.getCurrentContext().getString(R.string.textHospital) + File.separator + placeId;
                                File folder = new File(path);
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                // The file is named after the current time in milliseconds, e.g.
                                // 1700000000000.png.
                                File file = new File(folder.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png");
                                if (!file.exists()) {
                                    file.createNewFile();
                                }

                                FileOutputStream fos = new FileOutputStream(file);

                                // The database row holding the file path is written only when PNG
                                // compression succeeds; the file and the progress count are kept
                                // either way.
                                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                    imageBean.setImagePath(file.getPath());
                                    sqLiteDatabaseHelper.getPhotos_hospital_table().insertPhotosToDataBase(imageBean, placeId + "", sqLiteDatabaseHelper.getSqLiteDatabase());
                                }
                                fos.close();
                                // i counts decoded images only, so skipped downloads leave the bar
                                // below maxNumberImages.
                                i++;
                                publishProgress(i);

                                // Recycling frees the bitmap's pixel memory before the next image
                                // is decoded.
                                bitmap.recycle();
                            }
                        }
                    } else {
                        baseResponse.setResponseCode("-1");
                    }
                }
                baseResponse.setResponseCode("1");
            }
        } catch (FileNotFoundException fileNotFoundException) {
            baseResponse.setResponseCode(FirstAidFastErrors.IO_EXCEPTION);
            FAFUtils.logException(fileNotFoundException);
        } catch (IOException ioException) {
            baseResponse.setResponseCode(FirstAidFastErrors.IO_EXCEPTION);
            FAFUtils.logException(ioException);
        } catch (Exception e) {
            baseResponse.setResponseCode("-1");
            FAFUtils.logException(e);
        }

        return baseResponse;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The device-default theme wrapper gives the dialog a fixed style whatever the caller's
        // theme is.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(apiResponseInterface.getCurrentContext(), android.R.style.Theme_DeviceDefault));
        progressDialog.setTitle(apiResponseInterface.getCurrentContext().getString(R.string.textTitleDownloadignImage));
        progressDialog.setMessage(apiResponseInterface.getCurrentContext().getString(R.string.textImageDownloadingProgresss));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // The dialog cannot be cancelled, so the user cannot dismiss it while downloads run.
        progressDialog.setCancelable(false);
        progressDialog.setIcon(0);
        progressDialog.setMax(maxNumberImages);
        progressDialog.show();
    }
}
