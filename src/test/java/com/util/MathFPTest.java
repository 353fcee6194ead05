/*
 * Checks the MathFP fixed-point helpers: integer round trips, parsing decimal strings, multiply,
 * divide, square root and radian sine and cosine. It also checks the radius helper
 * Trianger.returnR.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.game.map.trigger.Trianger;

public class MathFPTest {
    @Test
    public void integersRoundTripAndFractionsAreDropped() {
        assertEquals(7, MathFP.toInt(MathFP.toFP(7)));
        // toInt drops the fraction toward zero, so 2.9 gives 2 and -2.5 gives -2, not -3.
        assertEquals(2, MathFP.toInt(MathFP.toFP("2.9")));
        assertEquals(-2, MathFP.toInt(-MathFP.toFP("2.5")));
        // Even 0.01 parses to a non-zero value, so small multipliers are not lost.
        assertTrue(MathFP.toFP("0.01") > 0);
        // an equipment piece of grade 10: 10 * 2.3 = 23
        assertEquals(23, MathFP.toInt(MathFP.mul(MathFP.toFP(10), MathFP.toFP("2.3"))));
        // 9 / 2 is 4.5 in fixed point, and toInt truncates it to 4.
        assertEquals(4, MathFP.toInt(MathFP.div(MathFP.toFP(9), MathFP.toFP(2))));
    }

    @Test
    public void rootsAndAnglesInRadians() {
        assertEquals(MathFP.toFP(3), MathFP.sqrt(MathFP.toFP(9)));
        // 90 * PI / 180 is PI / 2, where sine is exactly one and cosine exactly zero.
        int right = MathFP.div(MathFP.mul(MathFP.toFP(90), MathFP.PI), MathFP.toFP(180));
        assertEquals(MathFP.toFP(1), MathFP.sin(right));
        assertEquals(0, MathFP.cos(right));
        assertEquals(MathFP.toFP(1), MathFP.cos(0));
        // the diagonal of a 480 x 360 map stays in range
        assertEquals(600, Trianger.returnR(480, 360));
    }
}
