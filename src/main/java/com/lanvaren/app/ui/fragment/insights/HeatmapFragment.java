/*
 * Shows a map centred on the device's last known location, with a heatmap of audience locations
 * for the visible area. Map readiness and the location-services connection meet in setupMap. The
 * map-loaded callback calls it, and it either connects the client or, if the client is already
 * connected, calls onConnected directly. onConnected asks for coarse location permission and then
 * reads the last location. Once the camera settles there, each camera-idle event requests audience
 * points inside the visible bounds, until one non-empty answer has been drawn and isLoaded is set.
 */
package com.lanvaren.app.ui.fragment.insights;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.common.BoundingBox;
import com.lanvaren.app.model.common.BoundingBoxData;
import com.lanvaren.app.model.insights.audience.AudienceLocation;
import com.lanvaren.app.model.insights.audience.UserLocationData;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class HeatmapFragment extends SHOBaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code handed to the Play services error dialog in onConnectionFailed.
     */
    private static final int GOOGLE_PLAY_SERVICES_INTENT_CODE = 21523;
    /**
     * Built once by connectPlayServices. setupMap dereferences it, so initView must have run
     * before the map finishes loading.
     */
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private GoogleMap map;
    private List<AudienceLocation> locations = new ArrayList<>();
    private MapView mapView;
    /**
     * Blocks further fetches on camera idle once a heatmap has been drawn. It is reset in
     * onCreateView, so a recreated view fetches again.
     */
    private boolean isLoaded;

    /**
     * Returns the subclass, whose view-change hook calls initView and so builds the location
     * client. A plain instance of this class would not do that.
     */
    public static HeatmapFragment newInstance() {
        return new HeatmapFragment_();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_heatmap, viewGroup, false);

        isLoaded = false;
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        // MapView needs onCreate with the saved state before getMapAsync. Its later lifecycle
        // calls are forwarded from the overrides below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(googleMap -> {
            map = googleMap;
            // Setup waits until the map has loaded, not merely until the GoogleMap object exists.
            map.setOnMapLoadedCallback(
                    this::setupMap
            );
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            try {
                // A NullPointerException from the map's own teardown is swallowed, so leaving the
                // screen does not crash.
                mapView.onDestroy();
            } catch (NullPointerException ex) {
                //Not critical
            }
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (NullPointerException ex) {
                //Not critical
            }
        }
        super.onDestroy();

        // Sent after teardown; any receiver registered for the "update_toolbar" action reacts to
        // it.
        getActivity().sendBroadcast(new Intent("update_toolbar"));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    protected void initView() {
        connectPlayServices();
    }

    private void setupMap() {
        // When the view is recreated while the fragment and its client survive, onConnected has
        // already fired once. In that case it is called by hand with a null bundle; otherwise
        // connect() leads to the onConnected callback later.
        if (mGoogleApiClient.isConnected()) {
            onConnected(null);
        } else {
            mGoogleApiClient.connect();
        }
    }

    protected void connectPlayServices() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // permissionCheck comes from the base class. On denial the map keeps its default camera
        // and no heatmap is fetched.
        permissionCheck.withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            .withRationales(getString(R.string.dialog_msg_allow_location))
            .withCallback(new PermissionChecker.PermissionCallback() {
                @Override
                public void granted() {
                    getLocation();
                }

                @Override
                public void denied(ArrayList<String> deniedPermissions) {
                }
            }).checkPermissions();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Only a user-resolvable Play services problem gets a dialog. Other failures, and failures
        // while Play services reports SUCCESS, pass silently.
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result,
                    GOOGLE_PLAY_SERVICES_INTENT_CODE).show();
            }
        }
    }

    public void getLocation() {
        try {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            // The last location can be null when no fix is cached. navigateMap then does nothing,
            // so no heatmap is requested.
            fusedLocationClient.getLastLocation()
                .addOnSuccessListener(getActivity(), location -> {
                    mLastLocation = location;
                    UserSession.getInstance().setLocation(mLastLocation);
                    navigateMap();
                });
        } catch (SecurityException se) {
        }
    }

    @SuppressLint("MissingPermission")
    private void navigateMap() {
        if (mLastLocation != null) {
            // Zooms to level 13 around the fix. The camera-idle listener set below fires when this
            // animation ends, which starts the first fetch.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 13));
            // The lint warning is suppressed because the permission was checked in onConnected
            // before this point is reached.
            map.setMyLocationEnabled(true);

            map.setOnCameraIdleListener(() -> {
                // Every pan or zoom ends in an idle event. After a successful draw no more
                // requests go out, while an empty or failed answer leaves the flag false, so the
                // next camera movement retries.
                if (!isLoaded) {
                    getHeatmapLocations();
                }
            });
        }
    }

    private void populateHeatmap() {
        // populateHeatmap is reached only with a non-empty list, which the heatmap builder
        // requires.
        List<LatLng> latlngs = new ArrayList<>();
        for (AudienceLocation location : locations) {
            latlngs.add(
                new LatLng(location.getLatitude(), location.getLongtitude())
            );
        }

        // Each call adds a new overlay on top of any earlier one; the isLoaded guard keeps this to
        // one per view.
        map.addTileOverlay(new TileOverlayOptions().tileProvider(
            new HeatmapTileProvider.Builder().data(latlngs).build()
        ));
    }

    private void getHeatmapLocations() {
        LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;

        // Order is south-west latitude and longitude, then north-east. For example, a view
        // spanning 52.3,4.8 to 52.4,5.0 gives BoundingBox(52.3, 4.8, 52.4, 5.0).
        BoundingBox bbox = new BoundingBox(
            latLngBounds.southwest.latitude,
            latLngBounds.southwest.longitude,
            latLngBounds.northeast.latitude,
            latLngBounds.northeast.longitude
        );

        SHOApiBuilder.getApiBuilder(true)
            .getAudienceLocations(new BoundingBoxData(bbox))
            .enqueue(new SHOCallback<UserLocationData>(getActivity(), false, true) {
                @Override
                public void onSuccess(Response<SHOBaseResponse<UserLocationData>> response) {
                    // The answer is dropped if the fragment is gone or the list is empty; either
                    // way isLoaded stays false.
                    if (isFragmentStillAvailable() && response.body().data.getLocations().size() > 0) {
                        locations = response.body().data.getLocations();
                        populateHeatmap();
                        isLoaded = true;
                    }
                }

                @Override
                public void onError(SHOBaseResponse shoBaseResponse) {

                }
            });
    }
}
