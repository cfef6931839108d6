package stubserver;

/** Part of the stand-in server: the start: app version (collect.getversions) and the home banners. */
class Start {

	static void register() {
	}
}
