/*
 * Builds the Intent that opens the media picker and reads the picker's result back. IntentBuilder
 * collects options in one Configuration object, and build passes that object to
 * Configuration.createIntent. Every setter returns the same builder, so calls can be chained, and
 * a later call to a setter overwrites an earlier one. On the result side, ResultData.fromIntent
 * hands the Intent to ResultParser. ResultData.getLocalMedia then turns the picked items into
 * LocalMediaObj values.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import android.content.Context;
import android.content.Intent;

import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddMedia {

  public static class IntentBuilder {

    /**
     * A builder keeps one Configuration for its whole life, so a setter called after build changes
     * what the next build produces.
     */
    Configuration config = new Configuration();

    public IntentBuilder setLimit(int limit) {
      config.setPickLimit(limit);
      return this;
    }

    public IntentBuilder setPickType(Configuration.PickType pickType) {
      config.setPickType(pickType);
      return this;
    }

    /**
     * Each setter stores into the Configuration field it calls, whatever the setter name suggests;
     * for example, setMultiSelect sets allowCrop and setShowCamera sets singleSelect (the picker's
     * camera) and allowCamera (the editor after the pick).
     */
    public IntentBuilder setMultiSelect(boolean multiSelect) {
      config.setAllowCrop(multiSelect);
      return this;
    }

    public IntentBuilder setAllowVideo(boolean allow) {
      config.setAllowVideo(allow);
      return this;
    }

    public IntentBuilder setShowCounter(boolean showCounter) {
      config.setAllowCaption(showCounter);
      return this;
    }

    public IntentBuilder setShowCamera(boolean showCamera) {
      config.setSingleSelect(showCamera);
      config.setAllowCamera(showCamera);
      return this;
    }

    public IntentBuilder setStartTime(long albumTime) {
      config.setAlbumTime(albumTime);
      return this;
    }

    /**
     * Neither setter checks that the start time comes before the end time, and both values are
     * stored unchanged.
     */
    public IntentBuilder setEndTime(long timestamp) {
      config.setTimestamp(timestamp);
      return this;
    }

    public IntentBuilder setSubtitle(String subtitle) {
      config.setSaveLabel(subtitle);
      return this;
    }

    public IntentBuilder setTitle(String title) {
      config.setTitle(title);
      return this;
    }

    public IntentBuilder setFooter(String footer) {
      config.setHint(footer);
      return this;
    }

    public IntentBuilder setCaption(String caption) {
      config.setCaption(caption);
      return this;
    }

    public IntentBuilder setMediaObjs(Collection<MediaObj> mediaObjs) {
      config.setMediaObjs(mediaObjs);
      return this;
    }

    /**
     * Any option that was never set keeps whatever default Configuration gives it.
     */
    public Intent build(Context context) {
      return config.createIntent(context);
    }

  }

  public static class ResultData {

    /**
     * The list starts empty, the strings start as "" and timestamp starts at 0, so a ResultData
     * whose fields were never filled returns empty values rather than null.
     */
    List<PickedObj> pickedItems = new ArrayList<>();
    String albumName = "";
    String shareToken = "";
    long timestamp;

    public List<PickedObj> getPickedItems() {
      return pickedItems;
    }

    public String getAlbumName() {
      return albumName;
    }

    public String getShareToken() {
      return shareToken;
    }

    public long getTimestamp() {
      return timestamp;
    }

    /**
     * All parsing, including how each field is filled, is done by ResultParser.parseResult.
     */
    public static ResultData fromIntent(Intent intent) {
      return ResultParser.parseResult(intent);
    }

    /**
     * This is computed from pickedItems by ResultParser on every call and is never cached, so it
     * reflects the current list.
     */
    public Collection<LocalMediaObj> getLocalMedia() {
      return ResultParser.collectLocalMedia(pickedItems);
    }
  }

}
