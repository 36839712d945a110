/*
 * Collects the server and web addresses the app calls, each built at class initialization by
 * appending a path or query to one of the root strings. The roots and the two help pages are final
 * compile-time constants; every other field is a mutable static, so code can repoint an endpoint
 * at runtime. Fields initialize from top to bottom, and each second name copies its source's value
 * once at load rather than tracking it afterwards.
 */
package com.evvetor.qingchat.common.constants;

public class UrlConfig {

    /**
     * Each root ends with a slash, so paths are appended without a leading one; joining apiRoot
     * with "account/sendCode" leaves exactly one slash between host and path.
     */
    public static final String apiRoot = "https://x1.app.example/";
    public static final String openRoot = "https://open.app.example/";
    public static final String webRoot = "https://www.app.example/";
    /**
     * Root for stored files; in the shown code only helperImage is built on it.
     */
    public static final String ossRoot = "http://oss.app.example/";
    /**
     * Final and built only from final constants, so it is a compile-time constant that the
     * compiler copies into each class reading it; changing it requires those classes to be
     * recompiled, unlike the non-final fields below.
     */
    public static final String helpIndexPage = webRoot + "wap/help/index";

    public static final String helpPage = webRoot + "wap/help";

    /**
     * From here on no field is final: each is read from this class at runtime, and assigning a new
     * value changes it for every later reader, but not for any alias that has already copied the
     * old value.
     */
    public static String jlqlnUrlF = apiRoot + "jlqln/muncq";
    public static String jlqlnUrlG = apiRoot + "jlqln/zkezf";
    public static String jlqlnUrlH = apiRoot + "jlqln/swwhn";
    public static String jlqlnUrlI = apiRoot + "jlqln/wmtaw";
    public static String jlqlnUrlJ = apiRoot + "jlqln/eflur";
    public static String jlqlnUrlK = apiRoot + "jlqln/wdlxt";
    public static String jlqlnUrlL = apiRoot + "jlqln/jxnca";
    public static String jlqlnUrlM = apiRoot + "jlqln/ygxbz";
    public static String jlqlnUrlN = apiRoot + "jlqln/tdhvl";
    public static String jlqlnUrlO = apiRoot + "jlqln/erxwf";
    public static String jlqlnUrlP = apiRoot + "jlqln/zlkkz";
    public static String jlqlnUrlQ = apiRoot + "jlqln/crdah";
    public static String jlqlnUrlR = apiRoot + "jlqln/zvwyc";
    public static String jlqlnUrlS = apiRoot + "jlqln/bfibo";
    public static String jlqlnUrlT = apiRoot + "jlqln/whjek";
    public static String jlqlnUrlU = apiRoot + "jlqln/cjbww";
    public static String jlqlnUrlV = apiRoot + "jlqln/thfpu";
    public static String lumgwUrlW = apiRoot + "lumgw/qdzqr";
    public static String lumgwUrlX = apiRoot + "lumgw/sndtf";
    public static String lumgwUrlY = apiRoot + "lumgw/gcemd";
    public static String lumgwUrlZ = apiRoot + "lumgw/nxvhj";
    public static String lumgwUrlA = apiRoot + "lumgw/eyjlt";
    public static String lumgwUrlB = apiRoot + "lumgw/egnop";
    public static String lumgwUrlC = apiRoot + "lumgw/lsyyz";
    public static String jlqlnUrlD = apiRoot + "jlqln/krcrq";
    public static String jlqlnUrlE = apiRoot + "jlqln/kvlpv";

    public static String jlqlnUrlFx = apiRoot + "jlqln/evsal";
    public static String jlqlnUrlGx = apiRoot + "jlqln/mmhel";

    public static String mymobUrlH = apiRoot + "mymob/nltmu";

    public static String hhsbuUrlI = apiRoot + "hhsbu/boiis";

    public static String ykxkqUrlJ = apiRoot + "ykxkq/xtbux";
    public static String wbjiiUrlK = apiRoot + "wbjii/jyggv";
    public static String jlqlnUrlLx = apiRoot + "jlqln/zxjyi";
    public static String jlqlnUrlMx = apiRoot + "jlqln/pzggo";
    public static String jlqlnUrlNx = apiRoot + "jlqln/ycbmb";
    public static String jlqlnUrlOx = apiRoot + "jlqln/lmnbu";
    public static String lumgwUrlP = apiRoot + "lumgw/hhsvl";

    public static String ncuilUrlQ = apiRoot + "ncuil/gmhrh";

    /**
     * Web pages sit under webRoot rather than apiRoot; SHARE_URL and shareUrl further down copy
     * this value once when the class loads.
     */
    public static String shareIndexPage = webRoot + "wap/share/index";
    public static String helperImage = ossRoot + "upload/helper.png";

    public static String protocolPage = webRoot + "wap/protocol/service";
    /**
     * The query string is part of the stored value, so a caller adding further parameters must
     * join them with an ampersand, not a second question mark.
     */
    public static String helpCategoryPage = webRoot + "wap/help/page?catid=32";
    public static String lumgwUrlV = apiRoot + "lumgw/hlmms";
    public static String gdovmUrlW = apiRoot + "gdovm/qmlzv";
    public static String gdovmUrlX = apiRoot + "gdovm/leagd";
    public static String gdovmUrlY = apiRoot + "gdovm/sqgyp";
    public static String nkrumUrlZ = apiRoot + "nkrum/aguzt";
    public static String nkrumUrlAa = apiRoot + "nkrum/luxju";
    public static String nkrumUrlAb = apiRoot + "nkrum/nxrbt";
    public static String nkrumUrlAc = apiRoot + "nkrum/yjvbu";
    public static String nkrumUrlAd = apiRoot + "nkrum/qucob";
    public static String gdovmUrlAe = apiRoot + "gdovm/upeht";
    public static String rbtowUrlAf = apiRoot + "rbtow/fxuqw";
    public static String rbtowUrlAg = apiRoot + "rbtow/ojwkb";
    public static String rbtowUrlAh = apiRoot + "rbtow/uprgw";

    public static String jlqlnUrlAi = apiRoot + "jlqln/wzflk";
    /**
     * A query suffix rather than an address: it begins with a question mark and is appended to a
     * stored image's address, so it fits only an address that has no query yet.
     * AVATAR_THUMB_SUFFIX copies it.
     */
    public static String ossStyleSuffix = "?x-oss-process=style/sy-img";
    public static String lumgwUrlAk = apiRoot + "lumgw/utxdx";
    public static String lumgwUrlAl = apiRoot + "lumgw/jdrdg";
    public static String wbjiiUrlAm = apiRoot + "wbjii/txjqv";
    public static String lumgwUrlAn = apiRoot + "lumgw/qhxfq";
    public static String lumgwUrlAo = apiRoot + "lumgw/gbkqg";
    public static String lumgwUrlAp = apiRoot + "lumgw/myvmr";
    public static String lumgwUrlAq = apiRoot + "lumgw/ncdxa";
    public static String ljrkqUrlAr = apiRoot + "ljrkq/nvzhb";
    public static String ljrkqUrlAs = apiRoot + "ljrkq/utoif";
    /**
     * Same host as webRoot but without the trailing slash, so any path joined to it must start
     * with one; CommonConstants.qrCodeUrl adds "/qcqrcode?qr=" in exactly this way. Because this
     * field is not final, reading qrCodeUrl loads this class and takes siteHome's value at that
     * moment.
     */
    public static String siteHome = "https://www.app.example";
    public static String hrxfaUrlAu = apiRoot + "hrxfa/zxwjy";

    /**
     * These paths nest two segments below their prefix, all sharing the same middle segment,
     * unlike the single-segment paths above.
     */
    public static String weixinOauthUrlAv = apiRoot + "weixinOauth/zynic/moysy";
    public static String weixinOauthUrlAw = apiRoot + "weixinOauth/zynic/rkvan";
    public static String weixinOauthUrlAx = apiRoot + "weixinOauth/zynic/nwxsl";
    public static String weixinOauthUrlAy = apiRoot + "weixinOauth/zynic/xbyai";
    public static String weixinOauthUrlAz = apiRoot + "weixinOauth/zynic/eaqsj";
    public static String weixinOauthUrlAa = apiRoot + "weixinOauth/zynic/rpyng";
    public static String weixinOauthUrlAb = apiRoot + "weixinOauth/zynic/esbpf";
    public static String tzaedUrlAc = apiRoot + "tzaed/ijvwg";

    /**
     * Unlike shareIndexPage, this share address is built on apiRoot, not webRoot.
     */
    public static String shareRunUrl = apiRoot + "share/run";

    public static String puaatUrlAe = apiRoot + "puaat/koxjq";
    public static String rrcjhUrlAf = apiRoot + "rrcjh/xjnco";

    /**
     * These three are built on openRoot, a separate host from apiRoot, and share the connect path
     * segment.
     */
    public static String openAppInfo = openRoot + "connect/appinfo";
    public static String openOauth2 = openRoot + "connect/oauth2";
    public static String openAccessToken = openRoot + "connect/access_token";

    /**
     * Endpoint names the callers use. Two names with the same parameters are one endpoint, so the
     * second name holds the same address and a reply matches either name.
     */
    public static String sendCodeUrl = apiRoot + "account/sendCode";
    /**
     * The alias copies the reference at load, so later assigning a new address to sendCodeUrl
     * leaves SEND_VERIFY_CODE on the old one; reassign both together.
     */
    public static String SEND_VERIFY_CODE = sendCodeUrl;
    public static String registerUrl = apiRoot + "account/register";
    public static String passwordLoginUrl = apiRoot + "account/passwordLogin";
    public static String codeLoginUrl = apiRoot + "account/codeLogin";
    public static String logoutUrl = apiRoot + "account/logout";
    public static String SET_LOGIN_PWD = apiRoot + "account/setPassword";
    public static String modifyPwdUrl = apiRoot + "account/modifyPassword";
    public static String checkUpdateUrl = apiRoot + "app/checkUpdate";
    public static String WEB_LOGIN_CONFIRM = apiRoot + "web/loginConfirm";
    public static String WEB_LOGOUT = apiRoot + "web/logout";
    public static String wxBindInfoUrl = apiRoot + "weixin/bindInfo";
    public static String wxBindUrl = apiRoot + "weixin/bind";
    public static String wxLoginUrl = apiRoot + "weixin/login";
    public static String wxUnbindUrl = apiRoot + "weixin/unbind";

    /**
     * Here the upper-case name is the source and userUpdateUrl the copy, the reverse of
     * sendCodeUrl above. A copy must be declared after its source, because Java rejects a forward
     * reference by simple name in a static field initializer.
     */
    public static String UPDATE_USER_INFO = apiRoot + "user/update";
    public static String userUpdateUrl = UPDATE_USER_INFO;
    public static String SEARCH_USER = apiRoot + "user/search";
    public static String scanUserUrl = apiRoot + "user/scan";
    public static String feedbackUrl = apiRoot + "user/feedback";

    public static String FRIEND_LIST = apiRoot + "friend/list";
    public static String friendListUrl = FRIEND_LIST;
    public static String FRIEND_INFO_URL = apiRoot + "friend/info";
    public static String ADD_FRIEND = apiRoot + "friend/add";
    public static String ADD_FRIEND_URL = ADD_FRIEND;
    public static String NEW_FRIEND_LIST = apiRoot + "friend/requests";
    public static String HANDLE_FRIEND_REQUEST = apiRoot + "friend/handleRequest";
    public static String SET_REMARK = apiRoot + "friend/setRemark";
    public static String ADD_BLACKLIST = apiRoot + "friend/addBlacklist";
    public static String ADD_BLACKLIST_URL = ADD_BLACKLIST;
    public static String REMOVE_BLACKLIST = apiRoot + "friend/removeBlacklist";
    public static String MATCH_MOBILE_CONTACTS = apiRoot + "friend/matchContacts";

    /**
     * GROUP_CREATE and createTeamUrl each copy CREATE_TEAM directly rather than through one
     * another, so all three names hold one string at load.
     */
    public static String CREATE_TEAM = apiRoot + "group/create";
    public static String GROUP_CREATE = CREATE_TEAM;
    public static String createTeamUrl = CREATE_TEAM;
    public static String teamListUrl = apiRoot + "group/list";
    public static String SAVED_TEAMS = apiRoot + "group/saved";
    public static String GROUP_INFO_URL = apiRoot + "group/info";
    public static String GROUP_API_URL = apiRoot + "group/searchChat";
    /**
     * As with CREATE_TEAM, the two copies below read this field at load; reassigning GROUP_MEMBERS
     * afterwards splits the three names apart.
     */
    public static String GROUP_MEMBERS = apiRoot + "group/members";
    public static String GROUP_MEMBER_LIST = GROUP_MEMBERS;
    public static String groupMembersUrl = GROUP_MEMBERS;
    public static String GROUP_MEMBER_INFO_URL = apiRoot + "group/memberInfo";
    public static String groupMemberInfoUrl = GROUP_MEMBER_INFO_URL;
    public static String GROUP_MEMBER_ADD = apiRoot + "group/addMembers";
    public static String GROUP_MEMBER_REMOVE = apiRoot + "group/removeMembers";
    public static String URL_EXIT_GROUP_MEMBERS = apiRoot + "group/exitedMembers";
    public static String URL_GROUP_SETTING = apiRoot + "group/setting";
    public static String URL_QUIT_GROUP = apiRoot + "group/quit";
    public static String URL_JOIN_GROUP = apiRoot + "group/join";
    /**
     * Holds the group scan path, the group counterpart of scanUserUrl for users.
     */
    public static String groupAddUrl = apiRoot + "group/scan";
    public static String URL_GROUP_MANAGE = apiRoot + "group/manage";
    public static String URL_GROUP_MANAGERS = apiRoot + "group/managers";
    public static String URL_GROUP_ADMIN = apiRoot + "group/setAdmin";
    public static String URL_GROUP_APPLY = apiRoot + "group/handleApply";

    /**
     * Each of the first two paths here has a second name with the same value; the three after them
     * have one name each.
     */
    public static String IS_BIND_ALIPAY = apiRoot + "alipay/isBind";
    public static String isBindAlipayUrl = IS_BIND_ALIPAY;
    public static String CHECK_FORBID_REDPACKET = apiRoot + "alipay/checkForbidRedpacket";
    public static String checkForbidRedpacketUrl = CHECK_FORBID_REDPACKET;
    public static String alipayAuthInfoUrl = apiRoot + "alipay/authInfo";
    public static String alipayAuthUrl = apiRoot + "alipay/auth";
    public static String alipayWalletUrl = apiRoot + "alipay/wallet";

    /**
     * Built on apiRoot, not ossRoot, like the other endpoints the app calls.
     */
    public static String ossAuthUrl = apiRoot + "oss/auth";
    public static String discoverMenuUrl = apiRoot + "discover/menus";
    public static String myEmotionsUrl = apiRoot + "emotion/mine";

    /**
     * Each of these four copies a field declared further up, so they must stay below every source
     * they read; moving them higher would not compile.
     */
    public static String SHARE_URL = shareIndexPage;
    public static String shareUrl = shareIndexPage;
    public static String HELPER_IMAGE = helperImage;
    public static String AVATAR_THUMB_SUFFIX = ossStyleSuffix;

}
