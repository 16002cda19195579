package server;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: what the clients have sent, kept in memory.
 */
public final class Store {
	/** Files that the server hands out by path (downloads, request 10201), and uploads land in. */
	public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
}
