/*
 * Hosts the vaccination screen. onCreate hides the support action bar and places a fresh
 * VaccinationFragment in R.id.fragment_cont, handing it the launching intent's extras as
 * arguments. The other overrides mark the screen as the VACCINATIONS view and feature, turn
 * analytics on and supply the activity itself as context.
 */
package com.valrenia.core.modules.family.Activities.vaccinationscreen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

public class StartVaccinationActivity extends ValreniaActivity {

	private VaccinationFragment vaccinationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_vaccination);
		
		ActionBar bar = getSupportActionBar();
		if(bar != null){
			// The fragment's own onCreate runs after this transaction and calls show() on the same
			// bar when it exists.
			bar.hide();
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		vaccinationFragment = new VaccinationFragment();
		// The fragment reads "kidId" from these arguments in onCreateView, so the launching intent
		// needs to carry extras.
		vaccinationFragment.setArguments(getIntent().getExtras());
		fragmentManager.beginTransaction().replace(R.id.fragment_cont, vaccinationFragment).commit();

	}

	@Override
	public AppState.View getDefaultView() {
		return AppState.View.VACCINATIONS;
	}

	@Override
	public ContentNode getContentNode() {
		return new ContentNode(FeatureId.VACCINATIONS);
	}

	@Override
	public Boolean isAnalyticsEnabled() {
		return true;
	}

	@Override
	public Context provideContext() {
		return this;
	}

	
}
