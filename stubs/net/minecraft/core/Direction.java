// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** The six block faces, in the host's ordinal order DOWN, UP, NORTH, SOUTH, WEST, EAST. */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y, AxisDirection.NEGATIVE, -1),
    UP(0, 1, 0, Axis.Y, AxisDirection.POSITIVE, -1),
    NORTH(0, 0, -1, Axis.Z, AxisDirection.NEGATIVE, 2),
    SOUTH(0, 0, 1, Axis.Z, AxisDirection.POSITIVE, 0),
    WEST(-1, 0, 0, Axis.X, AxisDirection.NEGATIVE, 1),
    EAST(1, 0, 0, Axis.X, AxisDirection.POSITIVE, 3);

    public static final Codec<Direction> CODEC = StringRepresentable.fromEnum(Direction::values);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;
    private final AxisDirection axisDirection;
    /** Horizontal index (S, W, N, E = 0..3), -1 for vertical faces. */
    private final int data2d;

    Direction(int x, int y, int z, Axis axis, AxisDirection axisDirection, int data2d) {
        this.stepX = x;
        this.stepY = y;
        this.stepZ = z;
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.data2d = data2d;
    }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    public Axis getAxis() { return axis; }

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    @Override
    public String getSerializedName() { return getName(); }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Turns a horizontal face clockwise seen from above (N -> E -> S -> W). */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    /** The yaw angle of a horizontal face (south 0, west 90, north 180, east 270). */
    public float toYRot() {
        return (data2d & 3) * 90.0F;
    }

    public static Direction from2DDataValue(int value) {
        // Negative values wrap by floor modulus here, so -1 becomes 3 and gives EAST; Minecraft
        // takes the absolute value of the remainder instead, so -1 there becomes 1 and gives WEST.
        int v = Math.floorMod(value, 4);
        return Arrays.stream(values()).filter(d -> d.data2d == v).findFirst().orElseThrow();
    }

    public static Direction fromYRot(double yaw) {
        return from2DDataValue((int) Math.floor(yaw / 90.0 + 0.5) & 3);
    }

    public static Stream<Direction> stream() { return Arrays.stream(values()); }

    public boolean isVertical() { return axis == Axis.Y; }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) { this.step = step; }
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X, Y, Z;

        public boolean isVertical() { return this == Y; }
        public String getName() { return name().toLowerCase(Locale.ROOT); }

        @Override
        public String getSerializedName() { return getName(); }

        @Override
        public boolean test(Direction d) { return d != null && d.getAxis() == this; }

        public double choose(double x, double y, double z) {
            return switch (this) { case X -> x; case Y -> y; case Z -> z; };
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) { this.faces = faces; }

        @Override
        public java.util.Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }

        public Stream<Direction> stream() { return Arrays.stream(faces); }

        @Override
        public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
    }
}
