/*
 * Null checks in two forms. The outer checkNotNull methods throw NullPointerException with the
 * given message, while StringChecks returns false instead of throwing. Both go through check,
 * which builds the message only when the reference is null.
 */
package com.pribetix.stark.interstitial.util;

import java.util.IllegalFormatException;

/**
 * 校验类.
 */
public final class Preconditions {

    /**
     * 判断不为空.
     * @param reference object
     */
    public static void checkNotNull(Object reference) {
        check(reference, true, "Object can not be null." , "");
    }

    /**
     * 判断不为空.
     * @param reference target object
     * @param errorMessage error message
     */
    public static void checkNotNull(Object reference, String errorMessage) {
        check(reference, true, errorMessage , "");
    }

    /**
     * The non-throwing form of the checks: a null reference gives false.
     */
    public static final class StringChecks {
        public static boolean checkNotNull(Object reference, String errorMessage) {
            return check(reference, false, errorMessage, "");
        }

        public static boolean isNotNull(Object reference, String errorMessage) {
            return checkNotNull(reference, errorMessage);
        }
    }

    /**
     * shouldThrow picks the form: true throws and false returns false. A non-null reference
     * returns true either way.
     */
    private static boolean check(Object reference, boolean shouldThrow, String errorMessage, final Object... errorMessageArgs) {
        final boolean isValid;
        if (reference != null) {
            isValid = true;
        } else {
            errorMessage = safeFormat(errorMessage, errorMessageArgs);
            if (shouldThrow) {
                throw new NullPointerException(errorMessage);
            } else {
                isValid = false;
            }
        }
        return isValid;
    }

    private static String safeFormat(String errorTemplate, final Object... args) {
        // String.valueOf turns a null template into the text "null", so format never receives
        // null.
        errorTemplate = String.valueOf(errorTemplate);
        try {
            // A template with a stray specifier, such as "50%", makes format throw a subclass of
            // IllegalFormatException. That is swallowed and the template is returned as given.
            errorTemplate = String.format(errorTemplate, args);
        } catch (IllegalFormatException ignored) {
        }

        return errorTemplate;
    }
}
