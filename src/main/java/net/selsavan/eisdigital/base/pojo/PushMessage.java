/*
 * Holds one push message as a title, a body, an action string, a map of extra data, a numeric
 * timestamp and a numeric id. Jackson fills it from JSON and skips unknown properties. The class
 * is also Serializable, so it can travel in an intent.
 */
package net.selsavan.eisdigital.base.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * A push message kept in the local inbox (table pushnotif).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMessage implements Serializable {
    /**
     * Boxed, so a message that has not been stored yet can carry a null id.
     */
    private Long pushNotifId;
    private String title;
    private String body;
    private String action;
    /**
     * Values are typed as Object, so Jackson fills them with whatever JSON types it finds, such as
     * strings, numbers, nested maps or lists. Java serialization needs every one of them to be
     * serializable.
     */
    private Map<String, Object> data;
    private Long msgDateTime;

    public Long getPushNotifId() {
        return pushNotifId;
    }

    public void setPushNotifId(Long pushNotifId) {
        this.pushNotifId = pushNotifId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Long getMsgDateTime() {
        return msgDateTime;
    }

    public void setMsgDateTime(Long msgDateTime) {
        this.msgDateTime = msgDateTime;
    }
}
