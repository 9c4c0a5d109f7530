/*
 * Wraps the customer-account calls of a remote service. Each public method packs its arguments as
 * named parameters, sends them through a fresh WcfRequest to CustomService.svc (getAppList goes to
 * AppService.svc instead), and parses the JSON reply into a JsonResultModel or ListModel. Methods
 * that must prove identity derive an authCode by taking the digest of a secret, lowercasing it,
 * prefixing the customer name and taking the digest again. The class keeps no state, so the calls
 * may come in any order. When a reply cannot be parsed, the stack trace is printed and the partly
 * filled result is returned instead of an exception.
 */
package zallero.zjbusinessman.dal;

import zallero.zjbusinessman.dal.base.FuncParaModel;
import zallero.zjbusinessman.dal.base.WcfRequest;
import zallero.zjbusinessman.model.AppInfoModel;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.base.JsonResultModel;
import zallero.zjbusinessman.model.base.ListModel;
import zallero.zjbusinessman.utils.MD5;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomDAL {
	public CustomDAL(){
	}
	//注册客商
	public JsonResultModel<CustomInfoModel> registerCustom(
			CustomInfoModel item){
		// Created before the call so that every exit path, including a parse failure, returns this
		// object; fields the parse never reaches keep their defaults.
		JsonResultModel<CustomInfoModel> result=new JsonResultModel<CustomInfoModel>();
		
		// The whole model is serialized into one JSON string and sent as the single parameter
		// jsonItem.
		String jsonItem=item.getJsonValue();
		
		String funcName="Register";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("jsonItem",jsonItem));
		
		// The service file name and the interface name pick the remote endpoint; funcName selects
		// the operation and each FuncParaModel supplies one named argument.
		WcfRequest request = new WcfRequest("CustomService.svc","ICustomService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	// The reply must be an object with Sign, Message and List. getInt and getString throw
        	// when a key is missing, and the cast on List fails when it is not an array, so any of
        	// these lands in the catch with only the earlier fields set.
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	result.setSign(jsonObj.getInt("Sign"));
        	result.setMessage(jsonObj.getString("Message"));
        	
        	ArrayList<CustomInfoModel> list=new ArrayList<CustomInfoModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	// Each array entry becomes a CustomInfoModel through its JSONObject constructor; an
        	// empty array yields an empty list, not null.
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		CustomInfoModel temp=new CustomInfoModel(obj);
        		if(temp!=null){
        			list.add(temp);
        		}
        	}
        	result.setList(list);
        	
        	return result;
        } catch (Exception ex) {	
        	// The failure is only printed; for example, if List is missing the caller gets Sign
        	// and Message filled but no list.
        	ex.printStackTrace(); 		
        }
        
		return result;
	}
	//客商登录
	public JsonResultModel<CustomInfoModel> login(
			String customName,String passWord){
		JsonResultModel<CustomInfoModel> result=new JsonResultModel<CustomInfoModel>();
		
		// authCode = digest(customName + lowercase(digest(passWord))). For name "abc" and password
		// "p", the second digest is taken over "abc" followed by the lowercased digest of "p"; the
		// raw password is not among the parameters sent.
		String authCode=MD5.getMd5Value(passWord);
		authCode=MD5.getMd5Value(customName+authCode.toLowerCase());
		
		String funcName="Login";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("customName",customName));
		funcPara.add(new FuncParaModel("authCode",authCode));
		
		WcfRequest request = new WcfRequest("CustomService.svc","ICustomService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	// Same reply handling as registerCustom: Sign, Message, then each List entry as a
        	// CustomInfoModel.
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	result.setSign(jsonObj.getInt("Sign"));
        	result.setMessage(jsonObj.getString("Message"));
        	
        	ArrayList<CustomInfoModel> list=new ArrayList<CustomInfoModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		CustomInfoModel temp=new CustomInfoModel(obj);
        		if(temp!=null){
        			list.add(temp);
        		}
        	}
        	result.setList(list);
        	
        	return result;
        } catch (Exception ex) {	
        	ex.printStackTrace(); 		
        }
        
		return result;
	}
	
	//更新客商信息
	public JsonResultModel<CustomInfoModel> updateCustom(
			CustomInfoModel item){
		JsonResultModel<CustomInfoModel> result=new JsonResultModel<CustomInfoModel>();
		
		String jsonItem=item.getJsonValue();
		
		// The authCode is built from the item's own password and name in the same way as login, so
		// the item must carry both; it travels alongside the serialized item in one request.
		String authCode=MD5.getMd5Value(item.getPassWord());
		authCode=MD5.getMd5Value(item.getCustomName()+authCode.toLowerCase());
		
		String funcName="UpdateCustom";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("jsonItem",jsonItem));
		funcPara.add(new FuncParaModel("authCode",authCode));
		
		WcfRequest request = new WcfRequest("CustomService.svc","ICustomService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	result.setSign(jsonObj.getInt("Sign"));
        	result.setMessage(jsonObj.getString("Message"));
        	
        	ArrayList<CustomInfoModel> list=new ArrayList<CustomInfoModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		CustomInfoModel temp=new CustomInfoModel(obj);
        		if(temp!=null){
        			list.add(temp);
        		}
        	}
        	result.setList(list);
        	
        	return result;
        } catch (Exception ex) {	
        	ex.printStackTrace(); 		
        }
        
		return result;
	}
	
	//修改客商密码
	public JsonResultModel<CustomInfoModel> changePwd(
			int customID,String customName,String passWord){
		JsonResultModel<CustomInfoModel> result=new JsonResultModel<CustomInfoModel>();
		
		// authCode comes from the password given here while customID names the account; unlike
		// login, passWord is also sent as its own parameter.
		String authCode=MD5.getMd5Value(passWord);
		authCode=MD5.getMd5Value(customName+authCode.toLowerCase());
		
		String funcName="ChangePwd";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("customID",customID));
		funcPara.add(new FuncParaModel("passWord",passWord));
		funcPara.add(new FuncParaModel("authCode",authCode));
		
		WcfRequest request = new WcfRequest("CustomService.svc","ICustomService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	result.setSign(jsonObj.getInt("Sign"));
        	result.setMessage(jsonObj.getString("Message"));
        	
        	ArrayList<CustomInfoModel> list=new ArrayList<CustomInfoModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		CustomInfoModel temp=new CustomInfoModel(obj);
        		if(temp!=null){
        			list.add(temp);
        		}
        	}
        	result.setList(list);
        	
        	return result;
        } catch (Exception ex) {	
        	ex.printStackTrace(); 		
        }
        
		return result;
	}
	
	//重置客商密码
	public JsonResultModel<CustomInfoModel> resetPwd(
			String customName,String phoneNum,String passWord){
		JsonResultModel<CustomInfoModel> result=new JsonResultModel<CustomInfoModel>();
		
		// Here the phone number takes the place of the password as the inner secret: authCode =
		// digest(customName + lowercase(digest(phoneNum))), so no old password plays any part. The
		// new passWord is sent as a separate parameter.
		String authCode=MD5.getMd5Value(phoneNum);
		authCode=MD5.getMd5Value(customName+authCode.toLowerCase());
		
		String funcName="ResetPwd";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("customName",customName));
		funcPara.add(new FuncParaModel("passWord",passWord));
		funcPara.add(new FuncParaModel("authCode",authCode));
		
		WcfRequest request = new WcfRequest("CustomService.svc","ICustomService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	result.setSign(jsonObj.getInt("Sign"));
        	result.setMessage(jsonObj.getString("Message"));
        	
        	ArrayList<CustomInfoModel> list=new ArrayList<CustomInfoModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		CustomInfoModel temp=new CustomInfoModel(obj);
        		if(temp!=null){
        			list.add(temp);
        		}
        	}
        	result.setList(list);
        	
        	return result;
        } catch (Exception ex) {	
        	ex.printStackTrace(); 		
        }
        
		return result;
	}
	
	//得到推广使用的广告信息
	public ListModel<AppInfoModel> getAppList(){
		// ListModel carries the paging fields Count, MinID and MaxID instead of Sign and Message.
		ListModel<AppInfoModel> result=new ListModel<AppInfoModel>();
		
		String funcName="GetAdvList";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		// The single argument is top with the fixed value 5.
		funcPara.add(new FuncParaModel("top",5));
		
		// Unlike every other method in this class, this call goes to AppService.svc.
		WcfRequest request = new WcfRequest("AppService.svc","IAppService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	// A missing Count, MinID or MaxID throws here, so the returned model keeps only the
        	// fields read before it.
        	result.setCount(jsonObj.getInt("Count"));
        	result.setMinID(jsonObj.getInt("MinID"));
        	result.setMaxID(jsonObj.getInt("MaxID"));
        	
        	ArrayList<AppInfoModel> list=new ArrayList<AppInfoModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		AppInfoModel item=new AppInfoModel(obj);
        		if(item!=null){
        			list.add(item);
        		}
        	}
        	result.setList(list);
        	
        	return result;
        } catch (Exception ex) {	
        	ex.printStackTrace(); 		
        }
     
		return result;
	}
	
	//客商在线留言
	public JsonResultModel<String> feedBack(
			int customID,String content){
		// The result type is String and its list is set to null, so only Sign and Message carry
		// the outcome.
		JsonResultModel<String> result=new JsonResultModel<String>();

		String funcName="FeedBack";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("customID",customID));
		funcPara.add(new FuncParaModel("content",content));
	
		// Only Sign and Message are read from the reply; any List in it is not examined.
		WcfRequest request = new WcfRequest("CustomService.svc","ICustomService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
		try{
			JSONObject jsonObj = new JSONObject(wcfBack);
			result.setSign(jsonObj.getInt("Sign"));
			result.setMessage(jsonObj.getString("Message"));
			result.setList(null);
        
        	return result;
        } catch (Exception ex) {	
        	ex.printStackTrace(); 		
        	// no reply, or one that does not read: not a success
        	result.setSign(1);
        	result.setMessage("提交失败!");
        }
        
		return result;
	}
}
