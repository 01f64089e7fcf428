/*
 * Turns a stored attachment value into a download URL, accepting either a JSON array that
 * describes the file or a plain path string.
 */
package net.lanvevan.middlelib.request.guard;

import android.text.TextUtils;

import java.net.URLEncoder;

import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;

import com.obbevo.baselib.util.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附件的URL处理
 */
public class FileUrls {
    /**
     *
     * @param path 原始数据
     * @return 下载地址 + filePath值&fileId=xxx&name=xxx
     * fileId 使用diskId
     */
    public static String buildFileUrl(String path) {
        try {
            // Only the first element is used; input that is not a JSON array, or an empty array,
            // throws here and is caught below, leaving path as it was.
            JSONObject fileObj = new JSONArray(path).getJSONObject(0);
            String filePath_enc = URLEncoder.encode(JsonUtils.getString(fileObj, "filePath", ""));
            String fileId_enc = URLEncoder.encode(JsonUtils.getString(fileObj,"diskId",""));
            String fileName_enc = URLEncoder.encode(JsonUtils.getString(fileObj, "name", "")); path = InternetVisitor2.WEB_FILEPATH_DOWNLOAD +
                    filePath_enc +
                    "&fileId=" + fileId_enc +
                    "&name=" + fileName_enc;
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(path)) {
            String[] t = path.split("\\|\\|");
            // Values containing :// are returned unchanged; otherwise the prefix is joined to the
            // text before the first ||, so docs/a.pdf||x yields the prefix plus docs/a.pdf.
            return path.indexOf("://") != -1 ? path : InternetVisitor2.WEB_FILEPATH_DOWNLOAD + t[0];
        } else {
            return path;
        }
    }
}
