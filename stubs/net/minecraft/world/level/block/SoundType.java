// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.block;

/** The sound group of a block; the stand-in keeps its name. */
public class SoundType {
    public static final SoundType EMPTY = new SoundType("empty");
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType AMETHYST = new SoundType("amethyst");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType COBWEB = new SoundType("cobweb");

    private final String name;

    /**
     * Only a name is kept. The host's sound type carries volume, pitch and sound events.
     */
    public SoundType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
