/*
 * Crops the image at DataShareUtils.COMMON_IMAGE_URI to a square and hands the result back through
 * the same static holder. onCreate configures the CropImageView and starts loading that URI
 * asynchronously. The send button requests the cropped bitmap, which arrives in
 * onGetCroppedImageComplete and is passed to handleCropResult. On success, the bitmap goes into
 * COMMOM_CROP_BITMAP, the URI is cleared and the screen closes; an error from loading or cropping
 * shows a popup and keeps the screen open.
 */
package bodykey.main.ui.setting.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.DataShareUtils;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.challenge.base.activity.BaseActivity;

import com.dornetra.taiwan.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity extends BaseActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnGetCroppedImageCompleteListener {
    private CropImageView mCropImageView;

    private TextView tv_navigation_title;
    private ImageView btn_navigation_back;

    private Button btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_crop);
        tv_navigation_title = (TextView) findViewById(bodykey.base.R.id.tv_common_ui_header_title);
        tv_navigation_title.setText(getString(bodykey.base.R.string.settingsMemberCropper));

        btn_navigation_back = (ImageView) findViewById(bodykey.base.R.id.btn_common_ui_header_back);
        btn_navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A fixed 1:1 ratio keeps the crop window square, and max zoom 8 bounds how far the image
        // can be enlarged. The listeners are attached before the asynchronous load starts, so its
        // completion reaches onSetImageUriComplete.
        mCropImageView = (CropImageView) findViewById(bodykey.bodykey.R.id.cropImageView);
        mCropImageView.resetCropRect();
        mCropImageView.setMaxZoom(8);
        mCropImageView.setAspectRatio(1, 1);
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setScaleType(CropImageView.ScaleType.CENTER);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnGetCroppedImageCompleteListener(this);
        mCropImageView.setImageUriAsync(DataShareUtils.COMMON_IMAGE_URI);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropImageView.getCroppedImageAsync();
            }
        });
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // A failed load only shows the popup; the screen stays open, so the user leaves through
        // the back button.
        if (error != null) {
            String message = getString(bodykey.base.R.string.settingsMemberCropperError);
            CustomPopupDialog mPopupDialog = new CustomPopupDialog(this);
            mPopupDialog.show();
            mPopupDialog.setMessage(message);
        }
    }

    @Override
    public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {
        handleCropResult(null, bitmap, error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            handleCropResult(result.getUri(), null, result.getError());
        }
    }

    /**
     * The uri argument is not read; only bitmap and error decide the outcome. Clearing
     * COMMON_IMAGE_URI means a later launch has no URI to load unless a caller sets a new one.
     */
    private void handleCropResult(Uri uri, Bitmap bitmap, Exception error) {
        if (error == null) {
            DataShareUtils.COMMOM_CROP_BITMAP = bitmap;
            DataShareUtils.COMMON_IMAGE_URI = null;
            onBackPressed();
        } else {
            CustomPopupDialog mPopupDialog = new CustomPopupDialog(this);
            mPopupDialog.show();
            mPopupDialog.setMessage(getString(bodykey.base.R.string.settingsMemberCropperError));
        }
    }
}
