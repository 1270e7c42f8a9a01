// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** An item type. Its behaviour lives in the components its properties give it and in overrides. */
public class Item implements ItemLike {
    /** Block to the item that places it, filled as block items are made. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final DataComponentMap components;
    private final String descriptionId;
    private final Item craftingRemainder;

    public Item(Properties properties) {
        this.components = properties.components.build();
        this.descriptionId = properties.descriptionId();
        this.craftingRemainder = properties.craftingRemainder;
    }

    /** The item that places the block, or AIR. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public DataComponentMap components() {
        return components;
    }

    /** What is left of one of this item after it is used up in crafting or as fuel. */
    public ItemStack getCraftingRemainder() {
        return craftingRemainder == null ? ItemStack.EMPTY : new ItemStack(craftingRemainder);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    public Component getName(ItemStack stack) {
        return getName();
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    /** Called after the stack mined a block; a tool loses durability for it. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock());
        }
        return true;
    }

    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        return 0.0F;
    }

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    public int getBarWidth(ItemStack stack) {
        return Math.round(13.0F - stack.getDamageValue() * 13.0F / stack.getMaxDamage());
    }

    public int getBarColor(ItemStack stack) {
        // Green when whole, red when nearly broken.
        float f = Math.max(0.0F, (stack.getMaxDamage() - stack.getDamageValue()) / (float) stack.getMaxDamage());
        // Unlike Minecraft, which picks the colour by hue from red through yellow to green, this
        // stub mixes red and green linearly: half worn gives f 0.5, red 128 and green 128, so
        // 0x808000 instead of full yellow.
        return Math.round((1.0F - f) * 255) << 16 | Math.round(f * 255) << 8;
    }

    @Override
    public String toString() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? descriptionId : id.toString();
    }

    /** What a tooltip may look up while it is built. */
    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;

        Level level();

        static TooltipContext of(Level level) {
            return level == null ? EMPTY : () -> level;
        }
    }

    /** What an item is made of: its id and components. */
    public static class Properties {
        private final DataComponentMap.Builder components =
                DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);
        private ResourceKey<Item> id;
        private boolean blockDescription;
        private Item craftingRemainder;

        public Properties craftRemainder(Item item) {
            this.craftingRemainder = item;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescription = true;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties enchantable(int value) {
            return component(DataComponents.ENCHANTABLE, value);
        }

        /** A sword: a weapon of the material. The damage and speed figures are attack modifiers. */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            // Unlike Minecraft, this stub ignores attackDamage and attackSpeed and sets no attack
            // modifiers, no repair items and no Tool component, so getDestroySpeed gives 1.0 and
            // isCorrectToolForDrops false for a sword.
            durability(material.durability());
            enchantable(material.enchantmentValue());
            return component(DataComponents.WEAPON, new Weapon(1));
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_PICKAXE);
        }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_AXE);
        }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_SHOVEL);
        }

        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_HOE);
        }

        /** A digging tool: fast on and harvests the mineable tag, but never what the material cannot. */
        private Properties tool(ToolMaterial material, TagKey<Block> mineable) {
            // Unlike Minecraft, the attackDamage and attackSpeed given to pickaxe, axe, shovel and
            // hoe are dropped here: no attack modifiers and no repair items are set, only
            // durability, enchantability, a weapon and the two mining rules.
            var blocks = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
            HolderSet<Block> incorrect = blocks.getOrThrow(material.incorrectBlocksForDrops());
            HolderSet<Block> mines = blocks.getOrThrow(mineable);
            durability(material.durability());
            enchantable(material.enchantmentValue());
            component(DataComponents.WEAPON, new Weapon(2));
            return component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.deniesDrops(incorrect),
                    Tool.Rule.minesAndDrops(mines, material.speed())), 1.0F, 1, true));
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            // Unlike Minecraft, which also gives armor and toughness modifiers, repair items and
            // an equip sound, this stub sets only durability, enchantability and an equippable
            // with the slot and asset.
            durability(type.getDurability(material.durability()));
            enchantable(material.enchantmentValue());
            return component(DataComponents.EQUIPPABLE, new Equippable(type.getSlot(), Optional.of(material.assetId())));
        }

        String descriptionId() {
            if (id == null) throw new IllegalStateException("Item id not set");
            return (blockDescription ? "block." : "item.") + id.location().toLanguageKey();
        }
    }
}
