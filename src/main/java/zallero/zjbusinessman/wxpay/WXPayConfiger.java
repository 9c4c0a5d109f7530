package zallero.zjbusinessman.wxpay;

/**
 * 微信支付配置类;
 * 商家的AppID
 * 商家的AppKey
 * 商家的AppSecret
 * 商家在微信的partnerId
 * 商家在微信的partnerKey
 */
public class WXPayConfiger {
	/**
	 * 商家的APPID
	 */
    public static final String WXAppId="YOUR_WX_APP_ID";
    /**
     * 商家的AppKey
     */
    public static final String WXAppKey="YOUR_WX_APP_KEY";
    /**
     * 商家的密钥Secret
     */
    public static final String WXAppSecret="YOUR_WX_APP_SECRET";
    /**
     * 商家在微信里的partnerId
     */
    public static final String WXPartnerId="YOUR_WX_PARTNER_ID";
    /**
     * 商家在微信里的partnerKey
     */
    public static final String WXPartnerKey="YOUR_WX_PARTNER_KEY";
}
