/*
 * Holds the user's preferences as a lazily created singleton and keeps no state of its own. Every
 * flag is stored as 1 or 0 in the SDK's per-user integer storage and read back as true for any
 * non-zero value. Baby56CheckUpdateHelper writes the new-version flag after each successful update
 * query.
 */
package com.meldedor.module.setting;

import com.meldedor.sdk.Baby56App;

public class Baby56UserSetting {

	private Baby56UserSetting() {

	}

	public static final Baby56UserSetting getInstance() {

		return SingletonHolder.instance;
	}

	/**
	 * The holder class is initialized on the first getInstance() call, and JVM class
	 * initialization guarantees one instance even across threads.
	 */
	private static class SingletonHolder {
		private static final Baby56UserSetting instance = new Baby56UserSetting();
	}

	public void setPushEnable(boolean enable) {

		Baby56App.getInstance().setUserIntData("user_settings_push_enable",
				enable ? 1 : 0);
	}

	public boolean isPushEnable() {
		// Push notifications default to enabled (1) when the key was never written, unlike the
		// other flags, which default to 0.
		int value = Baby56App.getInstance().getUserIntData(
				"user_settings_push_enable", 1);
		return value != 0;
	}

	public boolean hasNewVersion() {
		int value = Baby56App.getInstance().getUserIntData(
				"USER_SETTINGS_HAS_NEW_VERSION", 0);
		return value != 0;
	}

	public void setHasNewVersion(boolean hasNewVersion) {

		Baby56App.getInstance().setUserIntData(
				"USER_SETTINGS_HAS_NEW_VERSION", hasNewVersion ? 1 : 0);
	}
	
	public void setNotOnlyInWifi(boolean isNotOnlyWifi){
		Baby56App.getInstance().setUserIntData("user_settings_not_only_in_wifi_used",  isNotOnlyWifi?1:0);
	}
	
	public boolean isNotOnlyInWifi(){
		// Defaults to false, so use is limited to Wi-Fi until the user changes it.
		int value = Baby56App.getInstance().getUserIntData("user_settings_not_only_in_wifi_used", 0);
		return value != 0;
	}
}
