/*
 * Camera stand-in: a capture player with a VideoControl and a RecordControl. The pictures are
 * generated frames (a gradient that moves with time and a frame counter), not a real camera.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer implements Player, VideoControl, RecordControl {
	private static final int FRAME_MILLIS = 200;

	private int state = UNREALIZED;
	private int frameNumber;
	private ImageItem viewfinder;
	private OutputStream recordStream;
	private Thread recorder;
	private Thread previewer;

	public void realize() {
		if (state == UNREALIZED) state = REALIZED;
	}

	public void prefetch() {
		realize();
		if (state == REALIZED) state = PREFETCHED;
	}

	/**
	 * Starting after close() is allowed here and sets STARTED, whereas a JSR-135 Player throws
	 * IllegalStateException once closed.
	 */
	public synchronized void start() {
		prefetch();
		if (state == STARTED) return;
		state = STARTED;
		previewer = new Thread() {
			public void run() {
				while (isStarted()) {
					if (viewfinder != null) {
						try {
							byte[] png = frame("png", 160, 120);
							viewfinder.setImage(Image.createImage(png, 0, png.length));
						} catch (Exception e) {
							System.err.println(e);
						}
					}
					pause(FRAME_MILLIS * 2);
				}
			}
		};
		previewer.start();
	}

	private synchronized boolean isStarted() {
		return state == STARTED;
	}

	public synchronized void stop() {
		if (state == STARTED) state = PREFETCHED;
	}

	public void deallocate() {
		stop();
		if (state == PREFETCHED) state = REALIZED;
	}

	public void close() {
		deallocate();
		state = CLOSED;
	}

	public int getState() {
		return state;
	}

	public Control getControl(String type) {
		if (type.endsWith("VideoControl") || type.endsWith("RecordControl")) return this;
		return null;
	}

	public Control[] getControls() {
		return new Control[] {this};
	}

	/**
	 * Only USE_GUI_PRIMITIVE is accepted, and a later call returns the same ImageItem; JSR-135
	 * also defines USE_DIRECT_VIDEO and throws IllegalStateException when initDisplayMode is
	 * called again after succeeding.
	 */
	public Object initDisplayMode(int mode, Object arg) {
		if (mode != USE_GUI_PRIMITIVE) throw new IllegalArgumentException("mode " + mode);
		if (viewfinder == null) viewfinder = new ImageItem(null, null, ImageItem.LAYOUT_CENTER, "viewfinder");
		return viewfinder;
	}

	/** A frame in the encoding and size that imageType asks, such as encoding=jpeg&width=480&height=640. */
	public byte[] getSnapshot(String imageType) throws MediaException {
		String encoding = param(imageType, "encoding", "png");
		try {
			return frame(encoding, Integer.parseInt(param(imageType, "width", "160")),
					Integer.parseInt(param(imageType, "height", "120")));
		} catch (IOException e) {
			throw new MediaException(e.toString());
		}
	}

	public synchronized void setRecordStream(OutputStream stream) {
		recordStream = stream;
	}

	/** Writes a JPEG frame to the record stream every FRAME_MILLIS until commit. */
	public synchronized void startRecord() {
		if (recordStream == null) throw new IllegalStateException("no record stream");
		if (recorder != null) return;
		final OutputStream out = recordStream;
		recorder = new Thread() {
			public void run() {
				while (recorder == this) {
					try {
						out.write(frame("jpeg", 160, 120));
					} catch (IOException e) {
						System.err.println(e);
						return;
					}
					pause(FRAME_MILLIS);
				}
			}
		};
		recorder.start();
	}

	public void commit() throws IOException {
		Thread running;
		OutputStream out;
		synchronized (this) {
			running = recorder;
			out = recordStream;
			recorder = null;
			recordStream = null;
		}
		if (running != null) {
			try {
				running.join();
			} catch (InterruptedException e) {
				throw new IOException(e.toString());
			}
		}
		if (out != null) out.flush();
	}

	private synchronized byte[] frame(String encoding, int width, int height) throws IOException {
		int n = frameNumber++;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int y = 0; y < height; y++) {
			g.setColor(new Color((y * 255 / height + n * 8) % 256, (n * 16) % 256, 160));
			g.drawLine(0, y, width, y);
		}
		g.setColor(Color.WHITE);
		g.fillRect((n * 7) % width, height / 3, width / 8, height / 3);
		g.drawString("frame " + n, 4, 14);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (!ImageIO.write(image, encoding, bytes)) throw new IOException("no encoder for " + encoding);
		return bytes.toByteArray();
	}

	private static String param(String type, String name, String otherwise) {
		if (type == null) return otherwise;
		String key = name + "=";
		int at = ("&" + type).indexOf("&" + key);
		if (at < 0) return otherwise;
		int end = type.indexOf('&', at);
		return type.substring(at + key.length(), end < 0 ? type.length() : end);
	}

	private static void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public long setMediaTime(long now) {
		return 0;
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "video/x-camera";
	}

	public void setLoopCount(int count) {
	}

	/**
	 * Listeners are dropped, so no player events are ever delivered, unlike with a JSR-135 Player.
	 */
	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}
}
