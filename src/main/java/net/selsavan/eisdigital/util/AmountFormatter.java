package net.selsavan.eisdigital.util;

import java.text.DecimalFormat;

public class AmountFormatter {

    /**
     * Whole amount, rounded half up: 499.5 gives "500".
     */
    public static String roundOff(double amount) {
        return String.valueOf(Math.round(amount));
    }

    /**
     * Two decimals: 1500 gives "1500.00".
     */
    public static String doubleFormatter(Double amount) {
        return new DecimalFormat("0.00").format(amount);
    }
}
