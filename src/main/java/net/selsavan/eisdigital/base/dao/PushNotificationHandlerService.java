/*
 * Keeps push notification messages in the local pushnotif table and reads them back for an inbox.
 * Inserts bind every field through a compiled statement. The finders return at most 200 rows,
 * newest msgDateTime first, skip some control actions, and map each row through pushMsgMapper,
 * which parses the stored data text as a JSON map. Deletes remove all of an institute's messages
 * or only those with one action.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsavan.pushnotify.MsgEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.base.pojo.PushMessage;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.JsonUtil;

public class PushNotificationHandlerService extends BaseService {
    Context context;

    public PushNotificationHandlerService(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Android's bindString rejects null, so title, body and action must be non-null; null data is
     * stored as "". A null msgDateTime or instituteId fails when it is unboxed for bindLong.
     */
    public void savePushMessage(String title, String body, String action, String data, Long msgDateTime, Integer instituteId){
        String sql="INSERT INTO pushnotif(title, body, `action`, data, msgDateTime, instituteId) VALUES(?,?,?,?,?,?)";
        SQLiteStatement statement=getDB().compileStatement(sql);
        statement.bindString(1, title);
        statement.bindString(2, body);
        statement.bindString(3, action);
        statement.bindString(4, data==null?"":data);
        statement.bindLong(5, msgDateTime);
        statement.bindLong(6, instituteId);
        statement.execute();
        statement.close();
    }

    /**
     * Has no institute filter and leaves out three control actions, including ACT_ATTN_BO_NOTIF.
     */
    public List<PushMessage> findInboxMessageList() throws IOException {
        List<PushMessage> pushNotifMsgList=new ArrayList<PushMessage>();
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT pushNotifId, title, body, action, data, msgDateTime FROM pushnotif ");

        sql.append("WHERE action  NOT IN('"+MsgEnum.ACT_DEVICE_UNINSTALL_CHECK.toString()+"','"
                +MsgEnum.ACT_FORCE_LOGOUT.toString()+"','"+MsgEnum.ACT_ATTN_BO_NOTIF.toString()+"') ");

        sql.append("ORDER BY msgDateTime DESC LIMIT 200");

        Cursor cursor= getDB().rawQuery(sql.toString(), null);

        try {
            while(cursor.moveToNext()){
                PushMessage pushMessage=pushMsgMapper(cursor);

                pushNotifMsgList.add(pushMessage);
            }
        } finally {
            cursor.close();
        }
        return pushNotifMsgList;
    }

    /**
     * Leaves out only two control actions, so passing ACT_ATTN_BO_NOTIF as the action returns
     * those messages; the institute id is compared as quoted text.
     */
    public List<PushMessage> findInboxMessageList(String action, Integer instituteId) throws IOException {
        List<PushMessage> pushNotifMsgList=new ArrayList<PushMessage>();
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT pushNotifId, title, body, action, data, msgDateTime FROM pushnotif ");

        sql.append("WHERE action  NOT IN('"+MsgEnum.ACT_DEVICE_UNINSTALL_CHECK.toString()+"','"
                +MsgEnum.ACT_FORCE_LOGOUT.toString()+"') AND action=? AND instituteId='"+instituteId+"' ");

        sql.append("ORDER BY msgDateTime DESC LIMIT 200");

        Cursor cursor= getDB().rawQuery(sql.toString(), new String[]{String.valueOf(action)});

        try {
            while(cursor.moveToNext()){
                PushMessage pushMessage=pushMsgMapper(cursor);

                pushNotifMsgList.add(pushMessage);
            }
        } finally {
            cursor.close();
        }
        return pushNotifMsgList;
    }

    /**
     * Reads columns by position, so both finders' select lists must keep this column order. JSON
     * parse errors propagate as IOException.
     */
    public PushMessage pushMsgMapper(Cursor cursor) throws IOException {
        PushMessage pushMessage =new PushMessage();
        pushMessage.setPushNotifId(cursor.getLong(0));
        pushMessage.setTitle(cursor.getString(1));
        pushMessage.setBody(cursor.getString(2));
        pushMessage.setAction(cursor.getString(3));

        String data=cursor.getString(4);
        // Blank data, including the "" written for null, leaves the message's data unset instead
        // of parsing an empty map.
        if(data!=null && !data.trim().isEmpty()) {
            byte[] bytes = data.getBytes("UTF-8");
            Map<String, Object> map = JsonUtil.objectMapper.readValue(bytes, Map.class);
            pushMessage.setData(map);
        }

        pushMessage.setMsgDateTime(cursor.getLong(5));
        return pushMessage;
    }

    public void deleteAllMessagesFromMobileDatabase(Integer instituteId) {
        String sql="DELETE FROM pushnotif WHERE instituteId="+instituteId;
        getDB().execSQL(sql);
    }

    /**
     * Clears one action type for the institute and leaves its other messages in place.
     */
    public void deleteAllMessagesFromMobileDatabase(String action, Integer instituteId) {
        String sql="DELETE FROM pushnotif WHERE action =? AND instituteId="+instituteId;
        getDB().execSQL(sql, new Object[]{String.valueOf(action)});
    }
}
