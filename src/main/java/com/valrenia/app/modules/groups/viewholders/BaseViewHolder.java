/*
 * Single-method contract letting the groups adapter bind any row holder with its row type and
 * group list.
 */
package com.valrenia.app.modules.groups.viewholders;

import com.valrenia.app.modules.groups.GroupsFragmentAdapter;
import com.valrenia.app.modules.groups.models.GroupObject;

import java.util.List;

public interface BaseViewHolder {
    void bind(GroupsFragmentAdapter.Type type, List<GroupObject> set);
}
