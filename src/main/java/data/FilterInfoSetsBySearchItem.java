package data;

import javax.microedition.rms.RecordFilter;

/*****************************************************************************
 *                                                                           *
 * returns all records, which contain the searchFor string                   *
 *****************************************************************************/

public class FilterInfoSetsBySearchItem implements RecordFilter {
private String searchFor;

// set the string that will be used
public FilterInfoSetsBySearchItem(String searchFor) {
  this.searchFor = searchFor;
}

public boolean matches(byte[] set) {
  InfoSet infoSet = new InfoSet();
  // create a InfoSet object from the set bytes
  infoSet.setBytes(set);

  // the comparison is done lower case
  if (infoSet.entry.toLowerCase().indexOf(searchFor.toLowerCase()) > -1) {
    // if the searchFor string is in the record, return true
    return true;
  } else {
    return false;
  }
}

}
