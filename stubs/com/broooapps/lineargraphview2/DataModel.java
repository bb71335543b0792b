package com.broooapps.lineargraphview2;

/**
 * Stand-in for com.broooapps:lineargraphview2's DataModel (no registry serves it): one segment of
 * the bar, a name, a colour as "#RRGGBB" and a value.
 */
public class DataModel {

    final String name;
    final String color;
    final float value;

    public DataModel(String name, String color, float value) {
        this.name = name;
        this.color = color;
        this.value = value;
    }
}
