/*
 * Screen where the user names a new group-challenge team, picks a symbol and sends both to the
 * server. The symbol comes either from a photo or from a built-in drawable. A photo passes through
 * the library's image chooser, an optional storage-permission request and a square crop, and then
 * reaches setImage. A built-in drawable comes back from the symbol screen. The two sources share
 * bpSymbol and symbolName, and setting one clears the other. onClickCreate checks the name, posts
 * the request and, on success, opens ChallengeGroupToGroupStartTeam with the returned challenge
 * and closes this screen.
 */
package bodykey.challenge.ui.grouptogroup;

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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import bodykey.base.ui.CustomPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeGroupToGroupStartCreateName  extends BaseActivity {
	
    /**
     * Challenge passed in under the "DATA" extra; requestCreateTeam reads its challenge ID, so the
     * launching intent must carry it.
     */
    private ChallengeInfoVO data;
	private EditText etName;
	private ImageView ivSymbol;
	private Button btCreate;
	/**
	 * Request codes for startActivityForResult; onActivityResult handles only PICK_FROM_SYMBOL by
	 * itself, while chooser and crop results use the library's codes.
	 */
	private final int PICK_FROM_CAMERA = 1001;
	private final int PICK_FROM_ALBUM = 1002;
	private final int PICK_FROM_SYMBOL = 1003;
	
	/**
	 * Size passed to Util.cropCircle for photo symbols.
	 */
	private final int CROP_WIDTH = 200;
	private final int CROP_HEIGHT = 200;
	private Uri mImageCaptureUri;

	/**
	 * Drawable resource id returned by the symbol screen; 0 means no symbol was chosen.
	 */
	private int inImge = 0;
	/**
	 * Resource file name of the chosen built-in symbol, sent as TeamSymbol; empty when a photo is
	 * used or the symbol was deleted.
	 */
	private String symbolName = "";
	/**
	 * Photo symbol, sent Base64-encoded as Image; null when a built-in symbol is used or nothing
	 * is set.
	 */
	private Bitmap bpSymbol = null;

    /**
     * Picked image URI, kept while a permission request is pending so that
     * onRequestPermissionsResult can still start the crop.
     */
    private Uri mCropImageUri = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_start_create_name);
		setTitle();
		setLayout();

        data = (ChallengeInfoVO)getIntent().getSerializableExtra("DATA");
	}

	private void setLayout() {
		ivSymbol = (ImageView)findViewById(R.id.ivSymbol);
		btCreate = (Button)findViewById(R.id.btCreate);
		etName = (EditText) findViewById(R.id.etName);
	}
	
	private void requestCreateTeam() {
		String teamName = etName.getText().toString();
		String strImageData = "";
		// The name must be 2 to 12 characters: "A" (1) and a 13-character name get the alert,
		// while "Runners" (7) passes.
		if ("".equals(teamName) || teamName.length()< 2 || teamName.length()> 12) {
			CustomPopupDialog mPopupDialog = new CustomPopupDialog(mContext);
			mPopupDialog.show();
			mPopupDialog.setMessage(getString(R.string.bodykeychallengeapp_challenge_create_team_alert));
		} else {

            // When no connection is available, this method sends nothing and shows no loading
            // dialog.
            if(ClsNetworkCheck.isConnectable()) {
                loadingDialogOpen();

                if(bpSymbol != null){
                    // Base64.DEFAULT breaks lines every 76 characters, and removing them keeps the
                    // value on a single line inside the JSON.
                    strImageData = Base64.encodeToString(bitmapToByteArray(bpSymbol), Base64.DEFAULT).replaceAll("\n", "");
                }

                JSONObject input = new JSONObject();
                // Both symbol fields are always sent as strings, so an empty TeamSymbol and Image
                // tell the server there is no symbol.
                try {
                    input.putOpt("UID", NemoPreferManager.getMyUID(mContext).toString());
                    input.putOpt("ChallengeID", data.getChallengeID());
                    input.putOpt("ChallengeType", "GROUP");
                    input.putOpt("TeamName", teamName);
                    input.putOpt("TeamSymbol", symbolName);
                    input.putOpt("Image", strImageData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ClsMainUrl.CreateTeam(new Handler() {
                    public void handleMessage(Message msg) {

                        // The loading dialog closes on every reply, but only a successful response
                        // code goes on; anything else is dropped here without a message.
                        loadingDialogClose();
                        ClsResponseCode response = (ClsResponseCode) msg.obj;
                        if (response.isSuccess()) {
                            CreateTeamSuccess(response);
                        }
                    }
                }, input);
            }
		}
	}

    /**
     * Body is a JSON object with IsSuccess, Data and ErrorMsg. If any key is missing, getString
     * throws, the catch prints the error and the screen stays open.
     */
    private void CreateTeamSuccess(ClsResponseCode response){
        StringBuilder stringBuilder = (StringBuilder)response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            // This local shadows the field of the same name, so the field is not changed.
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            // IsSuccess is compared as text, so only the exact string "true" counts as success.
            if("true".equals(isSuccess)) {
                Gson gson = new Gson();
                ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
                // RESULT_OK is set before finish so that the caller of this screen receives it;
                // the new team screen gets the parsed challenge under "DATA".
                setResult(RESULT_OK);

                Intent mIntent = new Intent(this, ChallengeGroupToGroupStartTeam.class);
                mIntent.putExtra("DATA", ChallengeListData);
                startActivity(mIntent);
                finish();
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setImage without the EXIF rotation and the saved file copy.
     */
    @Deprecated
	private void setSymbolImage(String path){

		Bitmap bmp = BitmapFactory.decodeFile(path);
        bmp = Util.cropCircle(mContext, bmp, CROP_WIDTH, CROP_HEIGHT);

		ivSymbol.setImageBitmap(bmp);
		bpSymbol = bmp;
		symbolName = "";
	}
	
	
//	View의 Event를 감지하기 위한 이벤트 리스너 정의
	public void onClickCreate(View v){
		// The tracking event is sent whether or not the name passes validation.
		requestCreateTeam();
        CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_Create");
	}
	
	public void onClickSymbol(View v){
		picturePopup();
        CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_Symbol");
	}

	// 사진첨부 PopUp
	private void picturePopup(){
		final Dialog m_dlg = new Dialog(this);
		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_dlg.setContentView(R.layout.challenge_team_start_create_name_picture_popup);
		// Touches outside the popup do not close it, so the user leaves through one of its
		// buttons.
		m_dlg.setCanceledOnTouchOutside(false);

		Button btnCamera = (Button)m_dlg.findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_dlg.dismiss();
                // Opens the library's camera/gallery chooser; its result returns to
                // onActivityResult with PICK_IMAGE_CHOOSER_REQUEST_CODE. The gallery button makes
                // the same call.
                CropImage.startPickImageActivity(ChallengeGroupToGroupStartCreateName.this);
                CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_Camera");
			}
		});
		
		Button btnGallery = (Button)m_dlg.findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_dlg.dismiss();
                CropImage.startPickImageActivity(ChallengeGroupToGroupStartCreateName.this);
                CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_Gallery");
			}
		});

		Button btnSymbol = (Button)m_dlg.findViewById(R.id.btnSymbol);
		btnSymbol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_dlg.dismiss();
				Intent mIntent = new Intent(mContext, ChallengeTeamStartCreateNameSymbol.class);
				// The symbol screen's result is handled in the PICK_FROM_SYMBOL case, which reads
				// the IMGID extra.
				startActivityForResult(mIntent, PICK_FROM_SYMBOL);
                CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_GoSymbol");
			}
		});
		
		Button btnDelete = (Button)m_dlg.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores the default logo and clears both symbol sources, so the request then
				// sends empty TeamSymbol and Image.
				ivSymbol.setImageResource(R.drawable.btn_team_logo_selected);
				symbolName = "";
				bpSymbol = null;
				m_dlg.dismiss();
                CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Create_Name_Delete");
			}
		});
		
		Button btnCancel = (Button)m_dlg.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_dlg.dismiss();
			}
		});

		m_dlg.show();
	}
	
	@Deprecated
	public void doTakeAlbumAction() // 앨범에서 이미지 가져오기
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}
	
	@Deprecated
	public void doTakePhotoAction() // 카메라 촬영 후 이미지 가져오기
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// File name is made unique by the current time in milliseconds and placed at the external
		// storage root; the camera writes its picture to this URI.
		String url = "profile_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
		Log.e("mImageCaptureUri", "mImageCaptureUrimImageCaptureUrimImageCaptureUri : " + mImageCaptureUri);
		// This intent replaces the one built above, so it carries no FLAG_ACTIVITY_NEW_TASK.
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}
	
	/**
	 * 회전/반전 변환 가능하도록 하는 포맷의 수치값을 반환한다.
	 * 
	 * @param exifOrientation 회전/반전 등의 포맷값
	 * @return 지정된 값을 기반으로 한 파라미터값 
	 */
	public int exifOrientationToDegrees(int exifOrientation) {
	    // Only the three plain rotations map to degrees; normal, undefined and the flip/transpose
	    // values all return 0, leaving the bitmap unrotated.
	    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
	         return 90;
	    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
	         return 180;
	    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
	         return 270;
	    }
	    return 0;
	}
	 
	/**
	 * 비트맵을 회전한다.
	 * 지정한 파라미터(degrees)값에 따라서 회전한다.
	 * 
	 * @param bitmap 회전할 비트맵 객체
	 * @param degrees 회전값
	 * @return 회전된 객체
	 */
	public Bitmap rotate(Bitmap bitmap, int degrees) {
	    // A bitmap with 0 degrees or a null bitmap is returned as given.
	    if (degrees != 0 && bitmap != null) {
	        Matrix m = new Matrix();
	        // Rotating about the centre keeps the image in place; a square 200x200 crop keeps its
	        // size.
	        m.setRotate(degrees, (float) bitmap.getWidth() / 2,
	                (float) bitmap.getHeight() / 2);
	         
	        try {
	            Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
	                    bitmap.getWidth(), bitmap.getHeight(), m, true);
	            // When a new bitmap was made, the input is recycled, so callers must use only the
	            // returned bitmap.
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
		String[] projection = { MediaStore.Images.Media.DATA };
		Uri imageUri = uri;
		if (imageUri == null)
		{
			imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		// Rows are sorted by modification date, newest first. With a null uri the whole external
		// image table is queried, so the first row is the most recently modified image.
		Cursor mCursor = getContentResolver().query(imageUri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

		String filename = null;
		// Returns null when the query fails or finds no rows; otherwise returns the file path from
		// the DATA column of the first row.
		if (mCursor == null || mCursor.getCount() < 1)
		{
			filename = null;
		}
		else
		{
			int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			mCursor.moveToFirst();

			filename = mCursor.getString(column_index);
			if (mCursor != null)
			{
				mCursor.close();
			}
		}
		return filename;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
			// Only the first grant result is checked, matching the single permission requested in
			// onActivityResult.
			if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// required permissions granted, start crop image activity
				startCropImageActivity(mCropImageUri);
			} else {
				Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	//이미지 영역 설정
	private void startCropImageActivity(Uri imageUri) {
		// A fixed 100:100 ratio forces a square crop, which cropCircle then turns into a circle;
		// the crop result arrives with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		Intent intent = CropImage.activity(imageUri)
				.setAspectRatio(100, 100)
				.setFixAspectRatio(true)
				.getIntent(this);
		startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		CropImage.ActivityResult result = null;
		 
		super.onActivityResult(requestCode, resultCode, data);
		// Results from canceled activities are ignored in every branch below.
		if (resultCode == RESULT_OK)
		{
			
			if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
				// Gives either the camera's output URI or the picked content URI, depending on
				// what the user chose in the chooser.
				Uri imageUri = CropImage.getPickImageResultUri(this, data);

				// For API >= 23 we need to check specifically that we have permissions to read external storage.
				if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
					// request permissions and handle the result in onRequestPermissionsResult()
					mCropImageUri = imageUri;
					// requestPermissions exists from API 23 on, which is why the method carries
					// the NewApi suppression.
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
				} else {
					// no permissions required or already granted, can start crop image activity
					mCropImageUri = imageUri;
					startCropImageActivity(imageUri);
				}
			}
			
			if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
				result = CropImage.getActivityResult(data);
				if (resultCode == RESULT_OK) {

					Uri resultUri = result.getUri();

					// The cropped image is a local file, so its path can be decoded directly in
					// setImage.
					setImage(resultUri.getPath());
				} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					Exception error = result.getError();
				}
			}
			// Chooser and crop request codes reach only the default branch here.
			switch (requestCode)
			{
				case PICK_FROM_SYMBOL:
				{
					this.inImge = data.getIntExtra("IMGID", 0);
					if(inImge != 0){
						ivSymbol.setImageResource(inImge);
						// The symbol name is the drawable's resource entry name plus ".png"; for
						// example, an entry named logo_01 would give "logo_01.png".
						this.symbolName = this.getResources().getResourceEntryName(inImge) + ".png";
						OnScreenLog.log(null, this.symbolName );
					}
					else {
						this.symbolName = "";
					}
					this.bpSymbol = null;
					// These sizes are in pixels and stay in place even if a photo is chosen later.
					ivSymbol.getLayoutParams().width = 252;
					ivSymbol.getLayoutParams().height = 243;
					ivSymbol.requestLayout();
					break;
				}
				default:
					break;
			}
		}
	}
	
	private void setImage(String path){

		// The circle crop is made first. The EXIF orientation is read from the original file and
		// applied to the crop, which is shown, uploaded and kept in BodykeyChallengeApp.createNameImage.
		Bitmap bmp = BitmapFactory.decodeFile(path);
		bmp = Util.cropCircle(mContext, bmp, CROP_WIDTH, CROP_HEIGHT);

		try {
			// If reading EXIF fails, the catch keeps the unrotated crop, so the image is still
			// shown and saved.
			ExifInterface exifR = new ExifInterface(path);
			int exifOrientation = exifR.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int exifDegree = exifOrientationToDegrees(exifOrientation);
			bmp = rotate(bmp, exifDegree);
			BodykeyChallengeApp.createNameImage = bmp;

		} catch (Exception e) {
			BodykeyChallengeApp.createNameImage = bmp;
		}

		// The file name is fixed, so each new photo overwrites the previous copy. If the file
		// cannot be opened, the error is printed and the symbol is still set below.
		File file=new File(BodykeyChallengeApp.getProfileImagePath(), "createNameImage" + ".jpg");
		OutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			BodykeyChallengeApp.createNameImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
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
	 * Encodes as JPEG at quality 100; requestCreateTeam turns these bytes into the Base64 Image
	 * field.
	 */
	public byte[] bitmapToByteArray(Bitmap bitmap)
	{

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

		byte[] byteArray = stream.toByteArray();

		return byteArray;

	}
}
