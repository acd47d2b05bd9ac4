package screens;

import data.Settings;
import data.SettingsSet;

import helper.Helper;
import helper.Http;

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

/** 
 * This class extends the Form base class and implements CommandListener for capturing command events.
 * The form asks for user, password and preferred language and additionally provides some 
 * information about the program.
 */
public class InitialSettingsForm extends Form implements CommandListener
{
	// global variables
	private InfoListCanvas backScreen;
	private Command cmdSave;
	private Display display;
	private TextField user, password;
	private String[] languages;
	private ChoiceGroup language;
	private Settings rsSettings;
	/**
	 * This is the constructor of this class. It requires the "previous" screen and 
	 * the display. 
	 * @param screen
	 * @param display
	 */
	public InitialSettingsForm(InfoListCanvas screen, Display display)
	{
		super("MemoTree");
		// set all global variables
		backScreen = screen;
		this.display = display;
		// set itself as command listener
		setCommandListener(this);
		// rs for sessions and language
		rsSettings = new Settings();
		// information text
		append("Settings:");
		append("Please set here your login credentials and your preferred language.");
		append("\n");
		append("Both information may be altered later on if necessary.");
		append("\n");
		append("As memotree.example provides a webbased synchronization service your login credentials are checked against the known users.");
		append("\n");
		append("If your username is free you will automatically be registered at https://www.memotree.example and will receive a 30 days synchronization Abo at no fee!");
		// add user
		user = new TextField("Username", "", 30, TextField.ANY);
		this.append(user);
		// add password
		password = new TextField("Password", "", 30, TextField.PASSWORD);
		this.append(password);
		// languages
		languages = new String[2];
		languages[0]="deutsch";
		languages[1]="english";
		language = new ChoiceGroup("Language", Choice.EXCLUSIVE);
		for (int i=0; i<languages.length; i++)
		{
			language.append(languages[i], null);
		}
		this.append(language);
		// information text
		this.append("Please note the following: \n\nLiability claims regarding damage caused by the use of this software and/or any other related service including online synchronization will be rejected");
		// init commands
		cmdSave = new Command("Save", Command.OK, 1);
		addCommand(cmdSave);
	}
	/**
	 * This commandAction is the implementation of the CommandListener interface.
	 * All commands capable on this form will be listed here
	 * @param c
	 * @param d
	 */
	public void commandAction(Command c, Displayable d) 
	{
		// check for save command
		if (c==cmdSave)
		{
			SettingsSet settingsSet = new SettingsSet();
			settingsSet.user = user.getString();
			settingsSet.password = password.getString();
			try
			{
				// If the selected index is outside languages, the language falls back to
				// "english".
				settingsSet.language = languages[language.getSelectedIndex()];
			}
			catch (Exception e)
			{
				settingsSet.language = "english";
			}
			// register the online service account and store settings on success
			try
			{
				// create https request (url and body) for online registration 
				String url = "https://www.memotree.example/registerMemoTreeMobile.php";
				String urllang = "en_GB.UTF-8";
				// Index 0 is "deutsch" in languages, so this locale choice depends on that array
				// order.
				if (language.getSelectedIndex()==0)
				{
					urllang = "de_DE.UTF-8";
				}
				// The body carries the fields u, p and locale, each form-encoded, joined with "&".
				String body = "u="+Helper.urlEncode(user.getString())+"&p="+Helper.urlEncode(password.getString())+"&locale="+urllang;
				// prepare for connection
				Http conn = new Http();
				// Any exception from the request, the response check or storing ends in the error
				// alert.
				String resp = conn.sendHttpsRequest(url, body);
				// show result - success or error msg
				Alert fAlert = new Alert("memotree.example", resp, null, AlertType.INFO);
				// set alert form visible, back to this form when dismissed
				display.setCurrent(fAlert, this);
				// is it an error or success?
				if (!resp.substring(0, 5).equals("Sorry"))
				{
					// everything ok => back to list once the message is read
					display.setCurrent(fAlert, backScreen);
					rsSettings.append(settingsSet);
				}						
			}
			catch (Exception e)
			{
				// technical error on registration or storing
				Alert fAlert = new Alert("memotree.example", "ERROR: Your login credentials could not be saved due to a technical error!", null, AlertType.ERROR);
				// set alert form visible
				display.setCurrent(fAlert);
			}	
		}
	}
}
