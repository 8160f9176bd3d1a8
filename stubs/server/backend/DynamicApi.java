package backend;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the dynamic area, registered on the Backend.
 */
class DynamicApi {
	static void register(Backend b) {
	}
}
