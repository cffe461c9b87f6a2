/*
 * Robolectric test of the local push-message store. The test saves six messages across two
 * institutes and several types, and checks what the inbox lists. The unfiltered inbox is newest
 * first and leaves out the force-logout, uninstall-check and attendance types. Messages can also
 * be filtered by type and institute, and deleted by type and institute or by institute alone.
 */
package net.selsavan.eisdigital.base.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsavan.pushnotify.MsgEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.selsavan.eisdigital.base.pojo.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push-message store. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlerServiceTest {

    /**
     * Keeps the inbox order, so a list comparison checks the sort too.
     */
    private static List<String> titles(List<PushMessage> messages) {
        List<String> titles = new ArrayList<>();
        for (PushMessage message : messages) titles.add(message.getTitle());
        return titles;
    }

    @Test
    public void savesListsAndDeletesByInstitute() throws Exception {
        PushNotificationHandlerService store = new PushNotificationHandlerService(RuntimeEnvironment.getApplication());
        // The arguments are title, body, type, JSON data or null, time and institute id.
        store.savePushMessage("Fees due", "Pay by Friday", "fees", "{\"amount\":1200}", 1000L, 1);
        store.savePushMessage("Holiday", "Closed on Monday", "notice", null, 3000L, 1);
        store.savePushMessage("Branch opening", "Welcome", "notice", null, 2000L, 2);
        store.savePushMessage("Logout", "", MsgEnum.ACT_FORCE_LOGOUT.toString(), null, 4000L, 1);
        store.savePushMessage("Check", "", MsgEnum.ACT_DEVICE_UNINSTALL_CHECK.toString(), null, 5000L, 1);
        store.savePushMessage("Attendance", "Marked", MsgEnum.ACT_ATTN_BO_NOTIF.toString(), null, 6000L, 1);

        List<PushMessage> inbox = store.findInboxMessageList();
        // Only three messages show, ordered by time descending (3000, 2000, 1000). The unfiltered
        // inbox spans both institutes, since "Branch opening" belongs to institute 2.
        assertEquals(Arrays.asList("Holiday", "Branch opening", "Fees due"), titles(inbox));
        assertNull(inbox.get(0).getData());
        // The stored JSON text comes back as a map, and the amount 1200 is read as a number.
        assertEquals(1200, inbox.get(2).getData().get("amount"));
        assertEquals(Arrays.asList("Holiday"), titles(store.findInboxMessageList("notice", 1)));
        // Attendance messages are left out of the unfiltered inbox but are found when their type
        // is asked for, while force-logout messages are not listed even by type.
        assertEquals(Arrays.asList("Attendance"), titles(store.findInboxMessageList(MsgEnum.ACT_ATTN_BO_NOTIF.toString(), 1)));
        assertEquals(0, store.findInboxMessageList(MsgEnum.ACT_FORCE_LOGOUT.toString(), 1).size());

        // Deleting by type "notice" and institute 1 removes only "Holiday"; institute 2's notice
        // stays.
        store.deleteAllMessagesFromMobileDatabase("notice", 1);
        assertEquals(Arrays.asList("Branch opening", "Fees due"), titles(store.findInboxMessageList()));
        // Deleting by institute 1 removes "Fees due" and leaves "Branch opening" of institute 2.
        store.deleteAllMessagesFromMobileDatabase(1);
        assertEquals(Arrays.asList("Branch opening"), titles(store.findInboxMessageList()));
    }
}
