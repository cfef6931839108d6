package stubserver;

/** Part of the stand-in server: finding teachers: lists, search, hot words, filters, teacher page, comments, favourites. */
class Finding {

	static void register() {
	}
}
