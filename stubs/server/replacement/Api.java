/*
 * Answers the app's API, its image and apk downloads, and the third-party ranking host. The
 * constructor registers one route per endpoint, and handle serves each exchange by matching
 * "METHOD host/path" against the routes in registration order. A route marked * needs an authToken
 * header that names a logged-in user, otherwise it answers 401. An Err answers with its own code
 * and {"code":n}, any other exception answers 400 with the error text, and an unknown host gives
 * 502. handle and level are synchronized, so the shared lists change for one request at a time.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Comparator.comparing;
import static java.util.Comparator.comparingInt;
import static java.util.Comparator.comparingLong;

/** The store (seeded from data.json; users and all they write come through the endpoints) and the endpoints. */
class Api {
	static final String HOST = "203.0.113.10:8090", IMG = "http://" + HOST + "/app/img/";
	static final Set<String> HOSTS = Set.of(HOST, "api.zhuishushenqi.com", "statics.zhuishushenqi.com");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String[] KIND = { "", "话题", "书评", "动态" };

	static class Entity { long id; }
	static class Item extends Entity { int type; String name, icon, sort, _id, title; boolean finished, collapse; long[] books; }
	static class Chapter { String name, content; }
	static class Book extends Entity { String name, author, desc, updateTime; long channel, category; long[] tags, sources; boolean finished; int follows; double keeps; List<Chapter> chapters; }
	static class Data { List<Book> books; List<Item> tags, sources, categories, rankingTypes; Map<String, List<Item>> channels, thirdParty; Map<String, String> version; }
	static class User extends Entity { String key, name, icon, im; int points; Map<Long, String> done = new HashMap<>(); Set<Long> follows = new LinkedHashSet<>(), shelf = new LinkedHashSet<>(); }
	static class Vote extends Entity { String name; Set<Long> voters = new HashSet<>(); }
	static class Comment extends Entity { long author; int floor; String text, reply, time; Set<Long> likes = new HashSet<>(); }
	static class Post extends Entity { long author, book; int type, star; String title, content, time, last; List<Vote> votes = new ArrayList<>(); List<Comment> comments = new ArrayList<>(); Set<Long> likes = new HashSet<>(), useful = new HashSet<>(), useless = new HashSet<>(), collects = new HashSet<>(); Map<Long, String> rts = new LinkedHashMap<>(); }
	static class BookList extends Entity { long author; String name, desc; Map<Long, String> books = new LinkedHashMap<>(), favs = new HashMap<>(); }
	static class Msg extends Entity { transient long to; int type; String message, sub, icon; boolean read, vote, follow; }
	static class Err extends RuntimeException { final int code; Err(int code) { super("HTTP " + code); this.code = code; } }
	interface Handler { Object on(Request q) throws Exception; }
	static class Route { Pattern p; boolean auth; Handler h; }

	class Request {
		String method, path, token;
		Matcher m;
		Map<String, String> q = new HashMap<>();
		JsonElement body;
		User me;
		long id(int g) { return Long.parseLong(m.group(g)); }
		String s(String k) { return q.getOrDefault(k, ""); }
		long l(String k) { return s(k).isEmpty() ? 0 : Long.parseLong(s(k)); }
		boolean b(String k) { return Boolean.parseBoolean(s(k)); }
		JsonElement f(String k) { return body != null && body.isJsonObject() && body.getAsJsonObject().has(k) ? body.getAsJsonObject().get(k) : null; }
		String fs(String k) { return str(f(k)); }
		long fl(String k) { return f(k) == null || f(k).isJsonNull() ? 0 : f(k).getAsLong(); }
	}

	final Gson gson = new Gson();
	final Data seed;
	final List<Item> channels;
	final List<Route> routes = new ArrayList<>();
	final List<User> users = new ArrayList<>();
	final Map<String, User> tokens = new HashMap<>();
	final List<Post> posts = new ArrayList<>();
	final List<BookList> lists = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<String> reports = new ArrayList<>();
	long seq = 1000;

	Api(String data) {
		seed = gson.fromJson(data, Data.class);
		channels = Stream.concat(seed.channels.get("boy").stream(), seed.channels.get("girl").stream()).toList();
		// user
		route("POST A/user/login", q -> {
			String key = q.fs("platform") + ":" + q.fs("openId");
			if (q.fs("openId").isEmpty()) throw err(400);
			User u = users.stream().filter(x -> x.key.equals(key)).findFirst().orElse(null);
			if (u == null) {
				users.add(u = new User());
				u.id = ++seq;
				u.key = key;
				u.im = UUID.randomUUID().toString();
				u.name = q.fs("name").isEmpty() ? "书友" + u.id : q.fs("name");
				u.icon = q.fs("icon").isEmpty() ? IMG + "user" + u.id + ".png" : q.fs("icon");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, u);
			return login(u, token);
		});
		route("*GET A/user/details", q -> login(q.me, q.token));
		route("*POST A/user/logout", q -> {
			tokens.remove(q.token);
			return obj();
		});
		route("*POST A/user/edit", q -> {
			String name = q.fs("name"), icon = q.fs("icon");
			if (!icon.isEmpty() && !icon.equals(q.me.icon)) need(q.me, 4);
			if (!name.isEmpty()) q.me.name = name;
			if (!icon.isEmpty()) q.me.icon = icon;
			return login(q.me, q.token);
		});
		route("*POST A/user/daily/task", q -> {
			long type = q.l("type");
			String today = LocalDate.now().toString();
			if (type != 1) throw err(400);
			if (!today.equals(q.me.done.put(type, today))) q.me.points += 10;
			return points(q.me);
		});
		route("GET A/common/user/(\\d+)", q -> user(find(users, q.id(1)), q.me));
		route("GET A/common/user/(\\d+)/follows/fans/([12])/details", q -> {
			User u = find(users, q.id(1));
			return obj("results", page(q, q.id(2) == 1 ? u.follows.stream().map(i -> find(users, i)).toList() : fans(u), x -> user(x, q.me)));
		});
		route("*POST A/user/follow/user/(\\d+)", q -> {
			User u = find(users, q.id(1));
			if (u == q.me) throw err(400);
			if (q.me.follows.add(u.id)) msg(u.id, 2, q.me, q.me.name + " 关注了你", "点击查看TA的主页", q.me.id, false);
			return obj();
		});
		route("*DELETE A/user/follow/user/(\\d+)", q -> {
			q.me.follows.remove(find(users, q.id(1)).id);
			return obj();
		});
		route("*GET A/user/messages", q -> page(q, msgs.stream().filter(x -> x.to == q.me.id && x.type == q.l("type")).toList(), x -> {
			JsonElement j = gson.toJsonTree(x);
			x.read = true;
			return j;
		}));
		route("*GET A/user/bbs/list", q -> page(q, sort(q, posts.stream().filter(p -> q.l("type") == 2 ? p.collects.contains(q.me.id) : p.author == q.me.id && p.type != 3), 2), this::post));
		route("*POST A/user/books/sync", q -> {
			Set<Long> shelf = new LinkedHashSet<>();
			for (JsonElement e : q.body.getAsJsonArray()) shelf.add((e.isJsonObject() ? e.getAsJsonObject().get("id") : e).getAsLong());
			shelf.addAll(q.me.shelf);
			shelf.removeIf(i -> seed.books.stream().noneMatch(b -> b.id == i));
			q.me.shelf = shelf;
			return shelf.stream().map(i -> book(find(seed.books, i))).toList();
		});
		// bbs
		route("*GET A/bbs/dynamics", q -> page(q, dynamics(q.l("type") == 2 ? Set.of(q.me.id) : q.me.follows), x -> x));
		route("GET A/common/bbs/user/(\\d+)", q -> page(q, dynamics(Set.of(find(users, q.id(1)).id)), x -> x));
		route("*POST A/bbs/dynamic", q -> {
			newPost(3, q.me, "", q.fs("content"), 0);
			return obj();
		});
		route("*DELETE A/bbs/(\\d+)/operate/(\\d+)", q -> {
			Post p = find(posts, q.id(1));
			if (q.id(2) == 1 && p.rts.containsKey(q.me.id)) p.rts.remove(q.me.id);
			else if (q.id(2) == 2 && p.author == q.me.id) posts.remove(p);
			else throw err(403);
			return obj();
		});
		route("GET A/bbs/book/review/list", q -> page(q, sort(q, posts.stream().filter(p -> p.type == 2 && (q.l("bookId") == 0 || p.book == q.l("bookId"))
				&& (q.l("category") == 0 || find(seed.books, p.book).category == q.l("category"))), q.l("sort")), p -> {
			Map<String, Object> x = post(p);
			if (!q.b("needContent")) x.keySet().removeAll(List.of("desc", "content"));
			return x;
		}));
		route("*POST A/bbs/book/review", q -> {
			need(q.me, 2);
			if (q.fl("star") < 1 || q.fl("star") > 5) throw err(400);
			newPost(2, q.me, q.fs("title"), q.fs("content"), find(seed.books, q.fl("id")).id).star = (int) q.fl("star");
			return obj();
		});
		route("GET A/bbs/discuss/list", q -> page(q, sort(q, posts.stream().filter(p -> p.type == 1 && (q.l("bookId") == 0 || p.book == q.l("bookId"))),
				q.l("sort") == 3 ? 4 : q.l("sort")), this::post));
		route("*POST A/bbs/discuss", q -> {
			need(q.me, 3);
			JsonArray items = q.fl("type") == 2 ? q.f("voteItems").getAsJsonArray() : new JsonArray();
			if (q.fl("type") == 2 && items.size() < 2) throw err(400);
			Post p = newPost(1, q.me, q.fs("title"), q.fs("content"), q.fl("bookId"));
			for (JsonElement e : items) {
				Vote v = new Vote();
				v.id = ++seq;
				v.name = str(e);
				p.votes.add(v);
			}
			return obj();
		});
		route("GET A/bbs/(\\d+)/detail", q -> detail(find(posts, q.id(1)), q.me == null ? 0 : q.me.id));
		route("GET A/bbs/(\\d+)/comments", q -> page(q, find(posts, q.id(1)).comments, this::comment));
		route("*POST A/bbs/(\\d+)/comment", q -> {
			need(q.me, 2);
			Post p = find(posts, q.id(1));
			Comment to = q.fl("replyCommentId") == 0 ? null : find(p.comments, q.fl("replyCommentId")), c = new Comment();
			if (q.fs("comment").isEmpty()) throw err(400);
			c.id = ++seq;
			c.author = q.me.id;
			c.floor = p.comments.size() + 1;
			c.text = q.fs("comment");
			c.reply = to == null ? "" : "回复 " + to.floor + "楼 " + find(users, to.author).name;
			c.time = p.last = now();
			p.comments.add(0, c);
			msg(p.author, 1, q.me, q.me.name + " 评论了你的" + KIND[p.type], c.text, p.id, !p.votes.isEmpty());
			if (to != null && to.author != p.author) msg(to.author, 1, q.me, q.me.name + " 回复了你的评论", c.text, p.id, !p.votes.isEmpty());
			return comment(c);
		});
		route("*POST A/bbs/(\\d+)/operate", q -> {
			long type = q.fl("type"), me = q.me.id;
			if (type == 7 || type == 8) {
				Comment c = find(posts.stream().flatMap(p -> p.comments.stream()).toList(), q.id(1));
				if (type == 7) c.likes.add(me);
				else reports.add("comment " + c.id + " " + me + " " + q.fs("reason"));
				return obj();
			}
			Post p = find(posts, q.id(1));
			if (type == 1) p.likes.add(me);
			else if (type == 2) p.collects.add(me);
			else if (type == 3 && p.author != me) p.rts.putIfAbsent(me, now());
			else if (type == 4) reports.add("bbs " + p.id + " " + me + " " + q.fs("reason"));
			else if (type == 5 || type == 6) {
				(type == 5 ? p.useful : p.useless).add(me);
				(type == 5 ? p.useless : p.useful).remove(me);
			} else throw err(400);
			return obj();
		});
		route("*POST A/bbs/(\\d+)/vote/(\\d+)", q -> {
			Post p = find(posts, q.id(1));
			if (p.votes.stream().anyMatch(v -> v.voters.contains(q.me.id))) throw err(400);
			find(p.votes, q.id(2)).voters.add(q.me.id);
			return votes(p, q.me.id);
		});
		// books
		route("GET A/common/book/(\\d+)", q -> book(find(seed.books, q.id(1))));
		route("POST A/common/book/(\\d+)", q -> {
			long id = find(seed.books, q.id(1)).id;
			if (q.me != null) q.me.shelf.add(id);
			return obj();
		});
		route("DELETE A/common/book/(\\d+)", q -> {
			long id = find(seed.books, q.id(1)).id;
			if (q.me != null) q.me.shelf.remove(id);
			return obj();
		});
		route("GET A/common/book/(\\d+)/content", q -> {
			Book b = find(seed.books, q.id(1));
			long n = q.l("chapterNum");
			if (n < 1 || n > b.chapters.size()) return obj("id", 0);
			Chapter c = b.chapters.get((int) n - 1);
			return obj("id", b.id * 1000 + n, "bookId", b.id, "chapterNum", n, "name", c.name, "content", c.content);
		});
		route("GET A/common/book/(\\d+)/chapters", q -> {
			Book b = find(seed.books, q.id(1));
			return page(q, b.chapters, c -> obj("chapterNum", b.chapters.indexOf(c) + 1, "name", c.name));
		});
		route("GET A/common/book/(\\d+)/sources", q -> {
			Book b = find(seed.books, q.id(1));
			return Arrays.stream(b.sources).mapToObj(s -> obj("id", s, "name", find(seed.sources, s).name, "icon", IMG + "source" + s + ".png", "lastChapter", last(b).name)).toList();
		});
		route("GET A/common/books/last/chapter", q -> Arrays.stream(q.s("params").split(";")).flatMap(s -> seed.books.stream().filter(b -> s.equals(String.valueOf(b.id)))).map(this::book).toList());
		route("GET A/common/init/books", q -> books(b -> seed.channels.get("boy").stream().anyMatch(c -> c.id == b.channel) == q.b("isMale"), "follows").stream().map(this::book).toList());
		route("GET A/common/search/books", q -> page(q, books(b -> b.name.contains(q.s("name")) || b.author.contains(q.s("name")), "follows"), this::book));
		route("GET A/common/categories", q -> Stream.concat(Stream.of(obj("id", 0, "name", "全部类型")), seed.categories.stream().map(this::kv)).toList());
		route("GET A/common/channels", q -> obj("boy", seed.channels.get("boy").stream().map(this::kv).toList(), "girl", seed.channels.get("girl").stream().map(this::kv).toList()));
		route("GET A/common/books/channel/(\\d+)", q -> page(q, books(b -> b.channel == q.id(1) && (q.l("type") != 4 || b.finished), q.l("type") == 1 ? "updateTime" : "follows"), this::book));
		route("GET A/common/book/ranking/types", q -> seed.rankingTypes.stream().map(t -> obj("type", t.type, "name", t.name, "icon", IMG + t.icon + ".png")).toList());
		route("GET A/common/book/rankings/type/(\\d+)", q -> {
			Item t = seed.rankingTypes.stream().filter(k -> k.type == q.id(1)).findFirst().orElseThrow(() -> err(404));
			return page(q, books(b -> !t.finished || b.finished, t.sort), this::book);
		});
		route("GET A/common/books/tag/(\\d+)", q -> page(q, books(b -> Arrays.stream(b.tags).anyMatch(t -> t == q.id(1)), "follows"), b -> {
			Map<String, Object> x = book(b);
			x.put("tags", Arrays.stream(b.tags).mapToObj(t -> find(seed.tags, t).name).toList());
			return x;
		}));
		route("GET A/common/app/version", q -> seed.version);
		// book lists
		route("GET A/common/book/list", q -> page(q, bookLists(l -> true, q.l("type")), this::bookList));
		route("GET A/common/book/list/(\\d+)/books", q -> {
			BookList l = find(lists, q.id(1));
			return obj("booklist", obj("id", l.id, "title", l.name, "desc", l.desc, "author", author(find(users, l.author))),
					"results", page(q, new ArrayList<>(l.books.keySet()), i -> {
						Map<String, Object> x = book(find(seed.books, i));
						x.put("reason", l.books.get(i));
						return x;
					}));
		});
		route("*GET A/user/book/list", q -> obj("results", page(q, bookLists(l -> q.l("type") == 2 ? l.favs.containsKey(q.me.id) : l.author == q.me.id, 2), this::bookList)));
		route("*POST A/user/book/list/fav/(\\d+)", q -> {
			find(lists, q.id(1)).favs.putIfAbsent(q.me.id, now());
			return obj();
		});
		route("*POST A/user/book/list(?:/(\\d+))?", q -> {
			need(q.me, 2);
			BookList l = q.m.group(1) == null ? new BookList() : find(lists, q.id(1));
			Map<Long, String> books = new LinkedHashMap<>();
			for (JsonElement e : q.f("books").getAsJsonArray()) books.put(find(seed.books, e.getAsJsonObject().get("id").getAsLong()).id, str(e.getAsJsonObject().get("reason")));
			if (l.id != 0 && l.author != q.me.id) throw err(403);
			if (q.fs("name").isEmpty() || books.isEmpty()) throw err(400);
			if (l.id == 0) {
				l.id = ++seq;
				l.author = q.me.id;
				lists.add(l);
			}
			l.name = q.fs("name");
			l.desc = q.fs("desc");
			l.books = books;
			return bookList(l);
		});
		// files
		route("GET (?:" + HOST + "/app/img|statics.zhuishushenqi.com)/.+", q -> png(q.path));
		route("GET " + HOST + "/app/download/latest.apk", q -> Arrays.copyOf(new byte[] { 'P', 'K', 5, 6 }, 22));
		// third-party rankings
		route("GET api.zhuishushenqi.com/ranking/gender", q -> obj("male", third("male"), "female", third("female")));
		route("GET api.zhuishushenqi.com/ranking/([^/]+)", q -> {
			Item k = seed.thirdParty.values().stream().flatMap(List::stream).filter(x -> x._id.equals(q.m.group(1))).findFirst().orElseThrow(() -> err(404));
			return obj("ok", true, "ranking", obj("_id", k._id, "title", k.title, "books", Arrays.stream(k.books).mapToObj(i -> {
				Book b = find(seed.books, i);
				return obj("_id", String.valueOf(b.id), "title", b.name, "author", b.author, "shortIntro", b.desc, "cat", find(channels, b.channel).name,
						"cover", "/cover/book" + b.id + ".png", "latelyFollower", book(b).get("follows"), "retentionRatio", b.keeps);
			}).toList()));
		});
	}

	void route(String spec, Handler h) {
		Route t = new Route();
		t.auth = spec.startsWith("*");
		t.p = Pattern.compile(spec.substring(t.auth ? 1 : 0).replace(" A/", " " + HOST + "/app/api/"));
		t.h = h;
		routes.add(t);
	}

	synchronized void handle(HttpExchange x) throws IOException {
		URI u = x.getRequestURI();
		String host = (u.getRawAuthority() != null ? u.getRawAuthority() : String.valueOf(x.getRequestHeaders().getFirst("Host"))).replaceFirst(":80$", "");
		Request q = new Request();
		q.path = host + u.getRawPath().replaceAll("/+", "/");
		Object out = null;
		int code = 200;
		try {
			if (!HOSTS.contains(host)) throw err(502);
			q.method = x.getRequestMethod();
			if (u.getRawQuery() != null) for (String kv : u.getRawQuery().split("&")) {
				String[] p = kv.split("=", 2);
				q.q.put(p[0], URLDecoder.decode(p.length > 1 ? p[1] : "", UTF_8));
			}
			String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
			q.body = body.isBlank() ? null : JsonParser.parseString(body);
			q.token = x.getRequestHeaders().getFirst("authToken");
			q.me = q.token == null ? null : tokens.get(q.token);
			for (Route t : routes) if ((q.m = t.p.matcher(q.method + " " + q.path)).matches()) {
				if (t.auth && q.me == null) throw err(401);
				out = t.h.on(q);
				break;
			}
			if (out == null) throw err(404);
		} catch (Err e) {
			code = e.code;
			out = obj("code", code);
		} catch (Exception e) {
			code = 400;
			out = obj("code", code, "error", String.valueOf(e));
		}
		byte[] b = out instanceof byte[] ? (byte[]) out : gson.toJson(out).getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", !(out instanceof byte[]) ? "application/json;charset=UTF-8" : q.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png");
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	synchronized void level(String openId, int level) {
		for (User u : users) if (u.key.endsWith(":" + openId)) u.points = Math.max(0, level - 1) * 100;
	}

	// answers

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> x = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) x.put((String) kv[i], kv[i + 1]);
		return x;
	}

	Map<String, Object> kv(Item k) {
		return obj("id", k.id, "name", k.name);
	}

	<T> List<Object> page(Request q, List<T> l, Function<T, Object> f) {
		int n = q.l("pageSize") < 1 ? 20 : (int) q.l("pageSize"), from = (int) Math.min(l.size(), (Math.max(1, q.l("page")) - 1) * n);
		return l.subList(from, Math.min(l.size(), from + n)).stream().map(f).toList();
	}

	static int level(User u) {
		return 1 + u.points / 100;
	}

	static void need(User u, int level) {
		if (level(u) < level) throw err(403);
	}

	Map<String, Object> points(User u) {
		return obj("level", level(u), "points", u.points, "nextPoints", level(u) * 100);
	}

	Map<String, Object> author(User u) {
		return obj("id", u.id, "name", u.name, "icon", u.icon, "level", level(u));
	}

	Map<String, Object> login(User u, String token) {
		Map<String, Object> x = author(u);
		x.putAll(points(u));
		x.putAll(obj("authToken", token, "imToken", u.im));
		return x;
	}

	List<User> fans(User u) {
		return users.stream().filter(x -> x.follows.contains(u.id)).toList();
	}

	Map<String, Object> user(User u, User viewer) {
		Map<String, Object> x = author(u);
		x.putAll(obj("fans", fans(u).size(), "follows", u.follows.size(), "follow", viewer != null && viewer.follows.contains(u.id)));
		return x;
	}

	static String cover(long book) {
		return IMG + "book" + book + ".png";
	}

	static Chapter last(Book b) {
		return b.chapters.get(b.chapters.size() - 1);
	}

	Map<String, Object> book(Book b) {
		return obj("id", b.id, "name", b.name, "author", b.author, "desc", b.desc, "cover", cover(b.id), "channel", find(channels, b.channel).name,
				"category", find(seed.categories, b.category).name, "follows", b.follows + (int) users.stream().filter(u -> u.shelf.contains(b.id)).count(),
				"keeps", b.keeps, "wordNum", b.chapters.stream().mapToInt(c -> c.content.length()).sum(), "updateWordNum", last(b).content.length(),
				"commentNum", (int) posts.stream().filter(p -> p.book == b.id).count(), "isFinished", b.finished,
				"tags", Arrays.stream(b.tags).mapToObj(t -> kv(find(seed.tags, t))).toList(), "lastChapter", last(b).name, "chapter", last(b).name, "updateTime", b.updateTime);
	}

	/** Books passing the filter, the highest value of the given answer key first. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	List<Book> books(Predicate<Book> f, String key) {
		return seed.books.stream().filter(f).sorted((a, b) -> ((Comparable) book(b).get(key)).compareTo(book(a).get(key))).toList();
	}

	/** One shape for every post list (DiscussJson, BookReviewJson, UserDiscussJson, DynamicJson keys). */
	Map<String, Object> post(Post p) {
		User a = find(users, p.author);
		Book b = p.book == 0 ? null : find(seed.books, p.book);
		int voters = p.votes.stream().mapToInt(v -> v.voters.size()).sum();
		return obj("id", p.id, "type", p.type, "title", p.title, "desc", p.content, "content", p.content, "star", p.star, "useful", p.useful.size(),
				"useless", p.useless.size(), "likes", p.likes.size(), "votes", voters, "voteNum", voters, "retweets", p.rts.size(),
				"commentNum", p.comments.size(), "updateTime", p.time, "vote", !p.votes.isEmpty(), "isVote", !p.votes.isEmpty(), "author", author(a),
				"name", a.name, "cover", b == null ? a.icon : cover(b.id),
				"book", b == null ? null : obj("id", b.id, "name", b.name, "cover", cover(b.id), "star", p.star, "category", find(seed.categories, b.category).name));
	}

	Map<String, Object> detail(Post p, long viewer) {
		Map<String, Object> x = post(p);
		x.putAll(obj("votes", votes(p, viewer), "liked", p.likes.contains(viewer), "isCollected", p.collects.contains(viewer), "hasRetweeted", p.rts.containsKey(viewer),
				"isClickedUseful", p.useful.contains(viewer) ? Boolean.TRUE : p.useless.contains(viewer) ? Boolean.FALSE : null,
				"hasVoted", p.votes.stream().anyMatch(v -> v.voters.contains(viewer))));
		return x;
	}

	List<Object> votes(Post p, long viewer) {
		int all = p.votes.stream().mapToInt(v -> v.voters.size()).sum();
		return p.votes.stream().map(v -> (Object) obj("id", v.id, "name", v.name, "vote", v.voters.size(), "percent", all == 0 ? 0 : v.voters.size() * 100 / all,
				"voted", v.voters.contains(viewer))).toList();
	}

	Map<String, Object> comment(Comment c) {
		return obj("id", c.id, "floor", c.floor, "likes", c.likes.size(), "comment", c.text, "reply", c.reply, "updateTime", c.time, "author", author(find(users, c.author)));
	}

	/** Sort 1 latest activity, 2 newest, 3 most useful, 4 most comments; isGood keeps posts with more likes/useful than useless. */
	List<Post> sort(Request q, Stream<Post> s, long sort) {
		Comparator<Post> c = sort == 2 ? comparingLong(p -> p.id) : sort == 3 ? comparingInt(p -> p.useful.size()) : sort == 4 ? comparingInt(p -> p.comments.size()) : comparing(p -> p.last);
		return s.filter(p -> !q.b("isGood") || p.likes.size() + p.useful.size() > p.useless.size()).sorted(c.thenComparingLong(p -> p.id).reversed()).toList();
	}

	/** The posts and retweets of the given users, newest first; isRetweet marks a retweet, whose author is the retweeter. */
	List<Map<String, Object>> dynamics(Set<Long> who) {
		List<Object[]> events = new ArrayList<>();
		for (int i = posts.size(); i-- > 0;) {
			Post p = posts.get(i);
			if (who.contains(p.author)) events.add(new Object[] { p.time, p, null });
			p.rts.forEach((u, t) -> {
				if (who.contains(u)) events.add(new Object[] { t, p, u });
			});
		}
		events.sort(comparing((Object[] e) -> (String) e[0]).reversed());
		Map<Long, Map<String, Object>> x = new LinkedHashMap<>();
		for (Object[] e : events) x.computeIfAbsent(((Post) e[1]).id, k -> {
			Map<String, Object> j = post((Post) e[1]);
			j.putAll(obj("isRetweet", e[2] != null, "updateTime", e[0]));
			if (e[2] != null) j.put("author", author(find(users, (Long) e[2])));
			return j;
		});
		return new ArrayList<>(x.values());
	}

	/** Type 1 most favourites this week, 3 most favourites, else newest. */
	List<BookList> bookLists(Predicate<BookList> f, long type) {
		String week = LocalDateTime.now().minusDays(7).format(TIME);
		Comparator<BookList> c = type == 1 ? comparingLong(l -> l.favs.values().stream().filter(t -> t.compareTo(week) >= 0).count())
				: type == 3 ? comparingInt(l -> l.favs.size()) : comparingLong(l -> l.id);
		return lists.stream().filter(f).sorted(c.thenComparingLong(l -> l.id).reversed()).toList();
	}

	Map<String, Object> bookList(BookList l) {
		return obj("id", l.id, "name", l.name, "cover", cover(l.books.keySet().iterator().next()), "favNum", l.favs.size());
	}

	List<Object> third(String gender) {
		return seed.thirdParty.get(gender).stream().map(k -> (Object) obj("_id", k._id, "title", k.title, "collapse", k.collapse)).toList();
	}

	// store

	static Err err(int code) {
		return new Err(code);
	}

	static <T extends Entity> T find(Collection<T> l, long id) {
		for (T t : l) if (t.id == id) return t;
		throw err(404);
	}

	static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	Post newPost(int type, User a, String title, String content, long book) {
		if (content.isEmpty() || type != 3 && title.isEmpty()) throw err(400);
		Post p = new Post();
		p.book = book == 0 ? 0 : find(seed.books, book).id;
		p.id = ++seq;
		p.type = type;
		p.author = a.id;
		p.title = title;
		p.content = content;
		p.time = p.last = now();
		posts.add(p);
		return p;
	}

	/** A message to user "to" (type 1 about a post, 2 a follow notice) pointing at id (post id, or the follower's id). */
	void msg(long to, int type, User from, String message, String sub, long id, boolean vote) {
		if (to == from.id) return;
		Msg x = new Msg();
		x.to = to;
		x.type = type;
		x.message = message;
		x.sub = sub;
		x.icon = from.icon;
		x.id = id;
		x.vote = vote;
		x.follow = type == 2;
		msgs.add(0, x);
	}

	/** A plain placeholder PNG whose colour follows the name. */
	static byte[] png(String name) throws IOException {
		int w = 60, h = 80, c = name.hashCode() | 0x808080;
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int i = 0; i < w; i++) z.write(new byte[] { (byte) (c >> 16), (byte) (c >> 8), (byte) c });
			}
		}
		DataOutputStream o = new DataOutputStream(png);
		o.write(new byte[] { -119, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(o, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(o, "IDAT", raw.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(data);
		o.writeInt(data.length);
		o.writeBytes(type);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}
}
