package bluetooth;

import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

public final class DeviceScanner extends Thread implements DiscoveryListener {
	// agent used for device inquiries
	private static DiscoveryAgent discoveryAgent;

	// devices found by the last completed inquiry
	static RemoteDevice[] devices = null;
	public static int status = -1;	//-1 if bluetooth is unavailable, 1 if bluetooth enabled
							//2 if the local device is discoverable
	public static String localAddress = null;
	private static volatile boolean inquiring = false;

	public final void run() {

		// Repeats forever: start an inquiry, check every 2 s until inquiryCompleted clears the
		// flag, then pause 12 s before the next one.
		while (true) {
			try {
				// If startInquiry throws, inquiring keeps its earlier value (false at first), so
				// the loop goes straight to the pause. The lock is the one inquiryCompleted takes, so
				// a callback that comes before startInquiry returns clears the flag after it is set.
				synchronized (this) {
					inquiring = discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
				}

			} catch (Exception ex) {
				ex.printStackTrace();

			}
			while(inquiring) {
				try {
					Thread.sleep(2000);
				} catch (Exception ex) {
				}
			}
			try {
				Thread.sleep(12000);
			} catch (Exception ex) {
			}

		}
	}

	public static RemoteDevice[] getDevices() {
		return devices;
	}

	/**
	 * Joins the addresses with commas, for example "A,B". Returns null when there is no list yet
	 * or the list is empty.
	 */
	public static String getDeviceAddresses() {
		String str = null;
		RemoteDevice devices[] = getDevices();

		if (devices == null)
			return null;
		for (int i = 0; i < devices.length; i++) {
			str = (str==null)?devices[i].getBluetoothAddress():
				  ((str) + devices[i].getBluetoothAddress());
			if (i < devices.length - 1)
				str = str + ",";
		}
		System.out.println(str);
		return str;
	}
	public DeviceScanner() {
		UUID[] uuidSet = new UUID[1];
		uuidSet[0]=new UUID(0x1105L);
		int[] attrSet = new int[1];
		attrSet[0]=0x0100;
		try {
			LocalDevice ld = LocalDevice.getLocalDevice();
        		status = 1;
			localAddress = ld.getBluetoothAddress();

			discoveryAgent = ld.getDiscoveryAgent();
			// status becomes 2 only when the device accepts general discoverable mode.
			boolean b = ld.setDiscoverable(DiscoveryAgent.GIAC);
			if (b)
				status = 2;

		} catch (Exception ex) {
			ex.printStackTrace();
		}


		// Starts even if local device setup failed. The resulting startInquiry errors are caught
		// on each pass of the loop.
		start();
	}

	public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass cod) {
	}
	public final synchronized void inquiryCompleted(int discType) {
		inquiring = false;
		// The list is replaced only when an inquiry completes. Until then getDevices returns null.
		devices = discoveryAgent.retrieveDevices(DiscoveryAgent.CACHED);

	}
	public final void servicesDiscovered(int transId, ServiceRecord[] servRecord) {
		for (int i = 0; i < servRecord.length; i++) {
			String url = null;
			try {
				DataElement serviceNameElement = servRecord[i].getAttributeValue(0x0100);
				if (serviceNameElement!=null) {
					url = (String)serviceNameElement.getValue();
				}
				url = url.trim();
				url = servRecord[i].getConnectionURL(0,false);
			}
			catch (Exception e) {
			}
		}
	}

	public final void serviceSearchCompleted(int transID, int respCode) {
	}
}
