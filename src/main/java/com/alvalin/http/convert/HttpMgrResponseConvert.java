/*
 * Fills an HttpPackage reply from an OkHttp Response, choosing how to read the body by the
 * package's existing type code. onParseResponse copies the HTTP status first, or sets -1 and stops
 * when there is no response. It then dispatches on the type: one group of codes streams the body
 * into a file and stores the file path, one wraps headers and body text into a JSON string, one
 * stores the raw bytes as Base64, and one stores the body text alone. The file branch sets the
 * type to 1 and both text branches set it to 0, while the Base64 branch keeps the caller's type.
 * Read and write failures are reported as status -1 with the exception message as the data.
 */
package com.alvalin.http.convert;

import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.alvalin.http.common.ByteUtil;
import com.alvalin.http.common.Constants;
import com.alvalin.http.common.FileUtil;
import com.tencent.tws.api.HttpPackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMgrResponseConvert {
    private static final String TAG = "OkHttpUtil";

    public static void onParseResponse(Response okHttpRsp, HttpPackage httpRspPackage) {
        if (okHttpRsp == null) {
            Log.e(Constants.TAG, "onParseResponse,response is null!!");
            httpRspPackage.setStatusCode(-1);
            return;
        }
        Log.d(Constants.TAG, "onParseResponse,code:" + okHttpRsp.code());
        // The real status is stored before dispatch so that any branch can still overwrite it with
        // -1 when reading the body fails; a type code matching no case leaves the data and type
        // untouched.
        httpRspPackage.setStatusCode(okHttpRsp.code());

        switch (httpRspPackage.getType()) {
            case 0x00020002:
            case 0x00020103: {
                Log.d(Constants.TAG, "download");
                onParseDownloadRsp(httpRspPackage, okHttpRsp);
                break;
            }
            case 0x00010001:
            case 0x00010003:
            case 0x00020102: {
                Log.d(Constants.TAG, "post/get_with_general_text/post_with_general");
                httpRspPackage.setHttpData(onParseCommonResponse(okHttpRsp));
                httpRspPackage.setType(0);
                break;
            }
            case 0x00010002:
            case 0x00020101: {
                Log.d(Constants.TAG, "post/get stream return");
                httpRspPackage.setHttpData(onParseInputStream(okHttpRsp));
                break;
            }
            case 0x00020001: {
                Log.d(Constants.TAG, "get text");
                try {
                    // string() reads the whole body into memory as one String, so a large reply is
                    // held entirely in the package.
                    httpRspPackage.setHttpData(okHttpRsp.body().string());
                    httpRspPackage.setType(0);
                } catch (IOException e) {
                    e.printStackTrace();
                    httpRspPackage.setStatusCode(-1);
                    httpRspPackage.setHttpData(e.getMessage());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 读取响应体的字节流并转换为Base64字符串.
     *
     * @param response 下行包对应的Response对象
     * @return String
     */
    private static String onParseInputStream(Response response) {
        ResponseBody body = response.body();
        // The whole stream is read into memory and encoded with Base64.DEFAULT, which inserts a
        // line break every 76 output characters; a receiver must decode with a line-tolerant
        // decoder.
        return Base64.encodeToString(ByteUtil.toBytes(body.byteStream()), Base64.DEFAULT);
    }

    /**
     * 请求的流程逻辑为 : 请求url后, 将返回的数据解析成{ResponseBody} string : { "ResponseBody" :
     * "xxxxx", "ResponseHead" : { key1 : val1, key2 : val2...
     * }}
     *
     * @param okHttpRsp 下行包对应的Response对象
     * @return String
     */
    private static String onParseCommonResponse(Response okHttpRsp) {
        // An empty string, not null, is returned when there is no body or it cannot be read, so
        // the caller always stores a String.
        String result = "";
        String strBody = null;
        Headers headers = okHttpRsp.headers();

        if (okHttpRsp.body() == null) {
            return result;
        }

        try {
            strBody = okHttpRsp.body().string();
            Log.d(Constants.TAG, "strBody result:" + strBody);
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        //return string.
        JSONObject json = new JSONObject();
        try {
            JSONObject jheader = new JSONObject();
            // Headers are walked by index; since JSONObject.put replaces an existing key, a
            // repeated header name such as two Set-Cookie lines keeps only the last value.
            for (int i = 0; i < headers.size(); i ++) {
                try {
                    jheader.put(headers.name(i), headers.value(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            json.put("ResponseHead", jheader);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "put responseHead error");
        }
        try {
            // Example result: {"ResponseHead":{"Content-Type":"text/plain"},"ResponseBody":"ok"},
            // serialized once more by toString for the caller.
            json.put("ResponseBody", strBody);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "put responseBody error");
        }
        Log.d(Constants.TAG, "json result:" + json.toString());
        return json.toString();
    }

    /**
     * The file is named by the current time in milliseconds plus the URL's extension under the
     * external storage root; for example, a URL ending in .png fetched at 1234 ms is saved as
     * <root>/1234.png.
     */
    private static void onParseDownloadRsp(HttpPackage httpPackage, Response okHttpResponse) {
        InputStream inputStream = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            // With no response or body nothing is written, and the package keeps its previous type
            // and data.
            if (okHttpResponse != null && okHttpResponse.body() != null) {
                inputStream = okHttpResponse.body().byteStream();
                long current_time = System.currentTimeMillis();
                String extensionName = FileUtil.getFileExtensionFromUrl(okHttpResponse.request().url().toString());
                Log.d(TAG, "file extensionName:" + extensionName);

                String fileName = Environment.getExternalStorageDirectory().getPath()
                        + "/" + current_time + "." + extensionName;
                Log.d(TAG, "save file:" + fileName);
                File file = FileUtil.createFile(fileName);
                // A null from createFile is turned into an IOException so the shared catch reports
                // it like a write failure.
                if (file == null) {
                    throw new FileNotFoundException("file create fail");
                }
                fos = new FileOutputStream(file);
                // Copies in 2048-byte chunks until read returns -1, so memory use does not grow
                // with file size.
                while ((len = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();

                // Type and path are set only after the flush succeeds, so a partly written file is
                // never reported as a result.
                httpPackage.setType(1);
                httpPackage.setHttpData(fileName);
            }
        } catch (IOException e) {
            //create or write file fail
            httpPackage.setStatusCode(-1);
            httpPackage.setHttpData(e.getMessage());
        } finally {
            // Both streams are closed here on success and failure alike, and close errors are
            // swallowed so they cannot replace the status already set.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
