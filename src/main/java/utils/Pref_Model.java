/*
 * Collects the preference file name and the key strings used to read and write values in that
 * file, grouped under one nested holder class.
 */
package utils;

public class Pref_Model {
	
	public static class EMAIL_ID {

		public static final String EMAIL_PREF = "email_pref";
		public static final String reg_id_str = "reg_id_str";
		public static final String device_id_str = "device_id_str";
		public static final String check_logged_in = "false";
		public static final String user_name_id = "user_name_id";
		public static final String email_id_str = "email_id_str";
		public static final String name_str = "name_str";
		public static final String otp_status = "otp_status";
		/**
		 * Used as a prefix rather than a whole key: DownloadDataInBackground appends the category
		 * id, so id 5 gives the key video_subcat_list5.
		 */
		public static final String video_subcat_list = "video_subcat_list";
		public static final String admn_no = "admn_no";
		public static final String course_str = "course_str";
		public static final String franchise_code = "franchise_code";
		public static final String franchise_name = "franchise_name";
		public static final String balance_str = "balance_str";
		public static final String profile_image = "profile_image";

	}

}
