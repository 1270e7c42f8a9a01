// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** An ordered list of tags. */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items;

    public ListTag() { this(new ArrayList<>()); }

    public ListTag(List<Tag> items) { this.items = new ArrayList<>(items); }

    @Override public Tag get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public Tag set(int i, Tag t) { return items.set(i, t); }
    @Override public void add(int i, Tag t) { items.add(i, t); }
    @Override public Tag remove(int i) { return items.remove(i); }

    public Optional<CompoundTag> getCompound(int i) {
        return i >= 0 && i < size() && items.get(i) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int i) { return getCompound(i).orElseGet(CompoundTag::new); }

    public Optional<Integer> getInt(int i) {
        return i >= 0 && i < size() && items.get(i) instanceof NumericTag n ? Optional.of(n.box().intValue()) : Optional.empty();
    }

    public int getIntOr(int i, int def) { return getInt(i).orElse(def); }

    public Optional<String> getString(int i) {
        return i >= 0 && i < size() && items.get(i) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : items) out.add(t.copy());
        return out;
    }

    @Override public Optional<ListTag> asList() { return Optional.of(this); }
}
