package backend;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the start area, registered on the Backend.
 */
class StartApi {
	static void register(Backend b) {
	}
}
