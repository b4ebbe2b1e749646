// Stand-in for Minecraft's SubmitNodeCollector: records the outlines submitted for a frame.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SubmitNodeCollector {
    public final List<Outline> outlines = new ArrayList<>();

    /**
     * Records the outline instead of drawing it, ignoring renderType and seeThrough and keeping
     * only the pose's translation.
     */
    public void submitShapeOutline(PoseStack pose, AABB shape, String renderType, int color, float width, boolean seeThrough) {
        outlines.add(new Outline(shape, color, width, pose.translation()));
    }

    public record Outline(AABB shape, int color, float width, Vec3 translation) {
    }
}
