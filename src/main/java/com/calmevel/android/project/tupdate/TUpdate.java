/*
 * Configures and runs an update check whose server response is turned into an Update by this
 * class's parse method. init must run first: it registers the check URL and a TUpdate built from
 * the given Context as the JSON parser on the shared UpdateConfig. check and checkAuto then build
 * and start a check through UpdateBuilder, and only check attaches a callback. parse reads an info
 * object and an optional patchInfo array, choosing Chinese or English text from the locale of the
 * stored Context.
 */
package com.calmevel.android.project.tupdate;

import android.content.Context;

import com.calmevel.android.project.tupdate.callback.UpdateCheckCB;
import com.calmevel.android.project.tupdate.model.PatchEntity;
import com.calmevel.android.project.tupdate.model.Update;
import com.calmevel.android.project.tupdate.model.UpdateParser;
import com.calmevel.android.project.tupdate.util.UpdatePreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TUpdate implements UpdateParser {
    /**
     * Kept so parse and parsePatchEntities can read the current locale each time a response is
     * parsed.
     */
    private Context context;

    public TUpdate(Context context) {
        this.context = context;
    }

    public static void init(Context context, String url) {
        UpdateConfig.getConfig()
                .url(url)
                .jsonParser(new TUpdate(context));
    }

    /**
     * Same as the two-argument init but with a fixed default check URL.
     */
    public static void init(Context context) {
        UpdateConfig.getConfig()
                .url("https://update.vendor.example/app/version/kx_project.txt")
                .jsonParser(new TUpdate(context));
    }

    public static void check(UpdateCheckCB cb) {
        // check clears the ignored versions before starting, while checkAuto leaves them in place.
        UpdatePreference.clearIgonorVersions();
        UpdateBuilder
                .create()
                .checkCB(cb)
                .check();
    }

    public static void checkAuto() {
        UpdateBuilder
                .create()
                .check();
    }

    /**
     * Returns null when the text is not valid JSON or has no info object; missing fields inside
     * info fall back to 0 or an empty string.
     */
    @Override
    public Update parse(String httpResponse) {
        try {
            JSONObject response = new JSONObject(httpResponse);
            JSONObject info = response.optJSONObject("info");

            JSONArray patchJsonArr = response.optJSONArray("patchInfo");
            if (info != null) {
                // The raw response text is handed to the Update alongside the fields parsed from
                // it.
                Update update = new Update(httpResponse);
                long updateTime = info.optLong("updateTime");
                update.setUpdateTime(updateTime);
                String url = info.optString("url");
                update.setUpdateUrl(url);
                int verCode = info.optInt("versionCode");
                update.setVersionCode(verCode);
                String verName = info.optString("version");
                update.setVersionName(verName);
                int min_patch_version = info.optInt("min_patch_version");
                update.setMinPatchVersion(min_patch_version);

                // Any language code ending in zh picks the publish text; every other language gets
                // publish_en.
                if (context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
                    String note = info.optString("publish");
                    update.setUpdateContent(note);
                } else {
                    String note = info.optString("publish_en");
                    update.setUpdateContent(note);
                }

                // 1-强制更新 或者 0-非强制更新
                int isForce = info.optInt("force");
                // Any value other than 1, including a missing field read as 0, gives a non-forced
                // update that can be ignored; for example, force 2 gives forced false and ignore
                // true.
                update.setForced(isForce == 1);
                // 是否可忽略
                update.setIgnore(isForce != 1);

                List<PatchEntity> patchEntities = parsePatchEntities(patchJsonArr);
                // An absent or empty patchInfo array leaves the Update's patch list unset.
                if (patchEntities != null && patchEntities.size() > 0) {
                    update.setPatchEntities(patchEntities);
                }

                return update;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a missing array and an empty list for an empty one; each element is cast to
     * a JSON object.
     */
    private List<PatchEntity> parsePatchEntities(JSONArray patchJsonArr) throws JSONException {
        if (patchJsonArr != null) {
            List<PatchEntity> patchEntities = new ArrayList<>();
            int len = patchJsonArr.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = (JSONObject) patchJsonArr.get(i);
                int version = obj.optInt("version");
                String patchURL = obj.optString("patchURL");
                String tips = obj.optString("tip");
                String tips_en = obj.optString("tips_en");
                String hash = obj.optString("hash");
                long size = obj.optLong("size");
                String version_name = obj.optString("version_name");

                PatchEntity patch = new PatchEntity();
                patch.setVersion(version);
                patch.setPatchURL(patchURL);

                // Tips follow the same locale rule as the update notes, with the Chinese text
                // under tip and the English text under tips_en.
                if (context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
                    patch.setTips(tips);
                } else {
                    patch.setTips(tips_en);
                }
                patch.setHash(hash);
                patch.setSize(size);
                patch.setVersion_name(version_name);
                patchEntities.add(patch);
            }
            return patchEntities;
        }
        return null;
    }
}
