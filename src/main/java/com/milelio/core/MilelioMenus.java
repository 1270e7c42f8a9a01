/*
 * Registers each of the mod's menu types on one deferred register in the "milelio" namespace. Each
 * type is stored under a fixed name with a factory from IMenuTypeExtension.create, which hands the
 * menu's constructor the window id, the player inventory and the extra buffer sent when the menu
 * opens. The holders resolve to MenuType instances only after MENUS has been attached to the mod
 * event bus and registration has run.
 */
package com.milelio.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MilelioMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "milelio");

    /**
     * A single type serves every lane machine size, because the screen reads the lane count from
     * the menu. The constructor reference must accept the window id, inventory and buffer that
     * create supplies.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MilelioLaneMenu>> LANE_MENU =
            MENUS.register("lane_machine",
                    () -> IMenuTypeExtension.create(MilelioLaneMenu::new));

    /**
     * A separate menu type, so the lane machine's config screen has its own registered type apart
     * from the machine screen.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MilelioFaceConfigMenu>> LANE_CONFIG_MENU =
            MENUS.register("lane_machine_config",
                    () -> IMenuTypeExtension.create(MilelioFaceConfigMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<EnergyCellMenu>> ENERGY_CELL_MENU =
            MENUS.register("energy_cell",
                    () -> IMenuTypeExtension.create(EnergyCellMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<GeneratorMenu>> GENERATOR_MENU =
            MENUS.register("generator",
                    () -> IMenuTypeExtension.create(GeneratorMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<HeatGeneratorMenu>> HEAT_GENERATOR_MENU =
            MENUS.register("heat_generator",
                    () -> IMenuTypeExtension.create(HeatGeneratorMenu::new));

    /**
     * The registry path is "buffer_machine", not the class name, so the type's id is
     * milelio:buffer_machine.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MilelioBufferMenu>> BUFFER_MENU =
            MENUS.register("buffer_machine",
                    () -> IMenuTypeExtension.create(MilelioBufferMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<AccumulatorMenu>> ACCUMULATOR_MENU =
            MENUS.register("accumulator",
                    () -> IMenuTypeExtension.create(AccumulatorMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ItemConduitMenu>> ITEM_CONDUIT_MENU =
            MENUS.register("item_conduit",
                    () -> IMenuTypeExtension.create(ItemConduitMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<QuarryConfigMenu>> QUARRY_CONFIG_MENU =
            MENUS.register("quarry_config",
                    () -> IMenuTypeExtension.create(QuarryConfigMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<EnergyCellConfigMenu>> ENERGY_CELL_CONFIG_MENU =
            MENUS.register("energy_cell_config",
                    () -> IMenuTypeExtension.create(EnergyCellConfigMenu::new));

    /**
     * This one is registered as "combustion_boiler", so its id differs from the BoilerMenu class
     * name.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BoilerMenu>> BOILER_MENU =
            MENUS.register("combustion_boiler",
                    () -> IMenuTypeExtension.create(BoilerMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<TurbineMenu>> TURBINE_MENU =
            MENUS.register("turbine",
                    () -> IMenuTypeExtension.create(TurbineMenu::new));

    /**
     * Each string is a registry path, giving ids like milelio:reactor. Renaming one changes the id
     * the type is registered under.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ReactorMenu>> REACTOR_MENU =
            MENUS.register("reactor",
                    () -> IMenuTypeExtension.create(ReactorMenu::new));

}
