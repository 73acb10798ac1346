/*
 * Declares Retrofit GET calls that each take their whole address through @Url and return an RxJava
 * Observable of the Gson-parsed bean. Relative addresses resolve against the base URL, while
 * absolute ones replace it.
 */
package com.alvolia.jbx.retrofit;

import com.alvolia.jbx.gsonbean.FunnyBean;
import com.alvolia.jbx.gsonbean.HistoryBean;
import com.alvolia.jbx.gsonbean.JokeBean;
import com.alvolia.jbx.gsonbean.NewsBean;
import com.alvolia.jbx.gsonbean.QueryNewsBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
*   定义Retrofit请求接口
*/

public interface JBXApi {

    @GET
    Observable<FunnyBean> getFunny(@Url String url);

    @GET
    Observable<JokeBean> getJoke(@Url String url);

    @GET
    Observable<NewsBean> getNews(@Url String url);

    @GET
    Observable<QueryNewsBean> getQueryNews(@Url String url);

    @GET
    Observable<HistoryBean> getTodayInHistory(@Url String url);
}
