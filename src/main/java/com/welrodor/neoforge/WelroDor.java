/*
 * Server side of the slingshot. It registers the item, the payloads and the creative tab entry,
 * and keeps hold state in static maps keyed by UUID. A grab packet validates the player and the
 * target and then records a HeldMob. Each server tick, tick pulls the held mob toward a point in
 * front of the player and reports the charge. A release packet, or a failed validity check, ends
 * the hold through finish and may throw the mob. Logout, leaving a level and server shutdown also
 * end holds.
 */
package com.welrodor.neoforge;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("mob_slingshot")
public final class WelroDor {
    public static final String ID = "mob_slingshot";
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredItem<SlingshotItem> SLINGSHOT =
            ITEMS.registerItem("slingshot", SlingshotItem::new, properties -> properties.stacksTo(1));

    /**
     * HELD maps a player to its hold and OWNERS maps the held mob back to that player; grab adds
     * both entries and finish removes both, so each player holds at most one mob and each mob has
     * at most one holder.
     */
    private static final Map<UUID, HeldMob> HELD = new HashMap<>();
    private static final Map<UUID, UUID> OWNERS = new HashMap<>();
    /**
     * Budgets outlive individual holds and are dropped in disconnect and clear.
     */
    private static final Map<UUID, PacketBudget> BUDGETS = new HashMap<>();

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    public WelroDor(IEventBus modBus) {
        ITEMS.register(modBus);
        modBus.addListener(this::registerPayloads);
        modBus.addListener(this::addCreative);
        NeoForge.EVENT_BUS.register(this);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The version string given here is what NeoForge compares between client and server for
        // these payloads.
        PayloadRegistrar registrar = event.registrar("1");
        // The cast relies on playToServer handlers receiving the sending server player.
        registrar.playToServer(GrabPayload.TYPE, GrabPayload.CODEC, (payload, context) ->
                grab((ServerPlayer) context.player(), payload.entityId(), payload.requestId()));
        registrar.playToServer(ReleasePayload.TYPE, ReleasePayload.CODEC, (payload, context) ->
                release((ServerPlayer) context.player(), payload.requestId(), payload.launch()));
        // Registered without a handler on this side; WelroDorClient attaches the client handler.
        registrar.playToClient(HeldStatePayload.TYPE, HeldStatePayload.CODEC);
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(SLINGSHOT.get());
        }
    }

    @SubscribeEvent
    public void entityInteract(PlayerInteractEvent.EntityInteract event) {
        cancelSlingshotUse(event);
    }

    @SubscribeEvent
    public void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        cancelSlingshotUse(event);
    }

    @SubscribeEvent
    public void rightClickItem(PlayerInteractEvent.RightClickItem event) {
        cancelSlingshotUse(event);
    }

    /**
     * Cancels right-clicks with the slingshot on entities, on blocks and in the air, with a FAIL
     * result, so vanilla interaction does not run.
     */
    private static void cancelSlingshotUse(PlayerInteractEvent event) {
        if (!event.getItemStack().is(SLINGSHOT.get())) {
            return;
        }
        if (event instanceof PlayerInteractEvent.EntityInteract e) {
            e.setCancellationResult(InteractionResult.FAIL);
        } else if (event instanceof PlayerInteractEvent.RightClickBlock e) {
            e.setCancellationResult(InteractionResult.FAIL);
        } else if (event instanceof PlayerInteractEvent.RightClickItem e) {
            e.setCancellationResult(InteractionResult.FAIL);
        }
        ((ICancellableEvent) event).setCanceled(true);
    }

    static void grab(ServerPlayer player, int entityId, int requestId) {
        if (player.hasDisconnected() || player.isRemoved()) return;
        long now = player.level().getGameTime();
        PacketBudget budget = BUDGETS.computeIfAbsent(player.getUUID(), ignored -> new PacketBudget());
        // Packets over the general budget are dropped with no reply.
        if (!budget.accept(now)) return;
        // budget.grab is a second limit specific to grabs. Failing it, a negative request id, an
        // invalid player or an existing hold each get a held=false reply that echoes the request
        // id.
        if (!budget.grab(now) || requestId < 0 || !validPlayer(player) || HELD.containsKey(player.getUUID())) {
            send(player, entityId, requestId, false, 0F);
            return;
        }
        // entityId is the client's network id, looked up in the player's own level.
        Entity found = player.level().getEntity(entityId);
        // The server repeats the eligibility test itself, rejects a mob another player already
        // owns, and checks reach.
        if (!(found instanceof Mob mob) || !EligibilityRules.canGrab(mob) || OWNERS.containsKey(mob.getUUID()) || !canReach(player, mob)) {
            send(player, entityId, requestId, false, 0F);
            return;
        }

        // validPlayer guaranteed a slingshot in at least one hand. The main hand wins when both
        // hands hold one, and HeldMob pins this hand and its stack, so swapping items ends the
        // hold.
        InteractionHand hand = player.getMainHandItem().is(SLINGSHOT.get()) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        HeldMob held = new HeldMob(player, mob, hand, requestId);
        HELD.put(player.getUUID(), held);
        OWNERS.put(mob.getUUID(), player.getUUID());
        mob.getNavigation().stop();
        mob.setDeltaMovement(Vec3.ZERO);
        mob.syncVelocity = true;
        mob.fallDistance = 0;
        player.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                SoundEvents.BUNDLE_INSERT, SoundSource.PLAYERS, 0.7F, 1.45F);
        // On success the reply carries held=true and a charge of 0.
        send(player, mob.getId(), requestId, true, 0F);
    }

    private static boolean canReach(ServerPlayer player, Mob mob) {
        // Reach is capped at 5 blocks even when the interaction range is larger; the squared
        // comparison uses 25 in that case.
        double limit = Math.min(5.0, player.entityInteractionRange());
        Vec3 eye = player.getEyePosition();
        // Four tests must pass: the nearest point of the box is within the limit, the look ray of
        // that length hits the box grown by 0.15, there is line of sight, and the mob's box is
        // free of collisions.
        return mob.getBoundingBox().distanceToSqr(eye) <= limit * limit
                && mob.getBoundingBox().inflate(0.15).clip(eye, eye.add(player.getLookAngle().scale(limit))).isPresent()
                && player.hasLineOfSight(mob)
                && player.level().noCollision(mob);
    }

    static void release(ServerPlayer player, int requestId, boolean launch) {
        if (player.hasDisconnected() || player.isRemoved()) return;
        PacketBudget budget = BUDGETS.computeIfAbsent(player.getUUID(), ignored -> new PacketBudget());
        if (!budget.accept(player.level().getGameTime())) return;
        HeldMob held = HELD.get(player.getUUID());
        // Only the current hold with the matching request id is ended; stale or repeated release
        // packets are ignored with no reply.
        if (held == null || held.requestId != requestId) return;
        boolean valid = validHold(held);
        // The hold always ends here. finish zeroes the mob's velocity, so the launch velocity must
        // be set afterwards or it would be wiped.
        finish(held);
        if (!launch || !valid) return;
        // HeldMob's fields survive finish, so the charge can still be computed from them.
        double charge = charge(held);
        held.mob.setDeltaMovement(SlingPhysics.launch(player.getLookAngle(), charge));
        held.mob.setOnGround(false);
        held.mob.fallDistance = 0;
        held.mob.syncVelocity = true;
        ServerLevel level = player.level();
        // Pitch rises with charge: charge 0 gives 0.82 and charge 0.5 gives 0.99.
        level.playSound(null, held.mob.getX(), held.mob.getY(), held.mob.getZ(),
                SoundEvents.WIND_CHARGE_THROW, SoundSource.PLAYERS, 0.8F, (float) (0.82 + charge * 0.34));
        // Nine poof particles appear at the mob's mid-height.
        level.sendParticles(ParticleTypes.POOF, held.mob.getX(), held.mob.getY() + held.mob.getBbHeight() * 0.5,
                held.mob.getZ(), 9, 0.22, 0.22, 0.22, 0.08);
    }

    @SubscribeEvent
    public void serverTick(ServerTickEvent.Post event) {
        tick();
    }

    static void tick() {
        // Iterates a snapshot array, because finish removes entries from HELD during the loop and
        // that would break iteration over the live values view.
        for (HeldMob held : HELD.values().toArray(HeldMob[]::new)) {
            if (!validHold(held)) {
                finish(held);
                continue;
            }
            // The target is 2.4 blocks along the look from the eyes, lowered by half the mob's
            // height so the mob's centre sits on the look line. With the eyes at y 65.62 looking
            // level and a mob 1.4 tall, the target feet y is 64.92.
            Vec3 target = held.player.getEyePosition()
                    .add(held.player.getLookAngle().scale(2.4))
                    .subtract(0.0, held.mob.getBbHeight() * 0.5, 0.0);
            held.mob.getNavigation().stop();
            held.mob.setDeltaMovement(SlingPhysics.holdVelocity(target.subtract(held.mob.position())));
            held.mob.syncVelocity = true;
            held.mob.fallDistance = 0;
            // Sends one packet per held player on every tick, carrying the live charge.
            send(held.player, held.mob.getId(), held.requestId, true, (float) charge(held));
        }
    }

    private static double charge(HeldMob held) {
        // The ticks are counted since the grab; started at 1000 and now 1030 gives 30.
        int ticks = (int) (held.level.getGameTime() - held.startedAt);
        // The distance the player has moved backward from the grab position, measured against the
        // look direction at the grab.
        double moved = SlingPhysics.backwardDraw(
                held.playerStart,
                held.player.position(),
                held.initialLook);
        return SlingPhysics.charge(ticks, moved);
    }

    private static boolean validHold(HeldMob held) {
        // The hold ends if the player is no longer valid, either side changed level, the pinned
        // hand no longer holds the same stack instance (compared with ==), the mob is no longer
        // grabbable, they are more than 8 blocks apart (64 squared), MAX_HOLD_TICKS is reached, or
        // line of sight is lost.
        return validPlayer(held.player)
                && held.player.level() == held.level
                && held.mob.level() == held.level
                && held.player.getItemInHand(held.hand) == held.stack
                && EligibilityRules.canGrab(held.mob)
                && held.player.distanceToSqr(held.mob) <= 64.0
                && held.level.getGameTime() - held.startedAt < SlingPhysics.MAX_HOLD_TICKS
                && held.player.hasLineOfSight(held.mob);
    }

    private static boolean validPlayer(ServerPlayer player) {
        // Also refuses a player who is currently using an item or who holds no slingshot in either
        // hand.
        return player.isAlive() && !player.isRemoved() && !player.hasDisconnected() && !player.isSpectator()
                && !player.isPassenger() && !player.isSleeping() && !player.isUsingItem()
                && (player.getMainHandItem().is(SLINGSHOT.get()) || player.getOffhandItem().is(SLINGSHOT.get()));
    }

    private static void finish(HeldMob held) {
        // entityUnloaded can pass a null here when the owner no longer has an entry in HELD.
        if (held == null) return;
        HELD.remove(held.player.getUUID());
        OWNERS.remove(held.mob.getUUID());
        held.mob.setDeltaMovement(Vec3.ZERO);
        held.mob.syncVelocity = true;
        // Tells the holder the hold ended, whatever the cause.
        send(held.player, held.mob.getId(), held.requestId, false, 0F);
    }

    @SubscribeEvent
    public void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) disconnect(player);
    }

    @SubscribeEvent
    public void entityLeft(EntityLeaveLevelEvent event) {
        // Only server-side level leaves touch the hold maps.
        if (!event.getLevel().isClientSide()) entityUnloaded(event.getEntity());
    }

    @SubscribeEvent
    public void serverStopping(ServerStoppingEvent event) {
        clear();
    }

    static void disconnect(ServerPlayer player) {
        HeldMob held = HELD.get(player.getUUID());
        if (held != null) finish(held);
        BUDGETS.remove(player.getUUID());
    }

    /**
     * Handles both roles. A held mob leaving ends its owner's hold, and a server player leaving a
     * level is treated like a disconnect, which also drops its budget.
     */
    static void entityUnloaded(Entity entity) {
        UUID owner = OWNERS.get(entity.getUUID());
        if (owner != null) finish(HELD.get(owner));
        if (entity instanceof ServerPlayer player) disconnect(player);
    }

    static void clear() {
        // Uses a snapshot for the same reason as tick; finish empties OWNERS along with HELD.
        for (HeldMob held : HELD.values().toArray(HeldMob[]::new)) finish(held);
        BUDGETS.clear();
    }

    static int heldCount() {
        return HELD.size();
    }

    private static void send(ServerPlayer player, int entityId, int requestId, boolean held, float charge) {
        // Skips players who have disconnected or whose network channel is null.
        if (!player.hasDisconnected() && player.connection.getConnection().channel() != null) {
            PacketDistributor.sendToPlayer(player, new HeldStatePayload(entityId, requestId, held, charge));
        }
    }

    /**
     * Records the state at grab time, namely level, hand, the stack instance, start position, look
     * and game time; validHold and charge compare against these values.
     */
    private static final class HeldMob {
        final ServerPlayer player;
        final Mob mob;
        final ServerLevel level;
        final InteractionHand hand;
        final ItemStack stack;
        final int requestId;
        final Vec3 playerStart;
        final Vec3 initialLook;
        final long startedAt;

        HeldMob(ServerPlayer player, Mob mob, InteractionHand hand, int requestId) {
            this.player = player;
            this.mob = mob;
            this.level = player.level();
            this.hand = hand;
            // Keeps the stack reference itself, which validHold compares by identity.
            this.stack = player.getItemInHand(hand);
            this.requestId = requestId;
            this.playerStart = player.position();
            this.initialLook = player.getLookAngle();
            this.startedAt = level.getGameTime();
        }
    }
}
