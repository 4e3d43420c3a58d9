/*
 * STAND-IN backend (stubs/backend): the in-memory store of the replacement server, and the shapes of
 * the objects it answers with (VIDEO, OWNER, follow-list item: shared/spec/api.md section 1).
 * Reference and seed data are read from stubs/backend/data.txt.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Keeps all server state in memory, loaded from pipe-separated data.txt lines. Each line's first
 * field picks user, video, follow, ad or page, and any other kind becomes a reference table that
 * row searches by its second field (city, state, category). New ids come from a counter above 1000
 * and codes from one shared Random. sendOtp files four-digit codes in the outbox under the digits
 * of the mobile number. visible, follow and blocked decide what a viewer sees, and video, owner
 * and person build the maps that Main.json turns into JSON.
 */
final class Store {
    static final String BASE = "https://videoapp.example/";

    static final class User {
        String id, username, password, first = "", middle = "", last = "", email = "", mobile = "", gender = "",
                dob = "", age = "", country = "", state = "", city = "", address = "", mtongue = "", langKnow = "",
                about = "", avatar, cover, accessCode, token = "";
        boolean priv, notify = true, active = true;
        Map<String, String> location = new HashMap<>();
    }

    static final class Video {
        int id;
        String vid, owner, category = "", title = "", desc = "", tags = "", lang = "", duration = "", thumb, file, privacy = "0", age = "0",
                promote = "0", country = "", state = "", city = "", latlong = "";
        int views;
        long time;
        Set<String> likes = new LinkedHashSet<>();
        Map<String, Integer> ratings = new LinkedHashMap<>();
    }

    static final class Comment { int id, video; String user, text, emoji; long time; Set<String> likes = new LinkedHashSet<>(); }
    static final class Contributor { int id, video; String owner, user, ctype, status = "1", reqBy; long time; }
    static final class Notice { String to, from, type, msg, role = ""; Integer video; long time; }
    static final class Message { String from, to, text, fileType = "", media = ""; long time; boolean read; }
    static final class Ad {
        int id, type, appeared, clicks, watched, skipped, viewsBought;
        String owner, name, url, title, desc, age = "", gender = "", country = "", state = "", city = "", place,
                sdate, edate, media = "", skip = "0", broadcast = "", duration = "0", payType = "0";
        double budget, cost;
    }

    final Map<String, List<String[]>> ref = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    /** "follower:channel" -> 1 following, 2 pending. */
    final Map<String, Integer> follows = new LinkedHashMap<>();
    final Set<String> blocks = new LinkedHashSet<>(), chatLinks = new LinkedHashSet<>();
    final Map<String, Set<Integer>> favourites = new HashMap<>(), watchLater = new HashMap<>();
    final Map<String, List<Integer>> viewed = new HashMap<>();
    /** "user:device" -> numeric video ids. */
    final Map<String, Set<Integer>> downloads = new HashMap<>();
    final List<Contributor> contributors = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final Map<Integer, Ad> ads = new LinkedHashMap<>();
    final List<String[]> reports = new ArrayList<>(), answers = new ArrayList<>(), views = new ArrayList<>();
    /** Served uploads: path (without the leading /) -> bytes. */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> pages = new HashMap<>();
    /** The SMS gateway's stand-in: codes per mobile number, newest last. Nothing is sent. */
    final Map<String, List<String>> outbox = new LinkedHashMap<>();
    Consumer<String> outboxListener = line -> { };
    final Random random = new Random();
    int nextId = 1000;

    Store(Path data) throws Exception {
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user": {
                    User u = new User();
                    u.id = f[1]; u.username = f[2]; u.password = f[3]; u.first = f[4]; u.email = f[5]; u.mobile = f[6];
                    u.gender = f[7]; u.dob = f[8]; u.age = age(f[8]); u.city = f[9]; u.priv = f[10].equals("1");
                    u.avatar = "media/png/" + f[11] + ".png"; u.cover = u.avatar; u.about = f[12];
                    String[] city = row("city", u.city), state = row("state", city[2]);
                    u.state = state[1]; u.country = state[2]; u.address = city[3] + ", " + state[3];
                    u.accessCode = code(6);
                    users.put(u.id, u);
                    break;
                }
                case "video": {
                    Video v = new Video();
                    v.id = Integer.parseInt(f[1]); v.vid = f[2]; v.owner = f[3]; v.category = f[4]; v.title = f[5];
                    v.desc = f[6]; v.tags = f[7]; v.duration = f[8]; v.views = Integer.parseInt(f[9]);
                    v.time = now - Long.parseLong(f[10]) * 86_400_000L - v.id * 60_000L; v.promote = f[11];
                    v.thumb = "media/png/" + f[12] + ".png"; v.file = "media/video/" + v.vid + ".mp4"; v.lang = "English";
                    videos.put(v.id, v);
                    break;
                }
                case "follow": follows.put(f[1] + ":" + f[2], 1); break;
                case "ad": {
                    Ad a = new Ad();
                    a.id = Integer.parseInt(f[1]); a.owner = f[2]; a.name = f[3]; a.url = f[4]; a.title = f[5];
                    a.desc = f[5]; a.type = Integer.parseInt(f[6]); a.place = f[7].replace(';', ',');
                    a.media = "media/png/" + f[8] + ".png"; a.budget = a.cost = Double.parseDouble(f[9]);
                    a.viewsBought = Integer.parseInt(f[10]);
                    a.sdate = LocalDate.now().minusDays(1).toString(); a.edate = LocalDate.now().plusYears(1).toString();
                    ads.put(a.id, a);
                    break;
                }
                case "page": pages.put(f[1], "<!DOCTYPE html><html><head><title>" + f[2] + "</title></head><body><h1>"
                        + f[2] + "</h1><p>" + f[3] + "</p></body></html>"); break;
                default: ref.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            }
        }
    }

    List<String[]> ref(String kind) { return ref.getOrDefault(kind, List.of()); }

    /** The reference row of that kind with that id, or a row of "" when there is none. */
    String[] row(String kind, String id) {
        for (String[] r : ref(kind)) if (r[1].equals(id)) return r;
        return new String[]{kind, "", "", "", "", "", ""};
    }

    int id() { return ++nextId; }

    String code(int length) {
        String chars = length == 4 ? "0123456789" : "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) s.append(chars.charAt(random.nextInt(chars.length())));
        return s.toString();
    }

    /** The SMS gateway stand-in: keeps a new one-time code for that mobile number. */
    String sendOtp(String mobile) {
        String otp = code(4);
        outbox.computeIfAbsent(digits(mobile), k -> new ArrayList<>()).add(otp);
        outboxListener.accept(digits(mobile) + " " + otp);
        return otp;
    }

    String outbox(String mobile) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, List<String>> e : outbox.entrySet())
            if (mobile.isEmpty() || e.getKey().equals(digits(mobile))) for (String otp : e.getValue()) s.append(e.getKey()).append(' ').append(otp).append('\n');
        return s.toString();
    }

    static String digits(String s) { return s.replaceAll("[^0-9]", ""); }

    static String age(String dob) {
        try { return String.valueOf(java.time.Period.between(LocalDate.parse(dob), LocalDate.now()).getYears()); }
        catch (Exception e) { return ""; }
    }

    User userByMobile(String mobile) {
        String d = digits(mobile);
        if (d.isEmpty()) return null;
        for (User u : users.values()) if (digits(u.mobile).equals(d) || digits(u.mobile).endsWith(d) && d.length() >= 6) return u;
        return null;
    }

    /** A video by either id: the public video_id or the numeric id. */
    Video video(String id) {
        for (Video v : videos.values()) if (v.vid.equals(id)) return v;
        try { return videos.get(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { return null; }
    }

    int follow(String follower, String channel) { return follows.getOrDefault(follower + ":" + channel, 0); }

    boolean blocked(String a, String b) { return blocks.contains(a + ":" + b) || blocks.contains(b + ":" + a); }

    /** Whether the viewer may see the video: the owner always; others when it is public, its channel is
     *  public or followed, and neither has blocked the other. */
    boolean visible(Video v, String viewer) {
        User owner = users.get(v.owner);
        if (owner == null) return false;
        if (v.owner.equals(viewer)) return true;
        return v.privacy.equals("0") && (!owner.priv || follow(viewer, v.owner) == 1) && !blocked(viewer, v.owner);
    }

    void notify(String to, String from, String type, Video v, String msg, String role) {
        User target = users.get(to);
        if (target == null || to.equals(from) || !target.notify) return;
        Notice n = new Notice();
        n.to = to; n.from = from; n.type = type; n.video = v == null ? null : v.id; n.msg = msg; n.role = role;
        n.time = System.currentTimeMillis();
        notices.add(n);
    }

    static String url(String path) { return path == null || path.isEmpty() ? "" : BASE + path; }

    String name(User u) { return (u.first + " " + u.last).trim().isEmpty() ? u.username : (u.first + " " + u.last).trim(); }

    Map<String, Object> owner(User u) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", u.id); o.put("username", u.username); o.put("email", u.email); o.put("first_name", u.first);
        o.put("last_name", u.last); o.put("gender", u.gender); o.put("language", u.mtongue);
        o.put("avatar", url(u.avatar)); o.put("cover", url(u.cover)); o.put("about", u.about);
        o.put("google", ""); o.put("facebook", ""); o.put("twitter", ""); o.put("verified", "0"); o.put("is_pro", "0");
        o.put("url", BASE + "@" + u.username);
        return o;
    }

    static String rate(Video v) {
        double avg = v.ratings.values().stream().mapToInt(Integer::intValue).average().orElse(0);
        return avg == Math.rint(avg) ? String.valueOf((int) avg) : String.format(Locale.US, "%.1f", avg);
    }

    /** The VIDEO object (api.md 1.1) as the viewer sees it. */
    Map<String, Object> video(Video v, String viewer) {
        Map<String, Object> o = new LinkedHashMap<>();
        String[] cat = row("category", v.category);
        o.put("id", String.valueOf(v.id)); o.put("video_id", v.vid); o.put("user_id", v.owner); o.put("short_id", v.vid.substring(0, 6));
        o.put("title", v.title); o.put("description", v.desc); o.put("thumbnail", url(v.thumb));
        o.put("video_location", url(v.file)); o.put("youtube", ""); o.put("vimeo", ""); o.put("daily", ""); o.put("facebook", "");
        o.put("time", String.valueOf(v.time / 1000)); o.put("time_date", date(v.time, "yyyy-MM-dd HH:mm:ss"));
        o.put("active", "1"); o.put("tags", v.tags); o.put("duration", v.duration); o.put("size", "0"); o.put("converted", "1");
        o.put("category_id", v.category); o.put("views", String.valueOf(v.views)); o.put("featured", v.promote);
        o.put("registered", date(v.time, "yyyy/M")); o.put("privacy", v.privacy); o.put("age_restriction", v.age);
        o.put("type", "0"); o.put("approved", "1");
        for (String q : new String[]{"240p", "360p", "480p", "720p", "1080p", "2048p", "4096p"}) o.put(q, q.equals("360p") ? "1" : "0");
        o.put("org_thumbnail", url(v.thumb)); o.put("video_type", "video/mp4"); o.put("video_id_", v.vid); o.put("source", "");
        o.put("url", BASE + "watch/" + v.vid); o.put("edit_description", v.desc); o.put("markup_description", v.desc);
        o.put("likes", String.valueOf(v.likes.size())); o.put("owner", owner(users.get(v.owner)));
        o.put("is_liked", v.likes.contains(viewer) ? "1" : "0"); o.put("is_owner", v.owner.equals(viewer) ? "1" : "0");
        o.put("time_alpha", date(v.time, "dd MMM yyyy")); o.put("time_ago", ago(v.time)); o.put("rate", rate(v));
        o.put("comments_count", String.valueOf(comments.values().stream().filter(c -> c.video == v.id).count()));
        o.put("category_name", cat[2]); o.put("promote_request", v.promote); o.put("lang", v.lang);
        return o;
    }

    List<Object> videos(Iterable<Video> list, String viewer) {
        List<Object> out = new ArrayList<>();
        for (Video v : list) if (visible(v, viewer)) out.add(video(v, viewer));
        return out;
    }

    /** Follow-list item (api.md 1.4): follow_status is the viewer's state towards that user. */
    Map<String, Object> person(User u, String viewer) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", u.id); o.put("user_name", u.username); o.put("avatar", url(u.avatar));
        o.put("follow_status", u.id.equals(viewer) ? "-1" : String.valueOf(follow(viewer, u.id)));
        return o;
    }

    static String date(long time, String pattern) { return new SimpleDateFormat(pattern, Locale.US).format(new Date(time)); }

    static String ago(long time) {
        long s = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        if (s < 60) return "just now";
        String[] units = {"minute", "hour", "day", "month", "year"};
        long[] sizes = {60, 3600, 86_400, 2_592_000, 31_536_000};
        int i = sizes.length - 1;
        while (s < sizes[i]) i--;
        long n = s / sizes[i];
        return n + " " + units[i] + (n == 1 ? "" : "s") + " ago";
    }
}
