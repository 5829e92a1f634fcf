/*
 * Tests ContactDataSource's name ordering and that update and delete touch only their own row. It
 * also provides the open() and describe() helpers that the activity tests use to reach and inspect
 * the same database.
 */
package su.daltavia.mycontacts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import su.daltavia.mycontacts.db.ContactDataSource;
import su.daltavia.mycontacts.model.Contact;

@RunWith(RobolectricTestRunner.class)
public class ContactDataSourceTest {

	static ContactDataSource open() {
		ContactDataSource datasource = new ContactDataSource(RuntimeEnvironment.getApplication());
		datasource.open();
		return datasource;
	}

	/**
	 * Each contact becomes "fio|phone|email|description" in list order, joined by List.toString.
	 * One contact gives "[Ann|123|ann@x|friend]", and no contacts gives "[]".
	 */
	static String describe(List<Contact> contacts) {
		List<String> all = new ArrayList<String>();
		for (Contact contact : contacts) {
			all.add(contact.getFio() + "|" + contact.getPhone() + "|" + contact.getEmail() + "|"
					+ contact.getDescription());
		}
		return all.toString();
	}

	@Test
	public void listIsByNameWithoutCaseAndUpdateDeleteTouchOnlyTheirRow() {
		ContactDataSource datasource = open();
		Contact bob = datasource.createContact("bob", "1", "", "");
		datasource.createContact("Carl", "2", "", "");
		datasource.createContact("alice", "3", "", "");
		// The Cyrillic names check the localized collation: they sort after Latin, with case
		// ignored, so "борис" comes before "Вера".
		datasource.createContact("Вера", "4", "", "");
		datasource.createContact("борис", "5", "", "");
		bob.setFio("Bobby");
		bob.setEmail("b@x");
		// bob keeps its id, so the renamed "Bobby" replaces his row instead of adding one.
		datasource.updateContact(bob);
		assertEquals("[alice|3||, Bobby|1|b@x|, Carl|2||, борис|5||, Вера|4||]", describe(datasource.getAllContacts()));

		// Only bob's id matters here; the other four rows must remain.
		datasource.deleteContact(bob);
		assertEquals("[alice|3||, Carl|2||, борис|5||, Вера|4||]", describe(datasource.getAllContacts()));
	}
}
