// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

/**
 * The client. One instance; it joins a server player with {@link #join}, after which {@link #player},
 * {@link #level} (a view of the player's level) and {@link #gameMode} are set. Screens open through
 * {@link #setScreen}. Nothing is drawn or played.
 */
public class Minecraft {

    /** GUI size of the default window (1920x1080 at GUI scale 4). */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;

    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    /** The open screen, or null. */
    public Screen screen;
    public ClientLevel level;
    public Player player;
    public MultiPlayerGameMode gameMode;
    /** What the crosshair points at; null when nothing. */
    public HitResult hitResult;

    private final SoundManager soundManager = new SoundManager();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private DeltaTracker deltaTracker = DeltaTracker.ZERO;
    private boolean shiftDown;

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Becomes the client of {@code player}: its level (as a client view) and its menus. */
    public void join(ServerPlayer player) {
        this.player = player;
        this.level = new ClientLevel(player.level());
        this.gameMode = new MultiPlayerGameMode(player);
    }

    /**
     * Opens {@code screen} (null closes the open one): the old screen is told it was removed, the
     * new one is initialised at the window's GUI size.
     */
    public void setScreen(Screen screen) {
        // A null screen just closes here; the real client opens the title screen instead when no
        // level is loaded, and the death screen when the player is dead.
        Screen old = this.screen;
        this.screen = screen;
        if (old != null && old != screen) {
            old.removed();
        }
        if (screen != null) {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    /** Whether a shift key is held (set by a caller with {@link #setShiftDown}). */
    public boolean hasShiftDown() {
        return shiftDown;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }
}
