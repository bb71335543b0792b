package com.syviza.tools.storagespace.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syviza.tools.storagespace.nb.duplicateMedia.activity.ScanMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DuplicateToolsActivityTest {

    void assertOpens(DuplicateToolsActivity hub, int row, Class<?> screen) {
        hub.findViewById(row).performClick();
        assertEquals(screen.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreensAndBackCloses() {
        DuplicateToolsActivity hub = Robolectric.buildActivity(DuplicateToolsActivity.class).setup().get();
        assertOpens(hub, R.id.duplicate_lin_images, ScanMediaActivity.class);
        assertEquals(AppHelper.PHOTOS, AppHelper.is_image);
        assertOpens(hub, R.id.duplicate_lin_videos, ScanMediaActivity.class);
        assertEquals(AppHelper.VIDEOS, AppHelper.is_image);
        assertOpens(hub, R.id.duplicate_lin_audios, DuplicateAudiosActivity.class);
        assertOpens(hub, R.id.duplicate_lin_documents, DuplicateDocumentsActivity.class);

        hub.findViewById(R.id.tool_image_back).performClick();
        assertTrue(hub.isFinishing());
    }
}
