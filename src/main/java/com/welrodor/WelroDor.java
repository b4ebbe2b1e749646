/*
 * Server side of the mob slingshot: it registers the item, payloads and event hooks, and turns
 * grab and release packets into holds and launches. HELD maps each player to their single hold and
 * OWNERS maps the held mob back to that player; grab adds to both maps and finish removes from
 * both. Every server tick pulls each held mob toward the player's view and reports the charge, and
 * disconnects, entity unloads and server shutdown end holds through finish.
 */
package com.welrodor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.welrodor.neoforge.SlingPhysics;
import com.welrodor.neoforge.SlingshotItem;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class WelroDor implements ModInitializer {
    public static final String ID = "mob_slingshot";
    public static final Item SLINGSHOT = Registry.register(
            BuiltInRegistries.ITEM,
            id("slingshot"),
            new SlingshotItem(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id("slingshot"))).stacksTo(1))
    );
    /**
     * Keyed by player UUID; grab refuses a player who is already present, so each player has at
     * most one hold.
     */
    private static final Map<UUID, HeldMob> HELD = new HashMap<>();
    /**
     * Maps mob UUID to holder UUID, so grab can refuse a mob that someone already holds and
     * entityUnloaded can find the hold of an unloaded mob.
     */
    private static final Map<UUID, UUID> OWNERS = new HashMap<>();
    private static final Map<UUID, PacketBudget> BUDGETS = new HashMap<>();

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    @Override
    public void onInitialize() {
        // The slingshot suppresses all vanilla use interactions; grabbing is driven by packets.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> player.getItemInHand(hand).is(SLINGSHOT) ? InteractionResult.FAIL : InteractionResult.PASS);
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> player.getItemInHand(hand).is(SLINGSHOT) ? InteractionResult.FAIL : InteractionResult.PASS);
        UseItemCallback.EVENT.register((player, level, hand) -> player.getItemInHand(hand).is(SLINGSHOT) ? InteractionResult.FAIL : InteractionResult.PASS);

        PayloadTypeRegistry.serverboundPlay().register(GrabPayload.TYPE, GrabPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ReleasePayload.TYPE, ReleasePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(HeldStatePayload.TYPE, HeldStatePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(GrabPayload.TYPE, (payload, context) -> grab(context.player(), payload.entityId(), payload.requestId()));
        ServerPlayNetworking.registerGlobalReceiver(ReleasePayload.TYPE, (payload, context) -> release(context.player(), payload.requestId(), payload.launch()));
        ServerTickEvents.END_SERVER_TICK.register(server -> tick());
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> disconnect(handler.player));
        // Covers both a held mob and its holder leaving the level.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> entityUnloaded(entity));
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> clear());
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).register(output -> output.accept(SLINGSHOT.getDefaultInstance()));
    }

    /**
     * Packets over the per-tick budget are dropped without reply; every other refusal answers
     * held=false with the same request id. Because budget.grab is checked first, even a refused
     * attempt starts the four-tick cooldown.
     */
    static void grab(ServerPlayer player, int entityId, int requestId) {
        if (player.hasDisconnected() || player.isRemoved()) {
            return;
        }
        long now = player.level().getGameTime();
        PacketBudget budget = BUDGETS.computeIfAbsent(player.getUUID(), ignored -> new PacketBudget());
        if (!budget.accept(now)) {
            return;
        }
        if (!budget.grab(now) || requestId < 0 || !validPlayer(player) || HELD.containsKey(player.getUUID())) {
            send(player, entityId, requestId, false, 0.0f);
            return;
        }
        Entity candidate = player.level().getEntity(entityId);
        if (!(candidate instanceof Mob mob) || !EligibilityRules.canGrab(mob) || OWNERS.containsKey(mob.getUUID()) || !canReach(player, mob)) {
            send(player, entityId, requestId, false, 0.0f);
            return;
        }
        // validPlayer has already found the slingshot in one hand, so the main hand is used if it
        // holds one and the off hand otherwise.
        InteractionHand hand = player.getMainHandItem().is(SLINGSHOT) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        HeldMob held = new HeldMob(player, mob, hand, requestId);
        HELD.put(player.getUUID(), held);
        OWNERS.put(mob.getUUID(), player.getUUID());
        // Navigation is stopped and velocity zeroed with syncVelocity set so clients see the mob
        // halt; fallDistance is reset for the hold.
        mob.getNavigation().stop();
        mob.setDeltaMovement(Vec3.ZERO);
        mob.syncVelocity = true;
        mob.fallDistance = 0.0;
        player.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.BUNDLE_INSERT, SoundSource.PLAYERS, 0.7f, 1.45f);
        send(player, mob.getId(), requestId, true, 0.0f);
    }

    /**
     * With an interaction range of 4.5 (capped at 5.0), the nearest point of the mob's box must
     * lie within 4.5 blocks of the eyes (20.25 squared), a 4.5-block ray along the look must hit
     * the box grown by 0.15, the mob must be in sight, and its box must be free of collisions.
     */
    private static boolean canReach(ServerPlayer player, Mob mob) {
        double reach = Math.min(5.0, player.entityInteractionRange());
        Vec3 eye = player.getEyePosition();
        return mob.getBoundingBox().distanceToSqr(eye) <= reach * reach
                && mob.getBoundingBox().inflate(0.15).clip(eye, eye.add(player.getLookAngle().scale(reach))).isPresent()
                && player.hasLineOfSight(mob)
                && player.level().noCollision(mob);
    }

    /**
     * Only a release whose request id matches the player's current hold counts, so stale or
     * repeated releases do nothing. Validity is read before finish ends the hold, and a launch
     * follows only if the client asked for one and the hold was still valid.
     */
    static void release(ServerPlayer player, int requestId, boolean launch) {
        if (player.hasDisconnected() || player.isRemoved()) {
            return;
        }
        PacketBudget budget = BUDGETS.computeIfAbsent(player.getUUID(), ignored -> new PacketBudget());
        if (!budget.accept(player.level().getGameTime())) {
            return;
        }
        HeldMob held = HELD.get(player.getUUID());
        if (held == null || held.requestId != requestId) {
            return;
        }
        boolean valid = validHold(held);
        finish(held);
        if (!launch || !valid) {
            return;
        }
        double charge = charge(held);
        held.mob.setDeltaMovement(SlingPhysics.launch(player.getLookAngle(), charge));
        // The mob is marked airborne with a fresh fall distance, and syncVelocity pushes the
        // launch velocity to clients.
        held.mob.setOnGround(false);
        held.mob.fallDistance = 0.0;
        held.mob.syncVelocity = true;
        ServerLevel level = player.level();
        // Pitch grows with charge: 0.82 at a charge of 0 and 1.16 at a charge of 1.
        level.playSound(null, held.mob.getX(), held.mob.getY(), held.mob.getZ(), SoundEvents.WIND_CHARGE_THROW, SoundSource.PLAYERS, 0.8f, (float) (0.82 + charge * 0.34));
        level.sendParticles(ParticleTypes.POOF, held.mob.getX(), held.mob.getY() + held.mob.getBbHeight() * 0.5, held.mob.getZ(), 9, 0.22, 0.22, 0.22, 0.08);
    }

    /**
     * Loops over a copy because finish removes entries from HELD; holds past MAX_HOLD_TICKS or
     * otherwise invalid end here.
     */
    static void tick() {
        for (HeldMob held : HELD.values().toArray(HeldMob[]::new)) {
            if (!validHold(held)) {
                finish(held);
                continue;
            }
            // Pull the mob towards a point in front of the player's eyes.
            Vec3 target = held.player.getEyePosition().add(held.player.getLookAngle().scale(2.4)).subtract(0.0, held.mob.getBbHeight() * 0.5, 0.0);
            held.mob.getNavigation().stop();
            held.mob.setDeltaMovement(SlingPhysics.holdVelocity(target.subtract(held.mob.position())));
            held.mob.syncVelocity = true;
            held.mob.fallDistance = 0.0;
            // Each held tick repeats held=true with the current charge, which feeds the client's
            // power readout.
            send(held.player, held.mob.getId(), held.requestId, true, (float) charge(held));
        }
    }

    /**
     * The ticks since the grab, cast to int, are combined with the backward draw measured from the
     * grab-time position along the grab-time look.
     */
    private static double charge(HeldMob held) {
        return SlingPhysics.charge((int) (held.level.getGameTime() - held.startedAt), SlingPhysics.backwardDraw(held.playerStart, held.player.position(), held.initialLook));
    }

    /**
     * The hand must still hold the very ItemStack object captured at grab time, so swapping or
     * replacing it ends the hold. The mob must also stay within 8 blocks (64 squared), in sight,
     * eligible and in the grab level, and the hold must be younger than MAX_HOLD_TICKS.
     */
    private static boolean validHold(HeldMob held) {
        return validPlayer(held.player)
                && held.player.level() == held.level
                && held.mob.level() == held.level
                && held.player.getItemInHand(held.hand) == held.stack
                && EligibilityRules.canGrab(held.mob)
                && held.player.distanceToSqr(held.mob) <= 64.0
                && held.level.getGameTime() - held.startedAt < SlingPhysics.MAX_HOLD_TICKS
                && held.player.hasLineOfSight(held.mob);
    }

    private static boolean equipped(Player player) {
        return player.getMainHandItem().is(SLINGSHOT) || player.getOffhandItem().is(SLINGSHOT);
    }

    /**
     * Also checked every tick through validHold, so dying, sleeping, mounting, spectating or
     * starting to use an item ends a hold.
     */
    private static boolean validPlayer(ServerPlayer player) {
        return player.isAlive()
                && !player.isRemoved()
                && !player.hasDisconnected()
                && !player.isSpectator()
                && !player.isPassenger()
                && !player.isSleeping()
                && !player.isUsingItem()
                && equipped(player);
    }

    /**
     * Removes the hold from both maps, zeroes the mob's velocity and sends held=false with the
     * hold's request id, so every way a hold ends reaches the client.
     */
    private static void finish(HeldMob held) {
        HELD.remove(held.player.getUUID());
        OWNERS.remove(held.mob.getUUID());
        held.mob.setDeltaMovement(Vec3.ZERO);
        held.mob.syncVelocity = true;
        send(held.player, held.mob.getId(), held.requestId, false, 0.0f);
    }

    /**
     * Also drops the budget, so the player starts with an empty count and no grab cooldown next
     * time.
     */
    static void disconnect(ServerPlayer player) {
        HeldMob held = HELD.get(player.getUUID());
        if (held != null) {
            finish(held);
        }
        BUDGETS.remove(player.getUUID());
    }

    /**
     * A held mob unloading ends its holder's hold through OWNERS; an unloading player gets the
     * disconnect cleanup.
     */
    static void entityUnloaded(Entity entity) {
        UUID owner = OWNERS.get(entity.getUUID());
        if (owner != null) {
            finish(HELD.get(owner));
        }
        if (entity instanceof ServerPlayer player) {
            disconnect(player);
        }
    }

    /**
     * Ends every hold through a copy of the values and forgets all budgets, so no hold or budget
     * outlives the server.
     */
    static void clear() {
        for (HeldMob held : HELD.values().toArray(HeldMob[]::new)) {
            finish(held);
        }
        BUDGETS.clear();
    }

    static int heldCount() {
        return HELD.size();
    }

    private static void send(ServerPlayer player, int entityId, int requestId, boolean held, float charge) {
        if (!player.hasDisconnected() && ServerPlayNetworking.canSend(player, HeldStatePayload.TYPE)) {
            ServerPlayNetworking.send(player, new HeldStatePayload(entityId, requestId, held, charge));
        }
    }

    /**
     * Grab-time snapshot: the level, hand, stack object, start position, look and start tick stay
     * fixed, and validHold and charge compare live state against them.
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
            this.stack = player.getItemInHand(hand);
            this.requestId = requestId;
            this.playerStart = player.position();
            this.initialLook = player.getLookAngle();
            this.startedAt = level.getGameTime();
        }
    }
}
