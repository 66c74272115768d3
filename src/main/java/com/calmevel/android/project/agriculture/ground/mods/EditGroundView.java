/*
 * Edits an existing ground on top of AddLandByManualView and saves the result either over the old
 * ground or as a new one. The item comes in through setGroundItem and has to be there before the
 * base map loads. onBaseMapLoaded moves it into mGroundItem, draws and frames it, shows the fence
 * and enables edit mode. showGroundSaveMode lets the user cancel, overwrite (via showCoverSave's
 * extra prompt) or store a new copy. Both paths rely on the superclass's save(), with
 * overwriteGround set to match the choice.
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

public class EditGroundView extends AddLandByManualView {

    /**
     * Ground passed in for editing. With it null, none of the edit steps in onBaseMapLoaded run.
     */
    GroundItem groundItem;

    /**
     * Original name, captured from the item when the map loaded.
     */
    String groundName;

    public GroundItem getGroundItem() {
        return groundItem;
    }

    public void setGroundItem(GroundItem groundItem) {
        this.groundItem = groundItem;
    }

    public EditGroundView(@NonNull Context context) {
        super(context);
    }

    public EditGroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditGroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {
        super.initData();
        // Sets type 0 on the item that super.initData() prepared.
        mGroundItem.setType(0);
    }
    /**
     * Swapping mGroundItem first means super.onBaseMapLoaded() handles the item being edited. If
     * none was set, mGroundItem becomes null.
     */
    @Override
    public void onBaseMapLoaded() {
        mGroundItem = getGroundItem();
        super.onBaseMapLoaded();
        if (getGroundItem() != null) {
            groundName = mGroundItem.getName();
            // Shows the saved outline, moves to it and shows the fence, and only then marks the
            // view as editing.
            mapFragment.drawGround(getGroundItem(), selectGroundType);
            mapFragment.moveToPointList();
            eFenceActivity.showEFence();
            isEditGroundMode = true;
        }
    }
    @Override
    public void showGroundSaveMode() {
        // Cancel dismisses, the middle button asks to confirm an overwrite, and OK saves a new
        // copy.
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
                // Dismisses before opening the next prompt, so the two dialogs never stack.
                dialog.dismiss();
                showCoverSave();

            }
        });
        dialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new copy clears overwriteGround. If nameValid is set, it saves at once. Otherwise
                // the save-details dialog collects input first.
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
     * Final prompt before overwriting. overwriteGround is set before save() so save() overwrites the
     * existing ground.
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
