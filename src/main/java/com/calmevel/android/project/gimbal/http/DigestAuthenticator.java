/*
 * Answers OkHttp authentication challenges by returning null, which tells OkHttp not to retry the
 * challenged request.
 */
package com.calmevel.android.project.gimbal.http;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class DigestAuthenticator implements Authenticator {

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        return null;
    }
}
