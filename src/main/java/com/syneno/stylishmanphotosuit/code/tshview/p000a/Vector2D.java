/*
 * A mutable pair of floats: set and add change the vector in place and return it for chaining, and
 * getLength gives its Euclidean length.
 */
package com.syneno.stylishmanphotosuit.code.tshview.p000a;

public class Vector2D {
    private float x;
    private float y;

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2D add(Vector2D other) {
        x += other.x;
        y += other.y;
        return this;
    }

    public float getLength() {
        return (float) Math.sqrt(x * x + y * y);
    }

    // The angle that turns a into b, in radians within -PI..PI.
    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        // Example: a at 170 degrees and b at -170 degrees give -340 degrees, which the wrap turns
        // into +20 degrees, expressed in radians.
        double angle = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle < -Math.PI) {
            angle += 2 * Math.PI;
        }
        return (float) angle;
    }
}
