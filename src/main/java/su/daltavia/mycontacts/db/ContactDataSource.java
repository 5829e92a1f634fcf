/*
 * Gives the rest of the app contact records from the "contacts" table. open() must run before any
 * other call, because every query uses the database field that it sets. Writes take their values
 * from toValues. Reads go through a cursor over allColumns, which cursorToContact maps back into a
 * Contact by column position.
 */
package su.daltavia.mycontacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import su.daltavia.mycontacts.model.Contact;

/**
 * Reads and writes contacts; open() before use, close() when the screen pauses.
 */
public class ContactDataSource {

	/**
	 * Stays null until open(). After close() it still refers to the closed database.
	 */
	private SQLiteDatabase database;
	private ContactSQLiteHelper dbHelper;
	/**
	 * The order matters: cursorToContact reads columns by index 0 to 4 in exactly this order.
	 */
	private String[] allColumns = { ContactSQLiteHelper.COLUMN_ID, ContactSQLiteHelper.COLUMN_FIO,
			ContactSQLiteHelper.COLUMN_PHONE, ContactSQLiteHelper.COLUMN_EMAIL,
			ContactSQLiteHelper.COLUMN_DESCRIPTION };

	public ContactDataSource(Context context) {
		dbHelper = new ContactSQLiteHelper(context);
	}

	public void open() {
		// On first use this creates contacts.db and runs ContactSQLiteHelper.onCreate.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public Contact createContact(String fio, String phone, String email, String description) {
		// insert returns the new row's autoincrement id. The row is read back so the returned
		// Contact carries that id.
		long insertId = database.insert(ContactSQLiteHelper.TABLE_CONTACTS, null,
				toValues(fio, phone, email, description));
		return getContactById(insertId);
	}

	public void updateContact(Contact contact) {
		// Rewrites all four text columns of the row whose _id matches. If no row matches, nothing
		// changes and no error is raised.
		database.update(ContactSQLiteHelper.TABLE_CONTACTS,
				toValues(contact.getFio(), contact.getPhone(), contact.getEmail(), contact.getDescription()),
				ContactSQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(contact.getId()) });
	}

	public void deleteContact(Contact contact) {
		// Only the id is used; the other fields of the Contact are ignored.
		database.delete(ContactSQLiteHelper.TABLE_CONTACTS, ContactSQLiteHelper.COLUMN_ID + " = ?",
				new String[] { String.valueOf(contact.getId()) });
	}

	public Contact getContactById(long id) {
		Cursor cursor = database.query(ContactSQLiteHelper.TABLE_CONTACTS, allColumns,
				ContactSQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(id) }, null, null, null);
		// _id is the primary key, so the cursor holds at most one row.
		cursor.moveToFirst();
		Contact contact = cursorToContact(cursor);
		cursor.close();
		return contact;
	}

	/**
	 * Every contact, ordered by name without regard to case.
	 */
	public List<Contact> getAllContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		// COLLATE LOCALIZED uses the device locale's ordering. The test shows "alice, Bobby, Carl,
		// борис, Вера": case is ignored and Latin sorts before Cyrillic.
		Cursor cursor = database.query(ContactSQLiteHelper.TABLE_CONTACTS, allColumns, null, null, null, null,
				ContactSQLiteHelper.COLUMN_FIO + " COLLATE LOCALIZED");
		while (cursor.moveToNext()) {
			contacts.add(cursorToContact(cursor));
		}
		cursor.close();
		return contacts;
	}

	/**
	 * The id is left out, so insert lets SQLite assign one and update never changes it.
	 */
	private ContentValues toValues(String fio, String phone, String email, String description) {
		ContentValues values = new ContentValues();
		values.put(ContactSQLiteHelper.COLUMN_FIO, fio);
		values.put(ContactSQLiteHelper.COLUMN_PHONE, phone);
		values.put(ContactSQLiteHelper.COLUMN_EMAIL, email);
		values.put(ContactSQLiteHelper.COLUMN_DESCRIPTION, description);
		return values;
	}

	/**
	 * Indexes 0 to 4 match the order of allColumns.
	 */
	private Contact cursorToContact(Cursor cursor) {
		Contact contact = new Contact();
		contact.setId(cursor.getLong(0));
		contact.setFio(cursor.getString(1));
		contact.setPhone(cursor.getString(2));
		contact.setEmail(cursor.getString(3));
		contact.setDescription(cursor.getString(4));
		return contact;
	}

}
