/*
 * Holds the application's settings in static fields shared by every instance, backed by an RMS
 * store named "Preferences". The first instance created loads the store, or uses built-in defaults
 * when it holds fewer than eight records. Later instances reuse the loaded statics. Callers change
 * values through the static accessors, then call save() on an instance to rewrite the whole store.
 * Record ids map to fixed fields: 1 server URL, 2 username, 3 high-quality flag, 4 password, 5
 * phone brand, 6 capture parameters, 7 Bluetooth server, 8 Bluetooth flag.
 */
package preference;

import javax.microedition.rms.RecordStore;

public final class Preferences {
	private static String serverUrl = null;
	private static String username = null;
	private static String password = null;
	private static String phoneBrand = null;
	private static String capturePara = null;
	private static boolean initialized = false;
	private static boolean highQuality;
	private static String btServer = null;
	private static boolean useBt;
	private boolean verbose=true;
	
	public Preferences() {
		// Only the first instance reads the store, because initialized is static. It is set before
		// init(), so a failed load is not retried by later instances.
		if (!initialized) {
			initialized = true;
			init();
		}
    }
    private void init() {
		try {
			RecordStore rs = RecordStore.openRecordStore("Preferences", true);
			// Eight records is the full set that save() writes. A new or partial store gets
			// defaults, and those stay in memory only until save() is called.
			if ( rs.getNumRecords() < 8) {
				setDefaults();
			}
			else {
				readRecords(rs);
			}
			if(verbose)System.out.println("There are "+rs.getNumRecords()+"records");
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Initialize Error-Cannot open Record Store");
		}
	}
    //Force Reload
    public final void load() {
		try {
			// Rereads the stored records into the statics even after the constructor has loaded
			// them, so in-memory changes not yet saved are replaced.
			RecordStore rs = RecordStore.openRecordStore("Preferences", true);
			if ( rs.getNumRecords() < 0) {
				setDefaults();
			}
			else {
				readRecords(rs);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void setDefaults(){
        // DEFAULT VALUES
        serverUrl    = "www.photoserver.example";
        username    = "guest";
        password    = "";
        phoneBrand="Nokia";
        highQuality=false;
        useBt=false;
        capturePara="encoding=jpeg&width=480&height=640";
        btServer="btgoep://001122334455:10;authenticate=false;encrypt=false;master=false";
    }
	
	/**
	 * Sizes and fetches all eight records before assigning any field, so a missing record id
	 * throws first and leaves every field unchanged after the printed exception.
	 */
	private void readRecords(final RecordStore rs) {
		byte[] rec1;
		byte[] rec2;
		byte[]rec2_5;
		byte[]rec3;
		byte[]rec4;
		byte[]rec5;
		byte[]rec6;
		byte[]rec7;
		int len;
		try {
			len = rs.getRecordSize(1);
			rec1 = new byte[len];
			len = rs.getRecordSize(2);
			rec2 = new byte[len];
			// Record 3 holds the high-quality flag as a single byte, so its buffer is fixed at one
			// byte instead of being sized from the store.
			rec2_5=new byte[1];
			len = rs.getRecordSize(4);
			rec3= new byte[len];
			len = rs.getRecordSize(5);
			rec4 = new byte[len];
			len = rs.getRecordSize(6);
			rec5 = new byte[len];
			len = rs.getRecordSize(7);
			rec6 = new byte[len];
			len = rs.getRecordSize(8);
			rec7 = new byte[len];
			rs.getRecord(1, rec1, 0);
			rs.getRecord(2, rec2, 0);
			rs.getRecord(3, rec2_5, 0);
			rs.getRecord(4, rec3, 0);
			rs.getRecord(5, rec4, 0);
			rs.getRecord(6, rec5, 0);
			rs.getRecord(7, rec6, 0);
			rs.getRecord(8, rec7, 0);
			serverUrl    = new String(rec1);
			username    = new String(rec2);
			password    =  new String(rec3);
			phoneBrand=new String(rec4);
			capturePara=new String(rec5);
			btServer=new String(rec6);
			// A flag reads as true only when its byte is 1; any other byte value reads as false.
			if(rec2_5[0]==1){
				highQuality=true;
			}
			else
				highQuality=false;
			if(rec7[0]==1){
				useBt=true;
			}
			else
				useBt=false;
			if(verbose){
				System.out.println("Loading Pref:");
				System.out.println("Server URL"+serverUrl);
				System.out.println("Username"+username);
				System.out.println("phoneBrand"+phoneBrand);
				System.out.println("capturePara"+capturePara);
				System.out.println("btServer"+btServer);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void save() {
		RecordStore rs = null;
		try {
			// Deleting first resets record ids, so the eight addRecord calls below get ids 1 to 8
			// again. When no store exists yet, the failure is only printed.
			RecordStore.deleteRecordStore("Preferences");
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		try {
			rs = RecordStore.openRecordStore("Preferences", true);
			byte[] rec1;
			byte[] rec2;
			byte[] rec2_5;
			byte[] rec3;
			byte[] rec4;
			byte[] rec5;
			byte[] rec6;
			byte[] rec7;
			rec1 = serverUrl.getBytes();
			rec2 = username.getBytes();
			rec2_5=new byte[1];
			rec3= password.getBytes();
			// rec4 holds the capture parameters and rec5 the phone brand. They are added as rec5
			// then rec4, so record 5 is the brand and record 6 the parameters, which matches
			// readRecords.
			rec4 = capturePara.getBytes();
			rec5 = phoneBrand.getBytes();
			rec6 = btServer.getBytes();
			rec7=new byte[1];
			if(highQuality){
				rec2_5[0]=1;
			}
			else{
				rec2_5[0]=0;
			}
			if(useBt){
				rec7[0]=1;
			}
			else{
				rec7[0]=0;
			}
			rs.addRecord(rec1, 0, rec1.length);
			rs.addRecord(rec2, 0, rec2.length);
			rs.addRecord(rec2_5, 0, 1);
			rs.addRecord(rec3, 0, rec3.length);
			rs.addRecord(rec5, 0, rec5.length);
			rs.addRecord(rec4, 0, rec4.length);
			rs.addRecord(rec6, 0, rec6.length);
			rs.addRecord(rec7, 0, rec7.length);
			if(verbose){
				System.out.println("Saving Pref:");
				System.out.println("Server URL"+serverUrl);
				System.out.println("Username"+username);
				System.out.println("phoneBrand"+phoneBrand);
				System.out.println("capturePara"+capturePara);
				System.out.println("btServer"+btServer);
				System.out.println("Use BT"+useBt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed on a failed add too, so the store is not left open.
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
	public static boolean isHighQuality() {
		return highQuality;
	}
	public static boolean isUseBt() {
		return useBt;
	}
	public static void setHighQuality(boolean b) {
		highQuality=b;
		
	}
	public static void setUseBt(boolean b) {
		useBt=b;
		
	}
	public static String getPassword() {
		return password;
	}
	public static void setPassword(String string) {
		password=string;
	}
	public static String getPhoneBrand() {
		return phoneBrand;
	}
	public static void setPhoneBrand(String string) {
		phoneBrand=string;
	}
	public static String getServerUrl() {
		return serverUrl;
	}
	/**
	 * The case is changed only on read, so a stored "ABC" is returned as "abc" while the record
	 * keeps "ABC".
	 */
	public static String getUsername() {
		return username.toLowerCase();
	}
	public static void setUsername(String string) {
		username=string;
	}
	public static String getCapturePara() {
		return capturePara;
	}
	public static void setCapturePara(String string) {
		capturePara=string;
	}
	public static String getBtServer() {
		return btServer;
	}
	public final void setBtServer(String string) {
		btServer=string;
	}
}
