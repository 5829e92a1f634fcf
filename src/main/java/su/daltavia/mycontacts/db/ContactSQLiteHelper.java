/*
 * Opens contacts.db at version 1 and runs DATABASE_CREATE once, when the file does not yet exist.
 * Its column and table constants are what ContactDataSource builds all its queries from.
 */
package su.daltavia.mycontacts.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the contacts table in the app's database.
 */
public class ContactSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_CONTACTS = "contacts";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_FIO = "fio";
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_DESCRIPTION = "description";

	private static final String DATABASE_NAME = "contacts.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing here, so a schema
	 * change would need code there.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE = "create table " + TABLE_CONTACTS + "("
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_FIO + " text not null, "
			+ COLUMN_PHONE + " text, "
			+ COLUMN_EMAIL + " text, "
			+ COLUMN_DESCRIPTION + " text);";

	public ContactSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists so far.
	}

}
