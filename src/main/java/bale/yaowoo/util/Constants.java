package bale.yaowoo.util;

/**
 * App-wide constants: addresses, Intent extra keys, broadcast actions and states.
 */
public class Constants {

	/** Site address; loopback by default, the system property yaowoo.baseurl points it elsewhere. */
	public static final String BASEURL = System.getProperty("yaowoo.baseurl", "http://127.0.0.1:8090/");
	/** Address of every API call (params m, c, a). */
	public static final String APIURL = BASEURL + "api.php";
	/** Web pages on the same server. */
	public static final String VERIFY = BASEURL + "page/verify.html";
	public static final String ABOUTUS = BASEURL + "page/about.html";
	public static final String SERVICE = BASEURL + "page/service.html";

	/** Sign-in and share platform keys. */
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String APPSECRET = "YOUR_WX_APP_SECRET";
	public static final String QQAPPID = "YOUR_QQ_APP_ID";
	public static final String APPKEY = "YOUR_QQ_APP_KEY";

	/** Folders relative to external storage (StorageUtils.getOwnCacheDirectory). */
	public static final String CACHETH = "yaowoo/cache";
	public static final String PHOTOPATH = "yaowoo/photo";

	/** Private files holding the profile choice lists from the settings. */
	public static final String HEIGHT = "height";
	public static final String BWH = "bwh";
	public static final String LOCATION = "location";
	public static final String JOB = "job";

	/** Broadcast actions. */
	public static final String LOGINACTION = "bale.yaowoo.action.LOGIN";
	public static final String LOGINOUTACTION = "bale.yaowoo.action.LOGINOUT";
	public static final String ADDDYNAMIC = "bale.yaowoo.action.ADDDYNAMIC";
	public static final String DELDYNAMIC = "bale.yaowoo.action.DELDYNAMIC";
	public static final String HOMECHANGE = "bale.yaowoo.action.HOMECHANGE";
	public static final String HOMEDOT = "bale.yaowoo.action.HOMEDOT";

	/** Intent extra keys. */
	public static final String HOMEEVENT = "homeevent";
	public static final String USEID = "useid";
	public static final String USETYPE = "usetype";
	public static final String TITLE = "title";
	public static final String POSITION = "position";
	public static final String INTENT_IMAGE = "intent_image";
	public static final String INTRODUCE = "introduce";
	public static final String DETAILID = "detailid";
	public static final String URLSTRING = "urlstring";

	/** Topic links: MENTIONS_SCHEMA?PARAM_UID=topic opens TrendsActivity. */
	public static final String MENTIONS_SCHEMA = "yaowoo://trends";
	public static final String PARAM_UID = "uid";

	/** Page size of lists. */
	public static final int LIMIT = 20;
	/** Most photos in one talk. */
	public static final int IMAGESIZE = 9;

	/** Upload states of queued talks and attachments. */
	public static final int STATEINIT = 0;
	public static final int STATESUCCESS = 1;
	public static final int STATEFAIL = 2;

	public static final int NET_TYPE_NONE = -1;
}
