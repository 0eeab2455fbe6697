package com.valrenia.core.activities.chatscreen.blockedusers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.UserDictionaryController;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryChatGroup;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users and groups the user has blocked in chat. Tapping one asks to unblock it; the
 * blocked list is then saved to the server by the chat data handler.
 */
public class BlockedUsersActivity extends ValreniaActivity {

    private final List<String> blockedIds = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        emptyText = new TextView(this);
        emptyText.setText("You have not blocked anyone");
        emptyText.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        emptyText.setPadding(padding, padding, padding, padding);
        root.addView(emptyText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Blocked users");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmUnblock(blockedIds.get(position), names.get(position));
            }
        });

        LocalBroadcastHandler.register(blockedListReceiver, LocalBroadcastHandler.CHAT_BLOCKED_UPDATED);
        loadBlocked();
    }

    private BroadcastReceiver blockedListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBlocked();
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastHandler.unregister(blockedListReceiver);
        super.onDestroy();
    }

    /**
     * Shows the blocked threads at once by id, then fills in each user's or group's name as its
     * dictionary entry arrives.
     */
    private void loadBlocked() {
        blockedIds.clear();
        names.clear();
        blockedIds.addAll(ChatMainDataHandler.getInstance().blockedThreadIds);
        for (final String threadId : blockedIds) {
            names.add(threadId);
            if (ChatMainDataHandler.getInstance().isSpecialThread(threadId)) {
                ChatGroupDictionaryController.getInstance().requestGroup(threadId, new ChatGroupDictionaryController.DictionaryCallback() {
                    @Override
                    public void onResult(DictionaryChatGroup group) {
                        if (group != null && group.name != null) setName(threadId, group.name);
                    }
                });
            } else {
                UserDictionaryController.getInstance().requestUser(threadId, new UserDictionaryController.DictionaryCallback() {
                    @Override
                    public void onUser(DictionaryUser user) {
                        if (user != null && user.name != null) setName(threadId, user.name);
                    }
                });
            }
        }
        refresh();
    }

    private void setName(String threadId, String name) {
        int index = blockedIds.indexOf(threadId);
        if (index < 0) return;
        names.set(index, name);
        refresh();
    }

    private void refresh() {
        if (isFinishing()) return;
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(blockedIds.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(blockedIds.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void confirmUnblock(final String threadId, String name) {
        new AlertDialog.Builder(this)
                .setMessage("Unblock " + name + "?")
                .setPositiveButton("UNBLOCK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!DialogUtils.checkInternetDialog(BlockedUsersActivity.this)) return;
                        ChatMainDataHandler.getInstance().unblockThread(threadId);
                        analyticsController.logEvent(AppState.Event.UNBLOCK_CHAT_THREAD);
                        ToastMain.showToast(null, "Unblocked " + names.get(Math.max(0, blockedIds.indexOf(threadId))));
                        loadBlocked();
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.BLOCKER_USER;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.BLOCKER_USER);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
