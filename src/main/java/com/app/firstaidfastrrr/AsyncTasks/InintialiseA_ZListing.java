/*
 * Builds the injury list from local data only. It reads the user's continent from the user table,
 * loads that continent's injuries from the injury table, then matches each injury to files under
 * externalFilesDir/packageName/baseFolder/folder_name. The icons subfolder supplies image_path.
 * The continent-named subfolder marks the injury available and supplies its HTML path, and the
 * videos subfolder supplies video and thumbnail paths. The result always carries a response code,
 * 1 after the scan and -1 if anything threw, and it is relayed to the ApiResponseInterface between
 * showing and dismissing a progress dialog.
 */
package com.app.firstaidfastrrr.AsyncTasks;

import com.app.firstaidfastrrr.Beans.InjuryBean;
import com.app.firstaidfastrrr.Beans.InjuryResponseBean;
import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.APIResponseAndRequestKeys;
import com.app.firstaidfastrrr.firstaidfastutils.ApiResponseInterface;
import com.app.firstaidfastrrr.firstaidfastutils.DialogUtils;
import com.app.firstaidfastrrr.firstaidfastutils.FAFSharedPreferences;
import com.app.firstaidfastrrr.firstaidfastutils.FAFUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This AsyncTask fetches the injuries and finds their locale data and icons path.
 */
public class InintialiseA_ZListing extends
        BaseAsycTask<InjuryResponseBean> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(apiResponseInterface.getCurrentContext(), "", "", false);
    }

    public InintialiseA_ZListing(ApiResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
    }

    /**
     * This AsyncTask gets exceuted on the UI thread do whatever you
     * want to do for finishing task for ex:-closing a progress dailog
     */
    @Override
    public void doOnFinally() {
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void doOnSuccess(InjuryResponseBean baseResponse) {
        apiResponseInterface.onSucess(baseResponse);
    }

    @Override
    public void doOnFailure(String exception) {
        apiResponseInterface.onFailure(exception);
    }
    /**
     * Package-private and set only by the constructor. It is read on the background thread for the
     * context and on the UI thread for callbacks.
     */
    ApiResponseInterface apiResponseInterface;

    @Override
    protected InjuryResponseBean doInBackground(String... params) {
        InjuryResponseBean injuryResponseBean = new InjuryResponseBean();
        try {
            FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) apiResponseInterface.getCurrentContext().getApplicationContext()).getSqLiteDatabaseHelper();
            // Null user details throw on the next line and end with code -1 and no injuries set on
            // the bean.
            UserResponseBean userResponseBean = sqLiteDatabaseHelper.getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase());
            String continentName = userResponseBean.getContinentName();
            ArrayList<InjuryBean> injuryBeans = new ArrayList<>();
            injuryBeans.addAll(sqLiteDatabaseHelper.getInjury_table().getListOfInjury(sqLiteDatabaseHelper.getSqLiteDatabase(), userResponseBean.getContinentName()));
            String basePath = null;
            String packagePath = apiResponseInterface.getCurrentContext().getExternalFilesDir(null) + "/" + apiResponseInterface.getCurrentContext().getPackageName();
            File packageFile = new File(packagePath);
            if (packageFile.isDirectory()) {
                // Finds the base folder named in shared preferences; if none matches, basePath
                // stays null and every injury stays marked as not available.
                for (File packageChild : packageFile.listFiles()
                        ) {
                    // Read again for each child, although its value does not change during the
                    // loop.
                    String baseFolderName = FAFSharedPreferences
                            .getBaseFolderName(apiResponseInterface
                                    .getCurrentContext());
                    if (packageChild.isDirectory() && packageChild.getName().equals(baseFolderName)) {
                        basePath = packagePath + File.separator + packageChild.getName();
                        break;
                    }
                }
            }
            // The basePath test in the loop condition ends the loop before its first pass when no
            // base folder was found.
            for (int i = 0; basePath != null && i < injuryBeans.size(); i++) {
                File file = new File(basePath);
                if (file.isDirectory()) {
                    // For folder_name burns and continent Europe, locale is <base>/burns/Europe,
                    // icon is <base>/burns/icons and video is <base>/burns/videos.
                    String locale = file.getAbsolutePath() + File.separator + injuryBeans.get(i).getFolder_name() + File.separator + continentName;
                    String icon = file.getAbsolutePath() + File.separator + injuryBeans.get(i).getFolder_name() + File.separator + "icons";
                    String video = file.getAbsolutePath() + File.separator + injuryBeans.get(i).getFolder_name() + File.separator + "videos";
                    File iconFile = new File(icon);
                    if (iconFile.exists() && iconFile.isDirectory()) {
                        for (File iconContent : iconFile.listFiles()
                                ) {
                            // Matching is a substring test on the lowercased name, so every
                            // matching file overwrites image_path and the last one listed wins;
                            // listFiles gives no defined order.
                            if (iconContent.getName().toLowerCase().contains(APIResponseAndRequestKeys.PNG) || iconContent.getName().toLowerCase().contains(APIResponseAndRequestKeys.JPG) || iconContent.getName().toLowerCase().contains(APIResponseAndRequestKeys.JPEG)) {
                                injuryBeans.get(i).setImage_path(iconContent.getAbsolutePath());
                            }
                        }

                    }
                    File folder = new File(locale);
                    // Availability depends only on the locale folder existing. The icon above is
                    // set even when that folder is missing.
                    if (folder.exists()) {
                        FAFUtils.log("InintialiseA_ZListing", "exists");
                        injuryBeans.get(i).setIsFolderAvaliable(true);

                        if (folder.isDirectory()) {

                            for (File htmlContent : folder.listFiles()
                                    ) {
                                // The break keeps the first HTML name found, while icons and
                                // videos keep the last match.
                                if (htmlContent.getName().toLowerCase().contains(APIResponseAndRequestKeys.HTML)) {
                                    injuryBeans.get(i).setHtmlPath(htmlContent.getAbsolutePath());
                                    break;
                                }
                            }
                        }

                        File videoFile = new File(video);
                        if (videoFile.isDirectory()) {
                            // Video and thumbnail are matched separately. A file whose name
                            // contains both markers sets both paths, and otherwise the last MP4
                            // and last PNG listed win.
                            for (File videoChild : videoFile.listFiles()
                                    ) {
                                if (videoChild.getName().toLowerCase().contains(APIResponseAndRequestKeys.MP4)) {
                                    injuryBeans.get(i).setLocaleVideoPath(videoChild.getAbsolutePath());
                                }
                                if (videoChild.getName().toLowerCase().contains(APIResponseAndRequestKeys.PNG)) {
                                    injuryBeans.get(i).setThumbPath(videoChild.getAbsolutePath());
                                }

                            }
                        }
                    } else {
                        FAFUtils.log("InintialiseA_ZListing", "Not exists");
                        injuryBeans.get(i).setIsFolderAvaliable(false);

                    }
                }
            }
            injuryResponseBean.setInjuryBeans(injuryBeans);
            // Reached only when nothing threw. It is set even if basePath was never found, so code
            // 1 does not mean any folder exists.
            injuryResponseBean.setResponseCode("1");
        } catch (Exception e) {
            FAFUtils.logException(e);
            injuryResponseBean.setResponseCode("-1");
        }
        return injuryResponseBean;
    }


}
