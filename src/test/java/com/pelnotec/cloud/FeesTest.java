/*
 * Tests the fee screens reached from Home's My Account tile: the amounts and picture, the hidden
 * pay area at a zero balance, the receipt list, and a card payment from the key request to the
 * saved receipt. The WebView shadow records the form the payment screen posts. pay then plays the
 * browser: it posts that form to the gateway replacement and passes the gateway's redirect to the
 * screen's WebViewClient. A replaced gateway decides whether an order is approved; with the
 * gateway the tests start with, a payment ends as aborted.
 */
package com.pelnotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import webapi.PaymentGateway;
import webapi.WebApiServer;

@Config(shadows = FeesTest.PostingWebView.class)
public class FeesTest extends AppTest {

	/** Robolectric's WebView, remembering the form posted to it (it loads nothing itself). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		volatile String postedUrl;
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			// The data is stored before the volatile url, so a thread that sees the url also sees
			// the data.
			postedData = postData;
			postedUrl = url;
		}
	}

	/** Opens Home's My Account tile, waiting for the fee details. */
	static Fees_Detail fees(Home home) {
		// Home must have loaded before the tile is tapped, and a balance shown means the fee reply
		// has arrived.
		idleUntil(() -> text(home, R.id.username_text).length() > 0);
		click(home, R.id.frame_myaccount);
		Fees_Detail fees = (Fees_Detail) next(home);
		idleUntil(() -> text(fees, R.id.balance_tv).length() > 0);
		return fees;
	}

	static LinearLayout receipts(Fees_Detail fees) {
		click(fees, R.id.receipt_btn);
		LinearLayout rows = next(fees).findViewById(R.id.receipt_layout);
		// Rows are added after the receipt request returns; any row means the list has been drawn.
		idleUntil(() -> rows.getChildCount() > 0);
		return rows;
	}

	static String row(LinearLayout rows, int i) {
		View row = rows.getChildAt(i);
		return text(row, R.id.payed_amount_value) + " " + text(row, R.id.payment_mode_value) + " "
				+ text(row, R.id.receipt_date_value);
	}

	/**
	 * Taps the pay area and plays the browser for the payment screen: posts the form its WebView
	 * was given to the gateway and hands the page's navigation (the gateway's redirect) to the
	 * WebView's client. Returns the payment screen.
	 */
	static WebViewActivity pay(Fees_Detail fees) throws Exception {
		click(fees, R.id.pay_btn_layout);
		WebViewActivity pay = (WebViewActivity) next(fees);
		WebView web = pay.findViewById(R.id.webview);
		PostingWebView browser = Shadow.extract(web);
		idleUntil(() -> browser.postedUrl != null);
		HttpURLConnection post = (HttpURLConnection) new URL(browser.postedUrl).openConnection();
		// Redirects are not followed, so the 302 and its Location header stay readable.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = post.getOutputStream()) {
			out.write(browser.postedData);
		}
		assertEquals(302, post.getResponseCode());
		// The gateway's own address matches neither return address, so the screen must stay open;
		// the Location address then carries the order status to showStatus.
		browser.getWebViewClient().onPageStarted(web, browser.postedUrl, null);
		assertFalse(pay.isFinishing());
		browser.getWebViewClient().onPageStarted(web, post.getHeaderField("Location"), null);
		return pay;
	}

	@Test
	public void feesShowTheStudentAndWhatIsDue() {
		Fees_Detail fees = fees(signIn("student1", "pass123"));
		assertEquals("Asha Rao (student1) Class 5 Green Valley School A1001", text(fees, R.id.username_text_fee) + " "
				+ text(fees, R.id.name_text_fee) + " " + text(fees, R.id.class_text_fee) + " "
				+ text(fees, R.id.franchise_text_fee) + " " + text(fees, R.id.regid_tv));
		// Total, paid and balance: 15000.0 due, 7500.0 paid, 7500.0 left.
		assertEquals("15000.0 7500.0 7500.0", text(fees, R.id.pay_amount_tv) + " " + text(fees, R.id.paid_amount_tv)
				+ " " + text(fees, R.id.balance_tv));
		assertEquals(View.VISIBLE, fees.findViewById(R.id.pay_btn_layout).getVisibility());
		ImageView picture = fees.findViewById(R.id.profile_pic_fee);
		// The image view stops holding a GradientDrawable once the profile picture has loaded.
		idleUntil(() -> !(picture.getDrawable() instanceof GradientDrawable));
	}

	@Test
	public void aBalanceOfNothingHidesThePayArea() {
		Fees_Detail fees = fees(signIn("student2", "pass456"));
		assertEquals("0.0", text(fees, R.id.balance_tv));
		assertEquals(View.GONE, fees.findViewById(R.id.pay_btn_layout).getVisibility());
	}

	@Test
	public void receiptsListOneRowPerReceipt() {
		LinearLayout rows = receipts(fees(signIn("student1", "pass123")));
		assertEquals(2, rows.getChildCount());
		// Each row gives one receipt's amount, mode and date, in the order the server returned
		// them.
		assertEquals("5000 Cash 10/04/2024", row(rows, 0));
		assertEquals("2500 Cheque 15/05/2024", row(rows, 1));
	}

	@Test
	public void payingEndsUnpaidWithTheGatewayAsShipped() throws Exception {
		Fees_Detail fees = fees(signIn("student1", "pass123"));
		WebViewActivity pay = pay(fees);
		Intent order = pay.getIntent();
		assertEquals("7500.0 INR YOUR_ACCESS_CODE YOUR_MERCHANT_ID", order.getStringExtra("amount") + " "
				+ order.getStringExtra("currency") + " " + order.getStringExtra("access_code") + " "
				+ order.getStringExtra("merchant_id"));
		String handler = "https://payments.example/ccavenue/PHP/ccavResponseHandler.php";
		assertEquals(handler + " " + handler + " https://payments.example/ccavenue/PHP/GetRSA.php",
				order.getStringExtra("redirect_url") + " " + order.getStringExtra("cancel_url") + " "
						+ order.getStringExtra("rsa_key_url"));
		// With the gateway the tests start with, the order comes back Aborted: a toast, the screen
		// closing and no other screen started.
		assertEquals("Transaction Aborted", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(2, receipts(fees).getChildCount());
		idleFor(1);
		// After the app's clock moves on one second, paying again gets a different order id.
		assertNotEquals(order.getStringExtra("order_id"), pay(fees).getIntent().getStringExtra("order_id"));
	}

	@Test
	public void aPaidOrderIsSavedAndShowsInReceiptsAndBalance() throws Exception {
		WebApiServer.setGateway(new PaymentGateway() {
			@Override
			protected boolean approve(String orderId, String amount, String currency) {
				// This gateway approves an order only for exactly the amount and currency the app
				// sends.
				return "7500.0".equals(amount) && "INR".equals(currency);
			}
		});
		Home home = signIn("student1", "pass123");
		WebViewActivity pay = pay(fees(home));
		assertTrue(pay.isFinishing());
		// The success status opens FeePaymentDetails, which saves the payment and shows a toast
		// when done.
		next(pay);
		waitForToast("Your payment details have been saved");
		Fees_Detail fees = fees(home);
		// The 7500.0 paid online on top of the earlier 7500.0 gives 15000.0 paid and nothing due,
		// so the pay area is hidden.
		assertEquals("15000.0 0.0", text(fees, R.id.paid_amount_tv) + " " + text(fees, R.id.balance_tv));
		assertEquals(View.GONE, fees.findViewById(R.id.pay_btn_layout).getVisibility());
		LinearLayout rows = receipts(fees);
		assertEquals(3, rows.getChildCount());
		// The new receipt comes last, with the amount the redirect carried and Online as its mode.
		assertTrue(row(rows, 2).startsWith("7500.0 Online "));
	}

	@Test
	public void paymentFailuresAreShown() {
		// A key address that returns no key makes the task return null, so the screen shows the
		// toast and closes without posting anything.
		Intent order = new Intent().putExtra("rsa_key_url", "https://payments.example/ccavenue/PHP/NoRSA.php")
				.putExtra("access_code", "YOUR_ACCESS_CODE").putExtra("order_id", "1");
		WebViewActivity pay = launch(WebViewActivity.class, order);
		idleUntil(pay::isFinishing);
		assertEquals("No data from server please check your internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(((PostingWebView) Shadow.extract(pay.findViewById(R.id.webview))).postedUrl);

		// A paid amount that is not a number gets the error toast.
		launch(FeePaymentDetails.class, new Intent().putExtra("paidamnt_str", "none").putExtra("orderid_str", "1"));
		waitForToast("There is some error");
		ShadowToast.reset();
		// With the server stopped, a valid amount also gets the error toast.
		WebApiServer.stop();
		launch(FeePaymentDetails.class, new Intent().putExtra("paidamnt_str", "7500.0").putExtra("orderid_str", "2"));
		waitForToast("There is some error");
	}
}
