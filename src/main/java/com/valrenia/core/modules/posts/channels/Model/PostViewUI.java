/*
 * Picks the layout variant for a post. Posts whose userType is SERVICEADMIN get a CURATED variant
 * and all others get a UGC variant. Within each group the first match wins, in the order
 * attachment, poll, video, images, then text only.
 */
package com.valrenia.core.modules.posts.channels.Model;

import com.valrenia.core.models.PostObject;

public enum PostViewUI {
    UGC_TEXT_ONLY, CURATED_TEXT_ONLY, UGC_VIDEO, CURATED_VIDEO,
    UGC_IMAGES, CURATED_IMAGES, UGC_ATTACHMENT, CURATED_ATTACHMENT,UGC_POLL,CURATED_POLL;


    /**
     * isFromDetailedSingleObject chooses between the raw videos and mediaList fields, which are
     * null-checked, and the getVideos and getPhotos accessors.
     */
    public static PostViewUI fromPost(PostObject object, boolean isFromDetailedSingleObject) {
        switch (object.userType) {
            case SERVICEADMIN:
                return resolveCurated(object, isFromDetailedSingleObject);
            default:
                return resolveUgc(object,isFromDetailedSingleObject);
        }
    }

    private static PostViewUI resolveCurated(PostObject object, boolean isFromDetailedSingleObject) {
        if (object.attachment != null) {
            return CURATED_ATTACHMENT;
        } else if(object.isPoll()){
            return CURATED_POLL;
        }else if (((!isFromDetailedSingleObject && object.videos!=null && object.videos.size() > 0) ||(isFromDetailedSingleObject && object.getVideos().size() > 0))) {
            return CURATED_VIDEO;
        } else if((!isFromDetailedSingleObject && object.mediaList!=null && object.mediaList.size() > 0) || (isFromDetailedSingleObject && object.getPhotos().size() > 0)) {
            return CURATED_IMAGES;
        } else {
            return CURATED_TEXT_ONLY;
        }
    }

    private static PostViewUI resolveUgc(PostObject object, boolean isFromDetailedSingleObject) {
        if (object.attachment != null) {
            return UGC_ATTACHMENT;
        }if(object.isPoll()){
            return UGC_POLL;
        } else if (((!isFromDetailedSingleObject && object.videos!=null && object.videos.size() > 0) ||(isFromDetailedSingleObject && object.getVideos().size() > 0))) {
            return UGC_VIDEO;
        } else if((!isFromDetailedSingleObject && object.mediaList!=null && object.mediaList.size() > 0) || (isFromDetailedSingleObject && object.getPhotos().size() > 0)) {
            return UGC_IMAGES;
        } else {
            return UGC_TEXT_ONLY;
        }
    }

}
