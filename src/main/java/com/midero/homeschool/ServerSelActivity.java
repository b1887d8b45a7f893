/*
 * Lets the user pick a server from the preconfigured list, shown as one plain ListView whose rows
 * are built from that list in order. Tapping row n applies address n to ServerConfig, then starts
 * StartActivity and closes this screen.
 */
package com.midero.homeschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midero.homeschool.ServerConfig.ServerAddress;

import java.util.ArrayList;
import java.util.List;

public class ServerSelActivity extends Activity {
	ArrayList<ServerAddress> m_oArrServerAddresss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView oListViewOfServerSel = new ListView(this);
		// The row labels come from GetServerUrls, and their order has to match the address list
		// that the click handler indexes.
		ArrayAdapter<String> oAdapterOfServerUrl = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, GetServerUrls());
		oListViewOfServerSel.setAdapter(oAdapterOfServerUrl);
		oListViewOfServerSel.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used directly as an index into the same list that
				// produced the labels, so row n maps to address n.
				ArrayList<ServerAddress> oArr = ServerConfig.GetInstance().ServerAddressPreConfig();
				if(oArr != null)
				{
					ServerAddress oAddress = oArr.get(position);
					String strServerIP = oAddress.ServerIP();
					int nServerPort = oAddress.ServerPort();
					ServerConfig.GetInstance().SetServerIPAndPort(strServerIP, nServerPort);
				}
				// StartActivity is started whether or not an address was applied.
				Intent intent = new Intent(getApplicationContext(), StartActivity.class);
				startActivity(intent);
				finish();
			}
		});
		setContentView(oListViewOfServerSel);
	}

	/**
	 * Labels are built once per activity instance and reused on later calls.
	 */
	ArrayList<String> m_oArrServerUrl = null;
	private List<String> GetServerUrls()
	{
		if (m_oArrServerUrl != null) {
			return m_oArrServerUrl;
		}else
		{
			m_oArrServerUrl = new ArrayList<String>();
			ArrayList<ServerAddress> oArrServerAddress = ServerConfig.GetInstance().ServerAddressPreConfig();
			// Without any preconfigured address, a single row shows the current URL.
			if(oArrServerAddress == null || oArrServerAddress.size() == 0)
			{
				m_oArrServerUrl.add(ServerConfig.GetInstance().ServerUrl());
			}else
			{
				int nCntOfAddress = oArrServerAddress.size();
				String strServerUrl;
				ServerAddress oAddress = null;
				for (int nIndex = 0; nIndex < nCntOfAddress; nIndex++) {
					oAddress = oArrServerAddress.get(nIndex);
					strServerUrl = "http://" + oAddress.ServerIP() + ":" + String.valueOf(oAddress.ServerPort());
					m_oArrServerUrl.add(strServerUrl);
				}
			}
			return m_oArrServerUrl;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.server_sel, menu);
		return true;
	}

}
