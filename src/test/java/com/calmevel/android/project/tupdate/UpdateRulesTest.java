package com.calmevel.android.project.tupdate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Where the version file is fetched from. */
public class UpdateRulesTest {

    @Test
    public void versionFileFollowsTheCloudServer() {
        String url = "http://update.vendor.example/app/version/kx_project.txt";
        assertEquals(url, UpdateConfig.redirect(url, null));
        assertEquals("http://127.0.0.1:8089/app/version/kx_project.txt", UpdateConfig.redirect(url, "http://127.0.0.1:8089"));
    }
}
