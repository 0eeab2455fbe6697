/*
 * Shows the stored Google social friends from DbPrefs in a vertical RecyclerView through a cursor
 * adapter, and lets the user filter them from a SearchView. onCreateView builds the adapter over
 * an unfiltered query with a null search text. Every change, submit or close of the search view
 * runs searchContacts, which asks DbPrefs again and hands the new cursor to the adapter. A
 * select-all checkbox switches the shared selectMode string and has the adapter redraw its rows,
 * and the invite button shows selectedContacts as a toast. onDestroyView detaches the cursor from
 * the adapter when the view goes away.
 */
package com.valrenia.core.activities.invite_general;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.PhoneContact;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.CursorRecyclerViewAdapter;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.InviteGeneralPhoneViewBuilder;

import java.util.ArrayList;

public class InviteGeneralGooglePlusFragment extends ValreniaFragment {
    private ValreniaActivity activity;
    private CheckBox selectAllCheckBox;
    private Button inviteSelectedButton;
    private RecyclerView contactsRecycler;
    private GooglePlusContactsAdapter contactsAdapter;
    private ProgressBar searchProgress;
    private TextView noUsersText;
    private DbPrefs dbPrefs;
    /**
     * Holds one of three mode strings: this default, or the select-all or revert-all value set by
     * the select-all checkbox.
     */
    private String selectMode = "contact_select_default";
    private ArrayList<String> selectedContacts = new ArrayList<>();

    /**
     * The activity is kept in a field, not in the fragment arguments. provideContext, the adapter
     * and searchContacts all depend on it; a fragment recreated by the system takes its host
     * activity in onCreateView.
     */
    public static InviteGeneralGooglePlusFragment newInstance(ValreniaActivity activity) {
        InviteGeneralGooglePlusFragment fragment = new InviteGeneralGooglePlusFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the system recreates the fragment, newInstance was not used and the field is null,
        // so the host activity is taken here before provideContext or the adapter need it.
        if (activity == null) {
            activity = (ValreniaActivity) getActivity();
        }
        final View view = inflater.inflate(R.layout.fragment_invite_general_google_plus,
                container, false);
        inviteSelectedButton = (Button) view.findViewById(R.id.btn_invite_selected_google_plus_contacts);
        inviteSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the list in its toString form, such as [a, b], or [] when the list is
                // empty.
                ToastMain.showToast(selectedContacts.toString());
            }
        });
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.cb_contact_select_all);

        contactsRecycler = (RecyclerView) view.findViewById(R.id.rv_google_contacts);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes do not make it re-measure itself.
        contactsRecycler.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(provideContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        contactsRecycler.setLayoutManager(llm);

        // cursor adapter over the stored google contacts
        dbPrefs = DbPrefs.getInstance();
        // This first cursor uses a null search text; later searches replace it through
        // searchContacts.
        contactsAdapter = new GooglePlusContactsAdapter(activity, dbPrefs.searchSocialFriends("google", null));
        contactsRecycler.setAdapter(contactsAdapter);


        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state read here is already the new one, because the click listener
                // runs after the box has toggled.
                if (selectAllCheckBox.isChecked()) {
                    selectMode = "contact_select_all";
                } else {
                    selectMode = "contact_select_revert_all";
                }
                // Redraws every bound row so each one is bound again after selectMode changes.
                contactsAdapter.notifyDataSetChanged();
            }
        });
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // Runs after the adapter is set, so search callbacks from here on find contactsAdapter
        // non-null.
        initSearchView(view);

        return view;
    }

    private void initSearchView(View view) {
        searchProgress = (ProgressBar) view.findViewById(R.id.search_progress);

        // Initialize the searchview.
        SearchView searchView = (SearchView) view.findViewById(R.id.sv_phone_contacts);

        searchView.setQueryHint(Html.fromHtml("<font color='#aaa'>" + "Search from google contacts" + "</font>"));
        // Opens the search view expanded, with its text field showing rather than collapsed to an
        // icon.
        searchView.onActionViewExpanded();

        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        searchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        searchContacts(query);
                        // Returning false leaves the SearchView's default handling of the event in
                        // place after the search has run.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        searchContacts(newText);
                        return false;
                    }
                });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the field reloads the list with an empty query.
                searchContacts("");
                return false;
            }
        });

        noUsersText = (TextView) view.findViewById(R.id.tv_nousers);
        noUsersText.setVisibility(View.GONE);
        // The SearchView's inner text field, close button and search icon have no public R ids, so
        // each is looked up by name in the android package at runtime.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText txtSearch = (EditText) searchView.findViewById(id);
        txtSearch.setTextColor(Color.WHITE);


        // Close button icon
        int searchCloseButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButtonImage = (ImageView) searchView.findViewById(searchCloseButtonId);
        closeButtonImage.setImageResource(R.drawable.cross_marker);

        // Search button icon
        int searchMagId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView magImage = (ImageView) searchView.findViewById(searchMagId);
        magImage.setImageResource(R.drawable.search_icon);


    }

    private void searchContacts(String query) {
        // Both guards keep the query from running before onCreateView has built the adapter or
        // before an activity is known.
        if (contactsAdapter != null) {
            if (activity != null) {
                contactsAdapter.changeCursor(dbPrefs.searchSocialFriends("google", query));
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (contactsAdapter != null) {
            // Detaches the adapter from its cursor when the view is torn down; the cast gives the
            // null argument the Cursor type.
            contactsAdapter.swapCursor((Cursor) null);
        }
        super.onDestroyView();
    }

    @Override
    protected Context provideContext() {
        // Can be null for a system-recreated fragment until onCreateView has filled the field.
        return activity;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.INVITE_GOOGLE_PLUS;
    }


    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.INVITE_GOOGLE_PLUS);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    public class GooglePlusContactsAdapter extends CursorRecyclerViewAdapter {
        private Context context;

        public GooglePlusContactsAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same phone-contact view holder; viewType is not consulted.
            return InviteGeneralPhoneViewBuilder.createViewHolder(context);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder viewholder, Cursor cursor) {
            // Reads socialId, name and profilePicUrl by column name, so the cursor from
            // searchSocialFriends must carry those columns; getColumnIndex returns -1 for a
            // missing one.
            PhoneContact contact = new PhoneContact();
            contact.contactId = cursor.getString(cursor
                    .getColumnIndex("socialId"));
            contact.name = cursor.getString(cursor
                    .getColumnIndex("name"));
            contact.photo = cursor.getString(cursor
                    .getColumnIndex("profilePicUrl"));
            InviteGeneralPhoneViewBuilder.ViewHolder holder = (InviteGeneralPhoneViewBuilder.ViewHolder) viewholder;
        }
    }
}
