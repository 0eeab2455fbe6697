package com.valrenia.core.networkers;

import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.PostComment;
import com.valrenia.core.models.PostFeedDataObject;
import com.valrenia.core.models.PostObject;

import java.util.ArrayList;

/**
 * The callbacks through which PostNetworker hands back the results of its post requests.
 */
public class PostCallbacks {

    public interface AddPost {
        /**
         * On success the created post and any badge popup (either may be null if the reply did
         * not parse); on failure both null.
         */
        void onPostAdded(PostObject addedPost, PopupData popupData, boolean successful);
    }

    public interface EditPost {
        void onPostEdited(PopupData popupData, boolean successful);
    }

    public interface FetchComments {
        /**
         * comments: the new comments first, then those already held; newCount: how many are new.
         */
        void onCommentsFetched(boolean success, boolean endReached, ArrayList<PostComment> comments, int newCount, boolean failed);
    }

    public interface AddLike {
        void onLikeAdded(boolean success);
    }

    public interface ToggleLike {
        /**
         * message: the server's error text when it refused the like, else null.
         */
        void onLikeToggled(String message, boolean success);
    }

    public interface GetPostDetail {
        void onPostDetailFetched(boolean success, boolean couldNotAccess, boolean parseFailed, boolean suggestionsSet, PostObject postObject);
    }

    public interface GetNewPost {
        void onNewPostResult(boolean success, boolean hasNewPosts);
    }

    public interface EditPostComment {
        void onCommentEdited(boolean isSuccess);
    }

    public interface AddPostComment {
        void onCommentAdded(boolean success, boolean hasStatusError, boolean parseFailed, PostComment comment);
    }

    public interface ChangeCommentLike {
        void onCommentLikeChanged(boolean isSuccess);
    }

    public interface FetchLikes {
        /**
         * url: the address that was queried, so a reply can be matched to its request.
         */
        void onLikesFetched(boolean success, boolean reachedEnd, String url, ArrayList<DictionaryUser> likes);
    }

    public interface ReloadWithQuery {
        void onFeedResult(boolean success, ArrayList<PostFeedDataObject> newItems);
    }

    public interface GetSavedPosts {
        void onSuccess(ArrayList<PostFeedDataObject> postFeedDataObjects);

        void onFailure();
    }
}
