/*
 * Holds process-wide state for the app: the current user, which stays null until setCurrCustom is
 * called, and a software name that onCreate sets to a fixed title. The user here is a separate
 * field from the one SharedPreUtil keeps.
 */
package zallero.zjbusinessman.instance;

import android.app.Application;

import zallero.zjbusinessman.model.CustomInfoModel;

public class ZjbApplication extends Application {
	private CustomInfoModel currCustom; // 当前登录的用户
	private String softName; // 软件的名称

	public CustomInfoModel getCurrCustom() {
		return currCustom;
	}

	public void setCurrCustom(CustomInfoModel currCustom) {
		this.currCustom = currCustom;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		softName = "示例期刊";
	}
}
