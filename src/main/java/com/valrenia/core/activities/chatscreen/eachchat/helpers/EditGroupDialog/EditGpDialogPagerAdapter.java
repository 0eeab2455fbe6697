/*
 * Maps each pager position to a page fragment using the list of page types the dialog supplies. It
 * hands every page the same EditGroupDialogData, so all their edits collect in one object.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter for the Dialog pager
 * Responsibilities : Switch between dialog pages
 */
public class EditGpDialogPagerAdapter extends FragmentPagerAdapter {

    EditGroupDialogData data;
    ArrayList<Integer> pageTypes;


    public EditGpDialogPagerAdapter(FragmentManager fm, EditGroupDialogData d, ArrayList<Integer> p) {
        super(fm);
        this.data = d;
        this.pageTypes = p;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Type 0 gives the category page, type 2 the location page, and any other value, including
        // 1, the invite page.
        int pageType = getPageType(position);

        switch (pageType) {
            case 0:
                // category page
                fragment = new SelectGpCategoryFrag();
                ((SelectGpCategoryFrag) fragment).setData(this.data);
                break;
            case 2:
                // location page
                fragment = new AddGpLocationFrag();
                ((AddGpLocationFrag) fragment).setData(this.data);
                break;
            default:
                // invite page
                fragment = new AddGpMembersFrag();
                ((AddGpMembersFrag) fragment).setData(this.data);
                break;
        }

        return fragment;
    }


    @Override
    public int getCount() {
        // One page per entry in the type list, which the dialog also owns and fills.
        return pageTypes.size();
    }


    int getPageType(int position) {
        return pageTypes.get(position);
    }

}
