package de.fenvilin.smartmap.tiles;

/**
 * The orientation of the map's tiles. The standard tile sources are north-up.
 */
public enum SMOrientation {
    NORTH_UP
}
