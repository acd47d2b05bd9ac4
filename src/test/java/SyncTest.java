/*
 * Checks online sync: the tree goes up and comes back after local data is deleted, newer versions
 * at the service replace local text, the open connection uses plain http, and failures show the
 * service's reason. The service logs each request with its port, which the tests read from
 * Phone.serviceLog: 443 for encrypted and 80 for open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

import screens.InfoListCanvas;
import screens.SettingsForm;

public class SyncTest {

    /**
     * The sync script's path, posted to by the app and also directly by the tests to read and
     * change rows at the service.
     */
    static final String SYNC = "/038jf93j43rw3nh39n.php";

    /** Presses Sync online and returns the alert's text, back on the list. */
    static String sync() throws Exception {
        // Cleared so the log holds only the requests of this sync.
        Phone.serviceLog.clear();
        Phone.press("Sync online");
        String text = Phone.alert();
        Phone.press("OK");
        Phone.waitFor(InfoListCanvas.class);
        Thread.sleep(300); // the stand-in's log lines reach serviceLog through a pipe
        return text;
    }

    @Test
    public void treeSurvivesTheRoundTripAndNewerVersionsArrive() throws Exception {
        Phone.newUser();
        Phone.add("New", "Grüße");
        Phone.add("New Subelement", "kid");
        Phone.add("New", "salt & pepper");
        Phone.serviceLog.clear();
        // The service is paused two seconds so the sync is still running while the ticker is
        // checked.
        Phone.pauseService(2000);
        Phone.press("Sync online");
        assertNotNull(((Canvas) Phone.current()).getTicker());
        assertEquals("five-alive.info: Synchronisation successfully finished", Phone.alert());
        Phone.press("OK");
        Thread.sleep(300);
        assertTrue(Phone.serviceLog.contains("POST :443 " + SYNC));
        // The id is the text between the last id tags before the entry element holding "kid".
        String rows = Phone.post(SYNC, "0=g&1=" + Phone.user + "&2=secret");
        int at = rows.indexOf("<entry>kid</entry>");
        String id = rows.substring(rows.lastIndexOf("<id>", at) + 4, rows.lastIndexOf("</id>", at));
        // Version 9999999999 is above any current seconds-based version, so the next sync takes
        // this text for "kid".
        Phone.post(SYNC, "0=s&1=" + Phone.user + "&2=secret&3=0&4=0&5=" + id + "&6=0&7=9999999999&8=kid changed");
        sync();
        assertEquals(9999999999L, new data.Info().getInfoSetsBySearchItem("kid changed")[0].version);
        Phone.key(Canvas.RIGHT);
        assertEquals(Arrays.asList("kid changed"), Phone.rows());
        Phone.key(Canvas.LEFT);
        Phone.press("Settings");
        Phone.waitFor(SettingsForm.class);
        Phone.press("delete all data");
        Phone.alert();
        Phone.press("OK");
        Phone.press("Back");
        Phone.waitFor(InfoListCanvas.class);
        assertEquals(0, Phone.rows().size());
        // After delete all data the sync rebuilds both levels from the service.
        sync();
        assertEquals(Arrays.asList("Grüße", "salt & pepper"), Phone.rows());
        Phone.key(Canvas.RIGHT);
        assertEquals(Arrays.asList("kid changed"), Phone.rows());
    }

    @Test
    public void openConnectionSyncsOverHttp() throws Exception {
        Phone.newUser();
        Phone.press("Settings");
        Phone.waitFor(SettingsForm.class);
        ((ChoiceGroup) Phone.item("Online Connection")).setSelectedIndex(1, true);
        Phone.press("Save");
        Phone.alert();
        Phone.press("OK");
        Phone.waitFor(InfoListCanvas.class);
        Phone.add("New", "open");
        assertEquals("five-alive.info: Synchronisation successfully finished", sync());
        // Exactly two requests, both on port 80, so the open setting sends nothing over 443.
        assertEquals(Arrays.asList("POST :80 " + SYNC, "POST :80 " + SYNC), Phone.serviceLog);
    }

    @Test
    public void failureShowsTheServiceReasonWithoutNull() throws Exception {
        Phone.newUser();
        Phone.add("New", "lost");
        // The restarted service knows no user, so the sync fails, and the shown reason must not
        // contain "null".
        Phone.restartService();
        String text = sync();
        assertTrue(text, text.startsWith("five-alive.info: Synchronisation NOT successfull: \n\nSync-DB: "));
        assertFalse(text, text.contains("null"));
        // With the service stopped the text still begins with the same failure prefix.
        Phone.stopService();
        text = sync();
        assertTrue(text, text.startsWith("five-alive.info: Synchronisation NOT successfull: \n\nSync-DB: "));
    }
}
