// Stand-in for the Baidu Trace SDK's LBSTraceClient (not served by any registry): only the members this app calls.
// No trace server: gathered points are kept in this process, per service id and entity, and every query is
// answered from them ("no data" when there are none).
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.EntityInfo;
import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.QueryCacheTrackRequest;
import com.baidu.trace.api.track.QueryCacheTrackResponse;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.BaseResponse;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.TraceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathering takes GPS fixes from Android's LocationManager every gather interval once a trace is
 * started. All answers arrive on the main thread after the call returns.
 */
public class LBSTraceClient {
    private static final double EARTH_RADIUS = 6378137;
    /** Points per "serviceId/entityName", oldest first; shared by all clients of the process. */
    private static final Map<String, List<TrackPoint>> TRACKS = new HashMap<String, List<TrackPoint>>();

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The mode is stored but never read in this stub, so gathering always asks the GPS provider
     * alone; the Baidu Trace SDK uses the location mode to choose its positioning sources.
     */
    private LocationMode locationMode = LocationMode.High_Accuracy;
    private int gatherInterval = 5;
    /**
     * Stored but never read in this stub: nothing is packed or uploaded, and gathered points go
     * straight into the in-process map, whereas the SDK packs gathered points and uploads them to
     * the trace service every pack interval.
     */
    private int packInterval = 30;
    private Trace trace;
    private boolean gathering;

    private final LocationListener gatherListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (trace == null) {
                return;
            }
            long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
            TrackPoint point = new TrackPoint(new LatLng(location.getLatitude(), location.getLongitude()), time / 1000,
                    location.getAccuracy(), location.getSpeed() * 3.6);
            synchronized (TRACKS) {
                track(trace.getServiceId(), trace.getEntityName()).add(point);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LBSTraceClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /** Seconds between gathered points and between uploads. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        this.trace = trace;
        final boolean ok = trace != null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTraceCallback(ok ? BaseResponse.SUCCESS : BaseResponse.NO_DATA,
                        ok ? "success" : "no trace given");
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        final boolean ok = this.trace != null;
        stopGathering();
        this.trace = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTraceCallback(ok ? BaseResponse.SUCCESS : BaseResponse.NO_DATA,
                        ok ? "success" : "trace not started");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        String message = "success";
        if (trace == null) {
            message = "trace not started";
        } else if (!gathering) {
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gatherInterval * 1000L, 0f,
                        gatherListener, Looper.getMainLooper());
                gathering = true;
            } catch (SecurityException | IllegalArgumentException e) {
                message = "no location permission or no GPS";
            }
        }
        final String answer = message;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback("success".equals(answer) ? BaseResponse.SUCCESS : BaseResponse.NO_DATA,
                        answer);
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        stopGathering();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(BaseResponse.SUCCESS, "success");
            }
        });
    }

    /** Sum of the straight legs between the entity's points in [startTime, endTime] (seconds). */
    public void queryDistance(final DistanceRequest request, final OnTrackListener listener) {
        List<TrackPoint> points = points(request.getServiceId(), request.getEntityName(), request.getStartTime(),
                request.getEndTime());
        double distance = 0;
        for (int i = 1; i < points.size(); i++) {
            distance += distance(points.get(i - 1).getLocation(), points.get(i).getLocation());
        }
        final DistanceResponse response = new DistanceResponse(request.getTag(),
                points.isEmpty() ? BaseResponse.NO_DATA : BaseResponse.SUCCESS, points.isEmpty() ? "no data" : "success",
                request.getEntityName(), distance);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDistanceCallback(response);
            }
        });
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        List<TrackPoint> points = points(request.getServiceId(), request.getEntityName(), 0, Long.MAX_VALUE);
        TrackPoint latest = points.isEmpty() ? null : points.get(points.size() - 1);
        final LatestPointResponse response = new LatestPointResponse(request.getTag(),
                latest == null ? BaseResponse.NO_DATA : BaseResponse.SUCCESS, latest == null ? "no data" : "success",
                request.getEntityName(), latest);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(response);
            }
        });
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        List<TrackPoint> points = points(request.getServiceId(), request.getEntityName(), request.getStartTime(),
                request.getEndTime());
        final HistoryTrackResponse response = new HistoryTrackResponse(request.getTag(),
                points.isEmpty() ? BaseResponse.NO_DATA : BaseResponse.SUCCESS, points.isEmpty() ? "no data" : "success",
                request.getEntityName(), points.size(), page(points, request.getPageIndex(), request.getPageSize()));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }

    /** Entities of the service that have points, limited to the filter's names when it has any. */
    public void queryEntityList(EntityListRequest request, final OnEntityListener listener) {
        List<String> names = request.getFilterCondition() == null ? null : request.getFilterCondition().getEntityNames();
        String prefix = request.getServiceId() + "/";
        List<EntityInfo> entities = new ArrayList<EntityInfo>();
        synchronized (TRACKS) {
            for (Map.Entry<String, List<TrackPoint>> entry : TRACKS.entrySet()) {
                String name = entry.getKey().substring(entry.getKey().indexOf('/') + 1);
                List<TrackPoint> track = entry.getValue();
                if (entry.getKey().startsWith(prefix) && !track.isEmpty()
                        && (names == null || names.isEmpty() || names.contains(name))) {
                    entities.add(new EntityInfo(name, track.get(track.size() - 1)));
                }
            }
        }
        final EntityListResponse response = new EntityListResponse(request.getTag(),
                entities.isEmpty() ? BaseResponse.NO_DATA : BaseResponse.SUCCESS, entities.isEmpty() ? "no data" : "success",
                entities.size(), page(entities, request.getPageIndex(), request.getPageSize()));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onEntityListCallback(response);
            }
        });
    }

    public void queryCacheTrack(QueryCacheTrackRequest request, final OnTrackListener listener) {
        // This stub always answers SUCCESS with an empty list and ignores the request's entities,
        // whereas the SDK reports the points still held in the device's cache and waiting for
        // upload.
        final QueryCacheTrackResponse response = new QueryCacheTrackResponse(request.getTag(), BaseResponse.SUCCESS,
                "no cached track", Collections.<TrackPoint>emptyList());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryCacheTrackCallback(response);
            }
        });
    }

    /** The device's newest known position (GPS or network). */
    public void queryRealTimeLoc(LocRequest request, final OnEntityListener listener) {
        Location best = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider
            }
        }
        final TraceLocation location = best == null
                ? new TraceLocation(request.getTag(), BaseResponse.NO_DATA, "no location", 0, 0, 0, 0, 0)
                : new TraceLocation(request.getTag(), BaseResponse.SUCCESS, "success", best.getLatitude(),
                        best.getLongitude(), best.getAccuracy(), best.getSpeed() * 3.6f, best.getTime() / 1000);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveLocation(location);
            }
        });
    }

    private void stopGathering() {
        if (gathering) {
            locationManager.removeUpdates(gatherListener);
            gathering = false;
        }
    }

    private void post(Runnable answer) {
        handler.post(answer);
    }

    private static List<TrackPoint> track(long serviceId, String entityName) {
        String key = serviceId + "/" + entityName;
        List<TrackPoint> track = TRACKS.get(key);
        if (track == null) {
            track = new ArrayList<TrackPoint>();
            TRACKS.put(key, track);
        }
        return track;
    }

    private static List<TrackPoint> points(long serviceId, String entityName, long startTime, long endTime) {
        List<TrackPoint> found = new ArrayList<TrackPoint>();
        synchronized (TRACKS) {
            for (TrackPoint point : track(serviceId, entityName)) {
                if (point.getLocTime() >= startTime && point.getLocTime() <= endTime) {
                    found.add(point);
                }
            }
        }
        return found;
    }

    private static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(pageIndex - 1, 0) * pageSize;
        if (pageSize <= 0 || from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(from + pageSize, all.size())));
    }

    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
