/*
 * Backs a contacts list whose items are Character section headers and Contact rows mixed in one
 * list of Object. getView, getItem, getCount and isEnabled read filteredValues and
 * filteredValuesSize instead of the base ArrayAdapter storage, so those two fields decide what is
 * shown. The filter matches a lowercased query against each contact's lowercased name in values
 * and publishes the result into those fields. An empty query restores the full list, while any
 * other query yields contacts only, since headers never match.
 */
package su.daltavia.mycontacts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import su.daltavia.mycontacts.model.Contact;

public class ContactsListAdapter extends ArrayAdapter<Object> implements Filterable {

	/**
	 * Caches the four row TextViews in the row's tag so reused rows skip findViewById.
	 */
	static class ViewHolder {
		TextView headerText;
		TextView fioText;
		TextView phoneText;
		TextView emailText;
	}

	/**
	 * The full, unfiltered list passed to the constructor; filtering reads it and never changes
	 * it.
	 */
	private ArrayList<Object> values;
    
    /**
     * Starts as the same list as values and is replaced by each filter result; every position
     * index refers to this list.
     */
    private ArrayList<Object> filteredValues;
    /**
     * Held apart from the list and set from results.count, so it must match filteredValues.size()
     * for positions to stay in range.
     */
    private int filteredValuesSize;
	
	public ContactsListAdapter(Context context, int textViewResourceId, ArrayList<Object> objects) {
    	super(context, textViewResourceId, objects);
    	this.values = objects;
    	this.filteredValuesSize = objects.size();
        filteredValues = values;
	}
	  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Object object;
		object = filteredValues.get(position);
		
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		    rowView = inflater.inflate(R.layout.contacts_list, parent, false);
		    ViewHolder h = new ViewHolder();
		    h.headerText = (TextView)rowView.findViewById(R.id.item_header_title);
			h.fioText = (TextView)rowView.findViewById(R.id.item_fio);
			h.phoneText = (TextView)rowView.findViewById(R.id.item_phone);
			h.emailText = (TextView)rowView.findViewById(R.id.item_email);
			rowView.setTag(h);
		}

		// Reused rows were built by this method, so their tag is already a ViewHolder.
		ViewHolder h = (ViewHolder)rowView.getTag();
		// One layout serves both kinds of item; every branch sets all four visibilities because a
		// recycled row may last have shown the other kind.
		if (object instanceof Character) {
			h.headerText.setText(object.toString());
			h.headerText.setVisibility(View.VISIBLE);
			h.fioText.setVisibility(View.GONE);
			h.phoneText.setVisibility(View.GONE);
			h.emailText.setVisibility(View.GONE);
		} else {
			Contact contact = (Contact) object;
			h.fioText.setText(contact.getFio());
			// The phone line is the label string, a colon and a space, then the number.
			h.phoneText.setText(rowView.getResources().getString(R.string.label_phone) + ": " + contact.getPhone());
			h.emailText.setText(rowView.getResources().getString(R.string.label_email) + ": " + contact.getEmail());
			h.headerText.setVisibility(View.GONE);
			h.fioText.setVisibility(View.VISIBLE);
			h.phoneText.setVisibility(View.VISIBLE);
			h.emailText.setVisibility(View.VISIBLE);
		}
		return rowView;
	}
	
	@Override
	public Object getItem(int position) {
		return filteredValues.get(position);
	}
	
	@Override
	public int getCount() {
		return filteredValuesSize;
	}
	
	@Override
	public boolean isEnabled(int position) {
		final Object object;
		object = filteredValues.get(position);
		// Header rows are disabled so they cannot be clicked or selected.
		if (object instanceof Character) {
			return false;
		}
		return true;
	}
	
	@Override
	public Filter getFilter() {
	    Filter filter = new Filter() {
	          
	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	            // Runs on the UI thread; swapping the list and count and then notifying redraws
	            // the list view.
	            filteredValues = (ArrayList<Object>) results.values;
	            ContactsListAdapter.this.filteredValuesSize = results.count;
	            notifyDataSetChanged();
	        }
	          
	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	               
	            FilterResults results = new FilterResults();
	            ArrayList<Object> matches = new ArrayList<Object>();
	              
	            // A null or empty query gives back values itself, not a copy.
	            if(constraint == null || constraint.length() == 0){
	                results.count = values.size();
	                results.values = values;
	            }else{
	                  
	                // Example: the query "An" becomes "an" and matches contacts named "Anna" and
	                // "Ivan", since both lowercased names contain "an".
	                constraint = constraint.toString().toLowerCase();
	 
	                for (int i = 0; i < values.size(); i++) {
	                    Object value = values.get(i);
	                    // Only Contact items are tested, so Character headers drop out of any
	                    // non-empty filter result.
	                    if (value instanceof Contact){
	                    	if (((Contact)value).getFio().toLowerCase().contains(constraint.toString())) {
	                    		matches.add(value);
	                    	}
	                    }
	 
	                }
	 
	                results.count = matches.size();
	                results.values = matches;
	            }
	              
	            return results;
	        }
	    };
	     
	    return filter;
	}
	  
	
}
