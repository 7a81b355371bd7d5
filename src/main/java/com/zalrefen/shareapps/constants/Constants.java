package com.zalrefen.shareapps.constants;

public class Constants
{
	/**
	 * Each path is appended to the external storage root, so it keeps its leading slash.
	 */
	public static String BACKUP_FOLDER = "/Backups";
	public static String BACKUP_SHARE_FOLDER = "/shareApps"; //this is where files for sharing are stored in storage
}
