package com.welrilio.wfx.core;

/** App-wide checks on user input. */
public class AppLogic {
    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }
}
