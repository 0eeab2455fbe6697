/*
 * Creates in-app guidance hints and keeps them as a persisted list plus an in-memory pending list.
 * buildHelper fills a ProgressiveHelperObject with the text, layout and screen position for one
 * hint type and passes it to addHelper. addHelper keeps at most one hint per type and writes the
 * whole list to SharedPrefs as JSON. ProgressiveHelperHandler takes hints back out by feature and
 * moves them into the pending list, which is never saved. All callers share one lazily created
 * instance.
 */
package com.valrenia.core.controllers;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.ProgressiveHelperObject;
import com.valrenia.core.models.ShareContentObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProgressiveHelperBuilder {
    private static ProgressiveHelperBuilder instance;
    /**
     * Persisted hints; each change through addHelper, removeHelper or removeHelperAt rewrites the
     * stored JSON from this list.
     */
    private ArrayList<ProgressiveHelperObject> helpers = new ArrayList<>();
    /**
     * Hints already handed out by the handler; kept only in memory, deduplicated by type, and
     * never removed in this class.
     */
    private ArrayList<ProgressiveHelperObject> pendingHelpers = new ArrayList<>();
    /**
     * Bound once, when the instance is created.
     */
    private SharedPrefs prefs = SharedPrefs.getInstance();

    /**
     * Created on the first call; the private constructor makes this the only way to obtain an
     * instance.
     */
    public static ProgressiveHelperBuilder getInstance() {
        if (instance == null)
            instance = new ProgressiveHelperBuilder();
        return instance;
    }

    private ProgressiveHelperBuilder() {

    }

    /**
     * Serialises every helper in list order and replaces the stored array as a whole, so an empty
     * list stores an empty array.
     */
    public void saveHelpers() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < helpers.size(); i++) {
            array.put(helpers.get(i).toJson());
        }
        prefs.progressiveHelpers = array;
        prefs.saveProgressiveHelpers();
    }

    /**
     * At most one helper per type: a new helper whose type is already present is dropped without
     * saving, so the first one's text and position stay in force.
     */
    public void addHelper(ProgressiveHelperObject helper) {
        validateHelper(helper);
        for (ProgressiveHelperObject i : helpers) {
            if (i.type == helper.type)
                return;
        }
        helpers.add(helper);
        saveHelpers();
    }

    /**
     * Same per-type deduplication as addHelper, but nothing is persisted.
     */
    public void addPendingHelper(ProgressiveHelperObject helper) {
        validateHelper(helper);
        for (ProgressiveHelperObject i : pendingHelpers) {
            if (i.type == helper.type)
                return;
        }
        pendingHelpers.add(helper);
    }

    /**
     * Removal goes through ArrayList.remove, taking out the first element equal to the argument;
     * the list is saved even when nothing matched.
     */
    public void removeHelper(ProgressiveHelperObject helper) {
        helpers.remove(helper);
        saveHelpers();
    }

    /**
     * Indexes at or past the end are ignored without saving.
     */
    public void removeHelperAt(int i) {
        if (i >= helpers.size())
            return;
        helpers.remove(i);
        saveHelpers();
    }

    /**
     * Builds one helper for the given type and stores it through addHelper, so a type already
     * stored makes this call have no effect. CREATE_POST and CHAT_FAB read the view directly.
     * EXPLORE_GROUPS, LOCATION_PROMPT, MUTE_GROUP, BLOCK_USERCHAT and SHARE_POST use its screen
     * rectangle, so all of these need a non-null view; MEMORY_LANE and LOCATION_POPUP do not use
     * it. shareContentObject and featureId are read only for SHARE_POST.
     */
    public void buildHelper(Constants.ProgressiveHelperType type, View view, ShareContentObject shareContentObject, FeatureId featureId) {
        Rect viewRect = null;
        // Screen rectangle from DialogUtils, used by the pointer types that are placed relative to
        // the view's centre.
        if (view != null)
            viewRect = DialogUtils.getScreenRect(view);
        ProgressiveHelperObject helper = new ProgressiveHelperObject();
        // A type with no case here falls through with an unset helper, which is still passed to
        // addHelper.
        switch (type) {
            case CREATE_POST:
                // The pointer sits at the view's left edge and above its top, and views lower on
                // screen are lifted further: a top of 1700 gives y 1540, while a top of 800 gives
                // y 720.
                helper.setType(type)
                        .setViewType(Constants.ProgressiveHelperViewType.POINTER)
                        .setMessage("Tap here to create a post")
                        .setShowGotIt(true)
                        .setFeatureId(FeatureId.POSTS)
                        .setSubType(Constants.ProgressiveHelperSubType.TYPE_RIGHT_BOTTOM)
                        .setGravity(Gravity.TOP | Gravity.LEFT)
                        .setDismissible(true)
                        .setPosition
                                (
                                        view.getLeft(),
                                        view.getTop() > 1600 ? view.getTop() - 160 :
                                                view.getTop() - 80
                                );
                break;
            case MEMORY_LANE:
                // Fixed position, independent of the view.
                helper.setType(type)
                        .setViewType(Constants.ProgressiveHelperViewType.POINTER)
                        .setMessage("You can view your memory lane from here")
                        .setShowGotIt(true)
                        .setFeatureId(FeatureId.POSTS)
                        .setSubType(Constants.ProgressiveHelperSubType.TYPE_RIGHT_TOP)
                        .setGravity(Gravity.TOP | Gravity.LEFT)
                        .setDismissible(true)
                        .setPosition
                                (
                                        0,
                                        300
                                );
                break;
            case CHAT_FAB:
                // Same placement rule as CREATE_POST, under the all-chat feature.
                helper.setType(type)
                        .setViewType(Constants.ProgressiveHelperViewType.POINTER)
                        .setMessage("Tap here to start a new chat")
                        .setShowGotIt(true)
                        .setFeatureId(FeatureId.ALL_CHAT)
                        .setSubType(Constants.ProgressiveHelperSubType.TYPE_RIGHT_BOTTOM)
                        .setGravity(Gravity.TOP | Gravity.LEFT)
                        .setDismissible(true)
                        .setPosition
                                (
                                        view.getLeft(),
                                        view.getTop() > 1600 ? view.getTop() - 160 : view.getTop() - 80
                                );
                break;
            case EXPLORE_GROUPS:
                // The wording depends on StringUtils.pickParentTerm; the pointer sits at the
                // view's centre, 10 pixels lower.
                helper.setType(type)
                        .setViewType(Constants.ProgressiveHelperViewType.POINTER)
                        .setMessage("Tap to join " + StringUtils.pickParentTerm("dad", "mommy") + " chat groups!")
                        .setShowGotIt(true)
                        .setDismissible(true)
                        .setFeatureId(FeatureId.CHAT)
                        .setSubType(Constants.ProgressiveHelperSubType.TYPE_LEFT_TOP)
                        .setPosition
                                (
                                        viewRect.centerX(),
                                        viewRect.centerY() + 10
                                )
                        .setGravity(Gravity.TOP | Gravity.LEFT);
                break;
            case LOCATION_POPUP:
                // A dialog rather than a pointer: it sets a title, button text, image and a
                // content node for the explore-groups feature, and no position or gravity.
                helper.setType(type)
                        .setViewType(Constants.ProgressiveHelperViewType.DIALOG)
                        .setMessage("Enter your location & find the best\n" + StringUtils.pickParentTerm("dad", "mommy") +
                            " groups near you!")
                        .setButtonMsg("Enter your location")
                        .setFeatureId(FeatureId.CHAT)
                        .setNode(new ContentNode(FeatureId.EXPLORE_GROUPS))
                        .setImageUrl(
                                "http://media.example/image/upload" +
                                        "/PopupIcons/location-filter.png"
                        )
                        .setTitle("Find open groups near you!");
                break;
            case LOCATION_PROMPT:
                // Centred on the view horizontally with only TOP gravity, 20 pixels below the
                // view's centre.
                helper.setType(type)
                        .setViewType(Constants.ProgressiveHelperViewType.POINTER)
                        .setMessage("Enter your location to find nearby " + StringUtils.pickParentTerm("dad", "mommy")
                                + " groups")
                        .setShowGotIt(true)
                        .setDismissible(true)
                        .setFeatureId(FeatureId.EXPLORE_GROUPS)
                        .setSubType(Constants.ProgressiveHelperSubType.TYPE_CENTER_TOP)
                        .setPosition
                                (
                                        viewRect.centerX(),
                                        viewRect.centerY() + 20
                                )
                        .setGravity(Gravity.TOP);
                break;
            case MUTE_GROUP:
                // MUTE_GROUP and BLOCK_USERCHAT both point at the exact view centre and differ
                // only in message, sub-type and dismissal order of setters.
                helper.setType(type)
                        .setViewType(Constants.ProgressiveHelperViewType.POINTER)
                        .setMessage("Click here to mute this group")
                        .setShowGotIt(true)
                        .setDismissible(true)
                        .setFeatureId(FeatureId.EACH_CHAT)
                        .setSubType(Constants.ProgressiveHelperSubType.TYPE_RIGHT_TOP_SHIFT)
                        .setPosition
                                (
                                        viewRect.centerX(),
                                        viewRect.centerY()
                                )
                        .setGravity(Gravity.TOP);
                break;
            case BLOCK_USERCHAT:
                helper.setType(type)
                        .setViewType(Constants.ProgressiveHelperViewType.POINTER)
                        .setMessage("Tap here to block or report user in case of inappropriate content")
                        .setShowGotIt(true)
                        .setDismissible(true)
                        .setFeatureId(FeatureId.EACH_CHAT)
                        .setSubType(Constants.ProgressiveHelperSubType.TYPE_RIGHT_EXTREME_RIGHT)
                        .setPosition
                                (
                                        viewRect.centerX(),
                                        viewRect.centerY()
                                )
                        .setGravity(Gravity.TOP);
                break;
            case SHARE_POST:
                // Has no message and hides the got-it button; the pointer is raised two and a half
                // view heights above the view's top, so a view with top 1000 and height 100 gives
                // y 750. The cast to int truncates toward zero.
                helper.setType(type)
                        .setViewType(Constants.ProgressiveHelperViewType.SHARE_POINTER)
                        .setTitle("Tell a friend")
                        .setShowGotIt(false)
                        .setDismissible(true)
                        .setFeatureId(featureId)
                        .setShareContentObject(shareContentObject)
                        .setSubType(Constants.ProgressiveHelperSubType.TYPE_RIGHT_EXTREME_RIGHT)
                        .setPosition
                                (
                                        viewRect.centerX(),
                                        (int) (viewRect.top - (2.5 * viewRect.height()))
                                )
                        .setGravity(Gravity.TOP);
                break;
        }

        // Passes through the same validation and per-type deduplication as hints added by outside
        // callers.
        addHelper(helper);
    }

    public void validateHelper(ProgressiveHelperObject helper) {

    }
}
