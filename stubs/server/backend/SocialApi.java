package backend;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the social area, registered on the Backend.
 */
class SocialApi {
	static void register(Backend b) {
	}
}
