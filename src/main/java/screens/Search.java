package screens;

import data.Info;
import data.InfoSet;
import data.Settings;

import helper.Translator;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class Search extends Form implements CommandListener
{
	 // global variables
	 private Display display;
	 private InfoListCanvas backScreen;
	 private Command cmdBack;
	 private Command cmdSearch;
	 private TextField searchItem;
	 /**
	  * Field initializers run after super(null), so the translator is not ready for the superclass
	  * call. That is why the title is set afterwards.
	  */
	 private Translator t = new Translator(Settings.getLanguage());
	
    /**
     * Constructor
     * @param screen
     * @param display
     */
    public Search(InfoListCanvas screen, Display display)
    {
       // The title is set below, once the translator exists.
       super(null);
       this.setTitle(t.gettext("five-alive.info: Search"));
       // set all global variables
       this.display = display;
       backScreen = screen;
       // set itself as command listener
       setCommandListener(this);
       // init commands
       cmdBack = new Command(t.gettext("Back"), Command.EXIT, 1);
       addCommand(cmdBack);
       cmdSearch = new Command(t.gettext("Search"), Command.OK, 1);
       addCommand(cmdSearch);
       // add serch string
       searchItem = new TextField(t.gettext("Search for"), "", 30, TextField.ANY);
		 this.append(searchItem);
    }

    /**
     * This commandAction is the implementation of the CommandListener interface.
     * All commands capable on this form will be listed here
     * @param c
     * @param d
     */
    public void commandAction(Command c, Displayable d) 
    {
       // check for back/search command
       if (c==cmdBack)
       {
          // go back to list screen
          display.setCurrent(backScreen);
       }
       if (c==cmdSearch)
       {
          // get search string
          if (searchItem.getString().length()==0)
          {
          	// show alert message
				Alert fAlert = new Alert("memotree.example", t.gettext("Please provide something to search for"), null, AlertType.WARNING);
				// set alert timeout
				fAlert.setTimeout(5000);		      
				// set alert form visible
				display.setCurrent(fAlert);
          }
          else
          {
          	// do search on DB
				Info rsInfo = new Info();
				// The search runs here only to check for hits. The list screen runs the same
				// search again when it paints.
				InfoSet rsInfoSet[] = rsInfo.getInfoSetsBySearchItem(this.searchItem.getString());
				// check if there are results
				if (rsInfoSet.length==0)
				{
					// show alert message
					Alert fAlert = new Alert("memotree.example", t.gettext("No Elements found matching your search"), null, AlertType.WARNING);
					// set alert timeout
					fAlert.setTimeout(5000);		      
					// set alert form visible
					display.setCurrent(fAlert);
				}
				else
				{
					// set "searchItem" string in main screen
					backScreen.resetPositions();
					backScreen.searchItem=this.searchItem.getString();
					// set main screen again
					display.setCurrent(backScreen);
				}
          }
       }
    }
}
