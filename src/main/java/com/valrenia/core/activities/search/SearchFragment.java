/*
 * Shows the search layout inside an AppCompatActivity host and hides that host's action bar once
 * the fragment is created; onCreateView only inflates fragment_search and binds no data.
 */
package com.valrenia.core.activities.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.R;

public class SearchFragment extends Fragment
{
    AppCompatActivity activity;

    public static SearchFragment newInstance(Activity activity) {
        SearchFragment fragment = new SearchFragment();

        // The cast throws ClassCastException unless the activity passed in is an
        // AppCompatActivity.
        fragment.activity = (AppCompatActivity) activity;

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Refreshes the field from the attached host, so it holds that activity even when the
        // fragment was rebuilt without newInstance.
        activity = (AppCompatActivity) getActivity();

        View v = inflater.inflate(R.layout.fragment_search, container, false);

        return v;
    }
}
