/*
 * Two public points that define a line for MainActivity's slope and intersection helpers.
 */
package com.example.projekatizntp;

import android.graphics.Point;

public class Linija {
    public Point start;
    public Point end;
    public Linija(Point _s, Point _e){
        start = _s;
        end = _e;
    }
}
