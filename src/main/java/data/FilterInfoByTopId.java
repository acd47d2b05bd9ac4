/*
 * Record filter that keeps only InfoSet records whose decoded topid equals the ID given at
 * construction.
 */
package data;

import javax.microedition.rms.RecordFilter;

public class FilterInfoByTopId implements RecordFilter {

private int topID;

public FilterInfoByTopId(int topID) {
  this.topID = topID;
}

public boolean matches(byte[] set) {
  InfoSet infoSet = new InfoSet();
  infoSet.setBytes(set);

  if (infoSet.topid == topID) {
    return true;
  } else {
    return false;
  }
}

}
