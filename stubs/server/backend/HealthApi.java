package backend;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the health area, registered on the Backend.
 */
class HealthApi {
	static void register(Backend b) {
	}
}
