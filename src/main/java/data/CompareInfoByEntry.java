package data;

import javax.microedition.rms.RecordComparator;

/*****************************************************************************
 *                                                                           *
 * In this class there is defined how records are sorted. Sorting is done by *
 * the name of the information entry.                                        *
 *                                                                           *
 *****************************************************************************/

public class CompareInfoByEntry implements RecordComparator {

public int compare(byte[] set1, byte[] set2) {
  /*
  The integer being returned represents the correct order of these items.
  Zero means they are the same, -1 means that set1 precedes set2
  and 1 that set2 precedes set1.
  */
  int retval = 0;
  InfoSet i1 = new InfoSet();
  i1.setBytes(set1);
  InfoSet i2 = new InfoSet();
  i2.setBytes(set2);

  int entryCompares = i1.entry.compareTo(i2.entry);
  if (entryCompares < 0) {
    retval = -1;
  } else if (entryCompares > 0) {
    retval = 1;
  }

  return retval;
}

}
