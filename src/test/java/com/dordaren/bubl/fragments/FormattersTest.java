/*
 * Checks the Scores page formatters' arithmetic on plain long values, passing null to the
 * constructor and as the third argument.
 */
package com.dordaren.bubl.fragments;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Scores page's stats: accuracy (shown, caught), colourful and gold bubbles (caught, points). */
public class FormattersTest {

    @Test
    public void accuracyIsCaughtPerShownWithOneDecimal() {
        AccuracyFormatter f = new AccuracyFormatter(null);
        // 3 caught of 8 shown is 37.5%, and 0 of 0 gives 0.0% instead of failing.
        assertEquals("37.5%", f.prepareText(8L, 3L, null));
        assertEquals("0.0%", f.prepareText(0L, 0L, null));
    }

    @Test
    public void colourfulIsTwiceCaughtLessPointsNeverBelowZero() {
        RemainingDoubleFormatter f = new RemainingDoubleFormatter(null);
        // 2 x 5 - 7 = 3, while 2 x 5 - 12 would be -2 and is shown as 0; nulls give 0.
        assertEquals("3", f.prepareText(5L, 7L, null));
        assertEquals("0", f.prepareText(5L, 12L, null));
        assertEquals("0", f.prepareText(null, null, null));
    }

    @Test
    public void goldIsPointsLessCaughtNeverBelowZero() {
        DifferenceFormatter f = new DifferenceFormatter(null);
        // 7 - 5 = 2 and 4 - 9 floors at 0; with none caught it shows 0 even though points are 3.
        assertEquals("2", f.prepareText(5L, 7L, null));
        assertEquals("0", f.prepareText(9L, 4L, null));
        assertEquals("0", f.prepareText(0L, 3L, null));
    }
}
