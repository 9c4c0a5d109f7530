package zallero.zjbusinessman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.sqlite.MagazineDbManager;
import zallero.zjbusinessman.wxapi.WXPayEntryActivity;

/** WeChat's pay result screen: its errCode branches. */
public class WXPayEntryActivityTest extends AppTestBase {

	/** Starts the result screen as WeChat does, with a pay response of this errCode. */
	static WXPayEntryActivity openPayResult(int errCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_RESP_TYPE, WXAPIFactory.TYPE_PAY)
				.putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, errCode);
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	private static CharSequence resultLabel(WXPayEntryActivity activity) {
		return ((TextView) activity.findViewById(R.id.lbl_wxpay_result)).getText();
	}

	@Test
	public void errCodeBranches() {
		registerAndLogIn("wxres");
		SharedPreUtil.getInstance().putMagazineID("3"); // as FragmentPage1.payWithWeiXin keeps them
		SharedPreUtil.getInstance().putBuyYear("0");

		// paid by WeChat's word, but the server has no payment on record: its refusal, nothing saved
		WXPayEntryActivity unpaid = openPayResult(0);
		waitForDialog("未查到该期刊的微信支付记录");
		assertNull(new MagazineDbManager(unpaid).getItem(3, 0));

		assertEquals("支付失败:支付功能被冻结，请更新微信版本！", resultLabel(openPayResult(-1)).toString());
		assertEquals("用户已取消支付！", resultLabel(openPayResult(-2)).toString());

		// an intent without a pay response leaves the label as it was
		WXPayEntryActivity plain = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
		assertEquals(plain.getString(R.string.pay_result_tip), resultLabel(plain).toString());
	}
}
