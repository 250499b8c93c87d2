// Stand-in for the app's customised fork of MaterialShowcaseView (uk.co.deanwild.materialshowcaseview.PrefsManager), written from the app's callers.
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per showcase id, whether a single-use showcase has been shown.
 */
public class PrefsManager {

	private static final String PREFS_NAME = "material_showcaseview_prefs";
	private static final String STATUS = "status_";

	private final Context context;
	private final String showcaseID;

	public PrefsManager(Context context, String showcaseID) {
		this.context = context;
		this.showcaseID = showcaseID;
	}

	public boolean hasFired() {
		return getPrefs().getBoolean(STATUS + showcaseID, false);
	}

	public void setFired() {
		getPrefs().edit().putBoolean(STATUS + showcaseID, true).apply();
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
