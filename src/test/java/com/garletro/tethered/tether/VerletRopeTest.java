/*
 * Checks VerletRope: seeding its nodes along a route, pushing a node out of solid blocks during
 * step, and the chain's length and sag after many steps with fixed ends.
 */
package com.garletro.tethered.tether;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class VerletRopeTest {
    @Test
    void fromPolylineSeedsTheNodesAlongTheRoute() {
        List<Pt> route = List.of(new Pt(0, 0, 0), new Pt(4, 0, 0), new Pt(4, 4, 0));
        // The route is 8 long and has 9 nodes, so they lie 1 apart: node 7 is 7 along, 3 up the
        // second leg.
        List<Pt> nodes = VerletRope.fromPolyline(route, 8, 9).nodes();
        assertEquals(9, nodes.size());
        assertEquals(new Pt(2, 0, 0), nodes.get(2));
        assertEquals(new Pt(4, 0, 0), nodes.get(4));
        assertEquals(new Pt(4, 3, 0), nodes.get(7));
    }

    @Test
    void nodeInsideASolidBlockLeavesThroughTheNearestFreeFace() {
        // The middle node starts in block (2, 10, 0), 0.1 from its +z face; the block beyond that
        // face is solid too, so the nearest free face is the bottom one.
        SolidityProbe probe = (x, y, z) -> x == 2 && y == 10 && (z == 0 || z == 1);
        Pt a = new Pt(0.5, 10.5, 0.9), b = new Pt(4.5, 10.5, 0.9);
        VerletRope rope = new VerletRope(a, b, 4, 3);
        rope.step(a, b, probe);
        Pt mid = rope.nodes().get(1);
        assertFalse(probe.isSolid((int) Math.floor(mid.x()), (int) Math.floor(mid.y()), (int) Math.floor(mid.z())), mid.toString());
        // It leaves through the bottom face at y 10 and moves less than 0.1 past it.
        assertTrue(mid.y() < 10 && mid.y() > 9.9, mid.toString());
    }

    @Test
    void chainSettlesNearItsRestLength() {
        Pt a = new Pt(0, 10, 0), b = new Pt(8, 10, 0);
        // 12 of rope between ends 8 apart leaves 4 of slack, so the middle node hangs more than 3
        // below them.
        VerletRope rope = new VerletRope(a, b, 12, 13);
        for (int i = 0; i < 400; i++) rope.step(a, b, (x, y, z) -> false);
        assertEquals(12, rope.length(), 0.25);
        assertTrue(rope.nodes().get(6).y() < 7, "it hangs");
    }
}
