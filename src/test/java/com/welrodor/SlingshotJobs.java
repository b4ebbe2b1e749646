/*
 * Shared acceptance suite run once per loader by a subclass. Each test gets a fresh host with a
 * cow and drives it through that loader's start, covering registration, vanilla uses, the outline,
 * grabs, holds, preview and HUD, release, drops and the ways a hold ends. The subclass supplies
 * the loader name and direct hooks into the server's grab, release and held count. These let grabs
 * and releases go straight to the server instead of through a client press. Each test ends by
 * stopping the server through the host last built.
 */
package com.welrodor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import com.welrodor.example.SlingshotHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.PacketFlow;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The jobs J1-J8, played through one loader's start by the example host: a cow 0.9 x 1.4 stands
 * 2.5 blocks ahead of the player.
 */
public abstract class SlingshotJobs {
    /**
     * Replaced by every call to world; only the host built last is stopped after the test.
     */
    protected SlingshotHost host;

    protected abstract String loader();

    protected abstract Item slingshot();

    protected abstract void grab(ServerPlayer player, int entityId, int requestId);

    protected abstract void release(ServerPlayer player, int requestId, boolean launch);

    /**
     * The number of holds the server is keeping; the tests expect 0 or 1.
     */
    protected abstract int heldCount();

    private SlingshotHost world(String type, float width, float height, double distance) throws Exception {
        host = new SlingshotHost(loader(), type, width, height, distance);
        return host;
    }

    @BeforeEach
    void cow() throws Exception {
        world("minecraft:cow", 0.9f, 1.4f, 2.5);
    }

    @AfterEach
    void stop() {
        host.end("stop");
    }

    /**
     * A refusal must still produce a reply, and that reply must say not held. A null reply instead
     * means the packet got no answer at all, as when it is over the budget.
     */
    private static void assertRefused(Runnable grab) {
        CustomPacketPayload reply = SlingshotHost.answer(grab);
        assertNotNull(reply);
        assertFalse(SlingshotHost.held(reply));
    }

    private static float charge(CustomPacketPayload state) {
        // Any payload that is not the Fabric type is cast to the NeoForge one.
        return state instanceof HeldStatePayload fabric ? fabric.charge() : ((com.welrodor.neoforge.HeldStatePayload) state).charge();
    }

    @Test
    void j1SlingshotIsRegisteredWithItsLoreAndListedInTheToolsTab() {
        // The item the host found in the tab must be the very instance the mod registered.
        assertSame(slingshot(), host.slingshot);
        assertEquals(Identifier.fromNamespaceAndPath("mob_slingshot", "slingshot"), BuiltInRegistries.ITEM.getKey(slingshot()));
        ItemStack stack = slingshot().getDefaultInstance();
        assertEquals(1, stack.getMaxStackSize());
        assertEquals("Slingshot", Component.translatable(slingshot().getDescriptionId()).getString());
        List<Component> lore = ((ItemLore) stack.get(DataComponents.LORE)).lines();
        // The lore lines must match the two language entries, in that order.
        assertEquals(List.of(Component.LANG.get("item.mob_slingshot.slingshot.desc"), Component.LANG.get("item.mob_slingshot.slingshot.safety")), lore.stream().map(Component::getString).toList());
        // Italic is expected to be set to false explicitly, not left null.
        assertEquals(Boolean.FALSE, lore.getFirst().getStyle().italic());
    }

    @Test
    void j2SlingshotFailsEveryVanillaUseAndOtherItemsPass() {
        // With the slingshot, the mob, the ground and the air all give FAIL; with the empty off
        // hand, all three give PASS.
        assertEquals(List.of(InteractionResult.FAIL, InteractionResult.FAIL, InteractionResult.FAIL), host.use(InteractionHand.MAIN_HAND));
        assertEquals(List.of(InteractionResult.PASS, InteractionResult.PASS, InteractionResult.PASS), host.use(InteractionHand.OFF_HAND));
        // Calling the item's own use methods directly fails too.
        assertEquals(InteractionResult.FAIL, slingshot().use(host.level, host.player, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.FAIL, slingshot().interactLivingEntity(host.player.getMainHandItem(), host.player, host.mob, InteractionHand.MAIN_HAND));
    }

    @Test
    void j3OutlinesOnlyAnEligibleMobInReach() throws Exception {
        // Renders one frame from the setup, with the cow targeted and in reach.
        host.clientTick();
        SubmitNodeCollector.Outline outline = host.frame.outlines.getFirst();
        assertEquals(1, host.frame.outlines.size());
        // The box is expected in the mob's own coordinates. Its translation is the mob's position
        // relative to the camera: 2.5 ahead in z and below the eyes in y.
        assertEquals(-0.485, outline.shape().minX, 1e-6);
        assertEquals(1.435, outline.shape().maxY, 1e-6);
        assertEquals(-1.62, outline.translation().y, 1e-6);
        assertEquals(2.5, outline.translation().z, 1e-6);
        // An unlisted creeper, and a cow 6 blocks away, both render no outline; each world call
        // replaces the host.
        for (SlingshotHost other : List.of(world("minecraft:creeper", 0.6f, 1.7f, 2.5), world("minecraft:cow", 0.9f, 1.4f, 6.0))) {
            other.clientTick();
            assertTrue(other.frame.outlines.isEmpty());
        }
    }

    @Test
    void j4FreshPressGrabsTheMobOnce() {
        // A fresh press grabs once and plays the bundle insert sound.
        assertTrue(SlingshotHost.held(host.press()));
        assertEquals(1, heldCount());
        assertEquals(SoundEvents.BUNDLE_INSERT, host.level.sounds.getLast().sound());
        // The next tick, with the key still down, sends nothing, so keeping the key down does not
        // grab again.
        assertNull(SlingshotHost.answer(host::clientTick));
    }

    @Test
    void j4GrabIsRefusedWithHeldFalse() {
        ServerPlayer player = host.player;
        int cow = host.mob.getId();
        // A request id of -1 is refused.
        assertRefused(() -> grab(player, cow, -1));
        // The game time decides whether a grab is spaced far enough: tick 1 is refused and tick 4
        // is accepted. At tick 8 a further grab is refused while the cow is held.
        host.level.gameTime = 1;
        assertRefused(() -> grab(player, cow, 1));
        host.level.gameTime = 4;
        assertTrue(SlingshotHost.held(SlingshotHost.answer(() -> grab(player, cow, 2))));
        host.level.gameTime = 8;
        assertRefused(() -> grab(player, cow, 3));

        // A second armed player, pitched down so that its look drops 0.92 over 2.5 blocks.
        ServerPlayer other = new ServerPlayer(host.level);
        other.setItemInHand(InteractionHand.MAIN_HAND, slingshot().getDefaultInstance());
        other.setRot(0.0f, (float) Math.toDegrees(Math.atan2(0.92, 2.5)));
        Mob creeper = new Mob(Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.parse("minecraft:creeper"), new EntityType(0.6f, 1.7f)), host.level);
        Mob far = new Mob(host.mob.getType(), host.level);
        creeper.setPos(new Vec3(0.0, 0.0, 2.5));
        far.setPos(new Vec3(0.0, 0.0, 4.5));
        host.level.entities.addAll(List.of(other, creeper, far));
        // Grabs by the second player are refused for the already held cow, the creeper and the cow
        // at 4.5, each tried at its own game time.
        assertRefused(() -> grab(other, cow, 1));
        host.level.gameTime = 12;
        assertRefused(() -> grab(other, creeper.getId(), 2));
        host.level.gameTime = 16;
        assertRefused(() -> grab(other, far.getId(), 3));
        // The first hold is still the only one.
        assertEquals(1, heldCount());
    }

    @Test
    void j4PacketsOverTheBudgetGetNoReply() {
        // The game time stays 0, so all nine grabs fall in one tick: eight get a reply and the
        // ninth gets none.
        for (int packet = 0; packet < 8; packet++) {
            assertNotNull(SlingshotHost.answer(() -> grab(host.player, host.mob.getId(), -1)));
        }
        assertNull(SlingshotHost.answer(() -> grab(host.player, host.mob.getId(), -1)));
    }

    @Test
    void j5HoldSteersTheMobAheadOfTheEyesAndSendsTheCharge() {
        host.press();
        host.hold(20, 1.0, tick -> { });
        // After 20 ticks and 1 block drawn, the cow's centre (0.7 above its feet) must be within
        // 0.2 of a point 2.4 ahead of the eyes.
        Vec3 target = host.player.getEyePosition().add(0.0, 0.0, 2.4);
        assertTrue(host.mob.position().add(0.0, 0.7, 0.0).subtract(target).length() < 0.2);
        assertTrue(SlingshotHost.held(PacketFlow.CLIENTBOUND.last));
        // The expected charge is 20/60 + 1/6 = 0.5.
        assertEquals(20 / 60.0 + 1.0 / 6.0, charge(PacketFlow.CLIENTBOUND.last), 1e-6);
    }

    @Test
    void j5HoldEndsWhenItStopsBeingValid() throws Exception {
        // Each spoiler breaks one condition of the hold: the cow in water, the player 6 blocks
        // behind, or 200 more ticks of holding.
        List<Consumer<SlingshotHost>> spoilers = List.of(
                world -> world.mob.inWater = true,
                world -> world.player.setPos(new Vec3(0.0, 0.0, -6.0)),
                world -> world.hold(200, 0.0, tick -> { }));
        for (Consumer<SlingshotHost> spoil : spoilers) {
            // Rebuilds the cow world for each spoiler.
            cow();
            host.press();
            spoil.accept(host);
            // One server tick after the spoiler must be enough to end the hold.
            host.serverTick();
            assertFalse(SlingshotHost.held(PacketFlow.CLIENTBOUND.last));
            assertEquals(0, heldCount());
        }
    }

    @Test
    void j6PreviewStopsAtTheGroundAndTheHudShowsThePower() {
        host.press();
        // The particles are cleared every tick, so only the extra tick's preview is checked.
        host.hold(30, 0.0, tick -> host.level.particles.clear());
        host.clientTick();
        List<Level.Particle> preview = host.level.particles;
        // The first preview point is expected 0.12 + 0.7 above the cow's feet and 1.7 ahead. Fewer
        // than 16 points, none below 0.7, shows the preview stopping at the ground.
        Vec3 first = host.mob.position().add(0.0, 0.12 + 0.7, 1.7);
        assertEquals(first.y, preview.getFirst().position().y, 1e-6);
        assertEquals(first.z, preview.getFirst().position().z, 1e-6);
        assertTrue(preview.size() < 16);
        assertTrue(preview.stream().allMatch(particle -> particle.position().y >= 0.7));
        // 30 ticks with no draw give a charge of 0.5, which the HUD shows as 50.
        assertEquals(String.format(Component.LANG.get("hud.mob_slingshot.power"), 50), host.client.gui.hud.overlayMessage.getString());
    }

    @Test
    void j7ReleaseLaunchesAlongTheLookWithSoundAndParticles() {
        host.press();
        host.hold(30, 0.0, tick -> { });
        host.end("release");
        Vec3 velocity = host.mob.getDeltaMovement();
        assertEquals(0.0, velocity.x, 1e-6);
        assertEquals(0.12, velocity.y, 1e-6);
        // At charge 0.5 the expected forward speed is 0.8 + 1.8 * 0.5 = 1.7 and the lift is 0.12.
        assertEquals(0.8 + 1.8 * 0.5, velocity.z, 1e-6);
        Level.Sound sound = host.level.sounds.getLast();
        assertEquals(SoundEvents.WIND_CHARGE_THROW, sound.sound());
        // The expected pitch is 0.82 + 0.5 * 0.34 = 0.99, followed by 9 poof particles.
        assertEquals(0.82 + 0.5 * 0.34, sound.pitch(), 1e-6);
        Level.Particle poof = host.level.particles.getLast();
        assertSame(ParticleTypes.POOF, poof.particle());
        assertEquals(9, poof.count());
        assertEquals(0, heldCount());
    }

    @Test
    void j7StaleReleaseIsIgnoredAndLosingTheSlingshotOrAScreenDrops() throws Exception {
        // Both ways of losing the hold are checked: emptying the hand, and opening a screen for
        // one tick.
        List<Consumer<SlingshotHost>> drops = List.of(world -> world.end("drop"), world -> {
            world.client.gui.screen = "inventory";
            world.clientTick();
        });
        for (Consumer<SlingshotHost> drop : drops) {
            cow();
            host.press();
            // A release with an unmatched request id leaves the hold in place.
            release(host.player, 99, true);
            assertEquals(1, heldCount());
            drop.accept(host);
            assertEquals(0, heldCount());
            // A drop ends the hold without velocity, and the last sound is still the grab's, not a
            // throw.
            assertEquals(0.0, host.mob.getDeltaMovement().length());
            assertEquals(SoundEvents.BUNDLE_INSERT, host.level.sounds.getLast().sound());
        }
    }

    @Test
    void j8DisconnectUnloadAndStopEndTheHoldAndTheClientResets() throws Exception {
        // Disconnect, unloading the mob, unloading the player and stopping must each leave no
        // hold.
        List<Consumer<SlingshotHost>> endings = List.of(world -> world.end("disconnect"), world -> world.end("unload"), world -> world.unload(world.player), world -> world.end("stop"));
        for (Consumer<SlingshotHost> ending : endings) {
            cow();
            host.press();
            ending.accept(host);
            assertEquals(0, heldCount());
        }
        cow();
        // Grabs, then ticks the client with no world while the hold stands, then restores the
        // world with the key up.
        host.press();
        host.client.player = null;
        host.client.level = null;
        host.clientTick();
        host.client.player = host.player;
        host.client.level = host.level;
        host.client.options.keyUse.down = false;
        // A fresh press must then get a refusal reply rather than no reply.
        assertRefused(host::press);
    }
}
