package com.milelio.core;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** The field guide: using it opens the guide screen. */
public class MilelioGuideItem extends Item {

    public MilelioGuideItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The screen exists only on the client; the server just agrees to the use.
        if (level.isClientSide()) {
            // Reached only on the client side, where the screen can open.
            MilelioClientHooks.openGuide();
        }
        // SUCCESS on both sides keeps server and client in agreement about the use.
        return InteractionResult.SUCCESS;
    }
}
