/*
 * Mutable holder for a rotation, min and max coordinates and a float array; it has no behavior.
 */
package app.geometry;

public final class Bounds {
    public float rotation;
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    public float[] values;
}
