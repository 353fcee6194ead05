package com;

import com.util.Propertys;
import com.util.Tools;

/**
 * Reads the price and the about text from a "key:value" file; the about text is every line after
 * "aboutus:". Nothing in the game charges: the price only feeds the spending-reward check.
 */
public final class SmsConfig {
    public static int price;

    public static String aboutus;

    public static void readConfig(String path) {
        Propertys ps = Propertys.loadPropertys(path);
        if (ps == null)
            return;
        price = ps.getIntProperts("price");
        aboutus = Propertys.loadPropertys(path, "aboutus:", null).sb.toString();
    }

    public static String[] splitStr(String source, String separator) {
        return Tools.splitStr(source, separator);
    }
}
