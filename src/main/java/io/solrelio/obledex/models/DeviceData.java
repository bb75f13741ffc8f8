/*
 * Holds device, app-version and campaign-attribution strings as a plain mutable bean, with a
 * getter and setter for each field and no logic of its own. Field names keep their exact spelling,
 * underscores and capitals included, and the accessors follow them (get_fbc, getFCMID). Anything
 * that maps this object by field name therefore sees those spellings. Nothing checks or links the
 * fields; callers fill in whatever they have.
 */
package io.solrelio.obledex.models;

public class DeviceData {

    /**
     * The device and identifier fields from here through firebaseInsId, except advert_id and
     * FCMID, have no initialiser, so they read as null until set.
     */
    String android_id;
    String android_OS;
    String android_device;
    String android_model;
    String android_product;
    String apk_version;
    /**
     * Starts as an empty string, so an unset value reads as "" rather than null. FCMID,
     * cleverTapObjectId, the utm fields, refId, fbclid, _fbc, _fbp, gclid and referring_link start
     * the same way.
     */
    String advert_id = "";
    String install_device_unique_id;
    String psapp_install_device_unique_id;
    String FCMID = "";
    String firebaseInsId;
    String cleverTapObjectId = "";
    String utm_source = "";
    String utm_medium = "";
    String utm_campaign = "";
    /**
     * Holds text, not a boolean, and defaults to "false". The setter accepts any String, so
     * readers must compare text, e.g. "true".equals(getIsNotificationEnabledAPK()).
     */
    String isNotificationEnabledAPK="false";
    String utm_term = "";
    String utm_content = "";
    String refId = "";
    String fbclid = "";
    String _fbc = "";
    String _fbp = "";
    String gclid = "";

    String referring_link = "";

    /**
     * firebaseInsId has no default, so this returns null until setFirebaseInsId has run.
     */
    public String getFirebaseInsId() {
        return firebaseInsId;
    }

    public void setFirebaseInsId(String firebaseInsId) {
        this.firebaseInsId = firebaseInsId;
    }

    /**
     * Returns the boxed Boolean declared below. It is null until set, so unboxing it straight into
     * a boolean throws NullPointerException.
     */
    public Boolean getApk_paytm_available() {
        return apk_paytm_available;
    }

    public void setApk_paytm_available(Boolean apk_paytm_available) {
        this.apk_paytm_available = apk_paytm_available;
    }

    /**
     * A boxed Boolean has three states: true, false, and null for never set. Declaring it after
     * its accessors is legal in Java.
     */
    Boolean apk_paytm_available;

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getAndroid_OS() {
        return android_OS;
    }

    public void setAndroid_OS(String android_OS) {
        this.android_OS = android_OS;
    }

    public String getAndroid_device() {
        return android_device;
    }

    public void setAndroid_device(String android_device) {
        this.android_device = android_device;
    }

    public String getAndroid_model() {
        return android_model;
    }

    public void setAndroid_model(String android_model) {
        this.android_model = android_model;
    }

    public String getAndroid_product() {
        return android_product;
    }

    public void setAndroid_product(String android_product) {
        this.android_product = android_product;
    }

    public String getApk_version() {
        return apk_version;
    }

    public void setApk_version(String apk_version) {
        this.apk_version = apk_version;
    }

    public String getAdvert_id() {
        return advert_id;
    }

    public void setAdvert_id(String advert_id) {
        this.advert_id = advert_id;
    }

    public String getInstall_device_unique_id() {
        return install_device_unique_id;
    }

    public void setInstall_device_unique_id(String install_device_unique_id) {
        this.install_device_unique_id = install_device_unique_id;
    }

    public String getPsapp_install_device_unique_id() {
        return psapp_install_device_unique_id;
    }

    public void setPsapp_install_device_unique_id(String psapp_install_device_unique_id) {
        this.psapp_install_device_unique_id = psapp_install_device_unique_id;
    }

    public String getFCMID() {
        return FCMID;
    }

    public void setFCMID(String FCMID) {
        this.FCMID = FCMID;
    }

    public String getIsNotificationEnabledAPK() {
        return isNotificationEnabledAPK;
    }

    public void setIsNotificationEnabledAPK(String isNotificationEnabledAPK) {
        this.isNotificationEnabledAPK = isNotificationEnabledAPK;
    }

    public String getCleverTapObjectId() {
        return cleverTapObjectId;
    }

    public void setCleverTapObjectId(String cleverTapObjectId) {
        this.cleverTapObjectId = cleverTapObjectId;
    }

    public String getUtm_source() {
        return utm_source;
    }

    public void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }

    public String getUtm_medium() {
        return utm_medium;
    }

    public void setUtm_medium(String utm_medium) {
        this.utm_medium = utm_medium;
    }

    public String getUtm_campaign() {
        return utm_campaign;
    }

    public void setUtm_campaign(String utm_campaign) {
        this.utm_campaign = utm_campaign;
    }

    public String getUtm_term() {
        return utm_term;
    }

    public void setUtm_term(String utm_term) {
        this.utm_term = utm_term;
    }

    public String getUtm_content() {
        return utm_content;
    }

    public void setUtm_content(String utm_content) {
        this.utm_content = utm_content;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getFbclid() {
        return fbclid;
    }

    public void setFbclid(String fbclid) {
        this.fbclid = fbclid;
    }

    /**
     * The leading underscore of _fbc and _fbp carries into the accessor names get_fbc/set_fbc and
     * get_fbp/set_fbp.
     */
    public String get_fbc() {
        return _fbc;
    }

    public void set_fbc(String _fbc) {
        this._fbc = _fbc;
    }

    public String get_fbp() {
        return _fbp;
    }

    public void set_fbp(String _fbp) {
        this._fbp = _fbp;
    }

    public String getGclid() {
        return gclid;
    }

    public void setGclid(String gclid) {
        this.gclid = gclid;
    }

    public String getReferring_link() {
        return referring_link;
    }

    /**
     * Like every setter here, this stores the value as given, null or empty included, without
     * trimming or checks.
     */
    public void setReferring_link(String referring_link) {
        this.referring_link = referring_link;
    }
}
