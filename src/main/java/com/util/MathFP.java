package com.util;

/**
 * Binary fixed point in an int, with 12 fraction bits, so toFP(n) stays in range for n below 2^19
 * (a squared distance of about 720 px). toInt drops the fraction.
 */
public final class MathFP {
    private static final int ONE = 1 << 12;

    /** pi in fixed point, for angles in radians. */
    public static final int PI = toFP("3.14159265");

    public static int toFP(int i) {
        return i * ONE;
    }

    /** Decimal text such as "0.01"; the nearest fixed-point value. */
    public static int toFP(String s) {
        return fromDouble(Double.parseDouble(s));
    }

    public static int toInt(int fp) {
        return fp / ONE;
    }

    public static int mul(int a, int b) {
        return (int) ((long) a * b / ONE);
    }

    public static int div(int a, int b) {
        return (int) ((long) a * ONE / b);
    }

    public static int sqrt(int a) {
        return fromDouble(Math.sqrt(toDouble(a)));
    }

    public static int sin(int radians) {
        return fromDouble(Math.sin(toDouble(radians)));
    }

    public static int cos(int radians) {
        return fromDouble(Math.cos(toDouble(radians)));
    }

    private static double toDouble(int fp) {
        return (double) fp / ONE;
    }

    private static int fromDouble(double d) {
        return (int) Math.floor(d * ONE + 0.5);
    }
}
