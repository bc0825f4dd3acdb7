package mirevel.util;

import java.io.File;

/**
 * Finds configuration files in one folder.
 */
public class ResourceLocator {

	private final File dir;

	public ResourceLocator(File dir) {
		this.dir = dir;
	}

	/**
	 * The named file in the folder, whether or not it exists.
	 */
	public File getFile(String name) {
		return new File(dir, name);
	}
}
