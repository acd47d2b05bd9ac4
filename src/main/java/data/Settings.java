package data;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class Settings {

public RecordStore rsSettings;

public Settings() {
  // open or create the Settings record store
  try {
    rsSettings = RecordStore.openRecordStore("rsSettings", true);
  } catch (RecordStoreFullException ex1) {} catch (RecordStoreNotFoundException ex2) {} catch (RecordStoreException ex3) {}

}

public SettingsSet getSettingsSet() {

  SettingsSet settings = new SettingsSet();

  try {
    settings.setBytes(rsSettings.getRecord(1));
  } catch (Exception ex2) {

  }
  // a record of settings with the ID 1 will exist, or it will be the first created
  return settings;
}

public void append(SettingsSet settings) {
  // append a new settings record
  try {
    rsSettings.addRecord(settings.getBytes(), 0, settings.getBytes().length);
  } catch (Exception ex3) {
    ex3.printStackTrace();
  }
}

public void update(SettingsSet settings) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreFullException, RecordStoreException {
  try {
  // update the record with ID 1 with the values given in settings
    rsSettings.setRecord(1, settings.getBytes(), 0, settings.getBytes().length);
  } catch (Exception ex2) {
    // the caller learns that nothing was saved
    throw new RecordStoreException(ex2.toString());
  }
}

public boolean settingsAreSet() {
  boolean retval = false;
  try {
    rsSettings.getRecord(1);
    retval = true;
  } catch (Exception ex2) {
    retval = false;
  }
  
  return retval;

}

public static String getLanguage() {
  String retval = "english";
  try {
    Settings rsSettings = new Settings();
    SettingsSet set = rsSettings.getSettingsSet();
    retval = set.language;
  } catch (Exception ex10) { 
    retval = "english";
  }
  
  return retval;
}

public static String getConnection() {
  String retval = "encrypted";
  try {
    Settings rsSettings = new Settings();
    SettingsSet set = rsSettings.getSettingsSet();
    retval = set.connection;
  } catch (Exception ex10) {
    retval = "encrypted";
  }
  
  return retval;
}

}
