package server;

/**
 * Part of the stand-in for the app's server: the answers to the requests of one area.
 */
final class ContentHandlers {
	static void register(StandInServer server) {
	}
}
