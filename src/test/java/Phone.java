import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

import screens.InfoListCanvas;
import screens.InitialSettingsForm;
import screens.Login;

/**
 * Test harness: runs the real Main in MicroEmulator's headless host, and the web service's
 * stand-in (stubs/NotesService.java) as a child process; the JVM settings in the pom point the
 * code's host names at it.
 */
public class Phone {

    private static Process service;
    /** The requests the stand-in has logged, as "POST :port path". */
    static final List<String> serviceLog = Collections.synchronizedList(new ArrayList<String>());
    private static int users = 0;
    /** The user that newUser registered last, with the password "secret". */
    static String user;

    static void startService() throws Exception {
        if (service != null && service.isAlive()) {
            return;
        }
        if (service == null) {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> service.destroy()));
        }
        service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/NotesService.java")
            .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(service.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.contains("listening")) {
            throw new IllegalStateException("the stand-in did not start (is one running already?): " + line);
        }
        Thread reader = new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null;) {
                    serviceLog.add(l);
                }
            } catch (IOException e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Ends the stand-in and starts a new one, which knows no user. */
    static void restartService() throws Exception {
        stopService();
        startService();
    }

    /** Ends the stand-in; the next start() starts a new one. */
    static void stopService() throws Exception {
        service.destroy();
        service.waitFor();
    }

    /** Pauses the stand-in for that long, as a slow network would. */
    static void pauseService(final long millis) throws Exception {
        final String pid = String.valueOf(service.pid());
        new ProcessBuilder("kill", "-STOP", pid).start().waitFor();
        new Thread(() -> {
            try {
                Thread.sleep(millis);
                new ProcessBuilder("kill", "-CONT", pid).start().waitFor();
            } catch (Exception e) {
            }
        }).start();
    }

    /** A new phone: the MIDlet started on empty record stores; returns its first screen. */
    static InitialSettingsForm start() throws Exception {
        startService();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        if (users++ == 0) {
            // the launcher lists what a suite's manifest names; a class started by name isn't listed
            Launcher.addMIDletEntry(new MIDletEntry("MemoTree", Main.class));
        }
        return waitFor(InitialSettingsForm.class);
    }

    /** Fills the first form (language 0 = deutsch, 1 = english) and presses Save. */
    static void save(String user, String password, int language) throws Exception {
        field("Username").setString(user);
        field("Password").setString(password);
        ((ChoiceGroup) item("Language")).setSelectedIndex(language, true);
        press("Save");
    }

    /** A new phone with a new user registered in English; returns the list. */
    static InfoListCanvas newUser() throws Exception {
        start();
        user = "user" + users + "x" + System.nanoTime() % 100000;
        save(user, "secret", 1);
        alert();
        press("OK");
        return waitFor(InfoListCanvas.class);
    }

    /** Ends the MIDlet, as Exit on Login does, and starts it again from the launcher. */
    static Login restart() throws Exception {
        MIDletBridge.getMIDletAccess().midlet.notifyDestroyed();
        waitFor(javax.microedition.lcdui.List.class);
        press("Start");
        return waitFor(Login.class);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Waits until the screen on show is of the given type. */
    static <T> T waitFor(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Displayable d = current();
        while (!type.isInstance(d)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + type.getSimpleName() + ", on show: " + d);
            }
            Thread.sleep(20);
            d = current();
        }
        settle();
        return type.cast(d);
    }

    /** The text of the alert that comes up next. */
    static String alert() throws Exception {
        return waitFor(Alert.class).getString();
    }

    /** Presses the command of the screen on show with that label. */
    static void press(String label) throws Exception {
        for (Object o : display().getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) o).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, current());
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    static List<String> commands() {
        List<String> labels = new ArrayList<String>();
        for (Object o : display().getCurrentUI().getCommandsUI()) {
            labels.add(((CommandUI) o).getCommand().getLabel());
        }
        return labels;
    }

    static javax.microedition.lcdui.Item item(String label) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) {
                return form.get(i);
            }
        }
        throw new AssertionError("no item " + label);
    }

    static TextField field(String label) {
        return (TextField) item(label);
    }

    /** The strings the list draws: the marking bar's text, the rows, the headline last. */
    static List<String> drawn() {
        final List<String> out = new ArrayList<String>();
        display().paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                out.add(s);
            }

            public void setFont(Font font) {
            }

            public void setColor(int rgb) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void drawLine(int x1, int y1, int x2, int y2) {
            }

            public void drawImage(Image img, int x, int y, int anchor) {
            }
        });
        return out;
    }

    /** The rows of the list, top down. */
    static List<String> rows() {
        List<String> all = drawn();
        return all.subList(1, all.size() - 1);
    }

    static String headline() {
        List<String> all = drawn();
        return all.get(all.size() - 1);
    }

    /** Adds an entry with the list's command New or New Subelement; back on the list. */
    static void add(String command, String text) throws Exception {
        press(command);
        waitFor(TextBox.class).setString(text);
        press("Save");
        waitFor(InfoListCanvas.class);
    }

    /** Opens the marked entry and returns its text, back on the list. */
    static String marked() throws Exception {
        press("View/Edit");
        String text = waitFor(TextBox.class).getString();
        press("Back");
        waitFor(InfoListCanvas.class);
        return text;
    }

    /** Presses a key: a game action such as Canvas.UP, or a key code such as Canvas.KEY_NUM2. */
    static void key(int key) throws Exception {
        display().keyPressed(key < 0 || key > 20 ? key : ((Canvas) current()).getKeyCode(key));
        settle();
    }

    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        settle();
    }

    static void drag(int x, int y) throws Exception {
        display().pointerDragged(x, y);
        settle();
    }

    /** Waits until the display's events queued so far, and the repaints, have run. */
    static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(() -> done.countDown());
        done.await(10, TimeUnit.SECONDS);
        display().serviceRepaints();
    }

    /** Posts a body to the stand-in over http and returns its answer. */
    static String post(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        byte[] answer = new byte[65536];
        int n = 0;
        for (int r; (r = c.getInputStream().read(answer, n, answer.length - n)) > 0;) {
            n += r;
        }
        return new String(answer, 0, n, "ISO-8859-1");
    }
}
