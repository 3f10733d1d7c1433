/*
 * Camera stand-in. It takes the place of MicroEmulator's Manager (the project's classes come
 * before the jars on the classpath), whose createPlayer(String) returns null: capture:// locators
 * get a CameraPlayer that makes its own frames; every other locator fails.
 */
package javax.microedition.media;

public final class Manager {
	public static Player createPlayer(String locator) throws MediaException {
		// A null locator gives MediaException here, unlike JSR-135's Manager, which throws
		// IllegalArgumentException.
		if (locator == null || !locator.startsWith("capture://")) {
			throw new MediaException("No player for " + locator);
		}
		return new CameraPlayer();
	}
}
