package in.dortarix.android_lib;

public final class R {
    private R() {
	}

	public static final class string {
		private string() {
		}

		public static final int build_version = 0x7f0e001e;

		public static final int dui_build_version = 0x7f0e004c;

		public static final int dui_version = 0x7f0e004d;
		/**
		 * The name of this app
		 */

		public static final int jp_android_lib_app_name = 0x7f0e005e;

		public static final int jp_android_lib_version = 0x7f0e005f;

		public static final int dortarix_analytics_endpoint = 0x7f0e0061;

		public static final int dortarix_encryption_version = 0x7f0e0062;

		public static final int rc_version = 0x7f0e006a;

	}
}
