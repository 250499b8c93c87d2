/*
 * Declares the Java face of a native SDK singleton. Most operations are native methods, and the
 * asynchronous ones take a Baby56AppListener whose callbacks receive the holder classes defined
 * here together with a Baby56Result. init receives a Baby56AppInfo snapshot of device and app
 * settings. dispatchToMainThread posts a task id to the instance's Handler, which passes it back
 * into the native executeTask on that Handler's thread. The nested enums turn raw ints into
 * constants through getInstance lookups that fall back to a default for unknown codes.
 */
package com.meldedor.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;

/**
 * Only one instance can exist, reached through getInstance, because the constructor is private;
 * the native methods and the dispatcher Handler both belong to that instance.
 */
public class Baby56App {
	/**
	 * Build the info object completely before calling, since it also carries the app-wide
	 * listener, which has no setter.
	 */
	public native void init(Baby56AppInfo info);

	public native void unInit();

	// 版本更新相关接口
	public native void getAppUpdateInfo(Baby56AppListener listener);
	/**
	 * Each constant carries the int code used across the native boundary, read back with getValue.
	 */
	public enum Baby56DeviceType {
		Baby56DeviceType_Unknown(0),
		Baby56DeviceType_Android(1),
		Baby56DeviceType_IOS(2);

		private int intValue = 0;
		Baby56DeviceType(int _intValue) {
			intValue = _intValue;
		}

		/**
		 * Maps a raw code back to a constant; any value outside 0 to 2 keeps the Unknown default,
		 * so 7 returns Baby56DeviceType_Unknown.
		 */
		private static Baby56DeviceType getInstance(int intValue){
			Baby56DeviceType res = Baby56DeviceType_Unknown;
			switch(intValue) {
			case 0:
				res = Baby56DeviceType_Unknown;
				break;
			case 1:
				res = Baby56DeviceType_Android;
				break;
			case 2:
				res = Baby56DeviceType_IOS;
				break;
			}

			return res;
		}
		public int getValue() {
			return intValue;
		}
	}
	/**
	 * Field initializers run before the constructor body, so the constructor overwrites every
	 * default below, and a null String argument replaces a "" default. Only product, which the
	 * constructor does not take, keeps its initial value unless setProduct is called.
	 */
	public static class Baby56AppInfo {
		/**
		 * Mind the argument order: the longitude argument comes before latitude, and the body
		 * stores each one in its matching field.
		 */
		public Baby56AppInfo(boolean _isPush,
                             Baby56NetType _net,
                             String _deviceId,
                             String _dataDir,
                             Baby56DeviceType _deviceType,
                             int _screenWidth,
                             int _screenHeight,
                             float _scale,
                             String _appVersion,
                             String _osVersion,
                             String _model,
                             int _channelId,
                             String _op,
                             String _imei,
                             String _simid,
                             Baby56AppListener _listener,
                             String _longotude,
                             String _latitude){
			isPush = _isPush;
			netType = _net;
			deviceId = _deviceId;
			dataDir = _dataDir;
			deviceType = _deviceType;
			screenWidth = _screenWidth;
			screenHeight = _screenHeight;
			scale = _scale;
			appVersion = _appVersion;
			osVersion = _osVersion;
			model = _model;
			channelId = _channelId;
			op = _op;
			imei = _imei;
			simid = _simid;
			appListener = _listener;
			latitude = _latitude;
			longitude = _longotude;
		}
		public boolean isPush() {
			return isPush;
		}
		public void setPush(boolean isPush) {
			this.isPush = isPush;
		}
		private boolean isPush = false;

		public Baby56NetType getNetType() {
			return netType;
		}
		public void setNetType(Baby56NetType net) {
			this.netType = net;
		}
		private Baby56NetType netType = Baby56NetType.Baby56NetType_WIFI;

		public String getModel() {
			return model;
		}
		public void setModel(String model) {
			this.model = model;
		}
		private String model = "";

		public int getChannelId() {
			return channelId;
		}
		public void setChannelId(int channelId) {
			this.channelId = channelId;
		}
		private int channelId = 0;

		public String getProduct() {
			return product;
		}
		public void setProduct(String product) {
			this.product = product;
		}
		private String product = "baby56";

		public String getOp() {
			return op;
		}
		public void setOp(String op) {
			this.op = op;
		}
		private String op = "";

		public String getImei() {
			return imei;
		}
		public void setImei(String imei) {
			this.imei = imei;
		}
		private String imei = "";

		public String getSimid() {
			return simid;
		}
		public void setSimid(String simid) {
			this.simid = simid;
		}
		private String simid = "";

		public String getDeviceId() {
			return deviceId;
		}
		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}
		private String deviceId = "";

		public String getDataDir() {
			return dataDir;
		}
		public void setDataDir(String dataDir) {
			this.dataDir = dataDir;
		}
		private String dataDir = "";

		public Baby56DeviceType getDeviceType() {
			return deviceType;
		}
		public void setDeviceType(Baby56DeviceType deviceType) {
			this.deviceType = deviceType;
		}
		private Baby56DeviceType deviceType = Baby56DeviceType.Baby56DeviceType_Unknown;

		public int getScreenWidth() {
			return screenWidth;
		}
		public void setScreenWidth(int screenWidth) {
			this.screenWidth = screenWidth;
		}
		private int screenWidth = 0;

		public int getScreenHeight() {
			return screenHeight;
		}
		public void setScreenHeight(int screenHeight) {
			this.screenHeight = screenHeight;
		}
		private int screenHeight = 0;

		public String getAppVersion() {
			return appVersion;
		}
		public void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}
		private String appVersion = "";

		public String getOsVersion() {
			return osVersion;
		}
		public void setOsVersion(String osVersion) {
			this.osVersion = osVersion;
		}
		private String osVersion = "";

		public Baby56AppListener getAppListener() {
			return appListener;
		}
		/**
		 * Package-private with no setter, so code outside this package can set the listener only
		 * through the constructor.
		 */
		Baby56AppListener appListener = null;

		public float getScale() {
			return scale;
		}
		public void setScale(float scale) {
			this.scale = scale;
		}
		private float scale = 1.0f;

		public void setLatitude(String log){
			this.latitude = log;
		}
		public String getLatitude(){
			return this.latitude;
		}
		private String latitude = "";

		public void setLongitude(String log){
			this.longitude = log;
		}
		public String getLongitude(){
			return this.longitude;
		}
		private String longitude = "";
	};

	/**
	 * 设置当前的网络类型.
	 * @param type 网络类型
	 */
	public native void notifyNetTypeChanged(Baby56NetType type);
	public native Baby56NetType getNetType();
	/**
	 * Unlike the other enums here, this one carries no explicit int code, so reordering the
	 * constants changes their ordinal() values.
	 */
	public enum Baby56NetType {
		Baby56NetType_WIFI,
		Baby56NetType_MOBILE,
		Baby56NetType_NotReachable
	}
	
	// delegate
	public static class Baby56AppListener {
		/**
		 * Every callback has an empty body, so a subclass overrides only the results it needs, and
		 * any result it does not override is dropped without notice.
		 */
		public void onRecvPush(Baby56PushMessage msg){
		}
		public void onGetAppUpdateInfo(Baby56AppUpdateInfo info, Baby56Result result){

		}
		public void onGetAdInfo(ArrayList<Baby56AdInfo> ads, Baby56Result result){

		}
		public void onFeedBack(Baby56Result result){

		}
		public void onGetSignState(Baby56Html5Config config,Baby56Result result){

		}
		public void onGetShortUrl(String url,Baby56Result result){

		}
		public void onGetLongUrl(String url, Baby56Result result){

		}
		public void onGetServerTime(String time, Baby56Result result){

		}
		public void onGetWXPayInfo(Baby56WXPayInfo info, Baby56Result result){

		}
		public void onGetUPPayInfo(Baby56UPPayInfo info, Baby56Result result){

		}
		public void onGetProductList(ArrayList<Baby56ProductInfo> list, Baby56Result result){

		}
		public void onAddToShoppingCart(Baby56Result result){

		}
		/**
		 * Both switch flags arrive in one call, user album first and print second, followed by the
		 * result.
		 */
		public void onGetPrintSwitchStatus(boolean isUserAlbumOpen,boolean isPrintOpen, Baby56Result result){

		}
	};

	// test server
	public native void setUseTestServer(boolean use);
	public native boolean getUseTestServer();
	public native void setTestServer(Baby56TestServerInfo info);
	public native Baby56TestServerInfo getTestServer();
	public native Baby56TestServerInfo getCurrentServer();

	//获取打印主页的url
	public native String getPrintHomeUrl();
	/**  Activity转发用的Handler.  */
	public Handler getDispatcher() {
		// Returns the Handler built together with this instance; it is bound to the Looper of the
		// thread that first called getInstance.
		return dispatchHandler;
	}
	/**
	 * Bundle key shared by dispatchToMainThread and handleMessage; both must use the same key for
	 * the task id to arrive.
	 */
	private final static String TAG_TASKID = "TaskID";
	/**
	 * The no-argument Handler constructor binds to the current thread's Looper and throws if that
	 * thread has none. The first getInstance call, which builds this object, must therefore come
	 * from a Looper thread such as the main thread, and that thread is where executeTask runs.
	 */
	private Handler dispatchHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A message without the TaskID extra makes getInt return 0, and that 0 is still passed
			// to executeTask.
			int taskId = msg.getData().getInt(TAG_TASKID);
			executeTask(taskId);
		}
	};

	/**  在主线程执行任务. */
	public static void dispatchToMainThread(int taskId){
		// Handler.sendMessage may be called from any thread. The task id travels in a Bundle under
		// TAG_TASKID and is read back in handleMessage, and queued tasks run one at a time on the
		// Handler's thread.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(TAG_TASKID, taskId);
		msg.setData(bundle);
		// If the singleton does not exist yet, this call creates it on the calling thread, which
		// then owns the Handler; on a thread without a Looper that creation throws.
		Baby56App.getInstance().getDispatcher().sendMessage(msg);
	}

	/**
	 * 设置自定义key-value数据.
	 */
	public native void setUserStringData(String key,String value);

	/**
	 * 获取自定义key-value数据.
	 */
	public native String getUserStringData(String key,String defaultValue);

	public native void setUserIntData(String key,int value);

	/**
	 * 获取自定义key-value数据
	 */
	public native int getUserIntData(String key,int defaultValue);

	/**
	 *  是否是第一次运行.
	 */
	public native boolean isFirstRun();

	/**
	 * 保存配置信息.
	 */
	public native void saveConfig();

	/**
	 * 获取广告列表.
	 */
	public native void getAdInfo(Baby56AppListener listener);
	public native void feedback(Baby56FeedbackInfo info, Baby56AppListener listener);


	// APP支持项目特化改造接口
	public native void getSignState(int uid,Baby56AppListener listener);
	public native String getSignUrl(String url, int uid);
	public native String getScoreUrl(String url, int uid);
	public native String getContributionUrl(String url, int uid);

	/**
	 * 将传入的url转换成短链接.
	 * @param url 传递url地址
	 * @param listener Baby56AppListener(包含接收数据)
	 */
	public native void getShortUrl(String url,Baby56AppListener listener);


	/**
	 * 将传入的短链接url转换成长链接.
	 * @param url 传递短链接url地址
	 * @param listener Baby56AppListener(包含接收数据)
	 */
	public native void getLongUrl(String url,Baby56AppListener listener);

	/**
	 * 获取服务器时间.
	 */
	public native void getServerTimer(Baby56AppListener listener);

	//change url's image size
	public native String getSmallImageUrl(String url, int scale);
	//feed item use this function to change url.
	public native String getFeedCoverImageUrl(String url,int width,int height);
	//feed detail use this function
	public native String getFeedDetailImageUrl(String url,int width);
	public native String getEncryptURL(String url);

	// 更新位置信息
	public native void updateLocationInfo(String longitude_value, String latitude_vlaue);

	public native void getWXPayInfo(String productId,Baby56AppListener listener);
	// 获取银联支付参数
	public native void getUPPayInfo(String productId,Baby56AppListener listener);
	public native void getProductList(int photoId,Baby56AppListener listener);
	public native void addToShoppingCart(Baby56ShoppingCartInfo info,Baby56AppListener listener);
	public native void getPrintSwitchStatus(Baby56AppListener listener);
	//生成二维码邀请好友
	public native String generateQRCodeContent(Baby56QRCodeInfo info);
	//解析二维码
	public native Baby56QRCodeInfo parseQRCodeContent(String content);

	/**
	 * Called from the dispatcher's handleMessage with the task id it unpacked, so it runs on the
	 * Handler's thread.
	 */
	private native void executeTask(int taskId);
	/**
	 * The holder class is initialised on the first getInstance call, and the JVM serialises class
	 * initialisation, so the instance is built exactly once without explicit locking.
	 */
	private static class SingletonHolder {
		private final static Baby56App instance = new Baby56App();
	}
	public static final Baby56App getInstance(){
		return SingletonHolder.instance;
	}
	private Baby56App() {}

	// push type
	public final static int PushType_None = 0;
	/**
	 * Plain int codes for Baby56PushMessage.type; the type field itself accepts any int.
	 */
	public final static int PushType_FromSystemMessage = 1;
	public final static int PushType_FromInvited = 2;
	public final static int PushType_FromInviteConsent = 3;
	public final static int PushType_FromPraise = 4;
	public final static int PushType_FromComment = 5;
	public final static int PushType_FromDynamic = 6;
	/**
	 * The constructor sets all five fields, so the initial values declared below are always
	 * replaced.
	 */
	public static class Baby56PushMessage{
		public Baby56PushMessage(int _type, long _ctime, String _msg, String _url, int _mid){
			type = _type;
			createTime = _ctime;
			msg = _msg;
			url = _url;
			mid = _mid;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		private int type = Baby56App.PushType_None;
		public long getCreateTime() {
			return createTime;
		}
		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
		private long createTime = 0;
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		private String msg = "";
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		private String url = "";
		public int getMid() {
			return mid;
		}
		public void setMid(int mid) {
			this.mid = mid;
		}
		private int mid = 0;
	};

	// startup from type
	public final static int StartupType_Default        = 0;
	public final static int StartupType_FromSharePage  = 1;
	public final static int StartupType_FromInviteLink = 2;
	public final static int StartupType_FromPush       = 3;
	public final static int StartupType_FromMobliePage = 4;

	// version update type
	public static enum Baby56AppUpdateType {
		/**
		 * Raw codes are -1 for no update, 0 for a normal update and 1 for a forced one; getValue
		 * returns them.
		 */
		Baby56AppUpdateType_No(-1),
		Baby56AppUpdateType_Normal(0),
		Baby56AppUpdateType_Force(1);

		private int intValue = -1;
		Baby56AppUpdateType(int _intValue) {
			intValue = _intValue;
		}

		/**
		 * Any code other than -1, 0 or 1 keeps No. For 1, execution continues into default, which
		 * only breaks, so the result stays Force.
		 */
		private static Baby56AppUpdateType getInstance(int intValue){
			Baby56AppUpdateType res = Baby56AppUpdateType_No;

			switch (intValue) {
			case -1:
				res = Baby56AppUpdateType_No;
				break;
			case 0:
				res = Baby56AppUpdateType_Normal;
				break;
			case 1:
				res = Baby56AppUpdateType_Force;
			default:
				break;
			}

			return res;
		}
		public int getValue() {
			return intValue;
		}
	}
	public static class Baby56AppUpdateInfo {
		public Baby56AppUpdateInfo(int type, String ver, String _url, String _md5){
			// The raw type int is mapped here, so an unknown code such as 5 becomes
			// Baby56AppUpdateType_No instead of failing.
			updateType = Baby56AppUpdateType.getInstance(type);
			newVersion = ver;
			url = _url;
			md5 = _md5;
		}
		public Baby56AppUpdateType getUpdateType() {
			return updateType;
		}
		public void setUpdateType(Baby56AppUpdateType updateType) {
			this.updateType = updateType;
		}
		private Baby56AppUpdateType updateType;

		public String getNewVersion() {
			return newVersion;
		}
		public void setNewVersion(String newVersion) {
			this.newVersion = newVersion;
		}
		private String newVersion;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		private String url;

		public String getMd5() {
			return md5;
		}
		public void setMd5(String md5) {
			this.md5 = md5;
		}
		private String md5;
	};

	///////////////////////////////////////////////////////////
	//测试服务器相关结构
	//APP测试服务器结构信息
	public static class Baby56TestServerInfo {
		public Baby56TestServerInfo(String app,	String push){
			this.appHost = app;
			this.pushHost = push;
		}

		/**
		 *  获取app host服务器的设置
		 */
		public String getAppHost() {
			return appHost;
		}
		public void setAppHost(String appHost) {
			this.appHost = appHost;
		}
		private String appHost;

		/**
		 * 获取push host服务器的设置
		 */
		public String getPushHost() {
			return pushHost;
		}
		public void setPushHost(String pushHost) {
			this.pushHost = pushHost;
		}
		private String pushHost;
	};

	//广告信息结构
	public static class Baby56AdInfo{
		public Baby56AdInfo(int _id,String _name,String _desc,String _imu,String _url){
			this.id = _id;
			this.name = _name;
			this.desc = _desc;
			this.imgUrl = _imu;
			this.url = _url;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		private int id;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		private String name;
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		private String desc;
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		private String imgUrl;
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		private String url;
	};

	//APP意见反馈结构
	public enum Baby56FeedbackType {
		/**
		 * Codes start at 1, and no constant has the code 0.
		 */
		Baby56FeedbackType_Suggest(1),
		Baby56FeedbackType_Expierence(2),
		Baby56FeedbackType_Crash(3),
		Baby56FeedbackType_CanNotPlay(4);

		private int intValue = 1;
		Baby56FeedbackType(int _intValue) {
			intValue = _intValue;
		}

		/**
		 * Unknown codes, 0 included, fall back to Suggest, so getInstance(9) returns
		 * Baby56FeedbackType_Suggest and never null.
		 */
		public static Baby56FeedbackType getInstance(int intValue){
			Baby56FeedbackType res = Baby56FeedbackType_Suggest;
			switch(intValue) {
			case 1:
				res = Baby56FeedbackType_Suggest;
				break;
			case 2:
				res = Baby56FeedbackType_Expierence;
				break;
			case 3:
				res = Baby56FeedbackType_Crash;
				break;
			case 4:
				res = Baby56FeedbackType_CanNotPlay;
				break;
			}
			return res;
		}
		public int getValue() {
			return intValue;
		}
	};

	public static class Baby56FeedbackInfo {
		public Baby56FeedbackInfo(int _type,String _sug,String _contract){
			// The raw int goes through getInstance, so type is never null right after
			// construction; setType can still store null.
			type = Baby56FeedbackType.getInstance(_type);
			suggest = _sug;
			contract = _contract;
		}
		public Baby56FeedbackType getType() {
			return type;
		}
		public void setType(Baby56FeedbackType type) {
			this.type = type;
		}
		private Baby56FeedbackType type;
		public String getSuggest() {
			return suggest;
		}
		public void setSuggest(String suggest) {
			this.suggest = suggest;
		}
		private String suggest;
		public String getContract() {
			return contract;
		}
		public void setContract(String contract) {
			this.contract = contract;
		}
		private String contract;
	};

	public enum Baby56SignState {
		//-1表示不显示，0表示未签到,1表示已签到
		Baby56SignState_Hiden(-1),
		Baby56SignState_No(0),
		Baby56SignState_Yes(1);

		private int intValue = -1;
		Baby56SignState(int _intValue) {
			intValue = _intValue;
		}

		/**
		 * Unknown codes fall back to Hiden, the same value the signState field in
		 * Baby56Html5Config starts with.
		 */
		public static Baby56SignState getInstance(int intValue){
			Baby56SignState res = Baby56SignState_Hiden;
			switch(intValue) {
			case -1:
				res = Baby56SignState_Hiden;
				break;
			case 0:
				res = Baby56SignState_No;
				break;
			case 1:
				res = Baby56SignState_Yes;
				break;
			}
			return res;
		}
		public int getValue() {
			return intValue;
		}
	};

	public static class Baby56Html5Config{
		public Baby56Html5Config(int _sign,String _url,String _score,String _con){
			// The constructor replaces the Hiden default with the mapped value, so 1 gives
			// Baby56SignState_Yes and 3 gives Hiden.
			signState = Baby56SignState.getInstance(_sign);
			signUrl = _url;
			scoreUrl = _score;
			contributeUrl = _con;
		}
		public Baby56SignState getSignState() {
			return signState;
		}
		public void setSignState(Baby56SignState signState) {
			this.signState = signState;
		}
		private Baby56SignState signState = Baby56SignState.Baby56SignState_Hiden;

		public String getSignUrl() {
			return signUrl;
		}
		public void setSignUrl(String signUrl) {
			this.signUrl = signUrl;
		}
		private String signUrl;

		public String getScoreUrl() {
			return scoreUrl;
		}
		public void setScoreUrl(String scoreUrl) {
			this.scoreUrl = scoreUrl;
		}
		private String scoreUrl;

		public String getContributeUrl() {
			return contributeUrl;
		}
		public void setContributeUrl(String contributeUrl) {
			this.contributeUrl = contributeUrl;
		}
		private String contributeUrl;
	};

	/**
	 * orderId, status and desc live in Baby56BasePayInfo. This constructor assigns them after the
	 * implicit super() call has already put -1 in status.
	 */
	public static class Baby56WXPayInfo extends Baby56BasePayInfo{
		public final static  int WXPAY_STATUS_NORMAL = 0;
		public final static int WXPAY_STATUS_ALREADY_PAYED = 1;
		public final static int WXPAY_STATUS_INVALID_SIGN = 2;
		public final static int WXPAY_STATUS_EMPTY_ORDERID = 3;
		public final static int WXPAY_STATUS_INVALID_ORDERID = 4;
		public final static int WXPAY_STATUS_PEAK_ERROR = 5;
		/**
		 * -1 is the same value the Baby56BasePayInfo constructor puts in status.
		 */
		public final static int WXPAY_STATUS_UNKNOWN_ERROR = -1;

		public Baby56WXPayInfo(String i, String pre, String part, String time, String nonce, String ap, String pk, String st, int s, String d){
			orderId = i;
			prepayId = pre;
			partnerId = part;
			timestamp = time;
			nonceStr = nonce;
			appId = ap;
			packageInfo = pk;
			sign = st;
			status = s;
			desc = d;
		}
		public String getPrepayId() {
			return prepayId;
		}
		public void setPrepayId(String prepayId) {
			this.prepayId = prepayId;
		}
		private String prepayId;

		public String getPartnerId() {
			return partnerId;
		}
		public void setPartnerId(String partnerId) {
			this.partnerId = partnerId;
		}
		private String partnerId;

		public String getTimestamp() {
			return timestamp;
		}
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
		private String timestamp;

		public String getNonceStr() {
			return nonceStr;
		}
		public void setNonceStr(String nonceStr) {
			this.nonceStr = nonceStr;
		}
		private String nonceStr;

		public String getAppId() {
			return appId;
		}
		public void setAppId(String appId) {
			this.appId = appId;
		}
		private String appId;

		public String getPackageInfo() {
			return packageInfo;
		}
		public void setPackageInfo(String packageInfo) {
			this.packageInfo = packageInfo;
		}
		private String packageInfo;

		public String getSign() {
			return sign;
		}
		public void setSign(String sign) {
			this.sign = sign;
		}
		private String sign;
	}

	public static class Baby56ProductInfo{
		public Baby56ProductInfo(int i, String n, int nu){
			productId = i;
			productName = n;
			productNum = nu;
		}
		public int getProductId() {
			return productId;
		}
		public void setProductId(int productId) {
			this.productId = productId;
		}
		private int productId;

		public String getProductName() {
			return productName;
		}
		public void setProductName(String productName) {
			this.productName = productName;
		}
		private String productName;

		public int getProductNum() {
			return productNum;
		}
		public void setProductNum(int productNum) {
			this.productNum = productNum;
		}
		private int productNum;
	}

	/**
	 * Stores the list reference it receives, and getProductList returns that same list, so later
	 * changes made through either side are shared.
	 */
	public static class Baby56ShoppingCartInfo{
		public Baby56ShoppingCartInfo(int i, String p, ArrayList<Baby56ProductInfo> lis){
			contentId = i;
			picUrl = p;
			productList = lis;
		}
		public int getContentId() {
			return contentId;
		}
		public void setContentId(int contentId) {
			this.contentId = contentId;
		}
		private int contentId;

		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		private String picUrl;

		public ArrayList<Baby56ProductInfo> getProductList() {
			return productList;
		}
		public void setProductList(ArrayList<Baby56ProductInfo> productList) {
			this.productList = productList;
		}
		private ArrayList<Baby56ProductInfo> productList;
	}

	public static class Baby56UPPayInfo extends Baby56BasePayInfo{

		/**
		 * Follows the same order as the WX constructor: the base fields are assigned after the
		 * implicit super() call, so status ends up as s, not -1.
		 */
		public Baby56UPPayInfo(String i, String tn, int s, String d){
			orderId = i;
			this.tn = tn;
			status = s;
			desc = d;
		}
		public String getTn() {
			return tn;
		}
		public void setTn(String tn) {
			this.tn = tn;
		}
		private String tn;
	}

	public enum Baby56QRCodeContentType {
		QRCodeContentType_Unknown(0),
		QRCodeContentType_MyCard(1);

		private int value;
		public int getValue(){
			return value;
		}
		Baby56QRCodeContentType(int v){
			value = v;
		}

		/**
		 * Scans values() in declaration order and returns the first match; with no match it keeps
		 * Unknown, so 1 gives MyCard and 9 gives Unknown.
		 */
		public static Baby56QRCodeContentType getInstance(int value){
			Baby56QRCodeContentType ret = Baby56QRCodeContentType.QRCodeContentType_Unknown;

			Baby56QRCodeContentType[] list = Baby56QRCodeContentType.values();
			for(Baby56QRCodeContentType item : list){
				if(item.getValue() == value){
					ret = item;
					break;
				}
			}

			return ret;
		}
	};

	/**
	 * Stores the enum but exposes the int, so codes are normalised: setContentType(9) followed by
	 * getContentType() returns 0.
	 */
	public static class Baby56QRCodeInfo{
		public Baby56QRCodeInfo(int type, int userId){
			this.contentType = Baby56QRCodeContentType.getInstance(type);
			this.userId = userId;
		}

		public int getContentType() {
			return contentType.getValue();
		}
		public void setContentType(int contentType) {
			this.contentType = Baby56QRCodeContentType.getInstance(contentType);
		}
		private Baby56QRCodeContentType contentType;
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		private int userId;
	};
	
	/**
	 * Order fields shared by the two pay result types; they are protected so subclass constructors
	 * can assign them directly.
	 */
	public static class Baby56BasePayInfo{
		// 订单id
		protected String orderId;
		// 状态，默认为-1
		protected int status;
		// 状态描述
		protected String desc;
		public Baby56BasePayInfo(){
			// Subclass constructors run this first through the implicit super() and then overwrite
			// status with their own argument, so only a plain Baby56BasePayInfo keeps -1.
			setStatus(-1);
		}
		public String getOrderId() {
			return orderId;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
