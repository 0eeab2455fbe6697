/*
 * Supplies one preview page per picked item, reading the activity's shared list directly, so its
 * current size is the page count and any change shows after notifyDataSetChanged.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.valrenia.core.utils.Constants;

import java.util.List;

class AddMediaAdapter extends FragmentStatePagerAdapter {

    private AddMediaActivity activity;
    private List<PickedObj> pickedObjs;

    // Forces every page to be recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    AddMediaAdapter(FragmentManager fm, AddMediaActivity activity, List<PickedObj> pickedObjs) {
        super(fm);
        this.activity = activity;
        this.pickedObjs = pickedObjs;
    }

    @Override
    public Fragment getItem(int position) {

        // Video items get a video page and every other media type an image page; the position must
        // lie within the list.
        if (pickedObjs.get(position).getMediaObj().getMediaType() == Constants.MediaType.VIDEO) {
            VideoPreviewFragment fragment = new VideoPreviewFragment();
            fragment.setPickedObj(pickedObjs.get(position));
            return fragment;
        } else {
            ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(activity);
            fragment.setPickedObj(pickedObjs.get(position));
            return fragment;
        }
    }

    @Override
    public int getCount() {
        return pickedObjs.size();
    }


}
