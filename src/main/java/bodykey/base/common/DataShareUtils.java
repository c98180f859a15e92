/*
 * Lazily created holder for values passed between screens: a static image Uri and cropped Bitmap,
 * screen dimensions in pixels, guest result and name strings, and a Context. init stores the
 * context and returns the shared instance, so callers can chain it as shared().init(context).
 */
package bodykey.base.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class DataShareUtils
{

	private static DataShareUtils _shared					= null;

	public static Uri COMMON_IMAGE_URI						= null;
	public static Bitmap COMMOM_CROP_BITMAP					= null;

	private Context _context								= null;


	//screen size in px
	public float screenWidth								= 480;
	public float screenHeight								= 0;

	//for guest value
	public String INBODY_GUEST_RESULT						= "";


	//for guest name
	public String INBODY_GUEST_NAME							= "";

	//MODELNUMBER skipping camera this model.
	public static String[] SKIP_CAMERA						= {"SHV-E330K"};


	public static final int PERMISSION_STORAGE_REQUEST_CODE	= 16;
	public static final int PERMISSION_PHOTO_REQUEST_CODE	= 16;

	public static DataShareUtils shared()
	{
		synchronized (DataShareUtils.class)
		{
			// Checking for null inside the class lock means concurrent first callers still get a
			// single instance.
			if (_shared == null)	_shared					= new DataShareUtils();
		}
		return _shared;
	}
	
	public DataShareUtils init(Context theContext)
	{
		_context											= theContext;
		return _shared;
	}
	
	public Context getContext()
	{
		return _context;
	}
}
