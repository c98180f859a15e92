/*
 * Screen where the user names a new team, chooses its symbol and sends the creation request. A
 * symbol comes either from a picked photo, cropped square by the image cropper library, then made
 * circular and rotated by EXIF and kept in bpSymbol, or from a built-in drawable chosen on
 * ChallengeTeamStartCreateNameSymbol and kept by resource file name in symbolName. Each path
 * clears the other field, and the delete button clears both. On create, the name, symbol name and
 * Base64 image are posted with the challenge from the "DATA" extra; on success the screen opens
 * ChallengeTeamStart with the returned team and finishes.
 */
package bodykey.challenge.ui.team;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 팀 생성~!!
 *
 */
public class ChallengeTeamStartCreateName extends BaseActivity {
    private ImageView ivSymbol;
    private Button btCreate;
    private EditText etName;
    
    /**
     * Assigned only by doTakePhotoAction as the camera output target.
     */
    private Uri mImageCaptureUri;
    /**
     * Request codes for startActivityForResult; of these three, only PICK_FROM_SYMBOL has a case
     * in onActivityResult.
     */
    private final int PICK_FROM_CAMERA  = 1001;
    private final int PICK_FROM_ALBUM   = 1002;
    private final int PICK_FROM_SYMBOL  = 1003;
    /**
     * Size handed to Util.cropCircle for photo symbols.
     */
    private final int CROP_WIDTH = 200;
    private final int CROP_HEIGHT = 200;
    
    /**
     * Drawable resource id last returned by the symbol picker, 0 when none was returned.
     */
    private int inImge = 0;
    
    /**
     * Challenge the team is created for; its ChallengeID goes into the create request.
     */
    private ChallengeInfoVO data;
    /**
     * Resource file name of a built-in symbol; empty when a photo or no symbol is used.
     */
    private String symbolName = "";
    /**
     * Circular photo symbol to upload; null when a built-in symbol or no symbol is chosen.
     */
    private Bitmap bpSymbol = null;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_team_start_create_name);
        
        setTitle();

        setLayout();
        
        // Read after the views are set up; requestCreateTeam dereferences it when building the
        // request.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
    }
    /**
     * Picked image Uri held across a permission request so onRequestPermissionsResult can start
     * cropping with it.
     */
    private Uri mCropImageUri = null ;

    private void setLayout() {
        ivSymbol = (ImageView) findViewById(R.id.ivSymbol);
        btCreate        = (Button) findViewById(R.id.btCreate);
        etName          = (EditText) findViewById(R.id.etName);

        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Create is enabled only when the trimmed name has at least 2 characters: " a "
                // trims to "a" and disables it, while "ab" enables it. The check runs on edits
                // only, so the state before the first edit comes from the layout.
                if(s.toString().trim().length()<2){
                    btCreate.setEnabled(false);
                } else {
                    btCreate.setEnabled(true);
                }

            }
        });
    }


    /**
     * 팀 심볼 적용
     */
    public void onClickSymbol(View v) {
        // 카메라 or 앨범
        picturePopup();

        CommonFc.sendEventTricker(mContext, "Evt_Team_Start_Create_Name_Symbol");
    }

    @Deprecated
    private void setSymbolImage(String path) {
        // 시안 스펙에 맞게 원으로 압축
        Bitmap bmp = BitmapFactory.decodeFile(path);
        bmp = Util.cropCircle(mContext, bmp, CROP_WIDTH, CROP_HEIGHT);
        ivSymbol.setImageBitmap(bmp);

        bpSymbol = bmp;
        symbolName = "";
    }

    /**
     * 카메라, 앨범, URL OR 기본 이미지, 삭제 팝업
     */
    private void picturePopup() {
        // Untitled dialog with a transparent window background, so only the layout's own shapes
        // show; touches outside do not dismiss it.
        final Dialog m_dlg = new Dialog(this);
        m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        m_dlg.setContentView(R.layout.challenge_team_start_create_name_picture_popup);
        m_dlg.setCanceledOnTouchOutside(false);

        Button btnCamera = (Button) m_dlg.findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_dlg.dismiss();
                // Camera and gallery both open the library's pick chooser, whose result returns as
                // PICK_IMAGE_CHOOSER_REQUEST_CODE.
                CropImage.startPickImageActivity(ChallengeTeamStartCreateName.this);

                CommonFc.sendEventTricker(mContext, "Evt_Team_Start_Create_Name_Camera");
            }
        });

        Button btnGallery = (Button) m_dlg.findViewById(R.id.btnGallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_dlg.dismiss();
                CropImage.startPickImageActivity(ChallengeTeamStartCreateName.this);

                CommonFc.sendEventTricker(mContext, "Evt_Team_Start_Create_Name_Gallery");
            }
        });

        Button btnSymbol = (Button) m_dlg.findViewById(R.id.btnSymbol);
        btnSymbol.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_dlg.dismiss();
                Intent mIntent = new Intent(mContext, ChallengeTeamStartCreateNameSymbol.class);
                // The symbol screen returns the chosen drawable id as "IMGID", read in
                // onActivityResult.
                startActivityForResult(mIntent, PICK_FROM_SYMBOL);

                CommonFc.sendEventTricker(mContext, "Evt_Team_Start_Create_Name_GoSymbol");
            }
        });

        Button btnDelete = (Button) m_dlg.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resets to the default logo and clears both symbol sources, so the request sends
                // neither a name nor image data.
                ivSymbol.setImageResource(R.drawable.btn_team_logo_selected);
                symbolName = "";
                bpSymbol = null;

                m_dlg.dismiss();

                CommonFc.sendEventTricker(mContext, "Evt_Team_Start_Create_Name_Delete");
            }
        });

        Button btnCancel = (Button) m_dlg.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_dlg.dismiss();
            }
        });

        m_dlg.show();
    }

    @Deprecated
    public void doTakeAlbumAction() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    @Deprecated
    public void doTakePhotoAction() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String url = "profile_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // Capture target is a timestamped file in the external storage root, named like
        // "profile_<millis>.jpg".
        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
        Log.e("mImageCaptureUri", "mImageCaptureUri" + "mImageCaptureUri" + "mImageCaptureUri" + " : " + mImageCaptureUri);

        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        startActivityForResult(intent1, PICK_FROM_CAMERA);
    }

    /**
     * 이미지 회전
     */
    public int exifOrientationToDegrees(int exifOrientation) {
        // Maps EXIF orientation to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180, ROTATE_270
        // gives 270, and every other value, flips included, gives 0.
        int degrees = 0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        }
        return degrees;
    }

    public Bitmap rotate(Bitmap bitmap, int degrees) {
        // A zero angle or a null bitmap returns the input untouched.
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotation pivots on the bitmap centre, and createBitmap sizes the result to the
            // rotated bounds, so turning 300x200 by 90 degrees yields 200x300.
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                // On OutOfMemoryError the original bitmap is returned unrotated; the source is
                // recycled only when createBitmap produced a different instance.
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch (OutOfMemoryError ex) {
            }
        }
        return bitmap;
    }

    private String getImageFile(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // With a null Uri the whole external image store is queried, so the most recently modified
        // image's path is returned.
        if (uri == null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // Only the first row in descending DATE_MODIFIED order is read; a null or empty cursor
        // yields null.
        if (mCursor != null && mCursor.getCount() >= 1) {
            int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            mCursor.moveToFirst();
            String s = mCursor.getString(column_index); //전체경로

            if (mCursor != null) {
                mCursor.close();
            }

            return s;
        } else {
            return null;
        }
    }

    // Cropping 을 위한 ActivtyStart 함수와
    private void startCropImageActivity(Uri imageUri) {
        // The crop screen is locked to a 1:1 ratio, so the later circle crop always receives a
        // square.
        Intent intent = CropImage.activity(imageUri)
                .setAspectRatio(100, 100)
                .setFixAspectRatio(true)
                .getIntent(this);
        startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the image-pick permission request is handled: on grant, cropping resumes with the
        // saved Uri; otherwise a toast is shown and no symbol changes.
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled or failed result stops here, so every branch below sees RESULT_OK only.
        if (resultCode != RESULT_OK) return;

        if ((requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            // Resolves the chosen image from either the camera or the gallery side of the chooser.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // Reading the picked Uri may need storage permission first; the Uri is saved in both
            // branches so cropping can resume after the permission answer.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                mCropImageUri = imageUri;
                startCropImageActivity(imageUri);
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result Uri points to the cropped file, whose path setImage decodes.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                setImage(resultUri.getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }


        switch (requestCode) {
            // 심볼
            case PICK_FROM_SYMBOL: { // 디폴트 이미지
                // IMGID is a drawable resource id; 0 means nothing was picked and clears
                // symbolName.
                inImge = data.getIntExtra("IMGID", 0);
                if (inImge != 0) {
                    ivSymbol.setImageResource(inImge);
                    // Sends the resource entry name plus ".png", so a drawable named symbol_a
                    // becomes "symbol_a.png".
                    symbolName = getResources().getResourceEntryName(inImge) + ".png";
                    OnScreenLog.log(null, symbolName);

                } else {
                    symbolName = "";
                }

                // A built-in symbol replaces any photo, so the bitmap is dropped and no image data
                // is uploaded.
                bpSymbol = null;

                // Fixed pixel size for the built-in symbol view; setImage does not reset it, so it
                // remains after a later photo pick.
                ivSymbol.getLayoutParams().width = 252;
                ivSymbol.getLayoutParams().height = 243;
                ivSymbol.requestLayout();
                break;
            }
        }
    }


    private void setImage(String path) {
        // 시안 스펙에 맞게 원으로 압축
        Bitmap bmp = BitmapFactory.decodeFile(path);
        // The circle crop runs before the EXIF rotation, so the rotation turns the already
        // circular bitmap.
        bmp = Util.cropCircle(mContext, bmp, CROP_WIDTH, CROP_HEIGHT);

        try {
            // EXIF is read from the cropped file's path; if reading fails, the unrotated bitmap
            // goes into the same shared field.
            ExifInterface exif = new ExifInterface(path);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int exifDegree = exifOrientationToDegrees(exifOrientation);
            bmp = rotate(bmp, exifDegree);
            // Shared through the application class field createNameImage, which the file save
            // below reads.
            BodykeyChallengeApp.createNameImage = bmp;

        } catch (Exception e) {
            BodykeyChallengeApp.createNameImage = bmp;
        }

        // 이미지 파일 저장
        File file = new File(BodykeyChallengeApp.getProfileImagePath(), "createNameImage.jpg");
        try {
            OutputStream outStream = new FileOutputStream(file);
            BodykeyChallengeApp.createNameImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The rotated bitmap is both shown and uploaded, and it replaces any built-in symbol name.
        ivSymbol.setImageBitmap(bmp);

        bpSymbol = bmp;
        symbolName = "";
    }

    /**
     * Full-quality JPEG bytes of the bitmap, used for the Base64 upload.
     */
    public byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    private void requestCreateTeam() {
        // Returns with no feedback here when there is no connection; the loading dialog opens only
        // after this check.
        if (!ClsNetworkCheck.isConnectable())      return;

        loadingDialogOpen();

        String teamName = etName.getText().toString();   // 팀명
        String strImageData = "";                       // 이미지

        // 직접 등록
        if (bpSymbol != null) {
            // Base64.DEFAULT breaks lines every 76 characters; removing the breaks sends the image
            // as one continuous string.
            strImageData = Base64.encodeToString(bitmapToByteArray(bpSymbol), Base64.DEFAULT).replaceAll("\n", "");
        }

        JSONObject input = new JSONObject();
        try {
            // TeamSymbol and Image are both sent; at most one is non-empty because each symbol
            // path clears the other.
            input.putOpt("UID",            NemoPreferManager.getMyUID(mContext).toString());
            input.putOpt("ChallengeID",    data.getChallengeID());
            input.putOpt("ChallengeType",  "TEAM");
            input.putOpt("TeamName",       teamName);
            input.putOpt("TeamSymbol",     symbolName);
            input.putOpt("Image",          strImageData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Handler binds to the calling thread's looper, the UI thread for a button click, so
        // handleMessage runs there.
        ClsMainUrl.CreateTeam(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog closes before the response is checked, so it also closes on failure;
                // an unsuccessful response gets no further handling here.
                loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    CreateTeamSuccess(response);
                }
            }
        }, input);
    }

    private void CreateTeamSuccess(ClsResponseCode response) {
        // The body is a StringBuilder holding JSON with IsSuccess, Data and ErrorMsg keys.
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            // getString throws when a key is missing, which lands in the catch and shows nothing
            // to the user.
            String isSuccess= jObj.getString("IsSuccess");
            String data     = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            // getString turns a JSON boolean true into the text "true", so both a string and a
            // boolean value match here.
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                // Data is itself a JSON string, decoded into the created team's info and handed to
                // the next screen.
                ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);

                // Tells the calling screen a team was made before this one finishes and
                // ChallengeTeamStart opens with the new team.
                setResult(RESULT_OK);

                Intent mIntent = new Intent(this, ChallengeTeamStart.class);
                mIntent.putExtra("DATA", ChallengeListData);
                startActivity(mIntent);

                // 팀만들기
                finish();

            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 만들기 버튼 클릭
     */
    public void onClickCreate(View v) {
        // The name length is not checked here; the text watcher's control of the button's enabled
        // state gates this call.
        requestCreateTeam();

        CommonFc.sendEventTricker(mContext, "Evt_Team_Start_Create_Name_Create");
    }
}
