package com.milelio.core;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Primitivas de desenho do GUI: painéis, rebaixos, slots, glifos pixel-art, ícones, texto, chips,
 * medidores e setas, desenhados com {@code fill}/{@code fillGradient} e alguns blits.
 */
public final class MilelioGuiDraw {

    private MilelioGuiDraw() {
    }

    // ==== Paleta ====

    public static final int BORDER = 0xFF07090C;      // borda/contorno
    public static final int BODY_TOP = 0xFF2D343E;    // topo do corpo
    public static final int BODY_BOTTOM = 0xFF1F252C; // base do corpo
    public static final int WELL = 0xFF161B21;        // fundo do rebaixo
    public static final int WELL_DARK = 0xFF0B0E12;   // sombra do rebaixo
    public static final int WELL_LIGHT = 0xFF3B444F; // realce do rebaixo
    public static final int SLOT = 0xFF12161B;       // fundo do slot
    public static final int TEXT = 0xFFE9EEF3;       // texto primário
    public static final int TEXT_DIM = 0xFFA3AEBA;   // rótulo/secundário
    public static final int TEXT_MUTED = 0xFF6C7783; // apagado/desativado
    public static final int ACCENT = 0xFF3CC8D6;
    public static final int GREEN = 0xFF4CD27F;
    public static final int AMBER = 0xFFF2B33D;
    public static final int ORANGE = 0xFFF08A3C;
    public static final int RED = 0xFFE5534B;
    public static final int BLUE = 0xFF4D9BF0;
    public static final int PURPLE = 0xFFA77BF3;
    public static final int GREY = 0xFF7A8591;

    /** Altura da faixa de cabeçalho. */
    public static final int HEADER_H = 17;

    public static final Identifier ICONS = Identifier.fromNamespaceAndPath("milelio", "textures/gui/milelio_icons.png");
    /** Índice (16px cada) de cada ícone no atlas 64×16. */
    public static final int ICON_SUN = 0;
    public static final int ICON_WIND = 1;
    public static final int ICON_FLAME = 2;
    public static final int ICON_BOLT = 3;

    // ==== Glifos pixel-art (cada '#' é um pixel; runs horizontais viram um fill). ====

    public static final String[] GEAR = {
            "....##....", ".##.##.##.", ".########.", "..##..##..", "####..####",
            "####..####", "..##..##..", ".########.", ".##.##.##.", "....##...."};
    public static final String[] INFO = {".##.", ".##.", "....", "###.", ".##.", ".##.", ".##.", ".##.", "####"};
    public static final String[] BACK = {"...#....", "..##....", ".#######", "########", ".#######", "..##....", "...#...."};
    public static final String[] PLUS = {"...##...", "...##...", "...##...", "########", "########", "...##...", "...##...", "...##..."};
    public static final String[] MINUS = {"########", "########"};
    public static final String[] UPGRADE = {"...##...", "..####..", ".######.", "###..###", "...##...", "..####..", ".######.", "###..###"};
    public static final String[] FLAME = {"...#...", "..##...", "..###.#", ".#####.", "#######", "###.###", "##...##", "##...##", ".##.##."};
    public static final String[] CUBE = {"...##...", ".##..##.", "#......#", "#.#..#.#", "#..##..#", "#...#..#", ".#..#.#.", "...##..."};
    public static final String[] FILTER = {"#########", ".#######.", "..#####..", "...###...", "...###...", "...###...", "...##....", "...#....."};
    public static final String[] SIDES = {"..####..", ".#....#.", "#.####.#", "#.#..#.#", "#.#..#.#", "#.####.#", ".#....#.", "..####.."};

    // ===================================================== SUPERFÍCIES =====================================================

    /**
     * Retângulo de canto cortado em degraus: uma faixa central + 2 colunas laterais.
     */
    public static void roundRect(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        // The center spans the full height while the side columns skip the top and bottom row,
        // leaving 1px notched corners. w and h should be at least 2.
        g.fill(x + 1, y, x + w - 1, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /**
     * Painel: borda em degraus, corpo em gradiente vertical e realces claros no topo e à esquerda.
     */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        roundRect(g, x, y, w, h, BORDER);                                   // borda em degraus
        body(g, x + 1, y + 1, w - 2, h - 2, BODY_TOP, BODY_BOTTOM);         // corpo em gradiente
        g.fill(x + 2, y + 1, x + w - 2, y + 2, 0x2EFFFFFF);                 // realce do topo
        g.fill(x + 1, y + 2, x + 2, y + h - 2, 0x12FFFFFF);                 // realce à esquerda
    }

    /** Preenchimento com cantos em degrau (como {@link #roundRect}) em gradiente vertical. */
    public static void body(GuiGraphicsExtractor g, int x, int y, int w, int h, int top, int bottom) {
        g.fillGradient(x + 1, y, x + w - 1, y + h, top, bottom);
        g.fillGradient(x, y + 1, x + 1, y + h - 1, top, bottom);
        g.fillGradient(x + w - 1, y + 1, x + w, y + h - 1, top, bottom);
    }

    /** Cabeçalho: barra de acento e sublinhado em gradiente que some à direita. */
    public static void header(GuiGraphicsExtractor g, int x, int y, int w) {
        g.fill(x + 6, y + 5, x + 8, y + 13, ACCENT);                        // barra de acento (2×8)
        hGradient(g, x + 5, y + HEADER_H - 1, x + w - 5, y + HEADER_H, 0xA03CC8D6, 0x003CC8D6); // sublinhado
    }

    /**
     * Rebaixo: sombra em cima/à esquerda, realce embaixo/à direita, fundo {@link #WELL}.
     */
    public static void well(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        well(g, x, y, w, h, WELL);
    }

    /** Rebaixo com cor de fundo própria. */
    public static void well(GuiGraphicsExtractor g, int x, int y, int w, int h, int fill) {
        g.fill(x + 1, y, x + w - 1, y + 1, WELL_DARK);
        g.fill(x, y + 1, x + 1, y + h - 1, WELL_DARK);
        g.fill(x + 1, y + h - 1, x + w - 1, y + h, WELL_LIGHT);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, WELL_LIGHT);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    /** Moldura de slot 18px ao redor do item 16px em x,y.
     *  accent 0: rebaixo sombra/realce com fundo SLOT. Outro valor: contorno na cor do acento,
     *  fundo SLOT com tinta translúcida do acento e topo um pouco mais forte.
     */
    public static void slot(GuiGraphicsExtractor g, int x, int y, int accent) {
        if (accent == 0) {                 // rebaixo sombra/realce
            g.fill(x - 1, y - 1, x + 17, y, WELL_DARK);
            g.fill(x - 1, y, x, y + 17, WELL_DARK);
            g.fill(x, y + 16, x + 17, y + 17, WELL_LIGHT);
            g.fill(x + 16, y, x + 17, y + 16, WELL_LIGHT);
            g.fill(x, y, x + 16, y + 16, SLOT);
        } else {                           // acento: contorno colorido sobre SLOT
            // The outline spans x-1..x+16, the 18px frame around the 16px item.
            g.outline(x - 1, y - 1, 18, 18, withAlpha(accent, 0xC0));   // contorno
            g.fill(x, y, x + 16, y + 16, SLOT);                           // preenchimento SLOT
            g.fill(x, y, x + 16, y + 16, withAlpha(accent, 28));          // tinta bem transparente
            g.fill(x, y, x + 16, y + 1, withAlpha(accent, 48));           // topo matizado
        }
    }

    // ===================================================== GLIFOS / ÍCONES =================================================

    /** Desenha um glifo pixel-art ('#') na cor dada. */
    public static void glyph(GuiGraphicsExtractor g, String[] rows, int x, int y, int color) {
        for (int ry = 0; ry < rows.length; ry++) {
            String row = rows[ry];
            int run = -1;                       // início de um run de '#' consecutivos
            // Loops one index past the end so a run reaching the row's last character is still
            // flushed as a fill.
            for (int rx = 0; rx <= row.length(); rx++) {
                boolean on = rx < row.length() && row.charAt(rx) == '#';
                if (on && run < 0) {
                    run = rx;
                } else if (!on && run >= 0) {
                    g.fill(x + run, y + ry, x + rx, y + ry + 1, color);
                    run = -1;
                }
            }
        }
    }

    /** {@link #glyph} centralizado na caixa {@code x,y,w,h}. */
    public static void glyphCentered(GuiGraphicsExtractor g, String[] rows, int x, int y, int w, int h, int color) {
        // Width is taken from the first row only, so all rows are assumed the same length. Odd
        // leftovers round the offset down.
        glyph(g, rows, x + (w - rows[0].length()) / 2, y + (h - rows.length) / 2, color);
    }

    /** Ícone do atlas (índice 0..3 = sun/wind/flame/bolt) desenhado no topo-esquerdo de {@code x,y}. */
    public static void icon(GuiGraphicsExtractor g, int icon, int x, int y) {
        // Sources x at icon*16 in a 64×16 atlas, so only indices 0..3 land on an icon; index 4
        // starts at u=64, past the texture width.
        g.blit(RenderPipelines.GUI_TEXTURED, ICONS, x, y, icon * 16, 0, 16, 16, 64, 16);
    }

    /**
     * Ícone revelado de baixo: só as {@code visible} linhas inferiores (0..16) são desenhadas,
     * alinhadas à base da caixa 16px em {@code x,y}.
     */
    public static void iconFromBottom(GuiGraphicsExtractor g, int icon, int x, int y, int visible) {
        // Clamped to 0..16, so a negative or oversized visible count draws nothing or the full
        // icon. The blit starts at v=16-h and is shifted down by the same amount. Example:
        // visible=6 copies rows 10..15 to y+10..y+15.
        int h = Math.max(0, Math.min(16, visible));
        g.blit(RenderPipelines.GUI_TEXTURED, ICONS, x, y + 16 - h, icon * 16, 16 - h, 16, h, 64, 16);
    }

    // ===================================================== TEXTO ===========================================================

    public static void text(GuiGraphicsExtractor g, Font font, Component text, int x, int y, int color) {
        g.text(font, text, x, y, color, false);
    }

    public static void text(GuiGraphicsExtractor g, Font font, String text, int x, int y, int color) {
        g.text(font, text, x, y, color, false);
    }

    /** Texto alinhado à direita, com a borda DIREITA em {@code right}. */
    public static void textRight(GuiGraphicsExtractor g, Font font, Component text, int right, int y, int color) {
        g.text(font, text, right - font.width(text), y, color, false);
    }

    public static void textCentered(GuiGraphicsExtractor g, Font font, Component text, int cx, int y, int color) {
        g.text(font, text, cx - font.width(text) / 2, y, color, false);
    }

    /** Texto em escala {@code scale} a partir de {@code x,y} (translate + scale da pose). */
    public static void scaled(GuiGraphicsExtractor g, Font font, Component text, int x, int y, float scale, int color) {
        // Push and pop bracket the translate and scale so later draws are unaffected. Text draws
        // at 0,0 so x,y stay unscaled.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.text(font, text, 0, 0, color, false);
        g.pose().popMatrix();
    }

    /**
     * Trunca {@code text} com "…" para caber em {@code width} px; devolve o texto inteiro se
     * couber.
     */
    public static String fit(Font font, String text, int width) {
        if (font.width(text) <= width) {
            return text;
        }
        // The ellipsis width is reserved before cutting so the result stays within width. Math.max
        // keeps the budget non-negative when width is smaller than the ellipsis itself.
        return font.plainSubstrByWidth(text, Math.max(0, width - font.width("…"))) + "…";
    }

    // ===================================================== WIDGETS =========================================================

    /** Ponto de status 5px com halo translúcido de 7px e brilho no canto. */
    public static void dot(GuiGraphicsExtractor g, int x, int y, int color) {
        roundRect(g, x - 1, y - 1, 7, 7, withAlpha(color, 0x40));   // halo translúcido
        roundRect(g, x, y, 5, 5, color);
        g.fill(x + 1, y + 1, x + 2, y + 2, 0x90FFFFFF);
    }

    /**
     * Chip: aro e tinta na cor do chip, miolo escuro, bolinha colorida e texto. A largura vem do
     * texto. Devolve a largura.
     */
    public static int chip(GuiGraphicsExtractor g, Font font, int x, int y, int color, Component text) {
        // 15px covers the 11px text inset plus 4px right padding. Callers use the returned width
        // to lay chips out in a row.
        int w = font.width(text) + 15;
        roundRect(g, x, y, w, 12, withAlpha(color, 0x70));            // aro na cor do chip
        roundRect(g, x + 1, y + 1, w - 2, 10, 0xFF171C22);     // miolo escuro
        g.fill(x + 1, y + 1, x + w - 1, y + 11, withAlpha(color, 0x26)); // tinta da cor do chip
        roundRect(g, x + 4, y + 4, 4, 4, color);                      // bolinha na cor do chip
        g.text(font, text, x + 11, y + 2, TEXT, false);
        return w;
    }

    /**
     * Chip de largura fixa {@code w}, com bolinha e texto centrados juntos na caixa.
     */
    public static void chip(GuiGraphicsExtractor g, Font font, int x, int y, int w, int color, Component text) {
        roundRect(g, x, y, w, 12, withAlpha(color, 0x70));
        roundRect(g, x + 1, y + 1, w - 2, 10, 0xFF171C22);
        g.fill(x + 1, y + 1, x + w - 1, y + 11, withAlpha(color, 0x26));
        int tw = font.width(text);
        // Centers the 7px group of dot plus gap together with the text, then offsets tx past the
        // dot. The dot is drawn back at tx-7.
        int tx = x + (w - tw - 7) / 2 + 7;                             // bolinha + texto, centrados juntos na caixa
        roundRect(g, tx - 7, y + 4, 4, 4, color);
        g.text(font, text, tx, y + 2, TEXT, false);
    }

    /** Cores do gauge de energia {topo, base, borda}. */
    public static final int[] ENERGY = {0xFFFFD45E, 0xFFE0702A, 0xFFFFF1BE};

    /** {@link #gauge} com as cores de {@link #ENERGY}. */
    public static void energyGauge(GuiGraphicsExtractor g, int x, int y, int w, int h, float fraction) {
        gauge(g, x, y, w, h, fraction, ENERGY[0], ENERGY[1], ENERGY[2]);
    }

    /**
     * Medidor vertical 0..1: rebaixo, preenchimento de baixo para cima em gradiente
     * {@code top}→{@code bottom}, linha {@code edge} no topo do nível e vidro por cima.
     */
    public static void gauge(GuiGraphicsExtractor g, int x, int y, int w, int h, float fraction, int top, int bottom, int edge) {
        well(g, x, y, w, h);
        int x0 = x + 1, x1 = x + w - 1, y0 = y + 1, y1 = y + h - 1;  // área útil dentro do rebaixo
        // Example: a 52px-tall gauge has 50px of inner height; fraction 0.3 fills 15px up from y1.
        // NaN and out-of-range fractions are clamped to 0..1 first.
        int filled = Math.round((y1 - y0) * clamp(fraction));
        if (filled > 0) {
            int fy = y1 - filled;                                  // topo da parte preenchida
            g.fillGradient(x0, fy, x1, y1, top, bottom);
            g.fill(x0, fy, x1, fy + 1, edge);                   // linha de borda no topo
        }
        glass(g, x0, y0, x1, y1);                                 // vidro por cima: reflexo + régua
    }

    /**
     * Medidor de fluido: rebaixo, sprite do fluido até o nível, linha clara no nível e vidro por
     * cima. Capacidade zero ou negativa = rebaixo vazio.
     */
    public static void fluidGauge(GuiGraphicsExtractor g, int x, int y, int w, int h, Fluid fluid, long amount, long capacity) {
        well(g, x, y, w, h);
        int x0 = x + 1, x1 = x + w - 1, y0 = y + 1, y1 = y + h - 1;
        // Capacity zero or negative skips the division and shows an empty well. The float cast
        // keeps the ratio fractional before clamp.
        int filled = capacity <= 0 ? 0 : Math.round((y1 - y0) * clamp((float) amount / capacity));
        // Rounding can turn a small amount into 0px, e.g. 1 mB in a 10000 mB tank over 50px.
        // Forcing 1px keeps a non-empty tank from looking empty.
        if (amount > 0 && filled == 0) {
            filled = 1;                                       // qualquer quantidade positiva mostra ao menos 1px
        }
        if (filled > 0) {
            fluid(g, fluid, x0, y1 - filled, x1, y1);          // o volume do fluido
            g.fill(x0, y1 - filled, x1, y1 - filled + 1, 0x50FFFFFF); // linha clara no nível
        }
        glass(g, x0, y0, x1, y1);                                 // vidro por cima do fluido também
    }

    /** Ladrilha o sprite parado do {@code fluid} na região {@code x0..x1, y0..y1}, recortada por
     *  scissor; a água recebe tint azul, os demais fluidos vão sem tint. */
    public static void fluid(GuiGraphicsExtractor g, Fluid fluid, int x0, int y0, int x1, int y1) {
        TextureAtlasSprite sprite = Minecraft.getInstance().getModelManager().getFluidStateModelSet()
                .get(fluid.defaultFluidState()).stillMaterial().sprite();
        int tint = fluid.isSame(Fluids.WATER) ? 0xFF3F76E4 : 0xFFFFFFFF;
        // Scissor must be disabled after the loop, or later GUI drawing stays clipped to this
        // region.
        g.enableScissor(x0, y0, x1, y1);
        // Tiles start at y1-16 and step upward, so the bottom of the column gets a whole tile and
        // only the top one is cut. Scissor clips any overflow above y0 and past x1.
        for (int ty = y1 - 16; ty > y0 - 16; ty -= 16) {        // alinha os ladrilhos pelo fundo
            for (int tx = x0; tx < x1; tx += 16) {
                g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, tx, ty, 16, 16, tint);
            }
        }
        g.disableScissor();
    }

    /** Vidro: reflexos verticais à esquerda e régua de 9 marcas (a do meio mais longa) à direita. */
    private static void glass(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
        g.fill(x0, y0, x0 + 1, y1, 0x22FFFFFF);          // reflexo vertical
        if ((x1 - x0) >= 6) {
            g.fill(x0 + 1, y0, x0 + 2, y1, 0x14FFFFFF);  // segundo reflexo, mais fraco
        }
        int h = y1 - y0;
        for (int q = 1; q < 10; q++) {                       // régua: 9 marcas de 10%, a de 50% mais longa
            // Integer division places the marks at 10% steps of the inner height, counted up from
            // the bottom. Example: h=50 puts the 50% mark at y1-25.
            int ty = y1 - h * q / 10;
            // Each tick is capped at inner width minus 1, so narrow gauges keep at least the left
            // reflex column clear.
            int len = (q == 5) ? Math.min(5, x1 - x0 - 1) : Math.min(3, x1 - x0 - 1);
            g.fill(x1 - len, ty, x1, ty + 1, 0x40FFFFFF);
        }
    }

    /** Barra horizontal: rebaixo + preenchimento em gradiente. */
    public static void hbar(GuiGraphicsExtractor g, int x, int y, int w, int h, float fraction, int colorLeft, int colorRight) {
        well(g, x, y, w, h);
        hFill(g, x + 1, y + 1, x + w - 1, y + h - 1, fraction, colorLeft, colorRight);
    }

    /** Preenchimento horizontal em gradiente até {@code fraction}, com realce claro no topo. */
    public static void hFill(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, float fraction, int colorLeft, int colorRight) {
        int filled = Math.round((x1 - x0) * clamp(fraction));
        if (filled <= 0) {
            return;
        }
        // The right color is lerped to the filled fraction so a partial bar shows only the left
        // part of the full gradient. Example: 50 of 100 columns ends halfway between the two
        // colors. Math.max guards a zero-width inner area.
        hGradient(g, x0, y0, x0 + filled, y1, colorLeft, lerpColor(colorLeft, colorRight, (float) filled / Math.max(1, x1 - x0)));
        g.fill(x0, y0, x0 + filled, y0 + 1, 0x40FFFFFF);  // realce no topo
    }

    /** Gradiente horizontal desenhado coluna a coluna (1px por coluna). */
    public static void hGradient(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int colorLeft, int colorRight) {
        int width = x1 - x0;
        for (int i = 0; i < width; i++) {
            // The last column gets exactly colorRight, because t runs over width-1 steps. A single
            // column gets colorRight; zero or negative width draws nothing.
            float t = width <= 1 ? 1 : (float) i / (width - 1);
            g.fill(x0 + i, y0, x0 + i + 1, y1, lerpColor(colorLeft, colorRight, t));
        }
    }

    /**
     * Seta para baixo preenchida de cima até {@code fraction}: haste de 4px e ponta de 5 linhas,
     * com contorno escuro e linha clara no nível atual.
     */
    public static void arrowDown(GuiGraphicsExtractor g, int cx, int top, int height, float fraction) {
        int shaft = height - 5;                                       // haste retangular acima da ponta
        int rows = Math.round(height * clamp(fraction));
        for (int r = 0; r < height; r++) {                            // contorno escuro
            // Rows above shaft are 4px wide (half=2). The head narrows from half=5 by 1px per row,
            // so 5 head rows go 10, 8, 6, 4, 2px wide. height must be at least 5, or shaft goes
            // negative and every row is head.
            int half = r < shaft ? 2 : (10 - 2 * (r - shaft)) / 2;
            g.fill(cx - half - 1, top + r, cx + half + 1, top + r + 1, WELL_DARK);
        }
        for (int r = 0; r < height; r++) {
            int half = r < shaft ? 2 : (10 - 2 * (r - shaft)) / 2; // haste 4px, depois afunila
            int color;
            if (r < rows) {
                float t = height <= 1 ? 1 : (float) r / (height - 1);
                // The highlight marks the fill edge only while the arrow is partly full. A full
                // arrow keeps the gradient on its last row.
                color = (r == rows - 1 && rows < height)
                        ? 0xFFDFFBFF                                  // linha clara no nível atual
                        : lerpColor(0xFF2A9FB0, 0xFF6EF0D2, t);       // preenchido: gradiente, mais claro embaixo
            } else {
                color = 0xFF2A313A;                                   // vazio
            }
            g.fill(cx - half, top + r, cx + half, top + r + 1, color);
        }
    }

    /** Seta para a direita (22px) preenchida da esquerda até {@code fraction} em gradiente, com
     *  contorno escuro. */
    public static void arrowRight(GuiGraphicsExtractor g, int x, int y, float fraction) {
        int filled = Math.round(22 * clamp(fraction));
        for (int c = 0; c < 22; c++) {
            // Columns 0..13 form the 5px shaft (half=2 draws cy-2..cy+2). Columns 14..21 narrow
            // half from 7 down to 0, ending in a 1px tip.
            int half = c < 14 ? 2 : 7 - (c - 14);
            int cy = y + 7;
            g.fill(x + c, cy - half - 1, x + c + 1, cy + half + 2, WELL_DARK);    // contorno escuro
        }
        for (int c = 0; c < 22; c++) {                                 // haste 5px, ponta afunila
            int half = c < 14 ? 2 : 7 - (c - 14);
            int cy = y + 7;
            // Dividing by 21 puts the brightest color exactly on the last column, 21.
            int color = c < filled ? lerpColor(0xFF2A9FB0, 0xFF6EF0D2, c / 21f) : 0xFF2A313A;
            g.fill(x + c, cy - half, x + c + 1, cy + half + 1, color);
        }
    }

    // ===================================================== PALETA (helpers) ================================================

    /** Troca o alpha de {@code color} por {@code alpha} (0..255). */
    public static int withAlpha(int color, int alpha) {
        // Only the low 8 bits of alpha are expected; larger values overflow into and past the
        // alpha byte.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /** Interpolação linear por canal (alpha incluso) entre duas cores ARGB. */
    public static int lerpColor(int a, int b, float t) {
        // The unsigned shift keeps alpha at 0..255 for opaque colors with the sign bit set.
        // Casting truncates, so t=0.5 between 0 and 255 gives 127.
        int aa = (int) (((a >>> 24) & 0xFF) * (1 - t) + ((b >>> 24) & 0xFF) * t);
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int gr = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (aa << 24) | (r << 16) | (gr << 8) | bl;
    }

    private static float clamp(float f) {
        // NaN maps to 0 so bad fractions draw an empty meter instead of propagating into pixel
        // math.
        return Float.isNaN(f) ? 0 : Math.max(0, Math.min(1, f));
    }
}
