/*
 * Builds each web API endpoint address by appending an action name to one base address, kept in
 * public static fields that callers such as DownloadDataInBackground read directly. The fields are
 * not final and are computed once when the class initializes, so assigning Base_url later leaves
 * every other field unchanged.
 */
package utils;

public class Urls_Jupsoft {
	
	/**
	 * Ends with a slash, so each action name is appended without one. It must stay declared above
	 * the others, because static fields initialize in textual order.
	 */
	public static String Base_url = "https://webapi.example/api/";
	
	public static String login_url = Base_url + "UserLoginWithDeviceIDandRegKey";
	
	public static String inbox_url = Base_url + "Inbox";

	public static String sent_url = Base_url + "SentBox";
	
	public static String get_inbox_message_detail = Base_url + "InboxMSGDetail";
	
	public static String get_sent_message_detail = Base_url + "SentMSGDetail";
	
	public static String get_circularAll = Base_url + "CircularAll";
	
	public static String send_message_url = Base_url + "ComposeMessage";
	
	public static String get_circular_detail = Base_url + "CircularDetail";
	
	public static String get_worksheet_all = Base_url + "WorksheetAll";
	
	public static String get_worksheet_pass = Base_url + "GetWorksheetPwd";
	
	public static String get_profile_image = Base_url + "GetProfilePhoto";
	
	public static String get_worksheet_detail = Base_url + "WorksheetDetail";
	
	public static String get_news = Base_url + "NewsAll";
	
	public static String get_news_detail = Base_url + "NewsDetail";
	
	public static String get_notifications_detail = Base_url + "WebNotificationDetails";
	
	public static String get_notifications = Base_url + "WebNotificationAll";
	
	public static String get_myaccount_detail = Base_url + "ProfileDetail";
	
	public static String get_video_categoryList = Base_url + "GetVideoCategorylist";
	
	/**
	 * DownloadDataInBackground posts to this with a categoryid parameter, one request per
	 * category.
	 */
	public static String get_video_subcategoryList = Base_url + "GetVideoSubCategorylist";
	
	public static String get_video_cat_filtered = Base_url + "VideoCategoryWise";
	
	public static String get_video_subcat_filtered = Base_url + "VideoSubCategoryWise";
	
	public static String get_inventory = Base_url + "InventoryLedgerDetail";
	
	public static String get_fee_detail_url = Base_url + "GetFeeDetails";
	
	public static String get_flashcard_catlist_url = Base_url + "GetImageCategorylist";
	
	public static String get_flashcard_subcatlist_url = Base_url + "GetImageSubCategorylist";
	
	public static String get_flashcard_all_url = Base_url + "ImageAll";
	
	public static String get_flashcard_selected_url = Base_url + "ImageSubCategoryWise";
	
	public static String get_flashcard_selected_cat_url = Base_url + "ImageCategoryWise";
	
	public static String get_flashcard_detail_url = Base_url + "ImageDetail";
	
	public static String get_worksheet_catlist_url = Base_url + "GetWorksheetCategorylist";
	
	public static String get_filtered_worksheet_url = Base_url + "WorksheetCategoryWise";

	public static String check_otp_status_url = Base_url + "CheckOTPRequired";
	
	public static String otp_sms_url = Base_url + "SendOTPSMS";
	
	public static String receipt_detail_url = Base_url + "GetFeeReceiptDetails";
	
	public static String change_pass_url = Base_url + "ChangePassword";
	
	/**
	 * Like the others, this is a plain address string. The request method is chosen where it is
	 * used, as with the POST passed to MarshmallowClient for the sub-category list.
	 */
	public static String SavePaymentDetails_url = Base_url + "SavePaymentDetails";

}
