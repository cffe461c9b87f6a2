package net.selsavan.eisdigital.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class ValidationUtil {

    /** Characters refused in codes, ids and free text; e-mail characters (@ . - _) pass. */
    private static final Pattern SPECIAL_SYMBOL = Pattern.compile("[<>\"'`;\\\\{}|^~$%]");

    public static boolean isSpecialSymbolIn(String text) {
        return text != null && SPECIAL_SYMBOL.matcher(text).find();
    }

    public static boolean email(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
