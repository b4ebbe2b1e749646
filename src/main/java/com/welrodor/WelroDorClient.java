/*
 * Client side of the slingshot. Each client tick it outlines an eligible mob under the crosshair,
 * sends a grab on a fresh use press, and sends a release when use is let go or the slingshot
 * becomes unusable. While a mob is held it also draws a predicted flight path and a power readout.
 * Request state lives in SlingInputState, which the server's HeldStatePayload replies update, and
 * outlinedEntity carries the target from the tick to the level renderer.
 */
package com.welrodor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.welrodor.neoforge.SlingInputState;
import com.welrodor.neoforge.SlingPhysics;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public final class WelroDorClient implements ClientModInitializer {
    private static final SlingInputState INPUT = new SlingInputState();
    private static boolean useWasDown;
    /**
     * -1 means nothing to outline; recomputed every tick.
     */
    private static int outlinedEntity = -1;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(HeldStatePayload.TYPE, (payload, context) -> INPUT.acknowledge(payload.requestId(), payload.entityId(), payload.held(), payload.charge()));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> reset());
        ClientTickEvents.END_CLIENT_TICK.register(WelroDorClient::tick);
        LevelRenderEvents.COLLECT_SUBMITS.register(WelroDorClient::renderSelectionOutline);
    }

    private static void reset() {
        INPUT.reset();
        useWasDown = false;
        outlinedEntity = -1;
    }

    /**
     * Clears all client state whenever there is no player or level.
     */
    private static void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            reset();
            return;
        }
        boolean holding = client.player.getMainHandItem().is(WelroDor.SLINGSHOT) || client.player.getOffhandItem().is(WelroDor.SLINGSHOT);
        boolean keyDown = client.options.keyUse.isDown();
        boolean usable = holding && client.gui.screen() == null && client.player.isAlive() && !client.player.isSpectator();
        outlinedEntity = -1;
        // A target is outlined only while no request is pending; it must pass the same canGrab the
        // server uses plus the player's interaction-range check.
        if (usable && INPUT.request() < 0 && client.hitResult instanceof EntityHitResult hit
                && hit.getEntity() instanceof LivingEntity mob
                && EligibilityRules.canGrab(mob)
                && client.player.isWithinEntityInteractionRange(mob, 0.0)) {
            outlinedEntity = mob.getId();
            // Only a fresh press starts a grab request.
            if (keyDown && !useWasDown && ClientPlayNetworking.canSend(GrabPayload.TYPE)) {
                int request = INPUT.begin();
                ClientPlayNetworking.send(new GrabPayload(mob.getId(), request));
            }
        }
        // A pending request is released once use is let go or the slingshot is no longer usable,
        // and only when INPUT.release() returns true. launch is true only in the first case, so
        // unequipping the slingshot or opening a screen releases without a throw.
        if (INPUT.request() >= 0 && (!keyDown || !usable) && INPUT.release() && ClientPlayNetworking.canSend(ReleasePayload.TYPE)) {
            int request = INPUT.request();
            boolean launch = usable && !keyDown;
            ClientPlayNetworking.send(new ReleasePayload(request, launch));
        }
        // The preview and power text need the held entity to be loaded on the client; power is the
        // charge as a rounded percentage, so 0.426 shows 43.
        if (INPUT.entity() >= 0 && client.level.getEntity(INPUT.entity()) instanceof LivingEntity mob) {
            showTrajectory(client, mob);
            client.gui.hud.setOverlayMessage(Component.translatable("hud.mob_slingshot.power", Math.round(INPUT.charge() * 100.0f)), false);
        }
        // useWasDown is stored last so the next tick compares against this tick's key state.
        INPUT.tick();
        useWasDown = keyDown;
    }

    /**
     * Draws the outline at the entity's position relative to the camera. The bounding box is
     * shifted to local coordinates and grown by 0.035 so the lines sit just outside the mob.
     */
    private static void renderSelectionOutline(LevelRenderContext context) {
        Minecraft client = Minecraft.getInstance();
        if (outlinedEntity < 0 || client.level == null) {
            return;
        }
        Entity entity = client.level.getEntity(outlinedEntity);
        if (entity == null) {
            return;
        }
        Vec3 camera = context.levelState().cameraRenderState.pos;
        PoseStack pose = context.poseStack();
        pose.pushPose();
        pose.translate(entity.getX() - camera.x, entity.getY() - camera.y, entity.getZ() - camera.z);
        context.submitNodeCollector().submitShapeOutline(
                pose,
                Shapes.create(entity.getBoundingBox().move(-entity.getX(), -entity.getY(), -entity.getZ()).inflate(0.035)),
                RenderTypes.lines(),
                0xCCFFE19A,
                2.0f,
                false
        );
        pose.popPose();
    }

    /**
     * Simulates up to 32 ticks from the mob's position, starting from the same SlingPhysics.launch
     * call the server makes on release and using the mob's own gravity and air drag. It stops at
     * the first sub-step whose moved bounding box collides.
     */
    private static void showTrajectory(Minecraft client, LivingEntity mob) {
        Vec3 position = mob.position();
        Vec3 velocity = SlingPhysics.launch(client.player.getLookAngle(), INPUT.charge());
        double gravity = mob.getGravity();
        double drag = mob.getAttributeValue(Attributes.AIR_DRAG_MODIFIER);
        for (int tick = 0; tick < 32; tick++) {
            // Sub-step each tick so fast launches don't skip through thin obstacles.
            int steps = Math.max(1, (int) Math.ceil(velocity.length() / 0.15));
            Vec3 step = velocity.scale(1.0 / steps);
            for (int i = 0; i < steps; i++) {
                position = position.add(step);
                if (!client.level.noCollision(mob, mob.getBoundingBox().move(position.subtract(mob.position())))) {
                    return;
                }
            }
            // Dust is placed on even ticks only, at most 16 particles along the path, raised to
            // the mob's mid-height.
            if ((tick & 1) == 0) {
                client.level.addAlwaysVisibleParticle(new DustParticleOptions(0xFFF0B0, 0.65f), true, position.x, position.y + mob.getBbHeight() * 0.5, position.z, 0.0, 0.0, 0.0);
            }
            velocity = SlingPhysics.nextVelocity(velocity, gravity, drag);
        }
    }
}
