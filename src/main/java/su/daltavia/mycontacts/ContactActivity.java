/*
 * Shows one contact in one of three modes and writes changes back through ContactDataSource.
 * onCreate picks the mode from the launching intent: no extras means a new contact, extras without
 * EDIT_OBJECT_FLAG mean read-only view, and extras with it mean editing. The action-bar items then
 * act on the shared contact field. Edit unlocks fields that view mode locked, and Save creates or
 * updates depending on whether contact is null. Save, Cancel, a confirmed Delete and Up all return
 * to MainActivity. The data source is opened in onCreate and onResume and closed in onPause.
 */
package su.daltavia.mycontacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import su.daltavia.mycontacts.db.ContactDataSource;
import su.daltavia.mycontacts.model.Contact;

public class ContactActivity extends SherlockActivity {
	
	/**
	 * Only the presence of this key in the extras is checked; its value is never read, so any
	 * value selects edit mode.
	 */
	static public final String EDIT_OBJECT_FLAG="edit_object_flag";
	
    /**
     * Every menu action uses it, so it must be open while the activity is in the foreground.
     */
    private ContactDataSource datasource;
    /**
     * Stays null in new-contact mode until Save creates it; Save, Edit and Delete all branch on
     * whether it is null.
     */
    private Contact contact;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		datasource = new ContactDataSource(this);
	    datasource.open();
	    	    
	    EditText fioEdit = (EditText) findViewById(R.id.edit_fio);
	    EditText phoneEdit = (EditText) findViewById(R.id.edit_phone);
	    EditText emailEdit = (EditText) findViewById(R.id.edit_email);
	    EditText descriptionEdit = (EditText) findViewById(R.id.edit_description);
	    
	    Bundle extras = getIntent().getExtras();
	    // Any extras at all select view or edit mode, so a caller starting a new contact must
	    // attach none.
	    if (extras != null) {
	    // view mode
	        if (!extras.containsKey(ContactActivity.EDIT_OBJECT_FLAG)) {
	        	// Stores each field's key listener in its tag before clearing it; the Edit item
	        	// later reads those tags both to detect view mode and to restore typing.
	        	disableEditTextControls(fioEdit, phoneEdit, emailEdit, descriptionEdit);
	        	ImageView imageMode = (ImageView) findViewById(R.id.image_mode);
	        	imageMode.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_search_contact));
	        }
	        // getLong yields 0 when "_id" is absent, so callers must always supply the key along
	        // with any mode flag.
	        long contactId = extras.getLong("_id");
		    
		    contact = datasource.getContactById(contactId);
		    
		    fioEdit.setText(contact.getFio());
		    phoneEdit.setText(contact.getPhone());
		    emailEdit.setText(contact.getEmail());
		    descriptionEdit.setText(contact.getDescription());
		    
		// new object mode
	    } else {
	    	ImageView imageMode = (ImageView) findViewById(R.id.image_mode);
	    	imageMode.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_add_contact));
	    }
	}
	
	/**
	 * Makes the four fields read-only but keeps their KeyListeners in the view tags so Edit can
	 * give them back; a non-null tag on the name field is what marks view mode.
	 */
	private void disableEditTextControls(EditText fioEdit, EditText phoneEdit, EditText emailEdit, EditText descriptionEdit) {
		fioEdit.setTag(fioEdit.getKeyListener());
		phoneEdit.setTag(phoneEdit.getKeyListener());
		emailEdit.setTag(emailEdit.getKeyListener());
		descriptionEdit.setTag(descriptionEdit.getKeyListener());
		
		// A null key listener blocks typing; clearing focusability below as well stops the cursor
		// and keyboard from appearing.
		fioEdit.setKeyListener(null);
		phoneEdit.setKeyListener(null);
		emailEdit.setKeyListener(null);
		descriptionEdit.setKeyListener(null);
		
		fioEdit.setFocusable(false);
		fioEdit.setFocusableInTouchMode(false);
		
		phoneEdit.setFocusable(false);
		phoneEdit.setFocusableInTouchMode(false);
		
		emailEdit.setFocusable(false);
		emailEdit.setFocusableInTouchMode(false);
		
		descriptionEdit.setFocusable(false);
		descriptionEdit.setFocusableInTouchMode(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            Intent intent = new Intent(this, MainActivity.class);
	            // CLEAR_TOP returns to an existing MainActivity in the back stack and finishes the
	            // activities above it, instead of stacking a new copy.
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            break;
	    }
	    // Passing the item on to the base class after navigating lets it still handle the item;
	    // nothing in the switch changes the return value.
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {  
		// All four items share group 0 and id 0 and differ only by order values 1 to 4, so each
		// gets its own click listener rather than a branch in onOptionsItemSelected.
		MenuItem editItem = menu.add(0, 0, 1, getString(R.string.action_edit));
        editItem.setIcon(android.R.drawable.ic_menu_edit).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW |
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Edit does nothing unless view mode locked the fields and kept their listeners in
				// the tags; in new and edit mode they were never locked.
				if (contact != null && findViewById(R.id.edit_fio).getTag() != null) {
			    	EditText edit;
			    	edit = (EditText) findViewById(R.id.edit_fio);
			    	// Restores the listener saved in the tag; the tag stays set, so a second Edit
			    	// tap simply repeats the same restore.
			    	edit.setKeyListener((KeyListener) edit.getTag());
			    	edit.setFocusable(true);
			    	edit.setFocusableInTouchMode(true);
			    	// Only the name field takes focus, so the user starts typing there.
			    	edit.requestFocus();
			    	
			    	edit = (EditText) findViewById(R.id.edit_phone);
			    	edit.setKeyListener((KeyListener) edit.getTag());
			    	edit.setFocusable(true);
			    	edit.setFocusableInTouchMode(true);
			    	
			    	edit = (EditText) findViewById(R.id.edit_email);
			    	edit.setKeyListener((KeyListener) edit.getTag());
			    	edit.setFocusable(true);
			    	edit.setFocusableInTouchMode(true);
			    	
			    	edit = (EditText) findViewById(R.id.edit_description);
			    	edit.setKeyListener((KeyListener) edit.getTag());
			    	edit.setFocusable(true);
			    	edit.setFocusableInTouchMode(true);
			    	
		        	ImageView imageMode = (ImageView) findViewById(R.id.image_mode);
		        	// Switches the mode icon so the user can see that editing is now enabled.
		        	imageMode.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_contact));
		        }
				return true;
			}
        	
        });
		
        MenuItem saveItem = menu.add(0, 0, 2, getResources().getString(R.string.action_save));
		saveItem.setIcon(android.R.drawable.ic_menu_save).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW |
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				EditText fioEdit = (EditText) findViewById(R.id.edit_fio);
			    EditText phoneEdit = (EditText) findViewById(R.id.edit_phone);
			    EditText emailEdit = (EditText) findViewById(R.id.edit_email);
			    EditText descriptionEdit = (EditText) findViewById(R.id.edit_description);
			    
			    String fio = fioEdit.getText().toString();
			    String phone = phoneEdit.getText().toString();
	    		String email = emailEdit.getText().toString();
	    		String description = descriptionEdit.getText().toString();
	    		
	    		// Example: a name of three spaces trims to length 0, shows the warning and returns
	    		// false, so nothing is saved and the screen stays open.
	    		if (fio == null || fio.trim().length() == 0) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.warn_fill_fio_field),
							Toast.LENGTH_SHORT).show();
					return false;
				}
	    		
	    		// In new mode contact is still null, so a row is inserted and the returned Contact
	    		// is kept; otherwise the loaded object is changed in place and written back.
	    		if (contact == null) {
	    			contact = datasource.createContact(fio, phone, email, description);
	    		} else {
	    			contact.setFio(fio);
	    			contact.setPhone(phone);
	    			contact.setEmail(email);
	    			contact.setDescription(description);
	    			datasource.updateContact(contact);
	    		}
	    		// Navigation happens only after the save branch above has run.
	    		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
				return true;
			}
        	
        });
        
        MenuItem cancelItem = menu.add(0, 0, 3, getResources().getString(R.string.action_cancel));
        cancelItem.setIcon(android.R.drawable.ic_menu_revert).setShowAsAction(
        MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW |
        MenuItem.SHOW_AS_ACTION_ALWAYS);
        cancelItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Cancel discards unsaved field text by leaving; nothing is written to the data
				// source.
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);    	
				return true;
			}
	    });
        
        MenuItem deleteItem = menu.add(0, 0, 4, getResources().getString(R.string.action_delete));
        deleteItem.setIcon(android.R.drawable.ic_menu_delete).setShowAsAction(
        MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW |
        MenuItem.SHOW_AS_ACTION_ALWAYS);
        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// One listener serves both dialog buttons and branches on which; only the positive
				// button deletes and leaves.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	// In new mode there is no stored contact, so confirming just leaves
				        	// the screen.
				        	if (contact != null) {
				        		datasource.deleteContact(contact);
				        	}
				        	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivity(intent);
				            break;
				        case DialogInterface.BUTTON_NEGATIVE:
				            break;
				        }
				    }
				};
				
				// The builder takes the activity itself, since a dialog is attached to an activity
				// window.
				AlertDialog.Builder builder = new AlertDialog.Builder(ContactActivity.this);
				builder.setMessage(getResources().getString(R.string.warn_sure_delete))
				.setPositiveButton(getResources().getString(R.string.str_yes), dialogClickListener)
				.setNegativeButton(getResources().getString(R.string.str_no), dialogClickListener)
				.show();
				// Returns at once; the deletion happens later, only when the positive button is
				// tapped.
				return true;
			}
	    });
    	
	    // Returning true makes the menu display.
	    return true;
	}
	
	@Override
    protected void onResume() {
		// Reopens the source that onPause closed; on the first resume it follows the open already
		// done in onCreate.
		datasource.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Closed whenever the activity leaves the foreground; onResume reopens it before menu
		// actions can run again.
		datasource.close();
		super.onPause();
	}

}
