/*
 * Builds OkHttp TLS settings that accept any certificate chain: each trust manager made here runs
 * no checks and reports no accepted issuers. applyTrustAll puts a socket factory from
 * getTrustAllSocketFactory on the given builder, together with a separate manager from
 * getTrustAllManager. It then returns the same builder.
 */
package net.lanvevan.middlelib.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 忽略证书校验的SSL配置
 */
public class TrustAllSsl {

    public static SSLSocketFactory getTrustAllSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        X509TrustManager trustAllManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{};
            }
        };
//创建一个不验证证书链的证书信任管理器
        final TrustManager[] trustAllCerts = new TrustManager[]{trustAllManager};
// Install the all-trusting trust manager
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; the trust manager array decides
        // every server check.
        sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
        return sslContext.getSocketFactory();
    }

    public static OkHttpClient.Builder applyTrustAll(OkHttpClient.Builder builder) {
        try {
            builder.sslSocketFactory(getTrustAllSocketFactory(), getTrustAllManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Returns a new manager on each call, with the same empty checks as the one inside
     * getTrustAllSocketFactory.
     */
    public static X509TrustManager getTrustAllManager(){
        X509TrustManager manager = null;
        try {
            manager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[]{};
                }
            };
        }catch (Exception e){
            
        }
        return manager;
    }
}
