/*
 * Adapts one index of an ItemStackHandler into a menu slot, writing changes back through the
 * handler's set method.
 */
package com.milelio.core;

import net.neoforged.neoforge.transfer.item.ResourceHandlerSlot;

// Menu slot backed by an ItemStackHandler.
public class SlotItemHandler extends ResourceHandlerSlot {
    public SlotItemHandler(ItemStackHandler handler, int index, int x, int y) {
        super(handler, (slot, resource, amount) -> handler.set(slot, resource, amount), index, x, y);
    }
}
