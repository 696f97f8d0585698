package com.garletro.tethered.tether;

/** Solidity oracle: true where a block is solid/collidable. Keeps the solvers independent of
 *  the world. */
@FunctionalInterface
public interface SolidityProbe {
    /**
     * Integer block coordinates; callers floor continuous positions before asking.
     */
    boolean isSolid(int x, int y, int z);
}
