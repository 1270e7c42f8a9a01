/*
 * Armor item that bypasses its material's own texture lookup and points every piece at one of two
 * fixed texture files in the milelio namespace.
 */
package com.milelio.core;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MilelioArmorItem extends ArmorItem {
    public static final ResourceLocation OUTER = ResourceLocation.fromNamespaceAndPath("milelio", "textures/models/armor/aurorite_3d_outer.png");
    public static final ResourceLocation INNER = ResourceLocation.fromNamespaceAndPath("milelio", "textures/models/armor/aurorite_3d_inner.png");

    public MilelioArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Item.Properties properties) { super(material, type, properties); }

    @Override
    public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
        // Leggings get the inner texture and every other slot gets the outer one. The layer and
        // innerModel arguments are ignored, so a material with several layers still gets a single
        // texture per slot.
        return slot == EquipmentSlot.LEGS ? INNER : OUTER;
    }
}
