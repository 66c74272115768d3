/*
 * Hosts one land-outlining or ground-editing view at a time inside a container of this mod and
 * sends map input to it. The view is chosen by two functions that onAttach registers on the
 * activity's partialCommunication under "mappingType" and "editGround", so onAttach must run
 * before either is invoked. When Global.isEditable is set, "mappingType" builds no view: it tags
 * the activity's GroundItem with a type code and passes it to "editGround", which picks an edit
 * view from that code. Each map, marker and overlay callback reads curAddLandView and does nothing
 * when it is null.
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
import com.calmevel.android.project.bean.GroundType;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.maps.PolygonInfo;
import com.calmevel.android.project.maps.fragments.FlightMapFragment;
import com.calmevel.android.project.utils.CommonUtil;
import com.calmevel.android.project.utils.PartialCommunication;
import com.calmevel.android.project.view.AgricWarnWindow;
import com.raltatix.services.android.lib.coordinate.LatLong;

import org.britevel.services.android.impl.communication.model.Global;

/**
 * Registered on the map fragment as its marker drag and marker click listener in onAttach.
 */
public class MappingMod extends BaseMod<FlightActivity> implements DPMap.OnMarkerDragListener, DPMap.OnMarkerClickListener {
    /**
     * Only stored and returned by this class; nothing here calls it.
     */
    FlightStatusListener flightStatusListener;
    /**
     * When set, it takes over back handling from the activity's popMod.
     */
    MappingListener mappingListener;
    @BindView(R.id.ll_mapping_mod)
    FrameLayout mLlMappingMod;
    /**
     * The view placed by the last successful "mappingType" or "editGround" call, and the target of
     * every forwarded map event; null until one of them runs.
     */
    public BaseAddLandView curAddLandView;

    public MappingMod(@NonNull Context context) {
        super(context);
    }

    public MappingMod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MappingMod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseAddLandView getCurrentView() {
        return curAddLandView;
    }

    public FlightStatusListener getFlightStatusListener() {
        return flightStatusListener;
    }

    /**
     * Taken from the activity in onAttach, so it is null before attach.
     */
    private FlightMapFragment mapFragment;

    @Override
    public void onAttach() {
        // Inflating with this as the root must come before binding, because ll_mapping_mod lives
        // in the inflated layout.
        FrameLayout.inflate(getContext(), R.layout.view_mappingmod, this);
        ButterKnife.bind(this);
        mapFragment = attachActivity.getMapFeature();
        mapFragment.setOnMarkerDragListener(this);
        mapFragment.setOnMarkerClickListener(this);
        // Maps ground_type to a view: 0 builds the external GPS view with block type 2, 1 the FCC
        // view with fccType false, 2 the FCC view with fccType true, and 4 the manual view with
        // block type 0; any other value changes nothing.
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<GroundType>("mappingType") {
            @Override
            public void function(GroundType groundType) {
                // Passed on unchanged, either to the new view or to the GroundItem for editing.
                int route_type = groundType.getRoute_type();
                switch (groundType.getGround_type()) {
                    case 0:
                        if (!Global.isEditable) {
                            // Parameters are set before init, and onBaseMapLoaded runs after init;
                            // the new view then replaces every child of the container.
                            AddLandByExternalGPSView v = new AddLandByExternalGPSView(getContext());
                            v.setModeBlockType(2);
                            v.setSelectGroundType(route_type);
                            v.setFccType(false);
                            v.setNecessaryParams(attachActivity, mapFragment);
                            v.init();
                            v.onBaseMapLoaded();
                            mLlMappingMod.removeAllViews();
                            mLlMappingMod.addView(v);
                            curAddLandView = v;
                        } else {
                            // With no GroundItem on the activity, nothing is shown or invoked.
                            GroundItem groundItem = attachActivity.getGroundItem();
                            if (groundItem != null) {
                                // Code 9 is the value "editGround" turns into an
                                // EditGroundGpsView.
                                groundItem.setType(9);
                                groundItem.setRouteType(route_type);
                                attachActivity.partialCommunication.invokeFunction("editGround", groundItem);
                            }
                        }
                        break;
                    case 1:
                        if (!Global.isEditable) {
                            AddLandByFccView v = new AddLandByFccView(getContext());
                            v.setModeBlockType(1);
                            v.setSelectGroundType(route_type);
                            v.setFccType(false);
                            v.setNecessaryParams(attachActivity, mapFragment);
                            v.init();
                            v.onBaseMapLoaded();
                            mLlMappingMod.removeAllViews();
                            mLlMappingMod.addView(v);
                            curAddLandView = v;
                        } else {
                            GroundItem groundItem = attachActivity.getGroundItem();
                            if (groundItem != null) {
                                // Code 4 makes "editGround" build an EditGroundFccView with
                                // fccType false.
                                groundItem.setType(4);
                                groundItem.setRouteType(route_type);
                                attachActivity.partialCommunication.invokeFunction("editGround", groundItem);
                            }
                        }
                        break;
                    case 2:
                        if (!Global.isEditable) {
                            AddLandByFccView v = new AddLandByFccView(getContext());
                            v.setModeBlockType(1);
                            v.setSelectGroundType(route_type);
                            v.setFccType(true);
                            v.setNecessaryParams(attachActivity, mapFragment);
                            v.init();
                            v.onBaseMapLoaded();
                            mLlMappingMod.removeAllViews();
                            mLlMappingMod.addView(v);
                            curAddLandView = v;
                        } else {
                            GroundItem groundItem = attachActivity.getGroundItem();
                            if (groundItem != null) {
                                // Code 2 gives the same FCC edit view but with fccType true,
                                // matching this case's true flag when not editable.
                                groundItem.setType(2);
                                groundItem.setRouteType(route_type);
                                attachActivity.partialCommunication.invokeFunction("editGround", groundItem);
                            }
                        }
                        break;
                    case 4:
                        if (!Global.isEditable) {
                            AddLandByManualView v = new AddLandByManualView(getContext());
                            v.setModeBlockType(0);
                            v.setSelectGroundType(route_type);
                            v.setFccType(false);
                            v.setNecessaryParams(attachActivity, mapFragment);
                            v.init();
                            v.onBaseMapLoaded();
                            mLlMappingMod.removeAllViews();
                            mLlMappingMod.addView(v);
                            curAddLandView = v;
                        } else {
                            GroundItem groundItem = attachActivity.getGroundItem();
                            if (groundItem != null) {
                                // Code 0 makes "editGround" build an EditGroundView.
                                groundItem.setType(0);
                                groundItem.setRouteType(route_type);
                                attachActivity.partialCommunication.invokeFunction("editGround", groundItem);
                            }
                        }
                        break;
                }
            }
        });
        // Picks the edit view from the item's type: 0, 9, 4 and 2 are handled, and any other type
        // leaves the current view in place.
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<GroundItem>("editGround") {
            @Override
            public void function(GroundItem groundItem) {
                // The view receives the result of CommonUtil.cloneTo rather than the caller's
                // item.
                GroundItem groundItem1 = CommonUtil.cloneTo(groundItem);
                int type = groundItem1.getType();
                int routeType = groundItem1.getRouteType();
                if (type == 0) {
                    EditGroundView v = new EditGroundView(getContext());
                    v.setModeBlockType(0);
                    v.setSelectGroundType(routeType);
                    v.setFccType(false);
                    v.setNecessaryParams(attachActivity, mapFragment);
                    v.init();
                    // The item is given after init and before onBaseMapLoaded.
                    v.setGroundItem(groundItem1);
                    v.onBaseMapLoaded();
                    mLlMappingMod.removeAllViews();
                    mLlMappingMod.addView(v);
                    curAddLandView = v;
                } else if (type == 9) {
                    EditGroundGpsView v = new EditGroundGpsView(getContext());
                    v.setModeBlockType(2);
                    v.setSelectGroundType(routeType);
                    v.setFccType(false);
                    v.setNecessaryParams(attachActivity, mapFragment);
                    v.init();
                    v.setGroundItem(groundItem1);
                    v.onBaseMapLoaded();
                    mLlMappingMod.removeAllViews();
                    mLlMappingMod.addView(v);
                    curAddLandView = v;
                } else if (type == 4 || type == 2) {
                    EditGroundFccView v = new EditGroundFccView(getContext());
                    v.setModeBlockType(1);
                    v.setSelectGroundType(routeType);
                    if (type == 4) {
                        v.setFccType(false);
                    } else {
                        v.setFccType(true);
                    }
                    v.setNecessaryParams(attachActivity, mapFragment);
                    v.init();
                    v.setGroundItem(groundItem1);
                    v.onBaseMapLoaded();
                    mLlMappingMod.removeAllViews();
                    mLlMappingMod.addView(v);
                    curAddLandView = v;
                }
            }
        });
        // Runs after both functions are registered, so the map starts empty each time the mod
        // attaches.
        mapFragment.clearAll();
    }

    @Override
    public void onDetach() {
        // Drops the hosted view and releases the "fccMapping" lock held through AgricWarnWindow.
        mLlMappingMod.removeAllViews();
        AgricWarnWindow.unReleaseLock("fccMapping");
    }

    @Override
    public boolean onBack() {
        // Always reports the back press as handled; the listener's own return value is not used.
        if (mappingListener != null) {
            mappingListener.onBack();
        } else {
            attachActivity.popMod();
        }
        return true;
    }

    /**
     * Always returns false, even after forwarding the point to the hosted view.
     */
    public boolean onMapClick(LatLong point) {
        BaseAddLandView v = curAddLandView;
        if (v != null)
            v.onMapClick(point);
        return false;
    }

    public boolean onMapLongClick(LatLong point) {
        return false;
    }

    /**
     * Returns true whether or not a view is present to receive the click.
     */
    public boolean onMapMarkerClick(MarkerInfo markerInfo) {
        BaseAddLandView v = curAddLandView;
        if (v != null)
            v.onMapMarkerClick(markerInfo);
        return true;
    }

    /**
     * Passes on the hosted view's answer, or false when there is no view.
     */
    public boolean onOverlayClick(PolygonInfo markerInfo) {
        BaseAddLandView v = curAddLandView;
        if (v != null)
            return v.onOverlayClick(markerInfo);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Drag start and end are ignored; only intermediate positions reach the hosted view through
     * onMarkerDrag.
     */
    @Override
    public void onMarkerDragStart(MarkerInfo markerInfo) {
    }

    @Override
    public void onMarkerDrag(MarkerInfo markerInfo) {
        BaseAddLandView v = curAddLandView;
        if (v != null)
            v.onMarkerDrag(markerInfo);
    }

    @Override
    public void onMarkerDragEnd(MarkerInfo markerInfo) {
    }

    /**
     * Handles marker clicks from the map fragment the same way as onMapMarkerClick.
     */
    @Override
    public boolean onMarkerClick(MarkerInfo markerInfo) {
        BaseAddLandView v = curAddLandView;
        if (v != null)
            v.onMapMarkerClick(markerInfo);
        return true;
    }

    public void setFlightStatusListener(FlightStatusListener flightStatusListener) {
        this.flightStatusListener = flightStatusListener;
    }

    public void setMappingListener(MappingListener mappingListener) {
        this.mappingListener = mappingListener;
    }

    /**
     * Callback for figures on the top and bottom status areas; this class only stores and returns
     * it.
     */
    public interface FlightStatusListener {
        void onFlightStatusTopVisible(int visible);

        void onFlightStatusTop(String totalArea, String mappingArea, String plantArea, int pastTime);

        void onFlightStatusBottom(String dischargeRate, String totalSpray, String outSpray, int proportion);
    }

    /**
     * Lets a holder handle back presses in place of popping the mod.
     */
    public interface MappingListener {
        boolean onBack();
    }
}
