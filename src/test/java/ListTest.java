/*
 * Checks how InfoListCanvas draws and moves through levels: rows are cut to 25 characters plus
 * "..", the headline names the parent of the shown level, keys and pointer events mark, open,
 * enter and leave, and rows are sorted. Rows and headline are read through Phone.drawn, which
 * records the strings of one repaint.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import screens.InfoListCanvas;
import screens.Search;

public class ListTest {

    @Test
    public void listShowsTheLevelUnderItsHeadlineAndCutsLongEntries() throws Exception {
        Phone.newUser();
        Phone.add("New", "a text of more than twenty-five characters");
        Phone.add("New Subelement", "below");
        // The first 25 characters, "a text of more than twent", are kept and ".." is added.
        assertEquals(Arrays.asList("a text of more than twent.."), Phone.rows());
        assertEquals("memotree.example: overview", Phone.headline());
        Phone.key(Canvas.RIGHT);
        assertEquals(Arrays.asList("below"), Phone.rows());
        assertEquals("memotree.example: a text of more than twent..", Phone.headline());
    }

    @Test
    public void keysMoveTheBarEnterAndLeaveLevelsAndOpenTheEntry() throws Exception {
        Phone.newUser();
        // LEFT on the top level and RIGHT on an empty list must leave the canvas working for the
        // adds that follow.
        Phone.key(Canvas.LEFT);
        Phone.key(Canvas.RIGHT);
        Phone.add("New", "a");
        Phone.add("New", "b");
        Phone.add("New Subelement", "kid");
        Phone.key(Canvas.DOWN);
        assertEquals("b", Phone.marked());
        // RIGHT on "b", which has no entries below, keeps the level, so "kid" hangs under "a".
        Phone.key(Canvas.RIGHT);
        assertEquals(Arrays.asList("a", "b"), Phone.rows());
        Phone.key(Canvas.UP);
        assertEquals("a", Phone.marked());
        // The number keys 8, 2, 6 and 4 act like DOWN, UP, RIGHT and LEFT.
        Phone.key(Canvas.KEY_NUM8);
        assertEquals("b", Phone.marked());
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM6);
        assertEquals(Arrays.asList("kid"), Phone.rows());
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(Arrays.asList("a", "b"), Phone.rows());
        Phone.key(Canvas.RIGHT);
        Phone.key(Canvas.LEFT);
        assertEquals(Arrays.asList("a", "b"), Phone.rows());
        // FIRE opens the marked entry in a text box.
        Phone.key(Canvas.FIRE);
        assertEquals("a", Phone.waitFor(TextBox.class).getString());
    }

    @Test
    public void tapMarksARowASecondTapOpensItAndDragsEnterAndLeave() throws Exception {
        Phone.newUser();
        // A tap and a drag on an empty list must not break the canvas.
        Phone.tap(50, 37);
        Phone.drag(90, 37);
        Phone.add("New", "a");
        Phone.add("New", "b");
        Phone.add("New Subelement", "kid");
        Phone.tap(50, 62);
        assertEquals("b", Phone.marked());
        Phone.tap(50, 48);
        assertEquals("a", Phone.marked());
        // After this pause the next tap on the marked row only marks it; the quick tap right after
        // it opens the entry.
        Thread.sleep(600);
        Phone.tap(50, 37);
        Phone.settle();
        assertEquals(InfoListCanvas.class, Phone.current().getClass());
        Phone.tap(50, 37);
        assertEquals("a", Phone.waitFor(TextBox.class).getString());
        Phone.press("Back");
        Phone.waitFor(InfoListCanvas.class);
        // A small drag from the tap point keeps the level; the longer rightward drag enters "a"'s
        // level and a leftward drag leaves it.
        Phone.drag(53, 60);
        assertEquals(Arrays.asList("a", "b"), Phone.rows());
        Phone.drag(80, 60);
        assertEquals(Arrays.asList("kid"), Phone.rows());
        Phone.tap(100, 62);
        Phone.drag(70, 62);
        assertEquals(Arrays.asList("a", "b"), Phone.rows());
    }

    @Test
    public void listAndSearchResultsAreSortedByTheEntryComparator() throws Exception {
        Phone.newUser();
        Phone.add("New", "banana");
        Phone.add("New", "cherry");
        Phone.add("New", "apple");
        // Added as banana, cherry, apple, yet drawn in sorted order.
        assertEquals(Arrays.asList("apple", "banana", "cherry"), Phone.rows());
        Phone.press("Search");
        Phone.waitFor(Search.class);
        Phone.field("Search for").setString("e");
        Phone.press("Search");
        Phone.waitFor(InfoListCanvas.class);
        // "e" matches apple and cherry but not banana, and the results keep the same order.
        assertEquals(Arrays.asList("apple", "cherry"), Phone.rows());
    }
}
