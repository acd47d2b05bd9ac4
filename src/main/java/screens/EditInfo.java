/*
 * Shows one stored entry in an editable text box and offers three commands: Back, Save and Delete.
 * The constructor loads the entry by its id through Info and puts its text in the box. Save writes
 * the edited text back with a new version number. Delete refuses while any entries have this one
 * as their top id. In both cases the screen returns to the InfoListCanvas it came from, or shows a
 * five-second error alert if the step throws.
 */
package screens;

import data.Info;
import data.InfoSet;
import data.Settings;

import helper.Translator;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Screen for viewing/editing one entry
 */
public class EditInfo extends TextBox implements CommandListener{
    private Display display;
    private InfoListCanvas backScreen;

    private int infoID = 0;

    private Command cmdBack;
    private Command cmdSave;
    private Command cmdDelete;

    private Info rsInfo;
    private InfoSet infoSet;

    private Translator t;

    

    public EditInfo(InfoListCanvas backScreen, Display display, int infoID) {

        // The text box holds at most 500 characters. Under MIDP, setString throws
        // IllegalArgumentException for longer text.
        super("notebook-sync info: Detail", "", 500, TextField.ANY);

        this.display = display;
        this.backScreen = backScreen;
        this.infoID = infoID;

        this.t = new Translator(Settings.getLanguage());


        this.setCommandListener(this);
        this.cmdBack = new Command(this.t.gettext("Back"), Command.EXIT, 1);
        this.addCommand(this.cmdBack);
        this.cmdSave = new Command(this.t.gettext("Save"), Command.OK, 1);
        this.addCommand(this.cmdSave);
        this.cmdDelete = new Command(this.t.gettext("Delete"), Command.OK, 2);
        this.addCommand(this.cmdDelete);
        this.rsInfo = new Info();

        // The loaded record is kept in a field so that Save can change it and pass it back in a
        // later call.
        infoSet = rsInfo.getInfoSetById(this.infoID);
        this.setString(infoSet.entry);


    }

    /**
     * Each command is tested on its own, but the three command objects are distinct, so only one
     * branch runs for each call.
     */
    public void commandAction(Command cmd, Displayable disp) {
        if(cmd == this.cmdBack) {
            this.display.setCurrent(backScreen);
        }

        if(cmd == this.cmdSave) {
            infoSet.entry = this.getString();
            //current time in seconds as version
            Date date = new Date();
            // getTime gives milliseconds, normally 13 digits, and the first 10 of them are the
            // seconds. For example, 1234567890123 becomes 1234567890.
            infoSet.version = Long.parseLong(String.valueOf(date.getTime()).substring(0, 10));

            try {
                rsInfo.update(infoID, infoSet);
                this.display.setCurrent(backScreen);
            }
            catch (Exception e) {
                Alert alert = new Alert("notebook-sync.example",
                        this.t.gettext("Due to a technical error your data could not be saved!"),
                            null, AlertType.ERROR);
                alert.setTimeout(5000);
                this.display.setCurrent(alert);
            }
        }

        if(cmd == this.cmdDelete) {

            int amountInfoSetsBelow = 0;
            // Entries whose top id is this entry's id are its children. The number found decides
            // whether deleting is allowed.
            InfoSet[] infoSets = rsInfo.getInfoSetsByTopId(this.infoID);
            amountInfoSetsBelow = infoSets.length;

            // For example, 2 children produce "There are 2 Items below this one which need to be
            // deleted first!", and nothing is deleted.
            if(amountInfoSetsBelow > 0) {
                Alert alert = new Alert("notebook-sync.example",
                        this.t.gettext("There are ") + amountInfoSetsBelow + this.t.gettext(" Items below this one which need to be deleted first!"),
                            null, AlertType.ERROR);
                alert.setTimeout(5000);
                this.display.setCurrent(alert);
            }
            else {
                try {
                    // get current InfoSet
                    InfoSet currentInfoSet = rsInfo.getInfoSetById(this.infoID);

                    // check if is the only entry at this level
                    InfoSet[] infoSetsSameLevel = rsInfo.getInfoSetsByTopId(currentInfoSet.topid);

                    // Deleting the only entry on this level empties it, so the list is moved up to
                    // the level that holds the parent and does not open on an empty level.
                    if(infoSetsSameLevel.length == 1) {
                        InfoSet topInfoSet = rsInfo.getInfoSetById(currentInfoSet.topid);
                        // set previous topID for screen to get back to InfoList after deletion
                        this.backScreen.topID = topInfoSet.topid;
                    }

                    // delete entry
                    this.rsInfo.delete(this.infoID);

                    // refresh BackScreen
                    this.backScreen.resetPositions();
                    this.display.setCurrent(backScreen);
                }
                catch (Exception e) {
                    Alert alert = new Alert("notebook-sync.example",
                        this.t.gettext("Due to a technical error this item could not be deleted"),
                            null, AlertType.ERROR);
                    alert.setTimeout(5000);
                    this.display.setCurrent(alert);
                }
            }
        }
    }
}
