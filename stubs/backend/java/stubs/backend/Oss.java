/* Stand-in backend (test sources only, not shipped in the app): the OSS object store that the app's
 * uploads go to (oss-android-sdk against <bucket>.oss-cn-shenzhen.aliyuncs.com): PUT of an object and the
 * multipart calls of a resumable upload, each signed with a token that CMD_USERGETOSSTOKEN handed out.
 * Stored objects are served back by GET on any host at the image URLs the app builds
 * (http://image.example/<key>, http://files.example/topic<name>, ...), with ?x-oss-process=image/info. */
package stubs.backend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Oss {

    private final Store store;
    /** Multipart uploads in progress: upload id to key and parts by number. */
    private final Map<String, String> uploadKeys = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploadParts = new HashMap<>();

    Oss(Store store) {
        this.store = store;
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Http.Response xml(int status, String body) {
        Http.Response r = Http.Response.of(status, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
        r.headers.put("x-oss-request-id", Long.toHexString(System.nanoTime()));
        return r;
    }

    private static Http.Response error(int status, String code, String message) {
        return xml(status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>");
    }

    private static String query(Http.Request req, String key) {
        for (String pair : req.query.split("&")) {
            int eq = pair.indexOf('=');
            if ((eq < 0 ? pair : pair.substring(0, eq)).equals(key)) {
                return eq < 0 ? "" : Http.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    /** Object key of an OSS request: virtual-host style (bucket in the host) or path style. */
    private static String key(Http.Request req) {
        String path = Http.decode(req.path.substring(1));
        if (req.host.equals("oss-cn-shenzhen.aliyuncs.com")) {
            int slash = path.indexOf('/');
            return slash < 0 ? "" : path.substring(slash + 1);
        }
        return path;
    }

    /** Requests to the OSS host (and any PUT). */
    Http.Response handle(Http.Request req) {
        if ("GET".equals(req.method) && query(req, "uploadId") == null || "HEAD".equals(req.method)) {
            return serve(req);
        }
        synchronized (store) {
            String auth = req.header("authorization");
            // Only membership of the whole header among tokens handed out earlier is checked here;
            // OSS instead recomputes an HMAC signature over the request's method, headers and
            // resource and compares it with the one in the header.
            if (auth == null || !store.ossTokens.contains(auth)) {
                return error(403, "SignatureDoesNotMatch", "The request signature was not handed out by this server.");
            }
            String key = key(req);
            String uploadId = query(req, "uploadId");
            if ("POST".equals(req.method) && query(req, "uploads") != null) {
                String id = md5Hex((key + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
                uploadKeys.put(id, key);
                uploadParts.put(id, new TreeMap<>());
                return xml(200, "<InitiateMultipartUploadResult><Bucket>" + bucket(req) + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            }
            if (uploadId != null && !uploadKeys.containsKey(uploadId)) {
                return error(404, "NoSuchUpload", "No such upload.");
            }
            if ("PUT".equals(req.method) && uploadId != null) {
                // Any part number is kept here, with no range check; OSS accepts part numbers 1 to
                // 10000 only.
                uploadParts.get(uploadId).put(Integer.parseInt(query(req, "partNumber")), req.body);
                Http.Response r = Http.Response.of(200, "application/xml", new byte[0]);
                r.headers.put("ETag", "\"" + md5Hex(req.body) + "\"");
                return r;
            }
            if ("GET".equals(req.method)) {
                // IsTruncated is always false and every part is listed in one answer; OSS pages
                // ListParts by max-parts (1000 by default) and a part-number marker.
                StringBuilder sb = new StringBuilder("<ListPartsResult><Bucket>" + bucket(req) + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + uploadId + "</UploadId><IsTruncated>false</IsTruncated>");
                for (Map.Entry<Integer, byte[]> p : uploadParts.get(uploadId).entrySet()) {
                    sb.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><ETag>\"")
                            .append(md5Hex(p.getValue())).append("\"</ETag><Size>").append(p.getValue().length).append("</Size></Part>");
                }
                return xml(200, sb.append("</ListPartsResult>").toString());
            }
            if ("POST".equals(req.method) && uploadId != null) {
                // The parts that the completion lists, in its order.
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                // Only the part numbers are read from the completion body and the ETags it lists
                // are ignored; OSS answers InvalidPart when a listed ETag does not match the
                // uploaded part.
                Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(req.bodyText());
                while (m.find()) {
                    byte[] part = uploadParts.get(uploadId).get(Integer.parseInt(m.group(1)));
                    if (part == null) {
                        return error(400, "InvalidPart", "Part " + m.group(1) + " was not uploaded.");
                    }
                    all.write(part, 0, part.length);
                }
                uploadParts.remove(uploadId);
                // The joined object's ETag is the MD5 of all its bytes; OSS gives an object built
                // from a multipart upload an ETag that is not the MD5 of its content.
                Store.StoredObject o = put(uploadKeys.remove(uploadId), all.toByteArray(), "application/octet-stream");
                Http.Response r = xml(200, "<CompleteMultipartUploadResult><Location>http://" + req.host + "/" + key
                        + "</Location><Bucket>" + bucket(req) + "</Bucket><Key>" + key + "</Key><ETag>" + o.etag
                        + "</ETag></CompleteMultipartUploadResult>");
                r.headers.put("ETag", o.etag);
                return r;
            }
            if ("DELETE".equals(req.method)) {
                if (uploadId != null) {
                    uploadKeys.remove(uploadId);
                    uploadParts.remove(uploadId);
                } else {
                    store.objects.remove(key);
                }
                return Http.Response.of(204, "application/xml", new byte[0]);
            }
            if ("PUT".equals(req.method)) {
                String type = req.header("content-type");
                Store.StoredObject o = put(key, req.body, type == null ? "application/octet-stream" : type);
                Http.Response r = Http.Response.of(200, "application/xml", new byte[0]);
                r.headers.put("ETag", o.etag);
                r.headers.put("x-oss-request-id", Long.toHexString(System.nanoTime()));
                return r;
            }
            return error(405, "MethodNotAllowed", "Not supported by the stand-in.");
        }
    }

    private static String bucket(Http.Request req) {
        int dot = req.host.indexOf(".oss-");
        return dot > 0 ? req.host.substring(0, dot) : "";
    }

    private Store.StoredObject put(String key, byte[] data, String type) {
        Store.StoredObject o = new Store.StoredObject(data, type, "\"" + md5Hex(data) + "\"");
        store.objects.put(key, o);
        return o;
    }

    /** A stored object by the URL path the app builds; image/info answers its size as JSON. */
    Http.Response serve(Http.Request req) {
        if (!"GET".equals(req.method) && !"HEAD".equals(req.method)) {
            return Http.Response.text(404, "no endpoint " + req.path);
        }
        String key = req.host.endsWith("aliyuncs.com") ? key(req) : Http.decode(req.path.substring(1));
        Store.StoredObject o;
        synchronized (store) {
            o = find(key);
        }
        if (o == null) {
            return req.host.endsWith("aliyuncs.com") ? error(404, "NoSuchKey", "The specified key does not exist.")
                    : Http.Response.text(404, "not found: " + req.path);
        }
        String process = query(req, "x-oss-process");
        if (process != null && process.startsWith("image/info")) {
            // Only ImageWidth, ImageHeight and FileSize are filled in, and data that does not
            // decode as an image still gets a 200 with FileSize alone; OSS's image/info also
            // reports Format.
            JsonObject info = new JsonObject();
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(o.data));
                if (img != null) {
                    info.add("ImageWidth", value("" + img.getWidth()));
                    info.add("ImageHeight", value("" + img.getHeight()));
                }
            } catch (Exception ignored) {
                // not an image: no size
            }
            info.add("FileSize", value("" + o.data.length));
            return Http.Response.json(info);
        }
        Http.Response r = Http.Response.of(200, o.contentType, o.data);
        r.headers.put("ETag", o.etag);
        return r;
    }

    private static JsonObject value(String v) {
        JsonObject o = new JsonObject();
        o.addProperty("value", v);
        return o;
    }

    /**
     * The key as sent, without an "@..." style suffix; else the object stored under a prefix with that
     * file name; for files.example/topic<name>, the object whose file name that is.
     */
    private Store.StoredObject find(String key) {
        int at = key.indexOf('@');
        if (at > 0) {
            key = key.substring(0, at);
        }
        Store.StoredObject o = store.objects.get(key);
        if (o == null) {
            // The profile forms send the bare file name of an object uploaded under a prefix ("face/").
            for (Map.Entry<String, Store.StoredObject> e : store.objects.entrySet()) {
                if (e.getKey().endsWith("/" + key)) {
                    return e.getValue();
                }
            }
        }
        if (o == null && key.startsWith("topic")) {
            String name = key.substring("topic".length());
            for (Map.Entry<String, Store.StoredObject> e : store.objects.entrySet()) {
                String k = e.getKey();
                if (k.substring(k.lastIndexOf('/') + 1).replace("topic", "").equals(name)) {
                    return e.getValue();
                }
            }
        }
        return o;
    }
}
