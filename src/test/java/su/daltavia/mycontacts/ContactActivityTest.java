/*
 * Drives ContactActivity in Robolectric the way a user would: typing into fields, pressing
 * action-bar items and answering dialogs. It then checks the rows stored through ContactDataSource
 * and the intent that returns to the list. The tests rely on the database starting empty for each
 * test. Stored rows are compared as describe() strings, and the list screen reached by backToList
 * is counted in rows, headers included.
 */
package su.daltavia.mycontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import su.daltavia.mycontacts.db.ContactDataSource;
import su.daltavia.mycontacts.model.Contact;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own open data source.
	 */
	private final ContactDataSource datasource = ContactDataSourceTest.open();
	/**
	 * Has no extras, so the activity opens on a new contact; copies of it add "_id" to open a
	 * stored one.
	 */
	private final Intent newIntent = new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class);

	/** Presses the action-bar item with this title, as a person would. */
	static void press(Activity activity, int title) {
		ArrayList<View> found = new ArrayList<View>();
		// Matching by content description finds action-bar icons that show no visible text.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(title),
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// Takes the first match; if nothing matches, get(0) throws and the test fails.
		found.get(0).performClick();
	}

	private static ContactActivity start(Intent intent) {
		// setup() takes the activity through create, start and resume, so its menu and fields
		// exist.
		return Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
	}

	private Intent viewIntent() {
		// Stores "Ann" first so the started activity loads an existing row by its "_id".
		Contact contact = datasource.createContact("Ann", "123", "ann@x", "friend");
		return new Intent(newIntent).putExtra("_id", contact.getId());
	}

	private static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	private static int image(Activity activity) {
		// The resource the mode icon was built from shows the mode: ic_add_contact for new,
		// ic_search_contact for viewing, ic_edit_contact for editing.
		return shadowOf(((ImageView) activity.findViewById(R.id.image_mode)).getDrawable()).getCreatedFromResId();
	}

	private String stored() {
		return ContactDataSourceTest.describe(datasource.getAllContacts());
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the tasks queued by the click, so the dialog's effects are done before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The number of rows on the list screen that the activity went back to. */
	private static int backToList(Activity activity) {
		// Each call takes the next started intent off the queue, which the intent's flags must
		// equal CLEAR_TOP exactly.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		// A fresh MainActivity reads the database now. One stored "Ann" gives 2 rows: header 'A'
		// and Ann.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		return ((ListView) main.findViewById(R.id.list_contacts)).getCount();
	}

	@Test
	public void newContactIsStoredOnceAndListShowsIt() {
		ContactActivity activity = start(newIntent);
		assertEquals(R.drawable.ic_add_contact, image(activity));
		field(activity, R.id.edit_fio).setText("Ann");
		field(activity, R.id.edit_phone).setText("123");
		field(activity, R.id.edit_email).setText("ann@x");
		field(activity, R.id.edit_description).setText("friend");
		press(activity, R.string.action_save);
		assertEquals("[Ann|123|ann@x|friend]", stored());

		field(activity, R.id.edit_phone).setText("456");
		// The second save must update the row it already created, not insert a second "Ann".
		press(activity, R.string.action_save);
		assertEquals("[Ann|456|ann@x|friend]", stored());
		// Discards the intent from the first save so backToList checks the one from the second.
		shadowOf(activity).getNextStartedActivity();
		assertEquals(2, backToList(activity));
	}

	@Test
	public void blankNameIsRefused() {
		ContactActivity activity = start(newIntent);
		// Both an empty name and a whitespace-only name must be refused.
		for (String fio : new String[] { "", "   " }) {
			field(activity, R.id.edit_fio).setText(fio);
			press(activity, R.string.action_save);
			assertEquals(activity.getString(R.string.warn_fill_fio_field), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("[]", stored());
		// null means the activity never went back to the list.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void viewIsReadOnlyUntilEditThenSaveUpdates() {
		ContactActivity activity = start(viewIntent());
		EditText fio = field(activity, R.id.edit_fio);
		assertEquals("friend", field(activity, R.id.edit_description).getText().toString());
		// In view mode the field has no key listener and cannot take focus.
		assertTrue(fio.getKeyListener() == null && !fio.isFocusable());
		assertEquals(R.drawable.ic_search_contact, image(activity));

		press(activity, R.string.action_edit);
		assertTrue(fio.getKeyListener() != null && fio.isFocusable());
		assertEquals(R.drawable.ic_edit_contact, image(activity));
		fio.setText("Anna");
		press(activity, R.string.action_save);
		assertEquals("[Anna|123|ann@x|friend]", stored());
	}

	@Test
	public void editModeIsEditableAndSaveUpdates() {
		// Starts already in edit mode and presses Edit as well; the fields must still be editable
		// afterwards.
		ContactActivity activity = start(viewIntent().putExtra(ContactActivity.EDIT_OBJECT_FLAG, true));
		EditText email = field(activity, R.id.edit_email);
		press(activity, R.string.action_edit);
		assertTrue(email.getKeyListener() != null && email.isFocusable());
		assertEquals("123", field(activity, R.id.edit_phone).getText().toString());
		email.setText("ann@y");
		press(activity, R.string.action_save);
		assertEquals("[Ann|123|ann@y|friend]", stored());
	}

	@Test
	public void deleteAsksNoKeepsYesRemoves() {
		ContactActivity activity = start(viewIntent());
		press(activity, R.string.action_delete);
		assertEquals(activity.getString(R.string.warn_sure_delete),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// "No" keeps the row and starts nothing.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[Ann|123|ann@x|friend]", stored());
		assertNull(shadowOf(activity).getNextStartedActivity());

		press(activity, R.string.action_delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		// 0 rows: the only contact is gone and an empty list has no headers.
		assertEquals(0, backToList(activity));

		activity = start(newIntent);
		// Deleting an unsaved new contact still asks, then goes back to the list.
		press(activity, R.string.action_delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, backToList(activity));
	}

	@Test
	public void cancelAndUpGoBackStoringNothing() {
		ContactActivity activity = start(newIntent);
		field(activity, R.id.edit_fio).setText("Ann");
		press(activity, R.string.action_cancel);
		// Only the CLEAR_TOP check matters here; the count is ignored.
		backToList(activity);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// Up also goes back, and 0 rows shows that the typed "Ann" was never stored.
		assertEquals(0, backToList(activity));
	}
}
