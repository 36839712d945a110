package com.evvetor.qingchat.common.constants;

public class UrlConfig {

    public static final String apiRoot = "https://x1.app.example/";
    public static final String openRoot = "https://open.app.example/";
    public static final String webRoot = "https://www.app.example/";
    public static final String ossRoot = "http://oss.app.example/";
    /**
     * Final and built only from final literals, so this is a compile-time constant inlined into
     * callers. Changing it means recompiling them.
     */
    public static final String helpIndexPage = webRoot + "wap/help/index";

    public static final String helpPage = webRoot + "wap/help";

    /**
     * Non-final from here down, so these fields can be reassigned at runtime. They are not
     * inlined, so readers see the current value. Derived values such as CommonConstants.qrCodeUrl
     * keep what they read at initialization.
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

    public static String shareIndexPage = webRoot + "wap/share/index";
    public static String helperImage = ossRoot + "upload/helper.png";

    public static String protocolPage = webRoot + "wap/protocol/service";
    /**
     * The query string is already present, so extra parameters must join with "&", not "?".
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
     * Begins with "?", so append it only to an image URL that has no query yet.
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
     * Has no trailing slash, unlike webRoot, so whatever follows must start with "/", as
     * CommonConstants.qrCodeUrl does.
     */
    public static String siteHome = "https://www.app.example";
    public static String hrxfaUrlAu = apiRoot + "hrxfa/zxwjy";

    /**
     * These sit two path segments under apiRoot, unlike the single-segment groups above.
     */
    public static String weixinOauthUrlAv = apiRoot + "weixinOauth/zynic/moysy";
    public static String weixinOauthUrlAw = apiRoot + "weixinOauth/zynic/rkvan";
    public static String weixinOauthUrlAx = apiRoot + "weixinOauth/zynic/nwxsl";
    public static String weixinOauthUrlAy = apiRoot + "weixinOauth/zynic/xbyai";
    public static String weixinOauthUrlAz = apiRoot + "weixinOauth/zynic/eaqsj";
    public static String weixinOauthUrlAa = apiRoot + "weixinOauth/zynic/rpyng";
    public static String weixinOauthUrlAb = apiRoot + "weixinOauth/zynic/esbpf";
    public static String tzaedUrlAc = apiRoot + "tzaed/ijvwg";

    public static String shareRunUrl = apiRoot + "share/run";

    public static String puaatUrlAe = apiRoot + "puaat/koxjq";
    public static String rrcjhUrlAf = apiRoot + "rrcjh/xjnco";

    /**
     * Built on openRoot rather than apiRoot, so these point at a different host than the other
     * endpoints.
     */
    public static String openAppInfo = openRoot + "connect/appinfo";
    public static String openOauth2 = openRoot + "connect/oauth2";
    public static String openAccessToken = openRoot + "connect/access_token";

}
