package com.nordanix.android;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int icon = 0x7f020006;
		public static final int titlebar = 0x7f020020;
		public static final int buttonselc = 0x7f020003;
		public static final int buttonr = 0x7f020002;
		public static final int buttonl = 0x7f020001;
		public static final int buttonc = 0x7f020000;
		public static final int buttonselr = 0x7f020005;
		public static final int buttonsell = 0x7f020004;
		public static final int of_feint_points_white = 0x7f02000b;
		public static final int of_icon_dashboard_home = 0x7f02000d;
		public static final int of_icon_dashboard_settings = 0x7f02000e;
		public static final int of_icon_dashboard_exit = 0x7f02000c;
		public static final int of_icon_highscore_notification = 0x7f02000f;
		public static final int of_achievement_icon_locked = 0x7f020008;
		public static final int of_achievement_icon_unlocked = 0x7f020009;
		public static final int of_achievement_icon_frame = 0x7f020007;
		public static final int of_notification_bkg = 0x7f02001e;
		public static final int of_achievement_notification_bkg = 0x7f02000a;
		public static final int of_native_loader = 0x7f020010;
		public static final int of_native_loader_progress = 0x7f020011;
		public static final int sony_icon = 0x7f02001f;
		public static final int of_native_loader_progress_02 = 0x7f020013;
		public static final int of_native_loader_progress_03 = 0x7f020014;
		public static final int of_native_loader_progress_04 = 0x7f020015;
		public static final int of_native_loader_progress_05 = 0x7f020016;
		public static final int of_native_loader_progress_06 = 0x7f020017;
		public static final int of_native_loader_progress_07 = 0x7f020018;
		public static final int of_native_loader_progress_08 = 0x7f020019;
		public static final int of_native_loader_progress_09 = 0x7f02001a;
		public static final int of_native_loader_progress_10 = 0x7f02001b;
		public static final int of_native_loader_progress_11 = 0x7f02001c;
		public static final int of_native_loader_progress_12 = 0x7f02001d;
		public static final int of_native_loader_progress_01 = 0x7f020012;
	}

	public static final class layout {
		public static final int gameview = 0x7f030000;
		public static final int of_native_loader = 0x7f030001;
		public static final int of_webnav = 0x7f030002;
		public static final int resourceview = 0x7f030003;
	}

	public static final class id {
		public static final int gameview = 0x7f090000;
		public static final int gameAdviewSmall = 0x7f090001;
		public static final int gameAdviewLarge = 0x7f090002;
		public static final int progress = 0x7f090003;
		public static final int webview = 0x7f090004;
		public static final int resview = 0x7f090005;
		public static final int adviewSmall = 0x7f090006;
		public static final int adviewLarge = 0x7f090007;
		public static final int home = 0x7f090008;
		public static final int settings = 0x7f090009;
		public static final int exit_feint = 0x7f09000a;
	}

	public static final class color {
		public static final int of_transparent = 0x7f050000;
	}

	public static final class raw {
		public static final int properties = 0x7f040000;
	}

	public static final class menu {
		public static final int of_dashboard = 0x7f080000;
	}

	public static final class string {
		public static final int of_home = 0x7f060000;
		public static final int of_settings = 0x7f060002;
		public static final int of_banned_dialog = 0x7f060001;
		public static final int of_exit_feint = 0x7f060003;
		public static final int of_offline_notification = 0x7f060004;
		public static final int of_offline_notification_line2 = 0x7f060005;
		public static final int of_score_submitted_notification = 0x7f060006;
		public static final int app_name = 0x7f060007;
		public static final int IDS_YES = 0x7f060008;
		public static final int IDS_NO = 0x7f060009;
		public static final int IDS_CHECKSUM = 0x7f06000a;
		public static final int IDS_CHECKSUM_FAILED_SIZE = 0x7f06000b;
		public static final int IDS_CHECKSUM_FAILED_CHECKSUM = 0x7f06000c;
		public static final int IDS_CHECKSUM_FAILED_GENERIC = 0x7f06000d;
		public static final int IDS_DOWNLOAD_PROMPT = 0x7f06000e;
		public static final int IDS_DOWNLOAD_OPTION_PHONE_MEMORY = 0x7f06000f;
		public static final int IDS_DOWNLOAD_OPTION_SD_CARD = 0x7f060010;
		public static final int IDS_DOWNLOADING = 0x7f060011;
		public static final int IDS_DOWNLOAD_CANCELLED_BY_USER = 0x7f060012;
		public static final int IDS_DOWNLOAD_FAILED_GENERIC = 0x7f060013;
		public static final int IDS_DOWNLOAD_FAILED_CONNECTION_FAILED = 0x7f060014;
		public static final int IDS_DOWNLOAD_FAILED_CONNECTION_DROPPED = 0x7f060015;
		public static final int IDS_DOWNLOAD_FAILED_INSUFFICIENT_STORAGE = 0x7f060016;
		public static final int IDS_DOWNLOAD_FAILED_UNKNOWN_REASON = 0x7f060017;
		public static final int IDS_DOWNLOAD_FAILED_NO_SD_CARD = 0x7f060018;
		public static final int IDS_DOWNLOAD_FAILED_COULD_NOT_SAVE = 0x7f060019;
		public static final int IDS_RETRY = 0x7f06001a;
		public static final int IDS_EXIT = 0x7f06001b;
		public static final int IDS_DOWNLOAD_RESUME_PROMPT = 0x7f06001c;
		public static final int IDS_RESUME = 0x7f06001d;
		public static final int IDS_RESTART = 0x7f06001e;
		public static final int IDS_RESTART_CONFIRM = 0x7f06001f;
		public static final int IDS_PLAY_OR_DELETE_PROMPT = 0x7f060020;
		public static final int IDS_PLAY = 0x7f060021;
		public static final int IDS_DELETE = 0x7f060022;
		public static final int IDS_DELETE_CONFIRM = 0x7f060023;
		public static final int IDS_DELETE_SUCCESS = 0x7f060024;
		public static final int IDS_DELETE_FAILED = 0x7f060025;
		public static final int IDS_UPGRADE_RECOMMENDED = 0x7f060026;
		public static final int IDS_NOTNOW = 0x7f060027;
		public static final int IDS_NEVER = 0x7f060028;
		public static final int xperia_content = 0x7f060029;
	}

	public static final class style {
		public static final int OFLoading = 0x7f070000;
	}
}
