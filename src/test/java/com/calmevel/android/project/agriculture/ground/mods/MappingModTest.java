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
import com.calmevel.android.project.maps.providers.DPMapProvider;
import com.raltatix.services.android.lib.coordinate.LatLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Marking a field by map pins (FlightActivity type 0, MappingMod with the manual view). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class MappingModTest {

    @Test
    public void fieldOfTwoPointsIsRefusedWithItsOwnMessage() throws Exception {
        Loopback.only();
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        FlightActivity activity = Robolectric.buildActivity(FlightActivity.class,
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

        BaseAddLandView view = mod.curAddLandView;
        view.addBorderPoint(BorderPoint.buildFromMap(new LatLong(30, -90)));
        view.addBorderPoint(BorderPoint.buildFromMap(new LatLong(30, -89.999)));
        int stored = BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll().size();
        view.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv);
        assertEquals(activity.getString(R.string.min_3_border_point), toast.getText().toString());
        assertEquals("nothing saved", stored, BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll().size());
    }
}
