/*
 * Runs the screen where a user sets up a community inside a challenge and sends it to the server.
 * onCreate reads the challenge passed under "DATA", binds the views and preselects 15 days, KG and
 * weight-loss ranking. The Next button is enabled only while both the name and the member limit
 * hold text. The symbol is either a device photo (picker, then a storage permission check if
 * needed, then a square crop, a circle cut and an EXIF rotation) or a drawable id returned by the
 * symbol screen. Confirming the dialog posts a JSON request, and on success the screen opens
 * ChallengeCommunityStartTeam with the returned challenge info and closes.
 */
package bodykey.challenge.ui.community;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.ui.CustomTwobuttonPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.team.ChallengeTeamStartCreateNameSymbol;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Keeps bpSymbol and symbolName mutually exclusive: a cropped photo sets the bitmap and clears the
 * name, a picked symbol sets the name and clears the bitmap, and delete clears both. The request
 * sends both fields, and an empty value means that kind of symbol was not chosen.
 */
public class ChallengeCommunityStartCreate extends BaseActivity{

    //  <editor-fold defaultstate="expanded" desc="Member Variable">
    private final int PICK_FROM_CAMERA 	= 1001;		// 카메라촬영으로 사진 가져오기
    /**
     * Only PICK_FROM_SYMBOL gets its own case in onActivityResult; photo picks come back under the
     * crop library's request codes instead.
     */
    private final int PICK_FROM_ALBUM     = 1002;		// 앨범에서 사진 가져오기
    private final int PICK_FROM_SYMBOL    = 1003;		// 심볼선택으로 사진 가져오기

    //이미지 사이즈
    private final int CROP_WIDTH   = 200;
    /**
     * Target size in pixels for Util.cropCircle, used both by setImage and by setSymbolImage.
     */
    private final int CROP_HEIGHT  = 200;

    private ImageView ivSymbol;
    private EditText etName;
    private EditText etPax;
    private Button btNext;

    private TextView tv15day;
    private TextView tv30day;
    private TextView tv60day;

    private TextView tvKg;
    private TextView tvPercent;

    private TextView tvBodyFatLoss;
    private TextView tvWeightLoss;
    private TextView tvMuscleGain;

    /** 팝업 이미지 업로드용 **/
    private Uri mImageCaptureUri;
    /**
     * Drawable resource id returned by the symbol screen under "IMGID"; 0 means nothing was
     * picked.
     */
    private int inImge = 0;
    private String symbolName = "";
    private Bitmap bpSymbol = null;


    /**
     * Challenge passed in by the caller; only its ChallengeID is read, when the create request is
     * built.
     */
    private ChallengeInfoVO data;
    /**
     * Set before the storage permission request so onRequestPermissionsResult can resume the crop
     * with the same picked image.
     */
    private Uri mCropImageUri = null;
    //  </editor-fold>

    //  <editor-fold defaultstate="expanded" desc="Override Event">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_community_start_create);

        // The extra is cast without a null check, and requestCreateCommunity later calls
        // data.getChallengeID().
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setTitle();
        setLayout();
        setInit();
    }
    //  </editor-fold>

    //  <editor-fold defaultstate="expanded" desc="Main Function">
    private void setLayout(){
        ivSymbol = (ImageView)findViewById(R.id.ivSymbol);

        etName = (EditText)findViewById(R.id.etName);
        etName.addTextChangedListener(twCheck);

        etPax = (EditText)findViewById(R.id.etPax);
        etPax.addTextChangedListener(twCheck);

        btNext = (Button)findViewById(R.id.btNext);
        // Starts disabled because both fields are empty at first; twCheck turns it on later.
        btNext.setEnabled(false);

        tv15day = (TextView)findViewById(R.id.tv15day);
        tv30day = (TextView)findViewById(R.id.tv30day);
        tv60day = (TextView)findViewById(R.id.tv60day);

        tvKg = (TextView)findViewById(R.id.tvKg);
        tvPercent = (TextView)findViewById(R.id.tvPercent);

        tvBodyFatLoss = (TextView)findViewById(R.id.tvBodyFatLoss);
        tvWeightLoss = (TextView)findViewById(R.id.tvWeightLoss);
        tvMuscleGain = (TextView)findViewById(R.id.tvMuscleGain);

    }

    private void setInit(){
        // Sets one option per group so that getPeriod, getUnits and getRankingCriteria return a
        // real value even if the user never taps them.
        tv15day.setSelected(true);
        tvKg.setSelected(true);
        tvWeightLoss.setSelected(true);
    }

    /**
     * 이름과 인원이 모두 입력되면 다음 버튼 활성화
     */
    private TextWatcher twCheck = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Both EditTexts share this watcher, so both fields are rechecked whichever one changed.
        // Trimming means a field holding only spaces still counts as empty.
        @Override
        public void afterTextChanged(Editable s) {

            if(etName.getText().toString().trim().length() > 0 && etPax.getText().toString().trim().length() > 0){
                btNext.setEnabled(true);
            }else{
                btNext.setEnabled(false);
            }
        }
    };

    /**
     * Clears all three period options and selects the tapped view, so one period stays selected
     * when v is one of them.
     */
    public void onClickDay(View v){
        tv15day.setSelected(false);
        tv30day.setSelected(false);
        tv60day.setSelected(false);
        v.setSelected(true);
    }

    public void onClickSymbol(View v){
        picturePopup();
        CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_Symbol");
    }

    /**
     * Same one-of-many pattern as onClickDay, for the two unit options.
     */
    public void onClickUnits(View v){
        tvKg.setSelected(false);
        tvPercent.setSelected(false);
        v.setSelected(true);
    }

    /**
     * Same one-of-many pattern, for the three ranking options.
     */
    public void onClickRanking(View v){
        tvBodyFatLoss.setSelected(false);
        tvWeightLoss.setSelected(false);
        tvMuscleGain.setSelected(false);
        v.setSelected(true);
    }

    public void onClickNext(View v){
        // Turns the period into the number shown in the confirm message: 15 gives "3", 30 gives
        // "5", 60 gives "10". Any other value keeps the default "3".
        String strKbn = "3";
        if(getPeriod() == 15){
            strKbn = "3";
        }else if(getPeriod() == 30){
            strKbn = "5";
        }else if(getPeriod() == 60){
            strKbn = "10";
        }
        final String kbn = strKbn;

        CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mContext);
        dia.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(int position) {
                // The request goes out only when the dialog reports a selection and the
                // member-limit text is not empty.
                String strPax = etPax.getText().toString();
                if(Util.isNotNull(strPax) && !TextUtils.isEmpty(strPax)) {
                    requestCreateCommunity();
                    CommonFc.sendEventTricker(mContext, "Evt_Community_Start_Create_Next");
                }
            }

            @Override
            public void onSelectItem(String string) {

            }
        };
        dia.show();
        dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_join_confirm, kbn));
    }

    /**
     * Same decode and circle crop as setImage, but with no EXIF rotation and no file written.
     */
    @Deprecated
    private void setSymbolImage(String path){
        Bitmap bmp = BitmapFactory.decodeFile(path);
        bmp = Util.cropCircle(mContext, bmp, CROP_WIDTH, CROP_HEIGHT);
        ivSymbol.setImageBitmap(bmp);
        bpSymbol = bmp;
        symbolName = "";
    }

    /**
     * Reads the selected period option; returns 0 only if none of the three is selected.
     */
    private int getPeriod(){
        int period = 0;
        if(tv15day.isSelected()){
            period = 15;
        }else if(tv30day.isSelected()){
            period = 30;
        }else if(tv60day.isSelected()){
            period = 60;
        }
        return period;
    }

    /**
     * Returns "" if neither unit is selected; setInit and onClickUnits keep one selected.
     */
    private String getUnits(){
        String units = "";
        if(tvKg.isSelected()){
            units = "KG";
        }else if(tvPercent.isSelected()){
            units = "PERCENT";
        }
        return units;
    }

    /**
     * Maps the selected option to the server code: BF_LOSS, WT_LOSS or MS_GAIN, or "" if none is
     * selected.
     */
    private String getRankingCriteria(){
        String ranking = "";
        if(tvBodyFatLoss.isSelected()){
            ranking = "BF_LOSS";
        }else if(tvWeightLoss.isSelected()){
            ranking = "WT_LOSS";
        }else if(tvMuscleGain.isSelected()){
            ranking = "MS_GAIN";
        }
        return ranking;
    }
    //  </editor-fold>

    //  <editor-fold defaultstate="expanded" desc="Inner Function">

    /** 팝업에서 선택 : 사진촬영/앨범/초기화 **/
    private void picturePopup() {
        // Builds the symbol choice dialog. It has no title, a transparent background and cannot be
        // closed by touching outside, so the user must press one of its buttons.
        final Dialog m_dlg = new Dialog(this);
        m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dlg.setContentView(R.layout.challenge_team_start_create_name_picture_popup);
        m_dlg.setCanceledOnTouchOutside(false);

        Button btnCamera = (Button) m_dlg.findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_dlg.dismiss();
                // Camera and gallery both open the crop library's picker; its result comes back in
                // onActivityResult under request code 200.
                CropImage.startPickImageActivity(ChallengeCommunityStartCreate.this);
                CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_Camera");
            }
        });

        Button btnGallery = (Button) m_dlg.findViewById(R.id.btnGallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_dlg.dismiss();
                CropImage.startPickImageActivity(ChallengeCommunityStartCreate.this);
                CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_Gallery");
            }
        });

        Button btnSymbol = (Button) m_dlg.findViewById(R.id.btnSymbol);
        btnSymbol.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_dlg.dismiss();
                Intent mIntent =  new Intent(mContext, ChallengeTeamStartCreateNameSymbol.class);
                // The chosen drawable id comes back in onActivityResult under PICK_FROM_SYMBOL.
                startActivityForResult(mIntent, PICK_FROM_SYMBOL);
                CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_GoSymbol");

            }
        });

        Button btnDelete = (Button) m_dlg.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Shows the default logo and clears both symbol fields, so the request sends an
                // empty TeamSymbol and Image.
                ivSymbol.setImageResource(R.drawable.btn_team_logo_selected);
                symbolName = "";
                bpSymbol = null;

                m_dlg.dismiss();
                CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_Delete");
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

    /** 팝업에서 사진촬영 클릭 **/
    @Deprecated
    public void doTakePhotoAction() {
        // Builds a camera intent that writes to profile_<current millis>.jpg in the external
        // storage root, using EXTRA_OUTPUT so the full-size picture goes to that file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);

        String url = "profile_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // 저장 경로
        mImageCaptureUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), url));

        Log.e("mImageCaptureUri", "mImageCaptureUrimImageCaptureUrimImageCaptureUri : "+mImageCaptureUri);
        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        startActivityForResult(intent2, PICK_FROM_CAMERA);
    }

    /** 팝업에서 앨범에서사진가져오기 클릭 **/
    @Deprecated
    public void doTakeAlbumAction() {
        // Opens the system picker for images and asks for the result under PICK_FROM_ALBUM.
        Intent intent = new Intent(
                Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    /**
     * Maps an EXIF orientation tag to a clockwise angle: ROTATE_90 gives 90, ROTATE_180 gives 180,
     * ROTATE_270 gives 270. Every other value, including flips and NORMAL, gives 0.
     */
    public int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Rotates about the bitmap's centre with filtering on. For 90 degrees on a 200x200 bitmap, the
     * result is a new 200x200 bitmap and the input is recycled. If degrees is 0, the bitmap is
     * null or an OutOfMemoryError occurs, the input is returned unchanged.
     */
    public Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            }
            catch(OutOfMemoryError ex) {

            }
        }
        return bitmap;
    }

    /**
     * Returns the file path in the DATA column of the first row, sorted newest-modified first. A
     * null uri falls back to all external images, so the result is then the most recently modified
     * image. Returns null when the query gives no cursor or no rows.
     */
    private String getImageFile(Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};

        if(uri == null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if(mCursor == null || mCursor.getCount() < 1) {
            return null; // no cursor or no record
        }

        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        mCursor.moveToFirst();

        String path = mCursor.getString(column_index);

        if (mCursor != null ) {
            mCursor.close();
            mCursor = null;
        }

        return path;
    }

    /**
     * Opens the crop screen locked to a 1:1 ratio, so the later circle cut works on a square. The
     * result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {

        Intent intent = CropImage.activity(imageUri)
                .setAspectRatio(100, 100)
                .setFixAspectRatio(true)
                .getIntent(ChallengeCommunityStartCreate.this);

        startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);

    }

    /**
     * Resumes the flow stopped in onActivityResult: if storage read permission was granted and a
     * picked URI is waiting, cropping starts; otherwise a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Overrides method that gets result of picking image from chooser
     *
     * @param requestCode int: request code of image picking task, to check that it's the same with what we sent
     * @param resultCode  int: result code of image picking task, if it's OK or not
     * @param data        Intent: result image file
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch below runs only for RESULT_OK; cancelled or failed results fall through
        // with no change.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Result of the picker started from the popup. The URI is kept in mCropImageUri in
            // both branches so cropping can resume after the permission prompt.
            if (requestCode == 200 && resultCode == RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);

                // For API >= 23 we need to check specifically that we have permissions to read external storage.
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
            // The cropped image is written to a file; its path is handed to setImage for circle
            // cutting, rotation, saving and preview.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    setImage(resultUri.getPath());

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }

            switch (requestCode) {

                case PICK_FROM_SYMBOL:

                    // Reads the drawable id from the returned intent. A nonzero id is shown and
                    // becomes the symbol name (resource entry name plus ".png"); 0 clears the
                    // name.
                    inImge = data.getIntExtra("IMGID", 0);
                    if (inImge != 0) {
                        ivSymbol.setImageResource(inImge);
                        symbolName = (getResources().getResourceEntryName(inImge)) + ".png";
                        OnScreenLog.log(null, symbolName);
                    }else{
                        symbolName = "";
                    }
                    //심볼 선택시 팀 imgae 초기화
                    bpSymbol = null;

                    // Sets the preview to a fixed 252x243 pixels for drawable symbols;
                    // requestLayout applies the new size.
                    ivSymbol.getLayoutParams().width = 252;
                    ivSymbol.getLayoutParams().height = 243;

                    ivSymbol.requestLayout();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The picture is decoded, cut to a 200x200 circle, turned upright using the file's EXIF
     * orientation, kept in the app-wide createNameImage and written out as createNameImage.jpg; the
     * preview and the upload use the same upright bitmap.
     */
    private void setImage(String path){
        // The circle cut happens before the EXIF rotation, so the square crop is turned as a
        // whole. If reading EXIF throws, the unrotated bitmap is still kept.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        bmp = Util.cropCircle(mContext, bmp, CROP_WIDTH, CROP_HEIGHT);

        try {
            ExifInterface exif = new ExifInterface(path);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int exifDegree = exifOrientationToDegrees(exifOrientation);
            // rotate recycles its input when it makes a new bitmap, so only its result is used.
            bmp = rotate(bmp, exifDegree);
            BodykeyChallengeApp.createNameImage = bmp;
        }catch (Exception e){
            BodykeyChallengeApp.createNameImage = bmp;
        }

        // Saves as JPEG at quality 100 in the profile image folder, replacing any earlier
        // createNameImage.jpg. Write errors are only printed and the preview is still updated.
        File file = new File(BodykeyChallengeApp.getProfileImagePath(), "createNameImage.jpg");
        OutputStream outStream;
        try {
            outStream = new FileOutputStream(file);
            BodykeyChallengeApp.createNameImage.compress(Bitmap.CompressFormat.JPEG,100, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ivSymbol.setImageBitmap(bmp);
        bpSymbol = bmp;
        symbolName = "";
    }

    /**
     * Encodes at JPEG quality 100 into memory; requestCreateCommunity uses the bytes for the
     * Base64 image field.
     */
    public byte[] bitmapToByteArray( Bitmap $bitmap ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
        //compress 중 , PNG ,JPEG, WebP 포맷이 존재하고 손실 압축인 JPG를 사용할 경우 100을 넣어줌
        $bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream) ;
        byte[] byteArray = stream.toByteArray() ;
        return byteArray ;
    }

    /**
     * Opens the loading dialog before the call; the response handler closes it whether or not the
     * call succeeded.
     */
    private void requestCreateCommunity(){
        CommonFc.loadingDialogOpen(mContext);
        JSONObject input = new JSONObject();
        String strImageData = "";
        if (bpSymbol != null) {
            // Base64 flag 0 (DEFAULT) breaks lines every 76 characters, so the newlines are
            // removed to send one continuous string. With no photo chosen, Image stays "".
            strImageData = Base64.encodeToString(bitmapToByteArray(bpSymbol), 0).replaceAll("\n", "");
        }

        try {
            String CommunityNameStr = etName.getText().toString().trim();
            String periodStr = getPeriod() + "";
            String paxStr = etPax.getText().toString().trim();
            String unitStr = getUnits();
            String rankingTypeStr = getRankingCriteria();

            // Period is sent as text such as "30". PAX_MAX is the trimmed member-limit text, and
            // TeamSymbol and Image follow the symbol rule on the class.
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("ChallengeID", data.getChallengeID());
            input.putOpt("CommunityName", CommunityNameStr);
            input.putOpt("Period", periodStr);
            input.putOpt("PAX_MAX", paxStr);
            input.putOpt("Unit", unitStr);
            input.putOpt("RankingType", rankingTypeStr);
            input.putOpt("TeamSymbol", symbolName);
            input.putOpt("Image", strImageData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler receives the outcome as a ClsResponseCode in msg.obj. A failed transport
        // shows the generic network error toast; a successful one goes to CreateCommunitySuccess
        // for the server's own verdict.
        ClsMainUrl.CreateCommunity(new Handler() {
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    CreateCommunitySuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        },
        input
        );
    }

    /**
     * Parses the server's JSON envelope. A transport success can still be refused here, and then
     * ErrorMsg is shown in an error popup. Missing keys or bad JSON throw, are only printed, and
     * leave the screen open.
     */
    private void CreateCommunitySuccess(ClsResponseCode response) {

        // The response data is cast to StringBuilder and read as the raw JSON body.
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            // getString turns a JSON boolean into text, so both true and "true" match the check
            // below.
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            // On success the caller gets RESULT_OK, and this screen is replaced by the team
            // screen, which receives the ChallengeInfoVO deserialized from the Data field under
            // "DATA".
            if("true".equals(isSuccess)){
                setResult(RESULT_OK);

                Gson gson = new Gson();
                ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);

                Intent mIntent =  new Intent(this, ChallengeCommunityStartTeam.class);
                mIntent.putExtra("DATA", ChallengeListData);
                startActivity(mIntent);
                finish();
            }else{
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //  </editor-fold>
}
