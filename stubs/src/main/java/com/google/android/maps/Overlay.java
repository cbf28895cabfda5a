package com.google.android.maps;

/**
 * Stand-in for Google Maps v1's Overlay (no registry serves the library): something drawn over a
 * MapView; it draws nothing here.
 */
public abstract class Overlay {
}
