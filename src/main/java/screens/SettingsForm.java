/*
 * Builds a settings screen that shows the stored username, an empty password field, a language
 * choice and a connection choice, and reacts to three commands. Save posts the new and the stored
 * credentials with a locale to the server and shows the server's answer. It writes the edited
 * settings to the record store only when that answer is non-empty and does not begin with "Sorry".
 * Delete all clears the Info store and asks the back screen to reset its positions, while Back
 * just returns to it.
 */
package screens;

import data.Info;
import data.Settings;
import data.SettingsSet;

import helper.Helper;
import helper.Http;
import helper.Translator;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SettingsForm extends Form implements CommandListener {

        
	private Command cmdBack;
	private InfoListCanvas backScreen;
	private Command cmdSave;
	private Display display;

	private TextField user;
	private TextField password;
	
	private String[] languages;
	private ChoiceGroup language;

	private String[] connections;
	private ChoiceGroup connection;
	
	private Command cmdDeleteAll;
	
	private Translator t;
	
	/**
	 * Created once in the constructor; its settings set fills the fields here and is read again on
	 * every save.
	 */
	private Settings rsSettings;
	
	/**
	 * Instantiates a new settings form.
	 * 
	 * @param backScreen the back screen
	 * @param display the display
	 */
	public SettingsForm(InfoListCanvas backScreen, Display display) {
		super("notes-service info");
		this.backScreen = backScreen;
		this.display = display;
		this.setCommandListener(this);
		
		rsSettings = new Settings();
		SettingsSet settingsSet = rsSettings.getSettingsSet();
		
		// If building the translator from the stored language throws NullPointerException, a
		// translator is built with null instead.
		try {
			t = new Translator(settingsSet.language);
		} catch (NullPointerException e) {
			t = new Translator(null);
		}
		
		this.append(t.gettext("Settings") + ":");
		
		user = new TextField(t.gettext("Username"), "", 30, TextField.ANY); 
		user.setString(settingsSet.user);
		this.append(user);

		// The password field always starts empty; leaving it empty on save keeps the stored
		// password.
		password = new TextField(t.gettext("Password"), "", 30, TextField.PASSWORD); 
		this.append(password);

		languages = new String[2];
		languages[0] = "deutsch";
		languages[1] = "english";
		language = new ChoiceGroup(t.gettext("Language"), Choice.EXCLUSIVE);
		// Selects the entry whose text equals the stored value; if none matches, the group keeps
		// its default selection.
		for (int i = 0; i < languages.length; i++) {
			language.append(languages[i], null);
			
			if (languages[i].equals(settingsSet.language)) {
				language.setSelectedIndex(i, true);
			}
		}
		this.append(language);

		connections = new String[2];
		connections[0] = "encrypted";
		connections[1] = "open";
		connection = new ChoiceGroup(t.gettext("Online Connection"), Choice.EXCLUSIVE);
		for (int i = 0; i < connections.length; i++) {
			connection.append(connections[i], null);
			
			if (connections[i].equals(settingsSet.connection)) {
				connection.setSelectedIndex(i, true);
			}
		}
		this.append(connection);
		
		
		this.append(t.gettext("Changed settings will become effective after next login"));
	
		// Save and delete-all share the OK type; priority 1 ranks Save above delete-all at 2.
		cmdBack = new Command(t.gettext("Back"), Command.BACK, 1);
		this.addCommand(cmdBack);
		cmdSave = new Command(t.gettext("Save"), Command.OK, 1);
		this.addCommand(cmdSave);		
		cmdDeleteAll = new Command(t.gettext("delete all data"), Command.OK, 2);
		this.addCommand(cmdDeleteAll);
		
	}

	public void commandAction(Command cmd, Displayable disp) {
		if (cmd == cmdBack) {
			display.setCurrent(backScreen);
		}
		
		if (cmd == cmdSave) {
			SettingsSet set = rsSettings.getSettingsSet();
			
			String url = "https://www.notes-service.example/updateRegistrationMobile.php";
            String urllang = "en_GB.UTF-8";
            // Index 0 (deutsch) sends locale=de_DE.UTF-8; any other choice sends en_GB.UTF-8.
            if (language.getSelectedIndex() == 0) {
            	urllang = "de_DE.UTF-8";
            }
            
            String requestBody = 
                "nu=" + Helper.urlEncode(user.getString()) +
                "&np=" + Helper.urlEncode(password.getString()) +
                "&u=" + Helper.urlEncode(set.user) +
                "&p=" + Helper.urlEncode(set.password) +
                "&locale=" + urllang;

            // Empty fields keep the stored values, so leaving both blank changes only language and
            // connection in the saved set.
            if (user.getString().length() > 0) {
            	set.user = user.getString();
            }
            if (password.getString().length() > 0) {
            	set.password = password.getString();
            }
            
            set.language = languages[language.getSelectedIndex()];
			set.connection = connections[connection.getSelectedIndex()];
            
			Http http = new Http();
			String message = http.sendHttpsRequest(url, requestBody);
		    // The alert first returns to this form; on an accepted answer it is shown again with
		    // the back screen next.
		    Alert alert = new Alert("notes-service.example", message, null, AlertType.INFO);
		    display.setCurrent(alert, this);
		    
		    // save only, if PHP request was ok (an empty answer means it could not be sent)
		    if (message.length() > 0 && !message.startsWith("Sorry")) {
			    
				// Any exception from update falls back to appending the set as a new record.
				try {
					rsSettings.update(set);
				} catch (Exception e) {
					rsSettings.append(set);
				}
				
				display.setCurrent(alert, backScreen);
		    }
		}
		
		if (cmd == cmdDeleteAll) {
			Info rsInfo = new Info();
			try {
				// With no next screen given, the alert returns to the screen that was current.
				rsInfo.deleteAll();
				
				// informs the user about the successful deletion
				Alert alert = new Alert("MobileInfo", t.gettext("All data except your login credentials have been deleted"), null, AlertType.INFO);
				alert.setTimeout(3000);
				display.setCurrent(alert);
				
				// actualize the screen
				backScreen.resetPositions();
				
			} catch (Exception e) {
				// Any exception in the block, including one from resetPositions, shows a
				// five-second error alert instead.
				Alert alert = new Alert("MobileInfo", "Due to a technical error not all data could be deleted", null, AlertType.ERROR);
				alert.setTimeout(5000);
				display.setCurrent(alert);
				
			}
		}
	}

}
