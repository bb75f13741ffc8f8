// Stand-in for the WebEngage SDK's notification data (not served here).
package com.webengage.sdk.android.actions.render;

import android.os.Bundle;

import com.webengage.sdk.android.utils.WebEngageConstant;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationData {

    private String title;
    private String contentText;
    private WebEngageConstant.STYLE style;
    private final BigPictureStyle bigPictureStyleData = new BigPictureStyle();
    private final BigTextStyle bigTextStyleData = new BigTextStyle();
    private final Bundle customData = new Bundle();
    private final List<CallToAction> callToActions = new ArrayList<>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContentText() { return contentText; }
    public void setContentText(String contentText) { this.contentText = contentText; }
    public WebEngageConstant.STYLE getStyle() { return style; }
    public void setStyle(WebEngageConstant.STYLE style) { this.style = style; }
    public BigPictureStyle getBigPictureStyleData() { return bigPictureStyleData; }
    public BigTextStyle getBigTextStyleData() { return bigTextStyleData; }
    public Bundle getCustomData() { return customData; }

    public void addCallToAction(CallToAction callToAction) {
        callToActions.add(callToAction);
    }

    public CallToAction getPrimeCallToAction() {
        for (CallToAction callToAction : callToActions) {
            if (callToAction.isPrimeAction()) {
                return callToAction;
            }
        }
        return null;
    }

    public CallToAction getCallToActionById(String id) {
        for (CallToAction callToAction : callToActions) {
            if (callToAction.getId().equals(id)) {
                return callToAction;
            }
        }
        return null;
    }

    public static class BigPictureStyle {
        private String bigPictureUrl;
        private String bigContentTitle;
        private String summary;

        public String getBigPictureUrl() { return bigPictureUrl; }
        public void setBigPictureUrl(String bigPictureUrl) { this.bigPictureUrl = bigPictureUrl; }
        public String getBigContentTitle() { return bigContentTitle; }
        public void setBigContentTitle(String bigContentTitle) { this.bigContentTitle = bigContentTitle; }
        public String getSummary() { return summary; }
        public void setSummary(String summary) { this.summary = summary; }
    }

    public static class BigTextStyle {
        private String bigContentTitle;
        private String bigText;

        public String getBigContentTitle() { return bigContentTitle; }
        public void setBigContentTitle(String bigContentTitle) { this.bigContentTitle = bigContentTitle; }
        public String getBigText() { return bigText; }
        public void setBigText(String bigText) { this.bigText = bigText; }
    }
}
