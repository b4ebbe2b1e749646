// Stand-in for Minecraft's Level: its entities, its time, and the sounds and particles played in it. The ground is the plane y = 0.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Level {
    public final List<Entity> entities = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    /**
     * The client and the server share this one level, which is the server's.
     */
    public boolean isClientSide() {
        return false;
    }

    /**
     * A box collides when it dips below the ground; there are no other blocks.
     */
    public boolean noCollision(Entity entity, AABB box) {
        return box.minY >= 0.0;
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    public void playSound(Entity except, double x, double y, double z, Identifier sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, new Vec3(x, y, z), volume, pitch));
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(particle, new Vec3(x, y, z), 1));
    }

    public record Sound(Identifier sound, Vec3 position, float volume, float pitch) {
    }

    public record Particle(ParticleOptions particle, Vec3 position, int count) {
    }
}
