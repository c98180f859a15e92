/*
 * Profile editing screen that fills a form from the shared user info in
 * BodykeyChallengeApp.MainData, lets the user change photo, name, promise, gender, height,
 * birthday and email, and posts the whole profile back to the server. Photo selection runs through
 * the CropImage library's chooser, an optional storage permission request, and a square crop; the
 * result is cropped to a circle, rotated by its EXIF tag and held in bpProfile until save. On
 * save, isValid gates requestModifyProfile, which falls back to stored values for empty fields and
 * replaces MainData's user info on success. On creation two more requests run: one fills the ABO
 * number field and one decides whether the master code stays visible.
 */
package bodykey.main.ui.setting.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataShareUtils;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.ui.CustomDatePickDialog;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.dornetra.taiwan.R;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends BaseActivity implements View.OnClickListener, CustomDatePickDialog.OnDateSetListener {


    /**
     * Shows the current profile photo; tapping it opens the same photo popup as the picture
     * button.
     */
    private ImageView ivProfile;
    private TextView tvPhone;

    private EditText etDisplayName;
    private EditText etMyPromise;
    private TextView tvGenderFemale;
    private TextView tvGenderMale;
    private LinearLayout llHeightCm;
    private EditText etHeight;
    private LinearLayout llHeightInch;
    private EditText etFeet;
    private EditText etInch;
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvDay;
    private EditText etEmail;
    private TextView tvABONo;
    private TextView tvMasterCode;
    private EditText etMyABONO;

    /**
     * Request code unused by the handlers in this class; PICK_FROM_ALBUM is the code
     * doTakeAlbumAction sends.
     */
    private final int PICK_FROM_CAMERA = 1001;
    private final int PICK_FROM_ALBUM = 1002;

    /**
     * Target size in pixels passed to Util.cropCircle in setProfileImage, giving a 200 x 200
     * circular photo.
     */
    private final int CROP_WIDTH = 200;
    private final int CROP_HEIGHT = 200;

    private Uri mImageCaptureUri;
    /**
     * Birthday parts kept for date pickers; STARTMONTH is zero-based as init subtracts 1, so March
     * is 2, and STARTDATE is yyyyMMdd, such as "19850307", parsed by onClickDateOfBirth.
     */
    private int STARTYEAR = 1980;
    private int STARTMONTH = 0;
    private int STARTDAY = 1;
    private String STARTDATE = "";

    /**
     * bpProfile is null until a new photo is cropped and is the only source of the Base64 Image
     * field; strProfileImage holds the existing image reference from user info and becomes "" when
     * the user deletes the photo.
     */
    private Bitmap bpProfile = null;
    private String strProfileImage = "";

    /**
     * Read and write storage permissions requested together by doTakePhotoAction.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_profile);

        // define must run before init because init writes user data into the views define looks
        // up; the profile request follows so its ABO number arrives after the form is filled.
        setTitle();
        define();
        init();

        requestGetProfile();
    }

    private void define() {

        // Photo, phone and picture button are the only views routed through onClick; the other
        // form rows call public onClickX methods taking a View.
        ivProfile = (ImageView) findViewById(R.id.graph_challenge_ui_setting_profile_image);
        ivProfile.setOnClickListener(this);

        tvPhone = (TextView) findViewById(R.id.tv_challenge_ui_setting_profile_phone);
        tvPhone.setOnClickListener(this);

        etDisplayName = (EditText) findViewById(R.id.etDisplayName);
        etMyPromise = (EditText) findViewById(R.id.etMyPromise);
        tvGenderFemale = (TextView) findViewById(R.id.tvGenderFemale);
        tvGenderMale = (TextView) findViewById(R.id.tvGenderMale);
        llHeightCm = (LinearLayout) findViewById(R.id.llHeightCm);
        etHeight = (EditText) findViewById(R.id.etHeight);
        llHeightInch = (LinearLayout) findViewById(R.id.llHeightInch);
        etFeet = (EditText) findViewById(R.id.etFeet);
        etInch = (EditText) findViewById(R.id.etInch);
        tvYear = (TextView) findViewById(R.id.tvYear);
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        tvDay = (TextView) findViewById(R.id.tvDay);
        etEmail = (EditText) findViewById(R.id.etEmail);
        tvABONo = (TextView) findViewById(R.id.tvABONo);
        tvMasterCode = (TextView) findViewById(R.id.tvMasterCode);
        etMyABONO = (EditText) findViewById(R.id.etMyABONO);


        Button tvPicture = (Button) findViewById(R.id.btn_challenge_ui_setting_profile_picture);
        tvPicture.setOnClickListener(this);
    }

    private void init() {
        // Copies every field from the cached user info into the form; nothing here touches the
        // network except the request fired at the end.
        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();

        // strProfileImage keeps the original reference so an unchanged photo is sent back as-is in
        // requestModifyProfile.
        Util.setDownloadImg(mContext, userInfo.getProfileImage(), ivProfile, bodykey.bodykey.R.drawable.btn_profile);
        strProfileImage = userInfo.getProfileImage();
        tvPhone.setText(userInfo.getTelHp());

        etDisplayName.setText(userInfo.getNickName());
        etMyPromise.setText(userInfo.getPromise());

        // Any gender other than "M", including null, selects female, so exactly one of the two
        // views is always selected.
        if ("M".equals(userInfo.getGender())) {
            tvGenderFemale.setSelected(false);
            tvGenderMale.setSelected(true);
        } else {
            tvGenderFemale.setSelected(true);
            tvGenderMale.setSelected(false);
        }


        // The height unit preference decides which layout is shown; any value other than "cm",
        // including null, falls to the feet and inches layout.
        if (NemoPreferManager.getUnitHeight(this) != null && ("cm".equals(NemoPreferManager.getUnitHeight(this)))) {
            etHeight.setText(userInfo.getHeight());
            llHeightCm.setVisibility(View.VISIBLE);
            llHeightInch.setVisibility(View.GONE);
        } else {
            // The converted text is stripped of double quotes and split on the apostrophe, so a
            // value like 5'7" gives "5" and "7"; with no apostrophe index 1 throws and inches
            // default to "0".
            String strHeightInch = CommonFc.ConvertHeight(mContext, userInfo.getHeight());
            strHeightInch = strHeightInch.replace("\"", "");
            String arrSplit[] = strHeightInch.split("'");
            etFeet.setText(arrSplit[0]);
            try {
                etInch.setText(arrSplit[1]);
            } catch (Exception e) {
                etInch.setText("0");
            }

            llHeightCm.setVisibility(View.GONE);
            llHeightInch.setVisibility(View.VISIBLE);
        }

        try {
            // Accepts either "1985-03-07" or "19850307": three dash parts are used directly,
            // otherwise fixed substrings 0-4, 4-6 and 6-8 are taken.
            String arySplit[] = userInfo.getBirthDay().split("-");
            String year, month, day;
            if (arySplit.length == 3) {
                year = arySplit[0];
                month = arySplit[1];
                day = arySplit[2];
            } else {
                year = userInfo.getBirthDay().substring(0, 4);
                month = userInfo.getBirthDay().substring(4, 6);
                day = userInfo.getBirthDay().substring(6, 8);
            }
            STARTYEAR = Util.strToInt(year);
            STARTMONTH = Util.strToInt(month) - 1;
            STARTDAY = Util.strToInt(day);
            // If parsing throws, the catch leaves STARTDATE empty and the date fields blank, which
            // later makes onClickDateOfBirth fail to parse and open no picker.
            STARTDATE = year + month + day;

            tvYear.setText(year);
            tvMonth.setText(month);
            tvDay.setText(day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        etEmail.setText(userInfo.getEmail());

        // The ABO row only shows whether a number exists, as "ON" or "OFF"; the number itself goes
        // into etMyABONO from GetProfileSuccess.
        if (Util.isNotNull(userInfo.getABONo())) {
            tvABONo.setText("ON");
        } else {
            tvABONo.setText("OFF");
        }
        tvMasterCode.setText(userInfo.getMasterCode());

        String isTempPWD = getIntent().getStringExtra("isTempPWD");

        // An extra "isTempPWD" of "1" opens the password screen on top of this one right away, so
        // the user lands there first.
        if ("1".equals(isTempPWD)) {
            Intent intent = new Intent(this, Password.class);
            startActivity(intent);
        }

        requestAmwaySEA_GetJsonToLogin();
    }

    /**
     * Maps only the three plain rotation tags to 90, 180 and 270; normal, flipped or transposed
     * tags and unknown values all give 0.
     */
    public int exifOrientationToDegrees(int exifOrientation) {

        return exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
    }


    /**
     * Rotates about the bitmap's center with filtering; when a new bitmap is created the input is
     * recycled, so callers must use only the returned bitmap.
     */
    public Bitmap rotate(Bitmap bitmap, int degree) {
        Bitmap mutableBitmap = bitmap;

        // A zero degree or null bitmap returns the input untouched, skipping the Matrix and
        // allocation.
        if (degree != 0 && bitmap != null) {

            Matrix m = new Matrix();
            m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch (OutOfMemoryError ex) {
                // 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
            }
            mutableBitmap = bitmap;
        }

        return mutableBitmap;
    }


    /**
     * 사업자 사진 세팅 Popup
     */
    private void picturePopup() {
        // Dialog without a title bar on a transparent background, closable only by its own buttons
        // since outside touches are ignored.
        final Dialog m_dlg = new Dialog(this);

        m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dlg.setContentView(bodykey.bodykey.R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_picture_popup);
        m_dlg.setCanceledOnTouchOutside(false);

        Button btnCamera = (Button) m_dlg
                .findViewById(bodykey.bodykey.R.id.btn_challenge_ui_setting_profile_popup_camera);
        // Camera and gallery buttons both open the library's combined chooser, whose result
        // arrives in onActivityResult under PICK_IMAGE_CHOOSER_REQUEST_CODE.
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_dlg.dismiss();
                CropImage.startPickImageActivity(Profile.this);
            }
        });

        Button btnGallery = (Button) m_dlg
                .findViewById(bodykey.bodykey.R.id.btn_challenge_ui_setting_profile_popup_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_dlg.dismiss();
                CropImage.startPickImageActivity(Profile.this);
            }
        });
        Button btnDelete = (Button) m_dlg
                .findViewById(bodykey.bodykey.R.id.btn_challenge_ui_setting_profile_popup_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting clears both the reference and the new bitmap, so the next save sends
                // empty ProfileImage and Image values.
                strProfileImage = "";
                bpProfile = null;
                ivProfile.setImageResource(bodykey.bodykey.R.drawable.btn_profile);
                m_dlg.dismiss();
            }
        });

        Button btnCancel = (Button) m_dlg
                .findViewById(bodykey.bodykey.R.id.btn_challenge_ui_setting_profile_popup_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_dlg.dismiss();
            }
        });
        m_dlg.show();
    }

    /**
     * 앨범에서 이미지 가져오기
     */
    public void doTakeAlbumAction() {
        // Starts the system picker for images with PICK_FROM_ALBUM as the request code.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);


    }

    /**
     * 카메라에서 이미지 가져오기
     */
    public void doTakePhotoAction() {
        // shouldAskPermission comes from BaseActivity; the request uses code 2011 and
        // requestPermissions exists only from API 23, hence the version check.
        if (shouldAskPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(PERMISSIONS_STORAGE, 2011);
            }
        } else {
            CropImage.startPickImageActivity(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Keeps mImageCaptureUri across activity recreation under the key "myURI", read back in
        // onRestoreInstanceState.
        savedInstanceState.putParcelable("myURI", mImageCaptureUri);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageCaptureUri = savedInstanceState.getParcelable("myURI");
    }


    private void setImageUri(Uri imageUri) {
        try {
            // The URI is handed to CropImageActivity through the static
            // DataShareUtils.COMMON_IMAGE_URI rather than the intent, which carries only the
            // "join" type.
            DataShareUtils.COMMON_IMAGE_URI = imageUri;
            Intent intent = new Intent();
            intent.putExtra("type", "join");
            intent.setClass(getApplicationContext(), CropImageActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        // GET_CONTENT chooser limited to images, reported with request code PICK_IMAGE_REQUEST
        // (256).
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    // get image file
    private String getImageFile(Uri data) {
        // Reads the file path column; a null URI queries all external images, and the newest
        // DATE_MODIFIED row wins, so the result is the most recently modified image.
        String[] proj = {MediaStore.Images.Media.DATA};
        if (data == null) {
            data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String result = null;
        Cursor mCursor = getContentResolver().query(data, proj, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // Returns null when the query gives no cursor or zero rows.
        if (mCursor != null && mCursor.getCount() >= 1) {
            int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            mCursor.moveToFirst();
            result = mCursor.getString(column_index);
            if (mCursor != null)
                mCursor.close();
        }
        return result;
    }

    /**
     * Holds the picked URI while a storage permission request is pending, so
     * onRequestPermissionsResult can resume the crop.
     */
    private Uri mCropImageUri = null;
    private int PICK_IMAGE_REQUEST = 256;

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // Fixed 100:100 aspect ratio forces a square crop, which the circle crop in
        // setProfileImage then fits to 200 x 200.
        android.content.Intent intent = com.theartofdev.edmodo.cropper.CropImage.activity(imageUri)
                .setAspectRatio(100, 100)
                .setFixAspectRatio(true)
                .getIntent(this);
        startActivityForResult(intent, com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * 유저 사진 가져오기 종료
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled; a cancelled chooser or crop leaves the current
        // photo and fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
                // getPickImageResultUri resolves the chooser result to either a camera capture or
                // a picked image URI.
                Uri imageUri = CropImage.getPickImageResultUri(this, data);

                // For API >= 23 reading the picked URI may need the external storage permission.
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {

                    // request permissions and handle the result in onRequestPermissionsResult()
                    mCropImageUri = imageUri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
                } else {

                    // no permissions required or already granted, can start crop image activity
                    mCropImageUri = imageUri;
                    startCropImageActivity(imageUri);

                }
            }

            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The crop writes to a file, so its path is decoded from disk rather than read
                    // from the intent.
                    setProfileImage(resultUri.getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // Resumes the crop only when a URI is pending and the first permission was granted; a
            // denial or empty grant array ends with a toast instead.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setProfileImage(String path) {
        // Steps run in order: decode, circle crop to 200 x 200, then rotation by the EXIF tag of
        // the original file at path, so the tag is read from the file and applied to the cropped
        // bitmap.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        bmp = Util.cropCircle(mContext, bmp, CROP_WIDTH, CROP_HEIGHT);

        int exifOrientation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int exifDegree = exifOrientationToDegrees(exifOrientation);

            BodykeyChallengeApp.myProfileImage = rotate(bmp, exifDegree);
        } catch (Exception e) {
            BodykeyChallengeApp.myProfileImage = bmp;
        }
        // Writes the final bitmap as JPEG quality 100 to myProfileImage.jpg, overwriting any
        // earlier copy; write failures are logged and the in-memory photo is still used.
        File file = new File(BodykeyChallengeApp.getProfileImagePath(), "myProfileImage.jpg");

        try {
            OutputStream outStream = new FileOutputStream(file);
            BodykeyChallengeApp.myProfileImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ivProfile.setImageBitmap(BodykeyChallengeApp.myProfileImage);
        // Setting bpProfile marks the photo as changed so requestModifyProfile encodes it.
        bpProfile = BodykeyChallengeApp.myProfileImage;
    }

    /**
     * Encodes at JPEG quality 100; requestModifyProfile wraps the bytes in Base64.
     */
    public byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }


    private void onClickPicture() {
        picturePopup();
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The header back button id comes from the base module's layout and simply closes the
        // screen without saving.
        if (id == bodykey.base.R.id.btn_common_ui_header_back) {
            finish();
        } else if (id == R.id.btn_challenge_ui_setting_profile_picture) {
            onClickPicture();
        } else if (id == R.id.graph_challenge_ui_setting_profile_image) {
            onClickPicture();
        } else if (id == R.id.tv_challenge_ui_setting_profile_phone) {
            // Phone edits happen in the Phone screen; onResume reloads the number on return.
            Intent mIntent = new Intent(this, Phone.class);
            startActivity(mIntent);
        }
    }

    public void onClickDisplayName(View v) {
        Intent mIntent = new Intent(this, MyPromise.class);
        startActivity(mIntent);
    }

    public void onClickMasterCode(View v) {
        Intent mIntent = new Intent(this, MasterCode.class);
        startActivity(mIntent);
    }

    public void onClickAbo(View v) {
        Intent mIntent = new Intent(this, Abo.class);
        startActivity(mIntent);
    }
    public void onClickSerialNumber(View v) {
        Intent mIntent = new Intent(this, SerialNumber.class);
        startActivity(mIntent);
    }

    public void onClickHeight(View v) {
        Intent mIntent = new Intent(this, Height.class);
        startActivity(mIntent);
    }

    /**
     * Opens the picker at the date held in STARTDATE; a parse failure is logged and nothing is
     * shown.
     */
    public void onClickDateOfBirth(View v) {

        SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date currentDate = transFormat.parse(STARTDATE);

            CustomDatePickDialog dialog = new CustomDatePickDialog(currentDate);
            dialog.show(getSupportFragmentManager(), "CustomDatePickDialog");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the zero-based month to two digits, so monthOfYear 2 gives "03", and updates the
     * start fields but not STARTDATE.
     */
    private DatePickerDialog.OnDateSetListener dayListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String strMonth = String.format("%02d", monthOfYear + 1);
            String strDay = String.format("%02d", dayOfMonth);

            STARTYEAR = year;
            STARTMONTH = monthOfYear;
            STARTDAY = dayOfMonth;


            tvYear.setText("" + year);
            tvMonth.setText("" + strMonth);
            tvDay.setText("" + strDay);
        }
    };

    public void onClickEmail(View v) {
        Intent mIntent = new Intent(this, Email.class);
        startActivity(mIntent);
    }


    public void onClickPassword(View v) {
        Intent mIntent = new Intent(this, Password.class);
        startActivity(mIntent);
    }

    /**
     * Keeps the two gender views as a pair, with exactly one selected; requestModifyProfile reads
     * only the female view's state.
     */
    public void onClickGender(View v) {
        if (v.getId() == R.id.tvGenderFemale) {
            tvGenderFemale.setSelected(true);
            tvGenderMale.setSelected(false);
        } else {
            tvGenderFemale.setSelected(false);
            tvGenderMale.setSelected(true);
        }
    }

    public void onClickSave(View v) {
        // Sets the MainData change flag only after validation passes, and the request is sent in
        // the same step.
        if (isValid()) {
            // ViewPager 재설정 유무
            BodykeyChallengeApp.MainData.setNeedChange(true);

            requestModifyProfile();
            CommonFc.sendEventTricker(mContext, "Evt_Profile_Save");
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so several dialogs can open at
     * once; the result is false if any check failed.
     */
    private boolean isValid() {
        boolean value = true;

        String displayName = etDisplayName.getText().toString().trim();
        if (!TextUtils.isEmpty(displayName)) {
            // The trimmed name must be 2 to 16 characters; empty or whitespace-only names give the
            // same dialog.
            if (displayName.length() > 16 || displayName.length() < 2) {
                showDialog(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_name_over));
                value = false;
            }
        } else {
            showDialog(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_name_over));
            value = false;
        }

        String promise = etMyPromise.getText().toString().trim();
        if (!TextUtils.isEmpty(promise)) {

        }

        String email = etEmail.getText().toString().trim();
        // Email is optional, but a nonempty one must match Patterns.EMAIL_ADDRESS; a mismatch
        // makes the result false without opening a dialog.
        if (!TextUtils.isEmpty(email)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                value = false;
        }


        if (NemoPreferManager.getUnitHeight(this) != null && ("cm".equals(NemoPreferManager.getUnitHeight(this)))) {
            String strHeight = etHeight.getText().toString();
            if (!TextUtils.isEmpty(strHeight)) {
                double h = Double.parseDouble(strHeight);
                // Centimeters are accepted from 90 to 200 inclusive; an empty field passes and is
                // later replaced by the stored height.
                if (h < 90 || h > 200) {
                    showDialog(mContext.getString(bodykey.base.R.string.text_height_validation));
                    value = false;
                }
            }
        } else {
            String strFeet = etFeet.getText().toString();
            String strInch = etInch.getText().toString();

            // Checks run only when both feet and inches are filled; a 6 feet 8 entry fails via the
            // feet-6 rule, and 2 feet 10 fails via the feet-2 rule.
            if (!TextUtils.isEmpty(strFeet)) {
                if (!TextUtils.isEmpty(strInch)) {

                    int feet = Integer.parseInt(strFeet);
                    double inch = Double.parseDouble(strInch);
                    if (feet > 6) {
                        showDialog(mContext.getString(bodykey.base.R.string.text_height_validation_inch));
                        value = false;
                    }
                    if (feet == 2) {
                        if (inch < 11) {
                            showDialog(mContext.getString(bodykey.base.R.string.text_height_validation_inch));
                            value = false;
                        }
                    }
                    if (feet == 6) {
                        if (inch > 7) {
                            showDialog(mContext.getString(bodykey.base.R.string.text_height_validation_inch));
                            value = false;
                        }
                    }
                }
            }

        }

        return value;
    }

    /**
     * [서버작업] 프로필 수정
     */
    private void requestModifyProfile() {
        CommonFc.log("==================================================");
        CommonFc.log("- requestModifyProfile -");
        CommonFc.log("==================================================");
        CommonFc.loadingDialogOpen(mContext);

        // Every value has a fallback to the cached user info, so empty form fields send the stored
        // value instead of blanks.
        JSONObject input = new JSONObject();
        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();

        String NickName = etDisplayName.getText().toString();
        if (!Util.isNotNull(NickName)) {
            NickName = userInfo.getNickName();
        }

        String Promise = etMyPromise.getText().toString();
        if (!Util.isNotNull(Promise)) {
            Promise = userInfo.getPromise();
        }

        String Email = etEmail.getText().toString();
        if (!Util.isNotNull(Email)) {
            Email = userInfo.getEmail();
        }


        String Gender = "M";
        if (tvGenderFemale.isSelected()) {
            Gender = "F";
        }

        // The centimeter field is read first and replaced below only when the unit preference is
        // exactly "inch"; this differs from isValid, which treats anything other than "cm" as
        // inches.
        String height = etHeight.getText().toString();


        if (NemoPreferManager.getUnitHeight(this) != null && "inch".equals(NemoPreferManager.getUnitHeight(this))) {
            String strFeet = etFeet.getText().toString();
            String strInch = etInch.getText().toString();

            // Both imperial fields empty keeps the stored height; if only one is empty its hint
            // text is used, so feet "5" with an empty inch field converts 5 and the inch hint.
            if (!Util.isNotNull(strFeet) && !Util.isNotNull(strInch)) {
                height = userInfo.getHeight();
            } else {
                if (!Util.isNotNull(strFeet))
                    strFeet = etFeet.getHint().toString();
                if (!Util.isNotNull(strInch))
                    strInch = etInch.getHint().toString();

                height = CommonFc.ConvertInchToCm(mContext, strFeet, strInch);
            }
        } else {
            if (!Util.isNotNull(height)) {
                height = userInfo.getHeight();
            }
        }

        // Last fallback so an empty converted value still sends the stored height.
        if (!Util.isNotNull(height)) {
            height = userInfo.getHeight();
        }


        // Birthday is sent as yyyyMMdd from the three text views, such as "1985"+"03"+"07" =
        // "19850307"; all three blank gives the stored birthday.
        String BirthDay = tvYear.getText().toString() + tvMonth.getText().toString() + tvDay.getText().toString();
        if (!Util.isNotNull(BirthDay)) {
            BirthDay = userInfo.getBirthDay();
        }

        String Image = "";
        if (bpProfile != null) {
            // Only a new photo is encoded; Base64 DEFAULT wraps lines, and the newlines are
            // removed to keep the value on one line.
            Image = Base64.encodeToString(bitmapToByteArray(bpProfile), Base64.DEFAULT).replaceAll("\n", "");
        }

        String ABONo = etMyABONO.getText().toString();
        if (ABONo == null || ABONo.isEmpty()) {
            ABONo = "";
        }

        try {
            // ModifyKind "ALL" sends the full set of fields in one request; TelHp comes from user
            // info because the phone is changed on its own screen.
            input.putOpt("ModifyKind", "ALL");
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("ProfileImage", strProfileImage);
            input.putOpt("Image", Image);
            input.putOpt("NickName", NickName);
            input.putOpt("Promise", Promise);
            input.putOpt("Email", Email);
            input.putOpt("Gender", Gender);
            input.putOpt("Height", height);
            input.putOpt("BirthDay", BirthDay);
            input.putOpt("TelHp", userInfo.getTelHp());
            input.putOpt("ABONo", ABONo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loading dialog opened above is closed first in the callback, whether the request
        // succeeded or not.
        ClsMainUrl.ModifyProfile(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    ModifyProfileSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    /**
     * [서버작업] 프로필 수정 후 결과값 처리
     *
     * @param response
     */
    private void ModifyProfileSuccess(ClsResponseCode response) {
        CommonFc.log("==================================================");
        CommonFc.log("- ModifyProfileSuccess -");
        CommonFc.log("==================================================");
        // json 파싱
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            CommonFc.log("@@ STRING : " + stringBuilder.toString());
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            // All four keys are read before IsSuccess is checked, so a reply missing any of them
            // ends in the catch block with no popup.
            String IsSuccess = jObj.getString("IsSuccess");
            String UserInfo = "", ErrorMsg = "";
            JSONObject jData = jObj.getJSONObject("Data");
            UserInfo = jData.getString("UserInfo");
            ErrorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(IsSuccess)) {

                Gson gson = new Gson();
                // UserInfo is a JSON string mapped with Gson into a new ChallengeUserInfoVO that
                // replaces the shared copy, and the screen closes only in this case.
                ChallengeUserInfoVO userInfo = gson.fromJson(UserInfo, ChallengeUserInfoVO.class);
                BodykeyChallengeApp.MainData.setUserInfo(userInfo);
                finish();
            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * [서버작업] 프로필 조회
     */
    private void requestGetProfile() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Response handling mirrors requestModifyProfile: close the loading dialog, then parse on
        // success or toast on network failure.
        ClsMainUrl.GetProfile(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    GetProfileSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    /**
     * [서버작업] 프로필 조회 후 결과값 처리
     *
     * @param response
     */
    private void GetProfileSuccess(ClsResponseCode response) {
        // json 파싱
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String IsSuccess = jObj.getString("IsSuccess");
            String data = "", ErrorMsg = "";
            // Data is read as a string and parsed again below as its own JSON object to get ABONo.
            data = jObj.getString("Data");
            ErrorMsg = jObj.getString("ErrorMsg");
            OnScreenLog.log(null, "data= " + data);

            if ("true".equals(IsSuccess)) {

                JSONObject jDataRoot = new JSONObject(data);
                String ABONo = jDataRoot.getString("ABONo");
                // Fills the editable ABO number that requestModifyProfile later sends.
                etMyABONO.setText(ABONo);
            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 알림 팝업
     */
    public void showDialog(String str) {
        // A null message opens no dialog; otherwise one confirm button just dismisses it.
        if (str != null) {
            AlertDialog _alertDialog = new AlertDialog.Builder(this).create();
            _alertDialog.setMessage("" + str);
            _alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            _alertDialog.show();
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, Date date) {
        // Formats the picked date as yyyyMMdd and slices it into year, month and day, so the text
        // views always get zero-padded values like "03".
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMdd");
        String strDate = transFormat.format(date);
        String strYear = strDate.substring(0, 4);
        String strMonth = strDate.substring(4, 6);
        String strDay = strDate.substring(6, 8);

        // Updating STARTDATE makes the next picker open at this date.
        STARTDATE = strYear + strMonth + strDay;

        tvYear.setText("" + strYear);
        tvMonth.setText("" + strMonth);
        tvDay.setText("" + strDay);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }


    /**
     * Uses the stored email, password and language; language "cn" is sent as "zh" and "ms" as "my"
     * before the request.
     */
    private void requestAmwaySEA_GetJsonToLogin() {
        CommonFc.loadingDialogOpen(mContext);

        String email = NemoPreferManager.getMyEmail(mContext);
        String country = NemoPreferManager.getLanguage(this);
        if ("cn".equals(country)) {
            country = "zh";
        }
        if ("ms".equals(country)) {
            country = "my";
        }
        JSONObject input = new JSONObject();
        try {
            input.putOpt("Email", email);

            input.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            input.putOpt("Country", country);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InbodyMainUrl.AmwaySEA_GetJsonToLogin(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;

                // The body is parsed into a JSONObject here; a parse failure is logged and leaves
                // the master code view as it is.
                if (response.isSuccess()) {

                    StringBuilder stringBuilder = (StringBuilder) response.getData();
                    OnScreenLog.log(null, "responese = " + stringBuilder.toString());
                    try {
                        JSONObject jObj = new JSONObject(stringBuilder.toString());
                        requestAmwaySEA_GetJsonToLoginSuccess(jObj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void requestAmwaySEA_GetJsonToLoginSuccess(JSONObject jObj) {
        // Defaults mean a reply missing State or MasterCode counts as not active, because the
        // catch keeps "Expired" or "".
        String State = "Expired";
        String MasterCode = "";
        try {
            State = jObj.getString("State");
            MasterCode = jObj.getString("MasterCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The master code is hidden and cleared in the shared user info unless State is "Active"
        // and a master code was returned.
        if (!"Active".equals(State) || "".equals(MasterCode)) {  //사용자 아닌경우
            tvMasterCode.setVisibility(View.INVISIBLE);
            BodykeyChallengeApp.MainData.getUserInfo().setMasterCode("");
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs after onCreate, so the phone number from preferences always replaces
        // the user info value set in init.
        super.onResume();

        // 전화번호 변경했을 수도 있으므로
        tvPhone.setText(NemoPreferManager.getMyTelhp(mContext));
    }

}
