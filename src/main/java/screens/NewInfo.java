package screens;

import data.Info;
import data.InfoSet;
import data.Settings;

import helper.Translator;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * This class represents the form for allowing for storing a new topic
 */
public class NewInfo extends TextBox implements CommandListener
{
   // global variables
   private Display display;
   private InfoListCanvas backScreen;
   private Command cmdBack, cmdSave;
   private int topID;
   private Translator t;

   /**
    * This is the constructor of this class. It requires the "previous" screen and
    * the display.
    * @param screen
    * @param display
    */
   public NewInfo(InfoListCanvas screen, Display display, int topid)
   {
      // The entry text is limited to 500 characters.
      super("MemoTree: New Entry", "", 500, TextField.ANY);
      t = new Translator(Settings.getLanguage());
      // set all global variables
      this.display = display;
      backScreen = screen;
      topID = topid;
      // set itself as command listener
      setCommandListener(this);
      // init commands
      cmdBack = new Command(t.gettext("Back"), Command.EXIT, 1);
      addCommand(cmdBack);
      cmdSave = new Command(t.gettext("Save"), Command.OK, 1);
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
      // check for back/save command
      if (c==cmdBack)
      {
         // go back to list screen
         display.setCurrent(backScreen);
      }
      if (c==cmdSave)
      {
         // new info set
         InfoSet rsNewSet = new InfoSet();
         // get current date as version
         Date now = new Date();
         // The first 10 of the 13 digits of a millisecond timestamp give whole seconds, for
         // example 1234567890123 becomes 1234567890.
         rsNewSet.version = Long.parseLong(String.valueOf(now.getTime()).substring(0,10));
         // get entry text
         rsNewSet.entry = this.getString();
         // set top id
         rsNewSet.topid = topID;
         // add to recordstore
         Info rsInfo = new Info();
         // append information to recordstore
         try
         {
            // The list screen is shown only after the append returns. On failure the alert returns
            // to this box, and the typed text is kept.
            rsInfo.append(rsNewSet);
            // return to overview
            display.setCurrent(backScreen);
         }
         catch (Exception e)
         {
            Alert fAlert = new Alert("memotree.example", t.gettext("Due to a technical error your data could not be saved!"), null, null);
            fAlert.setTimeout(5000);		      
            // set alert form visible
            display.setCurrent(fAlert);  
         }
      }
   }
}
