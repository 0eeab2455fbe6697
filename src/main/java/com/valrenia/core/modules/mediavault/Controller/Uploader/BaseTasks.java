/*
 * Static helpers for the three stages of a vault media upload (compress, upload, save), each
 * reporting back through a callback. compressMedias compresses on an AsyncTask background thread,
 * then on the UI thread writes the compressed path and dimensions onto each LocalMediaObj and
 * splits the inputs into succeeded and failed lists. uploadMediaList reads those compressed paths:
 * images go out as one parallel batch through FileUploadAws, and each video goes separately as a
 * Volley multipart request. saveMedia passes uploaded items to VaultNetworker. Compression must
 * come before upload, because upload builds File objects from getCompressedPath.
 */
package com.valrenia.core.modules.mediavault.Controller.Uploader;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.controllers.NetworkController;
import com.valrenia.core.models.Image;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.networkers.VaultNetworker;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FileUploadAws;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MultipartRequest;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTasks {

    /**
     * Stage at which an item failed: compression, upload or server save.
     */
    static public enum FailReason{COMPRESS_FAIL,UPLOAD_FAIL,SAVE_FAIL}

    /**
     * Single-item wrapper; the callback still receives two lists, holding one element between
     * them.
     */
    static void compressMedia(Context context, LocalMediaObj lm, CompressMediaCallback callback) {
        List<LocalMediaObj> lms = new ArrayList<>();
        lms.add(lm);
        compressMedias(context, lms, callback);
    }

    /**
     * Compresses every item off the main thread and reports through callback.onCompressed on the
     * UI thread; callback may be null.
     */
    public static void compressMedias(final Context context, final Collection<LocalMediaObj> lms, final CompressMediaCallback callback) {
        Logg.logDebug("VAULTUPLOADER-BASE","Compress Stage : "+ LocalMediaObj.toDataJsonArray(lms).toString());
        // Items are keyed by unique id so background results can be matched back; two items
        // sharing an id collapse into one entry, yet both get the result because postCompress
        // walks the original collection.
        final Map<String,LocalMediaObj> mediaMap = new HashMap<>();
        for(LocalMediaObj media:lms){
            mediaMap.put(media.getUniqueId(), media);
        }
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // No params are passed to execute(): params is an empty Object[], which cannot be cast to Void[].
                return compressAll();
            }

            @Override
            protected void onPostExecute(Object o) {
                // onPostExecute runs on the UI thread, so LocalMediaObj fields are written there,
                // after the background pass has finished.
                postCompress((CompressResult)o);
            }

            // Runs on the background thread and only reads the media; results go into two maps
            // keyed by unique id instead of onto the objects.
            protected CompressResult compressAll(Void... params) {
             /* try compressing the images in background thread */
                Map<String,String> map = new HashMap<>();
                Map<String,Rect> bounds = new HashMap<>();
                for(String uid:mediaMap.keySet()){
                    LocalMediaObj media = mediaMap.get(uid);
                    try {
                        VaultUtils.isHttpUri(media.getUri());
                        String compressedUri;
                        // Videos are not re-encoded: the path resolved from the uri is used as is,
                        // while images are compressed with their edit layer and saved to a new
                        // file.
                        if(media.getMediaType()==Constants.MediaType.VIDEO){
                            compressedUri = VideoUtils.getVideoPathFromUri(media.getUri(),context);
                        }else {
                            compressedUri = BitmapUtils.compressAndSaveImage(media.getUri(), media.getEditLayer(), context);
                        }
                        // A null or empty path, or an IOException, leaves the id out of map, which
                        // postCompress treats as a failure.
                        if(compressedUri!=null && compressedUri.length()>0){
                            map.put(uid,compressedUri);
                            // Bounds are read back from the written file, so width and height
                            // describe the compressed output rather than the source.
                            bounds.put(uid,BitmapUtils.getImageBounds(context, Uri.parse("file://"+compressedUri)));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                CompressResult result = new CompressResult();
                result.paths = map;
                result.thumbnails = bounds;
                return result;
            }

            protected void postCompress(CompressResult result){
             /* generate lists of compressed and failed files and returns the callback */
                Map<String,String> map = result.paths;
                Map<String,Rect> bounds = result.thumbnails;
                final List<LocalMediaObj> lmsSucess = new ArrayList<>();
                final List<LocalMediaObj> lmsFail = new ArrayList<>();
                for(LocalMediaObj media:lms){
                    String uid = media.getUniqueId();
                    // Success depends only on presence in paths; an item with a path but no bounds
                    // entry still succeeds with its size left unchanged.
                    if(map.containsKey(uid)){
                        lmsSucess.add(media);
                        media.setCompressedPath(map.get(uid));
                        if (bounds.containsKey(uid)) {
                            Rect bound = bounds.get(uid);
                            media.setWidth(bound.width());
                            media.setHeight(bound.height());
                            // Portrait only when strictly taller: bounds of 1080x1920 give true, a
                            // 1000x1000 square gives false.
                            media.setPortrait(bound.height() > bound.width());
                        }
                    }else{
                        lmsFail.add(media);
                    }
                }
                if(callback!=null){
                    callback.onCompressed(lmsSucess,lmsFail);
                }
            }

        }.execute();
    }


    /**
     * Uploads with no file type, which uploadMediaList turns into FileUploadAws.FileType.UNKNOWN.
     */
    static public void uploadMedia(final LocalMediaObj lm, final AwsUploadCallback callback) {
        uploadMediaOfType(lm, null, callback);
    }

    static public void uploadMediaOfType(LocalMediaObj lm, FileUploadAws.FileType type, AwsUploadCallback callback){
        List<LocalMediaObj> lms = new ArrayList<>();
        lms.add(lm);
        uploadMediaList(lms,type,callback);
    }

    /**
     * Splits the list by media type: each video starts its own upload at once, and all other items
     * are batched into one FileUploadAws parallel upload. The callback can therefore receive
     * onUploaded several times, once per video and once for the image batch, and an empty list
     * sends nothing.
     */
    static public void uploadMediaList(final List<LocalMediaObj> lms, FileUploadAws.FileType type, final AwsUploadCallback callback) {
        Logg.logDebug("VAULTUPLOADER-BASE","Pre-Upload Stage : "+ LocalMediaObj.toDataJsonArray(lms).toString());
        List<Image> imageList = new ArrayList<>();
        final List<LocalMediaObj> imageLms = new ArrayList<>();
        for (LocalMediaObj lm : lms) {
            if(lm.getMediaType()== Constants.MediaType.VIDEO){
                uploadVideo(lm,callback);
            }else{
                // Requires compressMedias to have set the compressed path; the upload reads that
                // file, not the original uri.
                File file = new File(lm.getCompressedPath());
                // The name is the text after the last slash: "/cache/img_1.jpg" gives "img_1.jpg",
                // and a path with no slash is used whole, since lastIndexOf returns -1.
                Image image = new Image(file.getPath().substring(file.getPath().lastIndexOf('/') + 1).trim(), file, (type!=null)?type:FileUploadAws.FileType.UNKNOWN);
                imageList.add(image);
                // imageLms is kept in the same order as imageList so completed URLs can be matched
                // by position.
                imageLms.add(lm);
            }
        }

        if(imageList.size()>0) {
            FileUploadAws fs = new FileUploadAws(new FileUploadAws.UploadErrorListener() {
            @Override
            public void onUploadError(String errorMessage) {
                Logg.logDebug("VAULTUPLOADER-BASE", "Error aws upload failed : " + errorMessage);
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        }, null, new FileUploadAws.UploadProgressListener() {
            @Override
            public void onProgress(long transferredBytes, int progressPercentage) {
                // Progress covers the whole batch, so a single percentage is reported however many
                // images it includes.
                Logg.logDebug("VAULTUPLOADER-BASE", "transferring to aws : " + progressPercentage + " for " + lms.size() + " media");
                if (callback != null) {
                    callback.onProgress(progressPercentage);
                }
            }
        }, new FileUploadAws.ParallelUploadCompletedListener() {
                @Override
                public void onAllUploadsCompleted(ArrayList<String> uris) {
                    // Pairs the i-th returned URL with the i-th image item, so this depends on
                    // uris following the order of the imageList passed to uploadImages.
                    int index = 0;
                    for (String s : uris) {
                        imageLms.get(index).setServerUrl(s);
                        imageLms.get(index).setUploadTime(System.currentTimeMillis());
                        index++;
                    }
                    Logg.logDebug("VAULTUPLOADER-BASE", "uploaded to aws : " + imageLms.size() + " media as " + Arrays.toString(uris.toArray()));
                    if (callback != null) {
                        callback.onUploaded(imageLms);
                    }
                }
            });
            fs.uploadImages(imageList);
        }
    }

    /**
     * Sends one video as its own request; on success onUploaded gets a one-element list, and
     * onError gets a message on a false success flag, a JSON error or a network error.
     */
    public static void uploadVideo(LocalMediaObj lm, AwsUploadCallback callback){
        Logg.logDebug("VAULTUPLOADER-BASE","Pre-Upload Stage : "+ lm.getDataJson().toString());
        final File file = new File(lm.getCompressedPath());

        final LocalMediaObj obj = lm;
        final AwsUploadCallback cb = callback;
        // The background task only builds and enqueues the request, then returns at once; the
        // listeners below run later, when Volley delivers the response.
        new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] params) {

                // Captured when the request is queued, so the logged durations include both queue
                // wait and transfer time.
                final Long startTime = new Date().getTime();

                uploadVideoFile(file, obj.getUniqueId(), new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject object) {
                        Logg.logDebug("TAG","Upload : "+object.toString());
                        try {
                            // The server reply nests its result as a JSON string in the "response"
                            // field, so that string is parsed again before success is read.
                            JSONObject response = new JSONObject(object.getString("response"));
                            if(response.getBoolean("success")){
                                JSONObject data = response.getJSONObject("data");
                                List<LocalMediaObj> media = new ArrayList<>();
                                // Each of file, thumbnailUrl and base64Thumbnail is optional; a
                                // missing key leaves the object's earlier value in place.
                                if(data.has("file")){
                                    obj.setServerUrl(data.getString("file"));
                                }
                                if(data.has("thumbnailUrl")){
                                    obj.setThumbnailUrl(data.getString("thumbnailUrl"));
                                }

                                if(data.has("base64Thumbnail")){
                                    obj.setBase64Thumbnail(data.getString("base64Thumbnail"));
                                }
                                obj.setUploadTime(System.currentTimeMillis());
                                media.add(obj);
                                if(cb!=null)cb.onUploaded(media);
                                Logg.logDebug("VAULTUPLOADER-BASE","Uploaded video in "+(new Date().getTime()-startTime)+" msecs");
                            }else{
                                Logg.logDebug("VAULTUPLOADER-BASE", "Error node upload failed");
                                if (cb != null) {
                                    cb.onError("Error node upload failed");
                                }
                                Logg.logDebug("VAULTUPLOADER-BASE","Error in "+(new Date().getTime()-startTime)+" msecs");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (cb != null) {
                                cb.onError(e.toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logg.logDebug("VAULTUPLOADER-BASE","Error video upload failed : "+error.toString());
                        if(cb!=null){
                            cb.onError(error.toString());
                        }
                        Logg.logDebug("VAULTUPLOADER-BASE","Error video upload in "+(new Date().getTime()-startTime)+" msecs");
                    }
                }, new MultipartRequest.MultipartProgressListener() {
                    @Override
                    public void onProgress(long transferredBytes, int progressPercentage) {
                        Logg.logDebug("VAULTUPLOADER-BASE","Uploaded Video : "+transferredBytes+" : "+progressPercentage);
                        if(cb!=null){
                            // Video progress is scaled to two thirds: 100 percent becomes 66 after
                            // the int cast, and 45 becomes 30.
                            cb.onProgress((int)(progressPercentage/1.5f));
                        }
                    }
                });

                return null;
            }
        }.execute();
    }

    protected static <T> void uploadVideoFile(final File file, String itemName, Response.Listener<JSONObject> listener,
                                              Response.ErrorListener errorListener, final MultipartRequest.MultipartProgressListener progressListener) {
        HashMap<String, String> params = new HashMap<>();
        String url = Router.Video.uploadUrl();
        // The timeout is 240000 ms off Wi-Fi and 120000 ms on Wi-Fi.
        int timeout = (!NetworkUtils.isOnWifi(null))?240000:120000;
        MultipartRequest multipartRequest = new MultipartRequest(url, errorListener, listener, file, file.length(), null, params, file.getName(), progressListener, "video/*");

        Logg.logError("VAULTUPLOADER-BASE", "Length of file is: "+file.length());
        // One retry, with Volley's default backoff multiplier of 1, which doubles the timeout for
        // the second attempt, for example from 120000 to 240000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Logg.logError("VAULTUPLOADER-BASE", "Volley current timeout is: "+multipartRequest.getRetryPolicy().getCurrentTimeout());
        // Tagging with the media's unique id lets this request be found in the queue by that id,
        // for example with RequestQueue.cancelAll(tag).
        multipartRequest.setTag(itemName);
        NetworkController.getInstance().addToRequestQueue(multipartRequest);
    }

    /**
     * Wraps one item in a list and passes it to VaultNetworker.saveLocalMedia, which reports to
     * the SaveCallback.
     */
    static void saveMedia(Context context ,LocalMediaObj lm, SaveCallback callback) {
        List<LocalMediaObj> lms = new ArrayList<>();
        lms.add(lm);
        VaultNetworker.saveLocalMedia(lms, callback);
    }

    /**
     * Receives the inputs split into compressed and failed lists; each input element is added to
     * exactly one of them.
     */
    public interface CompressMediaCallback{
        public void onCompressed(List<LocalMediaObj> lms,List<LocalMediaObj> failed);
    }

    /**
     * Upload results; for videos the progress value is scaled so it reaches at most 66.
     */
    public interface AwsUploadCallback {
        public void onProgress(int progress);
        public void onError(String error);
        public void onUploaded(List<LocalMediaObj> lms);
    }

    /**
     * Save results: server-side objects on success, or a message on failure.
     */
    public interface SaveCallback {
        public void onSaved(List<ServerMediaObj> objs);
        public void onSaveFailed(String error);
    }

}
