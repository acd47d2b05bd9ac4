/*
 * Checks SettingsForm: it shows the saved user, language and connection, saving sends changes to
 * the service and stores them only on a positive answer, delete all data clears entries but keeps
 * the login, and Help shows its texts. selected returns the chosen text of a ChoiceGroup found by
 * label.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import screens.HelpScreen;
import screens.InfoListCanvas;
import screens.Login;
import screens.SettingsForm;

public class SettingsTest {

    /**
     * Phone.item throws AssertionError for an unknown label; a non-choice item fails the cast.
     */
    static String selected(String label) {
        ChoiceGroup choice = (ChoiceGroup) Phone.item(label);
        return choice.getString(choice.getSelectedIndex());
    }

    @Test
    public void settingsShowTheSavedValuesAndSaveChangesAtTheService() throws Exception {
        Phone.newUser();
        Phone.press("Settings");
        Phone.waitFor(SettingsForm.class);
        assertEquals(Phone.user, Phone.field("Username").getString());
        assertEquals("english", selected("Language"));
        assertEquals("encrypted", selected("Online Connection"));
        assertEquals(TextField.PASSWORD, Phone.field("Password").getConstraints());
        String renamed = Phone.user + "b";
        Phone.field("Username").setString(renamed);
        // The & and + in the new password must survive form encoding, which the direct post below
        // checks with %26 and %2B.
        Phone.field("Password").setString("new&pw+1");
        ((ChoiceGroup) Phone.item("Online Connection")).setSelectedIndex(1, true);
        Phone.press("Save");
        Phone.alert();
        Phone.press("OK");
        Phone.waitFor(InfoListCanvas.class);
        assertTrue(Phone.post("/registerMemoTreeMobile.php", "u=" + renamed + "&p=new%26pw%2B1&locale=x").startsWith("Welcome back"));
        Login login = Phone.restart();
        assertEquals(renamed, login.user.getString());
        login.password.setString("new&pw+1");
        Phone.press("Login");
        Phone.waitFor(InfoListCanvas.class);
        Phone.press("Settings");
        Phone.waitFor(SettingsForm.class);
        // Connection index 1 is "open", and it stays stored across the restart.
        assertEquals("open", selected("Online Connection"));
    }

    @Test
    public void sorryAnswerToSettingsSavesNothing() throws Exception {
        String taken = "taken" + System.nanoTime();
        Phone.newUser();
        // The name is taken at the service before the settings try to use it.
        Phone.post("/registerMemoTreeMobile.php", "u=" + taken + "&p=x&locale=x");
        Phone.press("Settings");
        Phone.waitFor(SettingsForm.class);
        Phone.field("Username").setString(taken);
        ((ChoiceGroup) Phone.item("Language")).setSelectedIndex(0, true);
        Phone.press("Save");
        assertTrue(Phone.alert().startsWith("Sorry"));
        Phone.press("OK");
        Phone.waitFor(SettingsForm.class);
        // With the service down, Save gives an alert with empty text.
        Phone.stopService();
        Phone.press("Save");
        assertEquals("", Phone.alert());
        Phone.press("OK");
        Phone.waitFor(SettingsForm.class);
        Phone.press("Back");
        Phone.waitFor(InfoListCanvas.class);
        Phone.press("Settings");
        Phone.waitFor(SettingsForm.class);
        // After the refusal and the failure, the old user and English are still stored.
        assertEquals(Phone.user, Phone.field("Username").getString());
        assertEquals("english", selected("Language"));
    }

    @Test
    public void deleteAllDataRemovesEveryEntryAndKeepsTheLogin() throws Exception {
        Phone.newUser();
        Phone.add("New", "one");
        Phone.add("New Subelement", "two");
        Phone.press("Settings");
        Phone.waitFor(SettingsForm.class);
        Phone.press("delete all data");
        assertEquals("All data except your login credentials have been deleted", Phone.alert());
        Phone.press("OK");
        Phone.waitFor(SettingsForm.class);
        Phone.press("Back");
        Phone.waitFor(InfoListCanvas.class);
        // The list and the store are empty, yet the old password still logs in after restart.
        assertEquals(0, Phone.rows().size());
        assertEquals(0, new data.Info().getAllInfoSets().length);
        Phone.restart().password.setString("secret");
        Phone.press("Login");
        Phone.waitFor(InfoListCanvas.class);
    }

    @Test
    public void helpShowsItsTextsBetweenLinesAndBackReturnsToTheList() throws Exception {
        Phone.newUser();
        Phone.press("Help");
        HelpScreen help = Phone.waitFor(HelpScreen.class);
        assertEquals("notebook-sync.example: Info", help.getTitle());
        StringBuilder texts = new StringBuilder();
        int lines = 0;
        // ImageItems count as the separating lines; every other item is read as a StringItem and
        // its text collected.
        for (int i = 0; i < help.size(); i++) {
            if (help.get(i) instanceof ImageItem) {
                lines++;
            } else {
                texts.append(((StringItem) help.get(i)).getText());
            }
        }
        assertEquals(4, lines);
        assertTrue(texts.toString().contains("Synchronization Service is hosted by five-alive AG"));
        Phone.press("Back");
        Phone.waitFor(InfoListCanvas.class);
    }
}
