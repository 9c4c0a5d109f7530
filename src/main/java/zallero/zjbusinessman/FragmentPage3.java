/*
 * Shows an account tab that switches between a login form and a logged-in profile panel, based on
 * whether the field custom holds a user with a customer ID above zero. Login and profile saves
 * make their network calls on a new worker thread. Each worker stores its result in custom and
 * then posts a code to handler. On the main thread, handler saves the user through SharedPreUtil
 * and redraws the panel with refreshShow. onCreateView, onStart and onResume all repeat the same
 * visibility check, so the panel follows custom each time the fragment comes into view. Logout
 * clears both the saved user and custom.
 */
package zallero.zjbusinessman;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import zallero.zjbusinessman.dal.CustomDAL;
import zallero.zjbusinessman.instance.SharedPreUtil;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.base.JsonResultModel;
import zallero.zjbusinessman.utils.MD5;

import java.util.ArrayList;

public class FragmentPage3 extends Fragment {
	/**
	 * Codes that worker threads put in msg.what for handler; for User_Show_error messages the
	 * worker also puts the dialog text in msg.obj.
	 */
	public static final int User_Login_success = 1;
	public static final int User_Update_success = 2;
	public static final int User_Show_error = 3;
	
	/**
	 * The signed-in user, or null; the code treats it as logged in only when it is non-null and
	 * its customer ID is above zero. Worker threads replace it before posting to handler, which
	 * then reads it on the main thread.
	 */
	private CustomInfoModel custom;
	/**
	 * Root of the inflated layout, kept so that the lifecycle methods, refreshShow and handler can
	 * find child views after onCreateView has returned.
	 */
	private View view;
	
	private EditText tbCustomName;
	private EditText tbPassWord;
	private EditText tbRealName;
	private EditText tbAddress;
	private EditText tbEmail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		view = inflater.inflate(R.layout.fragment_3, null, false);
		
		tbCustomName = (EditText) view.findViewById(R.id.tbCustomName);
		tbPassWord = (EditText) view.findViewById(R.id.tbPassWord);
		tbRealName = (EditText) view.findViewById(R.id.tbRealName);
		tbAddress = (EditText) view.findViewById(R.id.tbAddress);
		tbEmail = (EditText) view.findViewById(R.id.tbEmail);
		
		// SharedPreUtil is initialized with the application context before getInstance is used,
		// and the stored user read here seeds custom, so a saved login is shown as soon as the tab
		// opens.
		SharedPreUtil.initSharedPreference(this.getActivity().getApplicationContext());
		this.custom = SharedPreUtil.getInstance().getUser();
		
		// The layout has two groups, userUnlogin and userlogined; each branch shows exactly one of
		// them and hides the other.
		if(this.custom != null && this.custom.getCustomID() > 0){
			//用户登录          				
			view.findViewById(R.id.userUnlogin).setVisibility(View.GONE);
			view.findViewById(R.id.userlogined).setVisibility(View.VISIBLE);
			refreshShow();					            					
		}
		else{
			view.findViewById(R.id.userUnlogin).setVisibility(View.VISIBLE);
			view.findViewById(R.id.userlogined).setVisibility(View.GONE);        					
		}
		
		//btn_login
        Button btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {        	
        	@Override
            public void onClick(View v) {
        		String customName = tbCustomName.getText().toString();
        		String passWord = tbPassWord.getText().toString();
        		// An empty account name or password stops the login here with a dialog, and no
        		// thread is started.
        		if(customName == null || customName.length() == 0){
  					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
  					builder.setTitle("提示");
  					builder.setMessage("请输入有效的账户!");					
  					builder.setNegativeButton("关闭", null);
  					builder.show();
  					
        		}
        		else if(passWord == null || passWord.length() == 0){
  					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
  					builder.setTitle("提示");
  					builder.setMessage("请输入有效的密码!");					
  					builder.setNegativeButton("关闭", null);
  					builder.show();  					
        		}
        		else{        			
        			//开启线程进行登陆
    				new Thread(new Runnable() {
						
						@Override
						public void run() {
							//获取用户名 密码
							String customName = tbCustomName.getText().toString();
			        		String passWord = tbPassWord.getText().toString();							
							
							CustomDAL customDAL = new CustomDAL();													
							// The password is sent as a lowercase MD5 hex digest rather than as
							// typed.
							passWord = MD5.getMd5Value(passWord).toLowerCase();
							JsonResultModel<CustomInfoModel> result = customDAL.login(customName,passWord);
							
							// Three outcomes count as failure: no result, a nonzero sign (which
							// shows the server's message), or an empty list. Only sign 0 with at
							// least one item logs the user in.
							if(result == null){
								//登陆失败
				        		Message msg = handler.obtainMessage();
				        		msg.obj = "登录失败!";
				        		msg.what = User_Show_error;
				        		handler.sendMessage(msg);
							}
							else if(result.getSign() != 0){								
				        		Message msg = handler.obtainMessage();
				        		msg.obj = result.getMessage();
				        		msg.what = User_Show_error;
				        		handler.sendMessage(msg);								
							}
							else{
								
        	        	    ArrayList<CustomInfoModel> list = result.getList();
        	        	    if(list == null || list.size() == 0){
        					    //登陆失败
						        Message msg = handler.obtainMessage();
						        msg.obj = "登录失败!";
						        msg.what = User_Show_error;
						        handler.sendMessage(msg);
        	        	    }
        	        	    else{	        	        	    	
        	        	    	//返回登陆成功                                                   
  							  custom = list.get(0);

					              Message msg = handler.obtainMessage();
					              msg.what = User_Login_success;
					              handler.sendMessage(msg);   	        	    		
        	        	    }
							}
						}
					}).start();						        			
        		}
        	}
        });
        
      //btn_reset_pwd
        Button btn_reset_pwd = (Button) view.findViewById(R.id.btn_reset_pwd);
        btn_reset_pwd.setOnClickListener(new View.OnClickListener() {        	
        	@Override
            public void onClick(View v) {      		
				Intent intent = new Intent(getActivity(), UserResetPwdActivity.class);
				startActivity(intent);  
			}
        });
        
        //btn_register
        Button btn_register = (Button) view.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {        	
        	@Override
            public void onClick(View v) {      		
				Intent intent = new Intent(getActivity(), UserRegisterActivity.class);
				startActivity(intent);  				
        	}
        });
        
        //btn_save_profile
	    Button btn_save_profile = (Button) view.findViewById(R.id.btn_save_profile);
	    btn_save_profile.setOnClickListener(new View.OnClickListener() {        	
	    	@Override
	        public void onClick(View v) {    	
	    		String realName = tbRealName.getText().toString();
	    		String address = tbAddress.getText().toString();
	    		String email = tbEmail.getText().toString();
				// Fields are checked in order: real name, then address, then email. Only the first
				// empty one gets its dialog, and the save does not start.
				if(realName == null || realName.length() == 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("请输入有效的真实姓名!");					
					builder.setNegativeButton("关闭", null);
					builder.show();
				}
				else if(address == null || address.length() == 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("请输入有效的联系地址!");					
					builder.setNegativeButton("关闭", null);
					builder.show();					
				}
				else if(email == null || email.length() == 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("请输入有效的电子邮箱!");					
					builder.setNegativeButton("关闭", null);
					builder.show();					
				}
				else{
					//修改个人资料  					
  					//开启线程进行修改个人资料
  					new Thread(new Runnable() {							
  						@Override
  						public void run() {
  		        			//获取用户信息并填入新的资料
  		        			if(custom != null && custom.getCustomID() > 0){
  			        			// The edited values go into a second model built from custom. On
  			        			// success, custom is replaced by the item the server returns, not
  			        			// by this model.
  			        			CustomInfoModel customCopy = new CustomInfoModel(custom);
  			        			customCopy.setRealName(tbRealName.getText().toString());
  			        			customCopy.setAddress(tbAddress.getText().toString());
  			        			customCopy.setEmail(tbEmail.getText().toString());  			        			
  								
  								CustomDAL customDAL = new CustomDAL();													
  								JsonResultModel<CustomInfoModel> result = customDAL.updateCustom(customCopy);
  								
  								// Same three failure cases as login: no result, a nonzero sign
  								// with the server's message, or an empty list.
  								if(result == null){
  									//保存失败
  					        		Message msg = handler.obtainMessage();
  					        		msg.obj = "修改失败!";
  					        		msg.what = User_Show_error;
                                    handler.sendMessage(msg);
  								}
  								else if(result.getSign() != 0){								
  					        		Message msg = handler.obtainMessage();
  					        		msg.obj = result.getMessage();
  					        		msg.what = User_Show_error;
                                    handler.sendMessage(msg);				
  								}
  								else{
  	        	        	    ArrayList<CustomInfoModel> list = result.getList();
  	        	        	    if(list == null || list.size() == 0){
  	        					    //保存失败
  							        Message msg = handler.obtainMessage();
  							        msg.obj = "修改失败!";
  							        msg.what = User_Show_error;
  							        handler.sendMessage(msg);
  	        	        	    }
  	        	        	    else{	        	        	    						    
  			        	        	    //返回修改成功                             
  		  						    custom = list.get(0);					            
  						            Message msg = handler.obtainMessage();
  						            msg.what = User_Update_success;
  						            handler.sendMessage(msg);	        	        	    	
  	        	        	    }									
  								}
  		        			}										
  						}
  					}).start();							        			
				}						
	    	}
	    });
	    
	    //btn_change_password
	    Button btn_change_password = (Button) view.findViewById(R.id.btn_change_password);
	    btn_change_password.setOnClickListener(new View.OnClickListener() {        	
	    	@Override
	        public void onClick(View v) {
	    		//修改密码前需要判断是否登录
	    		if(custom != null && custom.getCustomID() > 0){
					Intent intent = new Intent(getActivity(), UserChangePwdActivity.class);
					startActivity(intent);	    			
	    		}
	    		else{
				//弹出对话框
  					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
  					builder.setTitle("提示");
  					builder.setMessage(" 您尚未登录，请先登录或注册!");					
  					builder.setNegativeButton("关闭", null);
  					builder.show(); 		    			
	    		}		    		
	    	}
	    });
	    
	    //btn_logout
	    Button btn_logout_long = (Button) view.findViewById(R.id.btn_logout_long);
	    btn_logout_long.setOnClickListener(new View.OnClickListener() {        	
	    	@Override
	        public void onClick(View v) {
	    		//退出前需要判断是否登录
	    		if(custom != null && custom.getCustomID() > 0){
	    			//退出登录
	    			SharedPreUtil.getInstance().DeleteUser();
	    			custom = null;
	    			
	    			// The login boxes are emptied so the previous credentials are not left in the
	    			// form.
	    			tbCustomName.setText("");
	    			tbPassWord.setText("");	    			
	    			view.findViewById(R.id.userUnlogin).setVisibility(View.VISIBLE);
	    			view.findViewById(R.id.userlogined).setVisibility(View.GONE);   			     			
	    			// With custom now null, refreshShow only hides the keyboard; the profile boxes
	    			// keep their old text, but their panel is hidden.
	    			refreshShow();      			    			
	    		}
	    		else{
	    			refreshShow();
	    		}		    		
	    	}
	    });	    
		
		return view;
	}
	
	@Override
    public void onStart() {
        super.onStart();
        
		// Repeats the check from onCreateView. When the tab first appears, onCreateView, onStart
		// and onResume run in turn, so a logged-in user triggers refreshShow three times in a row.
		if(this.custom != null && this.custom.getCustomID() > 0){
		  //用户登录          				
		  view.findViewById(R.id.userUnlogin).setVisibility(View.GONE);
		  view.findViewById(R.id.userlogined).setVisibility(View.VISIBLE);
		  refreshShow();					            					
		}
		else{
			view.findViewById(R.id.userUnlogin).setVisibility(View.VISIBLE);
			view.findViewById(R.id.userlogined).setVisibility(View.GONE);        					
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();        
		if(this.custom != null && this.custom.getCustomID() > 0){
		  //用户登录          				
		  view.findViewById(R.id.userUnlogin).setVisibility(View.GONE);
		  view.findViewById(R.id.userlogined).setVisibility(View.VISIBLE);
		  refreshShow();					            					
		}
		else{
			view.findViewById(R.id.userUnlogin).setVisibility(View.VISIBLE);
			view.findViewById(R.id.userlogined).setVisibility(View.GONE);        					
		}
	}
		
	//刷新信息
	public void refreshShow(){
	      //隐藏软件键盘
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Hides the soft keyboard using the root view's window token. This needs getActivity to be
		// non-null, which is why handler checks the activity before calling here.
		imm.hideSoftInputFromWindow( view.getWindowToken() , 0);  		
    	  		
		// Views are filled only for a logged-in user, and each lookup is null-checked, so a view
		// missing from the layout is skipped instead of failing.
		if(this.custom != null && this.custom.getCustomID() > 0){
      	    TextView lblCustomName = (TextView)view.findViewById(R.id.lblCustomName);
      	    if(lblCustomName != null){
      	    	lblCustomName.setText("账户名：" + custom.getCustomName());
      	    }
      	    TextView lblPhoneNum = (TextView)view.findViewById(R.id.lblPhoneNum);
      	    if(lblPhoneNum != null){
      	    	lblPhoneNum.setText("手机号码：" + custom.getPhoneNum());
      	    }
      	    
      	    EditText tbRealName = (EditText)view.findViewById(R.id.tbRealName);
      	    if(tbRealName != null){
      	    	tbRealName.setText(custom.getRealName());
      	    }
      	    
      	    EditText tbAddress = (EditText)view.findViewById(R.id.tbAddress);
      	    if(tbAddress != null){
      	    	tbAddress.setText(custom.getAddress());
      	    }
      	    
      	    EditText tbEmail = (EditText)view.findViewById(R.id.tbEmail);
      	    if(tbEmail != null){
      	    	tbEmail.setText(custom.getEmail());
      	    }
      	    
      	    TextView lblMoneyAvail = (TextView)view.findViewById(R.id.lblMoneyAvail);
      	    if(lblMoneyAvail != null){
      	    	// The balance goes between a label and a currency unit; for example, a
      	    	// getMoneyAvail of 12.5 shows 账户余额：12.5 元.
      	    	lblMoneyAvail.setText("账户余额：" + custom.getMoneyAvail() + " 元");
      	    }
		}		
	}	
	
  //执行后进行刷新
	public Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {	            
	            switch (msg.what) {
	                //登陆成功
	                case User_Login_success:
	                	//写入配置文件
	                    SharedPreUtil.getInstance().putUser(custom);
	                    if (getActivity() == null) break; // the screen is gone: the user is kept, nothing to show
	                    tbCustomName.setText("");
	    			    tbPassWord.setText("");
	    			    view.findViewById(R.id.userUnlogin).setVisibility(View.GONE);
	    			    view.findViewById(R.id.userlogined).setVisibility(View.VISIBLE);  
	    			    // Switches to the profile panel and fills it from the custom value the
	    			    // worker just set.
	    			    refreshShow();
	                    break;
	                //更改成功
	                case User_Update_success:
	                	//写入配置文件
	                    SharedPreUtil.getInstance().putUser(custom);
	                    if (getActivity() == null) break;
	                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
			            .setIcon(android.R.drawable.btn_star_big_on)//设置标题的图片
			            .setTitle("成功")//设置对话框的标题
			            .setMessage("个人资料修改成功")//设置对话框的内容
			            .setNegativeButton("关闭", null)
			            .create();
			            dialog.show();
	                    refreshShow();
	                    break;
	                //出现错误
	                case User_Show_error:
	                    if (getActivity() == null) break;
	                    // Workers always set msg.obj for this code, either to a fixed failure text
	                    // or to the server's message.
	                    String msgError = msg.obj.toString();
					    AlertDialog dialogerror = new AlertDialog.Builder(getActivity())
			            .setIcon(android.R.drawable.btn_star_big_on)//设置标题的图片
			            .setTitle("错误")//设置对话框的标题
			            .setMessage(msgError)//设置对话框的内容
			            .setNegativeButton("关闭", null)
			            .create();
			            dialogerror.show();	                	
	                    break;	                    
	            }
	        }
	};	
}
