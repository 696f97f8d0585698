// Stand-in for Blaze3D's PoseStack (see README): the stand-in renderer draws in camera space, so
// its one pose is the identity.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public static final class Pose {}

    private final Pose pose = new Pose();

    public Pose last() { return pose; }
}
