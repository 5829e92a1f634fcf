/*
 * Stores four contacts in mixed order and case, then starts MainActivity over them. The tests
 * check the header layout, how rows render, the search filter, and the ContactActivity intents
 * that tap, long press and Add start. rows() and search() let the tests compare the visible list
 * as a string after the asynchronous filter has settled.
 */
package su.daltavia.mycontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import su.daltavia.mycontacts.db.ContactDataSource;
import su.daltavia.mycontacts.model.Contact;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private ListView listView;
	private Contact alice;
	private Contact carl;

	@Before
	public void startWithStoredContacts() {
		ContactDataSource datasource = ContactDataSourceTest.open();
		// Inserted out of name order, so the order seen in the list must come from the query.
		datasource.createContact("bob", "2", "bob@x", "");
		carl = datasource.createContact("Carl", "3", "carl@x", "");
		alice = datasource.createContact("Alice", "1", "alice@x", "");
		datasource.createContact("anna", "4", "anna@x", "");
		// Built after the inserts, because MainActivity reads the contacts only in onCreate.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		listView = (ListView) activity.findViewById(R.id.list_contacts);
	}

	/** The rows as the list shows them: a header's letter after '#', or a contact's name. */
	private String rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < listView.getCount(); i++) {
			Object item = listView.getItemAtPosition(i);
			// Header items are Characters, so 'A' shows as "#A".
			rows.add(item instanceof Contact ? ((Contact) item).getFio() : "#" + item);
		}
		return rows.toString();
	}

	/** Types into the search field, then lets the filter's worker thread and its result run. */
	private void search(String text) {
		((EditText) activity.findViewById(R.id.edit_search)).setText(text);
		// The filter works on a background looper; idling every looper lets that work finish.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		// The main looper is idled last, so the published result reaches the adapter before rows()
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listHasHeadersByFirstLetterAndContactRows() {
		// Case is ignored: "Alice" and "anna" share header A, and each letter gets exactly one
		// header.
		assertEquals("[#A, Alice, anna, #B, bob, #C, Carl]", rows());
		// Headers are disabled and contacts enabled, which keeps taps on headers away from
		// contactIntent's cast.
		assertFalse(listView.getAdapter().isEnabled(0));
		assertTrue(listView.getAdapter().isEnabled(1));
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("Alice Phone: 1 Email: alice@x",
				text(row, R.id.item_fio) + " " + text(row, R.id.item_phone) + " " + text(row, R.id.item_email));
		// Passes the contact row as the recycled view for a header, checking that the adapter
		// switches it over and hides the name field.
		View header = listView.getAdapter().getView(0, row, listView);
		assertEquals("A", text(header, R.id.item_header_title));
		assertEquals(View.GONE, header.findViewById(R.id.item_fio).getVisibility());
	}

	@Test
	public void searchNarrowsByNameThenEmptyRestores() {
		// "L" matches "Alice" and "Carl" without regard to case, and the filtered list has no
		// headers.
		search("L");
		assertEquals("[Alice, Carl]", rows());
		// Position 1 in the filtered list is Carl, not the unfiltered row at that position.
		shadowOf(listView).performItemClick(1);
		assertEquals(carl.getId(), nextStarted().getLongExtra("_id", 0));
		search("");
		assertEquals("[#A, Alice, anna, #B, bob, #C, Carl]", rows());
	}

	@Test
	public void tapOpensViewAndLongPressOpensEdit() {
		// Position 0 is header 'A', so position 1 is Alice.
		shadowOf(listView).performItemClick(1);
		Intent view = nextStarted();
		assertEquals(alice.getId(), view.getLongExtra("_id", 0));
		assertFalse(view.hasExtra(ContactActivity.EDIT_OBJECT_FLAG));

		// Calls the listener directly with a null view; the listener uses only the position.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 0);
		Intent edit = nextStarted();
		assertEquals(alice.getId(), edit.getLongExtra("_id", 0));
		assertTrue(edit.hasExtra(ContactActivity.EDIT_OBJECT_FLAG));
	}

	@Test
	public void addOpensNewContact() {
		ContactActivityTest.press(activity, R.string.action_add);
		// null extras mean ContactActivity gets no "_id" and opens a new contact.
		assertNull(nextStarted().getExtras());
	}
}
