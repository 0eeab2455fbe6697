/*
 * Uploads image files to an S3 bucket, or to the S3-compatible endpoint named in Settings, on
 * background AsyncTasks, and reports results through optional listener interfaces. uploadImage
 * sends one file and reports that file's percent and its URL. uploadImages first sums a batch's
 * file sizes into totalBytes and then calls uploadImageInParallel for each image. The progress
 * listeners of that batch all add into the shared uploadedBytes counter and uploadedUrls list, and
 * the batch callback fires when the summed bytes reach totalBytes. Validation failures go to
 * errorListener at once, before any task starts.
 */
package com.valrenia.core.utils;

import android.os.AsyncTask;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.models.Image;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FileUploadAws {

    /**
     * Receives validation failures, the text "FAILED" on failed or cancelled transfers, and
     * messages of unexpected exceptions.
     */
    public interface UploadErrorListener {
        void onUploadError(String msg);
    }

    public interface UploadCompletedListener {
        /**
         * Receives the public URL of one finished single-file upload.
         */
        void onUploadCompleted(String aws_S3_object_url);
    }

    public interface UploadProgressListener {
        /**
         * Gets the bytes counted so far and a 0 to 100 percent, either for one file or for the
         * whole batch.
         */
        void onProgress(long uploaded, int percent);
    }

    public interface ParallelUploadCompletedListener {
        /**
         * Gets the shared uploadedUrls list, in the order the files finished rather than the order
         * they were passed.
         */
        void onAllUploadsCompleted(ArrayList<String> aws_S3_object_urls);
    }

    public enum FileType {
        BABY_IMAGE,
        CHAT_IMAGE, CHAT_VIDEO,
        CHAT_GROUP_IMAGE, CHAT_GROUP_COVER_IMAGE,
        FORUM_IMAGE, FORUM_ANSWER_IMAGE,
        PROFILE_PIC,
        POST_IMAGE,
        POST_VIDEO,
        USER_PROFILE_IMAGE, USER_COVER_IMAGE,
        UNKNOWN
    }

    final UploadErrorListener errorListener;
    final UploadCompletedListener completedListener;
    final UploadProgressListener progressListener;
    private final ParallelUploadCompletedListener parallelCompletedListener;
    /**
     * Written only by the parallel reset branch, and never read in this class.
     */
    int progress = 0;
    int totalFiles = 0;
    /**
     * Sum of every file length handed to uploadImages, and the denominator of the batch percent.
     */
    long totalBytes = 0;
    /**
     * Running byte count shared by all parallel progress listeners of this instance; a reset in
     * one file subtracts only that file's share.
     */
    long uploadedBytes = 0;
    /**
     * Collects one URL per completed parallel upload and is handed whole to onAllUploadsCompleted.
     */
    ArrayList<String> uploadedUrls = new ArrayList<>();

    String fileTypeError = "file type not supported";
    String fileNotFileError = "file isFile error";
    String invalidLengthError = "file length invalid";
    String invalidFilenameError = "filename is invalid";

    String logTag = "FileUploadAws";
    /**
     * Credentials come from string resources, and the bucket and key prefix come from Settings and
     * resources, so every instance uploads to the same place.
     */
    final String accessId = MainApplication.getInstance().getResources().getString(R.string.cdnAWSAccessId);
    final String secretKey = MainApplication.getInstance().getResources().getString(R.string.cdnAWSSecretKey);
    final AWSCredentials credentials = new BasicAWSCredentials(accessId, secretKey);
    final String bucketName = Settings.getCdnSourceName();
    String objectKeyPrefix = MainApplication.getInstance().getResources().getString(R.string.cdnBucketKey);
    /**
     * Both the socket and the connection timeouts are 30 * 1000 ms, that is 30 seconds.
     */
    AmazonS3 s3Client = new AmazonS3Client(credentials, new ClientConfiguration().withSocketTimeout(30 * 1000).withConnectionTimeout(30 * 1000));

    {
        // The settings may point the uploads at another endpoint than Amazon's (the LOCAL backend).
        if (Settings.getS3Endpoint() != null) {
            s3Client.setEndpoint(Settings.getS3Endpoint());
            // Path-style access puts the bucket name in the URL path instead of the host name, so
            // the custom endpoint does not need to resolve a bucket subdomain.
            s3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
        }
    }

    /**
     * @param errorListener             {@link UploadErrorListener} sets the error listener
     * @param completedListener         {@link UploadCompletedListener} sets the CompletedListener
     * @param progressListener          {@link UploadProgressListener} sets the progressListener
     * @param parallelCompletedListener {@link ParallelUploadCompletedListener} sets the parallelCompletedListener
     */

    public FileUploadAws(UploadErrorListener  errorListener, UploadCompletedListener completedListener, UploadProgressListener progressListener,
                         ParallelUploadCompletedListener parallelCompletedListener) {
        this.errorListener          = errorListener;
        this.completedListener      = completedListener;
        this.progressListener       = progressListener;
        this.parallelCompletedListener = parallelCompletedListener;
    }

    /**
     * Checks run in this order: empty file name, not a regular file, then length of zero or less.
     * The first failure is reported and no task is started.
     */
    public void uploadImage(final Image image) {
        //@TODO : Assert for NULL image
        if (StringUtils.isEmpty(image.getFileName()))
            errorListener.onUploadError(invalidFilenameError);
        else if (!image.getFile().isFile())
            errorListener.onUploadError(fileNotFileError);
        else if (image.getFile().length() <= 0)
            errorListener.onUploadError(invalidLengthError);
        else {
            // A millisecond count as prefix keeps repeat uploads of the same name apart; for
            // example 1000 and "a.jpg" give "1000-a.jpg". The key adds objectKeyPrefix in front.
            final String uniqueName = System.currentTimeMillis() + "-" + image.getFileName();
            final String objectKey = objectKeyPrefix + uniqueName;
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        Logg.logError(logTag, "Uploading a new object to S3 from a file");

                            // The request streams the file itself, so the file must still exist
                            // when the background task runs.
                            PutObjectRequest por = new PutObjectRequest(bucketName, objectKey, image.getFile());

                            por.setGeneralProgressListener(new ProgressListener() {

                                // Cumulative bytes for this one request, since each event carries
                                // only the bytes moved since the previous event.
                                long bytesTransferred = 0;
                                // Read once when the listener is created, and used as the
                                // denominator below.
                                long totalLength = image.getFile().length();

                                @Override
                                public void progressChanged(ProgressEvent pe) {

                                    int eventCode = pe.getEventCode();
                                    bytesTransferred = bytesTransferred + pe.getBytesTransferred();
                                    // For example, 250 of 1000 bytes gives 25000 / 1000 = 25
                                    // percent.
                                    long percent = (bytesTransferred * 100) / totalLength;

                                    Logg.logDebug(logTag, "% Uploaded : " + percent + "eventCode: " + eventCode);

                                    if (eventCode == ProgressEvent.COMPLETED_EVENT_CODE) {
                                        // The URL is built from the API base URL,
                                        // ImageController.IMAGE_PATH and the unique name, not from
                                        // the bucket or the object key prefix.
                                        String url = Settings.getApiBaseUrl() + ImageController.IMAGE_PATH + uniqueName;
                                        if (completedListener != null)
                                            completedListener.onUploadCompleted(url);
                                        Logg.logDebug(logTag, "Uploading completed. Url: " + url);

                                    } else if (eventCode == ProgressEvent.FAILED_EVENT_CODE || eventCode == ProgressEvent.CANCELED_EVENT_CODE) {
                                        if (errorListener != null)
                                            errorListener.onUploadError("FAILED");

                                        Logg.logError(logTag, "Uploading Failed");

                                    } else if (eventCode == ProgressEvent.RESET_EVENT_CODE) {
                                        // After a reset the SDK sends the body again, so counting
                                        // restarts from zero to keep the percent from going past
                                        // 100.
                                        bytesTransferred = 0;
                                        if (progressListener != null)
                                            progressListener.onProgress(bytesTransferred, 0);
                                        Logg.logError(logTag, "Uploading RESET");
                                    } else {
                                        if (progressListener != null)
                                            progressListener.onProgress(bytesTransferred, (int) percent);
                                    }
                                }
                            });
                            Logg.logDebug(logTag, "Uploading started");
                            // putObject blocks this background thread until the transfer ends; the
                            // progress callbacks run during that call.
                            s3Client.putObject(por);
                    } catch (AmazonServiceException ase) {
                        Logg.logError(logTag, "AmazonServiceException: server error");
                        Logg.logError(logTag, "Error Message:    " + ase.getMessage());
                        Logg.logError(logTag, "HTTP Status Code: " + ase.getStatusCode());
                        Logg.logError(logTag, "AWS Error Code:   " + ase.getErrorCode());
                        Logg.logError(logTag, "Error Type:       " + ase.getErrorType());
                        Logg.logError(logTag, "Request ID:       " + ase.getRequestId());
                    } catch (AmazonClientException ace) {
                        Logg.logError(logTag, "AmazonClientException: client error");
                        Logg.logError(logTag, "Error Message: " + ace.getMessage());
                    } catch (Exception e) {
                        if (errorListener != null)
                            errorListener.onUploadError(e.getMessage());
                        Logg.logError(logTag, "Uploading Failed on exception");
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Every size is summed before any upload starts, so each listener divides by the final batch
     * total. For example, files of 300 and 700 bytes give totalBytes 1000, and the first file
     * finishing alone reads as 30 percent.
     */
    public void uploadImages(List<Image> images) {

        totalFiles = images.size();

        for (Image image :  images) {
            totalBytes += image.getFile().length();
        }

        // Each call starts its own task, and the uploads share this instance's counters.
        for (Image image : images)
            uploadImageInParallel(image);
    }

    /**
     * Runs the same checks and key scheme as uploadImage, but reports progress against the batch
     * total and collects URLs for one batch callback.
     */
    public void uploadImageInParallel(final Image image) {

        if (StringUtils.isEmpty(image.getFileName()))
            errorListener.onUploadError(invalidFilenameError);
        else if (!image.getFile().isFile())
            errorListener.onUploadError(fileNotFileError);
        else if (image.getFile().length() <= 0)
            errorListener.onUploadError(invalidLengthError);
        else {

            final String uniqueName = System.currentTimeMillis() + "-" + image.getFileName();
            final String objectKey = objectKeyPrefix + uniqueName;

            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        Logg.logError(logTag, "Uploading a new object to S3 from a file");

                        PutObjectRequest por = new PutObjectRequest(bucketName, objectKey, image.getFile());

                        por.setGeneralProgressListener(new ProgressListener() {

                            // This file's own share of uploadedBytes, kept so that a reset can
                            // take back only these bytes.
                            long fileBytes = 0;

                            @Override
                            public void progressChanged(ProgressEvent pe) {

                                int eventCode = pe.getEventCode();

                                // Every file's listener adds into this one field, so the value is
                                // the batch total rather than this file's count.
                                uploadedBytes = uploadedBytes + pe.getBytesTransferred();
                                fileBytes = fileBytes + pe.getBytesTransferred();
                                // For example, uploadedBytes 450 of totalBytes 1000 gives 45
                                // percent.
                                long percent = (uploadedBytes * 100) / totalBytes;

                                if (eventCode == ProgressEvent.COMPLETED_EVENT_CODE) {
                                    String url = Settings.getApiBaseUrl() + ImageController.IMAGE_PATH + uniqueName;
                                    uploadedUrls.add(url);

                                    // Only the completion that brings the summed bytes to exactly
                                    // totalBytes fires the batch callback, so it comes from
                                    // whichever file ends last.
                                    if (totalBytes == uploadedBytes && parallelCompletedListener != null)
                                        parallelCompletedListener.onAllUploadsCompleted(uploadedUrls);

                                } else if (eventCode == ProgressEvent.FAILED_EVENT_CODE || eventCode == ProgressEvent.CANCELED_EVENT_CODE) {
                                    if (errorListener != null)
                                        errorListener.onUploadError("FAILED");

                                } else if (eventCode == ProgressEvent.RESET_EVENT_CODE) {
                                    // A reset in one file removes only that file's bytes from
                                    // the batch counter.
                                    uploadedBytes = uploadedBytes - fileBytes;
                                    // For example, with uploadedBytes 800 of which this file sent
                                    // 300, the counter drops to 500 and progress reports 50
                                    // percent of 1000.
                                    fileBytes = 0;
                                    progress = 0;
                                    if (progressListener != null)
                                        progressListener.onProgress(uploadedBytes, (int) ((uploadedBytes * 100) / totalBytes));
                                } else {
                                    if (progressListener != null)
                                        progressListener.onProgress(uploadedBytes, (int) percent);
                                }
                            }
                        });

                        // Blocks this task's thread; the shared fields are then updated from each
                        // task's progress callbacks.
                        s3Client.putObject(por);
                    } catch (AmazonServiceException ase) {
                        Logg.logError(logTag, "AmazonServiceException: server error");
                        Logg.logError(logTag, "Error Message:    " + ase.getMessage());
                        Logg.logError(logTag, "HTTP Status Code: " + ase.getStatusCode());
                        Logg.logError(logTag, "AWS Error Code:   " + ase.getErrorCode());
                        Logg.logError(logTag, "Error Type:       " + ase.getErrorType());
                        Logg.logError(logTag, "Request ID:       " + ase.getRequestId());
                    } catch (AmazonClientException ace) {
                        Logg.logError(logTag, "AmazonClientException: client error");
                        Logg.logError(logTag, "Error Message: " + ace.getMessage());
                    } catch (Exception e) {
                        // Only exceptions other than the two Amazon types reach errorListener;
                        // those two are logged above.
                        if (errorListener != null)
                            errorListener.onUploadError(e.getMessage());
                        Logg.logError(logTag, "Uploading Failed on exception");
                    }
                    return null;
                }
            }.execute();
        }
    }
}
