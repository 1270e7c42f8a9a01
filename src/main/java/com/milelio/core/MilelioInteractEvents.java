package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Empfängt Shift + Rechts-Klicks mit einem Item auf einen Block und
 * verteilt sie:
 *  - Block-Upgrades     -> MilelioBlockUpgradeItem.apply
 *  - Upgrades           -> Upgrade-Slots von Quarry bzw. Maschine
 *  - Erweiterungs-Kits  -> Tier-Tausch der Maschine
 *
 * Ohne Shift wird nichts abgefangen. Passt das Item zum Block, wird das
 * Event gecancelt und {@code SUCCESS} gesetzt; die eigentliche Arbeit
 * passiert nur auf dem Server.
 */
@EventBusSubscriber(modid = "milelio")
public final class MilelioInteractEvents {

    private MilelioInteractEvents() {}

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        // Without sneaking nothing is intercepted, so normal block use stays untouched.
        if (!player.isShiftKeyDown()) return;

        ItemStack stack = event.getItemStack();

        // Block-Verdichter: nur auf Blöcken, zu denen das Upgrade passt.
        if (stack.getItem() instanceof MilelioBlockUpgradeItem bu) {
            // An unfitting block-upgrade item stops here and is not tried as a machine upgrade.
            if (!bu.fits(event.getLevel().getBlockState(event.getPos()))) return;
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // Cancel and SUCCESS are set on both sides so the client does not use the item;
            // changes happen on the server only.
            if (event.getLevel() instanceof ServerLevel server) {
                int done = bu.apply(server, event.getPos(), stack, player);
                player.sendOverlayMessage(
                        Component.translatable("message.milelio.blocks_upgraded", done));
            }
            return;
        }
        boolean isUpgradeCard = stack.getItem() instanceof MilelioUpgradeItem;
        boolean isKit = stack.getItem() instanceof MilelioExpansionKitItem;
        // Items that are neither upgrades nor kits are left to normal handling.
        if (!isUpgradeCard && !isKit) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();

        // Upgrade auf dem Quarry-Block.
        if (isUpgradeCard && level.getBlockEntity(pos) instanceof QuarryBlockEntity qbe) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (level instanceof ServerLevel server) {
                installQuarryUpgrade(server, pos, qbe, stack, player);
            }
            return;
        }

        if (!(level.getBlockEntity(pos) instanceof MilelioLaneMachine machine)) return;

        // cancel + SUCCESS, damit das Item nicht zusätzlich normal benutzt wird.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // On the client the event is only cancelled; installing happens on the server.
        if (!(level instanceof ServerLevel server)) return;

        if (isUpgradeCard) {
            installUpgrade(server, pos, machine, stack, player);
        } else {
            installKit(server, pos, machine, stack, player);
        }
    }

    /** Verteilt ein Upgrade-Item auf das {@code upgrades}-Inventar der Maschine. */
    private static void installUpgrade(ServerLevel level, BlockPos pos, MilelioLaneMachine machine,
                                       ItemStack stack, Player player) {
        // A negative slot means the stack is no upgrade this machine accepts; it returns silently,
        // with no message, unlike the quarry path.
        int kind = MilelioUpgrades.slotFor(stack);
        if (kind < 0) return;
        // Inserts a copy so the held stack stays untouched until the real count is known; the
        // remainder says how much did not fit, e.g. 5 held and 2 left over means 3 were installed.
        ItemStack rest = machine.upgrades.insertItem(kind, stack.copy(), false);
        int inserted = stack.getCount() - rest.getCount();
        if (inserted <= 0) {
            player.sendOverlayMessage(Component.translatable("message.milelio.upgrade_full"));
            return;
        }
        // In creative mode nothing is consumed, but the items are still installed.
        if (!player.getAbilities().instabuild) stack.shrink(inserted);
        machine.setChanged();
        level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_IRON.value(),
                SoundSource.BLOCKS, 0.7f, 1.3f);
        // The last argument is passed as a fixed maximum shown in the message; it is not read
        // from the inventory.
        player.sendOverlayMessage(Component.translatable("message.milelio.upgrade_installed",
                inserted, machine.upgrades.count(kind), MilelioUpgrades.MAX_STACK));
    }

    /** Verteilt ein Upgrade-Item auf das Quarry-{@code upgrades}-Inventar
     *  (eigener Slot-Raum, siehe {@link MilelioUpgrades#quarrySlotFor}). */
    private static void installQuarryUpgrade(ServerLevel level, BlockPos pos, QuarryBlockEntity qbe,
                                             ItemStack stack, Player player) {
        int kind = MilelioUpgrades.quarrySlotFor(stack);
        if (kind < 0) {
            player.sendOverlayMessage(Component.translatable("message.milelio.upgrade_unsupported"));
            return;
        }
        // The quarry uses its own slot numbering, so a slot index from slotFor must not be used
        // here.
        ItemStack rest = qbe.upgrades.insertItem(kind, stack.copy(), false);
        int inserted = stack.getCount() - rest.getCount();
        if (inserted <= 0) {
            player.sendOverlayMessage(Component.translatable("message.milelio.upgrade_full"));
            return;
        }
        if (!player.getAbilities().instabuild) stack.shrink(inserted);
        level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_IRON.value(),
                SoundSource.BLOCKS, 0.7f, 1.3f);
        player.sendOverlayMessage(Component.translatable("message.milelio.upgrade_installed",
                inserted, qbe.count(kind), MilelioUpgrades.MAX_STACK));
    }

    private static void installKit(ServerLevel level, BlockPos pos, MilelioLaneMachine machine,
                                   ItemStack stack, Player player) {
        // A kit that does not match the current lane count is never consumed; the player only gets
        // feedback.
        if (!MilelioTierChange.isNextKit(machine.lanes, stack)) {
            // Ein unpassendes Kit wird nicht verbraucht, nur eine
            // Rückmeldung, damit die Hand intakt bleibt.
            String key = machine.lanes >= MilelioLaneMachine.MAX_LANES
                    ? "message.milelio.kit_max"
                    : "message.milelio.kit_wrong";
            player.sendOverlayMessage(Component.translatable(key, machine.lanes));
            return;
        }
        Block next = MilelioBlocks.nextTier(machine.getBlockState().getBlock());
        // With no next tier, or when the swap fails below, the kit is kept and no message is sent.
        if (next == null) return;
        MilelioLaneMachine newMachine = MilelioTierChange.change(level, pos, next, player);
        if (newMachine == null) return;
        // One kit is consumed only after the tier swap returned a new machine.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        player.sendOverlayMessage(Component.translatable("message.milelio.expanded", newMachine.lanes));
    }

}
