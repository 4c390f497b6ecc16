package com.quaralia.contact.database;

import static org.junit.Assert.assertEquals;

import com.quaralia.contact.bean.UserBean;
import com.quaralia.core.support.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact DB's rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContactDaoTest {

    private static void signedInAs(String userguid) {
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
        Thread.sleep(1100);
        signedInAs("owner-a");
        for (int i = 1; i <= 21; i++) {
            ContactDao.saveRecentContact(contact("a-" + i));
        }
        assertEquals(20, ContactDao.listRecentContacts().size());
        signedInAs("owner-b");
        assertEquals(1, ContactDao.listRecentContacts().size());
    }
}
