// Stand-in for the app's backend: the seeded teachers — the map list, the filtered list (distance from the
// given point, sorted by distance, price or stars) and a teacher's details.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Code;
import stubserver.StubServer.Req;

class TeacherApi {
	private final Store s;

	TeacherApi(Store s) {
		this.s = s;
	}

	Object handle(String path, Req r) {
		switch (path) {
		case "/teacher/teacherList4Map": return list(r, false);
		case "/teacher/teacherListFilter": return list(r, true);
		case "/teacher/findTeacherInfo":
		case "/teacher/findTeacherById": return detail(r);
		default: return null;
		}
	}

	/** The lowest regular price for the teach type ("3" or none: any type the teacher offers), in cents. */
	private static long lowPrice(JSONObject t, String teachType) {
		if ("1".equals(teachType) || "2".equals(teachType)) {
			return Store.price(t, teachType);
		}
		long a = Store.price(t, "1"), b = Store.price(t, "2");
		return a == 0 ? b : b == 0 ? a : Math.min(a, b);
	}

	private Object list(Req r, final boolean filter) {
		String teachMode = r.str("teachMode");
		final String teachType = filter ? r.str("teachType") : null;
		String gender = filter ? r.str("gender") : null;
		double lat = number(r.str("latitude")), lng = number(r.str("longitude"));
		long min = filter && r.str("min") != null ? Store.cents(r.str("min")) : 0;
		long max = filter && r.str("max") != null ? Store.cents(r.str("max")) : Long.MAX_VALUE;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject t : s.teachers.values()) {
			if (filter) {
				if (!matches(r.str("provice"), t.getString("province")) || !matches(r.str("city"), t.getString("city"))
						|| !matches(r.str("district"), t.getString("district"))) {
					continue;
				}
				if (teachType != null && !"3".equals(teachType) && !t.getString("teachType").contains(teachType)) {
					continue;
				}
				if (("0".equals(gender) || "1".equals(gender)) && t.getBooleanValue("gender") != "1".equals(gender)) {
					continue;
				}
				long p = lowPrice(t, teachType);
				if (p < min || p > max) {
					continue;
				}
			} else {
				String position = r.str("position");
				if (position != null && !position.equals(t.getString("city")) && !position.equals(t.getString("province"))) {
					continue;
				}
			}
			if (teachMode != null && !"3".equals(teachMode) && !t.getString("teachMode").contains(teachMode)) {
				continue;
			}
			JSONObject o = (JSONObject) t.clone();
			o.put("distance", Store.distance(lat, lng, t.getDoubleValue("latitude"), t.getDoubleValue("longitude")));
			o.put("headPortrait", r.url(t.getString("headPortrait")));
			o.put("teachScope", Store.scope(t));
			o.put("price", priceText(t, teachType));
			found.add(o);
		}
		final int filterType = r.str("filterType") == null ? 1 : r.integer("filterType");
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = 0;
				if (filterType == 2) {
					c = Long.compare(lowPrice(a, teachType), lowPrice(b, teachType));
				} else if (filterType == 3) {
					c = Float.compare(b.getFloatValue("star"), a.getFloatValue("star"));
				}
				return c != 0 ? c : Integer.compare(a.getIntValue("distance"), b.getIntValue("distance"));
			}
		});
		JSONObject data = new JSONObject();
		data.put("list", Store.array(found));
		return data;
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.equals(value);
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** "￥150/课时", or "￥150-200/课时" when the teacher offers both ways at different prices. */
	private static String priceText(JSONObject t, String teachType) {
		long low = lowPrice(t, teachType);
		long high = "1".equals(teachType) || "2".equals(teachType) ? low : Math.max(Store.price(t, "1"), Store.price(t, "2"));
		return "￥" + low / 100 + (high != low ? "-" + high / 100 : "") + "/课时";
	}

	/** A teacher's details (relative image paths). */
	private Object detail(Req r) {
		JSONObject t = s.teachers.get(r.integer("teacherId"));
		if (t == null) {
			throw new Code(202);
		}
		JSONObject o = (JSONObject) t.clone();
		o.put("teachScope", Store.scope(t));
		return o;
	}
}
