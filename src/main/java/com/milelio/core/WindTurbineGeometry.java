package com.milelio.core;

/**
 * Procedural wind turbine dimensions, in blocks relative to the block position, derived from the
 * generator's visual scale (clamped to 0.6–2.8).
 */
public final class WindTurbineGeometry {
    public static final double FOUNDATION_HEIGHT = 0.15;   // cilindro di cemento
    public static final double FOUNDATION_RADIUS = 0.46;

    public final double scale;             // scala clamped
    public final double towerHeight;
    public final double baseRadius;
    public final double topRadius;
    public final double rotorRadius;
    public final double nacelleLength;
    public final double nacelleHeight;
    public final double nacelleHalfWidth;
    public final double nacelleBottomY;    // appena sopra la torre
    public final double nacelleCenterY;
    public final double nacelleFrontZ;     // muso, verso -Z
    public final double nacelleBackZ;      // coda della fusoliera
    public final double hubRadius;
    public final double spinnerLength;
    public final double maxChord;

    private WindTurbineGeometry(double scale) {
        // Scale is clamped to 0.6–2.8; every other size is derived from it.
        this.scale = Math.max(0.6, Math.min(2.8, scale));
        // Scale 1 gives a tower of 4.2 blocks and a rotor radius of about 2.6.
        this.towerHeight = 2.8 + 1.4 * this.scale;
        this.baseRadius = 0.05 + 0.032 * towerHeight;
        this.topRadius = baseRadius * 0.58;
        // Rotor radius stays below tower height (0.62×), so the blades clear the ground.
        this.rotorRadius = 0.62 * towerHeight;
        this.nacelleLength = 0.25 + 0.28 * rotorRadius;
        this.nacelleHeight = 0.12 + 0.11 * rotorRadius;
        this.nacelleHalfWidth = 0.06 + 0.05 * rotorRadius;
        this.nacelleBottomY = towerHeight;
        this.nacelleCenterY = nacelleBottomY + nacelleHeight * 0.5;
        // The nose sits 40% of the length ahead of the block centre (-Z), the tail 60% behind it.
        this.nacelleFrontZ = 0.5 - nacelleLength * 0.4;
        this.nacelleBackZ = 0.5 + nacelleLength * 0.6;
        this.hubRadius = 0.04 + 0.05 * rotorRadius;
        this.spinnerLength = hubRadius * 1.7;
        this.maxChord = 0.075 * rotorRadius;
    }

    public static WindTurbineGeometry of(float visualScale) {
        return new WindTurbineGeometry(visualScale);
    }

    /** Top of the rotor sweep plus a margin, for the render bounding box. */
    public double topY() {
        // 0.3 adds headroom above the highest blade tip.
        return nacelleCenterY + rotorRadius + 0.3;
    }
}
