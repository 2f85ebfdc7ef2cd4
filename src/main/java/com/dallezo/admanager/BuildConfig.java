package com.dallezo.admanager;

/**
 * Compile-time configuration.
 *
 * Only values that are safe to ship inside an APK belong here. Secrets such
 * as the Razorpay key secret and the Google OAuth client secret must never
 * be added to the app.
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.dallezo.admanager.debug";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0-debug";

    /** Base URL of the ad manager backend, with a trailing slash. */
    public static final String API_BASE_URL = "https://app.example/api/";

    /** Google OAuth 2.0 Web client ID. */
    public static final String GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com";

    /** Razorpay publishable key. The key SECRET stays server-side, never in the app. */
    public static final String RAZORPAY_KEY_ID = "rzp_test_REPLACE_ME";

    /** Whether screens show sample data instead of live endpoints. */
    public static final boolean USE_SAMPLE_DATA = false;

    public static final String SUPPORT_EMAIL = "info@app.example";
    public static final String TERMS_URL = "https://app.example/terms";
    public static final String PRIVACY_POLICY_URL = "https://app.example/privacy";
}
