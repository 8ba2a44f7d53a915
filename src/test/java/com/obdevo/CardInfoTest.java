/*
 * Checks ActivityCardInfo's input checks on a screen built without extras. A card number one digit
 * short is refused with a snackbar and no screen started. Under the Hindi language setting, an
 * empty form is refused with the Hindi name message.
 */
package com.obdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.obdevo.activities.ActivityCardInfo;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The card checks before paying. */
public class CardInfoTest extends AppTest {

    @Test
    public void shortCardNumberIsRefused() {
        ActivityCardInfo card = Robolectric.buildActivity(ActivityCardInfo.class).setup().get();
        type(card, R.id.etLabel, "A Buyer");
        // Fifteen digits, one short of the 4111111111111111 accepted in the checkout test.
        type(card, R.id.cardNumberEditText, "411111111111111");
        type(card, R.id.cvvEditText, "123");
        type(card, R.id.expiryDatePickerEditText, "07/2030");

        click(card, R.id.btnMakePayment);
        assertEquals(card.getString(R.string.invalid_card_number), snackbar(card));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void hindiScreenStillAsksForTheName() {
        // The language is set before the screen is built, so it picks the Hindi strings.
        prefs().setLanguage("Hindi");
        ActivityCardInfo card = Robolectric.buildActivity(ActivityCardInfo.class).setup().get();
        click(card, R.id.btnMakePayment); // the label is a hint, not a name
        assertEquals(card.getString(R.string.invalid_name_hn), snackbar(card));
    }
}
