/*
 * Maps between ten uppercase two-letter country codes, fixed English country names and per-country
 * feedback email constants. getName and getCode convert in opposite directions and return an empty
 * string, never null, for null, empty or unknown input. getEmail chains the lookups: it tries its
 * argument as a name, then as a code, then uses a default address. Only getEmailByCode reads its
 * Activity argument, to compare names against the app's country string resources.
 */
package bodykey.base.common;

import android.app.Activity;

import bodykey.base.R;

public class Country {
	/**
	 * Codes are matched case-sensitively with equals throughout this class, so "au" resolves to
	 * nothing while "AU" resolves to Australia.
	 */
	public static final String	CODE_Australia			=	"AU";
	public static final String	CODE_Brunei				=	"BN";
	public static final String	CODE_Indonesia			=	"ID";
	public static final String	CODE_Malaysia			=	"MY";
	public static final String	CODE_NewZealand			=	"NZ";
	public static final String	CODE_Philippines		=	"PH";
	public static final String	CODE_Singapore			=	"SG";
	public static final String	CODE_Thailand			=	"TH";
	public static final String	CODE_Vietnam			=	"VN";
	public static final String  CODE_Taiwan				=	"TW";

	public static final String	EMAIL_Australia			=	"au-feedback@mail.example";
	public static final String	EMAIL_Brunei			=	"bn-distribution@mail.example";
	public static final String	EMAIL_Indonesia			=	"id-support@mail.example";
	public static final String	EMAIL_Malaysia			=	"my-helpdesk@mail.example";
	public static final String	EMAIL_NewZealand		=	"nz-feedback@mail.example";
	public static final String	EMAIL_Philippines		=	"ph-helpdesk@mail.example";
	public static final String	EMAIL_Singapore			=	"sg-helpdesk@mail.example";
	public static final String	EMAIL_Thailand			=	"th-support@mail.example";
	public static final String	EMAIL_Vietnam			=	"vn-helpdesk@mail.example";
	public static final String  EMAIL_Taiwan			=	"";

	/**
	 * Holds every code that getName and getCode recognise, in the same order as the constants
	 * above.
	 */
	public static final String[] countryCodes = new String[]{
			CODE_Australia,
			CODE_Brunei,
			CODE_Indonesia,
			CODE_Malaysia,
			CODE_NewZealand,
			CODE_Philippines,
			CODE_Singapore,
			CODE_Thailand,
			CODE_Vietnam,
			CODE_Taiwan
	};

	/**
	 * Returns the fixed English name for a code, for example "NZ" gives "New Zealand". Null, empty
	 * or unknown codes give an empty string. The activity argument is not read.
	 */
	public static String getName(Activity activity, String code) {
		if (code == null || "".equals(code)) {
			return "";
		} else if (CODE_Australia.equals(code)) {
			return "Australia";
		} else if (CODE_Brunei.equals(code)) {
			return "Brunei";
		} else if (CODE_Indonesia.equals(code)) {
			return "Indonesia";
		} else if (CODE_Malaysia.equals(code)) {
			return "Malaysia";
		} else if (CODE_NewZealand.equals(code)) {
			return "New Zealand" ;
		} else if (CODE_Philippines.equals(code)) {
			return "Philippines";
		} else if (CODE_Singapore.equals(code)) {
			return "Singapore";
		} else if(CODE_Thailand.equals(code)) {
			return "Thailand";
		} else if(CODE_Vietnam.equals(code)) {
			return "Vietnam";
		} else if(CODE_Taiwan.equals(code)) {
			return "Taiwan";
		} else {
			return "";
		}
	}

	/**
	 * Exact, case-sensitive match on the English names that getName produces, so "new zealand" or
	 * " Australia" fall through every check and return an empty string.
	 */
	public static String getCode(Activity activity, String countryName) {
		if (countryName != null && !"".equals(countryName)) {
			if (countryName.equals("Australia")) {
				return CODE_Australia;
			}

			if (countryName.equals("Brunei")) {
				return CODE_Brunei;
			}

			if (countryName.equals("Indonesia")) {
				return CODE_Indonesia;
			}

			if (countryName.equals("Malaysia")) {
				return CODE_Malaysia;
			}

			if (countryName.equals("New Zealand")) {
				return CODE_NewZealand;
			}

			if (countryName.equals("Philippines")) {
				return CODE_Philippines;
			}

			if (countryName.equals("Singapore")) {
				return CODE_Singapore;
			}
			
			if (countryName.equals("Thailand")) {
				return CODE_Thailand;
			}
			
			if (countryName.equals("Vietnam")) {
				return CODE_Vietnam;
			}

			if(countryName.equals("Taiwan"))
			{
				return CODE_Taiwan;
			}
		}

		return "";
	}

	/**
	 * Trace for "Malaysia": getEmailByName resolves the code "MY" and returns EMAIL_Malaysia. For
	 * the input "MY", the name lookup yields an empty string, so getEmailByCode resolves it
	 * through getName instead. If neither path finds a match, the default address is used, so the
	 * result is never null or empty.
	 */
	public static String getEmail(Activity activity, String country) {
		String email = getEmailByName(activity, country);
		if (email == null || "".equals(email)) {
			email = getEmailByCode(activity, country);
			if ((email == null || "".equals(email))) {
				email = "homehealth@mail.example";
			}
		}
		return email;
	}

	/**
	 * An unresolved name makes getCode return the empty code. That matches no constant and falls
	 * through to the final empty string.
	 */
	public static String getEmailByName(Activity activity, String countryName) {
		String code = getCode(activity, countryName);

		if (code == null) {
			return "";
		} else if (CODE_Australia.equals(code)) {
			return EMAIL_Australia;
		} else if (CODE_Brunei.equals(code)) {
			return EMAIL_Brunei;
		} else if (CODE_Indonesia.equals(code)) {
			return EMAIL_Indonesia;
		} else if (CODE_Malaysia.equals(code)) {
			return EMAIL_Malaysia;
		} else if (CODE_NewZealand.equals(code)) {
			return EMAIL_NewZealand;
		} else if (CODE_Philippines.equals(code)) {
			return EMAIL_Philippines;
		} else if (CODE_Singapore.equals(code)) {
			return EMAIL_Singapore;
		} else if(CODE_Thailand.equals(code)) {
			return EMAIL_Thailand;
		} else if(CODE_Vietnam.equals(code)) {
			return EMAIL_Vietnam;
		} else if(CODE_Taiwan.equals(code)) {
			return EMAIL_Taiwan;
		} else {
			return "";
		}
	}

	/**
	 * The activity must not be null. getName never returns null, so the first comparison always
	 * calls activity.getString. A code only matches when the resource text equals the English name
	 * returned by getName.
	 */
	public static String getEmailByCode(Activity activity, String countryCode) {
		String name = getName(activity, countryCode);

		if (name == null) {
			return "";
		} else if (name.equals(activity.getString(R.string.countryAustralia))) {
			return EMAIL_Australia;
		} else if (name.equals(activity.getString(R.string.countryBrunei))) {
			return EMAIL_Brunei;
		} else if (name.equals(activity.getString(R.string.countryIndonesia))) {
			return EMAIL_Indonesia;
		} else if (name.equals(activity.getString(R.string.countryMalaysia))) {
			return EMAIL_Malaysia;
		} else if (name.equals(activity.getString(R.string.countryNewZealand))) {
			return EMAIL_NewZealand;
		} else if (name.equals(activity.getString(R.string.countryPhilippines))) {
			return EMAIL_Philippines;
		} else if (name.equals(activity.getString(R.string.countrySingapore))) {
			return EMAIL_Singapore;
		} else if(name.equals(activity.getString(R.string.countryThailand))) {
			return EMAIL_Thailand;
		} else if(name.equals(activity.getString(R.string.countryVietnam))) {
			return EMAIL_Vietnam;
		} else if(name.equals(activity.getString(R.string.countryTaiwan))) {
			return EMAIL_Taiwan;
		} else {
			return "";
		}
	}

}
