package com.calmevel.android.project.base;

import android.content.Context;
import android.text.TextUtils;

import com.calmevel.android.project.maps.providers.google_map.tiles.offline.db.OfflineDatabaseHandler;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches one OfflineDatabaseHandler per lower-cased map id, so every caller for the same map
 * shares one handler and database file.
 */
public class DatabaseState {

    private static final ConcurrentHashMap<String, OfflineDatabaseHandler> handlerCache = new ConcurrentHashMap<>();

    /**
     * Delete all the database stuff
     */
    public static void deleteDatabase(Context context, String mapId) {

        //Avoid crash
        if (context == null || TextUtils.isEmpty(mapId)) {
            return;
        }
        // The key is lower-cased with Locale.US, so "MapA" and "mapa" reach the same cache entry
        // and file, whatever the device locale.
        mapId = mapId.toLowerCase(Locale.US);

        // The cached handler is removed and closed before the file is deleted, so the next lookup
        // builds a fresh handler.
        OfflineDatabaseHandler helper = handlerCache.remove(mapId);
        if (helper != null) {
            helper.close();
        }

        context.deleteDatabase(mapId);
    }


    /**
     * Returns the reference to the {@link OfflineDatabaseHandler} instance for the provided <code>mapId</code>.
     *
     * @param mapId the <code>mapId</code> which should be reflected in the name of the SQLite database
     * @return a reference to the {@link OfflineDatabaseHandler} instance for the provided <code>mapId</code>
     */
    public static OfflineDatabaseHandler getOfflineDatabaseHandlerForMapId(Context context, String mapId) {
        // A null mapId throws here, unlike deleteDatabase, which returns quietly.
        mapId = mapId.toLowerCase(Locale.US);
        OfflineDatabaseHandler helper = handlerCache.get(mapId);
        if (helper == null) {
            OfflineDatabaseHandler created = new OfflineDatabaseHandler(context, mapId);
            helper = handlerCache.putIfAbsent(mapId, created);
            if (helper == null) {
                helper = created;
            } else {
                created.close();
            }
        }

        return helper;
    }


}
