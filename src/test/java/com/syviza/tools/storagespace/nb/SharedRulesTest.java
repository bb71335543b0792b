package com.syviza.tools.storagespace.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.storagespace.nb.classes.FileOpen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void sizeConverterUsesBase1024AndPrintsZeroForNothing() {
        assertEquals("0", AppHelper.Size_Converter(0));
        assertEquals("0", AppHelper.Size_Converter(-5));
        assertEquals("1.5 KB", AppHelper.Size_Converter(1536));
        assertEquals("1 MB", AppConstants.SizeConverter(1048576));
    }

    @Test
    public void packageWithoutApplicationInfoIsNoSystemPackage() {
        assertFalse(AppConstants.isSystemPackage(new PackageInfo()));
    }

    @Test
    public void consentAnswerIsSaved() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EUGeneralClass.DoConsentProcess(activity, activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_no).performClick();
        assertTrue(FastSave.getInstance().getBoolean(EUGeneralHelper.ADS_CONSENT_SET_KEY, false));
        assertTrue(FastSave.getInstance().getBoolean(EUGeneralHelper.SHOW_NON_PERSONALIZE_ADS_KEY, false));
    }

    @Test
    public void openFileViewsItThroughTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(Environment.getExternalStorageDirectory(), "Setup.APK");
        FileOpen.openFile(app, apk);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.syviza.tools.storagespace.nb.provider/external_files/Setup.APK", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
