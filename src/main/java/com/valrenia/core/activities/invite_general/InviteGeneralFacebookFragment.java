/*
 * Shows a searchable list of facebook social friends read from DbPrefs. onCreateView inflates the
 * layout, builds a FacebookContactsAdapter over searchSocialFriends("facebook", null), and then
 * wires the search view. Each typed or submitted query calls filterContacts, which swaps in a
 * fresh cursor from the same search with the pattern; closing the search passes an empty pattern.
 * The select-all checkbox switches the selectionMode string and rebinds every row, and onDestroy
 * hands the adapter a null cursor.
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

public class InviteGeneralFacebookFragment extends ValreniaFragment {
    private Button inviteButton;
    private CheckBox selectAllCheckBox;
    private RecyclerView contactsList;
    private FacebookContactsAdapter adapter;

    private ProgressBar searchProgress;
    /**
     * Set by newInstance, or taken from getActivity() in onCreateView when the framework recreated
     * the fragment without newInstance. provideContext returns it.
     */
    private ValreniaActivity activity;

    private TextView noUsersText;

    // Database instance
    private DbPrefs dbPrefs;

    /**
     * Takes one of three values: "contact_select_default" initially, then "contact_select_all" or
     * "contact_select_revert_all" from the select-all click listener.
     */
    private String selectionMode = "contact_select_default";
    private ArrayList<String> selectedContacts = new ArrayList<>();

    /**
     * The host is stored in a plain field rather than in the arguments, which is why onCreateView
     * falls back to getActivity() when the field is null.
     */
    public static InviteGeneralFacebookFragment newInstance(ValreniaActivity activity) {
        InviteGeneralFacebookFragment fragment = new InviteGeneralFacebookFragment();
        fragment.activity = activity;
        return fragment;
    }

    /**
     * Called at the end of onCreateView, after dbPrefs and the adapter exist, so filterContacts
     * can use them. onActionViewExpanded opens the search field at once. Both text callbacks
     * return false, leaving SearchView's own handling in place.
     */
    private void setupSearchView(View layout) {
        searchProgress = (ProgressBar) layout.findViewById(R.id.search_progress);

        SearchView phoneSearchContacts = (SearchView) layout.findViewById(R.id.sv_phone_contacts);
        phoneSearchContacts.setQueryHint(Html.fromHtml("<font color='#aaa'>Search from google contacts</font>"));
        phoneSearchContacts.onActionViewExpanded();
        phoneSearchContacts.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        phoneSearchContacts.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String pattern) {
                filterContacts(pattern);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String pattern) {
                filterContacts(pattern);
                return false;
            }
        });
        phoneSearchContacts.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                filterContacts("");
                return false;
            }
        });
        noUsersText = (TextView) layout.findViewById(R.id.tv_nousers);
        noUsersText.setVisibility(View.GONE);
        // The inner views of SearchView are found by their framework names through getIdentifier
        // with a fully qualified "android:id/..." string, so the text colour and both icons can be
        // changed.
        EditText searchPlate = (EditText) phoneSearchContacts.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        searchPlate.setTextColor(Color.WHITE);
        ImageView searchCloseButton = (ImageView) phoneSearchContacts.findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));
        searchCloseButton.setImageResource(R.drawable.cross_marker);

        ImageView searchButton = (ImageView) phoneSearchContacts.findViewById(getResources().getIdentifier("android:id/search_button", null, null));
        searchButton.setImageResource(R.drawable.search_icon);
    }

    /**
     * Does nothing until the adapter exists. Each call replaces the adapter's cursor with a new
     * query result; an empty pattern from onClose lists the friends again.
     */
    private void filterContacts(String filterPattern) {
        if (adapter != null && activity != null) {
            adapter.changeCursor(dbPrefs.searchSocialFriends("facebook", filterPattern));
        }
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.INVITE_FACEBOOK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (ValreniaActivity) getActivity();
        }
        View layout = inflater.inflate(R.layout.fragment_invite_general_facebook, container, false);

        inviteButton = (Button) layout.findViewById(R.id.btn_invite_selected_facebook_contacts);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastMain.showToast(selectedContacts.toString());
            }
        });

        selectAllCheckBox = (CheckBox) layout.findViewById(R.id.cb_contact_select_all);
        contactsList = (RecyclerView) layout.findViewById(R.id.rv_facebook_contacts);
        contactsList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(provideContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contactsList.setLayoutManager(layoutManager);
        // dbPrefs must be assigned before the adapter is built and before any search callback,
        // since filterContacts reads it.
        dbPrefs = DbPrefs.getInstance();
        adapter = new FacebookContactsAdapter(activity, dbPrefs.searchSocialFriends("facebook", null));
        contactsList.setAdapter(adapter);

        // The click listener sees the state after the tap has toggled it: checked sets the
        // select-all mode, unchecked sets the revert mode.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllCheckBox.isChecked()) {
                    selectionMode = "contact_select_all";
                } else {
                    selectionMode = "contact_select_revert_all";
                }
                // notifyDataSetChanged rebinds all rows so they pick up the new selection mode.
                adapter.notifyDataSetChanged();
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        setupSearchView(layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        // The guard covers a fragment destroyed before onCreateView built the adapter. Passing
        // null detaches the current cursor from the adapter.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        super.onDestroy();
    }

    @Override
    protected Context provideContext() {
        return activity;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.INVITE_FACEBOOK;
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

    /**
     * Binds cursor rows from searchSocialFriends. It reuses the phone-contact row views from
     * InviteGeneralPhoneViewBuilder.
     */
    public class FacebookContactsAdapter extends CursorRecyclerViewAdapter {
        private Context context;

        public FacebookContactsAdapter(Context context, Cursor cursor)
        {
            super(context, cursor);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return InviteGeneralPhoneViewBuilder.createViewHolder(context);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
            // Copies socialId, name and profilePicUrl from the current row into a PhoneContact,
            // looking up each column by name. getColumnIndex returns -1 for a column the cursor
            // lacks.
            PhoneContact contact = new PhoneContact();
            contact.contactId = cursor.getString(cursor.getColumnIndex("socialId"));
            contact.name = cursor.getString(cursor.getColumnIndex("name"));
            contact.photo = cursor.getString(cursor.getColumnIndex("profilePicUrl"));

            InviteGeneralPhoneViewBuilder.ViewHolder holder = (InviteGeneralPhoneViewBuilder.ViewHolder) viewHolder;
        }
    }
}
