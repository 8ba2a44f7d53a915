package com.obdevo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Button;
import com.obdevo.activities.ActivityLogInOption;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J2, J4: the login screen. */
public class LoginTest extends AppTest {

    @Test
    public void choosingHindiShowsHindiTexts() {
        ActivityLogInOption login = Robolectric.buildActivity(ActivityLogInOption.class).setup().get();
        Dialog languages = ShadowDialog.getLatestDialog();
        languages.findViewById(R.id.rd_hn).performClick();
        languages.findViewById(R.id.btn_okk).performClick();

        assertEquals("Hindi", prefs().getLanguage());
        assertEquals(login.getString(R.string.naitive_login_hn),
                ((Button) login.findViewById(R.id.btn_naitive_login)).getText().toString());
        assertEquals(login.getString(R.string.login_with_fb_hn),
                ((Button) login.findViewById(R.id.btn_fb_login)).getText().toString());
    }

    @Test
    public void emptyEmailIsRefused() {
        ActivityLogInOption login = Robolectric.buildActivity(ActivityLogInOption.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        click(login, R.id.btn_naitive_login);
        assertEquals("Please enter a valid email id.", snackbar(login));
    }
}
