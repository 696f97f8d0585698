package com.garletro.tethered.tether;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class RopeConstraintTest {
    private static final Pt PIVOT = new Pt(0, 70, 0);

    @Test
    void insideIsLeftAloneAndOvershootIsEasedHorizontally() {
        Pt inside = new Pt(6, 60, 8);
        assertSame(inside, RopeConstraint.elasticPositionXZ(inside, PIVOT, 10));
        // Overshoot 3 exactly still keeps three quarters: 10 + 2.25 along the radius; Y is kept.
        assertEquals(new Pt(0, 60, 12.25), RopeConstraint.elasticPositionXZ(new Pt(0, 60, 13), PIVOT, 10));
        // A negative allowance counts as 0: all 2 of the distance is overshoot, eased to 1.5.
        assertEquals(new Pt(1.5, 70, 0), RopeConstraint.elasticPositionXZ(new Pt(2, 70, 0), PIVOT, -4));
    }
}
