package com.renlelio.mkey.sof.utils;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.renlelio.mkey.sof.entity.ContainerInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyDatabaseTest {

    /**
     * Every container is under app1, so queryContainersByApp sees both rows.
     */
    private static ContainerInfo container(String name, long certNo) {
        ContainerInfo c = new ContainerInfo();
        c.setAppName("app1");
        c.setContainerName(name);
        c.setIsDouble(1);
        c.setAlgkeyLen(256);
        c.setCertNo(certNo);
        c.setThresholdNo("T-1");
        c.setCertApplyNo("A0001");
        c.setCertChangeFlag(2);
        return c;
    }

    @Test
    public void containerRowsRoundTrip() {
        KeyDatabase db = new KeyDatabase(RuntimeEnvironment.getApplication());
        // 5000000000 is above the int maximum of 2147483647, so certNo has to survive as a long.
        db.addContainerInfo(container("c1", 5000000000L));
        db.addContainerInfo(container("c2", 7L));

        List<ContainerInfo> one = db.queryContainerInfo("app1", "c1");
        assertEquals(1, one.size());
        ContainerInfo c = one.get(0);
        assertEquals("c1", c.getContainerName());
        assertEquals(5000000000L, c.getCertNo());
        assertEquals("T-1", c.getThresholdNo());
        assertEquals("A0001", c.getCertApplyNo());
        assertEquals(2, c.getCertChangeFlag());
        assertEquals(256, c.getAlgkeyLen());

        assertEquals(2, db.queryContainersByApp("app1").size());
        // Only c1 is deleted; c2 stays in the table.
        db.deleteContainerInfo("app1", "c1");
        assertEquals(0, db.queryContainerInfo("app1", "c1").size());
    }
}
