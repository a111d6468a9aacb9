package com.welrilio.wfx.assistant;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Email syntax check; an empty pattern means the plain address form name@domain.tld. */
public class EmailValidator {
    private static final String DEFAULT_PATTERN = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    public static boolean validate(String email, String pattern) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return Pattern.matches(TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern, email);
    }
}
