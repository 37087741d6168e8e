/*
 * Static helpers for the UI and for storage: toolbar and status-bar heights read from dimension
 * resources, drawable tinting, string settings kept in one private SharedPreferences file, and a
 * shortcut that opens a DataBaseManager for a given database and table.
 */
package com.telratro.telratro_education.auther;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.graphics.drawable.DrawableCompat;

import com.telratro.telratro_education.R;
import com.telratro.telratro_education.databasemanager.DataBaseManager;

public class Utils {
	/**
	 * Every setting read or written here shares this file name.
	 */
	private static final String PREFERENCES_FILE = "materialsample_settings";
	
	/**
	 * Unlike the other helpers this method is an instance method. It builds an android.resource
	 * URI from the package of the R class and the numeric resource id.
	 */
	public String getURLForResource (int resourceId) {
		return Uri.parse("android.resource://"+ R.class.getPackage().getName()+"/" + resourceId).toString();
	}

	public static int getToolbarHeight(Context context) {
		int toolbarHeight= (int) (context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
	return	toolbarHeight;
	}
	
	public static int getStatusBarHeight(Context context) {
		// Returns a fixed dimension resource rather than a height measured from the window.
		int result= (int) (context.getResources().getDimension(R.dimen.marg_24dp));
		return	result;
	}
	
	public static Drawable tintMyDrawable(Drawable drawable,int color){
		// The drawable is wrapped first so that setTint works on all API levels. SRC_IN then
		// replaces the color while keeping the drawable's alpha.
		drawable= DrawableCompat.wrap(drawable);
		DrawableCompat.setTint(drawable,color);
		DrawableCompat.setTintMode(drawable,PorterDuff.Mode.SRC_IN);
		return drawable;
	}
	/** Read back a setting from the shared prefs */
	public static String readSharedSetting(Context context, String key, String defValue){
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE,Activity.MODE_PRIVATE);
		
		return sharedPreferences.getString(key,defValue);
	}

	public static void saveSharedSetting(Context context, String key, String value){
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key,value);
		// apply() updates memory at once but writes to disk in the background.
		editor.apply();
	}
	/**
	 * Opens a new DataBaseManager on every call, with the given table and its columns.
	 */
	public static DataBaseManager getDataBaseManager(Context context, Activity activity,String dataBaseName,
	int dataBaseVersion,String onLineTblName,String[] tblRow){
		DataBaseManager dataBaseManager=
				new DataBaseManager(context,activity,""+dataBaseName,
						dataBaseVersion,""+onLineTblName ,tblRow,0).open();
		return dataBaseManager;
	}
}
