package com.valrenia.core.modules.profile.Interfaces;

import android.content.Context;

import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.modules.profile.Model.ProfileDataHelpers;

/**
 * A profile page that its list builders (activity header, adapter rows) drive: they read its
 * context and switch the activity list it shows.
 */
public abstract class AbstractProfileFragment extends ValreniaFragment {

    /**
     * Shows the activity list of the given kind (answered, asked, top answers, posts...).
     */
    public abstract void applyListState(ProfileDataHelpers.ListState state);

    @Override
    public abstract Context provideContext();
}
