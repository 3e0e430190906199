package com.huawei.hms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.StreetViewPanoramaCamera;
import com.huawei.hms.maps.model.StreetViewSource;

@Deprecated
public final class StreetViewPanoramaOptions implements Parcelable {
    /**
     * Left null until useViewLifecycleInFragment is called, unlike the four flags below, which
     * start as true.
     */
    private Boolean useViewLifecycleInFragment;
    private Boolean streetNamesEnabled = true;
    private Boolean panningGesturesEnabled = true;
    private Boolean userNavigationEnabled = true;
    private Boolean zoomGesturesEnabled = true;
    /**
     * Stays null until panoramaCamera is called, and getStreetViewPanoramaCamera then returns that
     * null.
     */
    private StreetViewPanoramaCamera panoramaCamera;
    private LatLng position;
    /**
     * Boxed so that "no radius given" can be told apart from a radius of zero. Only the position
     * overloads that take a radius set it.
     */
    private Integer radius;
    private String panoramaId;
    /**
     * Only the position overloads that take a source set it, so getSource returns null until one
     * of them is called.
     */
    private StreetViewSource source;

    /**
     * Used by Android to rebuild instances from a Parcel and to size typed arrays during
     * unparceling.
     */
    public static final Creator<StreetViewPanoramaOptions> CREATOR = new Creator<StreetViewPanoramaOptions>() {
        @Override
        public StreetViewPanoramaOptions createFromParcel(Parcel parcel) {
            return new StreetViewPanoramaOptions(parcel);
        }

        @Override
        public StreetViewPanoramaOptions[] newArray(int i) {
            return new StreetViewPanoramaOptions[i];
        }
    };

    public StreetViewPanoramaOptions() {
    }

    protected StreetViewPanoramaOptions(Parcel in) {
    }

    public Boolean getPanningGesturesEnabled() {
        return false;
    }

    /**
     * Gets the panoramaCamera.
     */
    public StreetViewPanoramaCamera getStreetViewPanoramaCamera() {
        return panoramaCamera;
    }

    public String getPanoramaId() {
        return "";
    }

    public LatLng getPosition() {
        return new LatLng(0, 0);
    }

    public Integer getRadius() {
        return 0;
    }

    /**
     * Get the source.
     */
    public StreetViewSource getSource() {
        return source;
    }

    public Boolean getStreetNamesEnabled() {
        return false;
    }

    public Boolean getUserNavigationEnabled() {
        return false;
    }

    public Boolean getUseViewLifecycleInFragment() {
        return false;
    }

    public Boolean getZoomGesturesEnabled() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets the panningGesturesEnabled.
     *
     * @param panningGesturesEnabled start panning gestures enabled.
     */
    public StreetViewPanoramaOptions panningGesturesEnabled(boolean panningGesturesEnabled) {
        // Each setter returns this, so options can be chained in one expression. The last call for
        // a field wins.
        this.panningGesturesEnabled = panningGesturesEnabled;
        return this;
    }

    /**
     * Sets the panoramaCamera.
     *
     * @param panoramaCamera start panorama camera.
     */
    public StreetViewPanoramaOptions panoramaCamera(StreetViewPanoramaCamera panoramaCamera) {
        // Stored as given, with no check, so passing null clears a camera set earlier.
        this.panoramaCamera = panoramaCamera;
        return this;
    }

    /**
     * Sets the panoramaId.
     *
     * @param panoramaId start panoramaId.
     */
    public StreetViewPanoramaOptions panoramaId(String panoramaId) {
        this.panoramaId = panoramaId;
        return this;
    }

    /**
     * Set the position.
     */
    public StreetViewPanoramaOptions position(LatLng latLng) {
        // Changes only the position. A radius or source set by an earlier overload is kept.
        this.position = latLng;
        return this;
    }

    /**
     * Set the position and source.
     *
     * @param latLng latitude and longitude coordinates.
     * @param source source.
     */
    public StreetViewPanoramaOptions position(LatLng latLng, StreetViewSource source) {
        // Leaves any radius set earlier unchanged.
        this.position = latLng;
        this.source = source;
        return this;
    }

    /**
     * Set the position and radius.
     *
     * @param latLng latitude and longitude coordinates.
     * @param radius radius.
     */
    public StreetViewPanoramaOptions position(LatLng latLng, Integer radius) {
        // Leaves any source set earlier unchanged. A null radius puts the field back to its unset
        // state.
        this.position = latLng;
        this.radius = radius;
        return this;
    }

    /**
     * Set the position.
     *
     * @param latLng latitude and longitude coordinates.
     * @param radius radius.
     * @param source source.
     */
    public StreetViewPanoramaOptions position(LatLng latLng, Integer radius, StreetViewSource source) {
        // Sets all three fields at once and overwrites any earlier position, radius and source.
        this.position = latLng;
        this.radius = radius;
        this.source = source;
        return this;
    }

    /**
     * Sets the streetNamesEnabled.
     *
     * @param streetNamesEnabled start street names enabled.
     */
    public StreetViewPanoramaOptions streetNamesEnabled(boolean streetNamesEnabled) {
        this.streetNamesEnabled = streetNamesEnabled;
        return this;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * Set the use view lifecycle in fragment.
     */
    public StreetViewPanoramaOptions useViewLifecycleInFragment(boolean useViewLifecycleInFragment) {
        this.useViewLifecycleInFragment = useViewLifecycleInFragment;
        return this;
    }

    /**
     * Sets the userNavigationEnabled.
     *
     * @param userNavigationEnabled start user navigation enabled.
     */
    public StreetViewPanoramaOptions userNavigationEnabled(boolean userNavigationEnabled) {
        this.userNavigationEnabled = userNavigationEnabled;
        return this;
    }

    /**
     * Sets the zoomGesturesEnabled.
     *
     * @param zoomGesturesEnabled start zoom gestures enabled.
     */
    public StreetViewPanoramaOptions zoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
