package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: its data, in memory, as named tables of JSON rows, loaded from the
 * seed files (each a JSON object {"table": [rows]}) and then changed by the app's calls.
 *
 * The tables and their fields (string values, as the app reads them):
 * users {uid, registmobile, password, token, usertype "1" parent / "0" teacher, nickname, realname,
 *   sexual, headphoto, addressdetail, address, birthdate, idcard, idcardp, idcardn (ID photo URLs), examine,
 *   balance, ct, et, isdel};
 * teachers {tid, uid, ttype "0" student / "1" institution, schoole, grade, specialty, organization,
 *   oraddress, site, intruduction, honor, assessment, ouality, manner, speed, count, leveall};
 * tcourses {tid, cid, value} (a teacher's courses and price an hour); courses {cid, cname, stype,
 *   ctype, value "[p1,p2,...]"}; timetable {tid, tdate "yyyy-MM-dd", ttime9 ... ttime20 "0"/"1"/"2"};
 * orders {oid, ordernum, uid, tid, cid, sdate, edate, orderall, total, counthour, isusercoupons,
 *   conum, paymode, orderstate, atype, ct, tdel}; evaluations {eid, oid, tid, cuid, quality, atitude,
 *   responseSpeed, content, type, createtime}; collects {uid (teacher's user), userid, ct};
 * coupons {coid, content, stime, etime, value, type, cname}; ucoupons {ucid, coid, registmobile,
 *   conum, isused}; topsearch {name, hits (searches counted)}; versions {number, url}; banners {url, link};
 * interests {iid, title, ...}; registrations {rid, iid, uid, name, ctime, claxx, state};
 * quickhelps {qid, uid, message, state, ctime, ptime, etime, remark}; feedbacks {uid, content, phone, ct}.
 * smscodes {registmobile, logintype "0" register / "1" forgotten password, codes, compared "1" once compare passed}.
 * Image paths in the seed ("images/x.png") are served by the server itself.
 */
public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	/** Files uploaded through imageupload, by name; served at upload/NAME. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	static Store load(File seedDir) throws Exception {
		Store store = new Store();
		File[] seeds = seedDir.listFiles();
		if (seeds != null) {
			Arrays.sort(seeds);
			for (File seed : seeds) {
				if (!seed.getName().endsWith(".json")) {
					continue;
				}
				JSONObject tables = new JSONObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
				for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
					String name = names.next();
					JSONArray rows = tables.getJSONArray(name);
					for (int i = 0; i < rows.length(); i++) {
						store.table(name).add(new JSONObject(rows.getJSONObject(i).toString()));
					}
				}
			}
		}
		return store;
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row whose field equals the value, or null. */
	public JSONObject find(String table, String field, String value) {
		for (JSONObject row : table(table)) {
			if (row.optString(field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** All rows whose field equals the value. */
	public List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (row.optString(field).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds a row, giving it the next number in its id field (after the seed's numbers). */
	public JSONObject insert(String table, String idField, JSONObject row) throws Exception {
		Integer last = lastIds.get(table);
		if (last == null) {
			last = 0;
			for (JSONObject old : table(table)) {
				last = Math.max(last, old.optInt(idField));
			}
		}
		lastIds.put(table, last + 1);
		row.put(idField, String.valueOf(last + 1));
		table(table).add(row);
		return row;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
