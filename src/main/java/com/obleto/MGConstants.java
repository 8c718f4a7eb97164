/*
 * Gathers the app's shared constants: debug switches, API paths, activity and permission request
 * codes, broadcast action names, default plan data, video limits and request result codes. Every
 * field is implicitly public, static and final, so any class can read them and one that implements
 * the interface can use them unqualified. Primitive and String values are compile-time constants
 * inlined at each use, so classes using them must be rebuilt after a change.
 */
package com.obleto;

// interface allows you to re-use constants across multiple classes
public interface MGConstants {

	static final boolean DEBUG = false; // Whether to show debug information in logs
	static final boolean DEBUG_FILL_FORMS = false; // Whether to prefill forms during testing

	static final boolean DEBUG_MOCK_OBJ = false;

	static final int MOMENT_VIEW = 500;

	static final int PAGE_COUNT = 50;

	static final String USER_PREFS = "MGUserPrefFile";//pref name

	// Addresses accessed for API activity
	static final String API_CLIENT_VERSION = "1";

	/**
	 * Endpoint paths begin with a slash and carry no host. Some end in a slash and some do not, so
	 * copy each exactly as written when adding or changing one.
	 */
	static final String API_CONTRIBUTORS = "/api/contributors/";
	static final String API_EDIT_CONTRIBUTOR = "/api/edit_contributor/";
	static final String API_REMOVE_CONTRIBUTOR = "/api/remove_contributor/";
	static final String API_INVITE_CONTRIBUTORS = "/api/add_contributors/";

	static final String API_CREATE_GARDEN = "/api/new_garden/";
	static final String API_EDIT_GARDEN = "/api/edit_garden";

	static final String API_CREATE_BOOK = "/api/create_book/";
	static final String API_UPDATE_BOOK = "/api/update_book/";
	static final String API_GET_BOOKSHELF = "/api/bookshelf/";

	static final String API_GET_BOOK_YEARS = "/api/book_years/";
	static final String API_GET_BOOK_AGES = "/api/book_ages/";
	static final String API_GET_BOOK_DATES = "/api/book_dates/";

	static final String API_EDIT_PROFILE = "/api/update_profile";
	static final String API_USER = "/api/user/";

	static final String API_GARDENS = "/api/gardens/";
	static final String API_GARDEN = "/api/garden/";
	static final String API_DELETE_MOMENT = "/api/delete_moment/";
	static final String API_GET_MOMENT = "/api/moment/";
	static final String API_EDIT_MOMENT = "/api/edit_moment/";
	static final String API_GET_LOVES = "/api/loves/";
	static final String API_COMMENT = "/api/comment/";
	static final String API_GET_COMMENTS = "/api/comments/";
	static final String API_DELETE_COMMENT = "/api/delete_comment/";
	static final String API_LOVE = "/api/love/";

    static final String API_ADD_MOMENT = "/api/contribute/";
	/**
	 * Ends in an open query key, so the image source is appended directly after it.
	 */
	static final String API_IMAGE_CROP = "/crop/timthumb.php?src=";
	static final String API_LOGIN = "/api/login/";
    static final String API_REGISTER = "/api/register/";
	static final String API_USER_CHECK = "/api/user_check";
	static final String API_UPDATE_PUSH_TOKEN = "/api/update_push_token/";
	static final String API_DOWNLOAD_LINK = "/api/download_link/";
	static final String API_ACTIVITY = "/api/activity/";

	static final String API_RESET_PASSWORD = "/api/resetpw";

	static final String API_POLL_VIDEO = "/api/poll_video";
	static final String API_PLANS = "/api/plans/";
	static final String API_SUBSCRIBE = "/api/subscribe";
	static final String API_REMOTE_LOG = "/api/report";

	/**
	 * Site page paths, in the same slash-led form as the API paths.
	 */
	static final String M_LINK_MOMENTS_EMAIL = "/moments/email";
	static final String PAGE_PLUS_PLANS = "/plus/plans";

    /**
     * Request codes for activity results and permission prompts; each of 100 to 105 must stay
     * distinct so a result can be matched to its request.
     */
    static final int CAMERA_ACTION = 100;
	static final int IMAGE_PICKER = 101;
	static final int VIDEO_PICKER = 102;
    static final int CONTACT_PICKER = 103;
    static final int CONTACTS_READ_PERMISSION = 104;
    static final int STORAGE_WRITE_PERMISSION = 105;

	/**
	 * Star codes span 700 to 703 out of declaration order: STAR_UPGRADE is 700 and
	 * STAR_UPGRADE_VIDEO 701, while the view and card come later as 702 and 703.
	 */
	static final int STAR_VIEW = 702;
	static final int STAR_UPGRADE_CARD = 703;
	static final int STAR_UPGRADE = 700;
	static final int STAR_UPGRADE_VIDEO = 701;

	/**
	 * Book codes sit in their own 600 block, clear of the 100 and 700 ranges.
	 */
	static final int CREATE_BOOK_INPUT = 600;
	static final int UPDATE_BOOK = 601;


	/**
	 * Receivers match the string value, not the constant name, and they differ here: this value
	 * reads GARDENS_RECEIVED without the INTENT_ACTION_ part the next two carry.
	 */
	static final String INTENT_ACTION_GARDENS_RECEIVED = "com.obleto.GARDENS_RECEIVED";
	static final String INTENT_ACTION_FEED_RECEIVED = "com.obleto.INTENT_ACTION_FEED_RECEIVED";
	/**
	 * The value ends in BOOKSHELF_REFRESH although the constant says RECEIVED; any broadcast or
	 * filter must use this exact string.
	 */
	static final String INTENT_ACTION_BOOKSHELF_RECEIVED = "com.obleto.INTENT_ACTION_BOOKSHELF_REFRESH";

    static final String INTENT_ACTION_LOGGED_IN = "com.obleto.LOGGED_IN";
	static final String INTENT_ACTION_REFRESH_USER = "com.obleto.INTENT_ACTION_REFRESH_USER";

	static final String INTENT_ACTION_LOCAL_FILE_CREATED = "com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED";
	static final String INTENT_ACTION_STORY_SAVED = "com.obleto.INTENT_ACTION_STORY_SAVED";
	static final String INTENT_ACTION_REFRESH_PLANS = "com.obleto.INTENT_ACTION_REFRESH_PLANS";

	static final String JPEG_FILE_PREFIX = "MG_";
	/**
	 * The suffix is just jpg, with no leading dot.
	 */
	static final String JPEG_FILE_SUFFIX = "jpg";

	// User Settings
	static final long USER_DEFAULT_VIDEO_LENGTH_LIMIT = 20; // seconds
	/**
	 * Equal to USER_DEFAULT_VIDEO_LENGTH_LIMIT; both are 20 seconds held as long.
	 */
	static final long PREMIUM_VIDEO_MAX_SEC = 20;

	/**
	 * Fallback plan data in a lenient JSON style with unquoted keys and single-quoted strings:
	 * four plans, single and family, each monthly or yearly, with name, desc and price as text.
	 */
	static final String DEFAULT_PLANS = "{single_monthly:{name:'One Child, Monthly',desc:'Upgrade a single child to Moment Garden Pro. Pay month to month.',price:'9.00'},single_yearly:{name:'One Child, Yearly',desc:'Upgrade a single child to Moment Garden Pro. Pay a reduced cost once a year.',price:'7.50'},family_monthly:{name:'Family, Monthly',desc:'Upgrade all children for whom you are admin to Moment Garden Pro. Pay month to month.',price:'18.00'},family_yearly:{name:'Family, Yearly',desc:'Upgrade all children for whom you are admin to Moment Garden Pro. Pay a reduced cost once a year.',price':'15.00'}}";

	/**
	 * Each literal repeats the value of a named action below, such as FAILED_UPLOAD and the three
	 * POLL_VIDEO actions, so changing one of those constants means changing its entry here too.
	 */
	static final String[] BASE_INTENTS = new String[] {
			"com.obleto.FAILED_UPLOAD",
			"com.obleto.FAILED_UPLOAD_NO_RETRY",
			"com.obleto.INTENT_ACTION_GARDENS_CHANGED",
			"com.obleto.INTENT_ACTION_REQUEST_ERROR",
			"com.obleto.INTENT_ACTION_POLL_VIDEO",
			"com.obleto.INTENT_ACTION_POLL_VIDEO_RENDERED",
			"com.obleto.INTENT_ACTION_POLL_VIDEO_STOP",
			"com.obleto.INTENT_ACTION_PUSH_NEW_ACTIVITY"
	};

	/**
	 * Every action value here starts with com.obleto., keeping the app's broadcasts apart from
	 * other apps'.
	 */
	static final String INTENT_ACTION_LOGOUT = "com.obleto.LOGOUT";
	static final String INTENT_ACTION_NEW_GARDEN = "com.obleto.INTENT_ACTION_NEW_GARDEN";
	static final String INTENT_ACTION_GARDENS_CHANGED = "com.obleto.INTENT_ACTION_GARDENS_CHANGED";
	static final String INTENT_ACTION_GARDENS_NO_CHANGE = "com.obleto.INTENT_ACTION_GARDENS_NO_CHANGE";
	static final String INTENT_ACTION_REFRESH_GARDENS_VIEWS = "com.obleto.INTENT_ACTION_REFRESH_GARDENS_VIEWS";
	/**
	 * The retry and no-retry failures differ only in the _NO_RETRY suffix; both also appear in
	 * BASE_INTENTS.
	 */
	static final String INTENT_ACTION_FAILED_UPLOAD = "com.obleto.FAILED_UPLOAD"; // failed upload with retry
	static final String INTENT_ACTION_FAILED_UPLOAD_NO_RETRY = "com.obleto.FAILED_UPLOAD_NO_RETRY"; // failed upload without retry


	static final String INTENT_ACTION_CONTRIBUTORS_RECEIVED = "com.obleto.INTENT_ACTION_CONTRIBUTORS_RECEIVED";
	static final String INTENT_ACTION_CONTRIBUTOR_UPDATED = "com.obleto.INTENT_ACTION_CONTRIBUTOR_UPDATED";
	static final String INTENT_ACTION_CONTRIBUTOR_REMOVED = "com.obleto.INTENT_ACTION_CONTRIBUTOR_REMOVED";
	static final String INTENT_ACTION_NEW_CONTRIBUTORS = "com.obleto.INTENT_ACTION_NEW_CONTRIBUTORS";

	static final String INTENT_ACTION_PROFILE_EDITED = "com.obleto.INTENT_ACTION_PROFILE_EDITED";
	static final String INTENT_ACTION_GARDEN_EDITED = "com.obleto.INTENT_ACTION_GARDEN_EDITED";
	static final String INTENT_ACTION_MOMENT_REFRESH = "com.obleto.INTENT_ACTION_MOMENT_REFRESH";

	static final String INTENT_ACTION_REQUEST_ERROR = "com.obleto.INTENT_ACTION_REQUEST_ERROR";

	static final String INTENT_ACTION_MOMENT_UPDATED = "com.obleto.INTENT_ACTION_MOMENT_UPDATED";
	static final String INTENT_ACTION_MOMENT_RECEIVED = "com.obleto.INTENT_ACTION_MOMENT_RECEIVED";

    static final String INTENT_ACTION_MOMENT_SINGLETON = "com.obleto.INTENT_ACTION_MOMENT_SINGLETON";

    static final String INTENT_ACTION_COMMENT_DELETED = "com.obleto.INTENT_ACTION_COMMENT_DELETED";
    static final String INTENT_ACTION_MOMENT_DELETED = "com.obleto.INTENT_ACTION_MOMENT_DELETED";

	static final String INTENT_ACTION_REFRESH_CONTRIBUTORS = "com.obleto.INTENT_ACTION_REFRESH_CONTRIBUTORS";
	static final String INTENT_ACTION_REGISTERED = "com.obleto.INTENT_ACTION_REGISTERED";
	static final String INTENT_ACTION_REGISTER_FAIL_EXISTING_E = "com.obleto.INTENT_ACTION_REGISTER_FAIL_EXISTING_E";
	static final String INTENT_ACTION_MOMENTS_RECEIVED = "com.obleto.INTENT_ACTION_MOMENTS_RECEIVED";

	static final String INTENT_ACTION_BOOK_UPDATED = "com.obleto.INTENT_ACTION_BOOK_UPDATED";
	static final String INTENT_ACTION_BOOK_CREATED = "com.obleto.INTENT_ACTION_BOOK_CREATED";

	static final String INTENT_ACTION_PASSWORD_RESET = "com.obleto.INTENT_ACTION_PASSWORD_RESET";

	static final String INTENT_ACTION_YEARS_RECEIVED = "com.obleto.INTENT_ACTION_YEARS_RECEIVED";
	static final String INTENT_ACTION_AGES_RECEIVED = "com.obleto.INTENT_ACTION_AGES_RECEIVED";
	static final String INTENT_ACTION_DATE_COUNT_RECEIVED = "com.obleto.INTENT_ACTION_DATE_COUNT_RECEIVED";

	static final String INTENT_ACTION_POLL_VIDEO = "com.obleto.INTENT_ACTION_POLL_VIDEO";
	static final String INTENT_ACTION_POLL_VIDEO_RENDERED = "com.obleto.INTENT_ACTION_POLL_VIDEO_RENDERED";
	static final String INTENT_ACTION_POLL_VIDEO_STOP = "com.obleto.INTENT_ACTION_POLL_VIDEO_STOP";
	static final String INTENT_ACTION_PROMO_UPDATED = "com.obleto.INTENT_ACTION_PROMO_UPDATED";
	static final String INTENT_ACTION_PUSH_NEW_ACTIVITY = "com.obleto.INTENT_ACTION_PUSH_NEW_ACTIVITY";

	static final String INTENT_ACTION_USER_HANDLED = "com.obleto.INTENT_ACTION_USER_HANDLED";
	static final String INTENT_ACTION_DOWNLOAD_LINK = "com.obleto.INTENT_ACTION_DOWNLOAD_LINK";

	static final String SUPPORT_EMAIL = "support@helpdesk.example";
	static final String SAMPLE_DIGEST_URL = "https://media.example/img/digest_example.jpg";
	/**
	 * This action uses a settings.action prefix, unlike the INTENT_ACTION_ values.
	 */
	static final String ACTION_VIEW_STARS = "com.obleto.settings.action.view_stars";

	// Type of request fail
    static final Integer REQUEST_FAIL_UNKNOWN = -1;
    /**
     * Boxed Integer result codes: 0 is success, -1 is an unknown failure, and 1 to 12 name
     * distinct failures, so a new code needs 13 or above to stay distinct.
     */
    static final Integer REQUEST_OK = 0;
    static final Integer REQUEST_HTTP_400 = 1;
    static final Integer REQUEST_HTTP_500_1 = 2;
    static final Integer REQUEST_HTTP_500_2 = 3;
    static final Integer REQUEST_FAIL_PARSE = 4; // unparsable response
    static final Integer REQUEST_FAIL_PARSED = 5; // parsed and response = execution error from backend
    static final Integer REQUEST_FAIL_BACKEND = 6; // non-200	http return code
    static final Integer REQUEST_FAIL_CONNECTION = 7; // could not connect to the server
    static final Integer REQUEST_NO_FILE = 8; // file not found on the device
    static final Integer REQUEST_FAILED_WRITE = 9; // could not write temp file
    static final Integer REQUEST_FAILED_DOWNLOAD = 10;
    static final Integer REQUEST_NO_RESPONSE = 11;
    static final Integer REQUEST_BAD_RESPONSE = 12;
}
