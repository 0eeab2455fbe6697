/*
 * Offers a grid of installed apps that can take a plain-text ACTION_SEND share and whose package
 * name contains one of the ReferringApp keywords. onCreateView restores the activity and share
 * text, then populateShareTargets queries matching activities through PackageManagerController,
 * filters and orders their packages, and binds them to the grid. Tapping a cell sends shareText to
 * that package, sets a result on the host activity and finishes it.
 */
package com.valrenia.core.activities.invite_general;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valrenia.core.R;
import com.valrenia.core.activities.referralscreens.PageReferFragmentAdapter;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class InviteGeneralMoreFragment extends ValreniaFragment {


    private static final String ARG_SHARE_TEXT = "share_text";

    private ValreniaActivity activity;
    private String shareText;

    private GridView gridView;
    private PageReferFragmentAdapter adapter;
    private ArrayList<String> referringPackages;

    public static InviteGeneralMoreFragment newInstance(ValreniaActivity activity, String shareText) {
        InviteGeneralMoreFragment fragment = new InviteGeneralMoreFragment();
        fragment.activity = activity;
        // The text goes both into a field and into the arguments bundle, so a recreated fragment
        // can read it back in onCreateView.
        fragment.shareText = shareText;
        Bundle args = new Bundle();
        args.putString(ARG_SHARE_TEXT, shareText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (ValreniaActivity) getActivity();
        }
        if (shareText == null && getArguments() != null) {
            shareText = getArguments().getString(ARG_SHARE_TEXT);
        }
        final View view = inflater.inflate(R.layout.fragment_invite_general_more,
                container, false);
        gridView = (GridView) view.findViewById(R.id.gridView2);
        populateShareTargets();
        return view;
    }

    private void populateShareTargets() {
        List<String> shareApps = new ArrayList<String>();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Intent resolution matches on action and MIME type, so this extra does not change which
        // activities are returned.
        intent.putExtra(Intent.EXTRA_TEXT, "test");
        intent.setType("text/plain");

        PackageManagerController controller = PackageManagerController.getInstance();
        final List<ResolveInfo> list = controller.queryActivities(intent, 0);
        for (ResolveInfo info : list) {
            Logg.logDebug("PACKAGES", info.activityInfo.packageName);
            for (ReferringApp app : ReferringApp.values()) {
                // Keywords match as substrings of the package name, and activities whose class
                // name contains SavePrivately are skipped; a package is added once for every
                // matching activity and keyword, so shareApps can hold duplicates.
                if (info.activityInfo.packageName.contains(app.packageKeyword) && !info.activityInfo.name.contains("SavePrivately")) {
                    shareApps.add(info.activityInfo.packageName);
                }
            }
        }

        // order the packages by the enum order of the referring apps
        referringPackages = new ArrayList<String>();
        // The outer loop over enum values puts packages in declaration order, for example every
        // package containing katana before any containing twitter, while packages under one
        // keyword keep their query order.
        for (ReferringApp app : ReferringApp.values()) {
            for (String packageName : shareApps) {
                if (packageName.contains(app.packageKeyword)) {
                    referringPackages.add(packageName);
                }
            }
        }


        adapter = new PageReferFragmentAdapter(getActivity(), referringPackages, R.layout.share_list_item);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same referringPackages list that was handed to the
                // adapter.
                String packageName = referringPackages.get(position);
                Intent i = new Intent();
                i.setType("text/plain");
                // Setting the package limits the share to the activities of the chosen app.
                i.setPackage(packageName);
                i.putExtra(Intent.EXTRA_TEXT, shareText);
                i.setAction(Intent.ACTION_SEND);
                activity.startActivity(i);
                // The result is set before finish so the caller receives it when the activity
                // closes.
                activity.setResult(Constants.requestCodeThird);
                activity.finish();
            }
        });
    }

    @Override
    protected Context provideContext() {
        // Falls back to the host activity while the field has not been filled yet.
        return activity != null ? activity : getActivity();
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.INVITE_GOOGLE_PLUS;
    }

    /**
     * Each constant pairs a package-name keyword with a sort number; the grid follows the
     * constants' declaration order.
     */
    enum ReferringApp {
        FACEBOOK("katana", 1),
        FACEBOOK_MESSANGER("orca", 2),
        GMAIL("gm", 3),
        HANGOUTS("talk", 4),
        TWITTER("twitter", 5);
        private final int sortOrder;

        ReferringApp(String packageKeyword, int sortOrder) {
            this.packageKeyword = packageKeyword;
            this.sortOrder = sortOrder;
        }

        private final String packageKeyword;
    }


    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.INVITE_GOOGLE_PLUS);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

}
