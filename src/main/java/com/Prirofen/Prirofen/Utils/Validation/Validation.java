/*
 * Validates email input against Android's EMAIL_ADDRESS pattern, which must match the whole
 * string.
 */
package com.Prirofen.Prirofen.Utils.Validation;

import android.util.Patterns;

public class Validation {

    /**
     * True for a non-empty address in the usual name@domain form.
     */
    public static boolean isValidEmail(String email) {
        return email != null && email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
