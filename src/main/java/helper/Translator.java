/*
 * Translates English interface strings to German through a lookup table that the constructor
 * fills. gettext returns the German text only when the language given to the constructor is
 * exactly "deutsch" and the exact English key exists; in every other case it returns its argument
 * unchanged. Keys must match character for character, including leading or trailing spaces and
 * line breaks. Each screen shown here creates its own Translator, so the table is rebuilt each
 * time a screen is built.
 */
package helper;

import java.util.Hashtable;

public class Translator {

    /**
     * The constructor always overwrites this default with the value it is given.
     */
    private String lang = "english";
    /**
     * Maps each English key string to its German text; it is filled only in the constructor and
     * never changed afterwards.
     */
    private Hashtable german;

    /**
     * The language is stored as given: "deutsch" selects German, and any other value, including
     * null, leaves every string in English.
     */
    public Translator(String lang) {
        
        this.lang = lang;
        this.german = new Hashtable();
        this.german.put("Username", "Benutzername");
        this.german.put("Password", "Passwort");
        this.german.put("Language", "Sprache");
        this.german.put("Settings", "Einstellungen");
        this.german.put("Back", "zurück");
        this.german.put("Save", "speichern");
        this.german.put("Delete", "löschen");
        this.german.put("Due to a technical error your data could not be saved!", "Wegen eines technischen Fehlers konnten Ihre Daten nicht gespeichert werden!");
        // This key and the next keep their surrounding spaces because EditInfo puts a count
        // between them, for example "There are " + 3 + " Items below this one...".
        this.german.put("There are ", "Es sind ");
        this.german.put(" Items below this one which need to be deleted first!" , " Einträge unterhalb dieses Eintrages, die zuerst gelöscht werden müssen!");
        this.german.put("Due to a technical error this item could not be deleted", "Wegen eines technischen Fehlers konnte dieser Eintrag nicht gelöscht werden!");
        this.german.put("Exit", "verlassen");
        this.german.put("New", "neuer Eintrag");
        this.german.put("New Subelement", "neuer Eintrag unterhalb");
        this.german.put("View/Edit", "anzeigen/bearbeiten");
        this.german.put("Sync online", "Online Synchronisieren");
        this.german.put("Search", "suchen");
        this.german.put("Reset Search", "Suche zurücksetzen");
        this.german.put("No Item to view/edit", "Kein Element zum Anzeigen/Bearbeiten");
        this.german.put("No Item to add a subelement to", "Kein Element, unter dem ein Eintrag angelegt werden kann");
        this.german.put("Changed settings will become effective after next login", "Geänderte Einstellungen werden nach dem nächsten Anmelden aktiviert");
        this.german.put("Synchronisation with online service running - please wait....", "Synchronisation mit Online Service läuft - bitte warten....");
        this.german.put("five-alive.info: Synchronisation successfully finished", "notebook-sync.example: Synchronisation erfolgreich abgeschlossen");
        // The key ends in two line breaks, so a caller must translate this exact prefix and append
        // the failure details after it.
        this.german.put("five-alive.info: Synchronisation NOT successfull: \n\n", "notebook-sync.example: Synchronisation NICHT erfolgreich: \n\n");
        this.german.put("Login", "anmelden");
        this.german.put("Please set initial user and password", "Bitte vergeben Sie initial Benutzernamen und Passwort und speichern Sie diese");
        this.german.put("Logindata could not be verified! Access denied!", "Ihre Zugangsdaten konnten nicht verifiziert werden! Zugriff verweigert!");
        this.german.put("five-alive.info: Search", "notebook-sync.example: Suche");
        this.german.put("Search for", "Suchen nach");
        this.german.put("Please provide something to search for", "Bitte geben Sie einen Suchbegriff an");
        this.german.put("No Elements found matching your search", "Keine Einträge zu Ihrem Suchbegriff gefunden");
        this.german.put("Help", "Hilfe");
        this.german.put("overview", "Übersicht");
        this.german.put("delete all data", "alle Daten löschen");
        this.german.put("All data except your login credentials have been deleted", "Alle Daten ausser den Zugangsinformationen wurden gelöscht");
        this.german.put("Online Connection", "Online Verbindung");
        this.german.put("Liability claims regarding damage caused by the use of this software and/or any other related service including online synchronization will be rejected", "Haftungsansprüche welche sich auf Schäden materieller oder ideeller Art beziehen, die durch die Nutzung dieser Software sowie der zugehörigen Dienste - insbesondere des Synchronisationsdienstes sowie des zugehörigen Onlinedienstes - verursacht wurden, sind grundsätzlich ausgeschlossen.");
        this.german.put("Synchronization Service, Online Help and more information may be found at https://www.five-alive.info", "Die Online Anwendung zur Synchronisation, eine ausführliche Hilfe sowie weitere Informationen sind online unter https://www.notebook-sync.example verfügbar. ");
        this.german.put("Synchronization Service is hosted by five-alive AG", "Der Synchronisationsdienst wird von der Example Corp zur Verfügung gestellt");
        // The key is built by joining two literals, so a caller's text must equal the joined
        // string exactly or the English text comes back unchanged.
        this.german.put("As this is the DEMO version of five-alive.info there are only five entries allowed! " +
                "Please have a look at http://www.five-alive.info how easy it is to obtain the full version at a very reasonable price.", 
                "Da dies die DEMO Version von notebook-sync.example ist, sind hier nur fünf Einträge erlaubt! " +
                "Bitte informieren Sie sich im Internet unter http://www.notebook-sync.example wie einfach es ist" +
                " die Vollversion zu einem sehr interessanten Preis zu erwerben.");

    }



    /**
     * Looks up one English string. The default result is the input itself, so a missing key never
     * produces null.
     */
    public String gettext(String word){
        String retval = word;
        try {
            // If lang is null, equals throws a NullPointerException; the catch below swallows it
            // and the word is returned untranslated.
            if (this.lang.equals("deutsch")){
                // fall back to the original word when no translation exists
                String translated = (String)this.german.get(word);
                // Hashtable.get returns null for an unknown key, and that case keeps the original
                // word. A null word makes get throw, which is caught, and null is returned.
                if (translated != null) {
                    retval = translated;
                }
            }
        }
        catch (Exception e){
        }

        return retval;
    }

}
