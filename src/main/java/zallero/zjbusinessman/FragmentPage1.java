/*
 * Shows a paged list of magazines from the server and starts WeChat payment for one issue or a
 * whole year. onCreateView reads the logged-in customer, wires the AutoListView to this fragment's
 * refresh and load callbacks, and loads the first page. loadData fetches on a worker thread and
 * posts the result to handler, which replaces or extends the shared list and tells the list view
 * how many rows arrived. The adapter and the list view share this one list object, so every change
 * goes through handler and is followed by notifyDataSetChanged.
 */
package zallero.zjbusinessman;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import zallero.zjbusinessman.adapter.MagazineListViewAdapter;
import zallero.zjbusinessman.dal.MagazineDAL;
import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.MagazineInfoModel;
import zallero.zjbusinessman.widget.AutoListView;
import zallero.zjbusinessman.wxpay.WXPayConfiger;

import java.util.ArrayList;
import java.util.List;

/**
 * 期刊列表：分页读取服务端的期刊，下拉刷新、到底部加载下一页
 */
@SuppressLint("HandlerLeak")
public class FragmentPage1 extends Fragment implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	/**
	 * Also handed to the list view, so a page with fewer rows than this marks the list as fully
	 * loaded.
	 */
	private static final int PAGE_SIZE = 3; // 每页的期刊数

	private MagazineListViewAdapter adapter;
	private List<MagazineInfoModel> list = new ArrayList<MagazineInfoModel>();
	private AutoListView lstv;
	/**
	 * -1 when nobody is logged in; payment is refused for any value of zero or below.
	 */
	private int customID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_1, null, false);

		// Runs before the getInstance call below, which depends on it.
		SharedPreUtil.initSharedPreference(getActivity().getApplicationContext());
		CustomInfoModel custom = SharedPreUtil.getInstance().getUser();
		customID = custom != null ? custom.getCustomID() : -1;

		// The field outlives the view, so it is emptied when the view is rebuilt.
		list.clear();
		lstv = (AutoListView) view.findViewById(R.id.magazinelsv);
		lstv.setPageSize(PAGE_SIZE);
		adapter = new MagazineListViewAdapter(this, getActivity(), customID,
				view.getContext(), list, lstv);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);

		// 刷新
		Button btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});

		// 订阅全年，用微信支付
		Button btn_buy_year = (Button) view.findViewById(R.id.btn_buy_year);
		btn_buy_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Magazine ID "0" with buyYear "1" asks for the whole-year subscription.
				payWithWeiXin("0", "1");
			}
		});

		loadData(0);
		return view;
	}

	/**
	 * Uses the looper of the thread that constructs the fragment, so the list is changed there
	 * rather than on loadData's worker thread. msg.obj is never null because loadData substitutes
	 * an empty list.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<MagazineInfoModel> result = (List<MagazineInfoModel>) msg.obj;
			switch (msg.what) {
			// 0 刷新，替换列表；1 加载更多，追加到列表
			case 0:
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			case 1:
				lstv.onLoadComplete();
				list.addAll(result);
				break;
			default:
				break;
			}
			// Decides the footer text and whether reaching the bottom may start another load.
			lstv.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		};
	};

	private void loadData(final int what) {
		// 刷新读第一页，加载更多读已有条数之后的一页
		final int pageIndex = what == 0 ? 1 : list.size() / PAGE_SIZE + 1;
		new Thread(new Runnable() {
			@Override
			public void run() {
				MagazineDAL magazineDAL = new MagazineDAL();
				List<MagazineInfoModel> result = magazineDAL.getMagazineListWithPage(
						pageIndex, PAGE_SIZE, 0, customID).getList();
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = result != null ? result : new ArrayList<MagazineInfoModel>();
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	/**
	 * 微信支付购买一期完整版
	 */
	public void payWithWeiXin(MagazineInfoModel magazine) {
		// Buys the full version of a single issue, so buyYear is "0".
		payWithWeiXin(String.valueOf(magazine.getMagazineID()), "0");
	}

	// 记下要买的期刊和是否买年刊，支付结果页 WXPayEntryActivity 读回它们
	private void payWithWeiXin(String magazineID, String buyYear) {
		// When not logged in, offers a jump to the user tab (index 2) instead of paying.
		if (customID <= 0) {
			String[] loginItems = { "登录", "关闭" };
			new AlertDialog.Builder(getActivity()).setTitle("您尚未登录，请先登录!")
					.setItems(loginItems, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								//跳转到登录界面
								FragmentTabActivity.mTabHost.setCurrentTab(2);
							}
							dialog.dismiss();
						}
					}).show();
			return;
		}
		// Stored before the request is sent, so the purchase is already recorded when the result
		// arrives.
		SharedPreUtil.getInstance().putMagazineID(magazineID);
		SharedPreUtil.getInstance().putBuyYear(buyYear);

		IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), WXPayConfiger.WXAppId);
		PayReq req = new PayReq();
		req.appId = WXPayConfiger.WXAppId;
		req.partnerId = WXPayConfiger.WXPartnerId;
		req.nonceStr = String.valueOf(System.nanoTime());
		// Seconds since the epoch; the nonce comes from the nanosecond clock.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Only a false result from sendReq is handled here.
		if (!api.sendReq(req)) {
			new AlertDialog.Builder(getActivity()).setTitle("错误")
					.setMessage("微信支付请求失败，请确认已安装微信!")
					.setNegativeButton("关闭", null).show();
		}
	}
}
