package com.milelio.core;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * Holds the mod's armor materials. Arguments follow the vanilla ArmorMaterial record: durability
 * multiplier, defense per piece, enchantability, equip sound, toughness, knockback resistance,
 * repair tag, equipment asset.
 */
public class MilelioArmorMaterials {
    /**
     * The aurorite set: netherite's protection with more durability and the aurorite tools'
     * enchantability, repaired with the same items as the tools (MilelioTiers.AURORITE). The
     * asset id names the equipment model "milelio:aurorite".
     */
    public static final ArmorMaterial AURORITE = new ArmorMaterial(
            42,
            Map.of(ArmorType.HELMET, 3, ArmorType.CHESTPLATE, 8, ArmorType.LEGGINGS, 6, ArmorType.BOOTS, 3),
            20,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            3.0F,
            0.1F,
            MilelioTags.REPAIR_AURORITE,
            ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("milelio", "aurorite")));
}
