/*
 * Runs the mod without a game client by playing the host's part itself. It loads the mod's
 * language file and boots the mod once per JVM. For Fabric that means calling the entry points
 * listed in fabric.mod.json; for NeoForge it means constructing the @Mod class on a fresh mod bus.
 * It then builds a world of one player and one mob. Each public step fires the matching Fabric
 * invoker or posts the matching NeoForge event, so the mod's handlers do the work. Results are
 * read back from the level, the client, the frame and PacketFlow.CLIENTBOUND.last. main calls the
 * constructor, press, hold and end in that order.
 */
package com.welrodor.example;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.PacketFlow;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Plays the host's part for the mod: boots it as Fabric Loader or NeoForge does, builds a world
 * of one player and one mob, and plays one round of grab, hold and an ending, printing what a
 * player would see.
 */
public final class SlingshotHost {
    /**
     * The eight arguments in the order main reads them as args[0] to args[7]; the text is also
     * appended to the errors for an unknown loader or an unknown ending.
     */
    private static final String USAGE = "<fabric|neoforge> <entity type id> <width> <height> <distance ahead> <ticks held> <blocks drawn back> <release|drop|disconnect|unload|stop>";
    /**
     * Key used to pick the slingshot out of the Tools & Utilities entries, and printed by main.
     */
    private static final Identifier SLINGSHOT = Identifier.fromNamespaceAndPath("mob_slingshot", "slingshot");
    /**
     * Static so the Fabric entry points run only once per JVM, even when tests build a new host
     * for every test.
     */
    private static boolean fabricBooted;

    static {
        // The bus logs through log4j-api; with no logging backend here, its simple logger will do.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }
    /**
     * Null until the first NeoForge boot; a non-null value marks NeoForge as booted, and toolsTab
     * posts the creative-tab event to it.
     */
    private static IEventBus modBus;

    /**
     * Picks, in every step, between firing Fabric invokers and posting NeoForge events.
     */
    public final boolean fabric;
    public final Minecraft client = Minecraft.getInstance();
    /**
     * Handed to the Fabric server tick, disconnect and stopping callbacks.
     */
    public final MinecraftServer server = new MinecraftServer();
    /**
     * Holds the entities, game time, sounds and particles that the steps change and the callers
     * read.
     */
    public final ServerLevel level = new ServerLevel();
    public final ServerPlayer player = new ServerPlayer(level);
    public final Mob mob;
    /**
     * Whatever the mod's handlers added to the Tools & Utilities tab during construction.
     */
    public final List<ItemStack> toolsTab;
    public final Item slingshot;
    /**
     * What the last rendered frame submitted.
     */
    public SubmitNodeCollector frame = new SubmitNodeCollector();

    /**
     * Boots the loader's start once, then builds the world: the player at the origin with the
     * slingshot in the main hand, looking at the middle of the mob, which stands on the ground the
     * given distance along +z.
     */
    public SlingshotHost(String loader, String typeId, float width, float height, double distance) throws ReflectiveOperationException, IOException {
        // An unknown loader throws before anything is booted.
        fabric = switch (loader) {
            case "fabric" -> true;
            case "neoforge" -> false;
            default -> throw new IllegalArgumentException("unknown loader " + loader + "; usage: " + USAGE);
        };
        // Must come before toolsTab, because boot registers the handlers that fill the tab.
        boot(fabric);
        toolsTab = toolsTab();
        // Throws NoSuchElementException when no tab entry carries the slingshot key.
        slingshot = toolsTab.stream().map(ItemStack::getItem).filter(item -> SLINGSHOT.equals(BuiltInRegistries.ITEM.getKey(item))).findFirst().orElseThrow();
        // The client ticks once with no world, as on the title screen, before it joins this one.
        client.player = null;
        client.level = null;
        // With no client level, clientTick returns right after the tick event, so this tick
        // renders no frame.
        clientTick();
        // Each host registers a new EntityType under typeId, and the mob takes its box width and
        // height from it.
        mob = new Mob(Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.parse(typeId), new EntityType(width, height)), level);
        // The mob's feet stand on y = 0, the given distance ahead along +z (2.5 blocks in the
        // tests).
        mob.setPos(new Vec3(0.0, 0.0, distance));
        player.setItemInHand(InteractionHand.MAIN_HAND, slingshot.getDefaultInstance());
        // serverTick moves both entities, in this order.
        level.entities.addAll(List.of(player, mob));
        // Aims the player at the centre of the mob's box, so the look ray and the hit result below
        // both point at the mob.
        lookAlong(mob.getBoundingBox().getCenter().subtract(player.getEyePosition()));
        client.player = player;
        client.level = level;
        // The client's target is fixed to the mob here, whatever the player looks at later.
        client.hitResult = new EntityHitResult(mob);
        client.gui.screen = null;
        // Starting with no screen open and the use key up makes the first press a fresh one.
        client.options.keyUse.down = false;
    }

    /**
     * Does the per-JVM start. It fills the language map only while the map is empty. It then boots
     * the chosen loader once. The Fabric branch and the NeoForge branch each have their own guard,
     * so one JVM can boot both.
     */
    private static void boot(boolean fabric) throws ReflectiveOperationException, IOException {
        if (Component.LANG.isEmpty()) {
            for (Map.Entry<String, JsonElement> entry : readJson("assets/mob_slingshot/lang/en_us.json").entrySet()) {
                Component.LANG.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        if (fabric && !fabricBooted) {
            JsonObject entrypoints = readJson("fabric.mod.json").getAsJsonObject("entrypoints");
            // Every class under entrypoints.main is built with its no-arg constructor and
            // initialized before any class under entrypoints.client.
            for (JsonElement main : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
            }
            for (JsonElement client : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(client.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
            fabricBooted = true;
        } else if (!fabric && modBus == null) {
            modBus = BusBuilder.builder().build();
            Class<?> mod = com.welrodor.neoforge.WelroDor.class;
            // Refuses to start unless the class carries @Mod with the value mob_slingshot.
            if (!"mob_slingshot".equals(mod.getAnnotation(Mod.class).value())) {
                throw new IllegalStateException("no @Mod for mob_slingshot");
            }
            mod.getConstructor(IEventBus.class).newInstance(modBus);
            Class<?> subscriber = com.welrodor.neoforge.WelroDorClient.class;
            // The client subscriber is registered on both buses only when its @EventBusSubscriber
            // lists the client side.
            if (List.of(subscriber.getAnnotation(EventBusSubscriber.class).value()).contains(Dist.CLIENT)) {
                modBus.register(subscriber);
                NeoForge.EVENT_BUS.register(subscriber);
            }
            // Payload handlers are registered last, after the mod and the client subscriber have
            // put their listeners on the bus.
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new RegisterClientPayloadHandlersEvent());
        }
    }

    private static JsonObject readJson(String resource) throws IOException {
        // Reads a classpath resource as UTF-8 JSON; the try closes the reader on success and on
        // failure.
        try (Reader reader = new InputStreamReader(SlingshotHost.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    private List<ItemStack> toolsTab() {
        if (!fabric) {
            // NeoForge returns the entries that the handlers appended to the posted build event.
            return modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)).entries;
        }
        List<ItemStack> output = new ArrayList<>();
        // Fabric hands the modify-output invoker the list's add method and collects whatever it
        // adds.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).invoker().accept(output::add);
        return output;
    }

    private void lookAlong(Vec3 direction) {
        // Yaw is atan2(-x, z) and pitch is -asin(y), both in degrees. For example, (0, 0, 1) gives
        // yaw 0 and pitch 0, (1, 0, 0) gives yaw -90, and a look that rises gives a negative
        // pitch.
        Vec3 look = direction.normalize();
        player.setRot((float) Math.toDegrees(Math.atan2(-look.x, look.z)), (float) Math.toDegrees(-Math.asin(look.y)));
    }

    /**
     * Right-clicks the mob, the ground and the air with the item in that hand: the results, in
     * that order.
     */
    public List<InteractionResult> use(InteractionHand hand) {
        if (fabric) {
            // Fabric returns the three callback results directly, in the order mob, ground, air.
            return List.of(UseEntityCallback.EVENT.invoker().interact(player, level, hand, mob, new EntityHitResult(mob)),
                    UseBlockCallback.EVENT.invoker().interact(player, level, hand, new Vec3(0.0, 0.0, 1.0)),
                    UseItemCallback.EVENT.invoker().interact(player, level, hand));
        }
        // NeoForge posts the three events in the same order. A cancelled event reports its
        // cancellation result, and an uncancelled one counts as PASS.
        return Stream.of(new PlayerInteractEvent.EntityInteract(player, hand), new PlayerInteractEvent.RightClickBlock(player, hand), new PlayerInteractEvent.RightClickItem(player, hand))
                .map(NeoForge.EVENT_BUS::post)
                .map(event -> ((ICancellableEvent) event).isCanceled() ? event.getCancellationResult() : InteractionResult.PASS)
                .toList();
    }

    /**
     * Each server tick moves every entity by its delta movement, then ends the tick.
     */
    public void serverTick() {
        // The game time goes up before any handler runs, so handlers see the new tick number.
        level.gameTime++;
        for (Entity entity : level.entities) {
            // Positions move before the tick-end event, so handlers act on this tick's positions.
            entity.setPos(entity.position().add(entity.getDeltaMovement()));
        }
        if (fabric) {
            ServerTickEvents.END_SERVER_TICK.invoker().accept(server);
        } else {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        }
    }

    /**
     * Ends a client tick, then renders a frame of the level from the player's eyes, if there is one.
     */
    public void clientTick() {
        if (fabric) {
            ClientTickEvents.END_CLIENT_TICK.invoker().accept(client);
        } else {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        // A new frame is made even with no level, so outlines from an earlier tick never stay in
        // it.
        frame = new SubmitNodeCollector();
        if (client.level == null) {
            return;
        }
        LevelRenderState state = new LevelRenderState();
        // The camera sits at the player's eyes, so submitted translations are offsets from the
        // eyes.
        state.cameraRenderState.pos = client.player.getEyePosition();
        PoseStack pose = new PoseStack();
        if (fabric) {
            LevelRenderEvents.COLLECT_SUBMITS.invoker().accept(new LevelRenderContext(state, pose, frame));
        } else {
            // NeoForge extracts the render state before geometry is submitted against it.
            NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent(client.level, state));
            NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(state, pose, frame));
        }
    }

    /**
     * Presses the use key for one client tick: the server's answer, or null when none came.
     */
    public CustomPacketPayload press() {
        // The key stays down after this tick; hold depends on that, and only end("release") lifts
        // it.
        client.options.keyUse.down = true;
        return answer(this::clientTick);
    }

    /**
     * Runs the step: what the server last sent to the client during it, or null when nothing came.
     */
    public static CustomPacketPayload answer(Runnable step) {
        // Clearing first means a null result says nothing was sent during the step. last keeps
        // only the newest clientbound payload, not every payload sent.
        PacketFlow.CLIENTBOUND.last = null;
        step.run();
        return PacketFlow.CLIENTBOUND.last;
    }

    /**
     * Aims level along +z and keeps the key down for the given ticks while walking back the given
     * blocks along the first look.
     */
    public void hold(int ticks, double drawn, IntConsumer afterTick) {
        // Read before re-aiming, so the walk back follows the first look, flattened onto the
        // ground. For example, 20 ticks and 1.0 block give a step of 0.05 per tick against the
        // look. With 0 ticks the loop does not run.
        Vec3 look = player.getLookAngle();
        Vec3 step = new Vec3(look.x, 0.0, look.z).normalize().scale(-drawn / ticks);
        // Yaw 0 and pitch 0: the player faces along +z.
        lookAlong(new Vec3(0.0, 0.0, 1.0));
        for (int tick = 1; tick <= ticks; tick++) {
            // Each tick moves the player, then runs the server, then the client, then the
            // callback, which therefore sees both sides' work.
            player.setPos(player.position().add(step));
            serverTick();
            clientTick();
            afterTick.accept(tick);
        }
    }

    /**
     * Applies one of the five endings; any other name throws.
     */
    public void end(String how) {
        switch (how) {
            case "release" -> {
                // The key goes up before the tick, so the client sees the release in that tick.
                client.options.keyUse.down = false;
                clientTick();
            }
            case "drop" -> {
                // Empties the main hand; the next client tick finds no slingshot.
                player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                clientTick();
            }
            case "disconnect" -> {
                // Closes the connection. Fabric then fires the server disconnect before the client
                // one, while NeoForge posts only the logout event. Clearing the client world
                // afterwards lets the final tick run with no level.
                player.connection.getConnection().disconnect();
                if (fabric) {
                    ServerPlayConnectionEvents.DISCONNECT.invoker().accept(player.connection, server);
                    ClientPlayConnectionEvents.DISCONNECT.invoker().accept(player.connection, client);
                } else {
                    NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                }
                client.player = null;
                client.level = null;
                clientTick();
            }
            case "unload" -> unload(mob);
            case "stop" -> {
                // Only the stopping event fires; the world and its entities stay as they are.
                if (fabric) {
                    ServerLifecycleEvents.SERVER_STOPPING.invoker().accept(server);
                } else {
                    NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
                }
            }
            default -> throw new IllegalArgumentException("unknown ending " + how + "; usage: " + USAGE);
        }
    }

    public void unload(Entity entity) {
        // The entity leaves the list and is flagged removed before the unload event fires, so
        // handlers already see it gone.
        level.entities.remove(entity);
        entity.removed = true;
        if (fabric) {
            ServerEntityEvents.ENTITY_UNLOAD.invoker().accept(entity, level);
        } else {
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, level));
        }
    }

    public static boolean held(CustomPacketPayload state) {
        // Accepts the held-state payload of either loader; null or any other payload gives false.
        return state instanceof com.welrodor.HeldStatePayload fabric ? fabric.held() : state instanceof com.welrodor.neoforge.HeldStatePayload neoForge && neoForge.held();
    }

    public static void main(String[] args) throws Exception {
        // Any count other than eight prints the usage and exits with status 2.
        if (args.length != 8) {
            System.err.println("usage: " + USAGE);
            System.exit(2);
        }
        SlingshotHost host = new SlingshotHost(args[0], args[1], Float.parseFloat(args[2]), Float.parseFloat(args[3]), Double.parseDouble(args[4]));
        ItemStack stack = host.slingshot.getDefaultInstance();
        System.out.printf("item %s \"%s\", stacks to %d, in the Tools & Utilities tab%n", SLINGSHOT, Component.translatable(host.slingshot.getDescriptionId()), stack.getMaxStackSize());
        // Assumes the stack's default components include lore.
        for (Component line : ((ItemLore) stack.get(DataComponents.LORE)).lines()) {
            System.out.printf("  lore: %s (colour #%06X, italic %s)%n", line, line.getStyle().color(), line.getStyle().italic());
        }
        System.out.println("right-click on the mob, the ground, the air with the slingshot: " + host.use(InteractionHand.MAIN_HAND)
                + "; with the empty off hand: " + host.use(InteractionHand.OFF_HAND));
        // The press comes first: only its reply decides whether there is a hold to play.
        CustomPacketPayload reply = host.press();
        System.out.println("use key pressed; outline: " + host.frame.outlines.stream()
                .map(outline -> String.format("box %s, colour #%08X, width %.1f, drawn at %s from the camera", outline.shape(), outline.color(), outline.width(), outline.translation()))
                .findFirst().orElse("none"));
        System.out.println("grab reply: " + (reply == null ? "none, no grab was sent" : reply));
        // Only a held reply leads to the hold; without one, the ending is applied straight away.
        if (held(reply)) {
            Level level = host.level;
            host.hold(Integer.parseInt(args[5]), Double.parseDouble(args[6]), tick -> {
                // Dust particles are taken as the throw preview.
                List<Level.Particle> preview = level.particles.stream().filter(particle -> particle.particle() instanceof DustParticleOptions).toList();
                // Only every tenth tick is printed.
                if (tick % 10 == 0) {
                    System.out.printf("tick %d: player at %s, mob at %s, %s%n  HUD \"%s\", %d preview particles%s%n", tick, host.player.position(), host.mob.position(), PacketFlow.CLIENTBOUND.last,
                            host.client.gui.hud.overlayMessage, preview.size(), preview.isEmpty() ? "" : " from " + preview.getFirst().position() + " to " + preview.getLast().position());
                }
                // Particles are cleared after each tick, so each count covers that tick alone.
                level.particles.clear();
            });
            host.end(args[7]);
            // Velocity is read right after the ending, before any further server tick moves the
            // mob.
            System.out.printf("%s: mob velocity %s%n", args[7], host.mob.getDeltaMovement());
            level.sounds.forEach(sound -> System.out.printf("  sound %s, pitch %.2f%n", sound.sound(), sound.pitch()));
            // Only the poof particles left by the ending are listed.
            level.particles.stream().filter(particle -> particle.particle() == ParticleTypes.POOF).forEach(particle -> System.out.printf("  %d poof particles at %s%n", particle.count(), particle.position()));
        } else {
            host.end(args[7]);
        }
        // Last is not cleared by hold or end, so this shows the newest held state sent at any
        // point in the run.
        System.out.println("last hold state sent to the client: " + (PacketFlow.CLIENTBOUND.last == null ? "none" : PacketFlow.CLIENTBOUND.last));
    }
}
