/*
 * Drives the emulated phone through the list's entry commands and checks both the drawn list and
 * the record store behind it. Each test starts from Phone.newUser, which gives an empty list for a
 * newly registered English user. It then acts with Phone.add, press and key, and reads results
 * back with Phone.rows, marked, alert and data.Info. After an alert is answered with OK, the test
 * waits for the list or text box again, because the next press looks for its command on whatever
 * screen is on show.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import data.InfoSet;
import screens.InfoListCanvas;
import screens.Search;

public class EntriesTest {

    @Test
    public void newAddsAtTheLevelWithAClockVersionBackAddsNothing() throws Exception {
        Phone.newUser();
        // Taken in seconds, the same unit as the stored version that is bounded by this value and
        // the current second further down; a millisecond version would fail the upper bound.
        long before = System.currentTimeMillis() / 1000;
        Phone.press("New Subelement");
        // On an empty list there is no marked entry to hang a subelement on, so an alert comes up
        // instead of a text box.
        assertEquals("No Item to add a subelement to", Phone.alert());
        Phone.press("OK");
        Phone.waitFor(InfoListCanvas.class);
        Phone.add("New", "top");
        Phone.add("New Subelement", "below");
        Phone.press("New");
        // The text typed here is dropped by Back: the level still shows only "top" and the store
        // still holds exactly two sets.
        Phone.waitFor(TextBox.class).setString("dropped");
        Phone.press("Back");
        Phone.waitFor(InfoListCanvas.class);
        assertEquals(Arrays.asList("top"), Phone.rows());
        // RIGHT enters the level below the marked "top", where the subelement added earlier lives.
        Phone.key(Canvas.RIGHT);
        assertEquals(Arrays.asList("below"), Phone.rows());
        InfoSet[] all = new data.Info().getAllInfoSets();
        assertEquals(2, all.length);
        assertTrue(all[0].version >= before && all[0].version <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void demoLimitRefusesASixthEntry() throws Exception {
        Phone.newUser();
        // Five entries reach the demo limit, so the next New and the next New Subelement both get
        // the demo alert and the count stays at five.
        for (int i = 1; i <= 5; i++) {
            Phone.add("New", "entry " + i);
        }
        for (String command : new String[] {"New", "New Subelement"}) {
            Phone.press(command);
            assertTrue(Phone.alert().startsWith("As this is the DEMO version"));
            Phone.press("OK");
            Phone.waitFor(InfoListCanvas.class);
        }
        assertEquals(5, new data.Info().getAllInfoSets().length);
    }

    @Test
    public void editStoresTheChangedTextWithANewVersionAndNeedsAnEntry() throws Exception {
        Phone.newUser();
        Phone.press("View/Edit");
        assertEquals("No Item to view/edit", Phone.alert());
        Phone.press("OK");
        Phone.waitFor(InfoListCanvas.class);
        Phone.add("New", "old text");
        long added = new data.Info().getAllInfoSets()[0].version;
        // Versions count whole seconds, so more than a second must pass for the edited version to
        // be strictly greater than the first one.
        Thread.sleep(1100);
        Phone.press("View/Edit");
        assertEquals("old text", Phone.waitFor(TextBox.class).getString());
        ((TextBox) Phone.current()).setString("new text");
        Phone.press("Save");
        Phone.waitFor(InfoListCanvas.class);
        assertEquals(Arrays.asList("new text"), Phone.rows());
        assertTrue(new data.Info().getAllInfoSets()[0].version > added);
    }

    @Test
    public void deleteIsRefusedOverSubEntriesAndTheLastOfALevelGoesUp() throws Exception {
        Phone.newUser();
        Phone.add("New", "parent");
        Phone.add("New Subelement", "kid");
        Phone.press("View/Edit");
        Phone.waitFor(TextBox.class);
        Phone.press("Delete");
        // The count in the message is the number of entries directly below; here the single "kid".
        assertEquals("There are 1 Items below this one which need to be deleted first!", Phone.alert());
        Phone.press("OK");
        // A refused Delete leaves the text box on show, so Back is still needed to reach the list.
        Phone.waitFor(TextBox.class);
        Phone.press("Back");
        Phone.waitFor(InfoListCanvas.class);
        Phone.key(Canvas.RIGHT);
        Phone.press("View/Edit");
        Phone.waitFor(TextBox.class);
        // Deleting the only entry of a lower level returns to the level above, which the
        // "overview" headline confirms.
        Phone.press("Delete");
        Phone.waitFor(InfoListCanvas.class);
        assertEquals(Arrays.asList("parent"), Phone.rows());
        assertEquals("memotree.example: overview", Phone.headline());
    }

    @Test
    public void searchFindsEntriesOfAnyLevelCaseAsideAndResets() throws Exception {
        Phone.newUser();
        Phone.add("New", "Shopping");
        Phone.add("New Subelement", "buy MILK");
        Phone.add("New", "apple");
        // DOWN marks "apple"; the search result later shows only "buy MILK", so the search is not
        // bound to the marked entry's level.
        Phone.key(Canvas.DOWN);
        Phone.press("Search");
        Phone.waitFor(Search.class);
        // Pressed with an empty field, which gives the alert asking for a search term.
        Phone.press("Search");
        assertEquals("Please provide something to search for", Phone.alert());
        Phone.press("OK");
        Phone.waitFor(Search.class);
        Phone.field("Search for").setString("bread");
        Phone.press("Search");
        assertEquals("No Elements found matching your search", Phone.alert());
        Phone.press("OK");
        Phone.waitFor(Search.class);
        // Lowercase "milk" finds the subelement "buy MILK", so matching ignores case and looks
        // below the top level.
        Phone.field("Search for").setString("milk");
        Phone.press("Search");
        Phone.waitFor(InfoListCanvas.class);
        assertEquals(Arrays.asList("buy MILK"), Phone.rows());
        assertEquals("buy MILK", Phone.marked());
        Phone.press("Reset Search");
        // Reset Search brings back the top level in sorted order.
        assertEquals(Arrays.asList("Shopping", "apple"), Phone.rows());
    }
}
