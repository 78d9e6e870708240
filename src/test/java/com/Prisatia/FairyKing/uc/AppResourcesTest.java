/*
 * Robolectric tests that check the app's packaged resources through a live Resources object. They
 * cover every generated R id, the manifest's label, icon and theme, a notification layout driven
 * through RemoteViews, and the floating and light flags of several themes. All tests read from the
 * shared app and res fields, which JUnit creates again for each test instance.
 */
package com.Prisatia.FairyKing.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyIdNamesAndLoadsItsResource() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // Fields of R's nested classes are static, so the value is read with a null
                // receiver.
                int id = field.getInt(null);
                assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                // Resource entry names may contain dots that become underscores in R field names,
                // so "Theme.billing.dialog" must match Theme_billing_dialog.
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                switch (type.getSimpleName()) {
                    case "drawable": assertNotNull(field.getName(), BitmapFactory.decodeResource(res, id)); break;
                    case "string": assertFalse(res.getString(id).isEmpty()); break;
                    // No assertion here: the check passes as long as getColor resolves the id
                    // without throwing.
                    case "color": res.getColor(id, null); break;
                    case "layout": assertNotNull(LayoutInflater.from(app).inflate(id, null)); break;
                    case "raw":
                        try (InputStream in = res.openRawResource(id)) {
                            // read() returns -1 on an empty stream, so a raw file must hold at
                            // least one byte.
                            assertTrue(in.read() >= 0);
                        }
                        break;
                    default: break;
                }
            }
        }
    }

    @Test
    public void manifestGivesLabelIconAndTheme() {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals("FairyKing", info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.drawable.ic_launcher, info.icon);
        assertEquals(R.style.AppTheme, info.theme);
        // This fails whenever the tests run against a debug build configuration.
        assertFalse(BuildConfig.DEBUG);
    }

    @Test
    public void notificationViewShowsImageAndText() {
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.notification_message_pic);
        views.setImageViewResource(R.id.notification_img, R.drawable.gc_notification_icon);
        views.setTextViewText(R.id.notification_content, "New level");
        // apply inflates the layout and replays the queued image and text actions on it; the
        // FrameLayout only serves as the parent.
        View shown = views.apply(app, new FrameLayout(app));
        assertNotNull(((ImageView) shown.findViewById(R.id.notification_img)).getDrawable());
        assertEquals("New level", ((TextView) shown.findViewById(R.id.notification_content)).getText().toString());
    }

    @Test
    public void themesApply() {
        assertTrue(themeFlag(R.style.Theme_billing_dialog, android.R.attr.windowIsFloating));
        assertFalse(themeFlag(R.style.AppTheme, android.R.attr.windowIsFloating));
        assertTrue(themeFlag(R.style.AppTheme, android.R.attr.isLightTheme));
        assertTrue(themeFlag(R.style.AppBaseTheme, android.R.attr.isLightTheme));
    }

    /**
     * Uses a fresh theme so styles from other calls never leak in. When the style leaves the
     * attribute unset, the result is false, and finally recycles the array even if reading it
     * throws.
     */
    private boolean themeFlag(int style, int attr) {
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(style, true);
        TypedArray values = theme.obtainStyledAttributes(new int[] {attr});
        try {
            return values.getBoolean(0, false);
        } finally {
            values.recycle();
        }
    }
}
