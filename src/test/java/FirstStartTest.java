/*
 * Checks the first run of the MIDlet on empty record stores: the first form's fields and defaults,
 * registration of a free name at the service, and that a refused name leaves no settings behind.
 * Each name ends in System.nanoTime so it does not clash with users the running service already
 * knows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

import screens.InfoListCanvas;

public class FirstStartTest {

    @Test
    public void firstStartAsksForUserPasswordAndLanguage() throws Exception {
        Phone.start();
        assertEquals("", Phone.field("Username").getString());
        assertEquals("", Phone.field("Password").getString());
        // The password field is masked by the PASSWORD constraint.
        assertEquals(TextField.PASSWORD, Phone.field("Password").getConstraints());
        ChoiceGroup language = (ChoiceGroup) Phone.item("Language");
        assertEquals("deutsch", language.getString(language.getSelectedIndex()));
        assertEquals("english", language.getString(1));
    }

    @Test
    public void saveWithFreeNameRegistersAtServiceAndShowsList() throws Exception {
        String name = "free" + System.nanoTime();
        Phone.start();
        Phone.save(name, "fish+chips&co", 1);
        Phone.alert();
        Phone.press("OK");
        Phone.waitFor(InfoListCanvas.class);
        // The app was given "fish+chips&co"; the service greets the same name with "Welcome back"
        // when that password is posted here already form-encoded as %2B and %26.
        assertTrue(Phone.post("/registerMemoTreeMobile.php", "u=" + name + "&p=fish%2Bchips%26co&locale=x").startsWith("Welcome back"));
    }

    @Test
    public void sorryAnswerIsShownAndNoSettingsAreSaved() throws Exception {
        String name = "taken" + System.nanoTime();
        Phone.start();
        // Registering the name directly first makes the app's registration with another password
        // get a Sorry answer.
        Phone.post("/registerMemoTreeMobile.php", "u=" + name + "&p=pw1&locale=en_GB.UTF-8");
        Phone.save(name, "pw2", 1);
        assertTrue(Phone.alert().startsWith("Sorry"));
        assertFalse(new data.Settings().settingsAreSet());
        // update needs stored settings; the test passes only if it throws RecordStoreException.
        try {
            new data.Settings().update(new data.SettingsSet());
            fail("an update without saved settings must fail");
        } catch (RecordStoreException e) {
        }
    }
}
