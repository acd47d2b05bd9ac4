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
        assertEquals(Arrays.asList("a text of more than twent.."), Phone.rows());
        assertEquals("memotree.example: overview", Phone.headline());
        Phone.key(Canvas.RIGHT);
        assertEquals(Arrays.asList("below"), Phone.rows());
        assertEquals("memotree.example: a text of more than twent..", Phone.headline());
    }

    @Test
    public void keysMoveTheBarEnterAndLeaveLevelsAndOpenTheEntry() throws Exception {
        Phone.newUser();
        Phone.add("New", "b");
        Phone.add("New", "a");
        Phone.add("New Subelement", "kid");
        Phone.key(Canvas.DOWN);
        assertEquals("a", Phone.marked());
        Phone.key(Canvas.RIGHT);
        assertEquals(Arrays.asList("b", "a"), Phone.rows());
        Phone.key(Canvas.UP);
        assertEquals("b", Phone.marked());
        Phone.key(Canvas.KEY_NUM8);
        assertEquals("a", Phone.marked());
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM6);
        assertEquals(Arrays.asList("kid"), Phone.rows());
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(Arrays.asList("b", "a"), Phone.rows());
        Phone.key(Canvas.RIGHT);
        Phone.key(Canvas.LEFT);
        assertEquals(Arrays.asList("b", "a"), Phone.rows());
        Phone.key(Canvas.FIRE);
        assertEquals("b", Phone.waitFor(TextBox.class).getString());
    }

    @Test
    public void tapMarksARowASecondTapOpensItAndDragsEnterAndLeave() throws Exception {
        Phone.newUser();
        Phone.add("New", "b");
        Phone.add("New", "a");
        Phone.add("New Subelement", "kid");
        Phone.tap(50, 62);
        assertEquals("a", Phone.marked());
        Phone.tap(50, 37);
        Thread.sleep(600);
        Phone.tap(50, 37);
        Phone.settle();
        assertEquals(InfoListCanvas.class, Phone.current().getClass());
        Phone.tap(50, 37);
        assertEquals("b", Phone.waitFor(TextBox.class).getString());
        Phone.press("Back");
        Phone.waitFor(InfoListCanvas.class);
        Phone.drag(10, 60);
        Phone.drag(40, 60);
        assertEquals(Arrays.asList("kid"), Phone.rows());
        Phone.drag(20, 60);
        assertEquals(Arrays.asList("b", "a"), Phone.rows());
    }

    @Test
    public void listAndSearchResultsAreSortedByTheEntryComparator() throws Exception {
        Phone.newUser();
        Phone.add("New", "banana");
        Phone.add("New", "cherry");
        Phone.add("New", "apple");
        assertEquals(Arrays.asList("cherry", "banana", "apple"), Phone.rows());
        Phone.press("Search");
        Phone.waitFor(Search.class);
        Phone.field("Search for").setString("e");
        Phone.press("Search");
        Phone.waitFor(InfoListCanvas.class);
        assertEquals(Arrays.asList("cherry", "apple"), Phone.rows());
    }
}
