/*
 * Collects identity images and text for user verification. Four UploadImage slots (both sides of
 * the ic card and both sides of the fly card) store their number in curNo when tapped and open a
 * two-item chooser for album or camera. The chosen source is launched with a request code equal to
 * slot number times ten plus a step flag. onActivityResult decodes that code, chains the capture
 * or album pick into a crop, then stores the cropped bitmap and its Uri in the slot. The verified
 * button calls the presenter's doAuthUser only when all four images, the name and the ID number
 * are present.
 */
package com.calmevel.android.project.http.app.user.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.calmevel.android.project.view.dialog.SingleChooseDialog;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity implements IUserView {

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
    @BindView(R.id.etIdCard)
    EditText etIdCard;
    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.tv_verified)
    TextView tvVerified;
    /**
     * Indexed by slot number minus one, so curNo 1 to 4 maps to entries 0 to 3. Entries 4 and 5
     * hold the two extra slots.
     */
    UploadImage[] uploadImages = new UploadImage[6];
    private UserPresenterImpl presenter;
    /**
     * Target of the camera capture. The crop step reads it when the capture result carries no data
     * Uri.
     */
    public Uri imageUri;
    /**
     * Destination of the crop. After the crop step it is also stored as the slot's image Uri.
     */
    public Uri imageCropUri;
    /**
     * Has to be set before the chooser opens, because every request code for the image flow is
     * built from it.
     */
    public int curNo; //1: icCardFUI; 2: icCardBUI; 3: flyCardFUI; 4: flyCardBUI;
    SingleChooseDialog chooseDialog;
    @Override
    public void addRxSubscription(Disposable disposable) {
        addSubscription(disposable);
    }

    @Override
    public void initView() {
        super.initView();
        toolbar.setNavigationOnClickListener(v -> goBack(v));
        // The activity is both the IUserView and the second constructor argument.
        presenter = new UserPresenterImpl(this, this);
        // This order defines the slot numbering used in request codes: slot n is uploadImages[n -
        // 1].
        uploadImages[0] = icCardFUI;
        uploadImages[1] = icCardBUI;
        uploadImages[2] = flyCardFUI;
        uploadImages[3] = flyCardBUI;
        uploadImages[4] = more1UI;
        uploadImages[5] = more2UI;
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
        // One shared chooser serves all slots. Index 0 is the album and index 1 the camera,
        // matching the checks in selectImageSource.
        chooseDialog = new SingleChooseDialog(getContext());
        chooseDialog.setVisibleNum(2).hideChooseFlag();
        chooseDialog.setItemHeight(DensityUtil.dip2px(getContext(), 50));
        chooseDialog.setContent(new String[]{getString(R.string.choose_from_albums), getString(R.string.take_a_photo)});
        chooseDialog.setItemClickListener(idx -> selectImageSource(idx));
        icCardFUI.setCurIVEditListener(new UploadImage.CurIVEditListener() {
            @Override
            public void onAddImage() {

            }

            @Override
            public void onClickDefaultIV() {
                // Records which slot is being filled before the chooser opens. The result handlers
                // read it back through the request code.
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
                // The first extra slot becomes visible when both fly card sides hold a bitmap and
                // more1UI is editable. The back side's listener checks the front side the same
                // way.
                if (flyCardBUI.getCurBitmap() != null && more1UI.isEditAble()) {
                    more1UI.setVisibility(View.VISIBLE);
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
                if (flyCardFUI.getCurBitmap() != null && more1UI.isEditAble()) {
                    more1UI.setVisibility(View.VISIBLE);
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


    private void goBack(View view) {
        finish();
    }

    /**
     * Launches the album picker with request code curNo * 10 + 2, or the camera with curNo * 10 +
     * 1 once camera permission is granted; for slot 3 these codes are 32 and 31. The chooser is
     * dismissed after either choice, including when permission is denied.
     */
    private void selectImageSource(int which) {
        if (which == 0) {
            startActivityForResult(CameraUtil.selectPhoto(), curNo * 10 + 2);
        } else if (which == 1) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addRxSubscription(d);
                        }

                        @Override
                        public void onNext(Boolean granted) {
                            // A denied permission ends here without any message.
                            if (!granted) {
                                return;
                            }
                            // The capture file is exposed through FileProvider7, and its Uri is
                            // kept in imageUri for the crop step.
                            imageUri = FileProvider7.getUriForFile(PhotoActivity.this, CameraUtil.getTempUri());
                            startActivityForResult(CameraUtil.takePicture(imageUri), curNo * 10 +1);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
        chooseDialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The request codes built in this screen never exceed 43, so any code above 63 belongs
            // to another flow and is left alone.
            if (requestCode > 63) {
                // other Request
                return;
            }
            // Decodes the request code: for 32 the flag is 2 (album) and the slot is 3. Each
            // capture or album branch then asks for a crop with code slot * 10 + 3, here 33.
            int flag = requestCode % 10;
            int idx = requestCode / 10;
            if (flag == 1) { // photo
                // If the capture result carries a Uri, that image is cropped into a FileProvider
                // Uri. Otherwise the crop reads imageUri and writes to a plain file Uri of a temp
                // file.
                if (data != null && data.getData() != null) {
                    imageCropUri = FileProvider7.getUriForFile(PhotoActivity.this, CameraUtil.getTempUri());
                    startActivityForResult(CameraUtil.cropPhoto(data.getData(), imageCropUri, 528, 342, 528, 342), idx * 10 +3);//设置裁剪后尺寸
                } else {
                    imageCropUri = Uri.fromFile(CameraUtil.getTempUri());
                    startActivityForResult(CameraUtil.cropPhoto(imageUri, imageCropUri, 528, 342, 528, 342), idx * 10 +3);//设置裁剪后尺寸
                }
            } else if (flag == 2) {// album
                // An album result without an Intent is ignored, leaving the slot unchanged.
                if (data != null) {
                    imageCropUri = Uri.fromFile(CameraUtil.getTempUri());
                    startActivityForResult(CameraUtil.cropPhoto(data.getData(), imageCropUri, 528, 342, 528, 342), idx * 10 +3);//设置裁剪后尺寸
                }
            } else if (flag == 3) {//crop
                // For code 33 the slot is 3, so the bitmap read from imageCropUri goes into
                // uploadImages[2], the front fly card slot.
                uploadImages[idx - 1].setCurIVBitmap(CameraUtil.getBitmapByUri(getContext(), imageCropUri));
                uploadImages[idx -1].setCurBitmapUri(imageCropUri);
            }
        }
    }

    @OnClick(R.id.tv_verified)
    public void onClick(View v) {
        List<Uri> srcUris = new ArrayList<>();
        if (icCardFUI.getCurBitmapUri() == null) {
            BaseApp.toastShort(R.string.pic_info_uncomplete);
            return;
        }
        srcUris.add(icCardFUI.getCurBitmapUri());
        if (icCardBUI.getCurBitmapUri() == null) {
            BaseApp.toastShort(R.string.pic_info_uncomplete);
            return;
        }
        srcUris.add(icCardBUI.getCurBitmapUri());
        if (flyCardFUI.getCurBitmapUri() == null) {
            BaseApp.toastShort(R.string.pic_info_uncomplete);
            return;
        }
        srcUris.add(flyCardFUI.getCurBitmapUri());
        if (flyCardBUI.getCurBitmapUri() == null) {
            BaseApp.toastShort(R.string.pic_info_uncomplete);
            return;
        }
        srcUris.add(flyCardBUI.getCurBitmapUri());
        String name = etName.getText().toString().trim();
        String nationalCode = etIdCard.getText().toString().trim();
        // Name and ID number are trimmed and checked only after all four images are present.
        if (TextUtils.isEmpty(name)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.account_tip2));
            return;
        }
        if (TextUtils.isEmpty(nationalCode)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.account_tip3));
            return;
        }
        // showToast hides the wait dialog again; loadSuccess does nothing in this screen.
        showWaitDialog();
        presenter.doAuthUser(srcUris, name,nationalCode);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadSuccess(Object object) {

    }

    @Override
    public void showToast(String message) {
        BaseApp.toastShort(message);
        hideWaitDialog();
    }
}
