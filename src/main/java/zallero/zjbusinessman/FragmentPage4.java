/*
 * Runs a "more" tab of buttons: restore the user's magazines, share, help, feedback, rating and an
 * about screen. Restore needs the logged-in user read from SharedPreUtil when the view is created.
 * It fetches the account's magazine list on a worker thread, merges each item into the local
 * database, and posts a code to handler, which shows the outcome in a dialog on the main thread.
 * Without a login, a dialog offers to switch to the login tab. The field manager is closed in
 * onDestroy; the restore thread opens and closes its own.
 */
package zallero.zjbusinessman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import zallero.zjbusinessman.dal.MagazineDAL;
import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.MagazineInfoModel;
import zallero.zjbusinessman.model.base.ListModel;
import zallero.zjbusinessman.sqlite.MagazineDbManager;

import java.util.ArrayList;

public class FragmentPage4 extends Fragment{
	/**
	 * Codes in msg.what for handler; both codes carry the text to show in msg.obj.
	 */
	public static final int User_Show_Success = 1;	
	public static final int User_Show_error = 2;
	
	/**
	 * The user as stored in preferences when the view was created; it is assigned only there.
	 */
	private CustomInfoModel custom;
	private MagazineDbManager mgr;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_4, null, false);
		
		SharedPreUtil.initSharedPreference(this.getActivity().getApplicationContext());
		this.custom = SharedPreUtil.getInstance().getUser();
		this.mgr = new MagazineDbManager(getActivity());
		
		//恢复我的账户
        Button btn_recover = (Button) view.findViewById(R.id.btn_recover);
        btn_recover.setOnClickListener(new View.OnClickListener() {        	
        	@Override
            public void onClick(View v) {
        		//判断是否登陆
              if(custom != null && custom.getCustomID() > 0){
            	  //开启线程，恢复我的账户
            	  // with its own database, closed when it ends: leaving the tab must not close it under the thread
            	  final MagazineDbManager mgr = new MagazineDbManager(getActivity());
  				   new Thread(new Runnable() {
					
				     @Override
				     public void run() {
  	        			// Checked again inside the thread before the user's ID, name and password
  	        			// are sent to fetch the account's magazine list.
  	        			if(custom != null && custom.getCustomID() > 0){
				           //获取用户外刊列表
					       MagazineDAL magazineDAL = new MagazineDAL();					
					       ListModel<MagazineInfoModel> result = magazineDAL.getMyMagazineList(custom.getCustomID(),custom.getCustomName(),custom.getPassWord());        				
					       ArrayList<MagazineInfoModel> list = result.getList();
					    		  
					       // A missing or empty list is reported as failure, so an account with no
					       // magazines also gets the error dialog.
					       if(list == null || list.size() == 0){
								  //恢复失败
								  Message msg = handler.obtainMessage();
								  msg.obj = "操作失败!";
								  msg.what = User_Show_error;
				                  handler.sendMessage(msg);					    			  
					    	  }
					       else{	 
					    	  for(MagazineInfoModel temp : list){
					    		  	      		              
									// Each fetched item is looked up by magazine ID together with
									// its trial flag.
									MagazineInfoModel oldItem = mgr.getItem(temp.getMagazineID(), temp.getIfTrial());
								    // An existing record keeps its own download flag when updated;
								    // new records are added with download flag 0.
								    if(oldItem != null){						            
								             	//如果旧的信息存在则更新该信息
								    	       mgr.updateMagazine(temp,temp.getIfTrial(),oldItem.getIfDownLoad());						            
								    }
								    else{
								        	//添加此条记录
								        	mgr.addMagazine(temp, temp.getIfTrial(), 0);						            						        
								        }        		          					    		  
					    	  }					    	  				    	  
								Message msg = handler.obtainMessage();
								msg.obj = "操作完成!";
								msg.what = User_Show_Success;
				                handler.sendMessage(msg);				    	  
					       }
  	        			} 					  						    	 
  	        			// The thread's database is closed after the message is posted, and also
  	        			// when the login check inside the thread fails.
  	        			mgr.closeDB();
					}
				}).start();		  
              }
              else{
      			// Choosing item 0 switches the tab host to tab index 2; either choice then
      			// dismisses the dialog.
      			String[] loginItems = {"登录", "关闭"};
    			new AlertDialog.Builder(getActivity()).setTitle("您尚未登录，请先登录!").setItems(loginItems,new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {						
						if(which == 0){
							FragmentTabActivity.mTabHost.setCurrentTab(2);
						}
						dialog.dismiss();
					}
    			  
    		  }).show();              	  
              }
        	}
        });
        
      //分享
        Button btn_share = (Button) view.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {        	
        	@Override
            public void onClick(View v) {
        		// Shares the app name as plain text through the system chooser.
        		Intent intent = new Intent(Intent.ACTION_SEND);
        		intent.setType("text/plain");
        		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
        		startActivity(Intent.createChooser(intent, "分享"));
        	}
        });
        
        //帮助
        Button btn_help = (Button) view.findViewById(R.id.btn_help);
        btn_help.setOnClickListener(new View.OnClickListener() {        	
        	@Override
            public void onClick(View v) { 
				Intent intent = new Intent(getActivity(), MoreHelpActivity.class);
				startActivity(intent);
        	}
        });
        
        //发送反馈
        Button btn_feedback = (Button) view.findViewById(R.id.btn_feedback);
        btn_feedback.setOnClickListener(new View.OnClickListener() {        	
        	@Override
            public void onClick(View v) { 
        		Intent intent = new Intent(getActivity(),MoreFeedBackActivity.class);
        		intent.putExtra("age", 3);
        		intent.putExtra("address", "这件杭州西湖区");
        		startActivity(intent);        		
        	}
        });
        
        //评分
        Button btn_score = (Button) view.findViewById(R.id.btn_score);
        btn_score.setOnClickListener(new View.OnClickListener() {        	
        	@Override
            public void onClick(View v) {
        		Uri uri = Uri.parse("http://news.qq.com");   
        		// Hands the page address to whichever app handles ACTION_VIEW for it.
        		Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
        		startActivity(intent);
        	}
        });	 
        
        //关于我们
        Button btn_aboutus = (Button) view.findViewById(R.id.btn_aboutus);
        btn_aboutus.setOnClickListener(new View.OnClickListener() {        	
        	@Override
            public void onClick(View v){
			    Intent intent = new Intent(getActivity(), MoreAboutUsActivity.class);
			    startActivity(intent);          	  
        	}
        });	
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes only the manager this fragment created in onCreateView; a running restore thread
		// keeps its own open until it finishes.
		mgr.closeDB();
	}
	
    //执行后进行刷新
	public Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	        	// the fragment has left its activity: there is nowhere to show the result
	        	if (getActivity() == null) {
	        		return;
	        	}
	        	//获取返回信息
	        	String msgToShow = msg.obj.toString();
	            switch (msg.what) {
	                //我的账户恢复成功
	                case User_Show_Success:
	                	AlertDialog dialogsuccess = new AlertDialog.Builder(getActivity())
				        .setIcon(android.R.drawable.btn_star_big_on)//设置标题的图片
				        .setTitle("提示")//设置对话框的标题
				        .setMessage(msgToShow)//设置对话框的内容
				        .setNegativeButton("关闭", null)
				        .create();
			            dialogsuccess.show();
	                    break;
	                //出现错误
	                case User_Show_error:
				        AlertDialog dialogerror = new AlertDialog.Builder(getActivity())
		                .setIcon(android.R.drawable.btn_star_big_on)//设置标题的图片
		                .setTitle("错误")//设置对话框的标题
		                .setMessage(msgToShow)//设置对话框的内容
		                .setNegativeButton("关闭", null)
		                .create();
				        dialogerror.show();
	                    break;	                    
	            }
	        }
	};	
	
}
