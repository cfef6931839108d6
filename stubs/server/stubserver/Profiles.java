package stubserver;

/** Part of the stand-in server: personal centres and data, photos, teacher profile, income, feedback, authentication. */
class Profiles {

	static void register() {
	}
}
