package stubserver;

/** Part of the stand-in server: free experience classes, one-key teacher requests. */
class Classes {

	static void register() {
	}
}
