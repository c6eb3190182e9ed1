/*
 * Every request goes through open, which appends a relative path to the configured base URL and
 * sets the app's User-Agent; request then POSTs a body or GETs, and reads the whole answer as
 * UTF-8 text. Each asynchronous call starts its own Thread and reports either onError with code 0
 * or onSuccess with code 200. Downloads stream through copy, which reports cumulative bytes and
 * percent to the DownloadCallback as chunks arrive. Form bodies and query strings come from query,
 * which drops null values.
 */
package com.pelbeza.android.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazonaws.services.s3.model.S3Object;
import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.courseaccess.CourseAccessManager;
import com.pelbeza.android.data.FacebookConnectResponse;
import com.pelbeza.android.data.RegistrationInfo;
import com.pelbeza.android.data.RegistrationResponse;
import com.pelbeza.android.data.WebserviceResponse;
import com.pelbeza.android.data.WebserviceResponse.ResultType;
import com.pelbeza.android.data.xml.CourseInfo;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.FileUtil;
import com.pelbeza.android.util.GeneralUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the webservice at the manifest setting "webserviceUrl"; course bundles come from the
 * S3 bucket "s3Bucket". Methods with a callback return at once and call back on a worker thread;
 * the others block and are run by the callers' AsyncTasks.
 */
public class WebserviceClient {

    /** A manifest meta-data setting, or null. */
    public static String getSetting(String name) {
        // When the manifest has no meta-data, metaData is null and the NullPointerException lands
        // in the catch, so the result is null as well.
        try {
            PelbezaApplication application = PelbezaApplication.getInstance();
            return application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** Posts the progress request XML; the callback gets the response XML. */
    public void sendProgress(String progressXml, ResponseCallback callback) {
        // The XML body starts with '<', so request sends it as text/xml.
        postAsync("mobile/progress", progressXml, callback);
    }

    public void syncProgress(String progressXml, ResponseCallback callback) {
        sendProgress(progressXml, callback);
    }

    /** Posts the voucher request XML; the listener gets the voucher_check XML. */
    public void postVoucher(String voucherXml, RequestListener listener) {
        postAsync("mobile/voucher", voucherXml, listener);
    }

    /**
     * The password sent is the hex md5 of the hex md5 of the plain password plus key; null fbUid
     * or fbToken are simply left out of the form. IOException reaches the caller.
     */
    public RegistrationResponse register(RegistrationInfo info, String deviceId, String key) throws IOException {
        RegistrationResponse response = new RegistrationResponse();
        response.parse(request("mobile/register", query("username", info.username, "email", info.email,
                "password", GeneralUtils.md5Hex(GeneralUtils.md5Hex(info.password) + key),
                "fbuid", info.fbUid, "fbtoken", info.fbToken, "deviceId", deviceId,
                "tag", GeneralUtils.md5Hex(info.email + info.username + deviceId + key))));
        return response;
    }

    /** Null when the server can't be reached. */
    public ValidationResult validate(ValidationField field, String value, String language) {
        try {
            RegistrationResponse response = new RegistrationResponse();
            // GET with the values in the URL: ValidationField.USERNAME becomes field=username,
            // followed by value and lang.
            response.parse(request("mobile/validate?" + query("field", field.name().toLowerCase(), "value", value,
                    "lang", language), null));
            // Valid only for a SUCCESS result; the message is passed on in both cases.
            return new ValidationResult(response.type == ResultType.SUCCESS, response.message);
        } catch (IOException e) {
            // Null, not false, lets the caller tell an unreachable server from a rejected value.
            return null;
        }
    }

    /** password is the stored md5 of the user's password. */
    public FacebookConnectResponse connectFacebook(String email, String password, String fbUid, String fbToken)
            throws IOException {
        FacebookConnectResponse response = new FacebookConnectResponse();
        // The stored hash is hashed again with the secret key, so the stored value itself is not
        // sent.
        response.parse(request("mobile/facebook/connect", query("email", email,
                "password", GeneralUtils.md5Hex(password + CourseAccessManager.getInstance().getSecretKey()),
                "fbuid", fbUid, "fbtoken", fbToken)));
        return response;
    }

    /** Null when the server can't be reached. */
    public WebserviceResponse disconnectFacebook(String fbUid, String fbToken) {
        try {
            WebserviceResponse response = new WebserviceResponse();
            response.parse(request("mobile/facebook/disconnect", query("fbuid", fbUid, "fbtoken", fbToken)));
            return response;
        } catch (IOException e) {
            return null;
        }
    }

    /** The number of the user's writings not yet shown on the corrections page; 0 on error. */
    public int fetchMessageCount(String email, String password) {
        // Email and password are sent as given; no hashing happens here.
        return fetchCount(query("email", email, "password", password));
    }

    public int fetchFacebookMessageCount(String fbUid, String fbToken) {
        return fetchCount(query("fbuid", fbUid, "fbtoken", fbToken));
    }

    private int fetchCount(String form) {
        try {
            // The body must be a bare integer; whitespace is trimmed, so " 3\n" gives 3. Any
            // failure or non-number also gives 0, which looks the same as no pending writings.
            return Integer.parseInt(request("mobile/writing/count", form).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // Form bodies of the writing page (getWritingUrl) and the corrections page (getCorrectionUrl)
    public String buildEmailQuery(String email, String password, String nativeLanguage, String learningLanguage,
            String unitId) {
        // Only builds the string; nothing is sent.
        return query("email", email, "password", password, "lang", nativeLanguage, "course", learningLanguage,
                "unit", unitId);
    }

    public String buildTokenQuery(String fbUid, String fbToken, String nativeLanguage, String learningLanguage,
            String unitId) {
        return query("fbuid", fbUid, "fbtoken", fbToken, "lang", nativeLanguage, "course", learningLanguage,
                "unit", unitId);
    }

    public String buildLoginQuery(String email, String password, String nativeLanguage) {
        return query("email", email, "password", password, "lang", nativeLanguage);
    }

    public String buildFacebookLoginQuery(String fbUid, String fbToken, String nativeLanguage) {
        return query("fbuid", fbUid, "fbtoken", fbToken, "lang", nativeLanguage);
    }

    public String getWritingUrl() {
        // Paths are appended directly, so the configured URL has to end with a slash for them to
        // resolve.
        return getSetting("webserviceUrl") + "mobile/writing";
    }

    public String getCorrectionUrl() {
        return getSetting("webserviceUrl") + "mobile/writing/pool/";
    }

    public void downloadCourseVersionFile(String localPath, String language, DownloadCallback callback) {
        // Language en gives mobile/products/courses_version.en.txt.
        downloadFile("mobile/products/courses_version." + language + ".txt", localPath, callback);
    }

    public void downloadCourseListFile(String localPath, String language, DownloadCallback callback) {
        downloadFile("mobile/products/courses." + language + ".xml", localPath, callback);
    }

    /** Fetches a server path to localPath; onSuccess gets localPath. */
    public void downloadFile(final String serverPath, final String localPath, final DownloadCallback callback) {
        // A fresh thread per call, with no pooling or cancelling.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(serverPath);
                    // Content length is -1 when the server sends none; copy then reports bytes but
                    // no percent.
                    copy(connection.getInputStream(), connection.getContentLength(), localPath, callback);
                } catch (Exception e) {
                    // Code 0 for every failure, including an HTTP error status, since
                    // getInputStream throws for those.
                    callback.onError(0, e, e.toString());
                    return;
                }
                // 200 is fixed and is not the real status; it is reached only after copy has
                // written the whole file.
                callback.onSuccess(200, localPath);
            }
        }.start();
    }

    /** Fetches the course bundle from S3 to the course's zip path; onSuccess gets that path. */
    public void downloadCourse(Context context, final CourseInfo courseInfo, final DownloadCallback callback) {
        new Thread() {
            @Override
            public void run() {
                String zipPath = CoursePaths.getCourseZipPath(courseInfo.id);
                // the course root does not exist before the first download
                FileUtil.createDirectory(zipPath);
                try {
                    // Bucket from the manifest setting, object key from the course's
                    // contentBundle.
                    S3Object object = CourseAccessManager.getInstance().getS3Client()
                            .getObject(getSetting("s3Bucket"), courseInfo.contentBundle);
                    copy(object.getObjectContent(), object.getObjectMetadata().getContentLength(), zipPath, callback);
                } catch (Exception e) {
                    callback.onError(0, e, e.toString());
                    return;
                }
                callback.onSuccess(200, zipPath);
            }
        }.start();
    }

    private static void copy(InputStream in, long length, String localPath, DownloadCallback callback)
            throws IOException {
        OutputStream out = new FileOutputStream(localPath);
        // Reads in 8 KB chunks, so the callback fires once per read, not once per byte.
        byte[] buffer = new byte[8192];
        long done = 0;
        for (int read; (read = in.read(buffer)) != -1;) {
            out.write(buffer, 0, read);
            done += read;
            // Cumulative total, not the size of this chunk.
            callback.onBytes(done);
            if (length > 0) {
                // Multiplies before dividing to keep integer precision: 4096 of 8192 bytes gives
                // 409600 / 8192 = 50. The long keeps large files from overflowing before the cast.
                callback.onProgress((int) (done * 100 / length));
            }
        }
        out.close();
        in.close();
    }

    private void postAsync(final String path, final String body, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                String response;
                try {
                    response = request(path, body);
                } catch (Exception e) {
                    callback.onError(0, e, e.toString());
                    return;
                }
                callback.onSuccess(200, response);
            }
        }.start();
    }

    private static HttpURLConnection open(String path) throws IOException {
        // A missing setting yields a URL starting with "null", which URL rejects with
        // MalformedURLException, an IOException that callers already handle.
        HttpURLConnection connection = (HttpURLConnection) new URL(getSetting("webserviceUrl") + path).openConnection();
        connection.setRequestProperty("User-Agent", PelbezaApplication.getInstance().getUserAgent());
        return connection;
    }

    /** POSTs body (XML or a form) when given, else GETs; returns the response body. */
    private static String request(String path, String body) throws IOException {
        HttpURLConnection connection = open(path);
        if (body != null) {
            // Enabling output switches HttpURLConnection to POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    body.startsWith("<") ? "text/xml; charset=UTF-8" : "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // Sends the request; an error status throws IOException here, so failures reach callers as
        // exceptions.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        FileUtil.copyStream(in, response);
        in.close();
        // Decoded as UTF-8 whatever charset the response declares.
        return response.toString("UTF-8");
    }

    /** name=value pairs, URL-encoded; null values are left out. */
    private static String query(String... pairs) {
        StringBuilder query = new StringBuilder();
        try {
            // Arguments must alternate name and value; an odd count throws
            // ArrayIndexOutOfBoundsException on the last name. Only values are encoded, names are
            // used as given.
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] != null) {
                    // The ampersand goes before every pair but the first kept one: a=1, b=null,
                    // c="x y" gives a=1&c=x+y.
                    query.append(query.length() == 0 ? "" : "&").append(pairs[i]).append('=')
                            .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }
        // Empty when there are no pairs or every value is null.
        return query.toString();
    }
}
