/*
 * Builds the Intent that opens the media vault screen. Like the picker builder, IntentBuilder
 * fills one Configuration through chainable setters, and build calls Configuration.buildIntent.
 * forAlbum and forKid are presets that set several options at once. The ViewType and SplitType
 * enums name the display modes that the builder stores.
 */
package com.valrenia.core.modules.mediavault;

import android.content.Context;
import android.content.Intent;

import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.ExternalInterface.Configuration;
import com.valrenia.core.modules.useractions.Model.UserAction;

import java.util.List;

public class MediaVault {

  public static class IntentBuilder {

    Configuration config = new Configuration();


    /**
     * Stores the album id and start date, then sets ViewType.ALBUM and SplitType.MEMORYLANE. A
     * later viewType or splitType call replaces those two values.
     */
    public IntentBuilder forAlbum(String _id, long startTime) {
      config.setSourceId(_id);
      config.setStartDate(startTime);
      this.viewType(ViewType.ALBUM)
          .splitType(SplitType.MEMORYLANE);


      return this;
    }

    /**
     * If the kid has a memoryLane value, for example "m1", this calls forAlbum("m1", kid.dob). If
     * memoryLane is null, it uses ALBUM_DEFAULT and sets no source id or start date. Passing a
     * null kid throws a NullPointerException.
     */
    public IntentBuilder forKid(Kid kid) {
      if(kid.memoryLane != null) {
        forAlbum(kid.memoryLane, kid.dob);
      }
      else {
        splitType(SplitType.ALBUM_DEFAULT).viewType(ViewType.ALBUM);
      }

      return this;
    }

    public IntentBuilder albumId(String _id) {
      config.setSourceId(_id);
      return this;
    }

    public IntentBuilder setSource(String source) {
      config.setLabel(source);
      return this;
    }

    public IntentBuilder viewType(ViewType viewType) {
      config.setViewType(viewType);
       return this;
    }

    /**
     * Stores into the pinned flag. setEnabledWithAction stores into selectable and also keeps the
     * action, and setAltEnabled stores into showHeaders.
     */
    public IntentBuilder setEnabled(boolean setting) {
      config.setPinned(setting);
      return this;
    }

    public IntentBuilder setEnabledWithAction(boolean setting, UserAction action) {
      config.setSelectable(setting);
      config.setUserAction(action);
      return this;
    }

     public IntentBuilder splitType(SplitType splitType) {
       config.setSplitType(splitType);
       return this;
     }

    public IntentBuilder albumIds(List<String> synced_album_ids) {
      config.setSelectedIds(synced_album_ids);
      return this;
    }

    public IntentBuilder setAltEnabled(boolean setting) {
      config.setShowHeaders(setting);
      return this;
    }


    public Intent build(Context context) {
      return config.buildIntent(context);
    }
  }


  public enum ViewType {
    ALBUM, SWIPER
  }
  public enum SplitType {
    ALBUM_DEFAULT, SELECTIONMODE, MEMORYLANE, CURRENT_UPLOADS, MILESTONE, V86_ALBUM, HIGHLIGHTS
  }

}
