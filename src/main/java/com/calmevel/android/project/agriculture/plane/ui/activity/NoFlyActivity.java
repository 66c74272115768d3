/*
 * initView wires five photo slots, a date field and a submit button. Each slot launches a content
 * picker whose request code encodes the slot. onActivityResult copies the picked image into a
 * cache file and records its path in paths. submit checks that a drone id, a future end time and
 * all five paths are present, then passes them to CommonPresenterImpl.doAuthUser. Answers come
 * back through the IUserView callbacks, and showToast is the one that ends the wait dialog.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.CommonPresenterImpl;
import com.calmevel.android.project.http.app.user.view.IUserView;
import com.calmevel.android.project.utils.StringUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.raltatix.services.android.lib.drone.property.DroneStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Applies for a no-fly-zone release for one drone: five photos (operator certificate, ID card
 * front and back, flight approval, the drone) and the date the release should last until. The
 * photos are copied into the app cache and uploaded with the drone id and the end time in
 * seconds. The caller re-reads the release state when this screen closes.
 */
public class NoFlyActivity extends BaseActivity implements IUserView {

    /** Request codes 100..104 pick the photo of that slot. */
    private static final int REQUEST_PICK = 100;
    /**
     * Sizes paths and previews and bounds the slot check in onActivityResult; the ids array in
     * initView must have this many entries.
     */
    private static final int PHOTO_COUNT = 5;

    /**
     * Absolute path of each slot's cached copy, null until that slot has been picked successfully;
     * submit refuses while any entry is null.
     */
    private final String[] paths = new String[PHOTO_COUNT];
    private final ImageView[] previews = new ImageView[PHOTO_COUNT];
    private EditText etDroneId;
    private TextView tvUntil;
    /**
     * Stays 0 until a date is picked, and 0 always fails the future-time check in submit.
     */
    private long untilSeconds;
    private CommonPresenterImpl presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_fly;
    }

    @Override
    public void initView() {
        super.initView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        etDroneId = findViewById(R.id.et_drone_id);
        tvUntil = findViewById(R.id.tv_nofly_until);
        tvUntil.setOnClickListener(v -> pickDate());
        // The position of each id fixes its slot number, and slot order is the order the photos
        // are uploaded in.
        int[] ids = {R.id.iv_nofly_certificate, R.id.iv_nofly_id_front, R.id.iv_nofly_id_back,
                R.id.iv_nofly_approval, R.id.iv_nofly_drone};
        for (int i = 0; i < PHOTO_COUNT; i++) {
            // A final copy of the index so each click lambda captures its own slot and not the
            // loop variable.
            final int slot = i;
            previews[i] = findViewById(ids[i]);
            previews[i].setOnClickListener(v -> pickPhoto(slot));
        }
        findViewById(R.id.btn_nofly_submit).setOnClickListener(this::submit);
        presenter = new CommonPresenterImpl(this, this);
        // The drone id field is prefilled from the DRONESTATUS attribute's getFiremware value only
        // while a drone is connected; otherwise it is left empty for typing.
        if (drone != null && drone.isConnected()) {
            DroneStatus status = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            if (status != null && status.getFiremware() != null) {
                etDroneId.setText(status.getFiremware());
            }
        }
    }

    private void pickDate() {
        Calendar c = Calendar.getInstance();
        // The dialog opens on today's date.
        new DatePickerDialog(this, (view, year, month, day) -> {
            Calendar end = Calendar.getInstance();
            // The end time is the last second of the chosen local day. Calendar.set leaves the
            // current milliseconds in place, but the division by 1000 drops them, e.g.
            // 1700000000999 ms becomes 1700000000 s.
            end.set(year, month, day, 23, 59, 59);
            untilSeconds = end.getTimeInMillis() / 1000;
            tvUntil.setText(DateFormat.getDateInstance().format(new Date(end.getTimeInMillis())));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickPhoto(int slot) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Each slot gets its own code, e.g. slot 3 requests with 103, so the result can be routed
        // back to that slot.
        startActivityForResult(intent, REQUEST_PICK + slot);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Turns the request code back into a slot; an unrelated code such as 99 gives -1 and is
        // ignored by the range check.
        int slot = requestCode - REQUEST_PICK;
        if (slot < 0 || slot >= PHOTO_COUNT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // One fixed file per slot, so picking again for the same slot overwrites the earlier copy.
        File file = new File(getCacheDir(), "nofly_" + slot + ".jpg");
        // Try-with-resources closes both streams whether the copy finishes or throws.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return;
            }
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // On a failed copy the slot keeps its earlier path, if it had one.
            BaseApp.toastShort(R.string.pic_info_uncomplete);
            return;
        }
        paths[slot] = file.getAbsolutePath();
        // ImageView skips reloading when given the URI it already shows, and a re-picked slot
        // reuses the same file URI, so clearing it first forces the new image to be drawn.
        previews[slot].setImageURI(null);
        previews[slot].setImageURI(Uri.fromFile(file));
    }

    private void submit(View v) {
        String droneId = etDroneId.getText().toString().trim();
        if (StringUtil.isTrimBlank(droneId)) {
            BaseApp.toastShort(R.string.input_drone_id);
            return;
        }
        // Rejects an end time that is not after the current second, including the unpicked value
        // 0.
        if (untilSeconds <= System.currentTimeMillis() / 1000) {
            BaseApp.toastShort(R.string.nofly_until_hint);
            return;
        }
        List<LocalMedia> photos = new ArrayList<>();
        // One missing slot stops the whole submit, so the upload never gets fewer than five
        // photos.
        for (String path : paths) {
            if (path == null) {
                BaseApp.toastShort(R.string.pic_info_uncomplete);
                return;
            }
            photos.add(new PickedPhoto(path));
        }
        // The dialog stays up until showToast is called; loadSuccess does nothing and leaves it
        // showing.
        showWaitDialog();
        // The upload takes the photos in slot order: certificate, ID front, ID back, approval,
        // drone.
        presenter.doAuthUser(photos, droneId, String.valueOf(untilSeconds));
    }

    @Override
    public void showToast(String string) {
        // Every toast from the presenter also ends the wait started in submit.
        hideWaitDialog();
        BaseApp.toastShort(string);
    }

    @Override
    public void addRxSubscription(Disposable subscription) {
        addSubscription(subscription);
    }

    /**
     * A successful upload gives no feedback here.
     */
    @Override
    public void loadSuccess(Object data) {
    }

    /** A photo file handed to the upload as a picked medium. */
    private static class PickedPhoto extends LocalMedia {
        /**
         * Path of the cached copy made in onActivityResult.
         */
        private final String path;

        PickedPhoto(String path) {
            this.path = path;
        }

        /**
         * The upload is given the cached copy's path as the compressed path.
         */
        @Override
        public String getCompressPath() {
            return path;
        }
    }
}
