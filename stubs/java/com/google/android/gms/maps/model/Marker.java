// Stand-in for the maps Marker: a pin kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    /** How a marker asks its map to draw its info window (the map lives in another package). */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);
    }

    private final String id;
    private final InfoWindowHost host;
    private LatLng position;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options, InfoWindowHost host) {
        this.id = id;
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** As a tap on the marker does: its info window is drawn on the map and can be clicked. */
    public void showInfoWindow() {
        infoWindowShown = true;
        host.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        // Stays true once shown; the real marker reports false after another info window opens.
        return infoWindowShown;
    }
}
