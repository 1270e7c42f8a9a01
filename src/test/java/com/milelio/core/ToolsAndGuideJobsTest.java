/*
 * Tests Milelio's gameplay against a world loaded by MilelioTestWorld.load() at the start of every
 * test: the omni tool's charge, modes and block shaping, aurorite gear and armour models, the
 * look-at HUD, the guide book and its page turning, and the creative tabs. Items are driven
 * through the same calls the game makes (useItem, mineBlock, hurtEnemy, GUI layer render, screen
 * input), and results are read back as charge, block states, overlay messages or drawn text. The
 * HUD and guide tests change the shared Minecraft.getInstance() screen and hit result, so they
 * clear these before and after use.
 */
package com.milelio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.milelio.example.MilelioExample;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ToolsAndGuideJobsTest {

    /**
     * Reads the charge kept in the ENERGY data component; a stack that never had one reads as 0.
     */
    private static int energy(ItemStack stack) {
        return stack.getOrDefault(MilelioComponents.ENERGY.get(), 0);
    }

    @Test
    void theOmniToolMinesFightsAndShapesBlocksByItsChargeAndMode() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerPlayer player = world.player();
        ItemStack omni = new ItemStack(MilelioItems.OMNI_TOOL.get());
        // The 1000 charge runs down through the steps below: 100 for the normal mine and 200 for
        // the hit leave 700, the rapid mine leaves 300, and the three shaping uses later end at 0.
        omni.set(MilelioComponents.ENERGY.get(), 1000);
        player.setItemInHand(InteractionHand.MAIN_HAND, omni);
        BlockState stone = Blocks.STONE.defaultBlockState();
        BlockPos pos = new BlockPos(0, 64, 0);
        // A second player serves as the target of the hit and of the attack bonus queries.
        ServerPlayer target = new ServerPlayer(world.level());

        // NORMAL: 8 x 1.625, a mined block costs 100, a hit 200 and keeps its damage.
        assertEquals(13.0F, omni.getDestroySpeed(stone));
        // Glass gets only 1.0 in NORMAL mode, the same speed that the OFF and empty cases give
        // stone below.
        assertEquals(1.0F, omni.getDestroySpeed(Blocks.GLASS.defaultBlockState()));
        assertTrue(omni.isCorrectToolForDrops(stone));
        omni.getItem().mineBlock(omni, world.level(), stone, pos, player);
        assertEquals(900, energy(omni));
        // The bonus is added to a base of 9: 0 keeps a NORMAL hit at 9, while the -8 expected when
        // OFF or empty brings it down to 1.
        assertEquals(0.0F, omni.getItem().getAttackDamageBonus(target, 9.0F, new DamageSource(player)));
        omni.getItem().hurtEnemy(omni, target, player);
        assertEquals(700, energy(omni));

        // Sneak-use cycles NORMAL -> PRECISE -> RAPID -> OFF -> NORMAL, with an overlay each time.
        player.setShiftKeyDown(true);
        List<Float> speeds = new ArrayList<>();
        // Each sneak-use switches mode and the speed on stone is recorded after it: PRECISE 8.0,
        // RAPID 34.0, OFF 1.0, then NORMAL 13.0 again; the mine at i == 1 therefore runs in RAPID.
        for (int i = 0; i < 4; i++) {
            assertEquals(InteractionResult.SUCCESS, ServerPlayerGameMode.useItem(player, InteractionHand.MAIN_HAND));
            speeds.add(omni.getDestroySpeed(stone));
            if (i == 1) {
                omni.getItem().mineBlock(omni, world.level(), stone, pos, player);
                assertEquals(300, energy(omni)); // RAPID costs 400
            }
        }
        assertEquals(List.of(8.0F, 34.0F, 1.0F, 13.0F), speeds);
        assertEquals(List.of("Mode: Precise", "Mode: Rapid", "Mode: Off", "Mode: Normal"),
                player.overlayMessages.stream().map(Component::getString).toList());
        // Sneaking on a block passes to the mode cycle: the log stays a log.
        world.level().setBlock(pos, Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_ALL);
        MilelioTestWorld.use(world, pos, Direction.UP);
        assertSame(Blocks.OAK_LOG, world.level().getBlockState(pos).getBlock());
        // From NORMAL, three sneak-uses step through PRECISE and RAPID to the OFF mode asserted
        // below.
        ServerPlayerGameMode.useItem(player, InteractionHand.MAIN_HAND);
        ServerPlayerGameMode.useItem(player, InteractionHand.MAIN_HAND);
        ServerPlayerGameMode.useItem(player, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);

        // OFF, though charged: slow, harvests nothing, hits for 1, shapes nothing.
        assertEquals(MilelioOmniToolItem.Mode.OFF, MilelioOmniToolItem.getMode(omni));
        assertEquals(1.0F, omni.getDestroySpeed(stone));
        assertFalse(omni.isCorrectToolForDrops(stone));
        assertEquals(-8.0F, omni.getItem().getAttackDamageBonus(target, 9.0F, new DamageSource(player)));
        assertEquals(InteractionResult.PASS, MilelioTestWorld.use(world, pos, Direction.UP));

        // NORMAL again: a log strips, grass paths, dirt tills, each for one use of charge.
        player.setShiftKeyDown(true);
        // One sneak-use takes OFF to the next mode in the cycle, NORMAL.
        ServerPlayerGameMode.useItem(player, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        // Map.of gives no fixed order, so the three shapes may run in any order; each case places
        // its own source block first, so the result does not depend on it.
        Map<Block, Block> shaped = Map.of(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG,
                Blocks.GRASS_BLOCK, Blocks.DIRT_PATH, Blocks.DIRT, Blocks.FARMLAND);
        for (Map.Entry<Block, Block> entry : shaped.entrySet()) {
            world.level().setBlock(pos, entry.getKey().defaultBlockState(), Block.UPDATE_ALL);
            assertEquals(InteractionResult.SUCCESS, MilelioTestWorld.use(world, pos, Direction.UP));
            assertSame(entry.getValue(), world.level().getBlockState(pos).getBlock());
        }
        // The 300 charge left after the rapid mine is used up by the three shapes above.
        assertEquals(0, energy(omni));

        // Empty: mines slowly, harvests nothing, hits for 1 and leaves blocks alone.
        assertEquals(1.0F, omni.getDestroySpeed(stone));
        assertFalse(omni.isCorrectToolForDrops(stone));
        assertEquals(-8.0F, omni.getItem().getAttackDamageBonus(target, 9.0F, new DamageSource(player)));
        world.level().setBlock(pos, Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(InteractionResult.PASS, MilelioTestWorld.use(world, pos, Direction.UP));
        // The tooltip gives the name, the charge against the 1,000,000 FE capacity and the current
        // mode.
        assertEquals(List.of("Multitool", "0 / 1,000,000 FE", "Mode: Normal"), tooltip(omni));
    }

    @Test
    void auroriteGearHasItsMaterialTierAndArmorModel() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ItemStack pickaxe = new ItemStack(MilelioItems.AURORITE_PICKAXE.get());
        assertTrue(pickaxe.isCorrectToolForDrops(Blocks.STONE.defaultBlockState()));

        // The client extensions event recorded at boot maps each item to its client armour model
        // and texture.
        RegisterClientExtensionsEvent extensions = (RegisterClientExtensionsEvent)
                world.boot().events().get(RegisterClientExtensionsEvent.class);
        Map<Supplier<Item>, EquipmentSlot> pieces = Map.of(MilelioItems.AURORITE_HELMET::get, EquipmentSlot.HEAD,
                MilelioItems.AURORITE_CHESTPLATE::get, EquipmentSlot.CHEST,
                MilelioItems.AURORITE_LEGGINGS::get, EquipmentSlot.LEGS, MilelioItems.AURORITE_BOOTS::get, EquipmentSlot.FEET);
        for (Map.Entry<Supplier<Item>, EquipmentSlot> piece : pieces.entrySet()) {
            ItemStack stack = new ItemStack(piece.getKey().get());
            EquipmentSlot slot = piece.getValue();
            // The EQUIPPABLE component carries both the slot and the armour asset id checked
            // below.
            var equippable = stack.get(DataComponents.EQUIPPABLE);
            assertEquals(slot, equippable.slot());
            assertEquals("milelio:aurorite", equippable.assetId().orElseThrow().location().toString());
            IClientItemExtensions client = extensions.of(stack.getItem());
            // Entity and slot arguments are passed as null; a HumanoidModel must come back
            // regardless.
            HumanoidModel<?> model = assertInstanceOf(HumanoidModel.class, client.getHumanoidArmorModel(stack, null, null));
            // Visible parts follow the slot: head for the helmet, right arm for the chestplate,
            // body for chestplate and leggings, left leg for leggings and boots.
            assertEquals(slot == EquipmentSlot.HEAD, model.head.visible);
            assertEquals(slot == EquipmentSlot.CHEST, model.rightArm.visible);
            assertEquals(slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS, model.body.visible);
            assertEquals(slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET, model.leftLeg.visible);
            // Leggings take the inner texture, every other piece the outer one.
            assertEquals("milelio:textures/models/armor/aurorite_3d_" + (slot == EquipmentSlot.LEGS ? "inner" : "outer") + ".png",
                    client.getArmorTexture(stack, null, null, null).toString());
        }
    }

    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, Minecraft.getInstance().player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
    }

    @Test
    void theLookAtHudShowsNameEnergyAndWithTheWrenchTheFaceMode() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        Minecraft mc = Minecraft.getInstance();
        // The screen is cleared first because an open screen hides the HUD, as the end of this
        // test checks.
        mc.setScreen(null);
        BlockPos pos = new BlockPos(0, 64, 0);
        EnergyCellBlockEntity cell = MilelioTestWorld.place(world.level(), pos, MilelioBlocks.BASIC_ENERGY_CELL);
        // Half the capacity, 500,000 of 1,000,000 FE, is what the text shows as 500 kFE/1 MFE.
        cell.energyStorage.receiveEnergy(500_000, false);
        RegisterGuiLayersEvent layers = (RegisterGuiLayersEvent) world.boot().events().get(RegisterGuiLayersEvent.class);
        // Each call renders every registered GUI layer into a fresh extractor, so the text and
        // rects returned belong to that one frame.
        Supplier<GuiGraphicsExtractor> hud = () -> {
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            layers.getLayers().forEach(layer -> layer.layer().render(graphics, mc.getDeltaTracker()));
            return graphics;
        };
        // A miss at the cell's own position must draw nothing, so the HUD depends on the hit type
        // and not just the position.
        mc.hitResult = BlockHitResult.miss(Vec3.atCenterOf(pos), Direction.EAST, pos);
        assertTrue(hud.get().textStrings().isEmpty());
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos).add(0.5, 0, 0), Direction.EAST, pos, false);
        GuiGraphicsExtractor shown = hud.get();
        assertEquals(List.of("Basic Energy Cell", "500 kFE/1 MFE"), shown.textStrings());
        assertEquals(74, shown.rects.get(2).x1() - shown.rects.get(2).x0()); // half of the 148-pixel bar

        world.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MilelioItems.WRENCH.get()));
        // Holding the wrench adds a third line naming the looked-at face and its mode, Auto at
        // first.
        assertEquals("East: Auto", hud.get().textStrings().get(2));
        world.player().setShiftKeyDown(true);
        // A sneak-use with the wrench on the east face changes that face from Auto to Input.
        MilelioTestWorld.use(world, pos, Direction.EAST);
        world.player().setShiftKeyDown(false);
        assertEquals("East: Input", hud.get().textStrings().get(2));

        mc.setScreen(new MilelioGuideScreen());
        assertTrue(hud.get().textStrings().isEmpty());
        mc.setScreen(null);
        // The hit result is reset so the block hit does not carry into later tests.
        mc.hitResult = null;
    }

    /**
     * The guide's 300 by 210 panel is centred, so x and y are offsets into it: on a 400-wide
     * screen left is (400 - 300) / 2 = 50, and x = 20 clicks at 70; button 0 is the left button.
     */
    private static void click(Screen screen, int x, int y) {
        int left = (screen.width - 300) / 2;
        int top = (screen.height - 210) / 2;
        screen.mouseClicked(new MouseButtonEvent(left + x, top + y, 0), false);
    }

    /**
     * The first text drawn on a guide page is its heading.
     */
    private static String heading(Screen screen) {
        return MilelioTestWorld.render(screen).textStrings().get(0);
    }

    @Test
    void theGuideIsGivenOnceAndTurnsItsPages() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        ServerPlayer player = world.player();
        // The loaded player already holds the guide in the main hand.
        ItemStack guide = player.getMainHandItem();
        assertSame(MilelioItems.GUIDE.get(), guide.getItem());
        assertEquals(1, player.getInventory().countItem(MilelioItems.GUIDE.get()));
        // A second login event must not hand out another copy, so the count stays at 1.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(1, player.getInventory().countItem(MilelioItems.GUIDE.get()));

        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        assertEquals(InteractionResult.SUCCESS, ServerPlayerGameMode.useItem(player, InteractionHand.MAIN_HAND));
        assertNull(MilelioTestWorld.screen()); // the server only agrees
        // Calling use with the client level mc.level is what opens the guide screen.
        guide.getItem().use(mc.level, player, InteractionHand.MAIN_HAND);
        Screen screen = assertInstanceOf(MilelioGuideScreen.class, MilelioTestWorld.screen());
        assertEquals("MILELIO", heading(screen));

        // Contents rows start 24 pixels down and are 10 pixels apart; adding 5 aims inside a row,
        // so index 2 gives y = 49.
        click(screen, 170, 24 + 2 * 10 + 5); // contents row 3
        assertEquals("Renewables", heading(screen));
        // The page arrows sit on the row at y = 192: next at x = 275, previous at x = 165, and
        // back to contents at x = 20.
        click(screen, 275, 192); // next arrow
        assertEquals("Storage", heading(screen));
        click(screen, 165, 192); // previous arrow
        assertEquals("Renewables", heading(screen));
        // O turns forward and K back, like the arrows; a scroll of -1 goes forward and +1 back.
        screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_O));
        assertEquals("Storage", heading(screen));
        screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_K));
        assertEquals("Renewables", heading(screen));
        screen.mouseScrolled(0, 0, 0, -1);
        assertEquals("Storage", heading(screen));
        screen.mouseScrolled(0, 0, 0, 1);
        assertEquals("Renewables", heading(screen));
        click(screen, 20, 192); // back to contents
        assertEquals("MILELIO", heading(screen));
        screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_P)); // nothing before the title page
        assertEquals("MILELIO", heading(screen));

        // The catalogue is the last chapter; its pages stop at the end of the book, and it shows
        // the way back to the contents as the chapters do.
        click(screen, 170, 24 + 15 * 10 + 5);
        // Five presses of O go past the catalogue's three pages; the extra presses must leave it
        // on page 3 with no next arrow.
        for (int i = 0; i < 5; i++) {
            screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_O));
        }
        List<String> last = MilelioTestWorld.render(screen).textStrings();
        assertTrue(last.contains("3 / 3") && !last.contains("▶") && last.contains("Back to contents"), last.toString());
        // J leads from this page back to the contents, whose heading is MILELIO.
        screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_J));
        assertEquals("MILELIO", heading(screen));
        mc.setScreen(null);
    }

    @Test
    void theMilelioTabListsEveryItemAndEachItemHasItsVanillaTab() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(MilelioCreativeTabs.MILELIO_TAB.getId());
        // Contents are built, with operator items off, before the display items are read.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> listed = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        Map<Item, List<String>> vanilla = new HashMap<>();
        // The vanilla tab events recorded at boot are collected per item as a list of tab paths,
        // so an item added to two tabs, or twice to one, shows up as a list longer than one.
        world.boot().tabs().forEach((key, event) -> event.getEntries().forEach(stack ->
                vanilla.computeIfAbsent(stack.getItem(), item -> new ArrayList<>()).add(key.location().getPath())));
        List<Item> all = new ArrayList<>();
        MilelioItems.ITEMS.getEntries().forEach(holder -> all.add(holder.get()));
        MilelioMaterials.ITEMS.getEntries().forEach(holder -> all.add(holder.get()));
        // Every item of both registers must be in the Milelio tab and in exactly one vanilla tab.
        for (Item item : all) {
            assertTrue(listed.contains(item), "not in the milelio tab: " + item);
            assertEquals(1, vanilla.getOrDefault(item, List.of()).size(), "vanilla tabs of " + item);
        }
        // Spot checks of which vanilla tab each kind goes to: weapons and armour to combat, tools
        // and the guide to tools and utilities, ore to natural blocks, storage blocks to building
        // blocks, the crusher to functional blocks and the ingot to ingredients.
        Map<Supplier<? extends Item>, String> expected = Map.of(MilelioItems.AURORITE_SWORD::get, "combat",
                MilelioItems.AURORITE_HELMET::get, "combat", MilelioItems.OMNI_TOOL::get, "tools_and_utilities",
                MilelioItems.GUIDE::get, "tools_and_utilities", MilelioItems.AURORITE_PICKAXE::get, "tools_and_utilities",
                () -> MilelioMaterials.ORE.get("tin").get().asItem(), "natural_blocks",
                () -> MilelioMaterials.STORAGE_BLOCK.get("tin").get().asItem(), "building_blocks",
                MilelioItems.CRUSHER_ITEM::get, "functional_blocks", () -> MilelioMaterials.INGOT.get("tin").get(), "ingredients");
        expected.forEach((item, path) -> assertEquals(List.of(path), vanilla.get(item.get()), item.get().toString()));
        // The omni tool may be listed more than once; the last copy is the one expected to be full
        // at 1,000,000 FE.
        ItemStack charged = tab.getDisplayItems().get(listed.lastIndexOf(MilelioItems.OMNI_TOOL.get()));
        assertEquals(1_000_000, energy(charged));
    }
}
