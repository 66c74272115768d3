/*
 * Checks that JsonUtil's readers give null or an empty map for blank or malformed text instead of
 * throwing. It also checks that string keys of a JSON object become Integer map keys, and that a
 * bean written by toJson and read back still equals the cached copy.
 */
package com.calmevel.android.project.http.util;

import static org.junit.Assert.*;

import com.calmevel.android.project.http.modle.entity.RtkBean;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class JsonUtilTest {

    @Test
    public void readersTolerateBlankAndBrokenText() {
        // A blank string read as a typed list yields null.
        assertNull(JsonUtil.json2Any(" ", new TypeToken<List<RtkBean>>() {}.getType()));
        assertNull(JsonUtil.json2Obj("{broken", RtkBean.class));
        assertTrue(JsonUtil.json2MapInt2("[1,").isEmpty());

        // The keys "0" and "3" come back as Integer keys, and the JSON number 1 comes back as 1f.
        Map<Integer, Float> margins = JsonUtil.json2MapInt("{\"0\":2.5,\"3\":1}");
        assertEquals(2.5f, margins.get(0), 0f);
        assertEquals(1f, margins.get(3), 0f);

        List<RtkBean> beans = (List<RtkBean>) JsonUtil.json2Any(
                "[{\"type\":\"5\",\"sn\":\"A1\",\"code\":1}]", new TypeToken<List<RtkBean>>() {}.getType());
        RtkBean cached = beans.get(0);
        // After the replace only the time differs, 42 against 7, so the contains check passes only
        // if equality ignores time.
        cached.setTime(42L);
        // the binding cache finds a bean again by type and serial, whatever its time
        assertTrue(beans.contains(JsonUtil.json2Obj(JsonUtil.toJson(cached).replace("42", "7"), RtkBean.class)));
    }
}
