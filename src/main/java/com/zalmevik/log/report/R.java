package com.zalmevik.log.report;

public final class R {
	public static final class drawable {
		public static final int icon = 0x7f02004d;
	}

	public static final class layout {
		public static final int main = 0x7f030014;
	}

	public static final class string {
		public static final int app_name = 0x7f07001b;
		public static final int hello = 0x7f07001a;
	}
}
