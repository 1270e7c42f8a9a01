package com.milelio.core;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Entrega o Livro-Guia uma única vez por jogador, no primeiro login. A marca fica no NBT
 * {@code PlayerPersisted} dos dados persistentes do jogador.
 */
@EventBusSubscriber(modid = "milelio")
public final class MilelioGuideEvents {

    private MilelioGuideEvents() {
    }

    private static final String GIVEN = "milelio_guide_given";

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        CompoundTag data = player.getPersistentData();
        CompoundTag persisted = data.getCompoundOrEmpty("PlayerPersisted");
        if (persisted.getBooleanOr(GIVEN, false)) {
            return;
        }
        // The flag is set before the item is given, so a failed or repeated login never hands out
        // a second book. It is written back because getCompoundOrEmpty may return a new tag when
        // none exists.
        persisted.putBoolean(GIVEN, true);
        data.put("PlayerPersisted", persisted);
        // Inventário cheio: o livro cai no chão.
        ItemStack book = new ItemStack(MilelioItems.GUIDE.get());
        // If the inventory cannot take the stack, it is dropped at the player rather than lost.
        if (!player.getInventory().add(book)) {
            player.drop(book, false, Prediction.SERVER_ONLY);
        }
    }
}
