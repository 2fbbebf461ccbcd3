package de.fenvilin.content.topics;

/**
 * Exposes only a display name for the objects that implement it.
 */
public interface ICLMyPlacePoi {
     String getName();
}
