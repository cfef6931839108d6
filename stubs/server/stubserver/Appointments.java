package stubserver;

/** Part of the stand-in server: the parent's orders and evaluations, the teacher's appointments and timetable. */
class Appointments {

	static void register() {
	}
}
