/*
 * Screen that lists the licenses of the platform and of the libraries the app uses. After
 * ButterKnife binds the RecyclerView, it builds a list of entries, hands them to a LicenseAdapter,
 * and then calls Licenses.load on the same list to fetch the license texts.
 */
package com.gallemex.barcodescannerforebay.Activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallemex.barcodescannerforebay.R;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.licenseadapter.LicenseAdapter;
import net.yslibrary.licenseadapter.LicenseEntry;
import net.yslibrary.licenseadapter.Licenses;

public class LicenseActivity extends AppCompatActivity {

	/**
	 * Set by ButterKnife.bind in onCreate; it is null before that call.
	 */
	@BindView(R.id.license_recycler_view)
	RecyclerView mRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
		// Binding has to follow setContentView, because the lookup searches the inflated layout.
		ButterKnife.bind(this);

		// Shows the up arrow in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// Fixed size, since the list of entries does not change after onCreate.
		mRecyclerView.setHasFixedSize(true);

		// set licence items

		List<LicenseEntry> licenses = new ArrayList<>();
		// Android SDK

		LicenseEntry androidEntry = Licenses.noContent(
				"Android SDK", "Google Inc.",
				"https://developer.android.com/sdk/terms.html"
		);
		// The SDK entry carries only a name, a holder and a terms link, with no license text to
		// load.
		licenses.add(androidEntry);

		// zxing library

		LicenseEntry zxing = Licenses.fromGitHubApacheV2("journeyapps/zxing-android-embedded");

		// Each remaining entry names a GitHub owner and repository and uses the Apache 2.0
		// license.
		licenses.add(zxing);

		// zxing core

		LicenseEntry zxing_core = Licenses.fromGitHubApacheV2("zxing/zxing");

		licenses.add(zxing_core);

		// Material dialogs

		LicenseEntry material_dialogs = Licenses.fromGitHubApacheV2("afollestad/material-dialogs");

		licenses.add(material_dialogs);

		// Jspoon

		LicenseEntry jspoon = Licenses.fromGitHubApacheV2("DroidsOnRoids/jspoon");

		licenses.add(jspoon);

		// okhttp

		LicenseEntry okhttp = Licenses.fromGitHubApacheV2("square/okhttp");

		licenses.add(okhttp);

		// failsafe

		LicenseEntry failsafe = Licenses.fromGitHubApacheV2("jhalterman/failsafe");

		licenses.add(failsafe);

		// CafeBar

		LicenseEntry cafebar = Licenses.fromGitHubApacheV2("danimahardhika/cafebar");

		licenses.add(cafebar);

		// LeakCanary

		LicenseEntry leakCanary = Licenses.fromGitHubApacheV2("square/leakcanary");

		licenses.add(leakCanary);

		// MaterialSearchView

		LicenseEntry materialSearchView = Licenses.fromGitHubApacheV2("MiguelCatalan/MaterialSearchView");

		licenses.add(materialSearchView);

		// ButterKnife

		LicenseEntry butterKnife = Licenses.fromGitHubApacheV2("JakeWharton/butterknife");

		licenses.add(butterKnife);

		// LicenseAdapter

		LicenseEntry licenseAdapter = Licenses.fromGitHubApacheV2("yshrsmz/LicenseAdapter");

		licenses.add(licenseAdapter);


		// recyclerview
		LicenseAdapter adapter = new LicenseAdapter(licenses);
		mRecyclerView.setAdapter(adapter);

		// The adapter receives the entries before load is called on that same list.
		Licenses.load(licenses);
	}
}
