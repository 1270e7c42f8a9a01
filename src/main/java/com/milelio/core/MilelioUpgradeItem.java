package com.milelio.core;

/**
 * A machine upgrade card; installing it is handled by MilelioInteractEvents and the
 * machines' upgrade slots, the item itself only adds its tooltip line.
 */
public class MilelioUpgradeItem extends MilelioInfoItem {

    /**
     * tooltipKey is passed on for the card's single tooltip line.
     */
    public MilelioUpgradeItem(Properties properties, String tooltipKey) {
        super(properties, tooltipKey);
    }
}
