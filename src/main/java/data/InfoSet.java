package data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*****************************************************************************
 *                                                                           *
 * Class to store and get an info from and to byte array                     *
 *                                                                           *
 *****************************************************************************/

public class InfoSet {
public int id;
public int topid;
public int syncid;
public int serverid;
public int servertopid;
public long version;
public String entry;

  public void setBytes(byte[] bytes) {
    // create an inputstream with the record
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

    // create an input stream with the byteInputStream
    DataInputStream dis = new DataInputStream(bais);

    try {
      // read the record values into the InfoSet object
      topid = dis.readInt();
      syncid = dis.readInt();
      serverid = dis.readInt();
      servertopid = dis.readInt();
      version = dis.readLong();
      entry = dis.readUTF();
    } catch (IOException ex) {

    }

    try {
      // close the inputStreams and (in this case) the byteInputStream
      dis.close();

    } catch (IOException ex7) {
    }
  }

  public byte[] getBytes() {
    // creates a bytestream
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // create an output stream with the bytestream
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      // write the bytes
      dos.writeInt(topid);
      dos.writeInt(syncid);
      dos.writeInt(serverid);
      dos.writeInt(servertopid);
      dos.writeLong(version);
      dos.writeUTF(entry == null ? "" : entry);

    } catch (IOException ex) {

    }
    try {
      // close the output stream and (in this case) the bytestream
      dos.close();
    } catch (IOException ex7) {
    }

    return baos.toByteArray();
  }

}
