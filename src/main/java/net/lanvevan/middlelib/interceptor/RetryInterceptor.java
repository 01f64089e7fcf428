/*
 * Resends the same request while the response is not 2xx, at most maxRetries more times; with 3
 * that is up to four calls. The last response is returned whatever its code, and an IOException
 * ends the loop uncaught.
 */
package net.lanvevan.middlelib.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重连
 */
public class RetryInterceptor implements Interceptor {

    public int maxRetries;

    public RetryInterceptor(int maxRetries){
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryCount = 0;
        System.out.println("retryNum=" + retryCount);

        Response response = chain.proceed(request);
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            // Each rejected response is closed before the next attempt so its connection is
            // released.
            response.close();
            System.out.println("retryNum=" + retryCount);
            response = chain.proceed(request);
        }

        return response;
    }
}
