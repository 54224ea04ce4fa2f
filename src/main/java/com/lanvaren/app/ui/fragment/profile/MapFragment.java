/*
 * Builds the heat map in three asynchronous stages chained by callbacks. First the map becomes
 * ready; then getPodcasts reads the user's podcasts one page after another, collecting their
 * addresses; then findLocation looks up every collected address at once. pendingLookups counts the
 * lookups still out, and onLookupDone draws the overlay when it reaches zero. addresses,
 * castLocations and pendingLookups are shared by these callbacks.
 */
package com.lanvaren.app.ui.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.feed.PodcastsData;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.model.search.locations.SearchLocationRequest;
import com.lanvaren.app.model.search.locations.SearchLocationsData;
import com.lanvaren.app.model.user.User;
import com.lanvaren.app.ui.fragment.base.SHOBaseFragment;
import com.lanvaren.app.util.showoff.list.PageRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

/**
 * Where the shown user's casts were made, as a heat map. The user is the profile on screen
 * (ProfileFragment keeps it in UserSession). A podcast carries its place only as an address, so
 * each distinct address is looked up with searchLocation and the first match is drawn.
 */
public class MapFragment extends SHOBaseFragment {

    /**
     * Taken from UserSession in onCreate. When it is null, getPodcasts returns before sending any
     * request.
     */
    private User user;
    private MapView mapView;
    private GoogleMap map;
    /**
     * Points are stored in the order the lookups answer, which need not be the order of the
     * addresses.
     */
    private final List<LatLng> castLocations = new ArrayList<>();
    /**
     * An insertion-ordered set, so an address shared by several podcasts is looked up only once.
     */
    private final Set<String> addresses = new LinkedHashSet<>();
    /**
     * The number of lookups not yet answered. It is set to the number of addresses just before
     * they are sent.
     */
    private int pendingLookups;

    public static MapFragment newInstance() {
        return MapFragment_.builder().build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = UserSession.getInstance().getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_heatmap, container, false);
        mapView = (MapView) view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        // Podcasts are read only once the map exists, so onLookupDone always has a map to draw on.
        mapView.getMapAsync(googleMap -> {
            map = googleMap;
            getPodcasts(PageRequest.FIRST_PAGE);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Reads the user's casts page by page until a page comes back empty, then looks up each
     * distinct address once.
     */
    private void getPodcasts(int page) {
        if (user == null) {
            return;
        }
        // A new first-page read starts a fresh address collection.
        if (page == PageRequest.FIRST_PAGE) {
            addresses.clear();
        }
        SHOApiBuilder.getApiBuilder(true).getPodcastsForUserId(user.getId(), new PageRequest(page).getPage()).enqueue(new SHOCallback<PodcastsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<PodcastsData>> response) {
                if (!isFragmentStillAvailable()) {
                    return;
                }
                List<Podcast> podcasts = response.body().data.getPodcasts();
                // Any non-empty page asks for the next one, and the first empty or null page ends
                // paging. Example: pages [A, B], [B, C], [] give addresses A, B, C and three
                // lookups.
                if (podcasts != null && !podcasts.isEmpty()) {
                    for (Podcast podcast : podcasts) {
                        if (podcast.getAddress() != null && !podcast.getAddress().isEmpty()) {
                            addresses.add(podcast.getAddress());
                        }
                    }
                    getPodcasts(page + 1);
                    return;
                }
                castLocations.clear();
                // With no addresses the loop sends nothing, onLookupDone never runs and no overlay
                // is drawn.
                pendingLookups = addresses.size();
                for (String address : addresses) {
                    findLocation(address);
                }
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
                // A failed page ends paging just as an empty page would, using the addresses
                // gathered so far.
                if (!isFragmentStillAvailable()) {
                    return;
                }
                castLocations.clear();
                pendingLookups = addresses.size();
                for (String address : addresses) {
                    findLocation(address);
                }
            }
        });
    }

    private void findLocation(String address) {
        SHOApiBuilder.getApiBuilder(true).searchLocation(new SearchLocationRequest(address)).enqueue(new SHOCallback<SearchLocationsData>(getActivity(), false, false) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<SearchLocationsData>> response) {
                List<Location> locations = response.body().data.getLocations();
                if (locations != null && !locations.isEmpty()) {
                    // Only the first match is used. An address with no match adds no point but
                    // still counts as answered.
                    castLocations.add(new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude()));
                }
                onLookupDone();
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
                // Failures count down too, so that every address is counted once whether or not
                // its lookup worked.
                onLookupDone();
            }
        });
    }

    /**
     * Draws once every address has answered. HeatmapTileProvider needs at least one point.
     */
    private void onLookupDone() {
        // Example: three addresses set the count to 3, and the third answer brings it to 0 and
        // draws, whatever order the answers arrive in.
        pendingLookups--;
        if (pendingLookups > 0 || castLocations.isEmpty() || !isFragmentStillAvailable()) {
            return;
        }
        map.addTileOverlay(new TileOverlayOptions().tileProvider(
                new HeatmapTileProvider.Builder().data(castLocations).build()
        ));
        // Zooms to level 10 on the first entry in castLocations, which is the first lookup that
        // answered with a match.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(castLocations.get(0), 10));
    }
}
