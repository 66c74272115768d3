package com.calmevel.android.project.agriculture.ground.mods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Loopback;
import com.calmevel.android.project.bean.GroundType;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.map.geotransport.ReferencePoint;
import com.calmevel.android.project.maps.providers.DPMapProvider;
import com.raltatix.services.android.lib.coordinate.LatLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Marking a field by map pins (FlightActivity type 0, MappingMod with the manual view). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class MappingModTest {

    private FlightActivity activity;

    /** The flight screen marking a field by hand, its name given: the manual view. */
    private BaseAddLandView manualMarking() throws Exception {
        Loopback.only();
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        activity = Robolectric.buildActivity(FlightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightActivity.class).putExtra("type", 0)).setup().get();
        // As GroundMod opens it when manual marking is chosen.
        GroundType manual = new GroundType();
        manual.setGround_type(4);
        MappingMod mod = activity.pushMod(MappingMod.class);
        activity.partialCommunication.invokeFunction("mappingType", manual);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_user_name)).setText("Li");
        ((EditText) name.findViewById(R.id.et_user_phone)).setText("13800000013");
        ((EditText) name.findViewById(R.id.et_block_name)).setText("Strip");
        name.findViewById(R.id.dialog_tv_confirm).performClick();

        return mod.curAddLandView;
    }

    @Test
    public void fieldOfTwoPointsIsRefusedWithItsOwnMessage() throws Exception {
        BaseAddLandView view = manualMarking();
        view.addBorderPoint(BorderPoint.buildFromMap(new LatLong(30, -90)));
        view.addBorderPoint(BorderPoint.buildFromMap(new LatLong(30, -89.999)));
        int stored = BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll().size();
        view.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv);
        assertEquals(activity.getString(R.string.min_3_border_point), toast.getText().toString());
        assertEquals("nothing saved", stored, BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll().size());
    }

    @Test
    public void referencePointAddedAgainMovesItsMarker() throws Exception {
        BaseAddLandView view = manualMarking();
        view.addReferencePoint(ReferencePoint.buildFromMap(new LatLong(30, -90)));
        ReferencePoint moved = ReferencePoint.buildFromMap(new LatLong(30.001, -90));
        view.addReferencePoint(moved); // the point is set again, at the new place
        MapView map = activity.findViewById(R.id.map_osm);
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) markers.add((Marker) o);
        assertEquals(1, markers.size());
        assertEquals(moved.getLatLngForMap().getLatitude(), markers.get(0).getPosition().getLatitude(), 1e-6);
    }
}
