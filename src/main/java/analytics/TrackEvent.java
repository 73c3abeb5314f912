/*
 * Plain event record whose locale, appVersion, osVersion and deviceId fields are filled at
 * construction from SdkConfigStore and DeviceIdUtil. createEvent builds an event from the shared
 * SessionManager, so a life must already be started. equals and hashCode both use only eventType,
 * eventId and pageId.
 */
package analytics;

import java.util.Map;
import java.util.Objects;

@SuppressWarnings("all")
public class TrackEvent {

    public String eventType;
    public String appKey;
    public String sessionId;
    /**
     * Field initializers run in every constructor, so each new event reads SdkConfigStore and
     * DeviceIdUtil again.
     */
    public String locale = SdkConfigStore.getExtraInfo();
    public String category;
    public String eventId;
    public String tag;
    public Map<Object, Object> properties;
    public String label;
    public String timestamp;
    public String appVersion = SdkConfigStore.getSdkConfig();
    public String deviceId = DeviceIdUtil.computeDeviceId(AnalyticsService.resolveContext(null));
    public String eventName;
    public String source;
    public String osVersion = SdkConfigStore.getSdkTag();
    public String pageId;
    public String value;
    /**
     * Captured when the class loads. It is the same singleton that SessionManager.getInstance
     * returns.
     */
    public static SessionManager session = SessionManager.getInstance();

    public TrackEvent() {
    }

    public TrackEvent(String eventType, String eventId, String sessionId, String appKey, String pageId, String timestamp
            , String category, String tag, String label, String eventName
            , Map<Object, Object> properties, String value) {
        this.eventType = eventType;
        this.eventId = eventId;
        this.sessionId = sessionId;
        this.appKey = appKey;
        this.pageId = pageId;
        this.timestamp = timestamp;
        this.category = category;
        this.tag = tag;
        this.label = label;
        this.eventName = eventName;
        this.properties = properties;
        this.value = value;
    }

    /**
     * Arguments bind to the constructor by position. The sequence goes into eventId, the life
     * start into sessionId, the session start into appKey and the current milliseconds into
     * pageId. timestamp, category and tag stay null, and value is "$Track". Arguments are
     * evaluated left to right, so nextSequence advances even when getLifeStartTime then throws
     * IllegalStateException because no life has started.
     */
    public static TrackEvent createEvent(String label, String eventName, Map<Object, Object> kvs) {
        TrackEvent event = new TrackEvent(
                "5",
                session.nextSequence(),
                session.getLifeStartTime(),
                session.getSessionStartTime(),
                String.valueOf(System.currentTimeMillis()),
                null, null, null,
                label, eventName, kvs, "$Track"
        );
        return event;
    }

    public static String prefixName(String name) {
        // For example, "click" becomes "$click".
        return "$" + name;
    }

    public String getEventType() {
        return eventType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLocale() {
        return locale;
    }

    public String getCategory() {
        return category;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTag() {
        return tag;
    }

    public Map<Object, Object> getProperties() {
        return properties;
    }

    public String getLabel() {
        return label;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getSource() {
        return source;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPageId() {
        return pageId;
    }

    public String getValue() {
        return value;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setProperties(Map<Object, Object> properties) {
        this.properties = properties;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Exact class match, so subclasses never equal a TrackEvent.
        if (obj == null || TrackEvent.class != obj.getClass()) return false;
        TrackEvent _t = (TrackEvent) obj;
        // This object's eventType, eventId and pageId must be non-null, or a NullPointerException
        // is thrown.
        return this.eventType.equals(_t.eventType)
                && this.eventId.equals(_t.eventId)
                && this.pageId.equals(_t.pageId);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal events hash alike.
        return Objects.hash(eventType, eventId, pageId);
    }
}
