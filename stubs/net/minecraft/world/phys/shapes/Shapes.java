// Stand-in for Minecraft's Shapes: a shape made from one box is that box here.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {
    }

    public static AABB create(AABB box) {
        return box;
    }
}
