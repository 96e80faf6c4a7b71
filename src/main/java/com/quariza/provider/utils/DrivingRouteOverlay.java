/*
 * Turns one driving route into map overlays and a camera move. setData stores the route, and
 * getPoints chains its start location, every step's way points and its terminal location. Those
 * points feed getOverlayOptions, which builds a polyline plus start and end markers, and
 * zoomToSpan, which works out the centre and zoom. addToMap puts the options on the map. With no
 * route set, nothing is drawn and the camera does not move.
 */
package com.quariza.provider.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.quariza.provider.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on a BaiduMap: the line through its points and a marker at each end.
 */
public class DrivingRouteOverlay {

	private final BaiduMap baiduMap;
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine line) {
		this.mRouteLine = line;
	}

	/**
	 * Colour of the route line (ARGB).
	 */
	public int getLineColor() {
		return 0xCC1E88E5;
	}

	public BitmapDescriptor getStartMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
	}

	public BitmapDescriptor getTerminalMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
	}

	/**
	 * Null starts, steps or way point lists are skipped rather than failing, so the list can hold
	 * fewer than two points.
	 */
	private List<LatLng> getPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (mRouteLine == null) {
			return points;
		}
		if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
			points.add(mRouteLine.getStarting().getLocation());
		}
		if (mRouteLine.getAllStep() != null) {
			for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
				if (step != null && step.getWayPoints() != null) {
					points.addAll(step.getWayPoints());
				}
			}
		}
		if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
			points.add(mRouteLine.getTerminal().getLocation());
		}
		return points;
	}

	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		List<LatLng> points = getPoints();
		// A polyline needs at least two points, but a route with a single known location still
		// gets its marker below.
		if (points.size() >= 2) {
			options.add(new PolylineOptions().points(points).color(getLineColor()).width(10));
		}
		if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
			options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
					.icon(getStartMarker()));
		}
		if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
			options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
					.icon(getTerminalMarker()));
		}
		return options;
	}

	public void addToMap() {
		if (baiduMap == null) {
			return;
		}
		for (OverlayOptions option : getOverlayOptions()) {
			baiduMap.addOverlay(option);
		}
	}

	/**
	 * Centres the map on the route, zoomed so both ends are in view.
	 */
	public void zoomToSpan() {
		List<LatLng> points = getPoints();
		if (baiduMap == null || points.isEmpty()) {
			return;
		}
		// Each bound starts at the opposite limit of valid latitude or longitude, so the first
		// point sets all four.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		// Each zoom level halves the visible degrees, starting from 360 at level 0. A span of 0.5
		// gives log2(720) ≈ 9.49, floored to 9. A single point (span 0) goes straight to 18.
		float zoom = span <= 0 ? 18f : (float) Math.floor(Math.log(360 / span) / Math.log(2));
		// Clamps the level to 3..18: a span of 200 degrees gives log2(1.8) ≈ 0.85, floored to 0,
		// and is raised to 3.
		zoom = Math.max(3f, Math.min(18f, zoom));
		MapStatus status = new MapStatus.Builder()
				.target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2))
				.zoom(zoom)
				.build();
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}
}
