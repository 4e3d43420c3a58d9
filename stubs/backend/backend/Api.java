/*
 * STAND-IN backend (stubs/backend): the dispatcher and handlers of the replacement server, one method a
 * `type`, grouped by area as in shared/spec/api.md section 2. Every answer is
 * computed from the store and the request; errors are HTTP 200 with api_status "400" and errors.error_text.
 */
package backend;

import backend.Store.Ad;
import backend.Store.Comment;
import backend.Store.Contributor;
import backend.Store.Message;
import backend.Store.Notice;
import backend.Store.User;
import backend.Store.Video;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Api {
    private final Store s;
    private final Map<String, String> p;
    private final Map<String, Main.Part> files;

    Api(Store store, Map<String, String> params, Map<String, Main.Part> files) {
        this.s = store;
        this.p = params;
        this.files = files;
    }

    Object call(String type) {
        switch (type) {
            // 2.A account
            case "register": return register();
            case "check_username": return taken(p("username")) ? ok("message", "User name already exists") : error("User name is free");
            case "login": return login();
            case "forgot_password": return forgotPassword();
            case "validate_otp": return otpMatches() ? ok("message", "Code verified") : error("Wrong code");
            case "new_password": return newPassword();
            case "changepassword": return changePassword();
            case "logout": return logout();
            case "user_details": return userDetails();
            case "update_user_data": return updateUserData();
            case "update_user_image": return updateImage(false);
            case "update_cover_photo": return updateImage(true);
            case "update_location": return updateLocation();
            case "delete_user": return deleteUser();
            // 2.B reference data
            case "countries": return ok("countries", rows("country", "id", 1, "sortname", 2, "name", 3, "phonecode", 4));
            case "states": return ok("states", rows(filter("state", 2, p("country_id")), "id", 1, "name", 3));
            case "cities": return ok("cities", rows(filter("city", 2, p("state_id")), "id", 1, "name", 3));
            case "search_cities": return ok("data", rows(s.ref("city").stream().filter(r -> lower(r[3]).contains(lower(p("keyword"))))
                    .collect(Collectors.toList()), "city_id", 1, "name", 3));
            case "get_langs": return ok("categories", rows("lang", "lang_id", 1, "lang_name", 2));
            case "get_categories": return categories();
            case "get_contributor_types": return ok("banners", rows("ctype", "id", 1, "name", 2));
            case "search_users": return searchUsers();
            // 2.C feeds
            case "homepage": return homepage();
            case "get_videos": {
                List<Object> top = s.videos(top(), viewer());
                return top.isEmpty() ? error("No videos") : ok("data", obj("top", top, "latest", s.videos(latest(), viewer())));
            }
            case "get_videos_by_category": return listOr("data", s.videos(inCategory(p("category_id")), viewer()), "No videos in this category");
            case "getsubscribevideos": return subscribeVideos();
            case "recently_viewed": return ok("data", s.videos(ids(s.viewed.get(viewer())), viewer()));
            case "myfavouriates": return listOr("video", s.videos(ids(s.favourites.get(viewer())), viewer()), "No favourites");
            case "get_watchlater_videos": return ok("data", s.videos(ids(s.watchLater.get(viewer())), viewer()));
            case "get_download_videos": return listOr("video", s.videos(ids(s.downloads.get(viewer() + ":" + p("device_id"))), viewer()), "No downloads");
            case "get_promote_request_videos": return ok("data", s.videos(uploads(p("user_id"), true), checker()));
            case "contributedvideo": return contributedVideos();
            case "search_videos": return searchVideos();
            // 2.D video page
            case "get_video_details": return videoDetails();
            case "get_video_comments": return comments();
            case "add_comment": return addComment();
            case "delete-comment": return s.comments.remove(num(p("comment_id"))) != null ? ok("message", "Comment deleted") : error("No such comment");
            case "like_comments": return likeComment();
            case "like_video": return likeVideo();
            case "rate_video": return rateVideo();
            case "video_rating": return videoRating();
            case "favouriate": return mark(s.favourites, true, "Added to favourites");
            case "removefav": return mark(s.favourites, false, "Removed from favourites");
            case "add_to_watchlater": return mark(s.watchLater, true, "Added to watch later");
            case "remove_watch_later": return mark(s.watchLater, false, "Removed from watch later");
            case "add_to_download_list": return download(true);
            case "remove_download_list": return download(false);
            case "report_video": return reportVideo();
            case "video_view_user": return viewVideo();
            case "get_surprise_question": return surpriseQuestion();
            case "surprise_answer": return surpriseAnswer();
            // 2.E upload / edit
            case "getpromotionstatus": return ok("promotion_status", uploads(p("user_id"), true).isEmpty() ? "0" : "1");
            case "video_upload": return upload();
            case "edit_video": return editVideo();
            case "delete_video": return deleteVideo();
            // 2.F contributors
            case "list_contributor": return listContributors();
            case "add_contributor": return addContributors();
            case "contributerequest": return contributorRows(true);
            case "mycontributors": return contributorRows(false);
            case "update_contributor": return updateContributor();
            // 2.G social graph and privacy
            case "follow": return follow();
            case "unfollow": return unfollow();
            case "myfollower_details": return listOr("followers", people(p("checking_id"), false, 1), "No followers");
            case "myfollowings": case "myfollowings_details": return listOr("followings", people(p("checking_id"), true, 1), "No followings");
            case "pending_request": return ok("pending", people(p("user_id"), false, 2));
            case "accept_request": return acceptRequest();
            case "check_follow": return ok("follow_status", String.valueOf(s.follow(p("user_id"), p("follow_id"))),
                    "block_status", s.blocks.contains(p("user_id") + ":" + p("follow_id")) ? "1" : "0");
            case "block_user": return block(true);
            case "unblock_user": return block(false);
            case "view_privacy": return viewPrivacy();
            case "privacy_status": return setting(true);
            case "notify_status": return setting(false);
            // 2.H notifications
            case "notification_list": return notifications();
            // chat
            case "access_code_verification": return accessCode();
            case "show_chat_list": return chatList();
            case "show_chat": return chat();
            case "start_chat": return startChat();
            case "update_read_status": return readStatus();
            // 2.I ads
            case "list_advertise": return listAdvertise();
            case "get_banners": return ok("banners", rows("banner", "ban_id", 1, "ban_name", 2, "ban_img", -3));
            case "banner_appeared": case "video_appeared": return count(0);
            case "banner_clicked": return count(1);
            case "video_view": return count(2);
            case "video_skipped": return count(3);
            case "gender_fee": return ok("genders", rows("gender", "id", 1, "name", 2));
            case "age_fee": return ok("ages", rows("age", "id", 1, "name", 2));
            case "placement_fee": return ok("places", rows(s.ref("place").stream().filter(r -> !r[3].equals("video"))
                    .collect(Collectors.toList()), "id", 1, "name", 2));
            case "country_fee": {
                List<Object> list = rows("country", "id", 1, "name", 3, "ad_price", 5);
                list.addAll(rows("feecountry", "id", 1, "name", 2, "ad_price", 3));
                return ok("countries", list);
            }
            case "state_fee": return ok("states", rows(filter("state", 2, p("country_id")), "id", 1, "name", 3, "ad_price", 4));
            case "city_fee": return ok("cities", rows(filter("city", 2, p("state_id")), "id", 1, "name", 3, "ad_price", 4));
            case "calculate_advertisement": return calculate();
            case "advertise": return advertise();
            default: return error("Unknown type: " + type);
        }
    }

    // ---------------------------------------------------------------- helpers

    private String p(String key) { return p.getOrDefault(key, ""); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> o = obj("api_status", "200");
        o.putAll(obj(kv));
        return o;
    }

    static Map<String, Object> error(String text) { return status("400", text); }

    /** A list as its screens expect it: an empty one is answered as an error, which they show as their empty text. */
    static Map<String, Object> listOr(String key, List<Object> list, String none) { return list.isEmpty() ? error(none) : ok(key, list); }

    static Map<String, Object> status(String status, String text) {
        return obj("api_status", status, "errors", obj("error_text", text), "message", text);
    }

    private static String lower(String text) { return text.toLowerCase(Locale.ROOT); }

    private static int num(String text) {
        try { return Integer.parseInt(text.trim()); } catch (NumberFormatException e) { return -1; }
    }

    private String viewer() { return p("user_id"); }

    /** The viewer of a profile list: checking_id when sent, else the user_id. */
    private String checker() { return p.containsKey("checking_id") ? p("checking_id") : p("user_id"); }

    private User me() { return s.users.get(p("user_id")); }

    private Video video() { return s.video(p("video_id")); }

    private static Set<String> list(String comma) {
        Set<String> out = new LinkedHashSet<>();
        for (String item : comma.split(",")) if (!item.trim().isEmpty()) out.add(item.trim());
        return out;
    }

    private List<String[]> filter(String kind, int column, String ids) {
        Set<String> wanted = list(ids);
        return s.ref(kind).stream().filter(r -> wanted.contains(r[column])).collect(Collectors.toList());
    }

    private List<Object> rows(String kind, Object... keyColumn) { return rows(s.ref(kind), keyColumn); }

    /** Reference rows as objects: key, column pairs; a negative column is a colour served as an image. */
    private static List<Object> rows(List<String[]> rows, Object... keyColumn) {
        List<Object> out = new ArrayList<>();
        for (String[] r : rows) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (int i = 0; i < keyColumn.length; i += 2) {
                int c = (Integer) keyColumn[i + 1];
                o.put((String) keyColumn[i], c < 0 ? Store.url("media/png/" + r[-c] + ".png") : r[c]);
            }
            out.add(o);
        }
        return out;
    }

    private boolean taken(String username) {
        return !username.isEmpty() && s.users.values().stream().anyMatch(u -> u.username.equalsIgnoreCase(username.trim()));
    }

    /** Decodes a Base64 image field and serves it under media/dir; null when it is empty. */
    private String saveBase64(String dir, String base64) {
        if (base64.trim().isEmpty()) return null;
        try {
            return save(dir, Base64.getMimeDecoder().decode(base64.replace(' ', '+')), "jpg");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String save(String dir, byte[] data, String ext) {
        String path = "media/" + dir + "/" + s.id() + "." + ext;
        s.files.put(path, data);
        return path;
    }

    private static String ext(String filename, String fallback) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? fallback : lower(filename.substring(dot + 1));
    }

    private List<Video> ids(Iterable<Integer> ids) {
        List<Video> out = new ArrayList<>();
        if (ids != null) for (Integer id : ids) if (s.videos.containsKey(id)) out.add(s.videos.get(id));
        return out;
    }

    private List<Video> latest() {
        return s.videos.values().stream().sorted(Comparator.comparingLong((Video v) -> v.time).reversed()).collect(Collectors.toList());
    }

    private List<Video> top() {
        return s.videos.values().stream().sorted(Comparator.comparingInt((Video v) -> v.views + 10 * v.likes.size()).reversed())
                .collect(Collectors.toList());
    }

    private List<Video> inCategory(String category) {
        return latest().stream().filter(v -> category.isEmpty() || v.category.equals(category)).collect(Collectors.toList());
    }

    private List<Video> uploads(String owner, boolean promotedOnly) {
        return latest().stream().filter(v -> v.owner.equals(owner) && (!promotedOnly || v.promote.equals("1"))).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- 2.A account

    private Object register() {
        String username = p("username").trim(), mobile = p("mobile"), email = p("email").trim();
        if (username.isEmpty() || Store.digits(mobile).isEmpty() || p("password").isEmpty()) return error("Please enter user name, mobile number and password");
        if (taken(username)) return error("User name already exists");
        if (!email.isEmpty() && s.users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email))) return error("E-mail already registered");
        if (s.users.values().stream().anyMatch(u -> Store.digits(u.mobile).equals(Store.digits(mobile)))) return error("Mobile number already registered");
        if (!p("password").equals(p("confirm_password"))) return error("Passwords do not match");
        User u = new User();
        u.id = String.valueOf(s.id());
        u.username = username; u.password = p("password"); u.first = p("first"); u.middle = p("middle"); u.last = p("last");
        u.email = email; u.mobile = mobile; u.age = p("age"); u.dob = p("dob"); u.gender = p("gender");
        u.country = p("country"); u.state = p("state"); u.city = p("city"); u.token = p("token_id");
        u.address = String.join(", ", s.row("city", u.city)[3], s.row("state", u.state)[3], s.row("country", u.country)[3])
                .replaceAll("^(, )+|(, )+$", "");
        u.avatar = u.cover = "media/png/9e9e9e.png";
        do { u.accessCode = s.code(6); } while (s.users.values().stream().anyMatch(o -> u.accessCode.equals(o.accessCode)));
        s.users.put(u.id, u);
        s.sendOtp(mobile);
        return ok("message", "Registered: enter the code sent to " + mobile, "data",
                obj("user_id", u.id, "user_name", u.username, "user_addr", u.address));
    }

    private Object login() {
        String name = p("user_name").trim();
        for (User u : s.users.values()) {
            boolean match = u.username.equalsIgnoreCase(name) || !u.email.isEmpty() && u.email.equalsIgnoreCase(name)
                    || !Store.digits(name).isEmpty() && Store.digits(name).equals(Store.digits(u.mobile));
            if (match && u.password.equals(p("password"))) {
                if (!u.active) return error("This account is not active");
                u.token = p("token_id");
                return ok("message", "Welcome " + u.username, "data",
                        obj("user_id", u.id, "user_name", u.username, "user_addr", u.address, "avatar", u.avatar));
            }
        }
        return error("Wrong user name or password");
    }

    private Object forgotPassword() {
        User u = s.userByMobile(p("number"));
        if (u == null) return error("No account with this mobile number");
        s.sendOtp(u.mobile);
        return ok("message", "Otp Sent to Your number");
    }

    private boolean otpMatches() {
        List<String> codes = s.outbox.get(Store.digits(p("mobile")));
        return codes != null && !p("otp").isEmpty() && codes.get(codes.size() - 1).equals(p("otp").trim());
    }

    private Object newPassword() {
        User u = s.userByMobile(p("mobile"));
        if (u == null || !otpMatches()) return error("Wrong code");
        if (p("password").isEmpty()) return error("Please enter a password");
        u.password = p("password");
        return ok("message", "Password changed");
    }

    private Object changePassword() {
        User u = me();
        if (u == null) return error("Please log in");
        if (!u.password.equals(p("current_password"))) return error("Current password is wrong");
        if (p("new_password").isEmpty() || !p("new_password").equals(p("confirm_password"))) return error("New passwords do not match");
        u.password = p("new_password");
        return ok("message", "Password changed: please log in again");
    }

    private Object logout() {
        User u = me();
        if (u == null) return error("Not logged in");
        u.token = "";
        return ok("message", "Logged out");
    }

    private Object userDetails() {
        if (p("user_id").isEmpty()) return status("404", "Guest");
        User u = me();
        if (u == null || !u.active) return status("304", "This account no longer exists");
        Map<String, Object> d = obj("id", u.id, "username", u.username, "first_name", u.first, "middle_name", u.middle,
                "last_name", u.last, "email", u.email, "mobile", u.mobile, "mtongue", u.mtongue, "lang_know", u.langKnow,
                "about", u.about, "access_code", u.accessCode, "country_id", u.country, "state_id", u.state, "city_id", u.city,
                "avatar", u.avatar, "cover", u.cover, "age", u.age, "dob", u.dob, "address", u.address, "gender", u.gender,
                "active", u.active ? "1" : "0", "location", u.location);
        return ok("data", d, "video", s.videos(uploads(u.id, false), checker()));
    }

    private Object updateUserData() {
        User u = me();
        if (u == null) return error("Please log in");
        String[][] fields = {{"mobile"}, {"age"}, {"dob"}, {"first_name"}, {"middle_name"}, {"last_name"}, {"address"}, {"gender"},
                {"country_id"}, {"state_id"}, {"city_id"}, {"mtongue"}, {"lang_know"}, {"about"}};
        for (String[] f : fields) {
            if (!p.containsKey(f[0])) continue;
            String v = p(f[0]);
            switch (f[0]) {
                case "mobile": u.mobile = v; break;
                case "age": u.age = v; break;
                case "dob": u.dob = v; break;
                case "first_name": u.first = v; break;
                case "middle_name": u.middle = v; break;
                case "last_name": u.last = v; break;
                case "address": u.address = v; break;
                case "gender": u.gender = v; break;
                case "country_id": u.country = v; break;
                case "state_id": u.state = v; break;
                case "city_id": u.city = v; break;
                case "mtongue": u.mtongue = v; break;
                case "lang_know": u.langKnow = v; break;
                default: u.about = v;
            }
        }
        return ok("message", "Profile updated");
    }

    private Object updateImage(boolean cover) {
        User u = me();
        if (u == null) return error("Please log in");
        String path = saveBase64(cover ? "cover" : "avatar", p("avatar"));
        if (path == null) return error("No image");
        if (cover) u.cover = path; else u.avatar = path;
        return ok("message", cover ? "Cover photo updated" : "Profile photo updated");
    }

    private Object updateLocation() {
        User u = me();
        if (u != null) for (String k : new String[]{"clat", "clong", "ccountry", "cstate", "ccity", "carea", "cpincode"}) u.location.put(k, p(k));
        return ok("message", "Location updated");
    }

    private Object deleteUser() {
        User u = s.users.remove(p("user_id"));
        if (u == null) return error("No such user");
        s.videos.values().removeIf(v -> v.owner.equals(u.id));
        s.follows.keySet().removeIf(k -> Arrays.asList(k.split(":")).contains(u.id));
        s.comments.values().removeIf(c -> c.user.equals(u.id) || !s.videos.containsKey(c.video));
        s.contributors.removeIf(c -> c.user.equals(u.id) || c.owner.equals(u.id));
        s.notices.removeIf(n -> n.to.equals(u.id) || n.from.equals(u.id));
        return ok("message", "Account deleted");
    }

    // ---------------------------------------------------------------- 2.B reference data

    private Object categories() {
        return ok("categories", rows("category", "cat_id", 1, "cat_name", 2, "cat_img", -3));
    }

    private Object searchUsers() {
        String k = lower(p("keyword").trim());
        List<Object> out = new ArrayList<>();
        for (User u : s.users.values())
            if (!k.isEmpty() && (lower(u.username).contains(k) || lower(s.name(u)).contains(k)))
                out.add(obj("id", u.id, "username", u.username, "avatar", Store.url(u.avatar)));
        return ok("users", out);
    }

    // ---------------------------------------------------------------- 2.C feeds

    private Object homepage() {
        String me = viewer();
        List<Object> network = new ArrayList<>(), category = new ArrayList<>();
        for (User u : s.users.values()) {
            List<Object> list = s.follow(me, u.id) == 1 ? s.videos(uploads(u.id, false), me) : List.of();
            if (!list.isEmpty()) network.add(list);
        }
        for (String[] c : s.ref("category")) {
            List<Object> list = s.videos(inCategory(c[1]), me);
            if (!list.isEmpty()) category.add(list.subList(0, Math.min(4, list.size())));
        }
        List<Video> promoted = latest().stream().filter(v -> v.promote.equals("1")).collect(Collectors.toList());
        return ok("data", obj("promoted", s.videos(promoted, me), "top", first(s.videos(top(), me)),
                "network", network, "category", category, "latest", first(s.videos(latest(), me))));
    }

    private static List<Object> first(List<Object> list) { return list.subList(0, Math.min(10, list.size())); }

    private Object subscribeVideos() {
        String me = p("subscriber_id");
        List<Object> groups = new ArrayList<>();
        for (User u : s.users.values()) {
            List<Object> list = s.follow(me, u.id) == 1 ? s.videos(uploads(u.id, false), me) : List.of();
            if (!list.isEmpty()) groups.add(obj("channel_id", u.id, "channel_name", u.username, "videos", list));
        }
        return listOr("data", groups, "No Video in My Network");
    }

    private Object contributedVideos() {
        List<Object> out = new ArrayList<>();
        for (Contributor c : s.contributors) {
            Video v = s.videos.get(c.video);
            if (c.user.equals(p("user_id")) && c.status.equals("2") && v != null && s.visible(v, checker())) {
                Map<String, Object> o = s.video(v, checker());
                o.put("role", s.row("ctype", c.ctype)[2]);
                out.add(o);
            }
        }
        return listOr("video", out, "No contributed videos");
    }

    private Object searchVideos() {
        String k = lower(p("keyword").trim());
        Set<String> cities = list(lower(p("city")));
        if (k.isEmpty()) return ok("data", List.of());
        List<Video> found = latest().stream().filter(v -> lower(v.title).contains(k) || lower(v.desc).contains(k)
                || list(lower(v.tags)).stream().anyMatch(t -> t.contains(k)))
                // the chosen cities: where the video was uploaded, else where its channel lives
                .filter(v -> cities.isEmpty() || cities.contains(lower(!v.city.isEmpty() ? v.city : s.row("city", s.users.get(v.owner).city)[3])))
                .collect(Collectors.toList());
        return ok("data", s.videos(found, viewer()));
    }

    // ---------------------------------------------------------------- 2.D video page

    private Object videoDetails() {
        Video v = video();
        String me = viewer();
        if (v == null || !s.visible(v, me)) return error("This video is not available");
        Map<String, Object> d = s.video(v, me);
        d.put("is_subscribed", String.valueOf(s.follow(me, v.owner)));
        d.put("is_rated", v.ratings.containsKey(me) ? "1" : "0");
        d.put("is_fav", s.favourites.getOrDefault(me, Set.of()).contains(v.id) ? "1" : "0");
        d.put("is_watch_later", s.watchLater.getOrDefault(me, Set.of()).contains(v.id) ? "1" : "0");
        d.put("is_downloaded", s.downloads.entrySet().stream().anyMatch(e -> e.getKey().startsWith(me + ":") && e.getValue().contains(v.id)) ? "1" : "0");
        d.put("share_url", URLEncoder.encode("https://link.streamhub.example/" + v.vid, StandardCharsets.UTF_8));
        d.put("surprise", question(v) != null ? "1" : "0");
        return ok("data", d);
    }

    private Object comments() {
        Video v = video();
        if (v == null) return error("No such video");
        List<Object> out = new ArrayList<>();
        List<Comment> list = new ArrayList<>(s.comments.values());
        java.util.Collections.reverse(list);
        for (Comment c : list) {
            User u = s.users.get(c.user);
            if (c.video != v.id || u == null) continue;
            out.add(obj("id", String.valueOf(c.id), "user_id", c.user, "video_id", String.valueOf(c.video), "text", c.text,
                    "time", Store.ago(c.time), "likes", String.valueOf(c.likes.size()), "is_liked", c.likes.contains(viewer()) ? "1" : "0",
                    "is_owner", c.user.equals(viewer()) ? "1" : "0", "emoji", c.emoji,
                    "owner", obj("id", u.id, "username", u.username, "email", u.email, "avatar", Store.url(u.avatar))));
        }
        return ok("data", out); // stays 200 when empty: the players' reload after a delete replaces their rows only on 200
    }

    private Object addComment() {
        Video v = video();
        User u = me();
        if (u == null) return error("Please log in");
        if (v == null || !s.visible(v, u.id)) return error("No such video");
        String emoji = p("emoji").isEmpty() ? "0" : p("emoji");
        if (emoji.equals("0") && p("text").trim().isEmpty()) return error("Please write a comment");
        Comment c = new Comment();
        c.id = s.id(); c.video = v.id; c.user = u.id; c.text = p("text"); c.emoji = emoji; c.time = System.currentTimeMillis();
        s.comments.put(c.id, c);
        s.notify(v.owner, u.id, "commented_ur_video", v, u.username + " commented on your video", "");
        return ok("message", "Comment added");
    }

    private Object likeComment() {
        Comment c = s.comments.get(num(p("id")));
        User u = me();
        if (u == null) return error("Please log in");
        if (c == null) return error("No such comment");
        if (c.likes.remove(u.id)) return ok("success_type", "removed_like", "message", "Like removed");
        c.likes.add(u.id);
        s.notify(c.user, u.id, "liked_ur_comment", s.videos.get(c.video), u.username + " liked your comment", "");
        return ok("success_type", "added_like", "message", "Liked");
    }

    private Object likeVideo() {
        Video v = video();
        User u = me();
        if (u == null) return error("Please log in");
        if (v == null || !s.visible(v, u.id)) return error("No such video");
        if (v.likes.add(u.id)) s.notify(v.owner, u.id, "liked_ur_video", v, u.username + " liked your video", "");
        return ok("message", "You liked this video", "likes", String.valueOf(v.likes.size()));
    }

    private Object rateVideo() {
        Video v = video();
        int rate = num(p("rate"));
        if (me() == null) return obj("api_status", "400", "message", "Please log in");
        if (v == null) return obj("api_status", "400", "message", "No such video");
        if (rate < 1 || rate > 10) return obj("api_status", "400", "message", "Rate from 1 to 10");
        v.ratings.put(me().id, rate);
        return ok("rate", Store.rate(v), "message", "Thanks for rating");
    }

    private Object videoRating() {
        Video v = video();
        if (v == null) return error("No such video");
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> r : v.ratings.entrySet()) {
            User u = s.users.get(r.getKey());
            if (u != null) out.add(obj("user_id", u.id, "user_name", u.username, "avatar", Store.url(u.avatar),
                    "video_id", v.vid, "video_rating", String.valueOf(r.getValue())));
        }
        return ok("data", out);
    }

    /** Favourites and watch later: a list of videos per user. */
    private Object mark(Map<String, Set<Integer>> lists, boolean add, String message) {
        Video v = video();
        User u = me();
        if (u == null) return error("Please log in");
        if (v == null) return error("No such video");
        Set<Integer> set = lists.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (add) set.add(v.id); else if (!set.remove(v.id)) return error("Not in your list");
        return ok("message", message);
    }

    private Object download(boolean add) {
        Video v = video();
        if (me() == null) return error("Please log in");
        if (v == null) return error("No such video");
        Set<Integer> set = s.downloads.computeIfAbsent(viewer() + ":" + p("device_id"), k -> new LinkedHashSet<>());
        if (add) set.add(v.id); else if (!set.remove(v.id)) return error("Not in your downloads");
        return ok("message", add ? "Added to downloads" : "Removed from downloads");
    }

    private Object reportVideo() {
        if (me() == null) return error("Please log in");
        if (video() == null) return error("No such video");
        if (p("text").trim().length() < 10) return error("Please write at least 10 characters");
        s.reports.add(new String[]{viewer(), String.valueOf(video().id), p("text")});
        return ok("message", "Thanks: the video is reported");
    }

    private Object viewVideo() {
        Video v = video();
        if (v == null) return error("No such video");
        v.views++;
        s.views.add(new String[]{viewer(), String.valueOf(v.id), p("time"), p("location"), p("clat"), p("clong")});
        if (me() != null) {
            List<Integer> list = s.viewed.computeIfAbsent(viewer(), k -> new ArrayList<>());
            list.remove(Integer.valueOf(v.id));
            list.add(0, v.id);
        }
        return ok("message", "View counted");
    }

    private String[] question(Video v) {
        for (String[] q : s.ref("question")) if (q[2].equals(v.vid)) return q;
        return null;
    }

    private Object surpriseQuestion() {
        Video v = video();
        String[] q = v == null ? null : question(v);
        if (q == null) return obj("api_status", "400", "message", "No surprise question for this video");
        return ok("question_id", q[1], "surprise_question", q[3], "terms", q[4]);
    }

    private Object surpriseAnswer() {
        String[] q = s.ref("question").stream().filter(r -> r[1].equals(p("question_id"))).findFirst().orElse(null);
        if (me() == null) return status("500", "Please log in");
        if (q == null) return obj("api_status", "400", "message", "No such question");
        if (p("answer").trim().isEmpty()) return obj("api_status", "400", "message", "Please write an answer");
        if (s.answers.stream().anyMatch(a -> a[0].equals(viewer()) && a[1].equals(q[1]))) return obj("api_status", "400", "message", "You have already answered");
        s.answers.add(new String[]{viewer(), q[1], p("answer"), p("location")});
        if (!p("answer").trim().equalsIgnoreCase(q[5])) return obj("api_status", "400", "message", "Sorry, that is not the right answer");
        return ok("message", "Right answer: you are in the prize draw");
    }

    // ---------------------------------------------------------------- 2.E upload / edit

    private Object upload() {
        User u = me();
        Main.Part file = files.get("video");
        if (u == null) return error("Please log in");
        if (file == null || file.data().length == 0) return error("Please choose a video");
        if (p("title").trim().isEmpty()) return error("Please enter a title");
        Video v = new Video();
        v.id = s.id();
        do { v.vid = s.code(11); } while (s.video(v.vid) != null);
        v.owner = u.id; v.time = System.currentTimeMillis();
        v.file = save("video", file.data(), ext(file.filename(), "mp4"));
        v.country = p("country"); v.state = p("state"); v.city = p("city"); v.latlong = p("latlong");
        v.duration = p("duration");
        edit(v);
        if (v.thumb == null) v.thumb = "media/png/" + (s.row("category", v.category)[3] + "9e9e9e").substring(0, 6) + ".png";
        s.videos.put(v.id, v);
        if (v.privacy.equals("0"))
            for (String k : s.follows.keySet()) if (k.endsWith(":" + u.id) && s.follows.get(k) == 1)
                s.notify(k.split(":")[0], u.id, "added_video", v, u.username + " added a new video", "");
        return ok("message", "Video uploaded", "video_id", v.vid, "owner_id", u.id);
    }

    private void edit(Video v) {
        if (p.containsKey("title")) v.title = p("title");
        if (p.containsKey("desc")) v.desc = p("desc");
        if (p.containsKey("category")) v.category = p("category");
        if (p.containsKey("tags")) v.tags = String.join(",", list(p("tags")));
        if (p.containsKey("privacy")) v.privacy = p("privacy").equals("1") ? "1" : "0";
        if (p.containsKey("lang")) v.lang = p("lang");
        if (p.containsKey("age")) v.age = p("age").equals("1") ? "1" : "0";
        if (p.containsKey("promote_request")) v.promote = p("promote_request").equals("1") ? "1" : "0";
        String thumb = saveBase64("thumb", p("thumbnail"));
        if (thumb != null) v.thumb = thumb;
    }

    private Object editVideo() {
        Video v = video();
        if (v == null) return error("No such video");
        if (p.containsKey("title") && p("title").trim().isEmpty()) return error("Please enter a title");
        edit(v);
        return ok("message", "Video updated");
    }

    private Object deleteVideo() {
        Video v = video();
        if (v == null) return error("No such video");
        if (!v.owner.equals(viewer())) return error("Only the owner can remove this video");
        s.videos.remove(v.id);
        s.comments.values().removeIf(c -> c.video == v.id);
        s.contributors.removeIf(c -> c.video == v.id);
        return ok("message", "Video removed");
    }

    // ---------------------------------------------------------------- 2.F contributors

    private Object listContributors() {
        Video v = video();
        if (v == null) return error("No such video");
        List<Object> out = new ArrayList<>();
        for (Contributor c : s.contributors) {
            User u = s.users.get(c.user);
            if (c.video == v.id && u != null)
                out.add(obj("id", String.valueOf(c.id), "status", c.status, "user_id", u.id, "user_name", u.username,
                        "name", s.row("ctype", c.ctype)[2], "avatar", Store.url(u.avatar)));
        }
        return listOr("contributors", out, "No contributors");
    }

    private Object addContributors() {
        Video v = video();
        if (v == null) return error("No such video");
        if (s.row("ctype", p("ctype"))[1].isEmpty()) return error("Please choose a role");
        User owner = s.users.get(v.owner);
        int added = 0;
        for (String id : list(p("user_id"))) {
            boolean exists = s.contributors.stream().anyMatch(c -> c.video == v.id && c.user.equals(id) && !c.status.equals("3"));
            if (!s.users.containsKey(id) || id.equals(v.owner) || exists) continue;
            Contributor c = new Contributor();
            c.id = s.id(); c.video = v.id; c.owner = v.owner; c.user = id; c.ctype = p("ctype");
            c.reqBy = p("request_by").isEmpty() ? "1" : p("request_by"); c.time = System.currentTimeMillis();
            s.contributors.add(c);
            s.notify(id, v.owner, "Contributor", v, owner.username + " added you as a contributor", s.row("ctype", c.ctype)[2]);
            added++;
        }
        return added > 0 ? ok("message", "Contributor request sent") : error("Please choose other users: these are already asked");
    }

    /** Requests I sent (as the video's owner) or requests sent to me. */
    private Object contributorRows(boolean sent) {
        List<Object> out = new ArrayList<>();
        for (Contributor c : s.contributors) {
            Video v = s.videos.get(c.video);
            User u = s.users.get(c.user), owner = s.users.get(c.owner);
            if (v == null || u == null || owner == null || !(sent ? c.owner : c.user).equals(viewer())) continue;
            // user_name is the other side: the one asked (sent) or the owner who asked (received)
            out.add(obj("id", String.valueOf(c.id), "user_name", (sent ? u : owner).username, "owner_name", owner.username,
                    "name", s.row("ctype", c.ctype)[2], "thumbnail", Store.url(v.thumb), "title", v.title, "status", c.status,
                    "req_by", c.reqBy, "owner_id", c.owner, "video_id", v.vid, "video_loc", Store.url(v.file),
                    "date", Store.date(c.time, "yyyy-MM-dd"), "sender_id", c.owner));
        }
        return ok("contributors", out);
    }

    private Object updateContributor() {
        String status = p("status");
        for (Contributor c : s.contributors) {
            if (c.id != num(p("contributor_id"))) continue;
            if (!status.equals("2") && !status.equals("3")) break;
            c.status = status;
            return ok("message", "Updated Successfully");
        }
        return error("Error in  Updating");
    }

    // ---------------------------------------------------------------- 2.G social graph and privacy

    private Object follow() {
        User u = me(), channel = s.users.get(p.containsKey("channel_id") ? p("channel_id") : p("id"));
        if (u == null) return error("Please log in");
        if (channel == null || channel.id.equals(u.id)) return error("No such channel");
        if (s.blocked(u.id, channel.id)) return error("You can't follow this channel");
        int now = s.follow(u.id, channel.id);
        if (now == 0) {
            now = channel.priv ? 2 : 1;
            s.follows.put(u.id + ":" + channel.id, now);
            s.notify(channel.id, u.id, now == 2 ? "follow_request" : "follow", null,
                    u.username + (now == 2 ? " asked to follow you" : " started following you"), "");
        }
        return ok("message", now == 2 ? "pending" : "following");
    }

    private Object unfollow() {
        User u = me();
        Integer was = s.follows.remove(viewer() + ":" + p("channel_id"));
        if (u == null) return error("Please log in");
        if (was == null) return error("You don't follow this channel");
        if (was == 1) s.notify(p("channel_id"), u.id, "unfollow", null, u.username + " stopped following you", "");
        return ok("message", "unfollowed");
    }

    /** Follow-list items of whose followers (or followings) with that state, as the viewer sees them. */
    private List<Object> people(String whose, boolean followings, int state) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> f : s.follows.entrySet()) {
            String[] pair = f.getKey().split(":");
            User other = s.users.get(followings ? pair[1] : pair[0]);
            if (f.getValue() == state && pair[followings ? 0 : 1].equals(whose) && other != null) {
                Map<String, Object> item = s.person(other, viewer());
                if (state == 2) item.put("follow_status", "2");
                out.add(item);
            }
        }
        return out;
    }

    private Object acceptRequest() {
        String key = p("requester_id") + ":" + p("user_id");
        if (s.follows.getOrDefault(key, 0) != 2) return error("No such request");
        s.follows.put(key, 1);
        User u = me();
        s.notify(p("requester_id"), u.id, "accepted_follow", null, u.username + " accepted your follow request", "");
        return ok("message", "Request accepted");
    }

    private Object block(boolean block) {
        String a = viewer(), b = p("block_id");
        if (me() == null || !s.users.containsKey(b) || a.equals(b)) return error("No such user");
        if (!block) return s.blocks.remove(a + ":" + b) ? ok("message", "Unblocked") : error("Not blocked");
        s.blocks.add(a + ":" + b);
        s.follows.remove(a + ":" + b);
        s.follows.remove(b + ":" + a);
        return ok("message", "Blocked");
    }

    private Object viewPrivacy() {
        User u = me();
        if (u == null) return error("Please log in");
        return ok("data", obj("privacy", u.priv ? "1" : "0", "notify", u.notify ? "1" : "0"));
    }

    private Object setting(boolean privacy) {
        User u = me();
        String value = p(privacy ? "privacy" : "notify");
        if (u == null) return error("Please log in");
        if (!value.equals("0") && !value.equals("1")) return error("Choose 0 or 1");
        if (privacy) u.priv = value.equals("1"); else u.notify = value.equals("1");
        return ok("message", privacy ? (u.priv ? "Your channel is private" : "Your channel is public")
                : (u.notify ? "Notifications on" : "Notifications off"));
    }

    // ---------------------------------------------------------------- 2.H notifications

    private Object notifications() {
        if (me() == null) return error("Please log in");
        List<Object> out = new ArrayList<>();
        for (int i = s.notices.size() - 1; i >= 0; i--) {
            Notice n = s.notices.get(i);
            User from = s.users.get(n.from);
            Video v = n.video == null ? null : s.videos.get(n.video);
            if (!n.to.equals(viewer()) || from == null) continue;
            out.add(obj("notifer_id", from.id, "notifer_name", from.username, "notifer_photo", Store.url(from.avatar),
                    "video_id", v == null ? "" : String.valueOf(v.id), "video", v == null ? "" : v.vid,
                    "video_location", v == null ? "" : Store.url(v.file), "video_title", v == null ? "" : v.title,
                    "type", n.type, "msg", n.msg, "time", Store.ago(n.time), "date", Store.date(n.time, "yyyy-MM-dd"), "role", n.role));
        }
        return listOr("data", out, "No notifications");
    }

    // ---------------------------------------------------------------- chat

    private static String pair(String a, String b) { return a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a; }

    private Object accessCode() {
        User u = me();
        if (u == null) return error("Please log in");
        for (User o : s.users.values()) {
            if (o.accessCode.equalsIgnoreCase(p("access_code").trim()) && !o.id.equals(u.id)) {
                s.chatLinks.add(pair(u.id, o.id));
                return ok("message", "You can now chat with " + o.username, "data",
                        obj("user_id", o.id, "user_name", o.username, "avatar", Store.url(o.avatar)));
            }
        }
        return error("Wrong access code");
    }

    private Object chatList() {
        String me = viewer();
        Set<String> partners = new LinkedHashSet<>();
        for (int i = s.messages.size() - 1; i >= 0; i--) {
            Message m = s.messages.get(i);
            if (m.from.equals(me)) partners.add(m.to); else if (m.to.equals(me)) partners.add(m.from);
        }
        for (String link : s.chatLinks) if (Arrays.asList(link.split(":")).contains(me)) partners.add(link.replace(me, "").replace(":", ""));
        List<Object> out = new ArrayList<>();
        for (String id : partners) {
            User o = s.users.get(id);
            if (o == null) continue;
            Message last = null;
            int unread = 0;
            for (Message m : s.messages) {
                if (pair(m.from, m.to).equals(pair(me, id))) last = m;
                if (m.from.equals(id) && m.to.equals(me) && !m.read) unread++;
            }
            out.add(obj("user_id", o.id, "user_name", o.username, "avatar", Store.url(o.avatar),
                    "message", last == null ? "" : last.text, "date", last == null ? "" : Store.date(last.time, "yyyy-MM-dd hh:mm:ss a"),
                    "unread", String.valueOf(unread)));
        }
        return ok("data", out);
    }

    private Object chat() {
        List<Object> out = new ArrayList<>();
        for (Message m : s.messages)
            if (pair(m.from, m.to).equals(pair(viewer(), p("receiver_id"))))
                out.add(obj("id", m.from, "message", m.text, "date", Store.date(m.time, "yyyy-MM-dd hh:mm:ss a"),
                        "file_type", m.fileType, "media", Store.url(m.media)));
        return ok("data", out);
    }

    private Object startChat() {
        User u = me(), to = s.users.get(p("receiver_id"));
        Main.Part file = files.get("file");
        if (u == null || to == null || to.id.equals(u.id)) return error("No such user");
        if (s.blocked(u.id, to.id)) return error("You can't message this user");
        if (p("message").trim().isEmpty() && (file == null || file.data().length == 0)) return error("Please write a message or choose a file");
        Message m = new Message();
        m.from = u.id; m.to = to.id; m.text = p("message"); m.time = System.currentTimeMillis();
        if (file != null && file.data().length > 0) {
            m.fileType = ext(file.filename(), "jpg");
            m.media = save("chat", file.data(), m.fileType);
        }
        s.messages.add(m);
        return ok("message", "Sent");
    }

    private Object readStatus() {
        int n = 0;
        for (Message m : s.messages) if (m.to.equals(viewer()) && m.from.equals(p("receiver_id")) && !m.read) { m.read = true; n++; }
        return ok("message", n + " messages read");
    }

    // ---------------------------------------------------------------- 2.I ads

    private static final String[] SLOTS = {"category", "footer", "watch", "banner", "below_banner", "video"};

    private boolean running(Ad a) {
        String today = LocalDate.now().toString();
        return a.sdate.compareTo(today) <= 0 && a.edate.compareTo(today) >= 0 && a.appeared < a.viewsBought;
    }

    private Object listAdvertise() {
        Map<String, Object> out = obj("status", "200");
        for (String slot : SLOTS) {
            Ad best = null;
            for (Ad a : s.ads.values()) {
                boolean placed = list(a.place).stream().anyMatch(id -> s.row("place", id)[3].equals(slot));
                if (placed && running(a) && (best == null || a.appeared < best.appeared)) best = a;
            }
            out.put(slot, best == null ? null : ad(best, slot));
        }
        return out;
    }

    private Map<String, Object> ad(Ad a, String slot) {
        String location = String.join(", ", list(a.city + "," + a.state + "," + a.country).stream().filter(x -> !x.equals("0"))
                .collect(Collectors.toList()));
        return obj("id", String.valueOf(a.id), "name", a.name, "results", String.valueOf(a.clicks + a.watched),
                "budget", money(a.budget), "spent", money(a.cost * a.appeared / Math.max(1, a.viewsBought)), "status", "1",
                "age", a.age, "gender", a.gender, "country", a.country, "state", a.state, "city", a.city, "sdate", a.sdate,
                "edate", a.edate, "media", a.media, "url", a.url, "user_id", a.owner, "placement", slot, "posted", a.sdate,
                "headline", a.title, "description", a.desc.isEmpty() ? a.broadcast : a.desc, "location", location,
                "type", String.valueOf(a.type), "skip", a.skip);
    }

    private static String money(double value) { return String.format(Locale.US, "%.2f", value); }

    /** Counts on an ad: 0 appeared, 1 clicked, 2 (video) watched to the end, 3 skipped. */
    private Object count(int what) {
        Ad a = s.ads.get(num(p("ad_id")));
        if (a == null) return error("No such ad");
        if (what == 0) a.appeared++; else if (what == 1) a.clicks++; else if (what == 2) a.watched++; else a.skipped++;
        return ok("message", "Counted");
    }

    /** The sum of the fees of the chosen rows (by id or name) of a fee table. */
    private double fee(String kind, String chosen) {
        double sum = 0;
        for (String item : list(chosen)) {
            String[] row = s.row(kind, item);
            if (row[1].isEmpty()) for (String[] r : s.ref(kind)) if (Arrays.asList(r).contains(item)) row = r;
            if (!row[1].isEmpty()) sum += Double.parseDouble(row[row.length - 1]);
        }
        return sum;
    }

    /** Views bought: the budget over a price per view made of the chosen targets' fees (per 100 views). */
    private int views(double budget, String type, String place) {
        double perView = (fee("gender", p("gender")) + fee("age", p("age")) + fee("place", place) + fee("country", p("country"))
                + fee("feecountry", p("country")) + fee("state", p("state")) + fee("city", p("city"))) / 100;
        if (type.equals("2")) perView *= Math.max(1, num(p("duration")) / 10.0);
        return (int) (budget / Math.max(0.01, perView));
    }

    private String checkCampaign() {
        if (me() == null) return "Please log in";
        if (!Arrays.asList("1", "2", "3").contains(p("type"))) return "Please choose the kind of advertisement";
        if (num(p("budget")) < 200) return "The budget must be at least 200";
        try {
            if (LocalDate.parse(p("edate")).isBefore(LocalDate.parse(p("sdate")))) return "The end date is before the start date";
        } catch (Exception e) {
            return "Please choose the dates";
        }
        return null;
    }

    private Object calculate() {
        String problem = checkCampaign();
        if (problem != null) return error(problem);
        double budget = num(p("budget"));
        return ok("price", money(budget), "no_of_views", String.valueOf(views(budget, p("type"), p("place"))));
    }

    private Object advertise() {
        String problem = checkCampaign();
        if (problem != null) return problem.equals("Please log in") ? status("304", problem) : error(problem);
        if (p("name").trim().isEmpty()) return error("Please enter a name");
        Ad a = new Ad();
        a.id = s.id(); a.owner = viewer(); a.type = num(p("type")); a.name = p("name"); a.url = p("url"); a.title = p("title");
        a.desc = p("description"); a.broadcast = p("broadcast"); a.age = p("age"); a.gender = p("gender"); a.country = p("country");
        a.state = p("state"); a.city = p("city"); a.place = a.type == 2 ? "7" : p("place"); a.sdate = p("sdate"); a.edate = p("edate");
        a.skip = p("skip").equals("1") ? "1" : "0"; a.duration = p("duration"); a.payType = p("user_paytype");
        a.budget = num(p("budget"));
        a.cost = p("cost").isEmpty() ? a.budget : Double.parseDouble(p("cost").replaceAll("[^0-9.]", "").isEmpty() ? "0" : p("cost").replaceAll("[^0-9.]", ""));
        Main.Part file = files.get("image");
        if (a.type == 2) {
            if (file == null || file.data().length == 0) return error("Please choose a video");
            a.media = save("ads", file.data(), ext(file.filename(), "mp4"));
        } else {
            a.media = saveBase64("ads", p("image"));
            if (a.media == null && a.type == 1) return error("Please choose an image");
            if (a.media == null) a.media = "";
        }
        if (list(a.place).isEmpty()) return error("Please choose a placement");
        a.viewsBought = views(a.budget, p("type"), a.place);
        s.ads.put(a.id, a);
        return ok("message", "Your advertisement is saved");
    }
}
