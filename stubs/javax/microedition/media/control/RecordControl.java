/*
 * Stand-in for JSR-135's RecordControl, which MicroEmulator lacks: only the members that
 * CameraForm calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {
	void setRecordStream(OutputStream stream);

	void startRecord();

	void commit() throws IOException;
}
