/*
 * Holds the edits made across the dialog's pages, starting from the group's current categories and
 * location. It marks itself dirty on every change, so the dialog knows to save. Invitee ids are
 * kept in a set, and phone contact invites as a running count.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog;

import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.utils.utils.ReferralAppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Object to store the data during editing of group. Once all edits are completed, the data is used to update the group
 */
public class EditGroupDialogData {

    /**
     * Set by every mutator even when the value does not change, for example when deselecting an id
     * that is not selected.
     */
    public boolean dirty = false;
    private Set<String> selectedIds = new HashSet<String>();

    private Set<String> invitedUserIds = new HashSet<>();
    private int invitedCount = 0;

    private double latitude = 0.0;
    private double longitude = 0.0;
    private String locationName = "";

    public String groupName;
    public String groupDescription;

    TextHandler.Generator textGenerator;

    public EditGroupDialogData(ChatGroupEditorObject object) {
        this.groupName = object.getGroupId();
        this.groupDescription = object.getDisplayId();
        this.selectedIds.addAll(object.categories);
        this.latitude = object.latitude;
        this.longitude = object.longitude;
        this.locationName = object.address;
        this.textGenerator = TextHandler.InviteGroup.createGroupInviteShare(object);
    }


    /**
     * Clears the set first, so at most one category stays selected.
     */
    public void selectOnly(String categoryId) {
        this.dirty = true;
        selectedIds.clear();
        selectedIds.add(categoryId);
    }

    public void deselect(String categoryId) {
        this.dirty = true;
        selectedIds.remove(categoryId);
    }

    public void addInvitees(ArrayList<DictionaryUser> invitees, int contactsInvited) {
        this.dirty = true;
        for (DictionaryUser i : invitees) {
            invitedUserIds.add(i.userId);
        }
        // Counts add up across calls while ids collapse: inviting [a, b] with 2 contacts, then [b,
        // c] with 1, leaves ids {a, b, c} and a count of 3.
        invitedCount += contactsInvited;
    }

    public void setLocation(final double latitude, final double longitude, final String locationDescription){
        this.dirty = true;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationDescription;
    }

    /**
     * Returns the field itself, so changes made through the returned set do not set the dirty
     * flag.
     */
    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    public Set<String> getInvitedUserIds() {
        return invitedUserIds;
    }

    public int getInvitedCount() {
        return invitedCount;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    /**
     * Delegates to the generator built once from the editor object in the constructor.
     */
    public String getShareText(final ReferralAppUtils.ReferringApp referringApp) {
        return textGenerator.generate(referringApp);
    }
}
