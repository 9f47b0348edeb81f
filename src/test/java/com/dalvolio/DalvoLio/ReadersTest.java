/*
 * Calls NVNYApplication's static readers directly on XML strings, without any screen, and checks
 * the entities and values they produce. It also checks the category filter over a message list and
 * how refusal and registration answers are recognised. Tests touching the selected category or the
 * profile first point NVNYFunctions.application at the Robolectric application, because those
 * rules read from it or store into it.
 */
package com.dalvolio.DalvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.dalvolio.Entity.Category;
import com.dalvolio.Entity.NVNYMessage;
import com.dalvolio.Entity.Reward;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The readers of the service's answers and the rules built on them. */
@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

	@Test
	public void messageReaderTakesEachFieldAndDecodesTheHtmlOfTheTexts() throws Exception {
		// The texts hold "&amp;amp;": XML parsing turns it into "&amp;" and the reader's HTML
		// decoding into "&", so it is decoded twice in all. The <Other/> element between the
		// messages is skipped.
		ArrayList<NVNYMessage> messages = NVNYApplication.createMessageList("<MessageList>\n <Message>\n"
				+ "  <text>Kahve &amp;amp; kek</text><customerName>A &amp;lt;B&amp;gt;</customerName><imageUrl>http://x/a.png</imageUrl>"
				+ "<category>Yeme</category><address>Cad. 1</address><phone1>111</phone1><phone2>222</phone2>"
				+ "<longitude>28.5</longitude><latitude>41.5</latitude></Message>\n <Other/>\n"
				+ " <Message><text>İkinci</text></Message></MessageList>");

		// Only Message elements become entries, two here, in document order.
		assertEquals(2, messages.size());
		NVNYMessage first = messages.get(0);
		assertEquals("Kahve & kek", first.toString());
		assertEquals("A <B>", first.getCustomerName());
		assertEquals("Yeme", first.getCategory());
		assertEquals("Cad. 1", first.getAddress());
		assertEquals("111", first.getPhone1());
		// Coordinates come back as the text sent, not as parsed numbers.
		assertEquals("28.5", first.getLongitude());
		assertEquals("41.5", first.getLatitude());
		// An element the service leaves out leaves the field empty.
		assertNull(messages.get(1).getPhone1());
	}

	@Test
	public void categoryReaderNamesEachCategory() throws Exception {
		// The second category has no image element and is still read; special is given as the text
		// true or false.
		ArrayList<Category> categories = NVNYApplication.createCategoryList("<CategoryList><Category><name>Giyim &amp;amp; Moda</name>"
				+ "<special>true</special><image>http://x/c.png</image></Category><Category><name>Spor</name><special>false</special></Category></CategoryList>");

		assertEquals(2, categories.size());
		assertEquals("Giyim & Moda", categories.get(0).toString());
		assertEquals("Spor", categories.get(1).toString());
	}

	@Test
	public void filterKeepsOnlyTheSelectedCategoryInOrder() throws Exception {
		// filterMessageList reads the selected category from the shared application, so it must be
		// set first.
		NVNYFunctions.application = (NVNYApplication) RuntimeEnvironment.getApplication();
		NVNYFunctions.application.selectedCategory = "Giyim";
		ArrayList<NVNYMessage> messages = NVNYApplication.createMessageList("<MessageList><Message><text>a</text><category>Giyim</category></Message>"
				+ "<Message><text>b</text><category>Spor</category></Message><Message><text>c</text><category>Giyim</category></Message></MessageList>");

		// The kept messages stay in input order: a and c, with b dropped.
		ArrayList<NVNYMessage> filtered = NVNYApplication.filterMessageList(messages);

		assertEquals(2, filtered.size());
		assertEquals("a", filtered.get(0).toString());
		assertEquals("c", filtered.get(1).toString());
	}

	@Test
	public void refusalIsReadFromTheResponsesResultAndMessage() throws Exception {
		String refused = "<Response><result>NOK</result><errorMessage>Puan yetersiz</errorMessage></Response>";
		// A result of NOK marks a refusal, and errorMessage holds its text.
		assertTrue(NVNYApplication.isRequestDenied(refused));
		assertEquals("Puan yetersiz", NVNYApplication.getErrorMessage(refused));
		assertFalse(NVNYApplication.isRequestDenied("<Response><result>OK</result><coupon>C1</coupon></Response>"));
		// An answer with no result element, such as an account, does not count as refused.
		assertFalse(NVNYApplication.isRequestDenied("<Account><id>3</id></Account>"));
		// A missing errorMessage gives the empty string, not null.
		assertEquals("", NVNYApplication.getErrorMessage("<Response><result>NOK</result></Response>"));
	}

	@Test
	public void registerResponseFillsTheProfileAndNeedsAnId() throws Exception {
		NVNYFunctions.application = (NVNYApplication) RuntimeEnvironment.getApplication();
		// An id of 0 is rejected even though the rest of the answer parses.
		assertFalse(NVNYApplication.readRegisterResponse("<Account><id>0</id><username>x</username></Account>"));

		// The surname is read from an element spelled surename.
		assertTrue(NVNYApplication.readRegisterResponse("<Account><id>7</id><username>ali</username><firstname>Ali</firstname>"
				+ "<surename>Kaya</surename><birthday>19800101</birthday><bonusAmount>40</bonusAmount></Account>"));
		NVNYApplication app = NVNYFunctions.application;
		assertEquals(7, app.getUserId());
		assertEquals("ali", app.getUsername());
		assertEquals("Ali", app.getFirstname());
		assertEquals("Kaya", app.getSurname());
		assertEquals("19800101", app.getBirthday());
		// bonusAmount becomes the points, 40 here.
		assertEquals(40, app.getPoints());
	}

	@Test
	public void rewardAndBarcodeReadersTakeTheirValues() throws Exception {
		// Rewards are read from Message elements inside RewardList, and the price element gives
		// the points.
		ArrayList<Reward> rewards = NVNYApplication.createRewardList("<RewardList><Message><id>4</id><title>Kahve &amp;amp; kek</title>"
				+ "<text>Bir kahve</text><price>30</price><image>http://x/r.png</image></Message></RewardList>");
		assertEquals(1, rewards.size());
		assertEquals(4, rewards.get(0).getId());
		assertEquals("Kahve & kek", rewards.get(0).getTitle());
		assertEquals("Bir kahve", rewards.get(0).getText());
		assertEquals(30, rewards.get(0).getPoint());

		assertEquals(25, NVNYApplication.readBarcodeResponse("<CustomerBarcodeResponse><bonus>25</bonus></CustomerBarcodeResponse>"));
		// Without a bonus element the barcode answer gives 0.
		assertEquals(0, NVNYApplication.readBarcodeResponse("<CustomerBarcodeResponse></CustomerBarcodeResponse>"));
	}
}
