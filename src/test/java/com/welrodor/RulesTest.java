/*
 * Unit checks of the rules the slingshot uses, with no host involved. They cover which mob types
 * and sizes may be grabbed, the packet and grab spacing budget, the sling's charge, draw, launch,
 * drag and hold speed, and the client's request state.
 */
package com.welrodor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrodor.neoforge.SlingInputState;
import com.welrodor.neoforge.SlingPhysics;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

class RulesTest {
    @Test
    void eligibilityNeedsAListedVanillaMobOfBoundedSizeAndNoFailingCondition() {
        // Only the minecraft namespace with a listed path passes; the same path under another
        // namespace fails, and creeper is not listed.
        assertTrue(EligibilityRules.allowedType("minecraft", "cow"));
        assertFalse(EligibilityRules.allowedType("othermod", "cow"));
        assertFalse(EligibilityRules.allowedType("minecraft", "creeper"));
        // Width up to 2.4 and height up to 3.0 are accepted, both limits included; zero width and
        // NaN are refused.
        assertTrue(EligibilityRules.validSize(2.4, 3.0));
        assertFalse(EligibilityRules.validSize(2.41, 1.0));
        assertFalse(EligibilityRules.validSize(1.0, 3.01));
        assertFalse(EligibilityRules.validSize(0.0, 1.0));
        assertFalse(EligibilityRules.validSize(Double.NaN, 1.0));
        Mob cow = new Mob(Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.parse("minecraft:cow"), new EntityType(0.9f, 1.4f)), new ServerLevel());
        assertTrue(EligibilityRules.canGrab(cow));
        // Levitation alone is enough to make an otherwise allowed cow ungrabbable.
        cow.effects.add(MobEffects.LEVITATION);
        assertFalse(EligibilityRules.canGrab(cow));
    }

    @Test
    void packetBudgetTakesEightATickAndGrabsFourTicksApart() {
        PacketBudget budget = new PacketBudget();
        // Eight packets pass in tick 5, the ninth is refused, and tick 6 starts a fresh allowance.
        for (int packet = 0; packet < 8; packet++) {
            assertTrue(budget.accept(5));
        }
        assertFalse(budget.accept(5));
        assertTrue(budget.accept(6));
        // Grabs at ticks 10 and 14 pass, but tick 13, only three ticks after 10, does not.
        assertTrue(budget.grab(10));
        assertFalse(budget.grab(13));
        assertTrue(budget.grab(14));
    }

    @Test
    void slingPhysicsChargesDrawsLaunchesDragsAndCapsTheHold() {
        // 30 ticks and 1.5 blocks are expected to give 30/60 + 1.5/6 = 0.75; 90 ticks caps the
        // charge at 1.0, and negative ticks with NaN give 0.
        assertEquals(0.75, SlingPhysics.charge(30, 1.5), 1e-9);
        assertEquals(1.0, SlingPhysics.charge(90, 0.0), 1e-9);
        assertEquals(0.0, SlingPhysics.charge(-5, Double.NaN), 1e-9);
        // Moving 2 blocks in -z while the look's horizontal part points +z counts as a draw of 2;
        // the 5 blocks of height add nothing, and moving forward counts as 0.
        assertEquals(2.0, SlingPhysics.backwardDraw(Vec3.ZERO, new Vec3(0.0, 5.0, -2.0), new Vec3(0.0, -0.5, 1.0)), 1e-9);
        assertEquals(0.0, SlingPhysics.backwardDraw(Vec3.ZERO, new Vec3(0.0, 0.0, 2.0), new Vec3(0.0, 0.0, 1.0)), 1e-9);
        // Full charge from a 2-block offset along +z is expected to give a lift of 0.12 and a
        // forward speed of 2.6.
        Vec3 launch = SlingPhysics.launch(new Vec3(0.0, 0.0, 2.0), 1.0);
        assertEquals(0.12, launch.y, 1e-9);
        assertEquals(2.6, launch.z, 1e-9);
        // The expected drag leaves x at 0.91 and y at (1 - 0.08) * 0.98.
        Vec3 next = SlingPhysics.nextVelocity(new Vec3(1.0, 1.0, 0.0), 0.08, 1.0);
        assertEquals(0.91, next.x, 1e-6);
        assertEquals(0.92 * 0.98, next.y, 1e-6);
        // The expected hold speed is 0.8 toward a point 5 blocks away and 0.4 toward one 1 block
        // away.
        assertEquals(0.8, SlingPhysics.holdVelocity(new Vec3(0.0, 0.0, 5.0)).z, 1e-9);
        assertEquals(0.4, SlingPhysics.holdVelocity(new Vec3(0.0, 0.0, 1.0)).z, 1e-9);
    }

    @Test
    void slingInputStateMatchesRepliesReleasesOnceAndTimesOut() {
        SlingInputState input = new SlingInputState();
        // A second begin while a request is pending returns -1.
        int request = input.begin();
        assertEquals(-1, input.begin());
        // A reply carrying another request id is ignored; the matching reply sets the entity and
        // clamps charge 2.0 to 1.0.
        input.acknowledge(request + 1, 7, true, 0.5f);
        assertEquals(-1, input.entity());
        input.acknowledge(request, 7, true, 2.0f);
        assertEquals(7, input.entity());
        assertEquals(1.0f, input.charge());
        // Release succeeds only once per hold; a held reply arriving after it does not bring the
        // entity back.
        assertTrue(input.release());
        assertFalse(input.release());
        input.acknowledge(request, 7, true, 0.3f);
        assertEquals(-1, input.entity());
        // A not-held reply clears the request.
        input.acknowledge(request, 7, false, 0.0f);
        assertEquals(-1, input.request());
        input.begin();
        // A fresh request survives 300 ticks and is dropped on the 301st.
        for (int tick = 0; tick < 300; tick++) {
            input.tick();
        }
        assertTrue(input.request() >= 0);
        input.tick();
        assertEquals(-1, input.request());
    }
}
