/*
 * Holds shared constants; the menu icon directory is relative and ends with a slash, so a file
 * name can be appended to it directly.
 */
package com.pelvobex.android.sdk.config;

public final class Constants {
	/** 菜单图标缓存子目录 */
	public static final String MENU_ICON_DIR = "menuicons/";
}
