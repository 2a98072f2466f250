/*
 * Opens a class-path resource by absolute name; a missing resource gives null rather than an
 * exception.
 */
package unnamed;

import java.io.InputStream;

final class ResourceLoader {

	/* 打开MIDlet自身jar中的资源 */
	static InputStream openStream(String name) {
		return ResourceLoader.class.getResourceAsStream(name);
	}
}
