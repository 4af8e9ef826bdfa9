// Stand-in for com.lidroid.xutils.http.RequestParams (xUtils 2.x), written from the app's callers
// (addBodyParameter in ~30 screens, setHeader in net/CustomHttpUtils); not the library's code.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Headers and body parameters of one request. The body is form-encoded (UTF-8), or multipart
 * form data once a File part is added.
 */
public class RequestParams {

    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private final List<String[]> mBodyParams = new ArrayList<String[]>();
    private final List<FilePart> mFileParams = new ArrayList<FilePart>();

    /**
     * Sets a header, replacing one of the same name.
     */
    public void setHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /**
     * A null value is sent as an empty one.
     */
    public void addBodyParameter(String name, String value) {
        mBodyParams.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    /**
     * Adds a file part sent under the file's own name with the given content type.
     */
    public void addBodyParameter(String name, File file, String mimeType) {
        mFileParams.add(new FilePart(name, file, mimeType));
    }

    public Headers getHeaders() {
        return Headers.of(mHeaders);
    }

    /**
     * The body for a POST: multipart when a file was added, form-encoded otherwise.
     */
    public RequestBody getRequestBody() {
        if (mFileParams.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String[] param : mBodyParams) {
                builder.add(param[0], param[1]);
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] param : mBodyParams) {
            builder.addFormDataPart(param[0], param[1]);
        }
        for (FilePart part : mFileParams) {
            builder.addFormDataPart(part.name, part.file.getName(),
                    RequestBody.create(MediaType.parse(part.mimeType), part.file));
        }
        return builder.build();
    }

    private static class FilePart {
        final String name;
        final File file;
        final String mimeType;

        FilePart(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }
}
