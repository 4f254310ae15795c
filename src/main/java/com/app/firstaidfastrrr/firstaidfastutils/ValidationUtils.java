/*
 * Text is trimmed before each test, so a field holding only spaces counts as empty. The context
 * given at construction resolves the error strings. The name and password checks only test for
 * emptiness; the email check adds a format test after the emptiness test.
 */
package com.app.firstaidfastrrr.firstaidfastutils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.app.firstaidfastrrr.R;

/**
 * Field checks for the forms. Each returns true when the field is invalid and then shows the
 * reason on the field itself.
 */
public class ValidationUtils {

    /**
     * Used only to look up the error message strings set on the fields.
     */
    private Context context;

    public ValidationUtils(Context context) {
        this.context = context;
    }

    public boolean isNameInValid(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(context.getString(R.string.textFieldRequired));
            return true;
        }
        return false;
    }

    public boolean isEmailInValid(EditText editText) {
        String email = editText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            editText.setError(context.getString(R.string.textFieldRequired));
            return true;
        }
        // Reached only with non-empty text. The platform's e-mail pattern must match the whole
        // trimmed string, so "abc" fails and gets the invalid-email message.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editText.setError(context.getString(R.string.textInvalidEmailUpdateProfile));
            return true;
        }
        return false;
    }

    /**
     * There is no length or strength rule here, so one non-space character passes.
     */
    public boolean isPasswordInValid(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(context.getString(R.string.textFieldRequired));
            return true;
        }
        return false;
    }
}
