/*
 * Sets up the midlet: the constructor builds a login screen with the stored user name filled in,
 * adds Exit and Login commands and picks the first screen, which is the login screen when a
 * settings record exists and the initial settings form otherwise. commandAction handles both
 * commands: Exit ends the midlet, and Login compares the typed user and password with the stored
 * settings, showing the info list canvas on a match or a five-second alert otherwise. All setup
 * happens in the constructor; the lifecycle methods do nothing.
 */
import data.Settings;
import data.SettingsSet;

import helper.Translator;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import screens.InfoListCanvas;
import screens.InitialSettingsForm;
import screens.Login;

/*****************************************************************************
 *                                                                           *
 * This is the midlet itsself.                                               *
 *                                                                           *
 *****************************************************************************/

public class Main extends MIDlet implements CommandListener {

private Display display = Display.getDisplay(this);
private Command cmdExit;
private Command cmdLogin;
private Login loginScreen;
private InfoListCanvas infoListCanvas;
private Settings rsSettings;
/**
 * Initialised before the constructor body runs, so the command labels below use the language read
 * from the stored settings.
 */
private Translator t = new Translator(Settings.getLanguage());


public Main() {
  rsSettings = new Settings();
  SettingsSet set = rsSettings.getSettingsSet();
  loginScreen = new Login();
  
  // Suggest the username: filled with the saved values
  try {
    // Any exception here is ignored and the user field keeps whatever Login put in it.
    loginScreen.user.setString(set.user);
  } catch (Exception e) {

  }
  
  loginScreen.setCommandListener(this);

  // Create some commands
  cmdExit = new Command(
    t.gettext("Exit"),
    Command.EXIT,
    1
  );
  loginScreen.addCommand(cmdExit);
    
  cmdLogin = new Command(
    t.gettext("Login"),
    Command.OK,
    1
  );
  loginScreen.addCommand(cmdLogin);
  
  // This is the Displayable showing the list of information
  // A valid login will show this screen, so it is not shown yet
  infoListCanvas = new InfoListCanvas(loginScreen, display, 0);

  if (rsSettings.settingsAreSet()){
    display.setCurrent(loginScreen);
  } else {
    InitialSettingsForm initialSettingsForm = new InitialSettingsForm(infoListCanvas, display);
    display.setCurrent(initialSettingsForm);
  }
}

protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {

}

protected void pauseApp() {

}

protected void startApp() throws MIDletStateChangeException {

}

public void commandAction(Command cmd, Displayable disp) {
  // Check Exit
  if (cmd == cmdExit) {
    try {
      // MIDP does not call destroyApp on notifyDestroyed, so it is called here first.
      destroyApp(false);
    } catch (MIDletStateChangeException ex) {
      ex.printStackTrace();
    }
    notifyDestroyed();
  }

  
  // Check Login
  if (cmd == cmdLogin) {
    SettingsSet set = rsSettings.getSettingsSet();

    // Exact string comparison; without a stored settings record set.user stays null, equals
    // returns false and every login is refused.
    if (loginScreen.user.getString().equals(set.user) && loginScreen.password.getString().equals(set.password)) {
      display.setCurrent(infoListCanvas);
    } else {
      Alert alert = new Alert(
          "five-alive.info",
          t.gettext("Logindata could not be verified! Access denied!"),
          null,
          null
      );
    
      // Show the alert for 5 seconds
      alert.setTimeout(5000);

      // Display the alert
      display.setCurrent(alert);
    }
  }

}

}
