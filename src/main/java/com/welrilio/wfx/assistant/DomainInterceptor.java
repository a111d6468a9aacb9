package com.welrilio.wfx.assistant;

import com.galtenor.kxqp.util.CommonData;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends API calls to the current server domain: a request to the placeholder domains (".example") or to the
 * domain the client was built for is moved onto CommonData's base address as it is now.
 */
public class DomainInterceptor implements Interceptor {
    private final HttpUrl builtFor = HttpUrl.parse(CommonData.API_SERVICE_DOMAIN_URL);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl current = HttpUrl.parse(CommonData.getBaseUrl() + "/");
        boolean placeholder = url.host().endsWith(".example");
        boolean oldDomain = builtFor != null && url.host().equals(builtFor.host()) && url.port() == builtFor.port();
        if (current != null && (placeholder || oldDomain) && !sameServer(url, current)) {
            HttpUrl moved = url.newBuilder().scheme(current.scheme()).host(current.host()).port(current.port()).build();
            request = request.newBuilder().url(moved).build();
        }
        return chain.proceed(request);
    }

    private static boolean sameServer(HttpUrl a, HttpUrl b) {
        return a.scheme().equals(b.scheme()) && a.host().equals(b.host()) && a.port() == b.port();
    }
}
