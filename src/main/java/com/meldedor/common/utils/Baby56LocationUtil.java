/*
 * Converts degree-minute-second coordinates to decimal degrees, either from three numbers or from
 * a "d,m,s" string whose parts may be fractions such as "3600/100".
 */
package com.meldedor.common.utils;

public class Baby56LocationUtil {

    /**
     * 度分秒转化为小数
     *
     * @param du
     * @param fen
     * @param miao
     * @return
     */
    public static double convertToDecimal(double du, double fen, double miao) {
        // The sign comes only from the degrees, and minutes and seconds are taken as absolute
        // values. Example: (-30, 15, 36) gives -(30 + (15 + 36/60)/60) = -30.26.
        return du < 0 ? -(Math.abs(du) + (Math.abs(fen) + Math.abs(miao) / 60) / 60)
                : Math.abs(du) + (Math.abs(fen) + Math.abs(miao) / 60) / 60;
    }

    /**
     * 逗号分隔的度分秒字符串转化为小数
     *
     * @param latlng
     * @return
     */
    public static double convertToDecimalByString(String latlng) {

        // The string must contain a comma: with none, indexOf returns -1 and substring throws.
        // Example: "30/1,15/1,3600/100" gives 30, 15 and 36, which makes 30.26.
        double du = DoubleByString(latlng.substring(0, latlng.indexOf(",")));
        double fen = DoubleByString(latlng.substring(latlng.indexOf(",") + 1, latlng.lastIndexOf(",")));
        double miao = DoubleByString(latlng.substring(latlng.lastIndexOf(",") + 1));

        // Unlike convertToDecimal, minutes and seconds are not made absolute here, so a negative
        // minute value lowers the result.
        return du < 0 ? -(Math.abs(du) + ((miao / 60) + fen) / 60)
                : ((miao / 60) + fen) / 60 + du;
    }

    /**
     * 斜杠分割字符串变成小数
     *
     * @return
     */
    public static double DoubleByString(String str) {

        double result;
        // A string with no slash is parsed as a plain number. Otherwise the text before the first
        // slash is divided by the text after it, so "3600/100" gives 36.0, and a zero denominator
        // yields Infinity or NaN under double division.
        if (str.indexOf("/") < 0) {
            result = Double.parseDouble(str);
        } else {
            double member = Double.parseDouble(str.substring(0, str.indexOf("/")));
            double denominator = Double.parseDouble(str.substring(str.indexOf("/") + 1));
            result = member / denominator;
        }
        return result;
    }
}
