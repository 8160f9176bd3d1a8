package backend;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the personal area, registered on the Backend.
 */
class PersonalApi {
	static void register(Backend b) {
	}
}
