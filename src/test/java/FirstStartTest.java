import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

import screens.InfoListCanvas;

public class FirstStartTest {

    @Test
    public void firstStartAsksForUserPasswordAndLanguage() throws Exception {
        Phone.start();
        assertEquals("", Phone.field("Username").getString());
        assertEquals("", Phone.field("Password").getString());
        ChoiceGroup language = (ChoiceGroup) Phone.item("Language");
        assertEquals("deutsch", language.getString(language.getSelectedIndex()));
        assertEquals("english", language.getString(1));
    }

    @Test
    public void saveWithFreeNameRegistersAtServiceAndShowsList() throws Exception {
        String name = "free" + System.nanoTime();
        Phone.start();
        Phone.save(name, "pw1", 1);
        Phone.waitFor(InfoListCanvas.class);
        assertTrue(Phone.post("/registerMemoTreeMobile.php", "u=" + name + "&p=other&locale=en_GB.UTF-8").startsWith("Sorry"));
    }

    @Test
    public void sorryAnswerIsShownAndNoSettingsAreSaved() throws Exception {
        String name = "taken" + System.nanoTime();
        Phone.start();
        Phone.post("/registerMemoTreeMobile.php", "u=" + name + "&p=pw1&locale=en_GB.UTF-8");
        Phone.save(name, "pw2", 1);
        assertTrue(Phone.alert().startsWith("Sorry"));
        assertFalse(new data.Settings().settingsAreSet());
    }
}
