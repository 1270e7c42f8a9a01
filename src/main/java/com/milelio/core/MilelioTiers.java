/*
 * Defines the Aurorite tool material with durability 2800, speed 10, attack bonus 5 and
 * enchantability 20.
 */
package com.milelio.core;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ToolMaterial;

public class MilelioTiers {
    public static final ToolMaterial AURORITE = new ToolMaterial(BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2800, 10.0F, 5.0F, 20, MilelioTags.REPAIR_AURORITE);
}
