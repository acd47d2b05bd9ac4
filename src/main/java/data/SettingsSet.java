package data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SettingsSet {
public String user;
public String password;
public String language;
public String connection;

public void setBytes(byte[] bytes) {
    // create an inputstream with the record
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

    // create an input stream with the byteInputStream
    DataInputStream dis = new DataInputStream(bais);

    try {
      // read the record values into the SettingsSet object
      
      user = dis.readUTF();
      password = dis.readUTF();
      language = dis.readUTF();
      connection = dis.readUTF();
      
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

      dos.writeUTF(user == null ? "" : user);
      dos.writeUTF(password == null ? "" : password);
      dos.writeUTF(language == null ? "" : language);
      dos.writeUTF(connection == null ? "encrypted" : connection);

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
