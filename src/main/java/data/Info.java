package data;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/*****************************************************************************
 *                                                                           *
 * Main class to fetch data from RS                                          *
 *                                                                           *
 *****************************************************************************/

public class Info {

public RecordStore rsInfo;
public InfoSet[] infoSetTree; // create a tree level by level of the information entries - the size of this array is necessary for the exact size at creation time
public int treeIndex; // usage in the recursive function

public Info() {
  // open or create the Information record store
  try {
    rsInfo = RecordStore.openRecordStore("rsInfo", true);
  } catch (RecordStoreFullException ex1) {} catch (RecordStoreNotFoundException ex2) {} catch (RecordStoreException ex3) {}

  infoSetTree = null;
  treeIndex = 0;
}


// appends a new InfoSet if the number of records is smaller than 5
public int append(InfoSet infoSet) throws
RecordStoreNotOpenException,
RecordStoreFullException,
RecordStoreException{

  int appendedRecordID = 0;

  // The maximum number is reached if there are 5 or more sets
  if (rsInfo.getNumRecords() >= 5) {
    return appendedRecordID;
  }
  
  appendedRecordID = rsInfo.addRecord(infoSet.getBytes(), 0, infoSet.getBytes().length);
  return appendedRecordID;
}


// modifies the record with the given ID
public void update(int recordID, InfoSet infoSet)  throws
RecordStoreNotOpenException,
InvalidRecordIDException, 
RecordStoreFullException, 
RecordStoreException {

  rsInfo.setRecord(recordID, infoSet.getBytes(), 0, infoSet.getBytes().length);

}


// deletes the record with the given id
public void delete(int recordID) throws
RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {

  rsInfo.deleteRecord(recordID);

}


// creates an array of InfoSets with all records having the given topID
public InfoSet[] getInfoSetsByTopId(int topID) {

  InfoSet[] infoSets = null;

  // create a RecordFilter that returns only the records having the given topID
  FilterInfoByTopId filter = new FilterInfoByTopId(topID);

  try {
    // enumerate only the records that are returned by the filter, sorted by their entry
    RecordEnumeration enumerator = rsInfo.enumerateRecords(filter, new CompareInfoByEntry(), false);

    // create a new array with the size of the number of enumerated records (size for this level)
    infoSets = new InfoSet[enumerator.numRecords()];

    int i = 0;

    while(enumerator.hasNextElement()) {
      // get the nextRecordID of the enumerator
      int recordID = enumerator.nextRecordId();

      // get the bytes of this record
      byte[] bytes = rsInfo.getRecord(recordID);

      // create a InfoSet object from the bytes and the RecordID
      InfoSet infoSet = new InfoSet();
      infoSet.setBytes(bytes);
      infoSet.id = recordID;

      // save the infoSet in the array
      infoSets[i] = infoSet;

      i++;
    }

  } catch (Exception ex) {
    // InvalidRecordIDException
    // NullPointerException
    // RecordStoreNotOpenException
  }

  return infoSets;

}


public InfoSet[] getInfoSetsByServerId(int serverID) {

  InfoSet[] infoSets = null;

  // create a RecordFilter that returns only the records having the given serverID
  FilterInfoSetByServerId filter = new FilterInfoSetByServerId(serverID);

  try {
    // enumerate only the records that are returned by the filter
    RecordEnumeration enumerator = rsInfo.enumerateRecords(filter, null, false);

    // create a new array with the size of the number of enumerated records
    infoSets = new InfoSet[enumerator.numRecords()];

    int i = 0;

    while(enumerator.hasNextElement()) {
      // get the nextRecordID of the enumerator
      int recordID = enumerator.nextRecordId();

      // get the bytes of this record
      byte[] bytes = rsInfo.getRecord(recordID);

      // create a InfoSet object from the bytes and the RecordID
      InfoSet infoSet = new InfoSet();
      infoSet.setBytes(bytes);
      infoSet.id = recordID;

      // save the infoSet in the array
      infoSets[i] = infoSet;

      i++;
    }

  } catch (Exception ex) {
    // InvalidRecordIDException
    // NullPointerException
    // RecordStoreNotOpenException
  }

  return infoSets;

}


public void setInfoSetTree(int topID) {

  // create a RecordFilter that returns only the records having the given topID
  FilterInfoByTopId filter = new FilterInfoByTopId(topID);

  try {
    // enumerate only the records that are returned by the filter
    RecordEnumeration enumerator = rsInfo.enumerateRecords(filter, null, false);

    while(enumerator.hasNextElement()) {
      // get the nextRecordID of the enumerator
      int recordID = enumerator.nextRecordId();

      // get the bytes of this record
      byte[] bytes = rsInfo.getRecord(recordID);

      // create a InfoSet object from the bytes and the RecordID
      InfoSet infoSet = new InfoSet();
      infoSet.setBytes(bytes);
      infoSet.id = recordID;

      // save the infoSet in the array
      infoSetTree[treeIndex] = infoSet;
      treeIndex++;

      // recursive call of setInfoSetTree with id of this record
      setInfoSetTree(recordID);
    }

  } catch (Exception ex) {
    // InvalidRecordIDException
    // NullPointerException
    // RecordStoreNotOpenException
  }

}


public InfoSet[] getInfoSetsBySearchItem(String searchFor) {

  InfoSet[] infoSets = null;

  // create a RecordFilter that returns only the records containing the searchFor string
  FilterInfoSetsBySearchItem filter = new FilterInfoSetsBySearchItem(searchFor);

  try {
    // enumerate only the records that are returned by the filter, sorted by their entry
    RecordEnumeration enumerator = rsInfo.enumerateRecords(filter, new CompareInfoByEntry(), false);

    // create a new array with the size of the number of enumerated records
    infoSets = new InfoSet[enumerator.numRecords()];

    int i = 0;

    while(enumerator.hasNextElement()) {
      // get the nextRecordID of the enumerator
      int recordID = enumerator.nextRecordId();

      // get the bytes of this record
      byte[] bytes = rsInfo.getRecord(recordID);

      // create a InfoSet object from the bytes and the RecordID
      InfoSet infoSet = new InfoSet();
      infoSet.setBytes(bytes);
      infoSet.id = recordID;

      // save the infoSet in the array
      infoSets[i] = infoSet;

      i++;
    }

  } catch (Exception ex) {
    // InvalidRecordIDException
    // NullPointerException
    // RecordStoreNotOpenException
  }

  return infoSets;

}


// creates a new InfoSet object with the values of the record having the given recordID
public InfoSet getInfoSetById(int recordID) {

  InfoSet infoSet = new InfoSet();

  try {

    infoSet.id = recordID;
    infoSet.setBytes(rsInfo.getRecord(recordID));

  } catch (Exception ex2) {

  }

  return infoSet;
}


// creates an array of InfoSets with all records of this table
public InfoSet[] getAllInfoSets() {

  InfoSet[] infoSets = null;

  try {
    // enumerate all records
    RecordEnumeration enumerator = rsInfo.enumerateRecords(null, null, false);

    // create a new array with the size of the number of enumerated records
    infoSets = new InfoSet[enumerator.numRecords()];

    int i = 0;

    while(enumerator.hasNextElement()) {
      // get the nextRecordID of the enumerator
      int recordID = enumerator.nextRecordId();

      // get the bytes of this record
      byte[] bytes = rsInfo.getRecord(recordID);

      // create a InfoSet object from the bytes and the RecordID
      InfoSet infoSet = new InfoSet();
      infoSet.setBytes(bytes);
      infoSet.id = recordID;

      // save the infoSet in the array
      infoSets[i] = infoSet;

      i++;
    }

  } catch (Exception ex) {
    // InvalidRecordIDException
    // NullPointerException
    // RecordStoreNotOpenException
  }

  return infoSets;

}


public void deleteAll() throws RecordStoreNotOpenException, RecordStoreException, InterruptedException{

  RecordEnumeration re = rsInfo.enumerateRecords(null, null, false);

  while (re.hasNextElement()) {
    rsInfo.deleteRecord(re.nextRecordId());
  }

}

}
