/*
 * Supplies a list view with one row per element of a shared item list, filling each row's icon and
 * title from that element and reusing recycled rows instead of inflating new ones.
 */
package tools.applockpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tools.applockpro.R;

public class DrawerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DrawerItem> items;

	/**
	 * The caller's list is kept by reference, so later changes to it appear once the list view
	 * refreshes.
	 */
	public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// A row is inflated only when the list view has no recycled one to hand back; either way
		// the icon and title are overwritten below, so old content never survives reuse.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.drawer_list_item, null);
		}

		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		TextView title = (TextView) row.findViewById(R.id.title);

		icon.setImageResource(items.get(position).getIconRes());
		title.setText(items.get(position).getTitle());

		return row;
	}

}
