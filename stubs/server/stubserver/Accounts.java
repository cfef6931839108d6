package stubserver;

/** Part of the stand-in server: accounts: login, register, SMS codes, passwords. */
class Accounts {

	static void register() {
	}
}
