/*
 * Record filter that keeps only InfoSet records whose serverid equals the ID given at
 * construction.
 */
package data;

import javax.microedition.rms.RecordFilter;

/*****************************************************************************
 *                                                                           *
 * returns all InfoSets with the given serverID                              *
 *                                                                           *
 *****************************************************************************/

public class FilterInfoSetByServerId implements RecordFilter {
private int serverID;

public FilterInfoSetByServerId(int serverID) {
  this.serverID = serverID;
}

public boolean matches(byte[] set) {
  InfoSet infoSet = new InfoSet();
  // Each record is fully decoded just to read serverid; bytes that end before serverid leave it at
  // 0, so such a record matches when serverID is 0.
  infoSet.setBytes(set);

  if (infoSet.serverid == serverID) {
    return true;
  } else {
    return false;
  }
}

}
