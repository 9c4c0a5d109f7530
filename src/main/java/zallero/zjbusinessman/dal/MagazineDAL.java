/*
 * Client calls for the magazine and comment operations of MagazineService.svc. Each method packs
 * its arguments as named FuncParaModel entries, sends them through a new WcfRequest, and turns the
 * JSON reply into a ListModel for listings or a JsonResultModel for actions; getCommentCount
 * instead reads the reply as a bare integer. Listings carry Count, MinID and MaxID, and
 * getMagazineListWithPage also reads RecordCount. No state is kept between calls. Parse failures
 * print a stack trace and return the result as filled so far; only addComment then marks it
 * failed.
 */
package zallero.zjbusinessman.dal;

import zallero.zjbusinessman.dal.base.FuncParaModel;
import zallero.zjbusinessman.dal.base.WcfRequest;
import zallero.zjbusinessman.model.ArticleCommentModel;
import zallero.zjbusinessman.model.CustomInfoModel;
import zallero.zjbusinessman.model.MagazineInfoModel;
import zallero.zjbusinessman.model.base.JsonResultModel;
import zallero.zjbusinessman.model.base.ListModel;
import zallero.zjbusinessman.utils.MD5;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineDAL {
	public MagazineDAL(){
	}
	//分页获取专题列表
	public ListModel<MagazineInfoModel> getMagazineListWithPage(
			int pageIndex,int pageSize,int seriesID,int customID){
		// Built first so that a failed parse still returns a non-null model.
		ListModel<MagazineInfoModel> result=new ListModel<MagazineInfoModel>();
		
		String funcName="GetMagazineListWithPage";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		// Page index, page size, series and customer go as four named integers, and the service
		// decides what each one means.
		funcPara.add(new FuncParaModel("pageIndex",pageIndex));
		funcPara.add(new FuncParaModel("pageSize",pageSize));
		funcPara.add(new FuncParaModel("seriesID",seriesID));
		funcPara.add(new FuncParaModel("customID",customID));
		
		WcfRequest request = new WcfRequest("MagazineService.svc","IMagazineService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	result.setCount(jsonObj.getInt("Count"));
        	result.setMinID(jsonObj.getInt("MinID"));
        	result.setMaxID(jsonObj.getInt("MaxID"));
        	// Only this listing reads RecordCount. A reply lacking it throws here, leaving Count,
        	// MinID and MaxID set but no list.
        	result.setRecordCount(jsonObj.getInt("RecordCount"));
        	
        	ArrayList<MagazineInfoModel> list=new ArrayList<MagazineInfoModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	// Each entry becomes a MagazineInfoModel through its JSONObject constructor; an empty
        	// List gives an empty list.
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		MagazineInfoModel item=new MagazineInfoModel(obj);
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
	
	//根据客商查找已经订阅的专题列表
	public ListModel<MagazineInfoModel> getMyMagazineList(
			int customID,String customName,String passWord){
		// authCode = digest(customName + lowercase(digest(passWord))), as in CustomDAL.login.
		// customName is used only inside the digest and is not sent itself; only customID and
		// authCode go to the service.
		String authCode=MD5.getMd5Value(passWord);
		authCode=MD5.getMd5Value(customName+authCode.toLowerCase());
		
		ListModel<MagazineInfoModel> result=new ListModel<MagazineInfoModel>();
		
		String funcName="GetMyMagazineList";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("customID",customID));
		funcPara.add(new FuncParaModel("authCode",authCode));
		
		WcfRequest request = new WcfRequest("MagazineService.svc","IMagazineService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	result.setCount(jsonObj.getInt("Count"));
        	result.setMinID(jsonObj.getInt("MinID"));
        	// RecordCount is not read here, so it keeps its default.
        	result.setMaxID(jsonObj.getInt("MaxID"));
        	
        	ArrayList<MagazineInfoModel> list=new ArrayList<MagazineInfoModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		MagazineInfoModel item=new MagazineInfoModel(obj);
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
	
	//订阅年刊
	public JsonResultModel<CustomInfoModel> buyYear(
			int customID,String authCode){
		JsonResultModel<CustomInfoModel> result =null;
		result=new JsonResultModel<CustomInfoModel>();
		
		String funcName="BuyYear";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("customID",customID));
		// authCode is passed through as given, not derived here, so the caller must already hold
		// it in the form the service expects.
		funcPara.add(new FuncParaModel("authCode",authCode));
		
		WcfRequest request = new WcfRequest("MagazineService.svc","IMagazineService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	// Only Sign and Message are read; any List in the reply is ignored and the result's
        	// list is left unset.
        	result.setSign(jsonObj.getInt("Sign"));
        	result.setMessage(jsonObj.getString("Message"));
        	
        	return result;
        } catch (Exception ex) {	
        	ex.printStackTrace(); 		
        }
        
		return result;
	}
	
	//订阅期刊
	public JsonResultModel<MagazineInfoModel> buyMagazine(
			int customID,int magazineID,int ifTrial){
		JsonResultModel<MagazineInfoModel> result =null;
		result=new JsonResultModel<MagazineInfoModel>();
		
		String funcName="BuyMagazine";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("customID",customID));
		funcPara.add(new FuncParaModel("magazineID",magazineID));
		// ifTrial is sent as an int flag whose accepted values are decided by the service.
		funcPara.add(new FuncParaModel("ifTrial",ifTrial));
		
		WcfRequest request = new WcfRequest("MagazineService.svc","IMagazineService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	result.setSign(jsonObj.getInt("Sign"));
        	result.setMessage(jsonObj.getString("Message"));
        	
        	ArrayList<MagazineInfoModel> list=new ArrayList<MagazineInfoModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		MagazineInfoModel temp=new MagazineInfoModel(obj);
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
	
	//获取微信支付已购买的杂志信息
	public JsonResultModel<MagazineInfoModel> getMagazineWxPayed(
			int customID,int magazineID){
		JsonResultModel<MagazineInfoModel> result =null;
		result=new JsonResultModel<MagazineInfoModel>();
		
		// authCode = lowercase(digest(customID + fixed suffix)); for example, customID 42 takes
		// the digest of "42" followed by the literal. Here the lowercasing applies to the outer
		// digest, unlike the name-based codes where it applies to the inner one, and no password
		// is involved.
		String authCode=MD5.getMd5Value(customID+"AUTH_SALT_PLACEHOLDER").toLowerCase();
		
		String funcName="GetMagazineWxPayed";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("customID",customID));
		funcPara.add(new FuncParaModel("magazineID",magazineID));
		funcPara.add(new FuncParaModel("authCode",authCode));
		
		WcfRequest request = new WcfRequest("MagazineService.svc","IMagazineService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	// Same reply handling as buyMagazine: Sign, Message, then each List entry as a
        	// MagazineInfoModel.
        	result.setSign(jsonObj.getInt("Sign"));
        	result.setMessage(jsonObj.getString("Message"));
        	
        	ArrayList<MagazineInfoModel> list=new ArrayList<MagazineInfoModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		MagazineInfoModel temp=new MagazineInfoModel(obj);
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
	
	//获取评论数量
	public int getCommentCount(int articleID){
		// Stays 0 when the reply is not a plain decimal integer, including a null or empty reply,
		// because parseInt throws and the catch leaves count untouched.
		int count=0;
		String funcName="GetCommentCount";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("articleID",articleID));
		WcfRequest request = new WcfRequest("MagazineService.svc","IMagazineService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
		try{
        	// The reply is taken as the raw count, not parsed as JSON.
        	count=Integer.parseInt(wcfBack);
        } catch (Exception ex) {	
        	ex.printStackTrace(); 		
        }
		return count;
	}
	
	//分页获取专题评论列表
	public ListModel<ArticleCommentModel> getCommentList(
			int articleID,int lastMaxID,int pageSize){
		ListModel<ArticleCommentModel> result=new ListModel<ArticleCommentModel>();
		
		String funcName="GetCommentList";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("articleID",articleID));
		// This listing selects its page by lastMaxID instead of a page index as in
		// getMagazineListWithPage.
		funcPara.add(new FuncParaModel("lastMaxID",lastMaxID));
		funcPara.add(new FuncParaModel("pageSize",pageSize));
		
		WcfRequest request = new WcfRequest("MagazineService.svc","IMagazineService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	// Reads the same ListModel fields as getMyMagazineList; RecordCount is not read.
        	result.setCount(jsonObj.getInt("Count"));
        	result.setMinID(jsonObj.getInt("MinID"));
        	result.setMaxID(jsonObj.getInt("MaxID"));
        	
        	ArrayList<ArticleCommentModel> list=new ArrayList<ArticleCommentModel>();
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		ArticleCommentModel item=new ArticleCommentModel(obj);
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
	
	//添加评论
	public JsonResultModel<ArticleCommentModel> addComment(
			ArticleCommentModel item){
		JsonResultModel<ArticleCommentModel> result=new JsonResultModel<ArticleCommentModel>();
		
		// The comment model is serialized whole and sent as jsonItem.
		String jsonItem=item.getJsonValue();
		
		String funcName="AddComment";
		ArrayList<FuncParaModel> funcPara=new ArrayList<FuncParaModel>();
		funcPara.add(new FuncParaModel("jsonItem",jsonItem));
		
		WcfRequest request = new WcfRequest("MagazineService.svc","IMagazineService");
		String wcfBack = request.requestWithPara(funcName, funcPara);
        try{
        	JSONObject jsonObj = new JSONObject(wcfBack);
        	result.setSign(jsonObj.getInt("Sign"));
        	result.setMessage(jsonObj.getString("Message"));
        	
        	ArrayList<ArticleCommentModel> list=new ArrayList<ArticleCommentModel>();
        	// If List is missing or not an array, Sign and Message have already been set when the
        	// catch below replaces them.
        	JSONArray jsonArray=(JSONArray)jsonObj.get("List");
        	int count=jsonArray.length();
        	for(int i=0;i<count;i++){
        		JSONObject obj = (JSONObject)jsonArray.get(i);
        		ArticleCommentModel temp=new ArticleCommentModel(obj);
        		if(temp!=null){
        			list.add(temp);
        		}
        	}
        	result.setList(list);
        	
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
