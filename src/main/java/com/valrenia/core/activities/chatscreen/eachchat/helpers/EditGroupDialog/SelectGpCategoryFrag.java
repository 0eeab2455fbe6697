/*
 * Shows the group categories in a grid on a page of the edit-group dialog. onCreateView finds the
 * listener in the hosting dialog and then loads the categories. When they arrive, an adapter is
 * built over them and the shared EditGroupDialogData, and the listener is handed to it.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.ChatGpCategoriesAdapter;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.SpannedGridView;

import java.util.ArrayList;

/**
 * Fragment that lets the user select a group category from a grid
 */

public class SelectGpCategoryFrag extends Fragment {

    public static String TAG = "SelectGpCategoryFrag";
    public static String FRAG_TYPE_KEY = "frag_type";

    SpannedGridView categoriesGrid;
    /**
     * Created only once categories load; it is null until then.
     */
    ChatGpCategoriesAdapter categoriesAdapter;
    EditGroupDialogData data;
    EditGroupSelectionMadeListener listener;

    public SelectGpCategoryFrag() {

    }

    public void setData(EditGroupDialogData d) {
        this.data = d;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_select_gp_category, container, false);

        categoriesGrid = (SpannedGridView) rootView.findViewById(R.id.grid_categories_chat);


        try {
            if (getParentFragment() != null)
                listener = (EditGroupSelectionMadeListener) getParentFragment();
        } catch (ClassCastException e) {
            Logg.logError(TAG, "must implement EditGroupSelectionMadeListener");
        }

        // After the listener is set: cached categories arrive at once and hand it to the adapter.
        loadCategories();

        return rootView;
    }


    void loadCategories() {
        // Fetched through the shared data handler; the callback may run after this fragment's
        // activity has gone.
        ChatMainDataHandler.getInstance().fetchCategories(new ChatMainDataHandler.FetchCategoriesCallback() {
            @Override
            public void onCategoriesLoaded(ArrayList<PostForumCategory> categories) {

                // A null list, or a missing or finishing activity, leaves the grid empty.
                if (categories == null) return;
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) return;

                // The adapter receives the shared data object alongside the categories.
                categoriesAdapter = new ChatGpCategoriesAdapter(getActivity(), categories, data);
                categoriesGrid.setAdapter(categoriesAdapter);
                categoriesAdapter.setSelectionListener(listener);
            }

            @Override
            public void onCategoriesFailed() {

            }
        });
    }

}
