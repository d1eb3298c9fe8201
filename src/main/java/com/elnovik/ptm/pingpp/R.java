package com.elnovik.ptm.pingpp;

public final class R {
	public static final class id {
		public static final int pingpp_back = 2131624349;
		public static final int pingpp_progressbar = 2131624351;
		public static final int pingpp_title = 2131624348;
		public static final int pingpp_webView = 2131624350;
	}
	public static final class layout {
		public static final int activity_pingpp_payment = 2130903111;
	}
	public static final class drawable {
		public static final int pingpp_back = 2130838349;
		public static final int tips_bg = 2130838468;
	}
}
