/*
 * Client side of the slingshot. Each client tick it decides whether input is allowed: the player
 * must hold a slingshot, have no screen open, be alive and not be a spectator. When allowed, it
 * outlines an eligible crosshair target within reach and sends GrabPayload when the use key is
 * first pressed. It sends ReleasePayload when the key is let go or input stops being allowed.
 * While a held entity is reported, it shows a dotted trajectory and a power message. Server
 * replies go into the shared SlingInputState. The outline passes through render state:
 * extractOutline stores a Selection and submitOutline draws it.
 */
package com.welrodor.neoforge;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

@EventBusSubscriber(modid = WelroDor.ID, value = Dist.CLIENT)
public final class WelroDorClient {
    private static final SlingInputState INPUT = new SlingInputState();
    private static final ContextKey<Selection> SELECTION = new ContextKey<>(WelroDor.id("selection_outline"));
    private static boolean useWasDown;
    /**
     * -1 means no outline; the value is cleared every tick and set again only while a target
     * qualifies.
     */
    private static int outlinedEntity = -1;

    private WelroDorClient() {}

    @SubscribeEvent
    public static void registerClientPayloads(RegisterClientPayloadHandlersEvent event) {
        event.register(HeldStatePayload.TYPE, (payload, context) ->
                INPUT.acknowledge(payload.requestId(), payload.entityId(),
                        payload.held(), payload.charge()));
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no player or level, all input state is cleared so nothing carries over into the
        // next world.
        if (minecraft.player == null || minecraft.level == null) {
            reset();
            return;
        }

        boolean holdingSlingshot = minecraft.player.getMainHandItem().is(WelroDor.SLINGSHOT.get())
                || minecraft.player.getOffhandItem().is(WelroDor.SLINGSHOT.get());
        boolean useDown = minecraft.options.keyUse.isDown();
        boolean inputAllowed = holdingSlingshot && minecraft.gui.screen() == null
                && minecraft.player.isAlive() && !minecraft.player.isSpectator();
        outlinedEntity = -1;

        // Targeting runs only while no request id is active (request() below 0).
        if (inputAllowed && INPUT.request() < 0
                && minecraft.hitResult instanceof EntityHitResult hit
                && hit.getEntity() instanceof LivingEntity entity
                && EligibilityRules.canGrab(entity)
                && minecraft.player.isWithinEntityInteractionRange(entity, 0.0)) {
            outlinedEntity = entity.getId();
            // Fires only on the press edge, so holding the key down does not resend the grab.
            if (useDown && !useWasDown) {
                int requestId = INPUT.begin();
                ClientPacketDistributor.sendToServer(new GrabPayload(entity.getId(), requestId));
            }
        }

        // Releases when the key is up or input is no longer allowed, and only if INPUT.release()
        // also returns true.
        if (INPUT.request() >= 0 && (!useDown || !inputAllowed) && INPUT.release()) {
            int requestId = INPUT.request();
            // Launches only on a real key release with input still allowed; opening a screen
            // mid-hold sends launch=false, and the server then drops the mob without throwing it.
            boolean launch = inputAllowed && !useDown;
            ClientPacketDistributor.sendToServer(new ReleasePayload(requestId, launch));
        }

        if (INPUT.entity() >= 0
                && minecraft.level.getEntity(INPUT.entity()) instanceof LivingEntity held) {
            showTrajectory(minecraft, held);
            // Shows the charge as a percentage, so 0.734 shows as 73.
            minecraft.gui.hud.setOverlayMessage(Component.translatable(
                    "hud.mob_slingshot.power", Math.round(INPUT.charge() * 100)), false);
        }

        INPUT.tick();
        // Remembers the key state for the next tick's press-edge test.
        useWasDown = useDown;
    }

    private static void reset() {
        INPUT.reset();
        useWasDown = false;
        outlinedEntity = -1;
    }

    /**
     * Predicts up to 32 ticks of flight from the held entity's position, using the local look
     * direction and the acknowledged charge.
     */
    private static void showTrajectory(Minecraft minecraft, LivingEntity held) {
        Vec3 position = held.position();
        Vec3 velocity = SlingPhysics.launch(minecraft.player.getLookAngle(), INPUT.charge());
        double gravity = held.getGravity();
        double drag = held.getAttributeValue(Attributes.AIR_DRAG_MODIFIER);
        for (int tick = 0; tick < 32; tick++) {
            // Splits each tick so no step exceeds 0.15 blocks; a speed of 1.0 gives ceil(6.67) = 7
            // substeps of about 0.143 each.
            int substeps = Math.max(1, (int) Math.ceil(velocity.length() / 0.15));
            Vec3 step = velocity.scale(1.0 / substeps);
            for (int i = 0; i < substeps; i++) {
                position = position.add(step);
                // Moves the entity's current box by the predicted offset and stops at the first
                // collision.
                if (!minecraft.level.noCollision(held, held.getBoundingBox().move(position.subtract(held.position())))) {
                    return;
                }
            }
            // Places a particle on even ticks only, so at most 16 appear, at the entity's
            // mid-height.
            if ((tick & 1) == 0) {
                minecraft.level.addAlwaysVisibleParticle(new DustParticleOptions(0xFFF0B0, 0.65F),
                        true, position.x, position.y + held.getBbHeight() * 0.5, position.z, 0, 0, 0);
            }
            // Applies gravity and drag after the tick's movement.
            velocity = SlingPhysics.nextVelocity(velocity, gravity, drag);
        }
    }

    @SubscribeEvent
    public static void extractOutline(ExtractLevelRenderStateEvent event) {
        if (outlinedEntity < 0) return;
        Entity entity = event.getLevel().getEntity(outlinedEntity);
        if (entity != null) {
            // The box is stored relative to the entity's position and grown by 0.035, so the
            // outline sits just outside the hitbox.
            event.getRenderState().setRenderData(SELECTION,
                    new Selection(entity.position(),
                            entity.getBoundingBox().move(entity.position().reverse()).inflate(0.035)));
        }
    }

    @SubscribeEvent
    public static void submitOutline(SubmitCustomGeometryEvent event) {
        Selection selection = event.getLevelRenderState().getRenderData(SELECTION);
        if (selection == null) return;
        // Translates from the camera to the entity position so the relative box is drawn in place.
        Vec3 relative = selection.position.subtract(event.getLevelRenderState().cameraRenderState.pos);
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        pose.translate(relative.x, relative.y, relative.z);
        float width = Minecraft.getInstance().gameRenderer.gameRenderState()
                .windowRenderState.appropriateLineWidth;
        event.getSubmitNodeCollector().submitShapeOutline(pose, Shapes.create(selection.bounds),
                RenderTypes.lines(), 0xCCFFE19A, width, false);
        // Restores the pose so later geometry is not offset.
        pose.popPose();
    }

    private record Selection(Vec3 position, AABB bounds) {}
}
