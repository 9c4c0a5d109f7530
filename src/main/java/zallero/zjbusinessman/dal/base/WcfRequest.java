/*
 * Builds the server's URLs from one base address and sends SOAP 1.1 calls through ksoap2 to a WCF
 * service, returning the reply as a string. A caller creates one instance per service file and
 * interface name, then calls requestWithPara once for each method call. The SOAPAction sent is the
 * namespace, then the interface name, then the method name.
 */
package zallero.zjbusinessman.dal.base;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WcfRequest {

	// 前台服务端的IP
	public static String leftSub = System.getProperty("zjb.server", "http://203.0.113.10:88"); // 设置 zjb.server 优先

	public static String wcf_url = leftSub + "/Wcf";
	public static String image_url = leftSub + "/UploadFiles";

	public static String dbfile_url = leftSub + "/UploadFiles/DbFile";
	// 视频播放的图片
	public static String move_img = leftSub + "/images/MovPlayer.jpg";

	private static String Name_Space = "http://tempuri.org/";

	private String urlFullPath;
	private String wcfName; // 服务接口名称

	/**
	 * 构造函数
	 * 
	 * @param urlPara
	 *            请求的服务文件名称
	 * @param name
	 *            服务接口名称
	 */
	public WcfRequest(String urlPara, String name) {
		// Built straight from leftSub with its own "/wcf/" segment, not from wcf_url, so a later
		// change to leftSub does reach instances created after it.
		urlFullPath = leftSub + "/wcf/" + urlPara;
		wcfName = name;
	}

	/**
	 * 调用服务方法
	 * 
	 * @param funcName
	 *            方法名
	 * @param funcPara
	 *            方法的参数
	 * @return 返回的字符串，失败时为空串
	 */
	public String requestWithPara(String funcName,
			ArrayList<FuncParaModel> funcPara) {

		SoapObject request = new SoapObject(Name_Space, funcName);
		// Parameters are added in list order. A null or empty list sends the method with no
		// arguments.
		if (funcPara != null) {
			for (int i = 0; i < funcPara.size(); i++) {
				FuncParaModel paraItem = funcPara.get(i);
				request.addProperty(paraItem.getName(), paraItem.getValue());
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// Tells ksoap2 to format the envelope the way .NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE ht = new HttpTransportSE(urlFullPath);
		SoapPrimitive detail;
		String jsonStr = "";
		try {
			ht.call(Name_Space + wcfName + "/" + funcName, envelope);
			// A network error, a SOAP fault, or a reply that is not a primitive
			// (ClassCastException) is caught below, so the caller gets "" and not an exception.
			detail = (SoapPrimitive) envelope.getResponse();
			jsonStr = detail.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonStr;
	}
}
