/*
 * Checks the Login screen on later starts: the saved name is filled in, only the saved password
 * lets the user in, Exit leads from the list to Login and on to the launcher, and saved German
 * gives German labels. Phone.restart ends the MIDlet and starts it again from the launcher,
 * keeping its record stores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import screens.InfoListCanvas;
import screens.Login;
import screens.SettingsForm;

public class LoginTest {

    @Test
    public void laterStartShowsLoginWithSavedUserAndLetsOnlyTheSavedPasswordIn() throws Exception {
        Phone.newUser();
        Login login = Phone.restart();
        assertEquals(Phone.user, login.user.getString());
        login.password.setString("wrong");
        Phone.press("Login");
        // A wrong password gives this alert and then Login again.
        assertEquals("Logindata could not be verified! Access denied!", Phone.alert());
        Phone.press("OK");
        Phone.waitFor(Login.class).password.setString("secret");
        Phone.press("Login");
        Phone.waitFor(InfoListCanvas.class);
        // Exit on the list returns to Login; Exit on Login ends the MIDlet and leaves the launcher
        // list.
        Phone.press("Exit");
        Phone.waitFor(Login.class);
        Phone.press("Exit");
        assertEquals("Launcher", Phone.waitFor(List.class).getTitle());
    }

    @Test
    public void germanSavedGivesGermanLabelsAfterTheNextLogin() throws Exception {
        Phone.start();
        // Language index 0 is deutsch.
        Phone.save("de" + System.nanoTime(), "geheim", 0);
        Phone.alert();
        Phone.press("OK");
        Phone.waitFor(InfoListCanvas.class);
        Login login = Phone.restart();
        assertEquals("Benutzername", login.user.getLabel());
        login.password.setString("geheim");
        Phone.press("anmelden");
        Phone.waitFor(InfoListCanvas.class);
        assertTrue(Phone.commands().contains("Online Synchronisieren"));
        assertEquals("memotree.example: Übersicht", Phone.headline());
        Phone.press("neuer Eintrag");
        Phone.waitFor(TextBox.class);
        assertEquals("[zurück, speichern]", Phone.commands().toString());
        Phone.press("zurück");
        Phone.waitFor(InfoListCanvas.class);
        Phone.press("Einstellungen");
        Phone.waitFor(SettingsForm.class);
        // Phone.item throws AssertionError if the form has no item with the German label.
        Phone.item("Online Verbindung");
    }
}
