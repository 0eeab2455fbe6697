/*
 * Holds the options for opening a media vault screen and carries them between activities inside an
 * Intent. A caller fills it through the setters, then buildIntent picks the target activity from
 * viewType and attaches this object as a Parcelable extra, and the started screen calls fromIntent
 * to get it back. Crossing the Intent goes through writeToParcel and the Parcel constructor, which
 * must handle the fields in the same order. When no extra is present, the screen gets a default
 * instance instead.
 */
package com.valrenia.core.modules.mediavault.ExternalInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.AlbumActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.ImageSwiper.ImageSwiper;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Configuration implements Parcelable {

    private String sourceId;
    private String label = "";
    private boolean showHeaders = false;
    private boolean readOnly = false;
    private boolean selectable = false;
    private boolean selectionMode = false;
    private long startDate = 0;
    private UserAction userAction;
    private MediaVault.ViewType viewType = MediaVault.ViewType.ALBUM;
    private MediaVault.SplitType splitType = MediaVault.SplitType.MEMORYLANE;
    private boolean pinned = false;
    /**
     * The setter keeps the caller's list itself and the getter returns it, so changes made through
     * either side show up in this object.
     */
    private List<String> selectedIds = new ArrayList<>();

    /**
     * Extra name shared by buildIntent and fromIntent; both must use it for the round trip to find
     * the object.
     */
    private static String extraKey = "intent_configuration";

    public Configuration() {
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public void setViewType(MediaVault.ViewType viewType) {
        this.viewType = viewType;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setSplitType(MediaVault.SplitType splitType) {
        this.splitType = splitType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getLabel() {
        return label;
    }

    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
    }

    public boolean isShowHeaders() {
        return showHeaders;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public UserAction getUserAction() {
        return userAction;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setUserAction(UserAction userAction) {
        this.userAction = userAction;
    }
    
    /**
     * Picks the target screen from viewType: SWIPER opens ImageSwiper, while ALBUM and any other
     * value open AlbumActivity, so intent is never null at putExtra.
     */
    public Intent buildIntent(Context context) {
        Intent intent = null;
        switch (viewType) {
            case ALBUM:
                intent = new Intent(context, AlbumActivity.class);
                break;
            case SWIPER:
                intent = new Intent(context, ImageSwiper.class);
                break;
            default:
                intent = new Intent(context, AlbumActivity.class);
                break;
        }

        intent.putExtra(extraKey, this);
        return intent;
    }
    
    /**
     * Returns a fresh default instance when the extra is absent: ALBUM view, MEMORYLANE split,
     * empty label, all flags false and an empty selection. Callers therefore get defaults rather
     * than having to check for a missing extra.
     */
    public static Configuration fromIntent(Intent intent) {
        if (!intent.hasExtra(extraKey)) {
            return new Configuration();
        }
        else {
            return intent.getParcelableExtra(extraKey);
        }
    }
    
    /**
     * Android uses this to rebuild a Configuration on the receiving side, passing each parcel to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel parcel) {
            return new Configuration(parcel);
        }

        @Override
        public Configuration[] newArray(int i) {
            return new Configuration[i];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so moving one read or write shifts every later value. Flags arrive as ints, and only 1
     * counts as true.
     */
    public Configuration(Parcel in) {
        sourceId = in.readString();
        label = in.readString();
        viewType = (MediaVault.ViewType) in.readSerializable();
        splitType = (MediaVault.SplitType) in.readSerializable();
        userAction = (UserAction) in.readSerializable();
        selectionMode = in.readInt() == 1;
        pinned = in.readInt() == 1;
        selectable = in.readInt() == 1;
        showHeaders = in.readInt() == 1;
        readOnly = in.readInt() == 1;
        startDate = in.readLong();
        // The selected ids travel as one JSON array string; if it fails to parse, selectedIds
        // keeps the empty list from its field initializer.
        try {
            selectedIds = JSONUtils.toStringList(new JSONArray(in.readString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(sourceId);
        out.writeString(label);
        out.writeSerializable(viewType);
        out.writeSerializable(splitType);
        out.writeSerializable(userAction);
        out.writeInt(this.selectionMode ? 1 : 0);
        out.writeInt(this.pinned ? 1 : 0);
        out.writeInt(this.selectable ? 1 : 0);
        out.writeInt(this.showHeaders ? 1 : 0);
        out.writeInt(this.readOnly ? 1 : 0);
        out.writeLong(startDate);
        // Encodes the id list as a single JSON array string, which the Parcel constructor parses
        // back; for example, ids a and b become ["a","b"].
        out.writeString(JSONUtils.toJSONArray(selectedIds).toString());
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public MediaVault.SplitType getSplitType() {
        return splitType;
    }
}
