/*
 * Hosts a ground panel inside the flight screen and passes map events to it. onAttach inflates the
 * layout and binds mLlMappingMod. It registers this object as the map fragment's marker drag and
 * click listener, and adds three named handlers to the activity's partialCommunication. Each
 * handler builds a fresh AddLandByManualView for the given GroundItem and starts it through a
 * different entry call. It then makes that view the container's only child and curAddLandView.
 * While curAddLandView is set, map clicks, marker clicks, marker drags and overlay clicks go to
 * it. onDetach empties the container, clears curAddLandView and releases the "fccMapping" lock on
 * AgricWarnWindow.
 */
package com.calmevel.android.project.agriculture.ground.mods;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.BaseMod;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.maps.PolygonInfo;
import com.calmevel.android.project.maps.fragments.FlightMapFragment;
import com.calmevel.android.project.utils.PartialCommunication;
import com.calmevel.android.project.view.AgricWarnWindow;
import com.raltatix.services.android.lib.coordinate.LatLong;

import org.britevel.services.android.impl.communication.model.Global;

public class HelpMod extends BaseMod<FlightActivity> implements DPMap.OnMarkerDragListener, DPMap.OnMarkerClickListener {

    /**
     * Map fragment taken from the activity in onAttach and handed to every panel built here.
     */
    private FlightMapFragment mapFragment;

    /**
     * Holds the current panel. Each handler clears it before adding a new one, so it has at most
     * one child.
     */
    @BindView(R.id.ll_mapping_mod)
    FrameLayout mLlMappingMod;


    public HelpMod(@NonNull Context context) {
        super(context);
    }

    public HelpMod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpMod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttach() {
        inflate(getContext(), R.layout.view_mappingmod, this);
        ButterKnife.bind(this);

        mapFragment = attachActivity.getMapFeature();
        mapFragment.setOnMarkerDragListener(this);
        mapFragment.setOnMarkerClickListener(this);

        // In each of the three handlers, setNecessaryParams and init run before setTask and the
        // entry call. Here the entry call is onBreakMapLoaded.
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<GroundItem>("mappingType") {
            @Override
            public void function(GroundItem groundItem) {
                AddLandByManualView addLandByManualView = new AddLandByManualView(HelpMod.this.getContext());
                addLandByManualView.setNecessaryParams(attachActivity, mapFragment);
                addLandByManualView.init();
                addLandByManualView.setTask(groundItem);
                addLandByManualView.onBreakMapLoaded();
                mLlMappingMod.removeAllViews();
                mLlMappingMod.addView(addLandByManualView);
                // Replacing curAddLandView sends later map events to the new panel; the removed
                // one receives no more.
                curAddLandView = addLandByManualView;
            }
        });
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<GroundItem>("editGround") {
            @Override
            public void function(GroundItem groundItem) {
                AddLandByManualView addLandByManualView = new AddLandByManualView(HelpMod.this.getContext());
                addLandByManualView.setNecessaryParams(attachActivity, mapFragment);
                addLandByManualView.init();
                addLandByManualView.setTask(groundItem);
                // Same steps as "mappingType", entered through onHelpMapLoaded.
                addLandByManualView.onHelpMapLoaded();
                mLlMappingMod.removeAllViews();
                mLlMappingMod.addView(addLandByManualView);
                curAddLandView = addLandByManualView;
            }
        });
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<GroundItem>("backPoint") {
            @Override
            public void function(GroundItem groundItem) {
                AddLandByManualView addLandByManualView = new AddLandByManualView(HelpMod.this.getContext());
                addLandByManualView.setNecessaryParams(attachActivity, mapFragment);
                addLandByManualView.init();
                addLandByManualView.setTask(groundItem);
                // Same steps again, entered through onBackMapLoaded.
                addLandByManualView.onBackMapLoaded();
                mLlMappingMod.removeAllViews();
                mLlMappingMod.addView(addLandByManualView);
                curAddLandView = addLandByManualView;
            }
        });
    }

    public void setMappingListener(MappingListener mappingListener) {
        this.mappingListener = mappingListener;
    }

    /**
     * Optional. When set, it takes over back handling from the default pop.
     */
    MappingListener mappingListener;

    public BaseAddLandView getCurrentView(){
        return curAddLandView;
    }

    /**
     * Panel receiving map events. It is null before any handler runs and after onDetach.
     */
    public BaseAddLandView curAddLandView;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Always reports the back press as handled. With a listener set, it delegates and ignores the
     * listener's boolean. Without one, it pops this mod, unless Global.isHelpMode is set, in which
     * case nothing happens.
     */
    @Override
    public boolean onBack() {
        if (mappingListener != null) {
            mappingListener.onBack();
        } else {
            if (!Global.isHelpMode) {
                attachActivity.popMod();
            }
        }
        return true;
    }

    @Override
    public void onDetach() {
        // Drops the hosted view; the marker forwarders skip a null curAddLandView.
        mLlMappingMod.removeAllViews();
        curAddLandView = null;
        AgricWarnWindow.unReleaseLock("fccMapping");
    }

    /**
     * Forwards the tap but returns false whatever the panel does with it.
     */
    public boolean onMapClick(LatLong coord) {
        if (null != curAddLandView) {
            curAddLandView.onMapClick(coord);
        }
        return false;
    }

    /**
     * Long presses are not handled.
     */
    public boolean onMapLongClick(LatLong coord) {
        return false;
    }

    /**
     * Reports every marker click as handled, even when no panel is set.
     */
    public boolean onMapMarkerClick(MarkerInfo marker) {
        if (null != curAddLandView) {
            curAddLandView.onMapMarkerClick(marker);
        }
        return true;
    }

    /**
     * Unlike the other forwarders, returns the panel's own result, or false when no panel is set.
     */
    public boolean onOverlayClick(PolygonInfo polygonInfo) {
        if (null != curAddLandView) {
            return curAddLandView.onOverlayClick(polygonInfo);
        }
        return false;
    }

    /**
     * Only mid-drag updates are forwarded; drag start and end are ignored.
     */
    @Override
    public void onMarkerDragStart(MarkerInfo markerInfo) {
    }

    @Override
    public void onMarkerDrag(MarkerInfo markerInfo) {
        if (null != curAddLandView) {
            curAddLandView.onMarkerDrag(markerInfo);
        }
    }

    @Override
    public void onMarkerDragEnd(MarkerInfo markerInfo) {
    }

    /**
     * Registered through setOnMarkerClickListener in onAttach; forwards in the same way as
     * onMapMarkerClick.
     */
    @Override
    public boolean onMarkerClick(MarkerInfo marker) {
        if (null != curAddLandView) {
            curAddLandView.onMapMarkerClick(marker);
        }
        return true;
    }

    /**
     * Callback used by HelpMod.onBack, which does not use its return value.
     */
    public interface MappingListener {
        boolean onBack();
    }

}
