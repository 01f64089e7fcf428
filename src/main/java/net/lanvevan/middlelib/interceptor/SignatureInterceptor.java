/*
 * Collects each query parameter value, each key=value value found inside path segments and each
 * form field value, then appends the client id. It signs that list with the secret, timestamp and
 * nonce passed to the constructor, and sends the request on with client_id, nonce, timestamp and
 * signature added as query parameters. Because timestamp and nonce are set once per instance,
 * every request through one instance carries the same pair.
 */
package net.lanvevan.middlelib.interceptor;

import com.obbevo.baselib.util.crypto.CryptoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求进行参数签名（对查询参数值、路径段中的参数值及表单参数值进行签名）
 */
public class SignatureInterceptor implements Interceptor {

    private String clientId;
    private String secret;
    private String signature;
    private String timestamp;
    private String nonce;

    public SignatureInterceptor(String clientId, String secret, String timestamp, String nonce){
        this.clientId = clientId;
        this.secret = secret;
        this.timestamp = timestamp;
        this.nonce = nonce;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        List<String> signedValues = new ArrayList<>();

        Request request = chain.request();
        HttpUrl httpUrl = request.url();

        // Each name appears once in this set and queryParameter returns its first value, so only
        // the first of several repeated values is signed.
        Set<String> paramKeys = httpUrl.queryParameterNames();
        if (paramKeys != null) {
            for (String key : paramKeys) {
                signedValues.add(httpUrl.queryParameter(key));
            }
        }
        List<String> pathSegments = httpUrl.pathSegments();

        if (pathSegments != null) {
            for (int i = 0; i < pathSegments.size(); i++) {
                String pathSegment = pathSegments.get(i);

                // Example: a segment a=1&b=2 adds 1 and then 2; a piece with no = or with more
                // than one = adds nothing.
                String[] pathParams = pathSegment.split("&");
                if(pathParams != null){
                    for(String eachPath : pathParams){
                        if(eachPath.split("=").length == 2){
                            signedValues.add(eachPath.split("=")[1]);
                        }
                    }
                }
            }
        }

        String formBodyToJson = "";
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            if (body != null && body.size() > 0) {
                formBodyToJson = "{";
            }
            for (int i = 0; i < body.size(); i++) {
                formBodyToJson = formBodyToJson + "\"" + body.name(i) + "\":\"" + body.value(i) + "\",";
                // Form values come after query and path values and keep body order, and this order
                // feeds the signature.
                signedValues.add(body.value(i));
            }
        }

        signedValues.add(clientId);   //添加clientId

        String[] mysigned = sign(signedValues.toArray(new String[]{}));
        HttpUrl newHttpUrl = httpUrl.newBuilder()
                .addQueryParameter("client_id",clientId)
                .addQueryParameter("nonce", mysigned[0])
                .addQueryParameter("timestamp",mysigned[1])
                .addQueryParameter("signature",mysigned[2])
                .build();
        request = request.newBuilder().url(newHttpUrl).build();
        return chain.proceed(request);
    }

    /**
     * 对服务端请求进行签名
     */
    public String[] sign(String... values){
        // The result is also stored in the signature field; nonce and timestamp are returned
        // exactly as the constructor received them.
        signature = CryptoUtils.sign(secret,timestamp,nonce,values);
        return new String[]{nonce, timestamp, signature};
    }
}
