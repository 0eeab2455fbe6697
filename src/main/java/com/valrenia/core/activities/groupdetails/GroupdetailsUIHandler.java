/*
 * Drives the group-details screen of a GroupDetailsActivity. The constructor first builds a
 * ParallaxListView with a parallax header, a static header, a members adapter and a footer. It
 * then looks up the child views and wires click handlers, which mostly hand the work to the
 * activity: sharing, leaving, editing the name or description, choosing a cover image, picking a
 * place and joining. updateGroupDetails is the refresh entry point. It reads the activity's
 * chatGroup and the passed group, then sets texts and visibilities by group type and the user's
 * role, starts the cover image load, refills the member list and syncs the block switch. Handlers
 * read activity.chatGroup and activity.chatGroupId when they fire, not when they are attached, so
 * they always see the activity's current group.
 */
package com.valrenia.core.activities.groupdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.activities.chatscreen.curategroups.EditGroupNameActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.SingleClickListener;

/**
 * Holds references to views of a single GroupDetailsActivity, so an instance is only usable while
 * that activity's layout is in place.
 */
class GroupdetailsUIHandler {
    private final GroupDetailsActivity activity;
    private View addMembersButton, exitGroupButton, editGroupNameButton, editGroupDescButton;
    private View transparentPicView, picLoadingView, descContainer, membersHeaderContainer;
    private View meetupContainer, meetupJoinButton, meetupTimerContainer, meetupEditButton, meetupChatButton;
    private View openGroupLocationContainer, openGroupNoLocationContainer, locationEditButton, locationExpandButton;
    private ImageView coverPicView, activityImage, membersImage, joinImage;
    private TextView groupNameText, usersNumberText, descriptionText, firstLineText, membersText, joinText;
    private TextView aboutHeaderText, exitText, openGroupLocationText, activityText;
    private View aboutExpandView;
    private LinearLayout usersContainer;
    private GroupDetailsFragmentAdapter adapter;
    private View customGroupJoinButton, cameraButton;
    private View openActiveButton, openInactiveButton, closedActiveButton, closedInactiveButton, typeChangeContainer;

    /**
     * Package-private so the owning activity can reach the list and the block controls directly.
     */
    ParallaxListView listView;
    TextView blockText;
    Switch blockSwitch;
    /**
     * Counts scroll-state changes for analytics. It is never reset, so the count grows for the
     * life of this handler.
     */
    private int scrollCount = 0;

    public GroupdetailsUIHandler(GroupDetailsActivity activity) {
        this.activity = activity;
        setupListView();
        findViews();
    }

    private void setupListView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        listView = (ParallaxListView) activity.findViewById(R.id.lv_main);
        // Layout for the parallax header
        View headerParallax = inflater.inflate(R.layout.activity_groupdetails_header_parallax, null);
        listView.addParallaxedHeaderView(headerParallax);
        // The listener exists only to log scroll activity; onScroll is left empty because
        // per-frame positions are not needed.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This fires on every state transition (touch scroll, fling, idle), so one swipe
                // can log two or three increments. The pre-increment makes the first logged value
                // "1", not "0".
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupDetails.membersScroll,"SrollCount", "" + (++scrollCount));
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Layout for the main content
        View headerStatic = inflater.inflate(R.layout.activity_groupdetails_header_static, null);
        // Added after the parallax header, so it sits directly beneath the parallaxed image in the
        // list.
        listView.addHeaderView(headerStatic);

        // Users Adapter as ListView
        adapter = new GroupDetailsFragmentAdapter(activity, usersContainer);
        listView.setAdapter(adapter);
        // Both the divider and its height are cleared, so member rows touch with no separator
        // line.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Footer Views
        View footer = inflater.inflate(R.layout.activity_groupdetails_footer_static, null);
        // Footer views are added after the adapter is set, so they appear below the last member
        // row.
        listView.addFooterView(footer);
    }

    private void findViews() {
        firstLineText = (TextView) activity.findViewById(R.id.tv_first_line);
        descriptionText = (TextView) activity.findViewById(R.id.textView);
        usersContainer = (LinearLayout) activity.findViewById(R.id.ll_cont_users);
        coverPicView = (ImageView) activity.findViewById(R.id.iv_coverPic);
        editGroupNameButton = activity.findViewById(R.id.btn_edit_groupname);
        editGroupDescButton = activity.findViewById(R.id.btn_edit_groupdesc);
        picLoadingView = activity.findViewById(R.id.pic_loading_progress);
        transparentPicView = activity.findViewById(R.id.transparent_view_pic);
        cameraButton = activity.findViewById(R.id.iv_camera);

        // Group type selector buttons
        openActiveButton = activity.findViewById(R.id.btn_open_active);
        openInactiveButton = activity.findViewById(R.id.btn_open_inactive);
        closedActiveButton = activity.findViewById(R.id.btn_closed_active);
        closedInactiveButton = activity.findViewById(R.id.btn_closed_inactive);
        typeChangeContainer = activity.findViewById(R.id.cont_type_change);

        addMembersButton = activity.findViewById(R.id.btn_addMembers);
        exitGroupButton = activity.findViewById(R.id.btn_exitGroup);
        // This must come after transparentPicView and picLoadingView are looked up above, because
        // setPicLoading dereferences both; it starts the screen with the image overlay and spinner
        // hidden.
        setPicLoading(false);
        // The tag records which cover URL is shown. updateGroupDetails compares it as a string
        // with the current coverPicUrl to decide whether to start a new image load.
        coverPicView.setTag("");

        groupNameText = (TextView) activity.findViewById(R.id.tv_groupName);
        usersNumberText = (TextView) activity.findViewById(R.id.tv_usersNumber);
        descContainer = activity.findViewById(R.id.cont_desc);
        membersText = (TextView) activity.findViewById(R.id.tv_members);
        membersImage = (ImageView) activity.findViewById(R.id.img_members);
        aboutHeaderText = (TextView) activity.findViewById(R.id.tv_about_header);
        aboutExpandView = activity.findViewById(R.id.tv_about_expand);
        membersHeaderContainer = activity.findViewById(R.id.cont_members_header);

        // Meetup Group
        meetupContainer = activity.findViewById(R.id.cont_meetup);
        // The meetup block starts hidden, so nothing meetup-specific shows until code elsewhere
        // makes it visible.
        meetupContainer.setVisibility(View.GONE);
        meetupChatButton = activity.findViewById(R.id.btn_meetup_chat);
        meetupJoinButton = activity.findViewById(R.id.btn_meetup_join);
        meetupEditButton = activity.findViewById(R.id.btn_meetup_edit);
        exitText = (TextView) activity.findViewById(R.id.tv_exit);
        meetupTimerContainer = activity.findViewById(R.id.cont_meetup_toptimer);

        // Open group
        customGroupJoinButton = activity.findViewById(R.id.btn_customgroup_join);
        joinImage = (ImageView) activity.findViewById(R.id.img_join);
        joinText = (TextView) activity.findViewById(R.id.tv_join);
        // The join button and both location containers start hidden; updateGroupDetails sets their
        // visibility from the group type and the user's membership.
        customGroupJoinButton.setVisibility(View.GONE);
        openGroupLocationContainer = activity.findViewById(R.id.cont_opengroup_location);
        openGroupLocationContainer.setVisibility(View.GONE);
        openGroupNoLocationContainer = activity.findViewById(R.id.cont_opengroup_nolocation);
        openGroupNoLocationContainer.setVisibility(View.GONE);
        openGroupLocationText = (TextView) activity.findViewById(R.id.tv_opengroup_location);
        locationEditButton = activity.findViewById(R.id.btn_location_edit);
        locationExpandButton = activity.findViewById(R.id.btn_location_expand);

        // Activity level
        activityText = (TextView) activity.findViewById(R.id.tv_activity);
        activityImage = (ImageView) activity.findViewById(R.id.iv_activity);

        // Block
        blockSwitch = (Switch) activity.findViewById(R.id.btn_block);
        blockText = (TextView) activity.findViewById(R.id.tv_block);

        // The meetup chat button starts hidden; when tapped, it opens the chat with no popup data,
        // unlike the join flow, which passes a PopupData.
        meetupChatButton.setVisibility(View.GONE);
        meetupChatButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupDetails.eventChatClicked,"UserId", MainApplication.getInstance().data.userMain.getUserId());
                activity.openEachChat(null);
            }
        });
        // Listeners are wired only after every lookup above, because the handlers capture these
        // fields and would otherwise hold nulls.
        setupClickListeners();

    }

    private void setupClickListeners() {
        addMembersButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View customShareConstraintLayout) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupDetails.invitePeopleToEventClicked ,"UserId", MainApplication.getInstance().data.userMain.getUserId());
                // A full group gets a short toast instead of the share dialog, so no invite can be
                // sent past the limit.
                if (activity.chatGroup.isFull()) {
                    Toast.makeText(activity, "Oops! This group is full :)", Toast.LENGTH_SHORT).show();
                } else {
                    activity.showShareDialog();
                }
            }
        });
        // Exit Button
        SingleClickListener exitClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Leaving needs confirmation. EXIT logs the event to both analytics channels
                // before calling leaveGroup; CANCEL has an empty handler, so the dialog just
                // closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure you want to exit this group?")
                        .setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupDetails.exitGroup, "","");
                                activity.analyticsController.logEvent(AppState.Event.EXIT_GROUP);
                                activity.leaveGroup();
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                builder.create().show();

            }
        };
        exitGroupButton.setOnClickListener(exitClickListener);
        editGroupNameButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // This is the only handler here that checks for a null chatGroup; it returns early
                // so the extra is never read from a missing group.
                if (activity.chatGroup == null) {
                    return;
                }
                Intent i = new Intent(activity, EditGroupNameActivity.class);
                i.putExtra("Current text", activity.chatGroup.groupName);
                // The current name goes in as an extra. The edited result returns to the
                // activity's onActivityResult under request code 8011.
                activity.startActivityForResult(i, 8011);
            }
        });
        editGroupDescButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                activity.openEditDescription();
            }
        });

        coverPicView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                activity.showImageChooser();
            }
        });
        locationEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null chatGroupId is logged as an empty string, so the analytics call always
                // gets a non-null value.
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupChat.locationEditClicked,"chatGroupId", activity.chatGroupId != null? activity.chatGroupId:"");
                activity.pickPlace();
            }
        });
        customGroupJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.OpenGroups.joinFromGroupDetails,"groupName", activity.chatGroup.groupName);
                // Joining a full group stops here with a toast, before any join request is made.
                if (activity.chatGroup.isFull()) {
                    ToastMain.showToast(null, "Group Limit has been reached");
                    return;
                }
                // The activity refreshes only when the join task reports success; on failure the
                // screen stays as it was.
                ValreniaCallbacks.TaskCompletedCallback taskCallback = new ValreniaCallbacks.TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean result) {
                        if (result) {
                            activity.refreshUi();
                        }
                    }
                };
                // Once the editor returns popup data, the chat opens, this screen finishes and
                // GROUP_JOINED is broadcast. The chat is opened before finish() so the new screen
                // starts while this activity is still valid.
                ChatGroupEditorObject.EditorCallback editorCallback = new ChatGroupEditorObject.EditorCallback() {
                    @Override
                    public void onResult(PopupData popupData) {
                        activity.openEachChat(popupData);
                        activity.finish();
                        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.GROUP_JOINED);
                    }
                };
                // Auto-type groups use the general join path; every other group that reaches this
                // button uses the open-group join. Both receive the same two callbacks.
                if (activity.chatGroup.isAutoType()) {
                    activity.chatGroup.joinChatGroup(activity, taskCallback, editorCallback);
                } else {
                    activity.chatGroup.joinOpenGroup(activity, taskCallback, editorCallback);
                }
            }
        });
        // Expanding is one-way. The expand view hides itself and the description gets unlimited
        // lines. The description edit button is shown at this point only when the user can manage
        // members.
        aboutExpandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutExpandView.setVisibility(View.GONE);
                firstLineText.setMaxLines(Integer.MAX_VALUE);
                setDescEditVisible(activity.chatGroup.canManageMembers());
            }
        });
        // This mirrors the description expand: it reveals the full location text and shows the
        // edit button only when the user can edit the group picture.
        locationExpandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationExpandButton.setVisibility(View.GONE);
                openGroupLocationText.setMaxLines(Integer.MAX_VALUE);
                setLocationEditVisible(activity.chatGroup.canEditGroupPic());
            }
        });
        blockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // With a connection, the new state is stored through setBlocked and the label
                // flips to the action now on offer: a checked switch reads "Unblock group".
                if (DialogUtils.checkInternetDialog(activity)) {
                    setBlocked(activity.chatGroupId, b);
                    if (b) {
                        blockText.setText("Unblock group");
                    } else {
                        blockText.setText("Block group");
                    }
                } else {
                    // With no connection, the switch is put back to its earlier state and the
                    // block state stays as it was. The listener is detached while the checked
                    // state is changed programmatically, so it does not fire again.
                    blockSwitch.setOnCheckedChangeListener(null);
                    blockSwitch.setChecked(!b);
                    // Inside the anonymous class, this is the listener instance itself, so the
                    // same handler is reattached after the silent revert.
                    blockSwitch.setOnCheckedChangeListener(this);
                }
            }
        });
    }

    /**
     * When the group is full, the invite and join icons are swapped for grey versions and their
     * labels recoloured. For a group that is not full, the existing look is left unchanged.
     */
    private void greyOutInviteIfFull() {
        if (activity.chatGroup.isFull()) {
            membersImage.setImageResource(R.drawable.grey_invite);
            membersText.setTextColor(membersText.getResources().getColor(R.color.text_black_shade_5));
            joinImage.setImageResource(R.drawable.grey_plus_icon);
            joinText.setTextColor(membersText.getResources().getColor(R.color.text_black_shade_5));
        }
    }

    private void setExitVisible(boolean show) {
        exitGroupButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setDescEditVisible(boolean show) {
        editGroupDescButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setLocationEditVisible(boolean show) {
        locationEditButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by every cover load. A start shows the overlay and spinner, and both failure and
     * completion hide them. updateGroupDetails also calls onLoadingFailed directly with nulls when
     * it skips a reload, only to clear the overlay.
     */
    private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            Logg.logDebug("UNIQUERR", "onLoadingStarted");
            setPicLoading(true);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Logg.logDebug("UNIQUERR", "onLoadingFailed");
            setPicLoading(false);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Logg.logDebug("UNIQUERR", "onLoadingComplete");
            setPicLoading(false);
        }
    };

    /**
     * The transparent overlay and the spinner are always toggled together, so the cover image
     * never shows one without the other.
     */
    void setPicLoading(boolean picLoading) {
        Logg.logDebug("UNIQUERR", "" + picLoading);
        transparentPicView.setVisibility(picLoading == true ? View.VISIBLE : View.GONE);
        picLoadingView.setVisibility(picLoading == true ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns the on-screen bounds of the cover image as computed by DialogUtils, so the activity
     * can place things relative to it.
     */
    Rect getCoverPicRect() {
        return DialogUtils.getScreenRect(coverPicView);
    }

    /**
     * The type selector is shown only to admins of public or managed groups. It runs after
     * updateGroupDetails has set the container's visibility from isManagedType, so this decision
     * is the one that sticks.
     */
    private void setupGroupTypeSelector() {
        if (activity.chatGroup.isPublic() || activity.chatGroup.isManagedType()) {
            if (activity.chatGroup.isCurrentUserAdmin()) {
                typeChangeContainer.setVisibility(View.VISIBLE);
            } else {
                typeChangeContainer.setVisibility(View.GONE);
            }
        } else {
            typeChangeContainer.setVisibility(View.GONE);
        }

        // Click listeners
        openInactiveButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping "open" on a group that is already public does nothing; otherwise the
                // change goes through a confirmation dialog before changeGroupType is called.
                if (activity.chatGroup.isPublic()) {
                    return;
                }
                // confirm
                activity.showConfirmDialog("Are you sure you want to make this an open group?", "CONTINUE", "CANCEL",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                activity.analyticsController.logEvent(AppState.Event.GROUP_TYPE_CHANGE);
                                activity.changeGroupType("public");
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // no need to do any operation
                            }
                        });
            }
        });
        closedInactiveButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (activity.chatGroup.isPrivate()) {
                    // already a private group
                    return;
                }
                // As with the open option, the switch to private is confirmed, logged and only
                // then sent through changeGroupType.
                activity.showConfirmDialog("Are you sure you want to make this a private group?", "CONTINUE", "CANCEL",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                activity.analyticsController.logEvent(AppState.Event.GROUP_TYPE_CHANGE);
                                activity.changeGroupType("private");
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // no need to do any operation
                            }
                        });
            }
        });
        openGroupNoLocationContainer.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping the no-location placeholder opens the place picker only for users
                // allowed to edit the group picture; anyone else gets no response.
                if (!activity.chatGroup.canEditGroupPic()) {
                    return;
                }
                activity.pickPlace();
            }
        });
    }

    /**
     * Refreshes the whole screen. The name, activity level and the member check for the block
     * option come from availableGroup; everything else comes from activity.chatGroup. That field
     * is used without a null check, so it must be set before this is called.
     */
    public void updateGroupDetails(ChatGroupEditorObject availableGroup) {

        // Common elements to show no matter what type of group
        groupNameText.setText(availableGroup.groupName);
        groupNameText.setVisibility(View.VISIBLE);
        meetupTimerContainer.setVisibility(View.GONE);

        // Only admins see the name edit button, which matches the name editor launched from the
        // click handler.
        editGroupNameButton.setVisibility(activity.chatGroup.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);

        firstLineText.setText(activity.chatGroup.getDisplayDescription());

        // Short or missing description: show it fully without the expand button
        String groupDescription = activity.chatGroup.description;
        // A description that is missing, the literal string "null", or shorter than 10 characters
        // is shown in full with no expand control. For example, "Hi there" (8 characters) takes
        // this branch. Longer descriptions leave the expand state as it was, so an expanded
        // description stays expanded across refreshes.
        if (groupDescription == null || groupDescription.isEmpty() ||groupDescription.equals("null") || groupDescription.length() < 10 ) {
            aboutExpandView.setVisibility(View.GONE);
            firstLineText.setMaxLines(Integer.MAX_VALUE);
            setDescEditVisible(activity.chatGroup.canManageMembers());
        }
        // Admins can tap the description text itself to edit it. Non-admins have the listener
        // cleared, so a refresh that drops admin rights also removes the tap action.
        if (activity.chatGroup.isCurrentUserAdmin()) {
            firstLineText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.openEditDescription();
                }
            });
        } else {
            firstLineText.setOnClickListener(null);
        }
        // Non-admins see a placeholder hint when there is no description; admins get an empty hint
        // because they can tap to add one.
        firstLineText.setHint(activity.chatGroup.isCurrentUserAdmin() ? "" : "No group Description");

        // Cover pic
        Logg.logDebug("UNIQUERR", "fetchFromServer");
        Logg.logDebug("UNIQUERR", "Inflating Image : " + activity.chatGroup.coverPicUrl);
        Logg.logDebug("UNIQUERR", "Reach : " + (!("" + coverPicView.getTag()).equals("" + activity.chatGroup.coverPicUrl) || ("" + coverPicView.getTag()).equals("null")));
        // The image reloads when the tag string differs from the URL string, or when the tag reads
        // "null". For example, a tag of "" and a URL of "a.jpg" start a load. When the two match,
        // no load starts, and the listener is called directly so the overlay is cleared anyway.
        if (!("" + coverPicView.getTag()).equals("" + activity.chatGroup.coverPicUrl) || ("" + coverPicView.getTag()).equals("null")) {
            // The s500 size variant of the cover URL is requested, with image options the activity
            // builds for this group.
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(activity.chatGroup.coverPicUrl, ImageController.Size.s500), coverPicView,
                    activity.buildImageOptions(activity.chatGroup), imageLoadingListener);
        } else {
            imageLoadingListener.onLoadingFailed(null, null,null);
        }
        greyOutInviteIfFull();
        setExitVisible(activity.chatGroup.canViewGroup());
        // The adapter is refilled from the current group and then notified, so the member rows
        // match the new member list.
        adapter.populateMembers(activity.chatGroup);
        adapter.notifyDataSetChanged();

        int groupLimit = activity.chatGroup.groupLimit;
        // Shows the member count against the limit; for example, 3 members with a limit of 50
        // reads "3 of 50".
        usersNumberText.setText(activity.chatGroup.members.size() + " of " + groupLimit);

        // For private groups, the join button shows only to a non-member who arrived by deep link,
        // when the group is visible to all contacts and joining is not disabled.
        if (activity.chatGroup.isPrivate()) {
            customGroupJoinButton.setVisibility(
                    (!activity.chatGroup.isCurrentUserMember() && activity.isDeepLink && activity.chatGroup.isVisibleToAllContacts()
                    && !activity.chatGroup.joinDisabled)?View.VISIBLE:View.GONE);
        }

        // For auto, public and meetup groups, the join rule drops the deep-link requirement. This
        // assignment runs second, so it wins whenever both branches apply. Groups matching neither
        // branch keep whatever join-button visibility they already had.
        if (activity.chatGroup.isAutoType() || activity.chatGroup.isPublic() || activity.chatGroup.isMeetup()) {
            // open group or public group
            customGroupJoinButton.setVisibility(
                    (!activity.chatGroup.isCurrentUserMember() && activity.chatGroup.isVisibleToAllContacts()
                            && !activity.chatGroup.joinDisabled) ? View.VISIBLE : View.GONE);
            openGroupLocationText.setText(activity.chatGroup.getLocationText());
            openGroupLocationContainer.setVisibility(activity.chatGroup.hasLocation() ? View.VISIBLE : View.GONE);
            // The no-location placeholder appears only when there is no location and the user can
            // edit the group picture, so it never shows together with the location container.
            openGroupNoLocationContainer.setVisibility(!activity.chatGroup.hasLocation() && activity.chatGroup.canEditGroupPic() ? View.VISIBLE : View.GONE);
            // The subtitle wording is chosen by the signed-in user's isMale flag.
            descriptionText.setText("Connect with " + ((MainApplication.getInstance().data.userMain.isMale) ? "dad":"moms") + " nearby");
        }

        // The camera button follows canLeaveGroup, not canEditGroupPic.
        cameraButton.setVisibility(activity.chatGroup.canLeaveGroup() ? View.VISIBLE : View.GONE);

        // For each group type, exactly one button of each active/inactive pair is visible, so the
        // current type always shows as the active option.
        typeChangeContainer.setVisibility(activity.chatGroup.isManagedType() ? View.VISIBLE : View.GONE);
        openActiveButton.setVisibility(activity.chatGroup.isPublic() ? View.VISIBLE : View.GONE);
        openInactiveButton.setVisibility(!activity.chatGroup.isPublic() ? View.VISIBLE : View.GONE);
        closedActiveButton.setVisibility(activity.chatGroup.isPrivate() ? View.VISIBLE : View.GONE);
        closedInactiveButton.setVisibility(!activity.chatGroup.isPrivate() ? View.VISIBLE : View.GONE);
        setupGroupTypeSelector();

        // Add members button
        if (activity.chatGroup.isMeetup() || activity.chatGroup.isPublic()) {
            addMembersButton.setVisibility(activity.chatGroup.isCurrentUserMember() ? View.VISIBLE : View.GONE);
        } else {
            addMembersButton.setVisibility(activity.chatGroup.isCurrentUserAdmin()? View.VISIBLE : View.GONE);
        }

        // Set activity level
        if(availableGroup.activityLevel == Constants.ActivityLevel.UNKNOWN) {
            activityText.setVisibility(View.GONE);
            activityImage.setVisibility(View.GONE);

        } else {
            activityText.setVisibility(View.VISIBLE);
            activityImage.setVisibility(View.VISIBLE);
            activityImage.setImageResource(Constants.ActivityLevel.getIcon(availableGroup.activityLevel));
            activityText.setText(availableGroup.activityLevel.getLabel() + " Activity");
            activityText.setTextColor(Constants.ActivityLevel.getColor(availableGroup.activityLevel));
        }

        // block or unblock
        if (activity.chatGroupId != null && isBlocked(activity.chatGroupId)) {
            blockSwitch.setChecked(true);
            blockText.setText("Unblock group");
        } else {
            blockSwitch.setChecked(false);
            blockText.setText("Block group");
        }

        // Hide the block option from non-members
        if (!availableGroup.isCurrentUserMember()) {
            blockSwitch.setVisibility(View.GONE);
            blockText.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the block state for the given chat id from the shared ChatMainDataHandler instance.
     */
    private boolean isBlocked(String chatId) {
        return ChatMainDataHandler.getInstance().isBlocked(chatId);
    }

    private void setBlocked(String chatId, boolean toBeBlocked) {
        // A null id leaves the stored block state unchanged, so the switch can toggle without any
        // effect when no id is set.
        if (chatId == null ) {
            return;
        }
        // A true value blocks the thread and a false one unblocks it; both calls go through the
        // shared ChatMainDataHandler instance.
        if (toBeBlocked) {
            ChatMainDataHandler.getInstance().blockThread(chatId);
        }
        else {
            ChatMainDataHandler.getInstance().unblockThread(chatId);
        }
    }
}
