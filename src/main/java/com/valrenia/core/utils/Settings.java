/*
 * Central environment switch. A run mode, BETAPROD by default and replaceable through
 * ReleaseSettings.loadFromMap, selects the host strings returned for the API base, video
 * controller, CDN source, per-module services and website. In LOCAL mode several getters return
 * localIp or webLocalIp directly, so loadFromMap has to run before they are called. Module URLs
 * also depend on the secure mode, which loadFromMap lowers to plain HTTP for every mode other than
 * PROD.
 */
package com.valrenia.core.utils;

import java.util.Map;

public class Settings {

    /**
     * These three are computed once, when Settings is initialized, from whatever runMode holds
     * then; a later loadFromMap does not recompute them.
     */
    public static final boolean isDev = (ReleaseSettings.runMode != RunMode.PROD);
    public static final boolean isLocalDev = (ReleaseSettings.runMode != RunMode.PROD && ReleaseSettings.runMode != RunMode.PREPROD);
    public static final boolean isDebuggable = (ReleaseSettings.runMode != RunMode.PROD);

    /**
     * Addresses of the local backend and website, read only in LOCAL mode and null until
     * loadFromMap sets them.
     */
    private static String localIp;
    private static String webLocalIp;

    /**
     * When set (setting "disableAwsEvents" = "true"), analytics events are not recorded to AWS
     * Mobile Analytics.
     */
    public static boolean disableAwsEvents = false;

    public static class ReleaseSettings {

        private static RunMode runMode = RunMode.BETAPROD;
        private static SecureMode secureMode = SecureMode.HTTPS;

        /**
         * Unlike the flags in Settings, this one is reassigned in loadFromMap, so it follows the
         * loaded mode.
         */
        public static boolean betaOrLocal = (runMode == RunMode.BETAPROD || runMode == RunMode.LOCAL);

        public static void loadFromMap(Map<String, String> metaData) {

            RunMode newRunMode;
            try {
                // A missing key passes null to valueOf, and an unknown or differently cased name
                // is rejected; both exceptions are caught and the current mode is kept.
                newRunMode = RunMode.valueOf(metaData.get("environment"));
            } catch (Exception ex) {
                newRunMode = runMode;
            }

            runMode = newRunMode;
            betaOrLocal = (runMode == RunMode.BETAPROD || runMode == RunMode.LOCAL);

            // Nothing here switches back to HTTPS, so after one non-PROD load the module URLs use
            // http for the rest of the process.
            if (runMode != RunMode.PROD) {
                secureMode = SecureMode.HTTP;
            }

            // Only the exact string true disables the events; an absent key or any other value
            // enables them again.
            disableAwsEvents = "true".equals(metaData.get("disableAwsEvents"));

            // Overwritten on every load and set to null when a key is absent.
            localIp = metaData.get("localIp");
            webLocalIp = metaData.get("webLocalIp");
        }
    }

    public static int defaultTimeout = 30;
    public static int defaultRetryLimit = 10;

    private enum RunMode {PROD, PREPROD, BETAPROD, LOCAL}

    private enum SecureMode {HTTP, HTTPS}

    /**
     * getModuleUrl maps each module to a service host name, with GENERAL mapped to api.
     */
    enum Modules {CHAT, IRC, ANALYTICS, GENERAL, FORUM, POST, NOTIFICATION, COMMERCE, QUIZ}

    public static String getApiBaseUrl() {
        String baseApiBaseUrl = "http://dynamic-cdn-beta.company.example/";
        // LOCAL returns localIp unchanged, which is null if no load supplied it; PREPROD and PROD
        // share the production CDN host.
        switch (ReleaseSettings.runMode) {
            case LOCAL:
                // the local backend serves the uploaded images back under image/, as the CDN does
                baseApiBaseUrl = localIp;
                break;
            case BETAPROD:
                baseApiBaseUrl = "http://dynamic-cdn-beta.company.example/";
                break;
            case PREPROD:
                baseApiBaseUrl = "http://dynamic-cdn.company.example/";
                break;
            case PROD:
                baseApiBaseUrl = "http://dynamic-cdn.company.example/";
                break;
        }
        return baseApiBaseUrl;
    }

    static String getVideoControllerUrl() {
        String videoControllerUrl = "http://video-controller-beta1.company.example/";
        // PREPROD and PROD share one controller host, and LOCAL uses the same local backend as the
        // API.
        switch (ReleaseSettings.runMode) {
            case LOCAL:
                // the local backend takes the video uploads (video/upload), as the API
                videoControllerUrl = localIp;
                break;
            case BETAPROD:
                videoControllerUrl = "http://video-controller-beta1.company.example/";
                break;
            case PREPROD:
                videoControllerUrl = "http://video-controller.company.example/";
                break;
            case PROD:
                videoControllerUrl = "http://video-controller.company.example/";
                break;
        }
        return videoControllerUrl;
    }


    public static String getCdnSourceName() {
        String cdnSourceName = "dynamic-cdn-source-beta";
        // Only beta and prod source names exist, and LOCAL reuses the beta one.
        switch (ReleaseSettings.runMode) {
            case LOCAL:
                cdnSourceName = "dynamic-cdn-source-beta";
                break;
            case BETAPROD:
                cdnSourceName = "dynamic-cdn-source-beta";
                break;
            case PREPROD:
                cdnSourceName = "dynamic-cdn-source-prod";
                break;
            case PROD:
                cdnSourceName = "dynamic-cdn-source-prod";
                break;
        }

        return cdnSourceName;
    }


    /**
     * Where S3 uploads go: the local backend in the LOCAL setting (path-style bucket/key, as the
     * API's module URLs point at it); null for Amazon's own endpoint.
     */
    public static String getS3Endpoint() {
        return ReleaseSettings.runMode == RunMode.LOCAL ? localIp : null;
    }

    public static boolean isBetaOrLocal() {
        return ReleaseSettings.betaOrLocal;
    }

    private static String buildUrl(String environment, String service) {
        // Builds the host as service, a dash and then the environment under the shared domain, so
        // chat with prod gives chat-prod; the scheme follows secureMode.
        return ((ReleaseSettings.secureMode == SecureMode.HTTPS) ? "https" : "http") + "://" + service + "-" + environment + ".company.example/";
    }

    static String getModuleUrl(Modules module) {
        // LOCAL skips the host pattern and serves every module from the local backend under v1/;
        // if localIp was never loaded, string concatenation produces the text nullv1/.
        if (ReleaseSettings.runMode == RunMode.LOCAL) {
            return localIp + "v1/";
        }

        String environment = "";
        switch (ReleaseSettings.runMode) {
            case BETAPROD:
                environment = "beta";
                break;
            case PREPROD:
                environment = "preprod";
                break;
            case PROD:
                environment = "prod";
                break;
        }

        String serviceName = "";
        switch (module) {
            case CHAT:
                serviceName = "chat";
                break;
            case IRC:
                serviceName = "irc";
                break;
            case ANALYTICS:
                serviceName = "analytics";
                break;
            case GENERAL:
                serviceName = "api";
                break;
            case FORUM:
                serviceName = "forum";
                break;
            case POST:
                serviceName = "post";
                break;
            case NOTIFICATION:
                serviceName = "notification";
                break;
            case COMMERCE:
                serviceName = "commerce";
                break;
            case QUIZ:
                serviceName = "quiz";
                break;

        }

        // Example: FORUM in PREPROD after loadFromMap gives the http scheme, host forum-preprod
        // and path v1/.
        return buildUrl(environment, serviceName) + "v1/";
    }

    public static String getWebsiteUrl() {

        // LOCAL returns webLocalIp, which may be null, and the default branch matches no current
        // enum value.
        switch (ReleaseSettings.runMode) {
            case PROD:
                return "https://www.company.example/";

            case PREPROD:
                return "https://www.company.example/";

            case LOCAL:
                return webLocalIp;

            case BETAPROD:
                return "https://website-beta.company.example/";

            default:
                return "https://website-beta.company.example/";
        }
    }

    static String getWebsiteBaseUrl() {
        String baseWebSiteBaseUrl = "http://website-beta.company.example/";
        // Unlike getWebsiteUrl, LOCAL here points at the beta site, and every mode uses http.
        switch (ReleaseSettings.runMode) {
            case LOCAL:
                baseWebSiteBaseUrl = "http://website-beta.company.example/";
                break;
            case BETAPROD:
                baseWebSiteBaseUrl = "http://website-beta.company.example/";
                break;
            case PREPROD:
                baseWebSiteBaseUrl = "http://www.company.example/";
                break;
            case PROD:
                baseWebSiteBaseUrl = "http://www.company.example/";
                break;
        }

        return baseWebSiteBaseUrl;
    }

    /**
     * This getter and the three after it ignore the run mode and always return fixed production or
     * beta CDN values.
     */
    public static String getCdnUrl() {
        return "http://dynamic-cdn.company.example/";
    }

    public static String getBetaCdnUrl() {
        return "http://dynamic-cdn-beta.company.example/";
    }

    public static String getCdnHost() {
        return "dynamic-cdn.company.example/";
    }

    public static String getBetaCdnHost() {
        return "dynamic-cdn-beta.company.example/";
    }


}
