/*
 * A panel for tuning the selected survey camera profile: three seek bars and tap-to-type dialogs
 * set flight altitude, overlap and sidelap, and changes are written back to the SurveyDetail list
 * kept in AppPrefs. initView inflates and binds the layout, then seeds the seek bars from the
 * stored profile; every progress change only refreshes the matching label. Values are saved only
 * when the user releases a seek bar or confirms a valid dialog entry, both through
 * updateSurveyDetail. That method stores the list and calls updateResultText, which shows photo
 * distance and spray width and passes both to the optional listener. A stored camera position of 0
 * means no profile, so nothing is loaded or saved.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.utils.LogUtils;
import com.calmevel.android.project.view.dialog.EditDialog;
import com.raltatix.services.android.lib.drone.mission.item.complex.CameraDetail;
import com.raltatix.services.android.lib.drone.mission.item.complex.SurveyDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class EditCameraView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Receives the two picture distances each time updateResultText runs; when null, the text is
     * still updated but nobody is told.
     */
    OnValueEditedListener valueEditedListener;

    @BindView(R.id.tv_alt_value)
    TextView tvAlt;
    @BindView(R.id.tv_overlap)
    TextView tvOverlap;
    @BindView(R.id.tv_sidelap)
    TextView tvSidelap;
    @BindView(R.id.tv_result)
    TextView tvResult;

    @BindView(R.id.sb_alt)
    SeekBar mSbAlt;
    @BindView(R.id.sb_overlap)
    SeekBar mSbOverlap;
    @BindView(R.id.sb_sidelap)
    SeekBar mSbSidelap;
    /**
     * Unit preference, read once from AppPrefs in initView.
     */
    private boolean usUnits;


    /**
     * Each of the three constructors ends in initView, so the panel is built the same way whether
     * created in code or inflated from XML.
     */
    public EditCameraView(Context context) {
        super(context);
        initView();
    }


    public EditCameraView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditCameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // index: 0 = altitude, 1 = overlap, 2 = sidelap
    private void updateSurveyDetail(float progress, int index) {
        // The stored position is 1-based with 0 for no camera, so e.g. position 3 maps to list
        // index 2, and 0 or less skips the whole update.
        int cameraPos = AppPrefs.getInstance().getCameraPos();
        if (cameraPos > 0) {
            List<SurveyDetail> surveyDetails = AppPrefs.getInstance().getSurveyDetails();
            cameraPos -= 1;
            SurveyDetail surveyDetail = surveyDetails.get(cameraPos);
            if (surveyDetail != null) {
                if (index == 0) {
                    surveyDetail.setAltitude(progress);
                    // Altitude is also saved on its own through save3DAlt, besides being kept
                    // inside the profile.
                    AppPrefs.getInstance().save3DAlt(progress);
                } else if (index == 1) {
                    surveyDetail.setOverlap(progress);
                } else if (index == 2) {
                    surveyDetail.setSidelap(progress);
                }
                // The edited profile is written back into the list and the whole list is saved, so
                // the change persists beyond this view.
                surveyDetails.set(cameraPos, surveyDetail);
                AppPrefs.getInstance().setSurveyDetails(surveyDetails);
                // Refreshing the result also notifies the listener with the recalculated
                // distances.
                updateResultText(surveyDetail);
            }
        }
    }

    /**
     * Builds a numeric edit dialog titled by index (0 altitude, 1 overlap, 2 sidelap) and
     * prefilled with the label's current text; cancel just dismisses, while confirm defers to
     * handleDialogInput, which decides whether the dialog closes.
     */
    private void showEditDialog(String value, int index) {
        EditDialog dialog = new EditDialog(getContext());
        String title = null;
        if (index == 0) {
            title = getResources().getString(R.string.flight_altitude);
        } else if (index == 1) {
            title = getResources().getString(R.string.overlap);
        } else if (index == 2) {
            title = getResources().getString(R.string.sidelap);
        }
        dialog.title(title)
                .style(1)
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary))
                .titleTextSize(18);
        // Digits plus a decimal point are accepted, no sign, so negative numbers cannot be typed.
        dialog.setKeyListener(new DigitsKeyListener(false, true));
        dialog.editContent(value);
        dialog.maxLength(8);
        dialog.btnText(getContext().getString(R.string.cancle), getContext().getString(R.string.confirm));
        // The title is copied to a final local so the confirm lambda can capture it for its
        // messages.
        final String finalTitle = title;
        dialog.setOnBtnClickL(dialog::dismiss,
                () -> handleDialogInput(dialog, finalTitle, index));
        dialog.show();
    }

    /**
     * Reads both picture distances from the profile, shows them with the camera name, then hands
     * them to the listener with lateral first and longitudinal second.
     */
    private void updateResultText(SurveyDetail surveyDetail) {

        double camera_lateralPictureDistance = surveyDetail.getLateralPictureDistance();
        double camera_longitudinalPictureDistance = surveyDetail.getLongitudinalPictureDistance();

        surveyDetail.getGroundResolution();
        CameraDetail cameraDetail = surveyDetail.getCameraDetail();
        if (cameraDetail != null) {
            LogUtils.d("hhh", cameraDetail.toString());
        }
        String cameraName = surveyDetail.getCameraDetail().getName();

        // Locale.US keeps a '.' decimal separator; the longitudinal distance is shown as the photo
        // distance and the lateral one as the spray width, each to one decimal, e.g. 12.34 shows
        // as 12.3m.
        tvResult.setText(String.format(Locale.US, "%s," + getResources().getString(R.string.photo_dis) + ":" + "%.1fm" + "," + getResources().getString(R.string.spray_width) + ":" + "%.1fm",
                cameraName, camera_longitudinalPictureDistance, camera_lateralPictureDistance));
        if (valueEditedListener != null) {
            valueEditedListener.onValueEdited(camera_lateralPictureDistance, camera_longitudinalPictureDistance);
        }
    }

    private void onSidelapClicked(View view) {
        showEditDialog(tvSidelap.getText().toString(), 2);
    }

    private void onAltClicked(View view) {
        showEditDialog(tvAlt.getText().toString(), 0);
    }

    /**
     * Inflating must come before binding because binding looks the views up in the inflated
     * layout, and the seek bar listeners are attached before setProgress so the labels fill in
     * from stored values.
     */
    private void initView() {
        RelativeLayout.inflate(getContext(), R.layout.view_edit_camera, this);
        ButterKnife.bind(this);

        usUnits = AppPrefs.getInstance().getUsUnits();

        mSbAlt.setOnSeekBarChangeListener(this);
        mSbOverlap.setOnSeekBarChangeListener(this);
        mSbSidelap.setOnSeekBarChangeListener(this);

        tvAlt.setOnClickListener(this::onAltClicked);
        tvOverlap.setOnClickListener(this::onOverlapClicked);
        tvSidelap.setOnClickListener(this::onSidelapClicked);

        List<SurveyDetail> surveyDetails = AppPrefs.getInstance().getSurveyDetails();
        int cameraPos = AppPrefs.getInstance().getCameraPos();
        if (cameraPos > 0) {
            SurveyDetail surveyDetail = surveyDetails.get(cameraPos - 1);
            if (surveyDetail != null) {
                double altitude = surveyDetail.getAltitude();
                double overlap = surveyDetail.getOverlap();
                double sidelap = surveyDetail.getSidelap();
                // Casting truncates, so a stored overlap of 75.8 shows on the bar as 75;
                // setProgress fires onProgressChanged but not onStopTrackingTouch, so seeding the
                // bars saves nothing.
                mSbSidelap.setProgress((int) sidelap);
                mSbOverlap.setProgress((int) overlap);
                mSbAlt.setProgress((int) altitude);
                updateResultText(surveyDetail);
            }
        }
    }

    /**
     * Formats with exactly one decimal and a '.' separator, e.g. 45 becomes "45.0".
     */
    private void setTvAlt(float value) {
        tvAlt.setText(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(value));
    }

    private void setTvOverlap(float value) {
        tvOverlap.setText(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(value));
    }

    private void setTvSidelap(float value) {
        tvSidelap.setText(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(value));
    }

    /**
     * Empty input and out-of-range values (altitude 0 to 200, overlap and sidelap 0 to 99) show a
     * message and leave the dialog open; a number that fails to parse shows an input error. A
     * valid value moves the bar to its truncated integer and saves the exact value, e.g. "55.7"
     * for altitude sets the bar and label to 55 and "55.0" but stores 55.7.
     */
    private void handleDialogInput(EditDialog dialog, String title, int index) {
        String content = dialog.getEditContent();
        if (TextUtils.isEmpty(content)) {
            BaseApp.toastShort(getContext().getString(R.string.please_input) + title);
            return;
        }
        try {
            BigDecimal num = BigDecimal.valueOf(Double.parseDouble(content));
            float value = num.floatValue();
            if (index == 0) {
                if (value < 0 || value > 200) {
                    BaseApp.toastShort(title + getResources().getString(R.string.alt_limit));
                    return;
                }
                mSbAlt.setProgress((int) value);
            } else if (index == 1) {
                if (value < 0 || value > 99) {
                    BaseApp.toastShort(title + getResources().getString(R.string.camera_limit));
                    return;
                }
                mSbOverlap.setProgress((int) value);
            } else if (index == 2) {
                if (value < 0 || value > 99) {
                    BaseApp.toastShort(title + getResources().getString(R.string.camera_limit));
                    return;
                }
                mSbSidelap.setProgress((int) value);
            }
            // Dismissing only after every check passes lets the user correct a rejected entry in
            // place.
            dialog.dismiss();
            updateSurveyDetail(value, index);
        } catch (Exception e) {
            e.printStackTrace();
            BaseApp.toastShort(getContext().getString(R.string.input_error));
        }
    }

    private void onOverlapClicked(View view) {
        showEditDialog(tvOverlap.getText().toString(), 1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only labels change here, for user drags and programmatic setProgress alike; the stored
        // profile is untouched until the drag ends.
        switch (seekBar.getId()) {
            case R.id.sb_alt:
                setTvAlt(mSbAlt.getProgress());
                break;
            case R.id.sb_overlap:
                setTvOverlap(mSbOverlap.getProgress());
                break;
            case R.id.sb_sidelap:
                setTvSidelap(mSbSidelap.getProgress());
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saving on release rather than on each progress tick writes prefs once per drag.
        int id = seekBar.getId();
        int progress = seekBar.getProgress();
        switch (id) {
            case R.id.sb_alt:
                updateSurveyDetail(progress, 0);
                break;
            case R.id.sb_overlap:
                updateSurveyDetail(progress, 1);
                break;
            case R.id.sb_sidelap:
                updateSurveyDetail(progress, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnValueEditedListener(OnValueEditedListener editedListener) {
        this.valueEditedListener = editedListener;
    }

    /**
     * Callback for the distances computed after each saved edit or initial load, lateral first.
     */
    public interface OnValueEditedListener {
        void onValueEdited(double lateralDistance, double longitudinalDistance);
    }

}
