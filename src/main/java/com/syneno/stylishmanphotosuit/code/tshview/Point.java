/*
 * Mutable float x and y pair, printed as "x, y".
 */
package com.syneno.stylishmanphotosuit.code.tshview;

class Point {
    float x, y;

    public Point() {
    }

    @Override
    public String toString() {
        return x + ", " + y;
    }
}
