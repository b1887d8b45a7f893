/*
 * Builds the drawer's content in code as a ListView with one entry, the "about" string, and
 * returns the list itself as the fragment's view. Tapping the entry starts AboutActivity.
 */
package com.midero.homeschool.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.user.activity.AboutActivity;

/**
 * The main screen's side drawer: its menu opens the about screen (version, update, official
 * addresses).
 */
public class DrawerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView menu = new ListView(getActivity());
		menu.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.about) }));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is ignored because the menu has a single item; more entries would need
				// a branch on it here.
				startActivity(new Intent(getActivity(), AboutActivity.class));
			}
		});
		return menu;
	}
}
