package com.calmevel.android.project.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;

import com.calmevel.android.project.base.BaseApp;
import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.drone.property.Parameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Network state, area texts, deep copies of fields, firmware date parts, developer switch and
 * single parameter writes.
 */
public class CommonUtil {

    private static final String[] MONTHS = {"jan", "feb", "mar", "apr", "may", "jun",
            "jul", "aug", "sep", "oct", "nov", "dec"};

    private CommonUtil() {
    }

    /** True when the phone has a network that reaches the internet. */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Area in m² as text in the user's unit (mu, RAI or hectare; m² when small). */
    public static String getAreaFormat(float area) {
        return UnitUtils.getAreaFormat2(area);
    }

    public static String getAreaFormat(int area) {
        return getAreaFormat((float) area);
    }

    /**
     * A deep copy made by serializing src and reading it back; null for null. An object that
     * cannot be serialized throws IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneTo(T src) {
        if (src == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(src);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot copy " + src.getClass().getName(), e);
        }
    }

    /**
     * Month of a firmware build date: "Mar" or "march" gives 3, "3" or "03" gives 3. Anything
     * else throws NumberFormatException.
     */
    public static byte dealMonth(String month) {
        String m = month.trim().toLowerCase(Locale.US);
        if (m.length() >= 3) {
            for (int i = 0; i < MONTHS.length; i++) {
                if (m.startsWith(MONTHS[i])) {
                    return (byte) (i + 1);
                }
            }
        }
        int value = Integer.parseInt(m);
        if (value < 1 || value > 12) {
            throw new NumberFormatException("No month: " + month);
        }
        return (byte) value;
    }

    /** True when the phone's developer options are switched on. */
    public static boolean isOpenDeveloper() {
        return Settings.Global.getInt(BaseApp.context().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /**
     * Writes one parameter to the drone, routed as every parameter write (the selected drone in
     * multi mode, nothing while a single drone is disconnected).
     */
    public static void sendAllParams(Drone drone, Parameter parameter) {
        List<Parameter> list = new ArrayList<>();
        list.add(parameter);
        ParamsUtil.INSTANCE.writeP(list, drone);
    }
}
