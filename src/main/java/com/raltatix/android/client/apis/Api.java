package com.raltatix.android.client.apis;

import com.raltatix.android.client.Drone;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the drone APIs: each API keeps one instance per drone.
 */
public abstract class Api {

    /** Makes the API instance for a drone. */
    public interface Builder<T extends Api> {
        T build(Drone drone);
    }

    /** The cached instance for the drone, built on first use. */
    protected static <T extends Api> T getApi(Drone drone, ConcurrentHashMap<Drone, T> apiCache,
                                              Builder<T> apiBuilder) {
        if (drone == null || apiCache == null) {
            return null;
        }
        T api = apiCache.get(drone);
        if (api == null) {
            api = apiBuilder.build(drone);
            T previous = apiCache.putIfAbsent(drone, api);
            if (previous != null) {
                api = previous;
            }
        }
        return api;
    }
}
