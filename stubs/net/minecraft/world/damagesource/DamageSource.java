// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Where damage came from: the entity that dealt it directly and the one behind it. */
public class DamageSource {
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Entity directEntity, Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Entity entity) {
        this(entity, entity);
    }

    public Entity getEntity() {
        return causingEntity;
    }

    /** The item the direct attacker hit with, or null. */
    public ItemStack getWeaponItem() {
        return directEntity == null ? null : directEntity.getWeaponItem();
    }
}
