/*
 * Packs one forum change into a FORUM_BROADCAST intent and unpacks a received one into a typed
 * listener callback. A sender calls a Builder factory, which fills only the fields its change
 * needs and sets updateType, then turns the object into an intent with toIntent or buildIntent and
 * sends it. A receiver passes the intent to dispatch, which rebuilds an object with fromIntent and
 * calls the one UpdateListener method matching the type. Both directions share the key constants
 * and the enum's name strings, so a key or name changed for one direction must change for the
 * other.
 */
package com.valrenia.core.localbroadcast.Objects;

import android.content.Intent;

import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.Answer;
import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumUpdateBroadcastObj {

  /**
   * A factory leaves fields it does not need as null or false, and buildIntent still writes them
   * to the intent. Only the fields that dispatch passes on for the chosen type carry meaning.
   */
  private String threadId;

  private ForumFeedDataObject thread;

  private  String kidId;

  boolean  liked;

  private Answer answer;

  private String answerId;

  private String answerBody;

  /**
   * Starts as an empty list, but fromIntent replaces it with whatever the extra holds, which is
   * null when the intent has no image list.
   */
  private List<String> answerImages = new ArrayList<>();

  private String editedBody;

  private boolean badgeReceived;

  /**
   * A Boolean, so infoSaved can store null. On the way back it is read with getBooleanExtra and a
   * default of false, so a null value reaches onInfoSaved as false.
   */
  private Boolean draftSaved=false;

  /**
   * Defaults to UNKNOWN, which dispatch ignores, so an object made without a factory yields an
   * intent that triggers no callback.
   */
  ForumUpdateType updateType = ForumUpdateType.UNKNOWN;

  // All keys for intent extra
  static String TYPE_KEY = "FORUM_UPDATE_TYPE";
  /**
   * Each key names one intent extra. buildIntent writes every key and fromIntent reads every key
   * back, so a new field needs a key here and a line in both methods.
   */
  static String NEW_THREAD_KEY = "NEW_THREAD";
  static String NEW_ANSWER_KEY = "NEW_ANSWER";
  static String THREAD_ID_KEY = "THREAD_ID";
  static String EDIT_THREAD_BODY_KEY = "EDIT_THREAD_BODY";
  static String ANSWER_ID_KEY = "ANSWER_ID";
  static String EDIT_ANSWER_BODY_KEY = "EDIT_ANSWER_BODY";
  static String KID_ID_KEY = "KID_ID";
  static String BADGE_RECEIVED_KEY = "BADGE_RECEIVED";
  static String IS_LIKED_KEY="IS_LIKED";
  static String EDIT_ANSWER_IMAGES_KEY = "EDIT_ANSWER_IMAGES";
  static String DRAFT_SAVED_KEY = "DRAFT_SAVED";

  public ForumUpdateType getUpdateType() {
    return updateType;
  }

  /**
   * Each factory returns a fresh object with updateType set to its own case, plus the fields that
   * case's listener method receives. Nothing is sent until the caller builds the intent and hands
   * it to a sender such as LocalBroadcastHandler.send.
   */
  public static class Builder {

    public static ForumUpdateBroadcastObj threadCreated(ForumFeedDataObject thread, boolean badgeReceived) {
      ForumUpdateBroadcastObj obj = new ForumUpdateBroadcastObj();
      obj.thread = thread;
      obj.badgeReceived = badgeReceived;
      obj.updateType = ForumUpdateType.THREAD_CREATED;
      return obj;
    }

    /**
     * The kid id travels with the thread id and the new body, and it comes back unchanged as the
     * third argument of onThreadEdited.
     */
    public static ForumUpdateBroadcastObj threadEdited(String threadId, String newContent,String kidId) {
      ForumUpdateBroadcastObj obj = new ForumUpdateBroadcastObj();
      obj.updateType = ForumUpdateType.THREAD_EDITED;
      obj.threadId = threadId;
      obj.editedBody = newContent;
      obj.kidId = kidId;
      return obj;
    }

    public static ForumUpdateBroadcastObj threadAnswerLiked(String threadId, String answerId,boolean liked) {
      ForumUpdateBroadcastObj obj = new ForumUpdateBroadcastObj();
      obj.updateType = ForumUpdateType.THREAD_ANSWER_LIKED;
      obj.threadId = threadId;
      obj.answerId = answerId;
      obj.liked=liked;
      return obj;
    }


    public static ForumUpdateBroadcastObj threadDeleted(String threadId) {
      ForumUpdateBroadcastObj obj = new ForumUpdateBroadcastObj();
      obj.updateType = ForumUpdateType.THREAD_DELETED;
      obj.threadId = threadId;
      return obj;
    }

    public static ForumUpdateBroadcastObj threadAnswered(ForumFeedDataObject thread, Answer answer, boolean badgeReceived) {
      ForumUpdateBroadcastObj obj = new ForumUpdateBroadcastObj();
      obj.updateType = ForumUpdateType.THREAD_ANSWERED;
      obj.thread = thread;
      obj.answer = answer;
      obj.badgeReceived = badgeReceived;
      return obj;
    }

    /**
     * buildIntent casts the image list to Serializable, so the list passed here must be a
     * Serializable implementation such as ArrayList, or that cast throws ClassCastException.
     */
    public static ForumUpdateBroadcastObj threadAnswerEdited(String threadId, String answerId, String modifiedBody, List<String> editedImages) {
      ForumUpdateBroadcastObj obj = new ForumUpdateBroadcastObj();
      obj.updateType = ForumUpdateType.THREAD_ANSWER_EDITED;
      obj.threadId = threadId;
      obj.answerId = answerId;
      obj.answerBody = modifiedBody;
      obj.answerImages = editedImages;
      return obj;
    }

    public static ForumUpdateBroadcastObj threadAnswerDeleted(String threadId, String answerId, Answer answer) {
      ForumUpdateBroadcastObj obj = new ForumUpdateBroadcastObj();
      obj.updateType = ForumUpdateType.THREAD_ANSWER_DELETED;
      obj.threadId = threadId;
      obj.answerId = answerId;
      obj.answer = answer;
      return obj;
    }

    public static ForumUpdateBroadcastObj infoSaved(String threadId,Boolean saved) {
      ForumUpdateBroadcastObj obj = new ForumUpdateBroadcastObj();
      obj.updateType = ForumUpdateType.INFO_SAVED;
      obj.threadId = threadId;
      obj.draftSaved=saved;
      return obj;
    }
  }

  /**
   * Every callback has an empty body, so a receiver subclasses this and overrides only the changes
   * it cares about; other types are dropped without effect.
   */
  public static class UpdateListener {
    public void onThreadCreated(ForumFeedDataObject thread, boolean badgeReceived) { }

    public void onThreadEdited(String threadId, String newContent, String kidId) { }
    public void onInfoSaved(String threadId, Boolean saved) { }

    public void onThreadAnswerLiked(String threadId, String answerId,boolean liked) { }

    public void onThreadDeleted(String threadId) { }

    public void onThreadAnswered(ForumFeedDataObject thread, Answer answer, boolean badgeReceived) { }

    public void onThreadAnswerEdited(String threadId, String answerId, String modifiedBody, List<String> modifiedImages) { }

    public void onThreadAnswerDeleted(String threadId, String answerId, Answer answer) { }
  }

  /**
   * Extracts parameters of update from the received intent and invokes
   * the corresponding method in the supplied {@link UpdateListener}
   */
  public static void dispatch(Intent intent, UpdateListener listener) {
    // The intent is parsed before the listener is checked for null, so a null intent throws
    // NullPointerException even when no listener is given.
    ForumUpdateBroadcastObj updateObject = ForumUpdateBroadcastObj.fromIntent(intent);
    if(listener == null) return;
    // Each known type passes on the same fields its factory set. UNKNOWN, which covers a missing
    // or unrecognised type name, matches no case and calls nothing.
    switch (updateObject.getUpdateType()) {
      case THREAD_CREATED:
        listener.onThreadCreated(updateObject.thread, updateObject.badgeReceived);
        break;
      case THREAD_EDITED:
        listener.onThreadEdited(updateObject.threadId, updateObject.editedBody,updateObject.kidId);
        break;
      case THREAD_DELETED:
        listener.onThreadDeleted(updateObject.threadId);
        break;
      case THREAD_ANSWERED:
        listener.onThreadAnswered(updateObject.thread, updateObject.answer, updateObject.badgeReceived);
        break;
      case THREAD_ANSWER_EDITED:
        listener.onThreadAnswerEdited(updateObject.threadId, updateObject.answerId, updateObject.answerBody, updateObject.answerImages);
        break;

      case THREAD_ANSWER_DELETED:
        listener.onThreadAnswerDeleted(updateObject.threadId, updateObject.answerId, updateObject.answer);
        break;
      case THREAD_ANSWER_LIKED:
        listener.onThreadAnswerLiked(updateObject.threadId, updateObject.answerId,updateObject.liked);
        break;
      case INFO_SAVED:
        listener.onInfoSaved(updateObject.threadId,updateObject.draftSaved);
        break;
    }
  }

  /**
   * Extracts data from an intent received as a forum broadcast and creates instance of ForumUpdateBroadcastObj from it
   * @return ForumUpdateBroadcastObj
   */
  public static ForumUpdateBroadcastObj fromIntent(Intent intent) {
    ForumUpdateBroadcastObj data = new ForumUpdateBroadcastObj();
    data.updateType = ForumUpdateType.fromName(intent.getStringExtra(TYPE_KEY));
    data.threadId = intent.getStringExtra(THREAD_ID_KEY);
    data.answerId = intent.getStringExtra(ANSWER_ID_KEY);
    // The thread and answer come back by casting the Serializable extras. An absent extra gives
    // null, but an extra of another class under these keys throws ClassCastException.
    data.thread = (ForumFeedDataObject) intent.getSerializableExtra(NEW_THREAD_KEY);
    data.answer = (Answer) intent.getSerializableExtra(NEW_ANSWER_KEY);
    data.editedBody = intent.getStringExtra(EDIT_THREAD_BODY_KEY);
    data.answerBody = intent.getStringExtra(EDIT_ANSWER_BODY_KEY);
    data.kidId=intent.getStringExtra(KID_ID_KEY);
    // Boolean extras default to false when absent, so a sender that never set them looks the same
    // as one that sent false.
    data.badgeReceived = intent.getBooleanExtra(BADGE_RECEIVED_KEY, false);
    data.liked=intent.getBooleanExtra(IS_LIKED_KEY,false);
    data.draftSaved=intent.getBooleanExtra(DRAFT_SAVED_KEY,false);
    // This is an unchecked cast: the element type is not verified here, so a list holding
    // non-strings fails only when a listener reads an element.
    data.answerImages = (List<String>) intent.getSerializableExtra(EDIT_ANSWER_IMAGES_KEY);
    return data;
  }

  /**
   * Builds a local broadcast intent with the ForumUpdateBroadcastObj object
   * @return forum update local broadcast intent
   */
  public static Intent buildIntent(ForumUpdateBroadcastObj dataObject) {
    Intent forumUpdateIntent = new Intent(LocalBroadcastHandler.FORUM_BROADCAST);
    // The type travels as its name string and fromName maps it back. For example,
    // THREAD_ANSWER_LIKED is written as "THREAD_ANSWER_LIKED" and read back as the same constant.
    forumUpdateIntent.putExtra(TYPE_KEY, dataObject.updateType.getName());
    forumUpdateIntent.putExtra(NEW_THREAD_KEY, dataObject.thread);
    forumUpdateIntent.putExtra(NEW_ANSWER_KEY, dataObject.answer);
    forumUpdateIntent.putExtra(THREAD_ID_KEY, dataObject.threadId);
    forumUpdateIntent.putExtra(KID_ID_KEY, dataObject.kidId);
    forumUpdateIntent.putExtra(ANSWER_ID_KEY, dataObject.answerId);
    forumUpdateIntent.putExtra(EDIT_THREAD_BODY_KEY, dataObject.editedBody);
    forumUpdateIntent.putExtra(EDIT_ANSWER_BODY_KEY, dataObject.answerBody);
    forumUpdateIntent.putExtra(BADGE_RECEIVED_KEY, dataObject.badgeReceived);
    forumUpdateIntent.putExtra(IS_LIKED_KEY,dataObject.liked);
    forumUpdateIntent.putExtra(DRAFT_SAVED_KEY,dataObject.draftSaved);
    forumUpdateIntent.putExtra(EDIT_ANSWER_IMAGES_KEY, (Serializable) dataObject.answerImages);
    return forumUpdateIntent;
  }

  /**
   * Builds a local broadcast intent from the current ForumUpdateBroadcastObj
   * @return forum update local broadcast intent
   */
  public Intent toIntent() {
    return buildIntent(this);
  }

  enum ForumUpdateType {
    THREAD_CREATED, THREAD_EDITED, THREAD_DELETED, THREAD_ANSWERED, THREAD_ANSWER_LIKED, THREAD_ANSWER_EDITED, THREAD_ANSWER_DELETED, INFO_SAVED,UNKNOWN;

    /**
     * Each case returns a string equal to its constant's own name, and the default branch covers
     * UNKNOWN. These strings are the format shared by buildIntent and fromName.
     */
    public String getName() {
      switch (this) {
        case THREAD_CREATED:
          return "THREAD_CREATED";
        case THREAD_EDITED:
          return "THREAD_EDITED";
        case THREAD_DELETED:
          return "THREAD_DELETED";
        case THREAD_ANSWERED:
          return "THREAD_ANSWERED";
        case THREAD_ANSWER_EDITED:
          return "THREAD_ANSWER_EDITED";
        case THREAD_ANSWER_DELETED:
          return "THREAD_ANSWER_DELETED";
        case THREAD_ANSWER_LIKED:
          return "THREAD_ANSWER_LIKED";
        case INFO_SAVED:
          return "INFO_SAVED";
        default:
          return "UNKNOWN";
      }
    }

    /**
     * Scans all constants and compares names exactly and case-sensitively. Null or an unrecognised
     * string such as "thread_created" returns UNKNOWN rather than throwing as valueOf would.
     */
    static ForumUpdateType fromName(String name) {
      for (ForumUpdateType updateType: values()) {
        if(updateType.getName().equals(name))
          return updateType;
      }
      return UNKNOWN;
    }
  }
}
