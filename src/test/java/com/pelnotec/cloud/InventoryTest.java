/*
 * Opens Inventory from Home's tile and checks the three item cards placed in inventory_layout. A
 * card's date header is visible only on the first card of each date, and item names carry a
 * running number. Tapping a card's item text opens InventoryDetails with that card's own fields.
 */
package com.pelnotec.cloud;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The inventory list under its date headers, and an item's details. */
public class InventoryTest extends AppTest {

	private static Inventory openInventory() {
		Home home = signIn("student1", "pass123");
		click(home, R.id.frame_inventory);
		Inventory inventory = (Inventory) next(home);
		LinearLayout cards = inventory.findViewById(R.id.inventory_layout);
		// The cards are added only after the server's reply; its data holds three items.
		idleUntil(() -> cards.getChildCount() == 3);
		return inventory;
	}

	@Test
	public void listsItemsNumberedUnderOneHeaderPerDate() {
		LinearLayout cards = openInventory().findViewById(R.id.inventory_layout);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < cards.getChildCount(); i++) {
			TextView header = cards.getChildAt(i).findViewById(R.id.txt_date);
			// A hidden header is recorded as an empty string, so the list shows which rows start a
			// new date, as in "|2. Science textbook".
			shown.add((header.getVisibility() == View.VISIBLE ? header.getText() : "") + "|"
					+ text(cards.getChildAt(i), R.id.txt_item));
		}
		assertEquals(Arrays.asList("05/04/2024|1. Maths textbook", "|2. Science textbook",
				"12/05/2024|3. School uniform"), shown);
	}

	@Test
	public void tappingAnItemOpensItsDetails() {
		Inventory inventory = openInventory();
		LinearLayout cards = inventory.findViewById(R.id.inventory_layout);
		cards.getChildAt(1).findViewById(R.id.txt_item).performClick();
		InventoryDetails details = (InventoryDetails) next(inventory);
		// The order of these view ids matches the order of the expected values below.
		int[] ids = {R.id.txt_item_name, R.id.txt_date_get, R.id.txt_issued_get, R.id.txt_received_get,
				R.id.txt_mode_get, R.id.txt_courier_get};
		List<String> shown = new ArrayList<>();
		for (int id : ids) {
			shown.add(text(details, id));
		}
		// The second item was handed over by hand, so its courier field shows "-".
		assertEquals(Arrays.asList("Science textbook", "05/04/2024", "1", "0", "By hand", "-"), shown);
		// The last row's own values, so a row does not show another's.
		cards.getChildAt(2).findViewById(R.id.txt_item).performClick();
		details = (InventoryDetails) next(inventory);
		assertEquals("BlueDart 7781234", text(details, R.id.txt_courier_get));
	}
}
