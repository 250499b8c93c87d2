// Stand-in for the native library libBaby56Sdk.so, part "config": the sdk's own settings (the
// test-server choice of Baby56ServerSettingActivity), written from the app's callers. Kept apart
// from the store: in memory until Baby56App.saveConfig() writes <dataDir>/baby56_config.json.
package com.meldedor.shadows;

public class Baby56Config {
	public boolean useTestServer;
	/** The test server set with setTestServer, null until then. */
	public String testAppHost;
	public String testPushHost;
}
