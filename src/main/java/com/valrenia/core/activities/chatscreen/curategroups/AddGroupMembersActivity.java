/*
 * Collects up to 100 members for a new chat group and asks the server to create it. The group's
 * name, type, cover picture, location and address arrive as Intent extras in onCreate. Each edit
 * of the search box posts a user search, and the response fills searchResults in place; the
 * dropdown adapter reads that same list. A picked result goes into selectedUsers, which the
 * members adapter renders directly. The create button turns selectedUsers plus the current user's
 * id into a JSON array and posts it with the stored group details, and on success the new group id
 * goes back to the caller with RESULT_OK.
 */
package com.valrenia.core.activities.chatscreen.curategroups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ConnectionUser;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupMembersActivity extends ValreniaActivity {

    //================================================================
    //      Vars
    //================================================================

    Context context;
    ListView membersList;
    AutoCompleteTextView searchInput;
    ProgressBar searchProgress;
    AddGroupMembersActivityUsersAdapter usersAdapter;
    AddGroupMembersActivityAddAdapter addAdapter;
    /**
     * Filled in place by search responses. The dropdown adapter holds this same list object, so it
     * has to be cleared and refilled, never replaced with a new list.
     */
    private List<ConnectionUser> searchResults = new ArrayList<>();
    /**
     * Query of the most recent search sent; a response for any other query is dropped.
     */
    public String searchQuery = "";
    /**
     * Members chosen so far, matched by userId and capped at 100 by addMember. The members adapter
     * renders this same list, so every change must be followed by
     * usersAdapter.notifyDataSetChanged().
     */
    private LinkedList<ConnectionUser> selectedUsers = new LinkedList<>();
    /**
     * Number of searches still in flight; the progress spinner stays visible until this returns to
     * zero.
     */
    int pendingRequests = 0;
    /**
     * URL of the last search sent, so the same text arriving twice in a row sends only one
     * request.
     */
    String lastSearchUrl = "";
    TextView memberCountText;
    String groupName;
    String coverPic;
    String groupType;
    double groupLatitude;
    double groupLongitude;
    String groupAddress;
    Long meetupGroupId;
    /**
     * Set as a create request goes out and cleared only by its error handler, so repeated taps
     * can't post a second group.
     */
    boolean creatingGroup = false;

    //================================================================
    //      Setup
    //================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_edit_groupmembers);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        groupType = getIntent().getStringExtra("groupType");
        groupName = getIntent().getStringExtra("groupname");
        // A missing coordinate reads as 0, which createGroup then sends as null instead of a
        // number.
        groupLatitude = getIntent().getDoubleExtra("group_lat",0);
        groupLongitude = getIntent().getDoubleExtra("group_long",0);
        groupAddress = getIntent().getStringExtra("group_address");
        groupName = getIntent().getStringExtra("groupname");
        coverPic = getIntent().getStringExtra("coverPIc");
        if (groupType.equals("meetup")){
            meetupGroupId = getIntent().getLongExtra("groupname",0);
        }
        // With no group name there is nothing to create, so the screen is closed.
        if(groupName==null || groupName.isEmpty()){
            finish();
        }

        initViews();

    }

    private void initViews() {
        setupBackButton();
        setupMembersList();
        setupSearchField();
        setupCreateButton();
    }

    private void setupCreateButton() {
        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.CreateGroup.AddGroup.addMembersButtonPressed, "UserId", MainApplication.getInstance().data.userMain.getUserId());
                                                                 JSONArray users = new JSONArray();
                                                                 for (ConnectionUser user : selectedUsers){
                                                                     users.put(user.userId);
                                                                 }
                                                                 // The creator's id ends up in the posted list
                                                                 // whether or not the creator was picked; it is
                                                                 // appended only when no picked user already has it.
                                                                 addIfAbsent(users, MainApplication.getInstance().data.userMain.getUserId());
                                                                 createGroup(users);
                                                                 analyticsController.onEvent(AppState.Event.GROUP_CREATE_BUTTON_CLICKED);
                                                             }
                                                         }
        );
    }

    private void setupMembersList() {
        memberCountText = (TextView) findViewById(R.id.tv_userNum);
        membersList = (ListView)findViewById(R.id.lv_members);
        usersAdapter = new AddGroupMembersActivityUsersAdapter(this,selectedUsers,membersList);
        membersList.setAdapter(usersAdapter);

        usersAdapter.setCloseListener(new AddGroupMembersActivityUsersAdapter.OnCloseClickListener() {
            @Override
            public void onClose(ConnectionUser user) {
                Iterator<ConnectionUser> iterator = selectedUsers.iterator();
                while (iterator.hasNext()){
                    ConnectionUser u = iterator.next();
                    if(u.userId.equals(user.userId)){
                        // Removing through the list while iterating works only because the loop
                        // breaks straight after, before the iterator is used again. Users are
                        // matched by userId rather than by object identity.
                        selectedUsers.remove(u);
                        break;
                    }
                }
                usersAdapter.notifyDataSetChanged();
                updateMemberCount();
            }
        });
    }

    private void setupBackButton() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 200 closes this screen too, passing 5051 up whatever
        // resultCode was.
        if(requestCode==200){
            setResult(5051);
            finish();
        }

    }

    //================================================================
    //      Search People
    //================================================================

    private void refreshSearchResults() {
        // The query is trimmed so highlighting ignores surrounding spaces; the rows themselves are
        // already in searchResults.
        addAdapter.setQuery(searchQuery.trim());
        addAdapter.notifyDataSetChanged();
    }

    private void setupSearchField() {
        searchProgress = (ProgressBar)findViewById(R.id.search_progress);
        searchInput = (AutoCompleteTextView)findViewById(R.id.autocomplete);
        addAdapter = new AddGroupMembersActivityAddAdapter(this, searchResults,searchQuery);
        searchInput.setAdapter(addAdapter);

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastMain.showToast("Clicked Position : "+position+" : "+searchResults.get(position).name,null);
                addMember(searchResults.get(position));
                // Clearing the box fires afterTextChanged, which sends a search for the empty
                // text.
                searchInput.setText("");
            }
        });
        // Shows "0 of 100" before anything is picked.
        updateMemberCount();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every single edit sends a search; only a URL identical to the previous one is
                // skipped.
                searchUsers(s.toString());
            }
        });
    }

    private void addMember(ConnectionUser u) {
        // At 100 picks further adds are refused. The creator, added only at create time, is not
        // counted, so up to 101 ids can be posted.
        if(selectedUsers.size()>=100){
            ToastMain.showToast(null,"Group limit is reached");
            return;
        }
        // A user already picked, compared by userId, is not added twice.
        for (ConnectionUser user : selectedUsers){
            if(user.userId.equals(u.userId)){
                ToastMain.showToast(" User already there");
                return;
            }
        }

        selectedUsers.add(u);
        usersAdapter.notifyDataSetChanged();
        updateMemberCount();
    }

    private void updateMemberCount() {
        memberCountText.setText(selectedUsers.size()+" of 100");
    }

    private void searchUsers(final String query) {
        String url = Router.User.search(query,0,20);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("excludeSupportUser", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logg.logDebug("EditGroupMembersActivity","Loading users with url - "+url);
        // This check comes before the counter and the spinner change, so a skipped repeat leaves
        // both untouched.
        if(lastSearchUrl.equals(url)) return;

        searchQuery = query;
        lastSearchUrl = url;

        pendingRequests++;
        searchProgress.setVisibility(View.VISIBLE);
        Response.Listener<JSONObject> onResult = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The counter drops before the stale-query check, so an outdated reply still hides
                // the spinner when it is the last one out. Example: "a" is sent (count 1), then
                // "ab" (count 2). "ab" answers first (count 1, results shown); then "a" answers
                // (count 0, spinner hidden, rows ignored).
                pendingRequests--;
                searchProgress.setVisibility(pendingRequests==0 ? View.GONE : View.VISIBLE);
                if(!query.equals(searchQuery)) return;
                try {
                    JSONArray result = response.getJSONArray("result");
                    // Cleared in place because the dropdown adapter holds this same list.
                    searchResults.clear();
                    for(int i = 0; i< result.length();i++){
                        JSONObject jUser = result.getJSONObject(i);
                        ConnectionUser u = ConnectionUser.fromJson(jUser);
                        searchResults.add(u);
                    }
                    refreshSearchResults();
                    Logg.logDebug("EditGroupMembersActivity","returned users : "+result.length()+" : "+ searchResults.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pendingRequests--;
                searchProgress.setVisibility(pendingRequests==0 ? View.GONE : View.VISIBLE);
                ToastMain.showToast("search user failed....!");
            }
        };
        MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonObject,onResult , onError, "Error in user search");
    }

    // ================================================================
    //      Create Group
    //================================================================
    private void createGroup(JSONArray users) {
        // A create request is already in flight, so this tap is ignored.
        if(creatingGroup) return;
        if(groupName.trim().isEmpty()){
            ToastMain.showToast(null,"Please enter a valid Group Name");
            return;
        }
        Logg.logDebug("EditGroupMembersActivity","createGroup called...!");
        String url = Router.Chat.addGroup();
        JSONObject jso = new JSONObject();
        try {
            jso.put("name",groupName);
            jso.put("type",groupType);
            jso.put("users",users);
            jso.put("groupPic",coverPic);
            // A coordinate of exactly 0, the default when the extra was absent, is put as null.
            jso.put("latitude",groupLatitude!=0?groupLatitude:null);
            jso.put("longitude",groupLongitude!=0?groupLongitude:null);
            jso.put("address",groupAddress!=null?groupAddress:null);
            jso.put("coverPic",null);
            // The current user is always named admin, whoever was picked.
            jso.put("admin",MainApplication.getInstance().data.userMain.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set only after the body is built and just before sending, so an empty name above leaves
        // it clear.
        creatingGroup = true;
        Response.Listener<JSONObject> onResult = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logg.logDebug("EditGroupMembersActivity","createGroup success : "+response.toString());

                try {
                    JSONObject result = response.getJSONObject("result");
                    JSONObject groupJson = result.getJSONObject("group");
                    String groupId = groupJson.getString("groupId");
                    // The new group is its creator's, as a joined one is (ChatGroupEditorObject.onJoined).
                    ChatMainDataHandler.getInstance().addFavorite(groupId);
                    ChatMsgsNetworkHandler.getInstance().fetchMyChatGroups();

                    ToastMain.showToast("Successfully created Group Of id : "+groupId,null);

                    // The caller receives the new id under "groupId". creatingGroup stays set
                    // because the screen closes here.
                    Intent data = new Intent();
                    data.putExtra("groupId",groupId);
                    setResult(RESULT_OK,data);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logError("SERVER ERROR",""+error.getLocalizedMessage());
                ToastMain.showToast("createGroup failed");
                // Cleared so the user can tap create again after a failure.
                creatingGroup = false;
            }
        };

        MainApplication.getInstance().sendRequest(Request.Method.POST, url, jso,onResult , onError, "Error in Creating group");
    }

    /**
     * Appends value unless an entry already equals it as a string. The scan runs to the end even
     * after a match. Example: ["u1","u2"] with "u2" is left unchanged, while with "u3" it becomes
     * ["u1","u2","u3"].
     */
    private void addIfAbsent(JSONArray users, String value) {
        boolean admin = false;
        for (int i =0;i<users.length();i++){
            try {
                if(users.getString(i).equals(value)){
                    admin=true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(!admin){
            users.put(value);
        }
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.ADD_GROUP_MEMBERS;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.ADDGROUPMEMBERS);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }

}
