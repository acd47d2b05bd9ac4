package screens;

import data.Info;
import data.InfoSet;
import data.Settings;

import helper.Helper;
import helper.Translator;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;

import sync.Sync;

/** 
 * This class represents the main screen after successful login. This screen is 
 * implemented in a Canvas, which allows to draw the information structure list on 
 * any screen pixels.
 */
public class InfoListCanvas extends Canvas implements CommandListener
{
	// global variables
	private Display display;
	private Login backScreen;
	private Command cmdBack, cmdSettings, cmdNew, cmdEdit, cmdNewSub, cmdSync, cmdSearch, cmdResetSearch, cmdHelp;
	public int topID;
	/**
	 * rowHeight is the row height in pixels. markingBarPos is the screen row of the gray bar,
	 * where 1 is the first row under the headline. markingBarDataPos is the 1-based index of the
	 * marked entry in rsIDs. rowAdd is the scroll offset in rows, and it goes negative when
	 * scrolling down.
	 */
	private int rowHeight=25, rowAdd=0, leftX, markingBarPos=1, markingBarDataPos=1, amountDataRows=0, row;
	/**
	 * rsIDs is rebuilt on every paint. Key, pointer and command handlers read it, so they see the
	 * list as it was last drawn.
	 */
	private int rsIDs[];
	private Info rsInfo;
	private Image folder=null;
	private Image document=null;
	private Image pointerleft=null;
	private Image pointerright=null;
	private Image pointerleftright=null;
	private String retval="";
	public String searchItem=null;
	private Translator t;
	/**
	 * lastClickedBarPos and lastClickedTime hold the previous tap, which pointerPressed uses to
	 * detect a double tap.
	 */
	private int lastClickedBarPos=0;
	private long lastClickedTime=0;
	/**
	 * This is the x where the current drag started; each tap sets it anew. It is -1 once the drag
	 * has entered or left a level.
	 */
	private int draggedX=0;
	
	/**
	 * Constructor
	 * @param backScreen
	 * @param display
	 * @param topID
	 */
	public InfoListCanvas(Login backScreen, Display display, int topID)
	{
		setCommandListener(this);
		t = new Translator(Settings.getLanguage());
		this.display = display;
		this.backScreen = backScreen;
		this.topID=topID;
		// init commands
		cmdBack = new Command(t.gettext("Exit"), Command.BACK, 1);
		addCommand(cmdBack);
		cmdSettings = new Command(t.gettext("Settings"), Command.HELP, 1);
		addCommand(cmdSettings);
		cmdNew = new Command(t.gettext("New"), Command.OK, 2);
		addCommand(cmdNew);
		cmdNewSub = new Command(t.gettext("New Subelement"), Command.OK, 3);
		addCommand(cmdNewSub);
		cmdEdit = new Command(t.gettext("View/Edit"), Command.OK, 1);
		addCommand(cmdEdit);
		cmdSync = new Command(t.gettext("Sync online"), Command.OK, 6);
		addCommand(cmdSync);
		cmdSearch = new Command(t.gettext("Search"), Command.OK, 4);
		addCommand(cmdSearch);
		cmdResetSearch = new Command(t.gettext("Reset Search"), Command.OK, 5);
		addCommand(cmdResetSearch);
		cmdHelp = new Command(t.gettext("Help"), Command.HELP, 1);
		addCommand(cmdHelp);
		// try load application images
		try 
		{			
			// If one image fails to load, it and every image after it stay null.
			folder = Image.createImage("/images/folder.png");
			document = Image.createImage("/images/document.png");
			pointerleft = Image.createImage("/images/pointerleft.png");
			pointerright = Image.createImage("/images/pointerright.png");
			pointerleftright = Image.createImage("/images/pointerleftright.png");
		} catch (IOException e){}		
		rsInfo = new Info();
	}
	
	/**
	 * Puts the bar on the first row and removes scrolling. Call it whenever topID or the search
	 * changes, so the bar indexes a row of the new list.
	 */
	public void resetPositions()
	{
		rowAdd=0;
		markingBarDataPos=1;
		markingBarPos=1;
	}
	
	/**
	 * This method is the main method of this class and repaints/draws the 
	 * information structure list
	 */
	protected void paint (Graphics g)
	{
		// set default font options
		Font myFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font mySmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(myFont);
		// draw white empty canvas
		g.setColor(0xffffff);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// draw gray marking bar
		g.setColor(0xe3e3e3);
		// The bar is drawn before the rows so the entry text lies on top of it.
		g.fillRect(0, rowHeight*markingBarPos, this.getWidth(), rowHeight);
		// draw info text inside the marking bar
		g.setFont(mySmallFont);
		g.setColor(0xcccccc);
		g.drawString("http://memotree-mobile.example", 30, (rowHeight*(markingBarPos))+13, Graphics.TOP | Graphics.LEFT);
		// restore gray and default font
		g.setColor(0xe3e3e3);
		g.setFont(myFont);
		InfoSet resultSet[]=null;
		// get resultset
		if (searchItem!=null)
		{
			// something has been searched
			resultSet = rsInfo.getInfoSetsBySearchItem(searchItem);
		}
		else
		{
			// not, so just load normal
			resultSet = rsInfo.getInfoSetsByTopId(topID);			
		}
		row=0;
		amountDataRows = resultSet.length;
		// An empty result leaves rsIDs with length zero, so later lookups at markingBarDataPos-1
		// throw.
		rsIDs = new int[resultSet.length];
		// fill each row in paint method now
		for (int i=0; i<resultSet.length; i++)
		{
			// The children are fetched only to choose between the folder and document icons.
			InfoSet rsSetCount[] = rsInfo.getInfoSetsByTopId(resultSet[i].id);		
			// check if carriage return is in string and cut if necessary
			int pos=1000;
			try
			{
				// A newline at index 1..24 cuts the text there. For example, "ab\ncd" (pos 2) becomes
				// "ab..". This rewrites the entry field of the fetched InfoSet itself.
				pos =  resultSet[i].entry.indexOf("\n");
				if (pos<25 && pos>0)
				{
					// there is a carriage return
					resultSet[i].entry = resultSet[i].entry.substring(0, pos)+"..";
				}
			}
			catch (Exception e){}
			// short entry to 25 string length
			if (resultSet[i].entry.length()>25)
			{
				// Text longer than 25 characters becomes its first 25 characters plus "..", which
				// is 27 in total.
				resultSet[i].entry = resultSet[i].entry.substring(0, 25)+"..";
			}
			// check if there are subinfos => draw pointerright
			g.setColor(0x000000);
			if (rsSetCount.length>0)
			{
				// show pointer to right => subinfosets available!
				g.drawImage(folder, leftX, rowHeight*(row+1+rowAdd), Graphics.TOP | Graphics.LEFT);
				// A topid above 0 means the entry has a parent, so a left pointer shows that the
				// user can go back.
				if (resultSet[i].topid>0)
				{
					g.drawImage(pointerleftright, leftX+20, rowHeight*(row+1+rowAdd), Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					g.drawImage(pointerright, leftX+20, rowHeight*(row+1+rowAdd), Graphics.TOP | Graphics.LEFT);
				}
			}
			else
			{
				// show document => no subinfosets
				g.drawImage(document, leftX, rowHeight*(row+1+rowAdd), Graphics.TOP | Graphics.LEFT);
				if (resultSet[i].topid>0)
				{
					g.drawImage(pointerleft, leftX+20, rowHeight*(row+1+rowAdd), Graphics.TOP | Graphics.LEFT);
				}
			}
			// write entry
			g.drawString(resultSet[i].entry, leftX+30, rowHeight*(row+1+rowAdd), Graphics.TOP | Graphics.LEFT);
			rsIDs[i] = resultSet[i].id;
			row++;
		}
		// finally draw gray headline bar
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.setColor(0xe3e3e3);
		g.fillRect(0, 0, this.getWidth(), rowHeight);
		g.setColor(0x000000);
		// headline shows the parent entry, or the overview title if there is none
		String summaryText = "";
		try
		{
			// Any exception from looking up or reading the parent entry shows the overview title
			// instead.
			InfoSet parentSet = rsInfo.getInfoSetById(topID);
			if (parentSet.entry.length()>25)
			{
				// dont allow more then 25 chars!
				summaryText = parentSet.entry.substring(0,25)+"..";
			}
			else
			{
				summaryText = parentSet.entry;
			}
		}
		catch (Exception e)
		{
			summaryText = t.gettext("overview");
		}
		// draw headline summary text now
		g.drawString("memotree.example: " + summaryText, leftX, 0, Graphics.TOP | Graphics.LEFT);
		g.drawLine(0, rowHeight, this.getWidth(), rowHeight);
	}
	
	private void editItem()
	{
		try
		{
			// create edit form for the marked entry
			EditInfo fEdit = new EditInfo(this, display, rsIDs[markingBarDataPos-1]);
			// set edit form visible
			display.setCurrent(fEdit);
		}
		catch (Exception e)
		{
			Alert fAlert = new Alert("memotree.example", t.gettext("No Item to view/edit"), null, null);
			fAlert.setTimeout(5000);
			// set alert visible
			display.setCurrent(fAlert);
		}
	}
	
	/**
	 * This method implements the command listener interface 
	 */
	public void commandAction(Command c, Displayable d)
	{
		if (c==cmdBack)
		{
			// go back to login screen
			display.setCurrent(backScreen);
		}
		if (c==cmdNew)
		{
			// check size of DB!
			if (rsInfo.getAllInfoSets().length>=5)
			{
				Alert fAlert = new Alert("memotree.example", 
				t.gettext("As this is the DEMO version of five-alive.info there are only five entries allowed! Please have a look at http://www.five-alive.info how easy it is to obtain the full version at a very reasonable price."), 
				null, AlertType.INFO);
				// set alert form visible
				display.setCurrent(fAlert);
			}
			else
			{
				// create new entry form
				NewInfo fNewInfo = new NewInfo(this, display, topID);
				// set new entry form visible
				display.setCurrent(fNewInfo);
			}
		}
		if (c==cmdNewSub)
		{
			// check size of DB!
			if (rsInfo.getAllInfoSets().length>=5)
			{
				Alert fAlert = new Alert("memotree.example", 
				t.gettext("As this is the DEMO version of five-alive.info there are only five entries allowed! Please have a look at http://www.five-alive.info how easy it is to obtain the full version at a very reasonable price."), 
				null, AlertType.INFO);
				// set alert form visible
				display.setCurrent(fAlert);
			}
			else
			{
				try
				{
					// create new entry form below the marked entry
					NewInfo fNewInfo = new NewInfo(this, display, rsIDs[markingBarDataPos-1]);
					// set new entry form visible
					display.setCurrent(fNewInfo); 
				}
				catch (Exception e)
				{
					Alert fAlert = new Alert("memotree.example", t.gettext("No Item to add a subelement to"), null, null);
					fAlert.setTimeout(5000);
					// set alert visible
					display.setCurrent(fAlert);
				}
			}
		}
		if (c==cmdEdit)
		{
			// edit etc.
			editItem();
		}
		if (c==cmdSettings)
		{
			// open settings form
			SettingsForm fSettings = new SettingsForm(this, display);
			// set settings visible
			display.setCurrent(fSettings);
		}	
		if (c==cmdSearch)
		{
			// do search
			Search fSearch = new Search(this, display);
			display.setCurrent(fSearch);
		}
		if (c==cmdResetSearch)
		{
			// reset search
			resetPositions();
			searchItem=null;
			repaint();
		}
		if (c==cmdHelp)
		{
			// help screen
			HelpScreen fHelp = new HelpScreen(this, display);
			display.setCurrent(fHelp);
		}
		if (c==cmdSync)
		{
			// Synchronize data online
			// init return value
			retval=null;
			// show ticker
			Ticker tick = new Ticker(t.gettext("Synchronisation with online service running - please wait...."));
			this.setTicker(tick);
			// the network work runs on its own thread, so the screen stays live; no second sync meanwhile
			removeCommand(cmdSync);
			new Thread() { public void run() {
			// create sync object
			Sync sync = new Sync();
			// get data to sync
			InfoSet rsSyncDataSet[] = rsInfo.getAllInfoSets();
			// send all data to server
			for (int i=0; i<rsSyncDataSet.length; i++)
			{
				// send info to server
				retval+=sync.sendSyncData(rsSyncDataSet[i].id);
			}
			// after sync get all changes back to mobile app
			retval+=sync.getSyncData();
			// build tree
			sync.buildTree();
			// finished, so no ticker needed anymore
			setTicker(null);
			addCommand(cmdSync);
			String infoText=t.gettext("five-alive.info: Synchronisation successfully finished");
			// Failure is detected only by the marker "Sync-DB" appearing somewhere in the
			// concatenated responses.
			if (retval.indexOf("Sync-DB")>-1)
			{
				// something failed
				infoText=t.gettext("five-alive.info: Synchronisation NOT successfull: \n\n")+Helper.replace(retval, "null", "");
			}
			// show info
			Alert fAlert = new Alert("memotree.example", infoText, null, AlertType.CONFIRMATION);
			// set timeout to 6000
			fAlert.setTimeout(6000);
			// set alert form visible
			display.setCurrent(fAlert);
			} }.start();
		}
	}
	
	/**
	 * This method implements the key pressing on the respective mobile device
	 */
	public void keyPressed(int keyCode)
	{
	    int gameAction = this.getGameAction(keyCode);
	    // An empty list has no marked entry, so left and right do nothing there.
	    if ((gameAction==Canvas.LEFT || keyCode==Canvas.KEY_NUM4) && amountDataRows>0)
	    {
	    	// The marked entry's topid is the current level's parent. Showing that parent's topid
	    	// moves the list up one level.
	    	InfoSet rsInfoSet = rsInfo.getInfoSetById(rsIDs[markingBarDataPos-1]);
	    	if (rsInfoSet.topid>0)
	    	{
	    		// go to parent
	    		InfoSet rsParentInfoSet = rsInfo.getInfoSetById(rsInfoSet.topid);
	    		this.topID=rsParentInfoSet.topid;
	    		resetPositions();
			    this.repaint();
	    	}	    	
	    }
	    if ((gameAction==Canvas.RIGHT || keyCode==Canvas.KEY_NUM6) && amountDataRows>0)
	    {
	    	// Moving right only enters the marked entry when it has children. Otherwise nothing
	    	// changes.
	    	int topId=rsIDs[markingBarDataPos-1];
	    	// check if there are subelements
			InfoSet rsSetCount[] = rsInfo.getInfoSetsByTopId(topId);	
			if (rsSetCount.length>0)
			{
				// redraw with gone into the directory
	    		this.topID=rsIDs[markingBarDataPos-1];
	    		resetPositions();
			    this.repaint();
			}
	    }
	    if (gameAction==Canvas.UP || keyCode==Canvas.KEY_NUM2)
	    {
	    	// When the bar is already on the first row, the rows shift down by one instead of the
	    	// bar moving up.
	    	if (markingBarDataPos>1)
	    	{
	    		markingBarDataPos--;
	    		if (markingBarPos==1)
	    		{
	    			// change all rows
	    			rowAdd++;
	    			this.repaint();
	    		}
	    		else
	    		{
		    		// change only gray bar
		    		markingBarPos--;
		    		this.repaint();
	    		}
	    	}
	    }
	    if (gameAction==Canvas.DOWN || keyCode==Canvas.KEY_NUM8)
	    {
	    	if (markingBarDataPos<amountDataRows)
	    	{
	    		markingBarDataPos++;
	    		// With a 200 px canvas and 25 px rows, the bar moves down to row 7, the last one drawn
	    		// whole. From then on, pressing down scrolls the rows.
	    		if (((markingBarPos+1)*rowHeight)+rowHeight>this.getHeight())
	    		{
	    			// change all rows
	    			rowAdd--;
	    			this.repaint();
	    		}
	    		else
	    		{
		    		// change only gray bar
		    		markingBarPos++;
		    		this.repaint();
	    		}
	    	}
	    }
	    // Key code 10 opens the marked entry the same as FIRE does.
	    if (gameAction==Canvas.FIRE || keyCode==10)
	    {
	    	// edit item
	    	editItem();
	    }
	}
	
	/**
	 * This method implements the pointer pressing on the respective mobile device
	 */
	public void pointerPressed(int x, int y)
	{
		// a drag starts here
		draggedX=x;
		// Taps are mapped with the rows as drawn, so y=50 gives row 2. Row 0 is the headline and is
		// ignored. The entry shown in a row is shifted by the scroll offset rowAdd.
		int clickedBarPos = (y/rowHeight);
		if (clickedBarPos-rowAdd<=amountDataRows && clickedBarPos>0)
		{
			// an existing item has been clicked
			this.markingBarDataPos = clickedBarPos-rowAdd;
			this.markingBarPos = clickedBarPos;
			repaint();
			long now = new Date().getTime();
			// A second tap on the same row within 500 ms opens the edit screen.
			if (clickedBarPos==this.lastClickedBarPos && now-this.lastClickedTime<500)
			{
				// double click, so open edit screen
				editItem();
			}
			this.lastClickedBarPos=clickedBarPos;
			// The time is taken again after a possible editItem call.
			this.lastClickedTime=new Date().getTime();
		}
	}
	
	/**
	 * This method implements the drag function on the respective mobile device
	 */
	public void pointerDragged(int x, int y)
	{
		// A move of more than 20 px to the right of where the drag started enters the marked entry,
		// one of more than 20 px to the left goes up, once a drag. Smaller moves are taken as jitter.
		if (draggedX>=0 && x>draggedX+20 && amountDataRows>0)
		{
			// go into the directory on the right
			draggedX=-1;
			int topId=rsIDs[markingBarDataPos-1];
	    	// check if there are subelements
			InfoSet rsSetCount[] = rsInfo.getInfoSetsByTopId(topId);	
			if (rsSetCount.length>0)
			{
				// redraw with gone into the directory
	    		this.topID=rsIDs[markingBarDataPos-1];
	    		resetPositions();
			    this.repaint();
			}
	    }
		if (draggedX>=0 && x<draggedX-20 && amountDataRows>0)
		{
			// go out of the directory to the left - up in directory tree
			draggedX=-1;
			// parent
	    	InfoSet rsInfoSet = rsInfo.getInfoSetById(rsIDs[markingBarDataPos-1]);
	    	// Moving left goes up a level only when the marked entry has a parent, as with key 4.
	    	if (rsInfoSet.topid>0)
	    	{
	    		// go to parent
	    		InfoSet rsParentInfoSet = rsInfo.getInfoSetById(rsInfoSet.topid);
	    		this.topID=rsParentInfoSet.topid;
	    		resetPositions();
			    this.repaint();
	    	}	 
		}
	}
}
