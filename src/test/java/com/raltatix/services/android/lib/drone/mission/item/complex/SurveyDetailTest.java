/*
 * Checks SurveyDetail's photo spacing: lateral spacing is the across-line footprint × (1 −
 * sidelap/100) = 150 × 0.75 = 112.5, and longitudinal spacing is the along-line footprint × (1 −
 * overlap/100) = 100 × 0.5 = 50. In portrait the two sides swap, which gives 100 × 0.75 = 75 and
 * 150 × 0.5 = 75.
 */
package com.raltatix.services.android.lib.drone.mission.item.complex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SurveyDetailTest {

    @Test
    public void photoSpacingFollowsFootprintAndOverlap() {
        SurveyDetail survey = new SurveyDetail();
        survey.setCameraDetail(new CameraDetail("cam", 6.0, 4.0, 12, 4.0, 0, 0, true));
        survey.setAltitude(100);
        survey.setOverlap(50);
        survey.setSidelap(25);
        // footprint 150 m across the line, 100 m along it
        assertEquals(112.5, survey.getLateralPictureDistance(), 1e-9);
        assertEquals(50.0, survey.getLongitudinalPictureDistance(), 1e-9);
        assertEquals(150.0 * 100 / 12e6, survey.getGroundResolution(), 1e-12);
        // portrait swaps the sensor sides
        survey.setCameraDetail(new CameraDetail("cam", 6.0, 4.0, 12, 4.0, 0, 0, false));
        assertEquals(75.0, survey.getLateralPictureDistance(), 1e-9);
        assertEquals(75.0, survey.getLongitudinalPictureDistance(), 1e-9);
    }
}
