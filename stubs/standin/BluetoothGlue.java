/*
 * Bluetooth glue: MicroEmulator's Connector knows no btgoep, btspp or btl2cap. Loaded by its
 * "--impl standin.BluetoothGlue" option, this hands those schemes on to BlueCove's connector.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.microedition.io.Connection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorDelegate;

import com.intel.bluetooth.MicroeditionConnector;

public final class BluetoothGlue implements ImplementationInitialization, ConnectorDelegate {

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("btgoep", this);
		ImplFactory.registerGCF("btspp", this);
		ImplFactory.registerGCF("btl2cap", this);
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	public Connection open(String name) throws IOException {
		return MicroeditionConnector.open(name);
	}

	public Connection open(String name, int mode) throws IOException {
		return MicroeditionConnector.open(name, mode);
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		return MicroeditionConnector.open(name, mode, timeouts);
	}

	public DataInputStream openDataInputStream(String name) throws IOException {
		return MicroeditionConnector.openDataInputStream(name);
	}

	public DataOutputStream openDataOutputStream(String name) throws IOException {
		return MicroeditionConnector.openDataOutputStream(name);
	}

	public InputStream openInputStream(String name) throws IOException {
		return MicroeditionConnector.openInputStream(name);
	}

	public OutputStream openOutputStream(String name) throws IOException {
		return MicroeditionConnector.openOutputStream(name);
	}
}
