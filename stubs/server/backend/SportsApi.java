package backend;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the sports area, registered on the Backend.
 */
class SportsApi {
	static void register(Backend b) {
	}
}
