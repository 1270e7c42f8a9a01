package com.milelio.core;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.BlockTransformers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Omni-Tool.
 *
 * <p>An energy-fed sword/pickaxe/axe/shovel/hoe hybrid built on vanilla tool
 * components. The mode sets the mining speed multiplier and the charge each
 * mined block costs; set to OFF or short of charge, the tool mines at base
 * speed, harvests nothing and hits for 1.
 *
 * <p>Right-clicking a block tries the axe, shovel and hoe block transformers in
 * turn.
 */
public class MilelioOmniToolItem extends Item {

    public static final int CAPACITY = 1_000_000;
    public static final int TRANSFER = 50_000;

    /** Attack damage given to the sword base. */
    private static final int ATTACK_BONUS = 4;

    /** Charge a hit costs. */
    private static final int ENERGY_PER_HIT = 200;

    public enum Mode {
        NORMAL("gui.milelio.omni_normal", 1.625F, 100),
        PRECISE("gui.milelio.omni_precise", 1.0F, 40),
        RAPID("gui.milelio.omni_rapid", 4.25F, 400),
        OFF("gui.milelio.omni_off", 0.0F, 0);

        final String key;
        final float speed;
        final int cost;

        Mode(String key, float speed, int cost) {
            this.key = key;
            this.speed = speed;
            this.cost = cost;
        }
    }

    public MilelioOmniToolItem(Properties properties) {
        super(properties.stacksTo(1)
                .sword(ToolMaterial.DIAMOND, ATTACK_BONUS, -2.4F)
                .component(DataComponents.TOOL, createTool()));
    }

    private static HolderSet<Block> blocks(TagKey<Block> tag) {
        return BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK).getOrThrow(tag);
    }

    private static Tool.Rule mines(TagKey<Block> tag) {
        return new Tool.Rule(blocks(tag), Optional.of(8.0F), Optional.of(true));
    }

    /**
     * Mines whatever a pickaxe, axe, shovel or hoe mines at speed 8, cobwebs at
     * 15 and sword-efficient blocks at 1.5; blocks a diamond tool is incorrect
     * for never drop.
     */
    private static Tool createTool() {
        return new Tool(
                List.of(
                        new Tool.Rule(blocks(BlockTags.INCORRECT_FOR_DIAMOND_TOOL), Optional.empty(), Optional.of(Boolean.FALSE)),
                        mines(BlockTags.MINEABLE_WITH_PICKAXE),
                        mines(BlockTags.MINEABLE_WITH_AXE),
                        mines(BlockTags.MINEABLE_WITH_SHOVEL),
                        mines(BlockTags.MINEABLE_WITH_HOE),
                        new Tool.Rule(HolderSet.direct(Blocks.COBWEB.builtInRegistryHolder()), Optional.of(15.0F), Optional.of(Boolean.TRUE)),
                        new Tool.Rule(blocks(BlockTags.SWORD_EFFICIENT), Optional.of(1.5F), Optional.empty())
                ),
                1.0F,
                0,
                false
        );
    }

    public static int getEnergy(ItemStack stack) {
        return stack.getOrDefault(MilelioComponents.ENERGY.get(), 0);
    }

    public static Mode getMode(ItemStack stack) {
        int ordinal = stack.getOrDefault(MilelioComponents.OMNI_MODE.get(), 0);
        Mode[] modes = Mode.values();
        // floorMod keeps a stored ordinal that is negative or past the end inside the enum, so any
        // stored value maps to some mode.
        return modes[Math.floorMod(ordinal, modes.length)];
    }

    /** True when the mode is not OFF and the charge covers one use in that mode. */
    private static boolean active(ItemStack stack) {
        Mode mode = getMode(stack);
        // OFF is excluded explicitly because its cost of 0 would otherwise make it active even
        // with no charge.
        return mode != Mode.OFF && getEnergy(stack) >= mode.cost;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        if (!active(stack)) return 1.0F;
        float speed = super.getDestroySpeed(stack, state);
        // The mode multiplier only applies to blocks the tool is fast on.
        return speed <= 1.0F ? speed : speed * getMode(stack).speed;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // An inactive tool harvests nothing.
        return active(stack) && super.isCorrectToolForDrops(stack, state);
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Instantly broken blocks such as those with destroy speed 0 cost nothing, and charge is
        // only spent on the server.
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F) {
            int cost = getMode(stack).cost;
            // Charge is clamped at zero, so a block mined on the last few units still breaks and
            // leaves the tool at 0.
            stack.set(MilelioComponents.ENERGY.get(), Math.max(0, getEnergy(stack) - cost));
        }
        return true;
    }

    @Override
    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        // Without charge for a hit, the damage is brought down to 1.
        if (source.getWeaponItem() != null && !hasHitEnergy(source.getWeaponItem())) {
            // Returning the negative of everything above 1 makes the final damage exactly 1,
            // whatever the base and other bonuses were.
            return -(damage - 1.0F);
        }
        return 0.0F;
    }

    private static boolean hasHitEnergy(ItemStack stack) {
        // A hit needs 200 charge regardless of mode cost, so PRECISE can mine at 40 charge yet hit
        // for only 1.
        return getMode(stack) != Mode.OFF && getEnergy(stack) >= ENERGY_PER_HIT;
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (hasHitEnergy(stack)) {
            // No clamp is needed here because the check above guarantees at least 200 remain.
            stack.set(MilelioComponents.ENERGY.get(), getEnergy(stack) - ENERGY_PER_HIT);
        }
    }

    /** Shift-right-click cycles the mode. Plain right-click passes. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) return InteractionResult.PASS;

        // Cycling wraps from OFF back to NORMAL, following the enum declaration order.
        Mode next = Mode.values()[(getMode(stack).ordinal() + 1) % Mode.values().length];
        // The mode is only written on the server; the client still returns SUCCESS so the swing
        // plays.
        if (!level.isClientSide()) {
            stack.set(MilelioComponents.OMNI_MODE.get(), next.ordinal());
            player.sendOverlayMessage(Component.translatable("message.milelio.omni_mode", Component.translatable(next.key)));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Strips, scrapes and paths by trying the axe, shovel and hoe block
     * transformers in turn; the first that acts costs one use of charge.
     * Sneaking or an inactive tool passes.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        // Sneaking passes here so the use method's shift-click mode cycling is not preempted by a
        // block action.
        if (player != null && player.isShiftKeyDown()) return InteractionResult.PASS;
        if (!active(stack)) return InteractionResult.PASS;

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);

        // Axe is tried first, so a block both strippable and pathable is always stripped.
        var transformers = level.registryAccess().lookupOrThrow(Registries.BLOCK_TRANSFORMER);
        for (var key : List.of(
                BlockTransformers.AXE,
                BlockTransformers.SHOVEL,
                BlockTransformers.HOE)) {
            var transformer = transformers.get(key);
            if (transformer.isEmpty()) continue;
            var result = transformer.get().value().transformBlock(context);
            if (result != InteractionResult.PASS) {
                // Only a result that consumes the action costs charge, and only on the server,
                // clamped at zero.
                if (!level.isClientSide() && result.consumesAction()) {
                    stack.set(MilelioComponents.ENERGY.get(), Math.max(0, getEnergy(stack) - getMode(stack).cost));
                }
                return result;
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar is 13 pixels wide: 500,000 charge rounds to 7 pixels.
        return Math.round(13.0F * getEnergy(stack) / CAPACITY);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x3CBEEB;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component.translatable("tooltip.milelio.battery_charge",
                        String.format("%,d", getEnergy(stack)), String.format("%,d", CAPACITY))
                .withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.milelio.omni_mode", Component.translatable(getMode(stack).key))
                .withStyle(ChatFormatting.AQUA));
    }
}
