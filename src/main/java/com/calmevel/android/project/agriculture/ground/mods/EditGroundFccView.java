/*
 * Reopens an existing ground for editing on top of AddLandByFccView and lets the user either
 * overwrite it or store it as a new ground. The caller must hand in the item with setGroundItem
 * before the base map loads. onBaseMapLoaded then puts that item into the superclass's
 * mGroundItem, draws it, centres the map and turns on edit mode. On saving, showGroundSaveMode
 * offers cancel, overwrite or store-as-new, and the overwrite path passes through showCoverSave
 * for a second confirmation. Both paths end in the superclass's save(), and overwriteGround tells
 * save() which kind of save to do.
 */
package com.calmevel.android.project.agriculture.ground.mods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.view.dialog.ConfirmDialog;

public class EditGroundFccView extends AddLandByFccView {

    /**
     * Ground being edited, supplied through setGroundItem. While it is null, onBaseMapLoaded skips
     * every edit step.
     */
    GroundItem groundItem;

    /**
     * Name read from the item when the base map loaded.
     */
    String groundName;

    public GroundItem getGroundItem() {
        return groundItem;
    }

    public void setGroundItem(GroundItem groundItem) {
        this.groundItem = groundItem;
    }

    public EditGroundFccView(@NonNull Context context) {
        super(context);
    }

    public EditGroundFccView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditGroundFccView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after the superclass has set up mGroundItem, then sets that item's type to 4.
        mGroundItem.setType(4);
    }
    /**
     * mGroundItem is replaced before super.onBaseMapLoaded() so that the superclass works on the
     * item given through setGroundItem. A null item leaves mGroundItem null as well.
     */
    @Override
    public void onBaseMapLoaded() {
        mGroundItem = getGroundItem();
        super.onBaseMapLoaded();
        if (getGroundItem() != null) {
            groundName = mGroundItem.getName();
            // Draws the existing outline with the current ground type, then moves the camera to
            // its points. isEditGroundMode is set only when an item was present.
            mapFragment.drawGround(getGroundItem(), selectGroundType);
            mapFragment.moveToPointList();
            eFenceActivity.showEFence();
            isEditGroundMode = true;
        }
    }
    @Override
    public void showGroundSaveMode() {
        // Three-button prompt: cancel closes it, the middle (no) button leads to the overwrite
        // confirmation, and OK stores a new copy.
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(getResources().getString(R.string.save_ground));
        dialog.setContent(getResources().getString(R.string.is_save_new_ground));
        dialog.setCancelBtnText(getResources().getString(R.string.cancel));
        dialog.setNoBtnText(getResources().getString(R.string.cover_save));
        dialog.setOkBtnText(getResources().getString(R.string.another_deposit));
        dialog.isShowCenterBut(true);
        dialog.setCancelBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNoBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so only the overwrite confirmation stays on screen.
                dialog.dismiss();
                showCoverSave();

            }
        });
        dialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving as new clears overwriteGround. With the save details confirmed (nameValid) it goes straight
                // to save(). Otherwise the save-details dialog is shown first.
                overwriteGround = false;
                if (nameValid){
                    save();
                } else {
                    showSaveGroundDialog(true);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Second confirmation for an overwrite. overwriteGround is set to true before save() so save()
     * treats this as an overwrite.
     */
    public void showCoverSave() {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(getResources().getString(R.string.save_ground));
        dialog.setContent(getResources().getString(R.string.is_cover_save));
        dialog.setCancelBtnText(getResources().getString(R.string.cancel));
        dialog.setOkBtnText(getResources().getString(R.string.save));
        dialog.setCancelBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                overwriteGround = true;
                save();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
