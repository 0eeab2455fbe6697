/*
 * Shows a screen where the user types an album name, asks the vault networker to create an album
 * with it, and on success opens the new album and closes itself. onCreate inflates the layout,
 * binds the annotated views through ButterKnife and then wires the listeners, so setupListeners
 * relies on the bound fields being non-null. The add button reads the trimmed name, rejects an
 * empty one with a toast, and otherwise calls createAlbum. The callback from createAlbum then
 * decides between opening the album and just finishing.
 */
package com.valrenia.core.modules.mediavault.Activities.NewAlbum;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.networkers.VaultNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class CreateAlbumActivity extends ValreniaActivity {
    static String TAG = "ADDALBUMACTIVITY";
    Context context;

    @BindView(R.id.btn_add)
    View btn_add;
    @BindView(R.id.btn_back)
    View btn_back;

    /**
     * Source of the album name; its text is trimmed before use, so input made only of spaces
     * counts as empty.
     */
    @BindView(R.id.et_albumName)
    EditText et_albumName;
    /**
     * Shows how many characters remain and is updated after every edit.
     */
    @BindView(R.id.tv_gname_numremaining)
    TextView tv_gname_numremaining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_add_albumname);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Binding must run after setContentView so the views exist, and before setupListeners,
        // which dereferences the bound fields.
        ButterKnife.bind(this);
        setupListeners();
    }

    private void setupListeners() {

        btn_back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.AddAlbum.back);
                finish();
            }
        });

        btn_add.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // getAlbumName trims, so a name made only of spaces is rejected here too.
                if(getAlbumName().isEmpty()) {
                    ToastMain.showToast(null, "Please add a name to album");
                } else {
                    FlurryObject.logEvent(FlurryObject.App.AddAlbum.create);
                    createAlbum(getAlbumName());
                }
            }
        });

        et_albumName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // shows how many of the 30 characters are left
                tv_gname_numremaining.setText((30 - editable.toString().length()) + "");
            }
        });
    }

    private String getAlbumName() {
        return et_albumName.getText().toString().trim();
    }

    public void createAlbum(final String albumName) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        final Dialog dialog = DialogUtils.showLoadingDialog(this, "Creating Album", true);
        // The media list passed in is derived from an empty list; the callback receives the new
        // album id on success or an error string on failure.
        VaultNetworker.createAlbum(albumName, VaultUtils.filterServerMedia(new ArrayList<>()), new VaultController.AlbumCreateCallback() {
            @Override
            public void onAlbumCreated(String albumId) {
                ToastMain.showToast(null, "Created Album : " + albumId);
                // The guard leaves alone a dialog that is no longer showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The album screen is started before finish so the user lands on the new album
                // rather than on the previous screen.
                openAlbum(albumId);
                finish();
            }

            @Override
            public void onAlbumCreateFailed(String error) {
                ToastMain.showToast(null, "Error creating album");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On failure the screen closes anyway, and the user sees only a fixed toast, not
                // the error string.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_kid_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        // Tells the base activity that analytics are off for this screen; the overrides below give
        // it no default view or content node.
        return false;
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    private void openAlbum(String albumId) {
        // Builds an intent for the vault's album view, using the default album split type, for the
        // given id.
        startActivity(new MediaVault.IntentBuilder()
                .viewType(MediaVault.ViewType.ALBUM)
                .albumId(albumId)
                .splitType(MediaVault.SplitType.ALBUM_DEFAULT)
                .build(this));
    }
}
