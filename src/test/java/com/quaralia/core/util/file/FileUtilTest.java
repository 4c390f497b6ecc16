package com.quaralia.core.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class FileUtilTest {

    /**
     * getIdentifier gives 0 for a name it cannot find.
     */
    private static int drawable(Context c, String name) {
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    @Test
    public void fileIconFollowsTheExtensionGroupAndUnknownTypesGiveZero() {
        Context c = RuntimeEnvironment.getApplication();
        // Guards the equalities below, which would also hold if both sides were 0.
        assertNotEquals(0, drawable(c, "img_file_doc"));
        // The extension is matched regardless of case, and only the part after the last dot
        // counts.
        assertEquals(drawable(c, "img_file_doc"), FileUtil.getFileIcon(c, "周报.DOCX"));
        assertEquals(drawable(c, "img_file_doc"), FileUtil.getFileIcon(c, "a.b.wps"));
        assertEquals(drawable(c, "img_file_video"), FileUtil.getFileIcon(c, "会议.mp4"));
        assertEquals(drawable(c, "img_file_zip"), FileUtil.getFileIcon(c, "x.rar"));
        // No extension, an unknown one or an empty name all give 0.
        assertEquals(0, FileUtil.getFileIcon(c, "README"));
        assertEquals(0, FileUtil.getFileIcon(c, "data.xyz"));
        assertEquals(0, FileUtil.getFileIcon(c, ""));
    }

    @Test
    public void sizesAreShownInTheLargestFittingUnit() {
        // Below 1024 the size is whole bytes; above that it has two decimals, e.g. 1536 / 1024 =
        // 1.50KB.
        assertEquals("1023B", FileUtil.formatSize(1023));
        assertEquals("1.50KB", FileUtil.formatSize(1536));
        assertEquals("2.00MB", FileUtil.formatSize(2L * 1024 * 1024));
    }
}
