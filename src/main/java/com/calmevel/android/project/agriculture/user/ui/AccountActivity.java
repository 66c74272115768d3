/*
 * Screen where the user picks an account type, enters an account string, attaches card photos and
 * submits them for verification. Each photo slot's listener records its 1-based slot number in
 * curNo and opens a two-item dialog (album or camera). handlePhotoSource turns that choice into an
 * activity request code of slot * 10 + step, and onActivityResult decodes it, sends camera or
 * album output to a crop step, and puts the cropped image into imageViews[slot - 1]. The verify
 * click checks the inputs, maps the spinner position to a type 1 to 4 and passes the front IC card
 * photo to the presenter, and showToast reports the outcome and closes the wait dialog.
 */
package com.calmevel.android.project.agriculture.user.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl;
import com.calmevel.android.project.http.app.user.view.IUserView;
import com.calmevel.android.project.http.util.FileProvider7;
import com.calmevel.android.project.utils.CameraUtil;
import com.calmevel.android.project.utils.DensityUtil;
import com.calmevel.android.project.view.UploadImage;
import com.calmevel.android.project.view.WhiteColorSpinner;
import com.calmevel.android.project.view.dialog.SingleChooseDialog;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity implements IUserView {
    @BindView(com.luck.picture.lib.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fv_tv_error_info)
    TextView errorInfoTV;
    @BindView(R.id.fv_v_fly_card_back)
    UploadImage flyCardBUI;
    @BindView(R.id.fv_v_fly_card_front)
    UploadImage flyCardFUI;
    @BindView(R.id.fv_v_ic_card_back)
    UploadImage icCardBUI;
    @BindView(R.id.fv_v_ic_card_front)
    UploadImage icCardFUI;
    @BindView(R.id.fv_v_more1)
    UploadImage more1UI;
    @BindView(R.id.fv_v_more2)
    UploadImage more2UI;
    @BindView(R.id.tv_verified)
    TextView tvVerified;

    @BindView(R.id.etAccount)
    EditText accountEt;

    @BindView(R.id.simple_spinner)
    WhiteColorSpinner spinner;

    @BindView(R.id.tv_account_type)
    TextView accountTypeTv;

    /**
     * Order matters: position 0 picks the account-name label in the spinner listener, and
     * positions 0 to 3 become types 1 to 4 in onClick.
     */
    private String[] spinnerItems = {BaseApp.getResString(R.string.manufacturers),BaseApp.getResString(R.string.sell_man),BaseApp.getResString(R.string.drone_host),
    BaseApp.getResString(R.string.vip_person)};

    /**
     * 1-based photo slot that the last tapped image listener set; handlePhotoSource reads it to
     * build the request code, so it must be set before the dialog is shown.
     */
    public int curNo;

    /**
     * Indexed by slot - 1, so slot 3 (flyCardFUI) is imageViews[2]; onActivityResult writes crop
     * results through this array.
     */
    UploadImage[] imageViews = new UploadImage[6];

    /**
     * Camera output target, kept in a field because onActivityResult crops from it when the camera
     * returns no data Intent.
     */
    public Uri imageUri;
    /**
     * Crop output target, overwritten each time a crop launches and read back when the step-3
     * result arrives, so only one crop can be pending at a time.
     */
    public Uri imageCropUri;

    SingleChooseDialog chooseDialog;
    private UserPresenterImpl presenter;
    @Override
    public void addRxSubscription(Disposable d) {
        super.addSubscription(d);
    }
    @Override
    public void initView() {
        super.initView();
        // The navigation icon closes the screen through onBackClick, which calls finish.
        toolbar.setNavigationOnClickListener((v) -> {
            onBackClick(v);
        });

        spinner.addData(spinnerItems);

        presenter = new UserPresenterImpl(this, this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first entry uses the account-name label and hint; every other type uses the
                // review-account wording.
                if(position == 0){
                    accountTypeTv.setText(BaseApp.getResString(R.string.account_name));
                    accountEt.setHint(BaseApp.getResString(R.string.input_account_name));
                }else {
                    accountTypeTv.setText(BaseApp.getResString(R.string.review_account));
                    accountEt.setHint(BaseApp.getResString(R.string.input_review_account));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        imageViews[0] = icCardFUI;
        imageViews[1] = icCardBUI;
        imageViews[2] = flyCardFUI;
        imageViews[3] = flyCardBUI;
        imageViews[4] = more1UI;
        imageViews[5] = more2UI;

        // editAble runs after inEditAble for every slot, so each slot ends in whatever state
        // editAble sets.
        icCardFUI.inEditAble();
        icCardBUI.inEditAble();
        flyCardFUI.inEditAble();
        flyCardBUI.inEditAble();
        more1UI.inEditAble();
        more2UI.inEditAble();


        icCardFUI.editAble();
        icCardBUI.editAble();
        flyCardFUI.editAble();
        flyCardBUI.editAble();
        more1UI.editAble();
        more2UI.editAble();

        // Row 0 is "choose from albums" and row 1 is "take a photo", matching the index checks in
        // handlePhotoSource.
        chooseDialog = new SingleChooseDialog(getContext());
        chooseDialog.setVisibleNum(2).hideChooseFlag();
        chooseDialog.setItemHeight(DensityUtil.dip2px(getContext(),50));
        chooseDialog.setContent(new String[]{getString(R.string.choose_from_albums),getString(R.string.take_a_photo)});
        chooseDialog.setItemClickListener((index)->{
            handlePhotoSource(index);
        });

        // Only these four slots get listeners, so curNo is only ever set to a value from 1 to 4
        // here.
        icCardFUI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {

            }

            @Override
            public void onClickDefaultIV() {
                curNo = 1;
                chooseDialog.show();
            }

            @Override
            public void onClearImage() {

            }
        });
        icCardBUI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {

            }

            @Override
            public void onClickDefaultIV() {
                curNo = 2;
                chooseDialog.show();
            }

            @Override
            public void onClearImage() {

            }
        });
        flyCardFUI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {
                // more1UI is revealed only once both fly card faces hold a bitmap; checking from
                // both sides' add callbacks makes the upload order irrelevant.
                if(flyCardBUI.getCurBitmap() != null){
                    if(more1UI.isEditAble()){
                        more1UI.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onClickDefaultIV() {
                curNo = 3;
                chooseDialog.show();
            }

            @Override
            public void onClearImage() {

            }
        });
        flyCardBUI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {
                if(flyCardFUI.getCurBitmap() != null){
                    if(more1UI.isEditAble()){
                        more1UI.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onClickDefaultIV() {
                curNo = 4;
                chooseDialog.show();
            }

            @Override
            public void onClearImage() {

            }
        });

    }

    /**
     * Builds the request code from curNo, for example slot 3 gives 32 for the album and 31 for the
     * camera. The dialog is dismissed right away, before any permission answer arrives.
     */
    private void handlePhotoSource(int index) {
        if (index == 0) {
            startActivityForResult(CameraUtil.selectPhoto(),curNo * 10 +2);
        } else if (index == 1) {
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull Boolean granted) {
                            // If camera permission is denied, nothing launches and the tapped slot
                            // stays unchanged.
                            if (!granted) {
                                return;
                            }
                            // Stored in the field before launching so the step-1 branch can crop
                            // this file if the camera returns no data.
                            imageUri = FileProvider7.getUriForFile(AccountActivity.this, CameraUtil.getTempUri());
                            startActivityForResult(CameraUtil.takePicture(imageUri),
                                    curNo * 10 + 1);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        chooseDialog.dismiss();
    }

    private void onBackClick(View v) {
        finish();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void loadSuccess(Object obj) {

    }

    // Request code = image slot * 10 + step (1 camera, 2 album, 3 crop)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the slot keeps its previous image.
        if (resultCode == Activity.RESULT_OK) {
            // With slots 1 to 6 and steps 1 to 3, every code built here is at most 63.
            if(requestCode <= 63){
                // Decoding example: 42 gives step 2 (album) and slot 4 (flyCardBUI).
                int step = requestCode % 10;
                int slot = requestCode/10;
                if(step == 1){
                    // Crops the Uri the camera returned if there is one, otherwise the file
                    // written to imageUri.
                    if (data != null && data.getData() != null) {
                        imageCropUri = FileProvider7.getUriForFile(this, CameraUtil.getTempUri());
                        // All three crop launches use the same size arguments and re-encode the
                        // same slot with step 3, so the result returns here to the step-3 branch.
                        startActivityForResult(CameraUtil.cropPhoto(data.getData(),imageCropUri, 528, 342, 528, 342), 10*slot + 3);
                    } else {
                        imageCropUri = Uri.fromFile(CameraUtil.getTempUri());
                        startActivityForResult(CameraUtil.cropPhoto(imageUri, imageCropUri,  528, 342, 528, 342), 10*slot + 3);
                    }
                }else if(step == 2){
                    // An album result without a data Intent is dropped and no crop starts.
                    if (data != null) {
                        imageCropUri = Uri.fromFile(CameraUtil.getTempUri());
                        startActivityForResult(CameraUtil.cropPhoto(data.getData(), imageCropUri,  528, 342, 528, 342), 10*slot + 3);
                    }
                } else if(step == 3 ){
                    // slot - 1 turns the 1-based slot back into the array index, and imageCropUri
                    // still holds the target set when this crop was launched.
                    imageViews[slot-1].setCurIVBitmap(CameraUtil.getBitmapByUri(getContext(), imageCropUri));
                    imageViews[slot-1].setCurBitmapUri(imageCropUri);
                }
            }
        }
    }

    @OnClick({R.id.tv_verified})
    public void onClick(View v) {
        List<Uri> uris = new ArrayList<>();
        if(icCardFUI.getCurBitmapUri() == null){
            BaseApp.toastShort(R.string.pic_info_uncomplete);
            return;
        }else {
            uris.add(icCardFUI.getCurBitmapUri());
        }

        String trim = accountEt.getText().toString().trim();
        // A blank or whitespace-only account stops the submit before the wait dialog opens.
        if(TextUtils.isEmpty(trim)){
            BaseApp.toastShort(BaseApp.getResString(R.string.account_tip));
            return;
        }
        // Spinner ids 0 to 3 map to types 1 to 4, and any other id keeps the default of 1.
        long id1 = spinner.getSelectedItemId();

        int type = 1;
        if(id1 ==0){
            type = 1;
        }else if(id1 ==1){
            type = 2;
        }else if(id1 ==2){
            type = 3;
        }else if(id1 ==3){
            type = 4;
        }
        // Shown only after validation passes; showToast is the place that hides it.
        showWaitDialog();

        // Type 1 sends the fixed code "013" as the third argument and the account text fourth; the
        // other types send the text third and an empty string fourth.
        if(type == 1){
            presenter.doAccountImprove(uris,type + "","013",trim);
        }else {
            presenter.doAccountImprove(uris,type + "",trim,"");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showToast(String message) {
        BaseApp.toastShort(message);
        errorInfoTV.setText(message);
        hideWaitDialog();
    }
}
