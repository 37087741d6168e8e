package com.telratro.telratro_education.auther;

/**
 * The Retrofit service of AppController.getApiService(). It is only built, never called, so it
 * declares no request.
 */
public interface NearByApi {
}
