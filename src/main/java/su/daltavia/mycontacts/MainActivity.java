/*
 * Builds the contact list screen from the database and sends the user on to ContactActivity.
 * onCreate reads every contact once, in the data source's name order. It turns them into a flat
 * list of Character headers and Contact rows, hands that list to ContactsListAdapter, and wires
 * the search field to the adapter's filter. Taps and long presses pass the row's id under "_id",
 * and the Add item passes no extras. The data source is opened in onCreate and onResume and closed
 * in onPause.
 */
package su.daltavia.mycontacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import su.daltavia.mycontacts.db.ContactDataSource;
import su.daltavia.mycontacts.model.Contact;

/**
 * The launcher: every contact by name under a header per first letter, with a search field above.
 * A tap opens a contact for viewing, a long press for editing, and Add starts a new one.
 */
public class MainActivity extends SherlockActivity {

	/**
	 * Opened in onCreate and again in every onResume, and closed in every onPause, so it is only
	 * usable while the screen is resumed.
	 */
	private ContactDataSource datasource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		datasource = new ContactDataSource(this);
		// The list is read here, before the first onResume, so the database has to be opened now
		// as well.
		datasource.open();

		// A Character header goes before the first contact of each first letter.
		ArrayList<Object> values = new ArrayList<Object>();
		Character header = null;
		for (Contact contact : datasource.getAllContacts()) {
			// Needs a non-empty name. Upper-casing puts "Alice" and "anna" under the same 'A'
			// header.
			Character letter = Character.toUpperCase(contact.getFio().charAt(0));
			// header starts null, so the first contact always gets a header. This only groups
			// correctly because getAllContacts returns names sorted without regard to case:
			// "Alice", "anna", "bob" gives ['A', Alice, anna, 'B', bob].
			if (!letter.equals(header)) {
				header = letter;
				values.add(header);
			}
			values.add(contact);
		}
		ContactsListAdapter adapter = new ContactsListAdapter(this, R.layout.contacts_list, values);

		ListView listView = (ListView) findViewById(R.id.list_contacts);
		listView.setAdapter(adapter);
		// Header rows are not enabled, so only contact rows reach these listeners.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position refers to the adapter's current list, so after filtering it indexes
				// the filtered rows, not the full list.
				startActivity(contactIntent(parent.getItemAtPosition(position)));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = contactIntent(parent.getItemAtPosition(position));
				// Same intent as a tap, plus the flag that makes ContactActivity open with its
				// fields editable.
				intent.putExtra(ContactActivity.EDIT_OBJECT_FLAG, true);
				startActivity(intent);
				return true;
			}
		});

		// Filtering runs on the Filter's worker thread and publishes on the main thread, so the
		// list changes a moment after each keystroke. Clearing the field restores every row,
		// headers included.
		final Filter filter = adapter.getFilter();
		EditText searchEdit = (EditText) findViewById(R.id.edit_search);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filter.filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The "_id" extra is the key ContactActivity reads to load an existing row. The object must be
	 * a Contact, which the disabled header rows guarantee for clicks.
	 */
	private Intent contactIntent(Object contact) {
		Intent intent = new Intent(this, ContactActivity.class);
		intent.putExtra("_id", ((Contact) contact).getId());
		return intent;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The arguments are group 0, item id 0 and order 1.
		MenuItem menuItem = menu.add(0, 0, 1, getString(R.string.action_add));
		menuItem.setIcon(android.R.drawable.ic_menu_add).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW |
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// No extras are sent, so ContactActivity starts on a blank new contact.
				startActivity(new Intent(getApplicationContext(), ContactActivity.class));
				return true;
			}
		});
		return true;
	}

	@Override
	protected void onResume() {
		// Opened before super.onResume, matching the close in onPause. The list is only built in
		// onCreate, so changes made elsewhere show up only after this activity is recreated.
		datasource.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		datasource.close();
		super.onPause();
	}

}
