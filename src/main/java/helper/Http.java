/*
 * Sends a form-encoded POST over HTTPS and returns the whole response body as a string. The
 * connection and both streams are kept in fields rather than locals, so two calls running at once
 * on one instance share them. On an IOException the stack trace is printed and the caller gets
 * whatever text was read before the failure, which may be empty.
 */
package helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public class Http {

    DataOutputStream dos;
    DataInputStream is;
    HttpsConnection hc;

    public String sendHttpsRequest(String url,String requestBody){
        String retval = "";

        try {
            hc = (HttpsConnection)Connector.open(url , Connector.READ_WRITE);

            // Set the request method and headers
            hc.setRequestMethod(HttpConnection.POST);
            hc.setRequestProperty("User-Agent","Profile/MIDP-2.0 Confirguration/CLDC-1.1");
            hc.setRequestProperty( "Content-Type" ,"application/x-www-form-urlencoded" );

            dos = hc.openDataOutputStream();
            // The body is turned into bytes with the platform's default encoding and written one
            // byte at a time.
            byte[] byteRequest = requestBody.getBytes();
          
            for (int i = 0; i < byteRequest.length; i++)
                dos.writeByte( byteRequest[i] );

            is = hc.openDataInputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                // Each byte becomes one char with no charset decoding, so the result only matches
                // the server's text for single-byte characters.
                retval += (char)ch;

            }

            is.close();
            hc.close();
            dos.close();

        }

        catch (IOException e){
            e.printStackTrace();
        }

       return retval;
    }}
