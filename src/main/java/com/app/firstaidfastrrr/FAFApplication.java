package com.app.firstaidfastrrr;

import android.app.Application;

import com.app.firstaidfastrrr.Errorhandling.FirstAidFastErrors;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.app.firstaidfastrrr.firstaidfastutils.FafDownloadabelManager;
import com.app.firstaidfastrrr.firstaidfastutils.ValidationUtils;
import com.google.gson.Gson;

import java.sql.SQLException;

/**
 * Holds the app-wide objects: the open database helper, one Gson, the error texts, the field
 * validation and the video download manager.
 */
public class FAFApplication extends Application {

    private FAFDatabaseHelper sqLiteDatabaseHelper;
    private Gson gson;
    private FirstAidFastErrors firstAidFastErrors;
    private ValidationUtils validationUtils;
    private FafDownloadabelManager fafDownloadabelManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // One helper for the whole process, opened here and handed to every screen through
        // getSqLiteDatabaseHelper.
        sqLiteDatabaseHelper = new FAFDatabaseHelper(this, null);
        try {
            sqLiteDatabaseHelper.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Built in onCreate, not as field initialisers, because the context's resources are usable
        // only once the application is attached.
        gson = new Gson();
        firstAidFastErrors = new FirstAidFastErrors(this);
        validationUtils = new ValidationUtils(this);
        // Its constructor takes the database helper from this class, so it comes after it.
        fafDownloadabelManager = new FafDownloadabelManager(this);
    }

    public FAFDatabaseHelper getSqLiteDatabaseHelper() {
        return sqLiteDatabaseHelper;
    }

    public Gson getGson() {
        return gson;
    }

    public FirstAidFastErrors getFirstAidFastErrors() {
        return firstAidFastErrors;
    }

    public ValidationUtils getValidationUtils() {
        return validationUtils;
    }

    public FafDownloadabelManager getFafDownloadabelManager() {
        return fafDownloadabelManager;
    }
}
