package screens;

import data.Settings;

import helper.Translator;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public class HelpScreen extends Form implements CommandListener {

    private Translator t;

    private Command cmdBack;

    private Display display;
    private InfoListCanvas backScreen;

    private Image line;

    

    public HelpScreen(InfoListCanvas backScreen, Display display)
    {
        // The form starts with no title, and the title is set further down once the command
        // listener is in place.
        super(null);

        this.display = display;
        this.backScreen = backScreen;

        try {
            // If the image cannot be loaded, the exception is ignored and line stays null.
            this.line = Image.createImage("/images/line.png");
        }
        catch (IOException e) {}



        //add all the needed stuff like title, texts and events
        this.setCommandListener(this);
        // The language is read from Settings when the form is built, so a later language change is
        // not reflected on this form.
        this.t = new Translator(Settings.getLanguage());

        this.setTitle("notebook-sync.example: Info");

        this.cmdBack = new Command(t.gettext("Back"), Command.BACK, 1);

        this.addCommand(this.cmdBack);

        this.append("notebook-sync.example DEMO Mobile Client 1.0.8");
        this.append("\n");
        this.append(this.line);
        this.append("\n");
        this.append("Copyright by Example Corp 2009");
        this.append("\n");
        this.append(this.line);
        this.append("\n");
        this.append(t.gettext("Synchronization Service is hosted by five-alive AG"));
        this.append("\n");
        this.append(this.line);
        this.append("\n");
        this.append(t.gettext("Synchronization Service, Online Help and more information may be found at https://www.five-alive.info"));
        this.append("\n");
        this.append(this.line);
        this.append("\n");
        this.append(t.gettext("Liability claims regarding damage caused by the use of this software and/or any other related service including online synchronization will be rejected"));

    }

    /**
     * Back is the only command added, so every other command is ignored.
     */
    public void commandAction(Command cmd, Displayable disp)
    {
    	//to check which command action was invoked
        if(cmd == cmdBack){
            this.display.setCurrent(backScreen);
        }

    }
}
