/*
 * Serializable holder for one invitee's contact details, invite code and selection flags, with two
 * section labels that default to fixed English text.
 */
package com.valrenia.core.models;

import java.io.Serializable;

public class GenericInviteUser implements Serializable {

    public String name;
    public String email;
    public String phone;
    public String inviteCode;
 	public Boolean selected;

    public boolean isInvited = false;
    public String othersInvitedLabel = "Others Invited";
    public String friendsLabel = "Your Friends";
    public boolean isChecked = false;

}
