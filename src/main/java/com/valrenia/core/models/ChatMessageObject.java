/*
 * Models one chat message and converts it between its fields, org.json objects, Firebase
 * DataSnapshots and an outgoing TransmitMessage whose content is a JSON string. The create*
 * factories stamp new outgoing messages with the current user's id from MainApplication and the
 * current clock. The parsers put a default in place of any missing key rather than failing. The
 * string field type picks which fields each converter reads or writes, and it drives the is* and
 * preview helpers. For LOGGER messages a nested LoggerMsgExtras holds the system event and builds
 * text from the viewing user's side. It copies the parent's threadId while parsing, so that id
 * must be set first.
 */
package com.valrenia.core.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.gamification.GamificationWebView;
import com.valrenia.core.controllers.StickersDataHandler;
import com.valrenia.core.controllers.ThreadIdAnalyzer;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field except extras and fromAdminPanel is public and mutable, and the converters and
 * factories below write them directly. The status field takes the MESSAGE_* constants declared
 * further down.
 */
public class ChatMessageObject implements Serializable
{
    /**
     * The factories build this as the clock in milliseconds, a dash and the sender id, for example
     * "12345-u1". Parsers copy it unchanged from the "messageId" key.
     */
    public String messageId;
    /**
     * Never null after fromJson or fromSnapshot, which both fall back to an empty list when the
     * "attachments" key is absent.
     */
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public String threadId;
    public String sender;
    /**
     * Client time in milliseconds set by the factories. serverTime stays 0 until a parsed
     * "servertime" value arrives, and getEffectiveTime treats 0 as "not known".
     */
    public Long timestamp=0L;
    public Long serverTime=0l;
    /**
     * Holds MESSAGE_SENT (0), MESSAGE_SENDING (1) or MESSAGE_FAILED (2). The default 0 equals
     * MESSAGE_SENT.
     */
    public int status=0;
    /**
     * The values handled in this class are MESSAGE, IMAGE, VIDEO, STICKER, LOCATION, LOGGER and
     * CHATFEED. fromSnapshot sets it to null for a type it does not recognise. The equals-based
     * helpers call type.equals and need it non-null.
     */
    public String type="MESSAGE";
    public double latitude;
    public double longitude;
    public String address;
    public String place;
    public String mediaServerId;
    public String mediaLocalUri;
    public String mediaThumbnail;
    public String message;
    public int index=-1;
    /**
     * Package-private Boolean read through isAdminPanelMessage. Each parser sets it from the
     * "isFromAdminPanel" key, defaulting to false.
     */
    Boolean fromAdminPanel = false;
    public String title;

    public String imageUrl;

    /**
     * Holds the logger event details. fromJson, fromJsonLite and fromSnapshot replace it with a
     * freshly parsed instance.
     */
    private LoggerMsgExtras extras = new LoggerMsgExtras();
    /**
     * Recreates a blank extras, with type UNKNOWN, when the field is null, so callers can chain
     * calls on the result without a null check.
     */
    public LoggerMsgExtras getExtras()
    {
        if(extras==null)
            extras = new LoggerMsgExtras();
        return extras;
    }

    /**
     * Used only by fromSnapshot when it installs the parsed logger extras.
     */
    private void setExtras(LoggerMsgExtras extras) {
        this.extras = extras;
    }

    /**
     * Each key is read only when present, otherwise the field gets null, 0, "MESSAGE", false or an
     * empty list. A JSONException on a wrongly typed value stops the run there. Fields set before
     * it keep their values, later ones keep the class defaults, and the partly filled object is
     * still returned.
     */
    public static   ChatMessageObject fromJson(JSONObject thisObj)
    {
        ChatMessageObject obj=new ChatMessageObject();
        // The parameter is replaced by the result of JSONUtils.sanitize, so every read below works
        // on that result and not on the caller's object.
        thisObj=JSONUtils.sanitize(thisObj);

        try {
            // Wire keys differ from field names in several places: sender is "msg_from",
            // serverTime is "servertime", latitude and longitude are "lat" and "lng", and extras
            // is "extra".
            obj.sender=(thisObj.has("msg_from")?thisObj.getString("msg_from"):null);
            obj.messageId=(thisObj.has("messageId")?thisObj.getString("messageId"):null);
            obj.threadId=(thisObj.has("threadId")?thisObj.getString("threadId"):null);
            obj.timestamp=(thisObj.has("timestamp")?thisObj.getLong("timestamp"):0);
            obj.serverTime=(thisObj.has("servertime")?thisObj.getLong("servertime"):0);
            obj.type= thisObj.has("type") ? thisObj.getString("type") : "MESSAGE";
            obj.status=(thisObj.has("status")?thisObj.getInt("status"):0);
            obj.attachments=(thisObj.has("attachments")?Attachment.fromJsonArray(thisObj.getJSONArray("attachments")):new ArrayList<Attachment>());
            obj.latitude=(thisObj.has("lat")?thisObj.getDouble("lat"):0);
            obj.longitude=(thisObj.has("lng")?thisObj.getDouble("lng"):0);
            obj.address=(thisObj.has("address")?thisObj.getString("address"):null);
            obj.place=(thisObj.has("place")?thisObj.getString("place"):null);
            obj.mediaLocalUri=(thisObj.has("mediaLocalUri")?thisObj.getString("mediaLocalUri"):null);
            obj.mediaThumbnail=(thisObj.has("mediaThumbnail")?thisObj.getString("mediaThumbnail"):null);
            obj.mediaServerId =(thisObj.has("mediaServerId")?thisObj.getString("mediaServerId"):null);
            obj.message=(thisObj.has("message")?thisObj.getString("message"):null);
            // Must stay after the threadId assignment, because LoggerMsgExtras.fromJson copies
            // obj.threadId into the extras. An absent "extra" is parsed as an empty object, which
            // has no "type" key and so yields type UNKNOWN.
            obj.extras=LoggerMsgExtras.fromJson((thisObj.has("extra")?thisObj.getJSONObject("extra"):new JSONObject()),obj);
            obj.title = thisObj.has("title") ? thisObj.getString("title") : null;
            obj.imageUrl = thisObj.has("imageUrl") ? thisObj.getString("imageUrl") : null;
            obj.fromAdminPanel=(thisObj.has("isFromAdminPanel") ? thisObj.getBoolean("isFromAdminPanel") : false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
    /**
     * Elements that are not JSON objects make getJSONObject throw and are skipped, so the result
     * can be shorter than the input. The remaining messages keep their array order.
     */
    public static   ArrayList<ChatMessageObject> fromJsonArray(JSONArray thisArr)
    {
        ArrayList<ChatMessageObject> thisList=new ArrayList<>();

        for(int i=0;i<thisArr.length();i++)
        {
            try {
                thisList.add(ChatMessageObject.fromJson(thisArr.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return thisList;
    }
    /**
     * Serialises each message with toJson, in list order.
     */
    public static  JSONArray toJsonArray(ArrayList<ChatMessageObject> thisList)
    {
        JSONArray thisArr=new JSONArray();

        for(int i=0;i<thisList.size();i++)
        {

            thisArr.put(thisList.get(i).toJson());

        }
        return thisArr;
    }

    /**
     * Writes every field whatever the message type. The org.json put removes a key when its value
     * is null, so null fields are left out, and fromJson's has() checks then read them back as
     * null. All keys match the ones fromJson reads.
     */
    public JSONObject toJson()
    {
        JSONObject thisObj=new JSONObject();

        try {
            thisObj.put("msg_from",sender);
            thisObj.put("messageId",messageId);
            thisObj.put("threadId",threadId);
            thisObj.put("type",type);
            thisObj.put("timestamp",timestamp);
            thisObj.put("servertime",serverTime);
            thisObj.put("status",status);
            thisObj.put("attachments",Attachment.toJsonArray(attachments));
            thisObj.put("lat",latitude);
            thisObj.put("lng",longitude);
            thisObj.put("place",place);
            thisObj.put("address",address);
            thisObj.put("mediaServerId",mediaServerId);
            thisObj.put("mediaLocalUri",mediaLocalUri);
            thisObj.put("mediaThumbnail",mediaThumbnail);
            thisObj.put("message",message);
            thisObj.put("extra",this.extras.toJson());
            thisObj.put("title",this.title);
            thisObj.put("imageUrl",this.imageUrl);
            thisObj.put("isFromAdminPanel",this.fromAdminPanel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return thisObj;
    }


    /**
     * Formats the effective time, server time when known and client time otherwise, with the "dd
     * MMMM yyyy" pattern, then uppercases it, so the month name comes out in capitals.
     */
    public String getFormattedDate()
    {
        return StringUtils.formatDate(getEffectiveTime(),"dd MMMM yyyy").toUpperCase();
    }

    /**
     * Same as getFormattedDate with a 12-hour "hh:mm a" pattern; uppercasing turns the am/pm
     * marker into capitals.
     */
    public String getFormattedTime()
    {
        return StringUtils.formatDate(getEffectiveTime(),"hh:mm a").toUpperCase();
    }

    /**
     * Prefers server time and falls back to client time only when serverTime is 0. Example:
     * timestamp 1000 and serverTime 0 gives 1000, while timestamp 1000 and serverTime 1500 gives
     * 1500.
     */
    public long getEffectiveTime()
    {
        if(serverTime==0)
        {
            return timestamp;

        }else
        {
            return serverTime;
        }
    }

    /**
     * Non-logger messages and every logger type except USER_REMOVED return the effective time
     * unchanged.
     */
    public long getDisplayTimestamp() {
        if(isLogger()){
            // User removed logger messages get a zero timestamp
            LoggerMsgExtras loggerMsgExtras = getExtras();

            // getExtras never returns null and the extras type starts as UNKNOWN, so this switch
            // always has a value to branch on.
            switch (loggerMsgExtras.getType()) {
                case USER_REMOVED:
                    return 0;
                default:
                    return getEffectiveTime();
            }
        }

        return getEffectiveTime();
    }

    /**
     * Passes the elapsed milliseconds, now minus effective time, to StringUtils.getTimeAgo. For
     * example now 10000 and effective time 4000 passes 6000.
     */
    public String getTimeAgo()
    {
        return StringUtils.getTimeAgo(System.currentTimeMillis() - getEffectiveTime());
    }

    /**
     * Builds an outgoing plain text message from the current user. Its status 0 equals
     * MESSAGE_SENT, so callers change it with markSending as needed.
     */
    public static ChatMessageObject createMessage(String message , String threadId)
    {
        ChatMessageObject obj = new ChatMessageObject();
        obj.type="MESSAGE";
        obj.message=message;
        // Reads the signed-in user's id from the MainApplication singleton, so a user must be
        // loaded there before any factory is called.
        obj.sender= MainApplication.getInstance().data.userMain.getUserId();
        obj.timestamp=System.currentTimeMillis();
        // Reads the clock a second time, so the millisecond part of the id can differ slightly
        // from timestamp.
        obj.messageId =System.currentTimeMillis()+"-"+MainApplication.getInstance().data.userMain.getUserId();
        obj.threadId=threadId;
        obj.status=0;

        return  obj;
    }
    /**
     * Joins the current user id, "==", the other user id, "#c#" and the category. Example: current
     * user "u1", other "u2" and category "c9" give "u1==u2#c#c9".
     */
    public static String buildThreadId(String otherUserId,String categoryId)
    {
        return MainApplication.getInstance().data.userMain.getUserId()+"=="+otherUserId+"#c#"+categoryId;
    }
    /**
     * Only "IMAGE" and "VIDEO" keep their type; any other value becomes "MESSAGE", although the
     * URI and thumbnail are still stored. mediaServerId stays null here, so hasServerMedia is
     * false for an image or video until that field is set.
     */
    public static ChatMessageObject createMediaMessage(String uri, String thumbnail, String message , String threadId,String type)
    {
        ChatMessageObject obj = new ChatMessageObject();
        switch (type)
        {
            case "IMAGE":
                obj.type="IMAGE";
                break;
            case "VIDEO":
                obj.type="VIDEO";
                break;
            default:
                obj.type="MESSAGE";
        }

        obj.message=message;
        obj.mediaLocalUri=uri;
        obj.mediaThumbnail=thumbnail;
        obj.sender= MainApplication.getInstance().data.userMain.getUserId();
        obj.timestamp=System.currentTimeMillis();
        obj.messageId =System.currentTimeMillis()+"-"+MainApplication.getInstance().data.userMain.getUserId();
        obj.threadId=threadId;
        obj.status=0;

        return  obj;
    }

    /**
     * The message text holds the sticker key that handleOpen later passes to
     * StickersDataHandler.findStickerUrl.
     */
    public static ChatMessageObject createSticker(String message , String threadId)
    {
        ChatMessageObject obj = new ChatMessageObject();
        obj.type="STICKER";
        obj.message=message;
        obj.sender= MainApplication.getInstance().data.userMain.getUserId();
        obj.timestamp=System.currentTimeMillis();
        obj.messageId =System.currentTimeMillis()+"-"+MainApplication.getInstance().data.userMain.getUserId();
        obj.threadId=threadId;
        obj.status=0;

        return  obj;
    }

    /**
     * The message field stays null for locations. Preview and location text come from type, place
     * and address instead.
     */
    public static ChatMessageObject createLocation(double latitude, double longitude, String place, String address , String threadId)
    {
        ChatMessageObject obj = new ChatMessageObject();
        obj.type="LOCATION";
        obj.latitude=latitude;
        obj.longitude=longitude;
        obj.place=place;
        obj.address=address;
        obj.sender= MainApplication.getInstance().data.userMain.getUserId();
        obj.timestamp=System.currentTimeMillis();
        obj.messageId =System.currentTimeMillis()+"-"+MainApplication.getInstance().data.userMain.getUserId();
        obj.threadId=threadId;
        obj.status=0;

        return  obj;
    }

    /**
     * This and the other equals-based type checks call type.equals, so they need a non-null type.
     */
    public boolean isImage()
    {
        return type.equals("IMAGE");
    }

    public boolean isSticker()
    {
        return type.equals("STICKER");
    }

    public boolean isLocation()
    {
        return type.equals("LOCATION");
    }

    public boolean isVideo()
    {
        return type.equals("VIDEO");
    }


    /**
     * True for IMAGE or VIDEO only.
     */
    public boolean isMedia()
    {
        return isImage() || isVideo();
    }

    /**
     * Non-media messages always count as having local media. An image or video needs a local URI
     * that is neither null nor empty.
     */
    public boolean hasLocalMedia()
    {
        if(type.equals("IMAGE") || type.equals("VIDEO"))
            return mediaLocalUri!=null && !mediaLocalUri.isEmpty();
        else
            return true;
    }
    /**
     * Non-media messages always pass. For an image or video only null is rejected, so an empty id,
     * which fromSnapshot stores when "mediaServerId" is missing, passes.
     */
    public boolean hasServerMedia()
    {
        if(type.equals("IMAGE") || type.equals("VIDEO"))
            return mediaServerId!=null;
        else
            return true;
    }

    /**
     * Returns the local URI for images and videos and "" for every other type, never the server
     * id.
     */
    public String getMediaUri()
    {
        if(type.equals("IMAGE") || type.equals("VIDEO") )
            return mediaLocalUri;
        else
            return "";
    }

    /**
     * Works on the raw threadId. An id without "==" that contains "-" is returned as is. Any id
     * with no "-" at all, such as "u1==u2#c#c9" from buildThreadId, returns the sender. Only an id
     * holding both "==" and "-" reaches ThreadIdAnalyzer.
     */
    public String getOtherUserId()
    {
        if(!threadId.contains("=="))
            if(threadId.contains("-"))
                return threadId;

        if(!threadId.contains("-"))
        {
            return sender;
        }else
        {
            // ThreadIdAnalyzer.getOtherUserId is called up to three times with the same argument.
            // Its result is used only when it is non-null and differs from the whole threadId;
            // otherwise the error is logged and the threadId itself is returned.
            if(ThreadIdAnalyzer.getOtherUserId(threadId) !=null &&  !threadId.equals( ThreadIdAnalyzer.getOtherUserId(threadId)))
                return ThreadIdAnalyzer.getOtherUserId(threadId);
            else {
                Logg.logError("ERROR","Could not parse individual chat UserId Involved");
                return threadId;
            }
        }
    }


    /**
     * Converts each message with toTransmitMessage, one result per input in the same order.
     */
    public static List<TransmitMessage> toTransmitMessages(List<ChatMessageObject> messageObjects) {
        List<TransmitMessage>  items = new ArrayList<>();
        for(ChatMessageObject item : messageObjects) {
            items.add(toTransmitMessage(item));
        }

        return items;
    }

    /**
     * Packs the message into a JSON object and stores its string form in TransmitMessage.content.
     * The keys match the ones fromSnapshot reads back under "content".
     */
    public static TransmitMessage toTransmitMessage(ChatMessageObject thisObj)
    {
        TransmitMessage message = new TransmitMessage();

        JSONObject content = new JSONObject();

        try {

            // These keys are written for every type. serverTime, status, mediaLocalUri and the
            // location fields outside LOCATION are not sent.
            content.put("msg_from",thisObj.sender);
            content.put("isFromAdminPanel",thisObj.fromAdminPanel);
            content.put("threadId",thisObj.threadId);
            content.put("timestamp",thisObj.timestamp);
            content.put("messageId",thisObj.messageId);
            content.put("attachments",Attachment.toJsonArray(thisObj.attachments));

            // Each case writes only the fields that type uses plus its "type" key. A type not
            // listed here, or a null type, gets neither a "type" nor a "message" key.
            switch (thisObj.type)
            {
                case "IMAGE":
                    content.put("message",thisObj.message);
                    content.put("mediaThumbnail",thisObj.mediaThumbnail);
                    content.put("mediaServerId",thisObj.mediaServerId);
                    content.put("type","IMAGE");

                    break;
                case "VIDEO":
                    content.put("message",thisObj.message);
                    content.put("mediaThumbnail",thisObj.mediaThumbnail);
                    content.put("mediaServerId",thisObj.mediaServerId);
                    content.put("type","VIDEO");

                    break;
                case "MESSAGE":
                    content.put("message",thisObj.message);
                    content.put("type","MESSAGE");
                    break;
                case "STICKER":
                    content.put("message",thisObj.message);
                    content.put("type","STICKER");
                    break;
                case "LOGGER":
                    content.put("message",thisObj.message);
                    // Uses the extras field directly rather than getExtras.
                    content.put("extra",thisObj.extras.toJson());
                    content.put("type","LOGGER");
                    break;
                case "LOCATION":
                    content.put("lat",thisObj.latitude);
                    content.put("lng",thisObj.longitude);
                    content.put("address",thisObj.address);
                    content.put("place",thisObj.place);
                    content.put("type","LOCATION");
                    break;
                case "CHATFEED":
                    content.put("message",thisObj.message);
                    content.put("title",thisObj.title);
                    content.put("imageUrl",thisObj.imageUrl);

                    content.put("type","CHATFEED");
                    break;
            }
            // Reached only when no JSONException occurred. Otherwise content is never assigned and
            // the TransmitMessage is returned without it.
            message.content = content.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }


    /**
     * Reads the message from the snapshot's "content" child, the layout toTransmitMessage writes.
     * Missing common strings become "" here rather than null as in fromJson, and missing numbers
     * become 0. Status is never read, so it keeps the default 0, which equals MESSAGE_SENT.
     */
    public static  ChatMessageObject fromSnapshot(DataSnapshot thisObj)
    {
        ChatMessageObject messageObject  = new ChatMessageObject();

        try {
            thisObj = thisObj.child("content");
            // With no content the returned object keeps the class defaults, such as type "MESSAGE"
            // and a null sender.
            if(thisObj==null || thisObj.getValue()==null){
                return messageObject;
            }

            messageObject.sender=(thisObj.child("msg_from").getValue()!=null ? thisObj.child("msg_from").getValue().toString() :"");
            messageObject.fromAdminPanel=(thisObj.child("isFromAdminPanel").getValue()!=null ? Boolean.valueOf(thisObj.child("isFromAdminPanel").getValue().toString()) : false);
            messageObject.threadId=(thisObj.child("threadId").getValue()!=null ? thisObj.child("threadId").getValue().toString() :"");
            messageObject.messageId=(thisObj.child("messageId").getValue()!=null ? thisObj.child("messageId").getValue().toString() :"");
            // Timestamps are parsed from the value's string form. A non-numeric value throws
            // NumberFormatException, and the broad catch below then returns the message filled up
            // to that point.
            messageObject.timestamp=(thisObj.child("timestamp").getValue()!=null ? Long.valueOf(thisObj.child("timestamp").getValue().toString()) :0);
            messageObject.serverTime=(thisObj.child("servertime").getValue()!=null ? Long.valueOf(thisObj.child("servertime").getValue().toString()) :0);
            // A missing type becomes "", which no case matches, so the default branch sets type to
            // null.
            messageObject.type=(thisObj.child("type").getValue()!=null ? thisObj.child("type").getValue().toString() :"");
            messageObject.attachments=(thisObj.child("attachments").getValue()!=null ? Attachment.listFromSnapshot(thisObj.child("attachments")) :new ArrayList<Attachment>());

            switch (messageObject.type)
            {
                case "IMAGE":
                    // For IMAGE and VIDEO a missing caption stays null, while a missing server id
                    // or thumbnail becomes "".
                    messageObject.message=(thisObj.child("message").getValue() != null ? thisObj.child("message").getValue().toString() : null);
                    messageObject.mediaServerId =(thisObj.child("mediaServerId").getValue() != null ? thisObj.child("mediaServerId").getValue().toString() : "");
                    messageObject.mediaThumbnail=(thisObj.child("mediaThumbnail").getValue() != null ? thisObj.child("mediaThumbnail").getValue().toString() : "");

                    break;
                case "VIDEO":
                    messageObject.message=(thisObj.child("message").getValue() != null ? thisObj.child("message").getValue().toString() : null);
                    messageObject.mediaServerId =(thisObj.child("mediaServerId").getValue() != null ? thisObj.child("mediaServerId").getValue().toString() : "");
                    messageObject.mediaThumbnail=(thisObj.child("mediaThumbnail").getValue() != null ? thisObj.child("mediaThumbnail").getValue().toString() : "");
                    break;
                case "MESSAGE":
                    messageObject.message=(thisObj.child("message").getValue() != null ? thisObj.child("message").getValue().toString() : "");
                    break;
                case "STICKER":
                    messageObject.message=(thisObj.child("message").getValue() != null ? thisObj.child("message").getValue().toString() : "");
                    break;
                case "LOGGER":
                    messageObject.message=(thisObj.child("message").getValue() != null ? thisObj.child("message").getValue().toString() : "");
                    // Relies on threadId having been set above, since LoggerMsgExtras.fromSnapshot
                    // copies it from messageObject.
                    messageObject.setExtras(LoggerMsgExtras.fromSnapshot(thisObj.child("extra"),messageObject));
                    if(!messageObject.getExtras().isKnownType()) // Unknown logger type clears the message type
                        messageObject.type = null;
                    break;
                case "LOCATION":
                    messageObject.latitude=(thisObj.child("lat").getValue() != null ?Double.valueOf( thisObj.child("lat").getValue().toString()) : 0);
                    messageObject.longitude=(thisObj.child("lng").getValue() != null ?Double.valueOf( thisObj.child("lng").getValue().toString()) :0);
                    messageObject.address=(thisObj.child("address").getValue() != null ? thisObj.child("address").getValue().toString() : null);
                    messageObject.place =(thisObj.child("place").getValue() != null ? thisObj.child("place").getValue().toString() : null);
                    break;
                case "CHATFEED":
                    messageObject.message=(thisObj.child("message").getValue() != null ? thisObj.child("message").getValue().toString() : null);
                    messageObject.title=(thisObj.child("title").getValue() != null ? thisObj.child("title").getValue().toString() : null);
                    messageObject.imageUrl =(thisObj.child("imageUrl").getValue() != null ? thisObj.child("imageUrl").getValue().toString() : null);
                    break;
                default:
                    messageObject.type = null; // Unknown message type
                    break;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return  messageObject;
    }

    /**
     * Returns message for IMAGE and for every other type, and needs a non-null type.
     */
    public String getCaption()
    {
        if(type.equals("IMAGE"))
            return message;
        else
            return message;
    }
    /**
     * Non-location messages give "". A location needs both place and address non-null and
     * non-empty. Example: place "Cafe" and address "Main St" give "Cafe, Main St", while an empty
     * address gives "Tap to view".
     */
    public String getLocationText()
    {
        if(type.equals("LOCATION"))
            if(place!=null && address!=null && !place.isEmpty() && !address.isEmpty())
                return place+", "+address;
            else
                return "Tap to view";
        else
            return "";
    }

    /**
     * STICKER and LOCATION get fixed labels. IMAGE and VIDEO show a prefix plus the caption, or
     * "Image" or "Video" when StringUtils.isEmpty holds for it. Every other type, including LOGGER
     * and CHATFEED, shows the message cut by StringUtils.truncate to 20, or "" when the message is
     * null.
     */
    public String getPreviewText()
    {
        if(type.equals("STICKER"))
            return "📷 Sticker";
        else if(type.equals("IMAGE"))
            return "📷 "+(StringUtils.isEmpty(this.message)?"Image":this.message);
        else if(type.equals("LOCATION"))
            return "📍 Location";
        else if(type.equals("VIDEO"))
            return "📹 "+(StringUtils.isEmpty(this.message)?"Video":this.message);
        else
            if(message==null)
                return "";
             else
                return StringUtils.truncate(this.message,20);
    }



    /**
     * The mark methods only change status; saving or resending is left to callers.
     */
    public void markSending()
    {
        this.status =MESSAGE_SENDING;
    }

    public void markSent()
    {
        this.status =MESSAGE_SENT;
    }

    public void markFailed(){
        this.status =MESSAGE_FAILED;
    }



    /**
     * Delegates entirely to ThreadIdAnalyzer.isGroupId on the raw threadId.
     */
    public boolean isGroupThread()
    {
        return ThreadIdAnalyzer.isGroupId(threadId);
    }


    /**
     * A null sender gives false; otherwise the sender must equal the signed-in user's id from
     * MainApplication.
     */
    public boolean isFromMe()
    {
        if(this.sender!=null && this.sender.equals(MainApplication.getInstance().data.userMain.getUserId()))
                return true;
        else return false;
    }


    /**
     * MESSAGE_SENT is 0, the same value as the status default, the value the factories set and
     * fromJson's fallback, so a message counts as sent unless marked otherwise.
     */
    public final static int MESSAGE_SENT=0;
    public final static int MESSAGE_SENDING=1;
    public final static int MESSAGE_FAILED=2;


    /**
     * Returns true for every message whatever its fields.
     */
    public boolean isValid() {
        return true;
    }

    public String getMessageText()
    {
            return message;
    }

    /**
     * The literal is on the left, so a null type gives false instead of throwing.
     */
    public boolean isLogger() {
        return "LOGGER".equals(this.type); // Logger Message
    }

    /**
     * For logger messages the answer comes from LoggerMsgExtras.canBeRemoved, which depends on the
     * event type, the current user and the thread's favourite state.
     */
    public boolean canUserAct() {
        if(!this.isLogger())
            return false; // For non logger messages, there is no action
        return this.getExtras().canBeRemoved(); // calculate logger removal cases
    }

    /**
     * For logger messages the answer comes from LoggerMsgExtras.needsAcknowledgement.
     */
    public boolean canDismissLogger() {
        if(!this.isLogger())
            return false; // For non logger messages, there is no action
        return this.getExtras().needsAcknowledgement(); // calculate logger dismiss cases
    }

    /**
     * isLinkableCard returns false, so this is false for every message.
     */
    public boolean isLinkable(){
        if(!this.isLogger())
            return false;
        return this.getExtras().isLinkableCard();
    }
    /**
     * Returns "" only when extras is null. Otherwise the extras' result passes through, which is
     * null for many events, for example when the current user did the action.
     */
    public String getLoggerNotification() {
        if(extras!=null)
                return extras.getNotificationText();
        else
            return "";
    }

    /**
     * Non-logger messages always count as having text. A logger message needs a notification that
     * is non-null and non-empty, and getLoggerNotification is evaluated up to twice.
     */
    public boolean hasLoggerText() {
        if(this.isLogger()){
            if(getLoggerNotification() ==null)
                return false;
            else
                return !getLoggerNotification().isEmpty();
        }else {
            return true;
        }
    }

    /**
     * buildMessageText returns null for UNKNOWN extras, which non-logger messages usually carry,
     * so they show their own message. It is evaluated twice when non-null.
     */
    public String getDisplayText() {
        if(getExtras().buildMessageText()==null)
            return message;
        else
            return getExtras().buildMessageText();
    }

    /**
     * Puts the message's latitude and longitude into the Google Static Maps centre and first
     * marker at zoom 14 and 400x400 pixels. Example: latitude 12.5 and longitude 77.1 give
     * "center=12.5,77.1".
     */
    public String getStaticMapUrl() {
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude
                + "&zoom=14&size=400x400&markers=color:blue%7Clabel:S%7C" + latitude + "," + longitude
                + "&markers=size:tiny%7Ccolor:green%7CDelta+Junction,AK\\&markers=size:mid%7Ccolor:0xFFFF00%7Clabel:C%7CTok,AK%22";
    }

    /**
     * Details of a system (LOGGER) event in a thread. The parsers fill only the fields that belong
     * to the parsed type, plus actionBy, actionByName and notificationText for every type. The
     * text and decision methods then read those fields relative to the signed-in user.
     */
    public static class LoggerMsgExtras
    {
        public Type getType() {
            return type;
        }

        /**
         * Stays UNKNOWN unless a parser matches the "type" key against one of the known strings.
         */
        Type type = Type.UNKNOWN;
        /**
         * Copied from the parent message. It picks the "event" or "group" wording and is the key
         * for the favourite checks.
         */
        String threadId;
        String actionBy;
        String actionByName;
        String notificationText;
        String groupName;
        public String userAdded;
        public String userAddedName;
        public boolean userAddedIsMale;
        public String userAddedProfilePic;
        public ArrayList<Kid> kidsMetaData;
        String userRemoved;
        String userRemovedName;
        String adminAdded;
        String adminAddedName;
        String adminRemoved;
        String adminRemovedName;
        String groupType;
        /**
         * Milliseconds passed to StringUtils.formatDate when the rescheduled text is built.
         */
        long timeChanged;
        long lat;
        long lng;
        String address;
        String visibility;
        public String title;
        public String subText;
        public String image;
        public String cancelButtonText;
        public String actionButtonText;
        public String deeplinkUrl;

        /**
         * Writes every field whatever the event type. Null strings are dropped by put, and type is
         * written through toKey so the parsers map it back to the same enum value.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("type", this.type.toKey());
                jsonObject.put("threadId", this.threadId);
                jsonObject.put("action_by", this.actionBy);
                jsonObject.put("action_by_name", this.actionByName);
                jsonObject.put("notificationText", this.notificationText);

                jsonObject.put("group_name", this.groupName);

                jsonObject.put("user_added", this.userAdded);
                jsonObject.put("user_added_name", this.userAddedName);
                jsonObject.put("user_added_isMale", this.userAddedIsMale);
                jsonObject.put("user_added_profilePic", this.userAddedProfilePic);
                jsonObject.put("user_added_kidsMetaData",Kid.toJsonArray(this.kidsMetaData));

                jsonObject.put("user_removed", this.userRemoved);
                jsonObject.put("user_removed_name", this.userRemovedName);

                jsonObject.put("admin_added", this.adminAdded);
                jsonObject.put("admin_added_name", this.adminAddedName);

                jsonObject.put("admin_removed", this.adminRemoved);
                jsonObject.put("admin_removed_name", this.adminRemovedName);

                jsonObject.put("action_by", this.actionBy);
                jsonObject.put("group_type", this.groupType);

                jsonObject.put("time_changed", this.timeChanged);
                jsonObject.put("lat", this.lat);
                jsonObject.put("lng", this.lng);
                jsonObject.put("address", this.address);
                jsonObject.put("visibility", this.visibility);
                jsonObject.put("title", this.title);
                jsonObject.put("subText", this.subText);
                jsonObject.put("image", this.image);
                jsonObject.put("cancelButtonText", this.cancelButtonText);
                jsonObject.put("actionButtonText", this.actionButtonText);
                jsonObject.put("deeplinkUrl", this.deeplinkUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject;
        }

        /**
         * With null input the result holds only the parent's threadId and type UNKNOWN. A missing
         * "type" key becomes "unknown", which reaches the default case. The three common fields
         * are read before the switch for every event type.
         */
        static LoggerMsgExtras fromJson(JSONObject thisObj, ChatMessageObject ChatMessageObject) {

            LoggerMsgExtras extras = new LoggerMsgExtras();
            extras.threadId = ChatMessageObject.threadId; // Copy from parent
            if(thisObj == null)
                return extras;

            try {
                String type = thisObj.has("type")?thisObj.getString("type"):"unknown";
                extras.actionBy = (thisObj.has("action_by")?thisObj.getString("action_by"):null);
                extras.actionByName = (thisObj.has("action_by_name")?thisObj.getString("action_by_name"):null);
                extras.notificationText = (thisObj.has("notificationText")?thisObj.getString("notificationText"):null);


                switch (type)
                {
                    case "group_created":
                        extras.type = Type.GROUP_CREATED;
                        extras.groupName = (thisObj.has("group_name")?thisObj.getString("group_name"):null);
                        break;
                    case "user_added":
                        extras.type = Type.USER_ADDED;
                        extras.userAdded = (thisObj.has("user_added")?thisObj.getString("user_added"):null);
                        extras.userAddedName = (thisObj.has("user_added_name")?thisObj.getString("user_added_name"):null);
                        break;
                    case "user_removed":
                        extras.type = Type.USER_REMOVED;
                        extras.userRemoved = (thisObj.has("user_removed")?thisObj.getString("user_removed"):null);
                        extras.userRemovedName = (thisObj.has("user_removed_name")?thisObj.getString("user_removed_name"):null);
                        break;
                    case "admin_added":
                        extras.type = Type.ADMIN_ADDED;
                        extras.adminAdded = (thisObj.has("admin_added")?thisObj.getString("admin_added"):null);
                        extras.adminAddedName = (thisObj.has("admin_added_name")?thisObj.getString("admin_added_name"):null);
                        break;
                    case "admin_removed":
                        extras.type = Type.ADMIN_REMOVED;
                        extras.adminRemoved = (thisObj.has("admin_removed")?thisObj.getString("admin_removed"):null);
                        extras.adminRemovedName = (thisObj.has("admin_removed_name")?thisObj.getString("admin_removed_name"):null);
                        break;
                    case "pic_changed":
                        extras.type = Type.PIC_CHANGED;
                        break;
                    case "name_changed":
                        extras.type = Type.NAME_CHANGED;
                        extras.groupName = (thisObj.has("group_name")?thisObj.getString("group_name"):null);
                        break;
                    case "type_changed":
                        extras.type = Type.TYPE_CHANGED;
                        extras.groupType = (thisObj.has("group_type")?thisObj.getString("group_type"):null);
                        break;
                    case "meetup_visibility":
                        extras.type = Type.EVENT_VISIBILITY_CHANGED;
                        extras.visibility = (thisObj.has("visibility")?thisObj.getString("visibility"):null);
                        break;
                    case "time_changed":
                        extras.type = Type.TIME_CHANGED;
                        // JSON input reads "time_changed", the key toJson writes, and falls back
                        // to "event_time" when that key is absent.
                        extras.timeChanged = (thisObj.has("time_changed")?thisObj.getLong("time_changed"):(thisObj.has("event_time")?thisObj.getLong("event_time"):0));
                        break;
                    case "location_changed":
                        extras.type = Type.LOCATION_CHANGED;
                        extras.lat = (thisObj.has("lat")?thisObj.getLong("lat"):0);
                        extras.lng = (thisObj.has("lng")?thisObj.getLong("lng"):0);
                        // A missing address falls back to "Different place", so the location text
                        // never shows null for it.
                        extras.address = (thisObj.has("address")?thisObj.getString("address"):"Different place");
                        break;
                    case "auto_friend":
                        extras.type = Type.AUTO_FRIEND;
                        // Card events default each missing text field to "" rather than null.
                        extras.title = (thisObj.has("title")? thisObj.getString("title") :"");
                        extras.subText = (thisObj.has("subText")? thisObj.getString("subText") :"");
                        extras.image = (thisObj.has("image")? thisObj.getString("image") :"");
                        extras.cancelButtonText = (thisObj.has("cancelButtonText")? thisObj.getString("cancelButtonText") :"");
                        extras.actionButtonText = (thisObj.has("actionButtonText")? thisObj.getString("actionButtonText") :"");
                        break;
                    case "user_added_default":
                        extras.type = Type.USER_ADDED_DEFAULT;
                        extras.userAdded = (thisObj.has("user_added")?thisObj.getString("user_added"):null);
                        extras.userAddedName = (thisObj.has("user_added_name")?thisObj.getString("user_added_name"):null);
                        extras.userAddedIsMale = (thisObj.has("user_added_isMale")?thisObj.getBoolean("user_added_isMale"):false);
                        extras.userAddedProfilePic = (thisObj.has("user_added_profilePic")?thisObj.getString("user_added_profilePic"):null);
                        // The JSON path falls back to an empty kids list when the key is absent.
                        extras.kidsMetaData = (thisObj.has("user_added_kidsMetaData")?Kid.listFromJson(thisObj.getJSONArray("user_added_kidsMetaData")):new ArrayList<Kid>());
                        break;
                    case "feature_redirection":
                        extras.type = Type.FEATURE_REDIRECTION;
                        extras.title = (thisObj.has("title")? thisObj.getString("title") :"");
                        extras.subText = (thisObj.has("subText")? thisObj.getString("subText") :"");
                        extras.image = (thisObj.has("image")? thisObj.getString("image") :"");
                        extras.cancelButtonText = (thisObj.has("cancelButtonText")? thisObj.getString("cancelButtonText") :"");
                        extras.actionButtonText = (thisObj.has("actionButtonText")? thisObj.getString("actionButtonText") :"");
                        extras.deeplinkUrl = (thisObj.has("deeplinkUrl")? thisObj.getString("deeplinkUrl") :"");
                        break;
                    default:
                        extras.type = Type.UNKNOWN;
                        break;

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return  extras;
        }

        /**
         * Snapshot version of fromJson with the same keys and type strings. A null snapshot, a
         * null value or a value whose string form is blank returns extras with only threadId and
         * type UNKNOWN. The catch takes any Exception because the number and array parsing below
         * can throw more than JSONException.
         */
        static LoggerMsgExtras fromSnapshot(DataSnapshot thisObj ,ChatMessageObject ChatMessageObject) {

            LoggerMsgExtras extras = new LoggerMsgExtras();
            extras.threadId = ChatMessageObject.threadId; // Copy from parent
            if(thisObj == null || thisObj.getValue() == null || "".equals(thisObj.getValue().toString().trim()))
                return extras;

            try {
                String type = (thisObj.child("type").getValue()!=null?thisObj.child("type").getValue().toString():"unknown");
                extras.actionBy = (thisObj.child("action_by").getValue()!=null?thisObj.child("action_by").getValue().toString():null);
                extras.actionByName = (thisObj.child("action_by_name").getValue()!=null?thisObj.child("action_by_name").getValue().toString():null);
                extras.notificationText = (thisObj.child("notificationText").getValue()!=null?thisObj.child("notificationText").getValue().toString():null);


                switch (type)
                {
                    case "group_created":
                        extras.type = Type.GROUP_CREATED;
                        extras.groupName = (thisObj.child("group_name").getValue()!=null?thisObj.child("group_name").getValue().toString():null);
                        break;
                    case "user_added":
                        extras.type = Type.USER_ADDED;
                        extras.userAdded = (thisObj.child("user_added").getValue()!=null?thisObj.child("user_added").getValue().toString():null);
                        extras.userAddedName = (thisObj.child("user_added_name").getValue()!=null?thisObj.child("user_added_name").getValue().toString():null);
                        break;
                    case "user_removed":
                        extras.type = Type.USER_REMOVED;
                        extras.userRemoved = (thisObj.child("user_removed").getValue()!=null?thisObj.child("user_removed").getValue().toString():null);
                        extras.userRemovedName = (thisObj.child("user_removed_name").getValue()!=null?thisObj.child("user_removed_name").getValue().toString():null);
                        break;
                    case "admin_added":
                        extras.type = Type.ADMIN_ADDED;
                        extras.adminAdded = (thisObj.child("admin_added").getValue()!=null?thisObj.child("admin_added").getValue().toString():null);
                        extras.adminAddedName = (thisObj.child("admin_added_name").getValue()!=null?thisObj.child("admin_added_name").getValue().toString():null);
                        break;
                    case "admin_removed":
                        extras.type = Type.ADMIN_REMOVED;
                        extras.adminRemoved = (thisObj.child("admin_removed").getValue()!=null?thisObj.child("admin_removed").getValue().toString():null);
                        extras.adminRemovedName = (thisObj.child("admin_removed_name").getValue()!=null?thisObj.child("admin_removed_name").getValue().toString():null);
                        break;
                    case "pic_changed":
                        extras.type = Type.PIC_CHANGED;
                        break;
                    case "name_changed":
                        extras.type = Type.NAME_CHANGED;
                        extras.groupName = (thisObj.child("group_name").getValue()!=null?thisObj.child("group_name").getValue().toString():null);
                        break;
                    case "type_changed":
                        extras.type = Type.TYPE_CHANGED;
                        extras.groupType = (thisObj.child("group_type").getValue()!=null?thisObj.child("group_type").getValue().toString():null);
                        break;
                    case "meetup_visibility":
                        extras.type = Type.EVENT_VISIBILITY_CHANGED;
                        extras.visibility = (thisObj.child("visibility").getValue()!=null?thisObj.child("visibility").getValue().toString():null);
                        break;
                    case "time_changed":
                        extras.type = Type.TIME_CHANGED;
                        // Reads only "time_changed"; the "event_time" fallback exists only in the
                        // JSON path.
                        extras.timeChanged = (thisObj.child("time_changed").getValue()!=null?Long.valueOf(thisObj.child("time_changed").getValue().toString()):0);
                        break;
                    case "location_changed":
                        extras.type = Type.LOCATION_CHANGED;
                        extras.lat = (thisObj.child("lat").getValue()!=null?Long.valueOf(thisObj.child("lat").getValue().toString()):0);
                        extras.lng = (thisObj.child("lng").getValue()!=null?Long.valueOf(thisObj.child("lng").getValue().toString()):0);
                        extras.address = (thisObj.child("address").getValue()!=null?thisObj.child("address").getValue().toString():"Different place");
                        break;
                    case "auto_friend":
                        extras.type = Type.AUTO_FRIEND;
                        extras.title = (thisObj.child("title").getValue()!=null? thisObj.child("title").getValue().toString():"");
                        extras.subText = (thisObj.child("subText").getValue()!=null? thisObj.child("subText").getValue().toString():"");
                        extras.image = (thisObj.child("image").getValue()!=null? thisObj.child("image").getValue().toString():"");
                        extras.cancelButtonText = (thisObj.child("cancelButtonText").getValue()!=null? thisObj.child("cancelButtonText").getValue().toString():"");
                        extras.actionButtonText = (thisObj.child("actionButtonText").getValue()!=null? thisObj.child("actionButtonText").getValue().toString():"");
                        break;
                    case "user_added_default":
                        extras.type = Type.USER_ADDED_DEFAULT;
                        extras.userAdded = (thisObj.child("user_added").getValue()!=null?thisObj.child("user_added").getValue().toString():null);
                        extras.userAddedName = (thisObj.child("user_added_name").getValue()!=null?thisObj.child("user_added_name").getValue().toString():null);
                        extras.userAddedIsMale = (thisObj.child("user_added_isMale").getValue()!=null?thisObj.child("user_added_isMale").getValue(Boolean.class):false);
                        extras.userAddedProfilePic = (thisObj.child("user_added_profilePic").getValue()!=null?thisObj.child("user_added_profilePic").getValue().toString():null);
                        // The kids list arrives as the string form of the snapshot value. When the
                        // key is missing the empty string makes the JSONArray constructor throw.
                        // The catch then returns extras with type and the user fields already set
                        // and kidsMetaData left null.
                        String kidsJsonString = (thisObj.child("user_added_kidsMetaData").getValue()!=null?thisObj.child("user_added_kidsMetaData").getValue().toString():"");
                        JSONArray kidsJsonArr = new JSONArray(kidsJsonString);
                        extras.kidsMetaData = Kid.listFromJson(kidsJsonArr);
                        break;
                    case "feature_redirection":
                        extras.type = Type.FEATURE_REDIRECTION;
                        extras.title = (thisObj.child("title").getValue()!=null? thisObj.child("title").getValue().toString():"");
                        extras.subText = (thisObj.child("subText").getValue()!=null? thisObj.child("subText").getValue().toString():"");
                        extras.image = (thisObj.child("image").getValue()!=null? thisObj.child("image").getValue().toString():"");
                        extras.cancelButtonText = (thisObj.child("cancelButtonText").getValue()!=null? thisObj.child("cancelButtonText").getValue().toString():"");
                        extras.actionButtonText = (thisObj.child("actionButtonText").getValue()!=null? thisObj.child("actionButtonText").getValue().toString():"");
                        extras.deeplinkUrl = (thisObj.child("deeplinkUrl").getValue()!=null? thisObj.child("deeplinkUrl").getValue().toString():"");

                        break;
                    default:
                        extras.type = Type.UNKNOWN;
                        break;

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return  extras;
        }

        /**
         * False only for UNKNOWN. fromSnapshot on the parent clears the message type when this is
         * false.
         */
        public boolean isKnownType() {
            return type != Type.UNKNOWN;
        }

        /**
         * Event kinds carried by logger messages. UNKNOWN stands for any key the parsers do not
         * match.
         */
        public static enum Type{
            GROUP_CREATED,
            USER_ADDED,
            USER_REMOVED,
            ADMIN_ADDED,
            ADMIN_REMOVED,
            PIC_CHANGED,
            NAME_CHANGED,
            TIME_CHANGED,
            LOCATION_CHANGED,
            EVENT_VISIBILITY_CHANGED,
            TYPE_CHANGED,
            AUTO_FRIEND,
            FEATURE_REDIRECTION,
            UNKNOWN,
            USER_ADDED_DEFAULT;

            public String toKey(){
               return Type.keyOf(this);
            }

            /**
             * The inverse of the parsers' switch: each key returned here is a case there, so a
             * type survives toJson followed by fromJson. EVENT_VISIBILITY_CHANGED maps to
             * "meetup_visibility", and UNKNOWN maps to "unknown", which parses back to UNKNOWN
             * through the default case.
             */
            public static String keyOf(Type type){
                switch (type)
                {
                    case GROUP_CREATED:
                        return "group_created";
                    case USER_ADDED:
                        return "user_added";
                    case ADMIN_ADDED:
                        return "admin_added";
                    case ADMIN_REMOVED:
                        return "admin_removed";
                    case USER_REMOVED:
                        return "user_removed";
                    case PIC_CHANGED:
                        return "pic_changed";
                    case NAME_CHANGED:
                        return "name_changed";
                    case TIME_CHANGED:
                        return "time_changed";
                    case LOCATION_CHANGED:
                        return "location_changed";
                    case EVENT_VISIBILITY_CHANGED:
                        return "meetup_visibility";
                    case TYPE_CHANGED:
                        return "type_changed";
                    case AUTO_FRIEND:
                        return "auto_friend";
                    case FEATURE_REDIRECTION:
                        return "feature_redirection";
                    case USER_ADDED_DEFAULT:
                        return "user_added_default";
                    default:
                        return  "unknown";
                }
        }
        }


        // This notification text depends on the current user.
        // If the current user is the actor, null is returned
        public String getNotificationText(){

            // isCurrentUser(null) is false, so a missing actor never hides the text at this step.
            if(isCurrentUser(this.actionBy)) // Action by current user
                return null;  // Messages are only for others

            // Past the actor check, USER_ADDED and ADMIN_ADDED give text only when the current
            // user is the target. TIME_CHANGED and LOCATION_CHANGED always give built text. Card
            // types and UNKNOWN return the stored notificationText. TYPE_CHANGED falls to the
            // default and also returns notificationText, while the remaining listed types return
            // null.
            switch (this.type){
                case USER_REMOVED:
                    return null;
                case GROUP_CREATED:
                    return null;
                case USER_ADDED:
                    // Show only when the current user was added
                    if(isCurrentUser(this.userAdded))
                        return buildMessageText();
                    return null;
                case ADMIN_ADDED:
                    if(isCurrentUser(this.adminAdded))
                        return buildMessageText();
                    return null;
                case ADMIN_REMOVED:
                    return null;
                case PIC_CHANGED:
                    return null;
                case NAME_CHANGED:
                    return null;
                case EVENT_VISIBILITY_CHANGED:
                    return null;
                case TIME_CHANGED:
                    return buildMessageText();
                case LOCATION_CHANGED:
                    return buildMessageText();
                case AUTO_FRIEND:
                    return this.notificationText;
                case FEATURE_REDIRECTION:
                    return this.notificationText;
                case USER_ADDED_DEFAULT:
                    return null;
                default:
                    return this.notificationText;
            }
        }

        /**
         * True only for AUTO_FRIEND and FEATURE_REDIRECTION; every other type, UNKNOWN included,
         * gives false.
         */
        public boolean isCardType(){
            switch (this.type){
                case USER_REMOVED:
                case GROUP_CREATED:
                case USER_ADDED:
                case ADMIN_ADDED:
                case ADMIN_REMOVED:
                case PIC_CHANGED:
                case NAME_CHANGED:
                case TIME_CHANGED:
                case LOCATION_CHANGED:
                case EVENT_VISIBILITY_CHANGED:
                case TYPE_CHANGED:
                case USER_ADDED_DEFAULT:
                    return false;
                case AUTO_FRIEND:
                    return true;
                case FEATURE_REDIRECTION:
                    return true;
                default:
                    return false;
            }
        }

        // Only cards with user action buttons
        public boolean hasActionButtons(){
            // The same two types that isCardType accepts, so every card currently has action
            // buttons.
            switch (this.type){
                case AUTO_FRIEND:
                    return true;
                case FEATURE_REDIRECTION:
                    return true;
                default:
                    return false;
            }
        }

        // Create appropriate message text, all info for these messages are in extras
        // The text is written from the current user's perspective
        public String buildMessageText() {

            // The noun depends on ThreadIdAnalyzer.isPrefix03 for this event's threadId, so the
            // same event reads "event" in one kind of thread and "group" in another.
            String groupOrEvent;
            if(ThreadIdAnalyzer.isPrefix03(this.threadId))
                groupOrEvent = "event";
            else
                groupOrEvent = "group";

            switch (this.type){
                // A self-removal reads as leaving. Example: actionBy and userRemoved both "u2" and
                // current user "u1" give userRemovedName plus " left". actionBy "u3" removing
                // current user "u1" gives actionByName plus " removed you". actionBy.equals needs
                // a non-null actionBy.
                case USER_REMOVED:

                    if(this.actionBy.equals(this.userRemoved))
                        if(isCurrentUser(this.userRemoved))
                            return "You left";
                        else
                            return this.userRemovedName+" left";
                    else
                        if(isCurrentUser(this.userRemoved))
                            return this.actionByName+" removed you";
                        else if(isCurrentUser(this.actionBy))
                            return "You removed "+this.userRemovedName;
                        else
                            return this.actionByName+" removed "+this.userRemovedName;

                // The group name is wrapped in double quotes, e.g. You created group "Hikers".
                case GROUP_CREATED:
                    if(isCurrentUser(this.actionBy))
                        return "You created "+groupOrEvent+" \""+this.groupName+"\"";
                    else
                        return this.actionByName+" created "+groupOrEvent+" \""+this.groupName+"\"";

                // Same pattern as USER_REMOVED: an event where the adder is the added user reads
                // as joining, and otherwise the current user is named "you" as target or actor.
                // userAdded.equals needs a non-null userAdded.
                case USER_ADDED:

                    if(this.userAdded.equals(this.actionBy))
                        if(isCurrentUser(this.userAdded))
                            return "You joined";
                        else
                            return this.actionByName + " joined";
                    else
                       if(isCurrentUser(this.userAdded))
                            return this.actionByName+" added you";
                       else if (isCurrentUser(this.actionBy))
                        return "You added "+this.userAddedName;
                    else
                        return this.actionByName+" added "+this.userAddedName;
                // Order matters: the both-are-me check comes first, so "You are an admin" wins
                // over "made you admin" when the current user promoted themselves.
                case ADMIN_ADDED:
                    if(isCurrentUser(this.adminAdded) && isCurrentUser(this.actionBy))
                        return "You are an admin";
                    else if(isCurrentUser(this.adminAdded))
                        return this.actionByName+" made you admin";
                    else if(isCurrentUser(this.actionBy))
                        return "You made "+this.adminAddedName + " admin";
                    else
                        return actionByName + " made "+adminAddedName + " admin";
                // Only the removed admin is considered; the actor is not named in either text.
                case ADMIN_REMOVED:
                    if(isCurrentUser(this.adminRemoved))
                        return "You are no longer an admin";
                    else
                        return adminRemovedName + " is no longer an admin";
                case PIC_CHANGED:
                    if(isCurrentUser(this.actionBy))
                        return "You changed "+groupOrEvent+" pic";
                    else
                        return this.actionByName+" changed "+groupOrEvent+" pic";

                case NAME_CHANGED:
                    if(isCurrentUser(this.actionBy))
                        return "You changed "+groupOrEvent+" name to \""+this.groupName+ "\"";
                    else
                        return this.actionByName+" changed "+groupOrEvent+" name to \""+this.groupName+ "\"";
                // timeChanged is shown in "dd MMM hh:mm a" format inside quotes, e.g. You
                // rescheduled to "05 Mar 07:30 PM".
                case TIME_CHANGED:
                    if(isCurrentUser(this.actionBy))
                        return "You rescheduled to \""+ StringUtils.formatDate(this.timeChanged, "dd MMM hh:mm a")+"\"";
                    else
                        return this.actionByName + " rescheduled to \""+StringUtils.formatDate(this.timeChanged, "dd MMM hh:mm a")+"\"";

                case LOCATION_CHANGED:
                    if(isCurrentUser(this.actionBy))
                        return "You changed location to \""+ this.address + "\"";
                    else
                        return this.actionByName + " changed location to \""+this.address + "\"";
                case EVENT_VISIBILITY_CHANGED:
                    if(isCurrentUser(this.actionBy))
                        return "You changed event to \""+ this.visibility +"\"";
                    else
                        return this.actionByName + " changed event to \""+this.visibility + "\"";
                case TYPE_CHANGED:
                    if(isCurrentUser(this.actionBy))
                        return "You changed "+groupOrEvent+" type to \""+ this.groupType +"\"";
                    else
                        return this.actionByName + " changed "+groupOrEvent+" type to \""+this.groupType + "\"";
                // Card types show the server-supplied notificationText as is, which may be null.
                case AUTO_FRIEND:
                    return this.notificationText;
                case FEATURE_REDIRECTION:
                    return this.notificationText;
                // The actor is not named; only the added user is checked.
                case USER_ADDED_DEFAULT:
                    if(isCurrentUser(this.userAdded))
                        return "You have been added";
                    else
                        return  this.userAddedName + " has been added";
                // UNKNOWN falls here. The parent's getDisplayText then uses the raw message
                // instead.
                default:
                    return null;
            }

        }

        public String getDisplayText() {
            return buildMessageText();
        }

        /**
         * Compares the signed-in user's id with the argument. A null argument gives false, and
         * MainApplication must already hold a user.
         */
        public boolean isCurrentUser(String userId){
            if(MainApplication.getInstance().data.userMain.getUserId().equals(userId))
                return true;
            return false;
        }

        // Can current user remove this card from the thread.
        // Only for added, removed or created cards
        public boolean canBeRemoved() {
            // An added event can be removed only by the added user, and only while the thread is
            // not a favourite in ChatMainDataHandler. A removed event needs the removed user and a
            // thread that is a favourite. All other types give false.
            switch (type){
                case USER_ADDED_DEFAULT:
                case USER_ADDED:
                    return isCurrentUser(this.userAdded) && !ChatMainDataHandler.getInstance().isFavorite(this.threadId);
                case USER_REMOVED:
                    return isCurrentUser(this.userRemoved) && ChatMainDataHandler.getInstance().isFavorite(this.threadId);
                case GROUP_CREATED:
                    // Unless created by current user
                    return !isCurrentUser(this.actionBy);
                default:
                    return false;
            }
        }
        // Returns true if user has to give an acknowledgement
        public boolean needsAcknowledgement(){
            // Added events need acknowledgement only from the added user in a thread that is not a
            // favourite. Name, pic, type, visibility and group-created events need it from anyone
            // but the actor. Every other type gives false.
            switch (type){
                case USER_ADDED:
                case USER_ADDED_DEFAULT:
                    if(isCurrentUser(this.userAdded)) // Added for current user
                        if(!ChatMainDataHandler.getInstance().isFavorite(this.threadId))
                            return true;
                    // Ends the added cases without falling into the actor check below, so those
                    // events reach the final false when the conditions fail.
                    break;
                case NAME_CHANGED:
                case PIC_CHANGED:
                case TYPE_CHANGED:
                case EVENT_VISIBILITY_CHANGED:
                case GROUP_CREATED:
                    if(!isCurrentUser(this.actionBy)) // Done by others
                        return true;
            }
            return false;
        }

        /**
         * True only for GROUP_CREATED where the current user is the actor.
         */
        public boolean isGroupCreatedByMe() {
            return this.type == Type.GROUP_CREATED && isCurrentUser(this.actionBy);
        }

        /**
         * True whenever userAdded is not the current user, which includes a null userAdded; the
         * actor is not checked.
         */
        public boolean isAddedByOther(){
            return !isCurrentUser(this.userAdded);
        }

        /**
         * Returns false for every event, which in turn makes the parent's isLinkable false.
         */
        public boolean isLinkableCard(){
            return false;
        }
    }

    /**
     * True for the five user content types. LOGGER, CHATFEED and any other value give false; a
     * null type throws in the switch.
     */
    public boolean isTextual() {
        switch (this.type){
            case "MESSAGE":
            case "STICKER":
            case "LOCATION":
            case "VIDEO":
            case "IMAGE":
                return true;
            case "LOGGER":
            default:
                return false;
        }
    }

    /**
     * Plain, sticker and location messages are ready at once. For images and videos the sender's
     * own copy needs a server id and a received copy needs a local URI. LOGGER and other types
     * give false.
     */
    public boolean isMediaReady() {
        switch (this.type){
            case "MESSAGE":
            case "STICKER":
            case "LOCATION":
                return true;
            case "VIDEO":
            case "IMAGE":
                return this.isFromMe() ? this.hasServerMedia() : this.hasLocalMedia();
            case "LOGGER":
            default:
                return false;
        }
    }


    /**
     * Returns false when it has shown a dialog or toast for a sticker itself, and true in every
     * other case. Plain, location, video, image, LOGGER and any other type, CHATFEED included,
     * return true without further action.
     */
    public boolean handleOpen(Activity activity) {
        switch (this.type){
            case "MESSAGE":
                return true;
            case "STICKER":
                // The sticker key stored in message is looked up in the StickersDataHandler
                // singleton; a null result takes the toast branch below.
                StickersDataHandler.StickersUrl stickerUrl = StickersDataHandler.getInstance().findStickerUrl(this.message);
                if (stickerUrl != null) {
                    // A locked sticker gets a popup built from its level and image URL instead of
                    // opening.
                    if(stickerUrl.isLocked()){
                        PopupData popupData = new PopupData();
                        popupData.popupType = PopupData.Type.STICKER_LOCKED;
                        popupData.milestoneCount = stickerUrl.getLevel();
                        popupData.popupMessage = PopupData.getDescription(popupData);
                        popupData.popupTitle = PopupData.getMessage(popupData);
                        popupData.popupImageUrls.add(stickerUrl.getUrl());
                        // The click opens GamificationWebView from the same activity that was
                        // passed in.
                        popupData.button.setClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                Intent intent = new Intent(activity, GamificationWebView.class);
                                activity.startActivity(intent);
                            }
                        });

                        GenericBigDialog dialog = new GenericBigDialog(activity, FeatureId.CHAT).bindPopupData(popupData);
                        dialog.showDialog(true);
                        return false;
                    }
                    else{
                        return true;
                    }
                }
                else{
                    // Reached when no sticker URL was found for the key. The method then falls
                    // through to return false.
                    ToastMain.showToast("","This sticker is locked");
                }
                return false;
            case "LOCATION":
            case "VIDEO":
            case "IMAGE":
                return true;
            case "LOGGER":
            default:
                return true;
        }
    }

    /**
     * Narrower than isTextual: only MESSAGE and STICKER give true.
     */
    public boolean isTextualMessage() {
        switch (this.type){
            case "MESSAGE":
            case "STICKER":
                return true;
            case "LOCATION":
            case "VIDEO":
            case "LOGGER":
            case "IMAGE":
            default:
                return false;
        }
    }


    /**
     * Gives the same results as isImage for non-null types, but through a switch on the type.
     */
    public boolean isImageType() {
        switch (this.type){
            case "IMAGE":
                return true;
            case "MESSAGE":
            case "STICKER":
            case "LOCATION":
            case "VIDEO":
            case "LOGGER":
            default:
                return false;
        }
    }

    /**
     * Unboxes the Boolean field, which every parser and the field initialiser set to a non-null
     * value.
     */
    public boolean isAdminPanelMessage() {
        return this.fromAdminPanel;
    }

    // Parses only the basic fields and the logger extras
    public static ChatMessageObject fromJsonLite(JSONObject json) {

        // Unlike fromJson, the input is not sanitised, and attachments, media, location, status,
        // title, imageUrl and the admin-panel flag keep their class defaults.
        ChatMessageObject obj=new ChatMessageObject();

        try {
            obj.sender=(json.has("msg_from")?json.getString("msg_from"):null);
            obj.messageId=(json.has("messageId")?json.getString("messageId"):null);
            obj.threadId=(json.has("threadId")?json.getString("threadId"):null);
            obj.timestamp=(json.has("timestamp")?json.getLong("timestamp"):0);
            obj.serverTime=(json.has("servertime")?json.getLong("servertime"):0);
            obj.type = json.has("type") ? json.getString("type") : "MESSAGE";
            obj.message=(json.has("message")?json.getString("message"):null);
            // Kept after the threadId read so the extras copy the right thread id.
            obj.extras=LoggerMsgExtras.fromJson((json.has("extra")?json.getJSONObject("extra"):new JSONObject()),obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Writes exactly the keys fromJsonLite reads, so those fields survive toJsonBasic followed by
     * fromJsonLite. Null values are dropped by put, as in toJson.
     */
    public JSONObject toJsonBasic(){
        JSONObject thisObj=new JSONObject();
        try {
            thisObj.put("msg_from",this.sender);
            thisObj.put("messageId",this.messageId);
            thisObj.put("threadId",this.threadId);
            thisObj.put("type",this.type);
            thisObj.put("timestamp",this.timestamp);
            thisObj.put("servertime",this.serverTime);
            thisObj.put("message",this.message);
            thisObj.put("extra",this.extras.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return thisObj;
    }
}
