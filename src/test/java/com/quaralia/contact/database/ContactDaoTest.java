package com.quaralia.contact.database;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.quaralia.contact.bean.UserBean;
import com.quaralia.core.support.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The contact DB's rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContactDaoTest {

    private static void signedInAs(String userguid) {
        // The owner of recent contacts is the session's userguid.
        AppSession.getInstance().setUserInfo("{\"userguid\":\"" + userguid + "\"}");
    }

    private static UserBean contact(String userguid) {
        UserBean user = new UserBean();
        user.userguid = userguid;
        user.displayname = userguid;
        return user;
    }

    @Test
    public void recentContactsKeepEachOwnersTwentyNewest() throws Exception {
        signedInAs("owner-b");
        ContactDao.saveRecentContact(contact("b-1"));
        // Over a second apart, so b-1 is older than all of owner-a's entries. Trimming owner-a's
        // list must not drop owner-b's entry.
        Thread.sleep(1100);
        signedInAs("owner-a");
        for (int i = 1; i <= 21; i++) {
            ContactDao.saveRecentContact(contact("a-" + i));
        }
        // Of 21 saved, 20 are kept.
        assertEquals(20, ContactDao.listRecentContacts().size());
        signedInAs("owner-b");
        assertEquals(1, ContactDao.listRecentContacts().size());
    }

    /** The contact DB of an earlier version (2) opens after the upgrade and keeps recent contacts. */
    @Test
    public void anEarlierDatabaseOpensAfterTheUpgrade() {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("epointV7contact");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // A version-2 file with no tables, so opening it runs the upgrade from 2 and must still
        // create what recent contacts need.
        old.setVersion(2);
        old.close();
        signedInAs("owner-a");
        ContactDao.saveRecentContact(contact("a-1"));
        assertEquals(1, ContactDao.listRecentContacts().size());
    }
}
