/*
 * Persists camera and photo settings in a private SharedPreferences file and hands them back as
 * shared parameter objects. A single eager instance is reached through GetInstance. init must be
 * given a non-null Context before any get or save call except getImageCommonParameters, since each
 * of those opens the preferences through it. Getters reread the stored values on every call and
 * write them into cached fields or objects, which are returned as the same instances each time.
 * Save methods write with commit and then update or replace the matching cache.
 */
package com.calmevel.android.project.gimbal.pojo;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.bean.camera.DelayTime;
import com.calmevel.android.project.bean.camera.FocusMode;
import com.calmevel.android.project.bean.camera.ImageCommonParameters;
import com.calmevel.android.project.bean.camera.PhotoTakeMode;
import com.calmevel.android.project.bean.camera.PhotoTakeParameters;
import com.calmevel.android.project.bean.camera.SymbolSettingParameters;
import com.calmevel.android.project.gimbal.pojo.X30.Resolution;

public class GlobalSetting {

    /**
     * Name of the preferences file; values saved under one name are not seen after the name
     * changes.
     */
    private static final String FILE_NAME = "gcs_1.5";

    private static final String SNAPSHOT_COUNT_KEY = "snapshot_count";
    private static final String AIM_KEY = "aim";
    private static final String RANGE_KEY = "range";
    private static final String TEMP_KEY = "temp";

    private static final String TCP_KEY = "tcp";
    private static final String CODEC_KEY = "codec";

    private static final String TAKE_MODE_KEY = "take_mode";
    private static final String DELAY_TIME_KEY = "delay_time";
    private static final String CONDITION_KEY = "condition";
    private static final String FOCUS_MODE_KEY = "focus_mode";
    private static final String RESOLUTION_KEY = "resolution";

    /**
     * Created eagerly, so GetInstance always returns this one object.
     */
    private static GlobalSetting sInstance = new GlobalSetting();

    private Context context = null;
    /**
     * Held only in memory: no method here reads it from or writes it to preferences.
     */
    private ImageCommonParameters imageCommonParameters = new ImageCommonParameters();
    private PhotoTakeParameters photoTakeParameters = new PhotoTakeParameters();
    private SymbolSettingParameters symbolSettingParameters = new SymbolSettingParameters();

    /**
     * Last condition read or saved; the default true matches the default used when the key is
     * absent.
     */
    private boolean photographCondition = true;

    private Resolution resolution = Resolution.SD;

    private GlobalSetting() {

    }

    public static GlobalSetting GetInstance() {
        return sInstance;
    }

    public boolean getCondition() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        photographCondition = sharedPreferences.getBoolean(CONDITION_KEY, true);

        return photographCondition;
    }

    public FocusMode getFocusModeParameter() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Stored as the enum index, falling back to AUTO's index when nothing was saved.
        int mode = sharedPreferences.getInt(FOCUS_MODE_KEY, FocusMode.AUTO.getIndex());
        return FocusMode.GetByIndex(mode);
    }

    public ImageCommonParameters getImageCommonParameters() {
        return imageCommonParameters;
    }

    /**
     * Rewrites the single cached object in place, so every caller holds the same instance.
     * Example: with DELAY stored and no delay time, the time becomes DelayTime.GetByTime of
     * THREE's time; with SUCCESSIVE and no count, the count becomes 3. Fields the chosen branch
     * does not set keep values from earlier calls.
     */
    public PhotoTakeParameters getPhotoTakeParameters() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        int takeMode = sharedPreferences.getInt(TAKE_MODE_KEY, PhotoTakeMode.SINGLE.getIndex());
        PhotoTakeMode mode = PhotoTakeMode.GetByIndex(takeMode);
        photoTakeParameters.setMode(mode);
        if (mode == PhotoTakeMode.DELAY)  { //延时拍照
            int time = sharedPreferences.getInt(DELAY_TIME_KEY, DelayTime.THREE.getTime());
            DelayTime delayTime = DelayTime.GetByTime(time);
            photoTakeParameters.setTime(delayTime);
        } else if (mode == PhotoTakeMode.SUCCESSIVE) {
            int count = sharedPreferences.getInt(SNAPSHOT_COUNT_KEY, 3);
            photoTakeParameters.setSnapshotCount(count);
        } else {
            // Any mode other than DELAY or SUCCESSIVE resets the delay to ZERO.
            photoTakeParameters.setTime(DelayTime.ZERO);
        }
        return photoTakeParameters;
    }

    public Resolution getResolution() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        int res = sharedPreferences.getInt(RESOLUTION_KEY, Resolution.SD.getIndex());
        resolution = Resolution.GetByIndex(res);

        return resolution;
    }

    public SymbolSettingParameters getSymbolSettingParameters() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        symbolSettingParameters.setHasAimOpen(sharedPreferences.getBoolean(AIM_KEY, false));
        symbolSettingParameters.setHasRangeOpen(sharedPreferences.getBoolean(RANGE_KEY, false));
        symbolSettingParameters.setHasTempOpen(sharedPreferences.getBoolean(TEMP_KEY, false));
        // Aim, range and temperature default to off; codec and TCP default to on.
        symbolSettingParameters.setHasCodecOpen(sharedPreferences.getBoolean(CODEC_KEY, true));
        symbolSettingParameters.setHasTcpOpen(sharedPreferences.getBoolean(TCP_KEY, true));
        return symbolSettingParameters;
    }

    /**
     * Must run before the other methods; a null context makes them throw NullPointerException.
     */
    public void init(@Nullable Context context) {
        this.context = context;
    }

    public void saveCondition(boolean condition) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CONDITION_KEY, condition);
        // commit writes synchronously on the calling thread before the cache is updated.
        editor.commit();
        photographCondition = condition;
    }

    /**
     * No cached field exists for focus mode, so getFocusModeParameter always rereads the stored
     * index.
     */
    public void saveFocusModeParameter(FocusMode mode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(FOCUS_MODE_KEY, mode.getIndex());
        editor.commit();
    }

    public void savePhotoTakeParameters(@NonNull PhotoTakeParameters photoTakeParameters) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        PhotoTakeMode mode = photoTakeParameters.getMode();
        editor.putInt(TAKE_MODE_KEY, mode.getIndex());
        // Only the value belonging to the chosen mode is written. For example, saving SUCCESSIVE
        // with 5 shots leaves the stored delay time as it was, ready if DELAY is chosen again.
        if (PhotoTakeMode.DELAY == mode) {
            DelayTime delay = photoTakeParameters.getTime();
            editor.putInt(DELAY_TIME_KEY, delay.getTime());
        } else if (PhotoTakeMode.SUCCESSIVE == mode) {
            int count = photoTakeParameters.getSnapshotCount();
            editor.putInt(SNAPSHOT_COUNT_KEY, count);
        }
        editor.commit();
        // Replaces the cached instance with the caller's object, so later getPhotoTakeParameters
        // calls mutate and return that object.
        this.photoTakeParameters = photoTakeParameters;
    }

    public void saveResolution(Resolution resolution) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(RESOLUTION_KEY, resolution.getIndex());
        editor.commit();

        this.resolution = resolution;
    }

    public void saveSymbolSettingParameters(@NonNull SymbolSettingParameters symbolSettingParameters) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(AIM_KEY, symbolSettingParameters.isHasAimOpen());
        editor.putBoolean(RANGE_KEY, symbolSettingParameters.isHasRangeOpen());
        editor.putBoolean(TEMP_KEY, symbolSettingParameters.isHasTempOpen());
        editor.putBoolean(CODEC_KEY, symbolSettingParameters.isHasCodecOpen());
        editor.putBoolean(TCP_KEY, symbolSettingParameters.isHasTcpOpen());
        editor.commit();
        // Same replacement as for photo parameters: getSymbolSettingParameters will then overwrite
        // the caller's object.
        this.symbolSettingParameters = symbolSettingParameters;
    }
}
