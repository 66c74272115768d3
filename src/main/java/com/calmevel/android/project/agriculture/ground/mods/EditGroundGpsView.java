/*
 * Opens an existing ground for editing on top of AddLandByExternalGPSView, then saves it either
 * over the old record or as a new one. setGroundItem must be called before the base map loads,
 * because onBaseMapLoaded copies that item into mGroundItem and then draws and frames it. After
 * that it sets isEditGroundMode. showGroundSaveMode asks cancel, overwrite or store-as-new.
 * Overwrite goes through the extra confirmation in showCoverSave. Both choices call the
 * superclass's save(), with overwriteGround selecting the mode.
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

public class EditGroundGpsView extends AddLandByExternalGPSView {
    /**
     * Item to edit. A null value makes onBaseMapLoaded behave like the plain add view.
     */
    GroundItem groundItem;

    /**
     * The item's name as it was at map load.
     */
    String groundName;

    public GroundItem getGroundItem() {
        return groundItem;
    }

    public void setGroundItem(GroundItem groundItem) {
        this.groundItem = groundItem;
    }

    public EditGroundGpsView(@NonNull Context context) {
        super(context);
    }

    public EditGroundGpsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditGroundGpsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {
        super.initData();
        // Overrides the type of the item prepared by super.initData() with 9.
        mGroundItem.setType(9);
    }
    /**
     * The assignment has to precede super.onBaseMapLoaded() so the superclass sees the edited item
     * instead of its own. When no item was set, mGroundItem ends up null.
     */
    @Override
    public void onBaseMapLoaded() {
        mGroundItem = getGroundItem();
        super.onBaseMapLoaded();
        if (getGroundItem() != null) {
            groundName = mGroundItem.getName();
            // Draws the stored outline and frames it before edit mode is switched on.
            mapFragment.drawGround(getGroundItem(), selectGroundType);
            mapFragment.moveToPointList();
            eFenceActivity.showEFence();
            isEditGroundMode = true;
        }
    }
    @Override
    public void showGroundSaveMode() {
        // Cancel only closes the dialog. The middle button opens the overwrite confirmation and OK
        // saves a new copy.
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
                // Closing this dialog before opening the next keeps a single prompt visible.
                dialog.dismiss();
                showCoverSave();

            }
        });
        dialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing as new clears overwriteGround. With the save details confirmed (nameValid) it goes to
                // save(). Otherwise it goes through the save-details dialog.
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
     * Confirms an overwrite. overwriteGround must be true before save() runs so save() overwrites rather
     * than adding.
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
