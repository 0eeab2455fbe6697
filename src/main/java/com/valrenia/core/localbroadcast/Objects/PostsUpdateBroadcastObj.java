/*
 * Carries post and comment changes as Intent extras so that the places showing posts can follow
 * them. A Builder method fills an instance with one update type and the fields that type needs.
 * toIntent sends it on POST_BROADCAST_INTERMEDIATE, and toPartialIntent sends it on POST_BROADCAST
 * with a wider set of extras. A receiver hands the intent to notifyListener, which rebuilds an
 * instance through fromIntent and calls the matching UpdateListener method. Some types read their
 * data from the embedded post and others from the flat fields, so a type's Builder method and its
 * dispatch case must fill and read the same place.
 */
package com.valrenia.core.localbroadcast.Objects;

import android.content.Intent;

import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.VideoObject;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsUpdateBroadcastObj {
    /**
     * Set by every Builder method that receives or builds a PostObject; the others leave it null,
     * which the dispatch tolerates only for types that read the flat fields.
     */
    private PostObject post;
    private PostComment comment,lastComment;
    private PollObject poll;
    private boolean isLiked, isSaved;
    private PopupData popup;
    private Attachment attachment;
    private String body,shareId,postId,commentId,optionId;
    private long timestamp;
    private int likeCount,progress;
    /**
     * media, categories and videos start as empty lists, but fromIntent and edited can replace
     * media and categories with null.
     */
    private List<MediaObj> media = new ArrayList<>();
    private ArrayList<String> categories = new ArrayList<>();
    private List<VideoObject> videos = new ArrayList<>();
    private boolean hasChangesDefault = false;
    UpdateType updateType = UpdateType.UNKNOWN;
    /**
     * Extra keys shared by the intent writers and fromIntent; the option id and attachment keys
     * are written only by createPartialIntent, and createPartialIntent is also the only writer
     * that puts a poll extra into the intent.
     */
    static String
            lastCommentExtraKey = "NEW_LASTCOMMENT",
            commentIdExtraKey = "NEW_COMMENTID",
            shareIdExtraKey = "SHARE_ID",
            optionIdExtraKey = "OPTION_ID",
            pollExtraKey = "POLL",
            timestampExtraKey = "NEW_TIMESTAMP",
            bodyExtraKey = "NEW_BODY",
            popupExtraKey = "POPUP_CONTENT",
            commentExtraKey = "NEW_COMMENT",
            postExtraKey = "NEW_POST",
            attachmentExtraKey = "EDIT_POST_ATTACHMENT",
            updateTypeExtraKey = "UPDATE_TYPE",
            likesExtraKey = "NUM_LIKES",
            postIdExtraKey = "NEW_POSTID",
            progressExtraKey = "PROGRESS",
            isLikedExtraKey = "IS_LIKED",
            isSavedExtraKey = "IS_SAVED",
            mediaExtraKey = "EDIT_POST_IMAGEURLS",
            categoriesExtraKey = "EDIT_POST_CATEGORIES",
            videosExtraKey = "EDIT_POST_VIDEOS";
    public UpdateType getUpdateType(){
        return updateType;
    }

    /**
     * The dispatch dereferences the post for COMMENTED, CREATED, CREATE_START, COMMENT_DELETED,
     * EDIT_START, COMMENT_EDITED and DELETED, so an intent of those types without a post extra
     * throws NullPointerException here. POLL_VOTED and UNKNOWN have no case and reach no callback.
     */
    public static void notifyListener(Intent intent, UpdateListener listener){
        PostsUpdateBroadcastObj postsUpdateBroadcastObj = fromIntent(intent);
            if(listener == null)
                return;

        switch (postsUpdateBroadcastObj.getUpdateType()){
            case COMMENTED:
                // commentNum is taken from the post as the sender built it; nothing here counts
                // comments.
                listener.onCommented(postsUpdateBroadcastObj.post.postId,postsUpdateBroadcastObj.comment,postsUpdateBroadcastObj.post.commentNum);break;
            case CREATED:
                listener.onCreated(postsUpdateBroadcastObj.post.postId,postsUpdateBroadcastObj.post.shareId,postsUpdateBroadcastObj.post.mediaList,postsUpdateBroadcastObj.post.videos,postsUpdateBroadcastObj.post.body,postsUpdateBroadcastObj.post.categories,postsUpdateBroadcastObj.post.attachment,postsUpdateBroadcastObj.post.poll,postsUpdateBroadcastObj.post.postType,postsUpdateBroadcastObj.popup,postsUpdateBroadcastObj.post.groupId);break;
            case EDITED:
                listener.onEdited(postsUpdateBroadcastObj.postId,postsUpdateBroadcastObj.shareId,postsUpdateBroadcastObj.body,postsUpdateBroadcastObj.media,postsUpdateBroadcastObj.videos,postsUpdateBroadcastObj.categories,postsUpdateBroadcastObj.attachment,postsUpdateBroadcastObj.poll);break;
            case LIKED:
                // LIKED and UNLIKED both land on onLiked with a null shareId, and the listener
                // tells them apart only by the flag. For example liked("p", 4, false) is built as
                // UNLIKED and arrives as onLiked("p", null, false, 4).
                listener.onLiked(postsUpdateBroadcastObj.postId,null,postsUpdateBroadcastObj.isLiked,postsUpdateBroadcastObj.likeCount);break;
            case UNLIKED:
                listener.onLiked(postsUpdateBroadcastObj.postId,null,postsUpdateBroadcastObj.isLiked,postsUpdateBroadcastObj.likeCount);break;
            case CREATE_START:
                // CREATE_START passes post.mediaList, not the flat media field.
                listener.onCreateStart(postsUpdateBroadcastObj.post.body,postsUpdateBroadcastObj.post.mediaList); break;
            case COMMENT_DELETED:
                listener.onCommentDeleted(postsUpdateBroadcastObj.post.postId,postsUpdateBroadcastObj.commentId,postsUpdateBroadcastObj.lastComment,postsUpdateBroadcastObj.post.commentNum);break;
            case EDIT_START:
                // For a broadcast from Builder.editStart the post's shareId is never set, so the
                // listener receives null for it.
                listener.onEditStart(postsUpdateBroadcastObj.post.postId,postsUpdateBroadcastObj.post.shareId);break;
            case POST_UPLOAD_PROGRESS_CHANGED:
                listener.onUploadProgress(postsUpdateBroadcastObj.postId,postsUpdateBroadcastObj.progress);break;
            case COMMENT_EDITED:
                listener.onCommentEdited(postsUpdateBroadcastObj.post.postId,postsUpdateBroadcastObj.comment);break;
            case INTERMEDIATE_DELETECOMMENT:
                // The intermediate comment types read the flat postId; the empty post their
                // builders attach is not consulted.
                listener.onIntermediateDeleteComment(postsUpdateBroadcastObj.postId, postsUpdateBroadcastObj.commentId);break;
            case INTERMEDIATE_EDITCOMMENT:
                listener.onIntermediateEditComment(postsUpdateBroadcastObj.postId, postsUpdateBroadcastObj.commentId,postsUpdateBroadcastObj.body, postsUpdateBroadcastObj.timestamp);break;
            case EDIT_FAIl:
                listener.onEditFailed(postsUpdateBroadcastObj.postId);break;
            // A failed create is reported through onEditFailed with the post id, the same as a
            // failed edit.
            case CREATE_FAIl:
                listener.onEditFailed(postsUpdateBroadcastObj.postId);break;
            case UNSAVED:
            case SAVED:
                // SAVED and UNSAVED share one callback; isSaved carries the direction.
                listener.onSavedChanged(postsUpdateBroadcastObj.postId,postsUpdateBroadcastObj.isSaved);break;
            case DELETED:
                listener.onDeleted(postsUpdateBroadcastObj.post.postId,postsUpdateBroadcastObj.post.shareId);break;
            case CHANNELS_UPDATED:
                listener.onChannelsUpdated();break;
        }

    }

    /**
     * Absent extras fall back to null, or to 0 for counts, progress and timestamp. media and
     * categories can come back null, unlike on a fresh instance. poll, attachment and videos are
     * assigned only when their extra exists, so an intent from createIntent leaves poll and
     * attachment null.
     */
    public static PostsUpdateBroadcastObj fromIntent(Intent intent){
         PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
        postsUpdateBroadcastObj.updateType = UpdateType.fromKey(intent.getStringExtra(updateTypeExtraKey));
        postsUpdateBroadcastObj.popup = (PopupData)intent.getSerializableExtra(popupExtraKey);
        postsUpdateBroadcastObj.media = (List<MediaObj>) intent.getSerializableExtra(mediaExtraKey);
        postsUpdateBroadcastObj.categories = intent.getStringArrayListExtra(categoriesExtraKey);
        postsUpdateBroadcastObj.likeCount = intent.getIntExtra(likesExtraKey,0);
        postsUpdateBroadcastObj.post = (PostObject)intent.getSerializableExtra(postExtraKey);
        postsUpdateBroadcastObj.comment = (PostComment)intent.getSerializableExtra(commentExtraKey);
        postsUpdateBroadcastObj.lastComment = (PostComment)intent.getSerializableExtra(lastCommentExtraKey);
        postsUpdateBroadcastObj.progress = intent.getIntExtra(progressExtraKey,0);
        postsUpdateBroadcastObj.postId = intent.getStringExtra(postIdExtraKey);
        // Defaults to true when absent; both intent writers always put these two flags, so the
        // default only matters for intents not made by this class.
        postsUpdateBroadcastObj.isLiked = intent.getBooleanExtra(isLikedExtraKey,true);
        postsUpdateBroadcastObj.isSaved = intent.getBooleanExtra(isSavedExtraKey,true);
        postsUpdateBroadcastObj.body = intent.getStringExtra(bodyExtraKey);
        postsUpdateBroadcastObj.timestamp = intent.getLongExtra(timestampExtraKey,0);
        postsUpdateBroadcastObj.commentId = intent.getStringExtra(commentIdExtraKey);
        postsUpdateBroadcastObj.shareId = intent.getStringExtra(shareIdExtraKey);
        postsUpdateBroadcastObj.optionId = intent.getStringExtra(optionIdExtraKey);
        if(intent.hasExtra(pollExtraKey))
            postsUpdateBroadcastObj.poll = (PollObject) intent.getSerializableExtra(pollExtraKey);
        // The attachment travels as a JSON string. A parse failure prints the stack trace and
        // leaves attachment null instead of failing the whole broadcast.
        if(intent.hasExtra(attachmentExtraKey))
            try {
                postsUpdateBroadcastObj.attachment=Attachment.fromJson(new JSONObject(intent.getStringExtra(attachmentExtraKey)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // Videos travel as a JSON array string. On a parse failure the field keeps the empty list
        // from its initializer.
        if(intent.hasExtra(videosExtraKey)){
            final String videosJSONSTring=intent.getStringExtra(videosExtraKey);
            try {
                postsUpdateBroadcastObj.videos=VideoObject.fromJSONArray(new JSONArray(videosJSONSTring));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return postsUpdateBroadcastObj;
    }

    /**
     * media and categories are copied without a null check, so a broadcast from edited with a null
     * media list, or one rebuilt by fromIntent without those extras, throws NullPointerException
     * here. Copying into an ArrayList also gives putExtra a Serializable value, which the declared
     * List type is not. optionId, poll and attachment are not written, so receivers see them as
     * null.
     */
    public static Intent createIntent(PostsUpdateBroadcastObj broadcast){
        Intent intent= new Intent(LocalBroadcastHandler.POST_BROADCAST_INTERMEDIATE);
        intent.putExtra(likesExtraKey,broadcast.likeCount);
        intent.putExtra(postExtraKey,(broadcast.post));
        intent.putExtra(postIdExtraKey,broadcast.postId);
        intent.putExtra(progressExtraKey,broadcast.progress);
        intent.putExtra(commentExtraKey,(broadcast.comment));
        intent.putExtra(mediaExtraKey,new ArrayList<>(broadcast.media));
        intent.putExtra(categoriesExtraKey,new ArrayList<>(broadcast.categories));
        intent.putExtra(lastCommentExtraKey,(broadcast.lastComment));
        intent.putExtra(updateTypeExtraKey,broadcast.updateType.getKey());
        intent.putExtra(popupExtraKey,broadcast.popup);
        intent.putExtra(isLikedExtraKey,broadcast.isLiked);
        intent.putExtra(isSavedExtraKey,broadcast.isSaved);
        intent.putExtra(bodyExtraKey,broadcast.body);
        intent.putExtra(timestampExtraKey,broadcast.timestamp);
        intent.putExtra(commentIdExtraKey,broadcast.commentId);
        intent.putExtra(shareIdExtraKey,broadcast.shareId);
        // Videos are sent as a JSON string rather than as objects, matching the parse in
        // fromIntent.
        if(broadcast.videos!=null)
            intent.putExtra(videosExtraKey,VideoObject.toJSONArray(broadcast.videos).toString());
        return intent;
    }

    /**
     * Sends on POST_BROADCAST. Unlike createIntent, it null-checks the lists and adds optionId,
     * poll and the attachment JSON. It also sends commentId, so a receiver reading this intent
     * sees the comment id that was set.
     */
    public static Intent createPartialIntent(PostsUpdateBroadcastObj broadcast){
        Intent intent= new Intent(LocalBroadcastHandler.POST_BROADCAST);
        intent.putExtra(likesExtraKey,broadcast.likeCount);
        intent.putExtra(postExtraKey,(broadcast.post));
        intent.putExtra(postIdExtraKey,broadcast.postId);
        intent.putExtra(progressExtraKey,broadcast.progress);
        intent.putExtra(commentExtraKey,(broadcast.comment));
        if(broadcast.media!=null)
            intent.putExtra(mediaExtraKey,new ArrayList<>(broadcast.media));
        if(broadcast.categories!=null)
            intent.putExtra(categoriesExtraKey,new ArrayList<>(broadcast.categories));
        intent.putExtra(lastCommentExtraKey,(broadcast.lastComment));
        intent.putExtra(updateTypeExtraKey,broadcast.updateType.getKey());
        intent.putExtra(popupExtraKey,broadcast.popup);
        intent.putExtra(isLikedExtraKey,broadcast.isLiked);
        intent.putExtra(isSavedExtraKey,broadcast.isSaved);
        intent.putExtra(bodyExtraKey,broadcast.body);
        intent.putExtra(timestampExtraKey,broadcast.timestamp);
        intent.putExtra(commentIdExtraKey,broadcast.commentId);
        intent.putExtra(shareIdExtraKey,broadcast.shareId);
        intent.putExtra(optionIdExtraKey,broadcast.optionId);
        // Written even when poll is null, so fromIntent's hasExtra check passes and reads back
        // null.
        intent.putExtra(pollExtraKey,broadcast.poll);
        if(broadcast.videos!=null)
            intent.putExtra(videosExtraKey,VideoObject.toJSONArray(broadcast.videos).toString());
        if(broadcast.attachment!=null)
            intent.putExtra(attachmentExtraKey, broadcast.attachment.toJson().toString());

        return intent;
    }

    public Intent toIntent(){
        return createIntent(this);
    }
    public Intent toPartialIntent(){
        return createPartialIntent(this);
    }

    /**
     * Every constant except UNKNOWN has its own case in getKey, so each type survives the round
     * trip through the intent.
     */
    enum UpdateType{
        CREATED,EDITED,LIKED,SAVED,CREATE_START,EDIT_START,EDIT_FAIl,CREATE_FAIl,POST_UPLOAD_PROGRESS_CHANGED,DELETED,UNLIKED,UNSAVED,COMMENTED,COMMENT_EDITED,COMMENT_DELETED,INTERMEDIATE_EDITCOMMENT,INTERMEDIATE_DELETECOMMENT,POLL_VOTED,CHANNELS_UPDATED,UNKNOWN;

        // Key written into the intent extra.
        public String getKey(){
            switch (this){
                case CREATE_START:
                    return "CREATE_START";
                case CREATED:
                    return "CREATED";
                case EDITED:
                    return "EDITED";
                case LIKED:
                    return "LIKED";
                case EDIT_START:
                    return "EDIT_START";
                case EDIT_FAIl:
                    return "EDIT_FAIl";
                case CREATE_FAIl:
                    return "CREATE_FAIl";
                case DELETED:
                    return "DELETED";
                case UNLIKED:
                    return "UNLIKED";
                case SAVED:
                    return "SAVED";
                case UNSAVED:
                    return "UNSAVED";
                case COMMENTED:
                    return "COMMENTED";
                case COMMENT_EDITED:
                    return "COMMENT_EDITED";
                case COMMENT_DELETED:
                    return "COMMENT_DELETED";
                case INTERMEDIATE_EDITCOMMENT:
                    return "INTERMEDIATE_EDITCOMMENT";
                case INTERMEDIATE_DELETECOMMENT:
                    return "INTERMEDIATE_DELETECOMMENT";
                case POST_UPLOAD_PROGRESS_CHANGED:
                    return "POST_UPLOAD_PROGRESS_CHANGED";
                case POLL_VOTED:
                    return "POLL_VOTED";
                case CHANNELS_UPDATED:
                    return "CHANNELS_UPDATED";
                default:
                    return "UNKNOWN";
            }
        }

        /**
         * Scans values() in declaration order and returns the first match. A null or unrecognised
         * key gives UNKNOWN, which notifyListener ignores.
         */
        static UpdateType fromKey(String key){
            for(UpdateType type : values()){
                if(type.getKey().equals(key))
                    return type;
            }
            return UNKNOWN;
        }
    }

    /**
     * All callbacks are no-ops, so a receiver overrides only what it needs; POLL_VOTED has no
     * callback here.
     */
    public static class UpdateListener{
        public void onCreated(String id,String shareId,List<MediaObj> media,List<VideoObject> videos,String body,ArrayList<String> categories,Attachment attachment,PollObject poll, PostObject.PostType postType,PopupData popupData,String groupId){}
        public void onEdited(String id,String shareId,String body,List<MediaObj> media,List<VideoObject> videos,ArrayList<String> categories,Attachment attachment,PollObject poll){}
        public void onDeleted(String id,String shareId){}
        public void onEditStart(String postId,String shareId){}
        public void onUploadProgress(String postId,int progress){}
        public void onLiked(String id,String shareId,boolean liked,int likeNum){}
        public void onSavedChanged(String id,boolean saved){}
        public void onCreateStart(String postBody,List<MediaObj> media){}
        public void onCommented(String id, PostComment comment, int commentNum){}
        public void onCommentEdited(String id,PostComment comment){}
        public void onCommentDeleted(String id,String commentId,PostComment lastComment,int commentNum){}
        public void onIntermediateEditComment(String id,String commentId,String body,long timestamp){}
        public void onIntermediateDeleteComment(String id,String commentId){}
        public void onEditFailed(String id){}
        public void onChannelsUpdated(){}
    }

    public static class Builder{
        public static PostsUpdateBroadcastObj channelsUpdated(){
            // Marks channels as selected in SharedPrefs as soon as the broadcast is built, whether
            // or not it is ever sent.
            SharedPrefs.getInstance().setChannelsSelected(true);
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.CHANNELS_UPDATED;

            return postsUpdateBroadcastObj;
        }
        public static PostsUpdateBroadcastObj createFailed(String postId){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.CREATE_FAIl;
            postsUpdateBroadcastObj.postId = postId;

            return postsUpdateBroadcastObj;
        }
        public static PostsUpdateBroadcastObj editFailed(String postId){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.EDIT_FAIl;
            postsUpdateBroadcastObj.postId = postId;

            return postsUpdateBroadcastObj;
        }
        public static PostsUpdateBroadcastObj uploadProgress(String postId,int progress){
            Logg.logDebug("TSHSDDDD","sendPostUploadProgressUpdate : "+progress);
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.POST_UPLOAD_PROGRESS_CHANGED;
            postsUpdateBroadcastObj.postId = postId;
            postsUpdateBroadcastObj.progress = progress;

            return postsUpdateBroadcastObj;
        }
        public static PostsUpdateBroadcastObj created(PostObject post,PopupData popupData){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.CREATED;
            postsUpdateBroadcastObj.popup=popupData;
            postsUpdateBroadcastObj.post=post;

            return postsUpdateBroadcastObj;
        }
        public static PostsUpdateBroadcastObj createStart( PostObject post){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.CREATE_START;
            postsUpdateBroadcastObj.post = post;
            return postsUpdateBroadcastObj;
        }
        /**
         * Wraps the edit in a fresh PostObject holding the postId, body, media and videos. The
         * categories argument is copied into the broadcast's own list, while post.categories stays
         * empty. The EDIT_START dispatch reads only post.postId and post.shareId.
         */
        public static PostsUpdateBroadcastObj editStart(String postId,String body,List<MediaObj> mediaObjArrayList,List<VideoObject> videos,ArrayList<String> categories){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.EDIT_START;
            PostObject post = new PostObject();
            post.postId=postId;
            post.body=body;
            post.mediaList=mediaObjArrayList;
            post.categories = new ArrayList<>();
            if(categories!=null)
                postsUpdateBroadcastObj.categories.addAll(categories);
            post.videos=videos;
            postsUpdateBroadcastObj.post = post;
            return postsUpdateBroadcastObj;
        }
        /**
         * Unlike editStart, fills the flat fields that the EDITED dispatch reads. categories is
         * copied, so later changes to the caller's list do not reach the broadcast. media and
         * videos are kept by reference, and a null media list makes createIntent throw.
         */
        public static PostsUpdateBroadcastObj edited(String postId,String shareId,String body,List<MediaObj> mediaObjArrayList,List<VideoObject> videos,ArrayList<String> categories,Attachment attachment,PollObject poll){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.EDITED;
            postsUpdateBroadcastObj.postId = postId;
            postsUpdateBroadcastObj.shareId = shareId;
            postsUpdateBroadcastObj.body = body;
            postsUpdateBroadcastObj.media = mediaObjArrayList;
            postsUpdateBroadcastObj.videos = videos;
            postsUpdateBroadcastObj.categories = new ArrayList<>();
            if(categories!=null)
                postsUpdateBroadcastObj.categories.addAll(categories);
            postsUpdateBroadcastObj.attachment=attachment;
            postsUpdateBroadcastObj.poll = poll;

            return postsUpdateBroadcastObj;
        }
        public static PostsUpdateBroadcastObj liked(String postId,int likeCount, boolean isLiked){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();

            // The type follows the flag: true gives LIKED, false gives UNLIKED, while likeCount is
            // passed through unchanged.
            postsUpdateBroadcastObj.updateType =isLiked?UpdateType.LIKED:UpdateType.UNLIKED;
            postsUpdateBroadcastObj.postId = postId;
            postsUpdateBroadcastObj.isLiked = isLiked;
            postsUpdateBroadcastObj.likeCount = likeCount;

            return postsUpdateBroadcastObj;
        }
        public static PostsUpdateBroadcastObj saved(String postId,boolean isSaved){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();

            postsUpdateBroadcastObj.updateType =isSaved?UpdateType.SAVED:UpdateType.UNSAVED;
            postsUpdateBroadcastObj.postId = postId;
            postsUpdateBroadcastObj.isSaved = isSaved;

            return postsUpdateBroadcastObj;
        }
        /**
         * post must be non-null, because the DELETED dispatch reads its postId and shareId.
         */
        public static PostsUpdateBroadcastObj deleted(PostObject post){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.DELETED;
            postsUpdateBroadcastObj.post = post;

            return postsUpdateBroadcastObj;
        }
        /**
         * The listener receives post.commentNum and the comment exactly as given here, so the
         * count reflects the post at build time.
         */
        public static PostsUpdateBroadcastObj commented(PostObject post,PostComment comment){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.COMMENTED;
            postsUpdateBroadcastObj.post = post;
            postsUpdateBroadcastObj.comment = comment;

            return postsUpdateBroadcastObj;
        }
        /**
         * The COMMENT_EDITED dispatch reads only post.postId and the comment, so post must be
         * non-null.
         */
        public static PostsUpdateBroadcastObj commentEdited(PostObject post,PostComment comment){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.COMMENT_EDITED;
            postsUpdateBroadcastObj.post = post;
            postsUpdateBroadcastObj.comment = comment;

            return postsUpdateBroadcastObj;
        }
        /**
         * post and its comments list must be non-null. lastComment is the final element of
         * post.comments, or null when that list is empty; with three comments it is
         * comments.get(2). It is read from the post as passed, so whether the deleted comment is
         * still in that list decides what the listener sees as the last comment.
         */
        public static PostsUpdateBroadcastObj commentDeleted(PostObject post,String commentId){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.COMMENT_DELETED;
            postsUpdateBroadcastObj.post = post;
            postsUpdateBroadcastObj.commentId = commentId;
            postsUpdateBroadcastObj.lastComment = postsUpdateBroadcastObj.post.comments.size()>0?postsUpdateBroadcastObj.post.comments.get(postsUpdateBroadcastObj.post.comments.size() -1):null;

            return postsUpdateBroadcastObj;
        }
        /**
         * Attaches an empty PostObject, which still travels as the post extra; the id goes in the
         * flat postId field that the dispatch reads.
         */
        public static PostsUpdateBroadcastObj intermediateDeleteComment(String postId,String commentId){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.INTERMEDIATE_DELETECOMMENT;
            PostObject post = new PostObject();
            postsUpdateBroadcastObj.postId = postId;
            postsUpdateBroadcastObj.commentId = commentId;
            postsUpdateBroadcastObj.post = post;

            return postsUpdateBroadcastObj;
        }
        /**
         * Same shape as intermediateDeleteComment, plus the new body and timestamp, which reach
         * onIntermediateEditComment unchanged.
         */
        public static PostsUpdateBroadcastObj intermediateEditComment(String postId,String commentId,String body,long timestamp){
            PostsUpdateBroadcastObj postsUpdateBroadcastObj = new PostsUpdateBroadcastObj();
            postsUpdateBroadcastObj.updateType = UpdateType.INTERMEDIATE_EDITCOMMENT;
            PostObject post = new PostObject();
            postsUpdateBroadcastObj.postId = postId;
            postsUpdateBroadcastObj.commentId = commentId;
            postsUpdateBroadcastObj.post = post;
            postsUpdateBroadcastObj.body=body;
            postsUpdateBroadcastObj.timestamp=timestamp;

            return postsUpdateBroadcastObj;
        }

    }
}
