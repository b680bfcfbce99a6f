/*
 * Shows a list of App entries as checkbox rows built from shop_item and keeps the checked apps in
 * the public apps list. Each getView call reuses a row through the Holder tag and sets the box
 * from apps. It then forces the box on for apps whose ID is in keys or that are default-added,
 * locks the default-added ones, and adds all of these to apps. After that, user taps add the row's
 * app to apps or remove it.
 */
package com.zalnonia.mobileplatform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.mobileplatform.bean.App;

import java.util.ArrayList;
import java.util.List;

public class CentershopAdapter extends BaseAdapter {
	private Context cn;
	private List<App> app_list;
	private LayoutInflater inflater;
	private List<String> keys;
	/**
	 * Selected apps. App does not override equals, so contains and remove match only the same
	 * objects that came from app_list.
	 */
	public List<App> apps;

	public CentershopAdapter(Context cn, List<App> app_list, List<String> keys) {
		super();
		this.cn = cn;
		this.app_list = app_list;
		this.keys = keys;
		inflater = LayoutInflater.from(cn);
		apps = new ArrayList<App>();
		apps.clear();

	}

	@Override
	public int getCount() {

		return app_list.size();
	}

	@Override
	public Object getItem(int position) {

		return app_list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the ID, so an ID follows the row's index, not the app.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflating without a parent; the Holder stored as the tag lets later calls skip the
			// findViewById lookups.
			convertView = inflater.inflate(R.layout.shop_item, null);
			holder.rb_check = convertView.findViewById(R.id.rb_check);
			holder.shopitem_name = convertView.findViewById(R.id.shopitem_name);
			holder.shop_img = convertView.findViewById(R.id.shop_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final App app = app_list.get(position);
		String name = app.getAppName();
		String img = app.getAppIcon();
		holder.shopitem_name.setText(name);
		// A recycled row drops the previous app's listener and shows this app's own state before
		// the checks below change it.
		holder.rb_check.setOnCheckedChangeListener(null);
		holder.rb_check.setChecked(apps.contains(app));
		holder.rb_check.setEnabled(true);

		// Example: if keys holds "x" and this app's ID is "x", the box is checked and the app is
		// added once; this happens again on every bind while the ID stays in keys.
		for (String key : keys) {
			if (key.equals(app.getAppID())) {
				holder.rb_check.setChecked(true);
				if (!apps.contains(app)) {
					apps.add(app);
				}
			}
		}
		if (app.isDefaultAdd()) {
			holder.rb_check.setChecked(true);
			// Disabled so the user cannot uncheck an app that is added by default.
			holder.rb_check.setEnabled(false);
			if (!apps.contains(app)) {
				apps.add(app);
			}

		}
		// Set after the setChecked calls above, so only the user's taps reach it.
		holder.rb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					apps.add(app);
				} else {
					apps.remove(app);
				}
			}
		});

		return convertView;
	}

	class Holder {
		TextView shopitem_name;
		CheckBox rb_check;
		ImageView shop_img;
	}

}
