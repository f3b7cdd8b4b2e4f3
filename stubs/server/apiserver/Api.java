// Stand-in for the app's API server (part of it): the actions and the in-memory state, written for this project
// from the app's calls. Curated content comes from data.json; everything else only from requests.
package apiserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Api {
	static final class Member {
		String id, mobile;
		final Map<String, String> f = new HashMap<String, String>();
		final List<String[]> photos = new ArrayList<String[]>();
		final Map<String, Integer> push = new HashMap<String, Integer>();
		Map<String, Object> verify;
	}

	static final class Talk {
		int id, w, h, share;
		String mid, text;
		long time;
		List<String> files;
		final Set<String> biters = new LinkedHashSet<String>();
	}

	static final class Comment {
		int id, tid;
		String mid, content, toUid;
		long time;
	}

	/** A dated relation: follow, member bite, visit, or a feed entry (text set). */
	static final class Rel {
		final String from, to, text;
		final long time = System.currentTimeMillis();

		Rel(String from, String to, String text) {
			this.from = from;
			this.to = to;
			this.text = text;
		}
	}

	private static final List<String> NEED = Arrays.asList("system/upload", "member/bite", "member/follow", "member/unfollow",
			"member/permission", "member/edit_photos", "member/edit_userinfo", "member/verify_info", "member/add_verify",
			"member/feed_list", "member/guest_list", "member/edit_pushinfo", "talk/add", "talk/delete", "comment/postcomment",
			"comment/delete_comment");
	private static final List<String> PUSH = Arrays.asList("bite", "fans", "notice", "comment");

	final Map<String, Object> cfg;
	private final Map<String, Member> members = new LinkedHashMap<String, Member>();
	private final Map<String, String> byMobile = new HashMap<String, String>(), codes = new HashMap<String, String>();
	private final TreeMap<Integer, Talk> talks = new TreeMap<Integer, Talk>(Collections.<Integer>reverseOrder());
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Rel> follows = new ArrayList<Rel>(), bites = new ArrayList<Rel>(), visits = new ArrayList<Rel>(),
			feeds = new ArrayList<Rel>();
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, int[]> sizes = new HashMap<String, int[]>();
	private final Random random = new Random();
	private int nextMember = 10001, nextTalk = 1, nextComment = 1, nextPhoto = 1, nextFile = 1;

	Api(Map<String, Object> cfg) {
		this.cfg = cfg;
	}

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	private static Map<String, Object> env(int result, int no, String msg, Object data, Object info) {
		return o("result", result, "error_no", no, "error_msg", msg, "data", data, "info", info);
	}

	private static Map<String, Object> ok(Object data, String msg) {
		return env(1, 0, msg, data, null);
	}

	private static Map<String, Object> fail(int no, String msg) {
		return env(0, no, msg, null, null);
	}

	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	private static int n(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(s(p, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T c(String k) {
		return (T) cfg.get(k);
	}

	private static <T> List<T> page(List<T> l, int start, int limit) {
		start = Math.max(0, Math.min(start, l.size()));
		return new ArrayList<T>(l.subList(start, Math.min(l.size(), start + Math.max(limit, 0))));
	}

	private static String fmt(long t) {
		long s = (System.currentTimeMillis() - t) / 1000;
		if (s < 60) return "刚刚";
		if (s < 3600) return s / 60 + "分钟前";
		if (s < 86400) return s / 3600 + "小时前";
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(t));
	}

	/** Answers one API request; p holds the query, form and multipart text fields. */
	Map<String, Object> handle(Map<String, String> p, String base, byte[] file, String fileName) {
		String ma = s(p, "m") + "/" + s(p, "a");
		Member me = members.get(s(p, "memberid"));
		if (me == null && NEED.contains(ma)) return fail(10002, "请先登录");
		Talk t = talks.get(n(p, "tid", n(p, "objectid", 0)));
		Member to = members.get(s(p, "toid"));
		Member target = members.get(s(p, "objectid").isEmpty() ? s(p, "memberid") : s(p, "objectid"));
		int start = n(p, "start", 0), limit = n(p, "limit", 20);
		switch (ma) {
		case "system/setting": {
			Map<String, Object> push = o();
			for (String k : PUSH) push.put(k + "_unpush", me == null || !me.push.containsKey(k) ? 0 : me.push.get(k));
			return ok(o("basic", c("basic"), "push", push, "profile", c("profile"), "adinfo", c("adinfo"), "version", version(p, base)), "");
		}
		case "system/report_type":
			return ok(c("report_type"), "");
		case "system/check_version":
			return ok(version(p, base), "");
		case "system/app_share":
			return ok(c("share"), "");
		case "system/feedback":
			if (s(p, "content").isEmpty()) return fail(10001, "请填写反馈内容");
			System.out.println("Feedback from " + s(p, "memberid") + ": " + s(p, "content"));
			return ok(null, "感谢您的反馈");
		case "system/report":
			System.out.println("Report from " + s(p, "memberid") + " on " + s(p, "moduleid") + "/" + s(p, "objectid") + ": " + s(p, "reason"));
			return ok(null, "举报已提交");
		case "system/share":
			if ("1".equals(s(p, "moduleid")) && t != null) t.share++;
			return ok(null, "");
		case "system/upload": {
			if (file == null || file.length == 0) return fail(10001, "没有收到文件");
			int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
			String name = "f" + nextFile++ + (dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase());
			files.put(name, file);
			try {
				BufferedImage im = ImageIO.read(new ByteArrayInputStream(file));
				if (im != null) sizes.put(name, new int[] { im.getWidth(), im.getHeight() });
			} catch (Exception e) {
				// not an image: no size
			}
			return ok(base + "/files/" + name, "上传成功");
		}
		case "member/send_sms": {
			String mobile = s(p, "mobile");
			if (!mobile.matches("1\\d{10}")) return fail(10001, "手机号码格式不正确");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("SMS code for " + mobile + ": " + code);
			return ok(null, "验证码已发送");
		}
		case "member/login": {
			String mobile = s(p, "mobile");
			if (s(p, "code").isEmpty() || !s(p, "code").equals(codes.get(mobile))) return fail(10001, "验证码错误");
			codes.remove(mobile);
			Member m = members.get(byMobile.get(mobile));
			if (m == null) {
				m = new Member();
				m.id = String.valueOf(nextMember++);
				m.mobile = mobile;
				m.f.put("nick", "咬友" + mobile.substring(7));
				m.f.put("gender", "1");
				m.f.put("headface", "");
				members.put(m.id, m);
				byMobile.put(mobile, m.id);
				if (this.<List<?>>c("verified").contains(mobile))
					m.verify = o("status", "1", "headface", "", "truename", m.f.get("nick"), "mobile", mobile, "introduce", "");
			}
			return ok(user(m, m, true, base), "登录成功");
		}
		case "member/logout":
			return ok(null, "");
		case "member/profile":
			if (target == null) return fail(10003, "用户不存在");
			if (me != null && me != target) {
				for (Iterator<Rel> it = visits.iterator(); it.hasNext();) {
					Rel r = it.next();
					if (r.from.equals(me.id) && r.to.equals(target.id)) it.remove();
				}
				visits.add(new Rel(me.id, target.id, null));
			}
			return ok(user(target, me, true, base), "");
		case "member/bite":
			if ("talk".equals(s(p, "module"))) {
				if (t == null) return fail(10003, "说说不存在或已删除");
				if (!t.biters.add(me.id)) return fail(10001, "你已经咬过了");
				feed(me, t.mid, "咬了你的说说：" + t.text);
				return ok(t.biters.size(), "");
			}
			if (to == null || to == me) return fail(10003, "不能咬这个用户");
			if (has(bites, me.id, to.id)) return fail(10001, "你已经咬过TA了");
			bites.add(new Rel(me.id, to.id, null));
			feed(me, to.id, "咬了你一口");
			return ok(count(bites, null, to.id), "");
		case "member/follow":
		case "member/unfollow":
			if (to == null || to == me) return fail(10003, "不能关注这个用户");
			if (ma.endsWith("/follow") && !has(follows, me.id, to.id)) {
				follows.add(new Rel(me.id, to.id, null));
				feed(me, to.id, "关注了你");
			} else if (ma.endsWith("unfollow")) {
				for (Iterator<Rel> it = follows.iterator(); it.hasNext();) {
					Rel r = it.next();
					if (r.from.equals(me.id) && r.to.equals(to.id)) it.remove();
				}
			}
			return ok(isfollow(me, to), "");
		case "member/permission":
			if (me.verify == null) return fail(20001, "发布内容需要先认证身份");
			return ok(null, "");
		case "member/edit_photos":
			if ("1".equals(s(p, "method"))) {
				for (Iterator<String[]> it = me.photos.iterator(); it.hasNext();)
					if (it.next()[0].equals(s(p, "id"))) {
						it.remove();
						return ok(null, "删除成功");
					}
				return fail(10003, "照片不存在");
			}
			if (s(p, "url").isEmpty()) return fail(10001, "没有照片地址");
			me.photos.add(0, new String[] { String.valueOf(nextPhoto++), s(p, "url") });
			return ok(null, "添加成功");
		case "member/edit_userinfo":
			for (String f : editable()) {
				if (!p.containsKey(f)) continue;
				if (f.equals("nick") && s(p, f).isEmpty()) return fail(10001, "昵称不能为空");
				if (f.equals("gender") && !s(p, f).matches("[12]")) return fail(10001, "性别不正确");
				me.f.put(f, s(p, f));
				return ok(null, "修改成功");
			}
			return fail(10001, "没有要修改的资料");
		case "member/verify_info": {
			Map<String, Object> v = o("memberid", "", "status", "-1", "headface", "", "truename", "", "mobile", me.mobile, "introduce", "");
			if (me.verify != null) {
				v.putAll(me.verify);
				v.put("memberid", me.id);
			}
			return ok(v, "");
		}
		case "member/add_verify":
			for (String k : Arrays.asList("headface", "truename", "mobile", "introduce"))
				if (s(p, k).isEmpty()) return fail(10001, "请填写完整的认证资料");
			if (me.verify != null && "1".equals(me.verify.get("status"))) return fail(10001, "您已通过认证");
			me.verify = o("status", this.<List<?>>c("verified").contains(me.mobile) ? "1" : "0", "headface", s(p, "headface"),
					"truename", s(p, "truename"), "mobile", s(p, "mobile"), "introduce", s(p, "introduce"));
			return ok(null, "提交成功，请等待审核");
		case "member/bite_list":
		case "member/fans_list":
		case "member/follow_list": {
			if (target == null) return fail(10003, "用户不存在");
			boolean mine = ma.startsWith("member/follow");
			List<Object> l = new ArrayList<Object>();
			List<Rel> rels = ma.startsWith("member/bite") ? bites : follows;
			for (int k = rels.size() - 1; k >= 0; k--) {
				Rel r = rels.get(k);
				if ((mine ? r.from : r.to).equals(target.id)) l.add(user(members.get(mine ? r.to : r.from), me, false, base));
			}
			return ok(page(l, start, limit), "");
		}
		case "member/search": {
			String q = s(p, "query");
			if (q.isEmpty()) return fail(10001, "请输入搜索内容");
			List<Object> us = new ArrayList<Object>(), ts = new ArrayList<Object>(), groups = new ArrayList<Object>();
			for (Member m : members.values())
				if (m.id.equals(q) || m.f.get("nick").contains(q)) us.add(user(m, me, false, base));
			for (Talk k : talks.values())
				if (k.text.contains(q)) ts.add(talk(k, me, n(p, "devicewidth", 0), false, base));
			if (!us.isEmpty()) groups.add(o("key", "user", "groupname", "用户", "data", us));
			if (!ts.isEmpty()) groups.add(o("key", "talk", "groupname", "说说", "data", ts));
			return groups.isEmpty() ? fail(10004, "没有找到相关内容") : ok(groups, "");
		}
		case "member/feed_list": {
			List<Object> l = new ArrayList<Object>();
			for (int k = feeds.size() - 1; k >= 0; k--) {
				Rel r = feeds.get(k);
				Member from = members.get(r.from);
				if (r.to.equals(me.id)) l.add(o("title", "", "nick", from.f.get("nick"), "headface", from.f.get("headface"), "content", r.text, "formattime", fmt(r.time)));
			}
			return ok(page(l, start, limit), "");
		}
		case "member/notice_list":
			return ok(c("notices"), "");
		case "member/guest_list": {
			List<Object> l = new ArrayList<Object>();
			for (int k = visits.size() - 1; k >= 0; k--) {
				Rel r = visits.get(k);
				if (!r.to.equals(me.id)) continue;
				Map<String, Object> u = user(members.get(r.from), me, false, base);
				u.put("formattime", fmt(r.time));
				l.add(u);
			}
			return ok(page(l, start, limit), "");
		}
		case "member/edit_pushinfo":
			if (!PUSH.contains(s(p, "k")) || !s(p, "v").matches("[01]")) return fail(10001, "参数不正确");
			me.push.put(s(p, "k"), Integer.valueOf(s(p, "v")));
			return ok(null, "");
		case "content/discover":
			return ok(c("discover"), "");
		case "content/slider_list": {
			Object l = this.<Map<String, Object>>c("sliders").get(s(p, "position"));
			return ok(l == null ? new ArrayList<Object>() : l, "");
		}
		case "content/index_recommend":
			return ok(c("recommend"), "");
		case "content/index_list":
			return ok(page(this.<List<Object>>c("index"), start, limit), "");
		case "talk/lists": {
			String topic = s(p, "topic").replace("#", "");
			int last = n(p, "lasttid", 0);
			List<Object> l = new ArrayList<Object>();
			for (Talk k : talks.values()) {
				if (last > 0 && k.id >= last || !s(p, "objectid").isEmpty() && !k.mid.equals(s(p, "objectid"))
						|| !topic.isEmpty() && !k.text.contains("#" + topic + "#")) continue;
				if (l.size() == limit) break;
				l.add(talk(k, me, n(p, "devicewidth", 0), false, base));
			}
			// A topic's feed gets the cover the data file keeps for it, under "#topic#".
			List<?> ads = this.<Map<String, List<?>>>c("sliders").get(topic.isEmpty() ? "talk" : "#" + topic + "#");
			return env(1, 0, "", l, ads == null || ads.isEmpty() ? o() : ads.get(0));
		}
		case "talk/detail":
			return t == null ? fail(10003, "说说不存在或已删除") : ok(talk(t, me, n(p, "devicewidth", 0), true, base), "");
		case "talk/delete":
			if (t == null || me == null || !t.mid.equals(me.id)) return fail(10003, "只能删除自己的说说");
			talks.remove(t.id);
			for (Iterator<Comment> it = comments.iterator(); it.hasNext();)
				if (it.next().tid == t.id) it.remove();
			return ok(null, "删除成功");
		case "talk/hot_topic": {
			List<Object> l = new ArrayList<Object>();
			for (Object title : this.<List<?>>c("hot_topic")) l.add(o("title", title));
			return ok(l, "");
		}
		case "talk/add": {
			if (me.verify == null) return fail(20001, "发布内容需要先认证身份");
			List<String> urls = new ArrayList<String>();
			String att = s(p, "attachment");
			if (!att.isEmpty()) {
				try {
					att = new String(Base64.getMimeDecoder().decode(att.replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					// already plain JSON
				}
				try {
					for (Object u : (List<?>) Json.parse(att)) urls.add(String.valueOf(u));
				} catch (RuntimeException e) {
					return fail(10001, "附件格式不正确");
				}
			}
			if (s(p, "info").isEmpty() && urls.isEmpty()) return fail(10001, "说点什么吧");
			Talk k = new Talk();
			k.id = nextTalk++;
			k.mid = me.id;
			k.text = s(p, "info");
			k.files = urls;
			k.time = System.currentTimeMillis();
			int[] size = urls.isEmpty() ? null : sizes.get(urls.get(0).substring(urls.get(0).lastIndexOf('/') + 1));
			k.w = size == null ? 1 : size[0];
			k.h = size == null ? 1 : size[1];
			talks.put(k.id, k);
			return ok(String.valueOf(k.id), "发布成功");
		}
		case "comment/postcomment": {
			if (s(p, "content").isEmpty()) return fail(10001, "评论内容不能为空");
			if (t == null) return fail(10003, "说说不存在或已删除");
			Comment cm = new Comment();
			cm.id = nextComment++;
			cm.tid = t.id;
			cm.mid = me.id;
			cm.content = s(p, "content");
			cm.toUid = members.containsKey(s(p, "to_uid")) ? s(p, "to_uid") : "0";
			cm.time = System.currentTimeMillis();
			comments.add(cm);
			feed(me, t.mid, "评论了你的说说：" + cm.content);
			if (!cm.toUid.equals(t.mid)) feed(me, cm.toUid, "回复了你的评论：" + cm.content);
			return ok(comment(cm), "评论成功");
		}
		case "comment/lists": {
			if (t == null) return ok(new ArrayList<Object>(), "");
			return ok(page(commentsOf(t), start, limit), "");
		}
		case "comment/delete_comment":
			for (Iterator<Comment> it = comments.iterator(); it.hasNext();) {
				Comment cm = it.next();
				if (String.valueOf(cm.id).equals(s(p, "commentid"))) {
					if (!cm.mid.equals(me.id) && !talks.get(cm.tid).mid.equals(me.id)) return fail(10001, "不能删除别人的评论");
					it.remove();
					return ok(null, "删除成功");
				}
			}
			return fail(10003, "评论不存在");
		default:
			return fail(10000, "未知的接口 " + ma);
		}
	}

	private Map<String, Object> version(Map<String, String> p, String base) {
		Map<String, Object> v = c("version");
		long latest = ((Number) v.get("versioncode")).longValue(), mine = 0;
		for (String k : Arrays.asList("versioncode", "version_code", "vc", "version"))
			if (mine == 0) mine = n(p, k, 0);
		int need = mine > 0 && mine < latest ? 1 : 0;
		return o("needupdate", need, "force", need == 1 ? v.get("force") : 0, "msg", v.get("msg"), "version", v.get("name"),
				"versioncode", latest, "url", base + "/download/" + v.get("file"));
	}

	private List<String> editable() {
		List<String> l = new ArrayList<String>(Arrays.asList("headface", "nick", "gender"));
		for (Object d : this.<List<?>>c("details"))
			if (!"0".equals(e((List<?>) d))) l.add((String) ((List<?>) d).get(0));
		return l;
	}

	/** A details entry is [field, label] or [field, label, "0"] for a row the member cannot edit. */
	private static String e(List<?> d) {
		return d.size() > 2 ? (String) d.get(2) : "1";
	}

	private void feed(Member from, String to, String text) {
		if (!from.id.equals(to) && members.containsKey(to)) feeds.add(new Rel(from.id, to, text));
	}

	private static boolean has(List<Rel> l, String from, String to) {
		return count(l, from, to) > 0;
	}

	private static int count(List<Rel> l, String from, String to) {
		int k = 0;
		for (Rel r : l)
			if ((from == null || r.from.equals(from)) && (to == null || r.to.equals(to))) k++;
		return k;
	}

	private int isfollow(Member a, Member b) {
		if (a == null || !has(follows, a.id, b.id)) return 0;
		return has(follows, b.id, a.id) ? 2 : 1;
	}

	private Map<String, Object> user(Member u, Member viewer, boolean full, String base) {
		Map<String, Object> r = o("memberid", u.id, "nick", u.f.get("nick"), "headface", u.f.get("headface"), "gender",
				Integer.valueOf(u.f.get("gender")), "isvip", u.verify != null && "1".equals(u.verify.get("status")) ? 1 : 0,
				"isfollow", isfollow(viewer, u));
		if (!full) return r;
		r.put("isbite", viewer != null && has(bites, viewer.id, u.id) ? 1 : 0);
		r.put("follow_num", count(follows, u.id, null));
		r.put("fans_num", count(follows, null, u.id));
		r.put("bite_num", count(bites, null, u.id));
		List<Object> details = new ArrayList<Object>(), photos = new ArrayList<Object>();
		for (Object d : this.<List<?>>c("details")) {
			String f = (String) ((List<?>) d).get(0);
			details.add(o("k", ((List<?>) d).get(1), "v", u.f.containsKey(f) ? u.f.get(f) : "", "f", f, "e", e((List<?>) d)));
		}
		for (String[] ph : u.photos) photos.add(o("id", ph[0], "thumb", ph[1], "bigpic", ph[1], "url", ph[1]));
		r.put("details", details);
		r.put("photos", photos);
		String intro = u.f.get("introduce");
		r.put("shareinfo", o("title", u.f.get("nick") + "的主页", "content", intro == null || intro.isEmpty() ? "来咬我看看TA" : intro,
				"url", base + "/?memberid=" + u.id, "thumb", u.f.get("headface")));
		if (u == viewer) r.put("mobile", u.mobile);
		return r;
	}

	private Map<String, Object> talk(Talk t, Member viewer, int dw, boolean detail, String base) {
		Member a = members.get(t.mid);
		List<Object> fl = new ArrayList<Object>();
		for (int k = 0; k < t.files.size(); k++) fl.add(o("id", String.valueOf(k), "thumb", t.files.get(k), "bigpic", t.files.get(k), "url", t.files.get(k)));
		String cover = t.files.isEmpty() ? "" : t.files.get(0);
		int w = t.files.isEmpty() ? 0 : dw;
		Map<String, Object> r = o("tid", String.valueOf(t.id), "memberid", t.mid, "nick", a.f.get("nick"), "headface", a.f.get("headface"),
				"formattime", fmt(t.time), "text", t.text, "cover", cover, "bitenum", t.biters.size(), "sharenum", t.share,
				"commentnum", commentsOf(t).size(), "imagenum", t.files.size(), "isbite", viewer != null && t.biters.contains(viewer.id) ? 1 : 0,
				"width", w, "height", w * t.h / t.w, "talk_type", 0, "type", 2, "data", o("id", String.valueOf(t.id), "target", "TALK", "type", 0),
				"shareinfo", o("title", a.f.get("nick") + "的说说", "content", t.text, "url", base + "/?tid=" + t.id,
						"thumb", cover.isEmpty() ? a.f.get("headface") : cover), "files", fl);
		if (detail) {
			List<Object> bl = new ArrayList<Object>();
			List<String> ids = new ArrayList<String>(t.biters);
			Collections.reverse(ids);
			for (String id : ids) bl.add(o("memberid", id, "headface", members.get(id).f.get("headface")));
			r.put("bite", bl);
			r.put("comment", page(commentsOf(t), 0, 20));
		}
		return r;
	}

	private List<Object> commentsOf(Talk t) {
		List<Object> l = new ArrayList<Object>();
		for (Comment cm : comments)
			if (cm.tid == t.id) l.add(comment(cm));
		return l;
	}

	private Map<String, Object> comment(Comment cm) {
		Member a = members.get(cm.mid), b = members.get(cm.toUid);
		return o("commentid", String.valueOf(cm.id), "memberid", cm.mid, "nickname", a.f.get("nick"), "headface", a.f.get("headface"),
				"content", cm.content, "formattime", fmt(cm.time), "to_uid", cm.toUid, "to_nickname", b == null ? "" : b.f.get("nick"));
	}

	/** The plain page at the site root: the shared talk or member, else the site's name. */
	String home(Map<String, String> p) {
		Talk t = talks.get(n(p, "tid", 0));
		Member m = members.get(s(p, "memberid"));
		String body = t != null ? members.get(t.mid).f.get("nick") + "：" + t.text : m != null ? m.f.get("nick") + "的主页" : "咬我";
		return "<html><head><meta charset=\"utf-8\"><title>咬我</title></head><body><p>"
				+ body.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
	}
}
