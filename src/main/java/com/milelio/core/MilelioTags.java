/*
 * Declares the item tag milelio:repair_aurorite, which MilelioTiers uses as the Aurorite tool
 * material's repair ingredient.
 */
package com.milelio.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class MilelioTags {
    public static final TagKey<Item> REPAIR_AURORITE = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("milelio", "repair_aurorite"));
}
