package screens;

import data.Settings;

import helper.Translator;

import java.io.IOException;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/** 
 * This class extends the Form base class and holds the login form
 */
public class Login extends Form 
{
	// global variables
	public TextField user, password;
	private Image logo;

	/**
	 * As it is only a simple user/pw form all that is needed is the constructor
	 */
	public Login()
	{
		// call constructor of form with application name as title
		super("MemoTree");
		// load application logo
		try 
		{			
			// The logo is appended only when it loads. Otherwise the form starts with the user
			// field.
			logo = Image.createImage("/images/logo.png");
			this.append(logo);
		} 
		catch (IOException e){}	
		// create translator
		Translator t = new Translator(Settings.getLanguage());
		// add user
		user = new TextField(t.gettext("Username"), "", 30, TextField.ANY);
		this.append(user);
		// add password
		password = new TextField(t.gettext("Password"), "", 30, TextField.PASSWORD);
		this.append(password);
	}
}
