/*
 * Applies the app's chosen display language to a context's resources, and restarts an activity in
 * place without transition animations. applyLanguage reads the "language" preference. Any value
 * other than "default" becomes a Locale through splitLocale. "default" resets to the system
 * language without a country.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class AppUtils
{
	static String TAG = "Utils";

	/**
	 * Reuses the activity's own launch intent, so the new instance gets the same action and
	 * extras. Calling overridePendingTransition(0, 0) after both finish and startActivity
	 * suppresses the exit and the enter animation.
	 */
	public static void restartActivity(Activity activity)
	{
		Intent intent = activity.getIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		activity.finish();
		activity.overridePendingTransition(0, 0);

		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	public static void applyLanguage(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		String language = prefs.getString("language", "default");

		if(!language.equals("default"))
		{
			String locale[] = splitLocale(language);
			Locale loc = new Locale(locale[0], locale[1]);
			Configuration config = new Configuration();
			config.locale = loc;
			Resources resources = context.getResources();
			resources.updateConfiguration(config, null);
		}
		else {
			// Keeps just the language of the current default, so en_US becomes en, and installs
			// that as the JVM default too.
			String defLang = Locale.getDefault().getLanguage();
			Locale locale = new Locale(defLang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			Resources resources = context.getResources();
			resources.updateConfiguration(config, null);
		}
	}

	/**
	 * Only the listed codes are split at the underscore, so "pt_BR" gives {"pt", "BR"}. Any other
	 * value, such as "en", is kept whole as the language with an empty country: {"en", ""}.
	 */
	private static String[] splitLocale(String locale)
	{
		if(locale.equals("el_GR") || locale.equals("bg_BG") || 
				locale.equals("hu_HU") || locale.equals("ja_JP") || 
				locale.equals("pl_PL") || locale.equals("pt_BR") || 
				locale.equals("pt_PT") || locale.equals("tr_TR") || 
				locale.equals("zh_CN") || locale.equals("zh_HK") || 
				locale.equals("zh_TW"))
			return locale.split("_");
		else
			return new String[]{locale, ""};
	}
}
