/*
 * Exchanges note records between the local Info record store and one server script, posting
 * form-encoded requests over HTTPS when the stored connection is "encrypted" and plain HTTP
 * otherwise. The first parameter picks the action: g fetches server records, s sends one local
 * record, u reports a record's local fields back. getSyncData parses the fetched sentence blocks
 * and updates or appends local records. After each append it calls updateServerSyncData with the
 * new local id, and buildTree turns server parent ids into local parent ids. Credentials come from
 * the settings set read once in the constructor.
 */
package sync;

import data.Info;
import data.InfoSet;
import data.Settings;
import data.SettingsSet;

import helper.Helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class Sync {
	
	private Settings rsSettings;
	/**
	 * Read once in the constructor; supplies the credentials for every request.
	 */
	private SettingsSet settingsSet;
	private Info rsInfo;
	/**
	 * Holds the record last loaded by sendSyncData or updateServerSyncData; getSyncData uses its
	 * own local variable instead.
	 */
	private InfoSet infoSet;
	
	/**
	 * Returns the whole response body, or on IOException a string starting with "Sync-DB: " that
	 * callers detect by that marker; the two branches differ only in connection class.
	 */
	private String sendHttpsRequest (String url, String requestBody) {
		String retval = "";
		DataOutputStream dos = null;
		DataInputStream is = null;
		
		try {
			if (Settings.getConnection().equals("encrypted")) {
				HttpsConnection hc = (HttpsConnection) Connector.open(url, Connector.READ_WRITE);
				hc.setRequestMethod(HttpsConnection.POST);  
				hc.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Confirguration/CLDC-1.1"); 
				hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");    
			
				dos = hc.openDataOutputStream();  
				// getBytes uses the platform default encoding, and the body is written one byte at
				// a time.
				byte[] byteRequest = requestBody.getBytes();    
				for (int i=0; i < byteRequest.length; i++) {  
					dos.writeByte(byteRequest[i]);  
				}  
				
				is = hc.openDataInputStream();  
					int ch;
			
				// Each byte read becomes one char, so a character encoded in several bytes turns
				// into several chars.
				while ((ch = is.read()) != -1) { 
					retval += (char) ch; 
				} 

				is.close();   
				hc.close();  
				dos.close(); 
				return retval;
				
			} else {	
			
				HttpConnection hc = (HttpConnection) Connector.open(url,Connector.READ_WRITE);

				hc.setRequestMethod(HttpConnection.POST);
				hc.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Confirguration/CLDC-1.1");
			    hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	
			    dos = hc.openDataOutputStream();
			    byte[] byteRequest = requestBody.getBytes();
				for (int i=0; i < byteRequest.length; i++) {
					dos.writeByte(byteRequest[i]);
				}
				
				is = hc.openDataInputStream();
				int ch;
				while ((ch = is.read()) != -1) {
					retval += (char) ch; 
				}
				is.close();
				hc.close();
				dos.close();
				return retval;
			
			}
		
		} catch (IOException e) {
			// marked as a failure, so the answer is not read as data
			retval = "Sync-DB: " + e.toString();
		}
		
		return retval;
	}

	
	public  Sync () {
		rsSettings = new Settings();
		settingsSet = rsSettings.getSettingsSet();
		
		rsInfo = new Info();
	}

	public String getSyncData() {
		String retval = "";
		String response = "";
		String url = "";
		if (Settings.getConnection().equals("encrypted")) { 
			url = "https://www.notes-service.example/038jf93j43rw3nh39n.php";
		} else {
			url = "http://www.notes-service.example/038jf93j43rw3nh39n.php";
		}
				
		// Fetch request: action g plus the URL-encoded username and password.
		String requestParams = "0=g&1=" + Helper.urlEncode(settingsSet.user) + "&2=" + Helper.urlEncode(settingsSet.password);
		
		response = sendHttpsRequest(url, requestParams);
			
		try {
			// A transport failure, or any server answer containing Sync-DB, is returned unchanged.
			if (response.indexOf("Sync-DB") > -1) {
				retval = response;
			} else {
				int mobileid;
				long version;
				int serverid;
				int servertopid;
				
				// read the data settings from the server
				String sentence = null;
				
				int pos = 0;
				while (pos < response.length()) {
					sentence = getTagContent("sentence", response.substring(pos));
					
					mobileid = Integer.parseInt(getTagContent("mobileid", sentence));
					version = Long.parseLong(getTagContent("version", sentence));
					serverid = Integer.parseInt(getTagContent("id", sentence));
					servertopid = Integer.parseInt(getTagContent("topid", sentence));
					String entry = getTagContent("entry", sentence);
					
					InfoSet infoSet = rsInfo.getInfoSetById(mobileid);
					
					// A positive mobileid is used directly as the local record id; 0 or less takes
					// the append branch below.
					if (mobileid > 0) {
						// Only a strictly newer server version overwrites entry and version;
						// otherwise just the server ids are refreshed.
						if (infoSet.version < version) {
							// check if exist -> if, then update
							infoSet.entry = entry;
							infoSet.version = version;
							infoSet.serverid = serverid;
							infoSet.servertopid = servertopid;
							
							try {
								rsInfo.update(mobileid, infoSet);
								
							} catch (RecordStoreNotOpenException ns) {
								retval = "Sync-DB: Update (1.1) from server failed: " + ns.getMessage();
							} catch (InvalidRecordIDException ie) {
								try {
									int newMobileId = rsInfo.append(infoSet);
									// building new metadata
									buildTree();
									updateServerSyncData(newMobileId);
									
								  } catch (RecordStoreNotOpenException ns) {
									retval = "Sync-DB: Update (1.2.1) from server failed";	
								  } catch (RecordStoreFullException fe) {
									retval = "Sync-DB: Update (1.2.1) from server failed";
								  } catch (RecordStoreException e) {
									retval = "Sync-DB: Update (1.2.1) from server failed";
								  } 
							} catch (RecordStoreFullException fe) {
								retval = "Sync-DB: Update (1.3) from server failed: " + fe.toString();
							} catch (RecordStoreException e) {
								retval = "Sync-DB: Update (1.4) from server failed: " + e.toString();
							  } 
						} else {
							// mobile data already up-to-date 
							// metadata may needed for actual tree structure
							
							infoSet.serverid = serverid;
							infoSet.servertopid = servertopid;
							try {
								rsInfo.update(mobileid, infoSet);
							} catch (Exception e) {
								retval = "Sync-DB: Update (2) from server failed " + e.toString();
							}
						}
					} else {
						// nothing on this device -> new mobilid has to be created 
						infoSet.serverid = serverid;
						infoSet.servertopid = servertopid;
						infoSet.version = version;
						infoSet.entry = entry;
						try {
							// The new id is reported through updateServerSyncData; buildTree is
							// not called on this path.
							int newMobileId = rsInfo.append(infoSet);
							updateServerSyncData(newMobileId);
						} catch (Exception e) {
							retval = "Sync-DB: Append new data from server failed";
						}
					}
					
					// Moves past the closing tag: if the sentence text starts at 10 and is 50
					// chars long, pos becomes 10 + 50 + 11 = 71.
					pos = response.indexOf(sentence) + sentence.length() + "</sentence>".length();
				}
				// Per-record errors overwrite retval and processing continues, so only the last
				// error is returned; a run with no errors returns an empty string.
				if (retval.startsWith("Sync-DB:")) { 
					return retval;
				} else {
					return "";
				}
			}
		} catch (NullPointerException e) {
			// A NullPointerException during parsing yields an empty string, the same result as a
			// run with no errors.
			retval = "";
		}

		return retval;
	}
	
	public String sendSyncData(int infoSetId) {
		String retval = "";
		String url = "";
		
		infoSet = rsInfo.getInfoSetById(infoSetId);
		
		if (Settings.getConnection().equals("encrypted")) { 
			url = "https://www.notes-service.example/038jf93j43rw3nh39n.php";
		} else {
			url = "http://www.notes-service.example/038jf93j43rw3nh39n.php";
		}

		// Send request: action s, credentials, the record's numeric fields unencoded and the
		// URL-encoded entry.
		String requestParams =
			"0=s" +
			"&1=" + Helper.urlEncode(settingsSet.user) +
			"&2=" + Helper.urlEncode(settingsSet.password) +
			"&3=" + infoSet.id +
			"&4=" + infoSet.topid +
			"&5=" + infoSet.serverid +
			"&6=" + infoSet.servertopid +
			"&7=" + infoSet.version +
			"&8=" + Helper.urlEncode(infoSet.entry);  
		
		retval = sendHttpsRequest (url, requestParams);
		
		return retval;		
	}
	
	
	/**
	 * Builds the same eight fields as sendSyncData but with action u.
	 */
	public String updateServerSyncData (int infoSetId) {
		infoSet = rsInfo.getInfoSetById(infoSetId);
		
		String retval = "";
		String url = "";
		if (Settings.getConnection().equals("encrypted")) { 
			url = "https://www.notes-service.example/038jf93j43rw3nh39n.php";
		} else {
			url = "http://www.notes-service.example/038jf93j43rw3nh39n.php";
		}

		// build the parameters which have to be send
		String requestParams =
			"0=u" + // prefix for update statements
			"&1=" + Helper.urlEncode(settingsSet.user) +
			"&2=" + Helper.urlEncode(settingsSet.password) +
			"&3=" + infoSet.id +
			"&4=" + infoSet.topid +
			"&5=" + infoSet.serverid +
			"&6=" + infoSet.servertopid +
			"&7=" + infoSet.version +
			"&8=" + Helper.urlEncode(infoSet.entry);  		

		retval = sendHttpsRequest(url, requestParams);
		
		return retval;
		
	}
	
	/**
	 * Returns the text between the first start tag and the first end tag in str; for tag id and
	 * "<id>7</id>" the start is 0 + 4 = 4 and the end 5, giving "7".
	 */
	private String getTagContent (String tag, String str) {
		String retval = null;
		int strStartPos = 0;
		int strEndPos = 0;
		String startTag = "<" + tag + ">";
		String endTag = "</" + tag + ">";
		
		strStartPos = str.indexOf(startTag) + startTag.length();
		strEndPos = str.indexOf(endTag);
		retval = str.substring(strStartPos, strEndPos);
		
		return retval;
	}

	/**
	 * Sets each record's topid to the local id of the first record that getInfoSetsByServerId
	 * returns for its servertopid; records with servertopid 0 or less are skipped.
	 */
	public void buildTree() {
		InfoSet[] infoSets = rsInfo.getAllInfoSets();
		for (int i = 0; i < infoSets.length; i++) {
			if (infoSets[i].servertopid > 0) {
				InfoSet[] parentSets = rsInfo.getInfoSetsByServerId(infoSets[i].servertopid);
				InfoSet updateSet = infoSets[i]; 
				try {
					// An empty result throws ArrayIndexOutOfBoundsException before the assignment,
					// leaving topid unchanged and skipping the update; store errors are only
					// printed and the loop continues.
					updateSet.topid = parentSets[0].id;
					try {
						rsInfo.update(updateSet.id, updateSet);
					} catch (RecordStoreNotOpenException e) {
						e.printStackTrace();
					} catch (InvalidRecordIDException e) {
						e.printStackTrace();
					} catch (RecordStoreFullException e) {
						e.printStackTrace();
					} catch (RecordStoreException e) {
						e.printStackTrace();
					}
				}	catch (ArrayIndexOutOfBoundsException e) {
					// not able to find a parent but parent isn't 0 -> eg. ignored entries, no parent exists in database
				}
			}
		}
		
	}
}
