// Part of the stand-in for the app's backend (see BackendServer): files and the media vault.
// Uploads: the video controller's multipart POST video/upload (answer {"success":true,"data":{"file":URL}}),
// and S3's PUT /{bucket}/{key} as AmazonS3Client sends it to an endpoint on 127.0.0.1 (path style; plain
// or aws-chunked bodies; the ETag is the MD5 the client checks). Files are served back at image/{name}
// (also image/{size}/{name}, the CDN's resized form), video/{name}, chat/get/{name} and /{bucket}/{key}.
// Vault: media saved by the user, albums (custom, milestone, monthly), edit options (seed).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class Media {

    private Media() {
    }

    static void routes(Routes r, BackendServer server) {
        r.on("POST", "video/upload", c -> uploadVideo(c, server.baseUrl));
        r.on("POST", "v1/video/upload", c -> uploadVideo(c, server.baseUrl));
        r.open("GET", "video/{}", c -> file(c, "video/" + c.p(0)));
        r.open("GET", "image/**", c -> file(c, "image/" + last(c.p(0))));
        r.open("HEAD", "image/**", c -> file(c, "image/" + last(c.p(0))));
        r.on("GET", "v1/chat/get/{}", c -> file(c, "image/" + c.p(0)));
        r.open("PUT", "{}/**", Media::s3Put);
        r.open("GET", "{}/**", c -> file(c, "s3/" + bucket(c) + "/" + c.p(1)));
        r.open("HEAD", "{}/**", c -> file(c, "s3/" + bucket(c) + "/" + c.p(1)));

        r.on("GET", "v1/vault/static/editoptions", c -> J.o("options", J.copy(c.db.seedObj("mediaEditOptions"))));
        r.on("POST", "v1/vault/media/save", Media::save);
        r.on("POST", "v1/vault/media/update", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject in : J.objs(J.a(c.body, "mediaArr"))) {
                JsonObject m = mine(c, J.s(in, "mediaId"));
                J.merge(m, in, "caption", "albums", "latitude", "longitude", "datetaken", "isPortrait", "thumbnailUrl", "base64Thumbnail");
                out.add(out(m));
            }
            return J.o("media", out);
        });
        r.on("POST", "v1/vault/media/album/update", c -> {
            JsonObject a = album(c, c.need("albumId"));
            J.merge(a, c.body, "date", "name");
            a.addProperty("updatedAt", c.db.now());
            return J.o("album", albumOut(c.db, a));
        });
        r.on("POST", "v1/vault/albums/create", c -> J.o("albumId", J.s(newAlbum(c, "custom", c.db.now()), "albumId")));
        r.on("POST", "v1/vault/milestone/create", c -> {
            int month = c.bi("albumMonth", -1);
            int year = c.bi("albumYear", -1);
            if (month < 0 || year < 0) throw new Call.ApiError(400, "Missing albumMonth or albumYear");
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.clear();
            cal.set(year, month, 1);
            // one album per month: asking again gives the same one
            for (JsonObject a : c.db.where("albums", "createdBy", c.uid())) {
                if ("milestone".equals(J.s(a, "type")) && J.l(a, "date", 0) == cal.getTimeInMillis()) return J.o("albumId", J.s(a, "albumId"));
            }
            return J.o("albumId", J.s(newAlbum(c, "milestone", cal.getTimeInMillis()), "albumId"));
        });
        r.on("POST", "v1/vault/albums/delete", c -> {
            JsonObject a = album(c, c.need("albumId"));
            c.db.remove("albums", J.s(a, "albumId"));
            for (JsonObject m : c.db.where("media", "userId", c.uid())) J.a(m, "albums").remove(new com.google.gson.JsonPrimitive(J.s(a, "albumId")));
            return J.o("albumId", J.s(a, "albumId"));
        });
        r.on("POST", "v1/vault/v86Albums/getAlbums", c -> {
            List<JsonObject> albums = c.db.where("albums", "createdBy", c.uid());
            albums.sort(Comparator.comparingLong(a -> -J.l(a, "date", 0)));
            int off = c.offset();
            int cnt = c.count(20);
            JsonArray out = new JsonArray();
            for (JsonObject a : Call.page(albums, off, cnt)) out.add(albumOut(c.db, a));
            return J.o("albums", out, "endReached", Call.endReached(albums, off, cnt));
        });
        r.on("POST", "v1/vault/v86Albums/getMedia", c -> {
            String albumId = c.b("albumId");
            if (albumId != null) album(c, albumId);
            List<JsonObject> media = mediaOf(c.db, c.uid(), albumId);
            int off = c.offset();
            int cnt = c.count(30);
            JsonArray out = new JsonArray();
            for (JsonObject m : Call.page(media, off, cnt)) out.add(out(m));
            return J.o("media", out, "endReached", Call.endReached(media, off, cnt));
        });
        r.on("POST", "v1/vault/v86Albums/albumdetails", c -> J.o("album", albumOut(c.db, album(c, c.need("albumId")))));
        r.on("POST", "v1/vault/v86Albums/createMilestone", c -> J.o("albumId", J.s(newAlbum(c, "v86_milestone", J.l(c.body, "date", c.db.now())), "albumId")));
        r.on("POST", "v1/vault/v86Albums/createMonthlyAlbum", c -> J.o("albumId", J.s(newAlbum(c, "v86_monthlyAlbum", J.l(c.body, "date", c.db.now())), "albumId")));
        r.on("POST", "v1/vault/v86Albums/updateMilestone", c -> {
            JsonObject a = album(c, c.need("albumId"));
            J.merge(a, c.body, "date", "name");
            a.addProperty("updatedAt", c.db.now());
            return albumOut(c.db, a);
        });
    }

    /** The bucket of an S3-style path; the API's own paths (v1/...) are not buckets. */
    private static String bucket(Call c) {
        if (c.p(0).equals("v1")) throw new Call.ApiError(404, "No endpoint " + c.method + " /" + c.path);
        return c.p(0);
    }

    private static String last(String path) {
        return path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : path;
    }

    // ---- files

    private static Object file(Call c, String key) {
        byte[] b = c.db.files.get(key);
        if (b == null) throw new Call.ApiError(404, "No file " + key);
        return new Call.Raw(200, c.db.fileTypes.getOrDefault(key, "application/octet-stream"), b);
    }

    private static void keep(Db db, String key, byte[] bytes, String type) {
        db.files.put(key, bytes);
        db.fileTypes.put(key, type);
    }

    private static String typeOf(String name, String given) {
        if (given != null && !given.isEmpty() && !given.startsWith("application/octet-stream") && !given.startsWith("multipart")) return given;
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        return "application/octet-stream";
    }

    private static Object uploadVideo(Call c, String baseUrl) {
        String ct = c.headers.getOrDefault("content-type", "");
        int at = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/") || at < 0) throw new Call.ApiError(400, "A multipart/form-data body is needed");
        String boundary = ct.substring(at + 9).replace("\"", "").split(";")[0].trim();
        for (Part p : parts(c.raw, boundary)) {
            if (p.filename == null || p.data.length == 0) continue;
            String name = c.db.now() + "-" + p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            keep(c.db, "video/" + name, p.data, typeOf(name, p.type));
            JsonObject out = J.o("success", true, "data", J.o("file", baseUrl + "video/" + name, "size", p.data.length));
            return new Call.Raw(200, "application/json; charset=utf-8", J.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject out = J.o("success", false, "message", "No file in the upload");
        return new Call.Raw(400, "application/json; charset=utf-8", J.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static Object s3Put(Call c) throws Exception {
        String bucket = bucket(c);
        String key = c.p(1);
        byte[] data = c.raw;
        String sha = c.headers.getOrDefault("x-amz-content-sha256", "");
        if (sha.startsWith("STREAMING-") || c.headers.getOrDefault("content-encoding", "").contains("aws-chunked")) data = unchunk(data);
        String type = typeOf(key, c.headers.get("content-type"));
        keep(c.db, "s3/" + bucket + "/" + key, data, type);
        keep(c.db, "image/" + last(key), data, type);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
        Call.Raw r = new Call.Raw(200, null, new byte[0]);
        r.headers.put("ETag", "\"" + md5 + "\"");
        return r;
    }

    /** The payload of an aws-chunked body: "hexsize;chunk-signature=...\r\n" data "\r\n" ... size 0. */
    static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int eol = indexOf(in, "\r\n".getBytes(StandardCharsets.US_ASCII), i);
            if (eol < 0) break;
            String head = new String(in, i, eol - i, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(in, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    static final class Part {
        String name;
        String filename;
        String type;
        byte[] data;
    }

    static List<Part> parts(byte[] body, String boundary) {
        List<Part> out = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) {
                    p.name = param(line, "name");
                    p.filename = param(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    p.type = line.substring(13).trim();
                }
            }
            int end = next - 2; // CRLF before the next delimiter
            p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            out.add(p);
            pos = next;
        }
        return out;
    }

    private static String param(String header, String name) {
        for (String part : header.split(";")) {
            String t = part.trim();
            if (t.startsWith(name + "=")) return t.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- vault

    private static Object save(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject in : J.objs(J.a(c.body, "mediaArr"))) {
            JsonObject d = J.obj(in, "data") != null ? J.obj(in, "data") : in;
            String url = J.s(d, "mediaUrl", J.s(d, "serverUrl"));
            if (url == null || url.isEmpty()) throw new Call.ApiError(400, "A media item has no uploaded URL");
            JsonObject known = null;
            for (JsonObject m : c.db.where("media", "userId", c.uid())) {
                if (J.has(d, "uniqueId") && J.s(d, "uniqueId").equals(J.s(m, "uniqueId"))) known = m;
            }
            if (known == null) {
                String id = c.db.newId();
                known = J.pick(d, "type", "caption", "uniqueId", "latitude", "longitude", "datetaken", "width", "height", "albums", "isPortrait",
                        "timestamp", "thumbnailUrl", "base64Thumbnail", "uploadType");
                known.addProperty("mediaId", id);
                known.addProperty("mediaUrl", url);
                known.addProperty("userId", c.uid());
                if (!J.has(known, "timestamp")) known.addProperty("timestamp", c.db.now());
                if (!J.has(known, "type")) known.addProperty("type", "photo");
                c.db.put("media", id, known);
            }
            out.add(out(known));
        }
        return J.o("media", out);
    }

    private static JsonObject mine(Call c, String mediaId) {
        JsonObject m = c.db.need("media", mediaId, "Media");
        if (!c.uid().equals(J.s(m, "userId"))) throw new Call.ApiError(403, "Not your media");
        return m;
    }

    static JsonObject out(JsonObject m) {
        JsonObject o = J.copy(m);
        o.remove("userId");
        return o;
    }

    private static JsonObject album(Call c, String albumId) {
        JsonObject a = c.db.need("albums", albumId, "Album");
        if (!c.uid().equals(J.s(a, "createdBy"))) throw new Call.ApiError(403, "Not your album");
        return a;
    }

    private static JsonObject newAlbum(Call c, String type, long date) {
        String id = c.db.newId();
        String name = J.s(c.body, "name");
        if (name == null) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(date);
            name = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + cal.get(Calendar.YEAR);
        }
        JsonObject a = c.db.put("albums", id, J.o("albumId", id, "name", name, "type", type, "date", date, "createdBy", c.uid(),
                "createdAt", c.db.now(), "updatedAt", c.db.now()));
        for (String mid : J.strs(c.body, "mediaIds")) {
            JsonObject m = mine(c, mid);
            if (!m.has("albums")) m.add("albums", new JsonArray());
            if (!J.contains(m.getAsJsonArray("albums"), id)) m.getAsJsonArray("albums").add(id);
        }
        return a;
    }

    private static List<JsonObject> mediaOf(Db db, String uid, String albumId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : db.where("media", "userId", uid)) if (albumId == null || J.contains(J.a(m, "albums"), albumId)) out.add(m);
        out.sort(Comparator.comparingLong(m -> -J.l(m, "datetaken", J.l(m, "timestamp", 0))));
        return out;
    }

    static JsonObject albumOut(Db db, JsonObject a) {
        JsonObject o = J.copy(a);
        List<JsonObject> media = mediaOf(db, J.s(a, "createdBy"), J.s(a, "albumId"));
        o.addProperty("mediaCount", media.size());
        JsonArray samples = new JsonArray();
        for (JsonObject m : Call.page(media, 0, 4)) samples.add(out(m));
        o.add("samples", samples);
        o.add("childAlbums", new JsonArray());
        o.addProperty("suggested", false);
        return o;
    }
}
