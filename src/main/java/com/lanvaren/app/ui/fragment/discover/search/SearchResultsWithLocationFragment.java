/*
 * Shows a map centred on one location above a paged list of podcasts found near it. onCreateView
 * builds the map in code inside rlMap, and the lifecycle overrides forward each step to it.
 * initView hands paging to a SmartListManager whose loader, getPodcasts, adds the location's
 * coordinates to each page request and feeds the results back into the list. location must be set
 * before onCreateView, because the camera and every request read it.
 */
package com.lanvaren.app.ui.fragment.discover.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.lanvaren.app.R;
import com.lanvaren.app.api.SHOApiBuilder;
import com.lanvaren.app.api.SHOBaseResponse;
import com.lanvaren.app.api.SHOCallback;
import com.lanvaren.app.model.feed.PodcastsData;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.ui.fragment.base.BasePodcastListFragment;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.list.PageRequest;
import com.lanvaren.app.util.showoff.list.SmartListManager;

import java.util.HashMap;

import retrofit2.Response;

/**
 * The podcasts published at one place, under a map of that place (rlMap). Create it through
 * newInstance so the location arrives as a fragment argument; SearchResultsWithLocationFragment_
 * binds the views and calls initView.
 */
public class SearchResultsWithLocationFragment extends BasePodcastListFragment {

    /**
     * Filled from the fragment arguments. Every request and the map camera dereference it.
     */
    protected Location location;

    protected RelativeLayout rlMap;

    private MapView mapView;

    public static SearchResultsWithLocationFragment newInstance(Location location) {
        return SearchResultsWithLocationFragment_.builder().location(location).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is discarded; this fragment returns its own inflated layout instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_results_with_location, container, false);
        // The MapView is created in code and added to rlMap so that it fills it. MapView needs
        // onCreate, onResume, onPause and onDestroy forwarded, which the overrides below do.
        mapView = new MapView(getActivity());
        ((ViewGroup) view.findViewById(R.id.rlMap)).addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mapView.onCreate(savedInstanceState);
        // Zooms to level 13 around the location once the map is ready. That callback may come
        // after onCreateView has returned.
        mapView.getMapAsync(map -> map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause and destroyed before its view goes,
        // the reverse of the start-up order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        super.initView();
        shoSmartListManager = new SmartListManager(getActivity(), adapter, swipeRefreshLayout, recyclerView, layoutManager, pageRequest -> getPodcasts(pageRequest));
        shoSmartListManager.setLoadMoreProgressBar(progressBarLoadMore);
        // refresh asks for the first page. Later PageRequests come through the same lambda.
        shoSmartListManager.refresh();
    }

    private void getPodcasts(PageRequest pageRequest) {
        // Copies the page parameters into a new map, so the coordinates are added without writing
        // into the map that getPage returned.
        HashMap<String, String> params = new HashMap<>(pageRequest.getPage());
        // The coordinates are sent as decimal strings, the same for every page of this location.
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));

        SHOApiBuilder.getApiBuilder(true).getPodcastsForLocation(params).enqueue(new SHOCallback<PodcastsData>(getActivity(), false, true) {
            @Override
            public void onSuccess(Response<SHOBaseResponse<PodcastsData>> response) {
                if (isFragmentStillAvailable()) {
                    shoSmartListManager.addItems(PodcastActions.toFeedItems(response.body().data.getPodcasts()));
                }
            }

            @Override
            public void onError(SHOBaseResponse baseResponse) {
                // A failure on any page switches the list manager to its error display.
                shoSmartListManager.showError();
            }
        });
    }
}
