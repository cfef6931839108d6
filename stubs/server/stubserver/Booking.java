package stubserver;

/** Part of the stand-in server: booking, confirming and paying orders, coupons, order detail. */
class Booking {

	static void register() {
	}
}
