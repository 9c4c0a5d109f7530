/*
 * Receives WeChat Pay results: the WeChat SDK's handleIntent parses each launch intent and calls
 * back onResp with the outcome. On a successful payment, onResp reads the pending purchase (issue
 * ID and year flag) and the current user from SharedPreUtil. It then starts a worker thread that
 * confirms the purchase with the server through MagazineDAL. The thread posts its outcome to
 * handler, which shows a dialog on the UI thread. A single-issue purchase also writes the issue
 * into the local database through mgr, which onCreate opens and onDestroy closes.
 */
package zallero.zjbusinessman.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import zallero.zjbusinessman.R;
import zallero.zjbusinessman.dal.MagazineDAL;
import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.MagazineInfoModel;
import zallero.zjbusinessman.model.base.JsonResultModel;
import zallero.zjbusinessman.sqlite.MagazineDbManager;
import zallero.zjbusinessman.utils.MD5;
import zallero.zjbusinessman.wxpay.WXPayConfiger;

import java.util.ArrayList;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,View.OnClickListener {

	/**
	 * Created in onCreate and reused by onNewIntent, so both launch intents and later intents go
	 * through the same SDK handle.
	 */
	private IWXAPI api;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Shared with the single-issue worker thread, which inserts or updates the bought issue
	 * through it.
	 */
	private MagazineDbManager mgr;
	private TextView lblWxPayResult;
	private CustomInfoModel custom=null;
	
	private Button btn_close;
	
	/**
	 * Both IDs are set in onResp before any worker thread starts; the threads read these fields
	 * rather than local copies.
	 */
	private int magazineID;
	private int customID;
	public static final int Show_Msg_success = 0x0001;
	public static final int Show_Msg_error=0x0002;
	
	
	/**
	 * Built with the no-argument constructor during field setup, so it binds to the creating
	 * (main) thread's looper and dialogs are built on the UI thread. Every sender in this class
	 * sets obj, which handleMessage needs because it calls toString on obj.
	 */
	public Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			String msgToShow=msg.obj.toString();
			switch(msg.what)
			{
			case Show_Msg_success:
				// The success and error dialogs differ only in title; both close through a button
				// with no listener.
				AlertDialog dialogsuccess = new AlertDialog.Builder(WXPayEntryActivity.this).setIcon(android.R.drawable.btn_star_big_on).setTitle("提示").setMessage(msgToShow).setNegativeButton("关闭", null).create();
				dialogsuccess.show();
				break;
			case Show_Msg_error:
				AlertDialog dialogerror = new AlertDialog.Builder(WXPayEntryActivity.this).setIcon(android.R.drawable.btn_star_big_on).setTitle("错误").setMessage(msgToShow).setNegativeButton("关闭", null).create();
				dialogerror.show();
				break;
			default:
				break;		
			}
		}

	};
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        mgr=new MagazineDbManager(this);
        
        //接收数据相关初始化
        SharedPreUtil.initSharedPreference(getApplicationContext());
        
        
    	api = WXAPIFactory.createWXAPI(this, WXPayConfiger.WXAppId);
        // The result label is not yet looked up at this point, which is why onResp looks it up
        // again when the field is null.
        api.handleIntent(getIntent(), this);
        
        lblWxPayResult= (TextView)this.findViewById(R.id.lbl_wxpay_result);
        btn_close=(Button)this.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so later getIntent calls see the newest payment callback
		// instead of the launch one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		final int respType=resp.getType();
		// Covers a callback that arrives before onCreate has assigned the label.
		if(lblWxPayResult==null)
		{
			lblWxPayResult= (TextView)this.findViewById(R.id.lbl_wxpay_result);
		}
		//5: 微信支付的回调类型
		if (respType == 5) {
			// Error code -1 and -2 get fixed messages, 0 starts the server sync, and any other
			// code is shown as a raw number.
			if (resp.errCode == -1) {
				if(lblWxPayResult!=null)
				{
					lblWxPayResult.setText("支付失败:支付功能被冻结，请更新微信版本！");
				}else{
					Toast.makeText(this, "支付失败:支付功能被冻结，请更新微信版本！", Toast.LENGTH_LONG).show();
				}
			} else if (resp.errCode == -2) {
				if(lblWxPayResult!=null)
				{
					lblWxPayResult.setText("用户已取消支付！");
				}else{
					Toast.makeText(this, "用户已取消支付", Toast.LENGTH_LONG).show();
				}
			} else if (resp.errCode == 0) {
				if(lblWxPayResult!=null)
				{
					//如果本地支付成功，调用接口修改订单状态
					//获取期刊ID及是否购买年刊
					String magazineIDStr=SharedPreUtil.getInstance().getMagazineID();
					String buyYearStr=SharedPreUtil.getInstance().getBuyYear();
					// parseInt throws NumberFormatException if the stored text is not a decimal
					// integer.
					this.magazineID=Integer.parseInt(magazineIDStr);
					int buyYear=Integer.parseInt(buyYearStr);
					this.custom=SharedPreUtil.getInstance().getUser();
					if(custom!=null)
					{
						this.customID=custom.getCustomID();
					}else{
						// With no stored user, -1 is sent to the server as the customer ID.
						customID=-1;
					}
					//添加线程进行
					
					if(buyYear==1)
					{
						//执行买年刊
						new Thread(new Runnable() {
							
							@Override
							public void run() {
									MagazineDAL magazineDAL=new MagazineDAL();
									magazineDAL.buyMagazine(customID, magazineID, 0);
									//根据本地数据生成auth_code
									String authCode = MD5.getMd5Value(custom.getPassWord());
									// For name "alice", the code is lower(md5("alice" +
									// lower(md5(password)) + "@PYY")).
									authCode=MD5.getMd5Value(custom.getCustomName()+authCode.toLowerCase()+"@PYY").toLowerCase();
								
									MagazineDAL magazineYearDAL=new MagazineDAL();
									JsonResultModel<CustomInfoModel> resultYear=magazineYearDAL.buyYear(customID, authCode);
									// A null result and a nonzero sign both count as failure; only
									// sign 0 reports success.
									if(resultYear==null)
									{
										Message msg = handler.obtainMessage();
										msg.obj = "年刊购买失败";
										msg.what = Show_Msg_error;
										handler.sendMessage(msg);
									}
									else if(resultYear.getSign()!=0)
									{
										Message msg = handler.obtainMessage();
										msg.obj = resultYear.getMessage();
										msg.what = Show_Msg_error;
										handler.sendMessage(msg);
									}
									else
									{
										Message msg = handler.obtainMessage();
										msg.obj = "年刊购买成功";
										msg.what = Show_Msg_success;
										handler.sendMessage(msg);
									}
								
							}
						}).start();
					}else if(this.magazineID>0){
						//执行买完整版
						new Thread(new Runnable() {
							
							@Override
							public void run() {
									MagazineDAL magazineDAL=new MagazineDAL();
									JsonResultModel<MagazineInfoModel> result=magazineDAL.getMagazineWxPayed(customID,magazineID);
									if(result==null)
									{
										Message msg = handler.obtainMessage();
										msg.obj = "完整版购买失败!";
										msg.what = Show_Msg_error;
										handler.sendMessage(msg);
									}
									else if(result.getSign()!=0)
									{
										Message msg = handler.obtainMessage();
										msg.obj = result.getMessage();
										msg.what = Show_Msg_error;
										handler.sendMessage(msg);
									}
									else
									{
										// Only the first returned issue is used; an empty or null
										// list is reported as a failed purchase.
										ArrayList<MagazineInfoModel> list=result.getList();
										if(list!=null&&list.size()!=0)
										{
											MagazineInfoModel magazine=list.get(0);
											magazine.setIfBuyed(1);
											
											//判断是否本地存在 这一期
											MagazineInfoModel oldItem=mgr.getItem(magazine.getMagazineID(), 0);
				    						
											// An existing row is updated with its download flag
											// kept, so an already downloaded issue stays marked as
											// downloaded.
											if(oldItem!=null)
											{
												//更新
												mgr.updateMagazine(magazine, 0, oldItem.getIfDownLoad());
											}else{
												//插入
												mgr.addMagazine(magazine, 0, 0);
											}
											
											Message msg = handler.obtainMessage();
											msg.obj = "完整版购买成功";
											msg.what = Show_Msg_success;
											handler.sendMessage(msg);
										}else
										{
											Message msg = handler.obtainMessage();
											msg.obj = "完整版购买失败!";
											msg.what = Show_Msg_error;
											handler.sendMessage(msg);
										}
										
									}


								
							}
						}).start();
					}
					
					// Set at once while the worker thread is still running; the server outcome
					// arrives later as a dialog.
					lblWxPayResult.setText("支付成功！");
				}else{
					
					// When the label cannot be found, only a toast appears and no server
					// confirmation is started.
					Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
				}
			}else {
				if(lblWxPayResult!=null)
				{
					lblWxPayResult.setText("微信支付结果:" + String.valueOf(resp.errCode));
				}else{
					Toast.makeText(this, "微信支付结果:" + String.valueOf(resp.errCode), Toast.LENGTH_LONG)
					.show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_close:
			this.finish();
			break;
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the database helper opened in onCreate.
		mgr.closeDB();
	}
}
