/*
 * Stand-in for the cloud's cgi portals: the launcher catalogue and the ad engine on
 * cgi-bin/epg_index.fcgi (raw GetMixedCategoryList, JSON HOWDINI_GetIcspList,
 * HOWDINI_GetIcspContentList, HOWDINI_GetObjectDetail; plain ad stand-in GetAdStrategy,
 * GetAdContent, GetAdAuthResult) and the channel portal on cgi-bin/chcaportal_index.fcgi
 * (GetChannelListInfo, ReportChannelInfo). It holds the categories, videos, ads and channels a
 * test or run adds, and the channel reports it receives.
 */
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudPortal {

	public static final String UNKNOWN_ACTION = "100001", NOT_FOUND = "100002";

	/** cpCode -> categories as {categoryId, name}; categoryId -> videos as {objectId, name}. */
	private final Map<String, List<String[]>> categories = new ConcurrentHashMap<String, List<String[]>>();
	private final Map<String, List<String[]>> videos = new ConcurrentHashMap<String, List<String[]>>();
	/** ad position -> ad ids; ad id -> content. */
	private final Map<String, List<String>> adPositions = new ConcurrentHashMap<String, List<String>>();
	private final Map<String, String> ads = new ConcurrentHashMap<String, String>();
	private final Map<String, String> channels = new ConcurrentHashMap<String, String>();
	/** The parameters of every ReportChannelInfo received. */
	public final List<Map<String, String>> channelReports = new CopyOnWriteArrayList<Map<String, String>>();

	CloudPortal(CloudServer server) {
		server.on("/cgi-bin/epg_index.fcgi", this::epg);
		server.on("/cgi-bin/chcaportal_index.fcgi", this::chca);
	}

	public void addCategory(String cpCode, String categoryId, String name) {
		categories.computeIfAbsent(cpCode, k -> new CopyOnWriteArrayList<String[]>()).add(new String[] {categoryId, name});
	}

	public void addVideo(String categoryId, long objectId, String name) {
		videos.computeIfAbsent(categoryId, k -> new CopyOnWriteArrayList<String[]>())
				.add(new String[] {String.valueOf(objectId), name});
	}

	public void addAd(String position, String adId, String content) {
		adPositions.computeIfAbsent(position, k -> new CopyOnWriteArrayList<String>()).add(adId);
		ads.put(adId, content);
	}

	public void addChannel(String channelId, String name) {
		channels.put(channelId, name);
	}

	private String epg(CloudServer.Request r) {
		String action = String.valueOf(r.param("action"));
		switch (action) {
		case "GetMixedCategoryList":
			List<Object> all = new ArrayList<Object>();
			for (List<String[]> list : categories.values()) {
				all.addAll(categoryItems(list));
			}
			return json("resultCode", "0", "categoryList", all);
		case "HOWDINI_GetIcspList":
			List<Object> items = categoryItems(page(categories.get(r.param("cpcode")), r));
			return json("resultCode", "0", "cpCode", r.param("cpcode"), "count", items.size(), "categoryList", items);
		case "HOWDINI_GetIcspContentList":
			List<Object> contents = new ArrayList<Object>();
			for (String[] video : page(videos.get(r.param("categoryid")), r)) {
				contents.add(new Object[] {"objectId", Long.valueOf(video[0]), "name", video[1], "picUrl", picUrl(video[0])});
			}
			return json("resultCode", "0", "count", contents.size(), "contentList", contents);
		case "HOWDINI_GetObjectDetail":
			for (List<String[]> list : videos.values()) {
				for (String[] video : list) {
					if (video[0].equals(r.param("objectId"))) {
						return json("resultCode", "0", "objectId", Long.valueOf(video[0]), "name", video[1], "picUrl",
								picUrl(video[0]));
					}
				}
			}
			return error(NOT_FOUND, "no video " + r.param("objectId"));
		case "GetAdStrategy":
			List<String> ids = adPositions.get(r.param("position"));
			return ids == null ? error(NOT_FOUND, "no ads at " + r.param("position"))
					: json("resultCode", "0", "position", r.param("position"), "adIds", ids);
		case "GetAdContent":
			String content = ads.get(String.valueOf(r.param("adId")));
			return content == null ? error(NOT_FOUND, "no ad " + r.param("adId"))
					: json("resultCode", "0", "adId", r.param("adId"), "content", content);
		case "GetAdAuthResult":
			boolean token = r.param("token") != null && !r.param("token").isEmpty();
			return json("resultCode", "0", "authorized", token && ads.containsKey(String.valueOf(r.param("adId"))));
		default:
			return error(UNKNOWN_ACTION, "unknown action " + action);
		}
	}

	private String chca(CloudServer.Request r) {
		String action = String.valueOf(r.param("action"));
		switch (action) {
		case "GetChannelListInfo":
			List<Object> list = new ArrayList<Object>();
			for (String id : String.valueOf(r.param("channelids")).split("\\*")) {
				if (channels.containsKey(id)) {
					list.add(new Object[] {"channelId", id, "name", channels.get(id)});
				}
			}
			return json("resultCode", "0", "channelList", list);
		case "ReportChannelInfo":
			if (!channels.containsKey(String.valueOf(r.param("channelid")))) {
				return error(NOT_FOUND, "no channel " + r.param("channelid"));
			}
			channelReports.add(r.query);
			return json("resultCode", "0");
		default:
			return error(UNKNOWN_ACTION, "unknown action " + action);
		}
	}

	private static List<Object> categoryItems(List<String[]> list) {
		List<Object> items = new ArrayList<Object>();
		for (String[] category : list) {
			items.add(new Object[] {"categoryId", category[0], "categoryName", category[1], "picList",
					Arrays.asList((Object) new Object[] {"picSeq", 1, "picUrl", picUrl(category[0])})});
		}
		return items;
	}

	/** The offset / expected_count window of the list (empty for none). */
	private static List<String[]> page(List<String[]> list, CloudServer.Request r) {
		if (list == null) {
			return new ArrayList<String[]>();
		}
		int from = Math.min(list.size(), Integer.parseInt(String.valueOf(r.param("offset"))));
		int count = Integer.parseInt(String.valueOf(r.param("expected_count")));
		return list.subList(from, Math.min(list.size(), from + count));
	}

	private static String picUrl(String id) {
		return "http://127.0.0.1/pic/" + id + ".jpg";
	}

	static String error(String code, String desc) {
		return json("resultCode", "1", "errorCode", code, "errorDesc", desc);
	}

	/** {"k":v,...}: Strings quoted, Object[] pairs as nested objects, Collections as arrays, else bare. */
	static String json(Object... pairs) {
		StringBuilder out = new StringBuilder("{");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			out.append(i == 0 ? "" : ",").append(value(pairs[i])).append(':').append(value(pairs[i + 1]));
		}
		return out.append('}').toString();
	}

	private static String value(Object v) {
		if (v instanceof Object[]) {
			return json((Object[]) v);
		}
		if (v instanceof Collection) {
			StringBuilder out = new StringBuilder("[");
			for (Object item : (Collection<?>) v) {
				out.append(out.length() == 1 ? "" : ",").append(value(item));
			}
			return out.append(']').toString();
		}
		if (v instanceof String) {
			return "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
		return String.valueOf(v);
	}
}
