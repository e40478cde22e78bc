/*
 * Backs a list view of channel entries, showing each entry's name in a single text row inflated
 * from the category item layout. Rows are recycled, and a holder stored on each row means the text
 * view lookup runs only when the row is first inflated.
 */
package com.ixvaro.xemtivi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvaro.xemtivi.model.TiviChannel;
import com.tvviet.tivi247.R;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<TiviChannel>{

	private class ItemCategoryHolder {
	    public TextView textView;
	}
    private LayoutInflater inflater;
    
	public CategoryAdapter(Context context, List<TiviChannel> objects) {
		super(context, R.layout.item_category, objects);
		inflater = LayoutInflater.from(context);	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ItemCategoryHolder holder;
		if (v == null) {
	        v = inflater.inflate(R.layout.item_category, parent, false);
			holder = new ItemCategoryHolder();
			holder.textView = v.findViewById(R.id.textView);
			// The tag lets a recycled convertView skip findViewById on later binds.
			v.setTag(holder);
		} else {
	        holder = (ItemCategoryHolder)v.getTag();
		}
		TiviChannel item = getItem(position);
		holder.textView.setText(item.name);
		return v;
	}

}
