/*
 * Common contract that lets each profile card holder be filled from one ParentProfileData.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import com.valrenia.core.modules.profile.Model.ParentProfileData;

public interface UserProfileBaseViewHolder {
    public void bindProfile(ParentProfileData profile);
}
