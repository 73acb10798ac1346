/*
 * Keeps one lazily built Retrofit client and uses it to fetch JSON feeds as RxJava Observables.
 * The private constructor builds an OkHttpClient, a Retrofit with Gson and RxJava2 adapters, and
 * the JBXApi proxy. Each get method assembles a full URL, mostly from
 * JBXApplication.getWebFileBaseHome() plus a path, calls the matching JBXApi method and hands the
 * Observable to commonOp. commonOp runs the request on the io scheduler and delivers results to
 * the caller's Observer on the Android main thread.
 */
package com.alvolia.jbx.retrofit;

import android.util.Log;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.gsonbean.FunnyBean;
import com.alvolia.jbx.gsonbean.HistoryBean;
import com.alvolia.jbx.gsonbean.JokeBean;
import com.alvolia.jbx.gsonbean.NewsBean;
import com.alvolia.jbx.gsonbean.QueryNewsBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
*   Retrofitance类主要处理retrofit流程
*/

public class Retrofitance {
    private static final int DEFAULT_TIMEOUT = 5;
    public static final String BASE_URL = "http://www.server.example/com_alvolia_jbx/";

    private Retrofit retrofit;
    private OkHttpClient mOkHttpClient;

    private JBXApi mJBXApi;

    private Retrofitance() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set, so reads and writes keep OkHttp's default timeouts.
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        mOkHttpClient = httpClientBuilder.build();

        retrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        mJBXApi = retrofit.create(JBXApi.class);
    }

    private static class SingletonHolder{
        /**
         * The holder class is initialised on the first getInstance call, and the JVM runs that
         * initialisation once even across threads.
         */
        private static final Retrofitance INSTANCE = new Retrofitance();
    }

    public static Retrofitance getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void getNews(Observer<NewsBean> subscriber, String type, int pagenum){
        // For example type "x" and pagenum 3 give base + "/learn_exp/x/3.json".
        String URL = JBXApplication.getWebFileBaseHome()
                +"/learn_exp/"+type+"/"+Integer.toString(pagenum)+".json";
        Log.i("TAG",URL);
        commonOp(mJBXApi.getNews(URL),subscriber);
    }

    public void getFunny(Observer<FunnyBean> subscriber, int pagenum){
        String URL = JBXApplication.getWebFileBaseHome()
                +"/outsideofclass/funny/"+ Integer.toString(pagenum)+".json";
        Log.i("TAG",URL);
        commonOp(mJBXApi.getFunny(URL),subscriber);
    }

    public void getHistory(Observer<HistoryBean> subscriber){
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; on March 5 the path ends
        // "/todayofhistory/3_5.json", with no zero padding.
        String URL = JBXApplication.getWebFileBaseHome()
                +"/learn_exp/todayofhistory/"+Integer.toString(now.get(Calendar.MONTH)+1)+"_"
                +Integer.toString(now.get(Calendar.DAY_OF_MONTH))+".json";
        Log.i("TAG",URL);
        commonOp(mJBXApi.getTodayInHistory(URL),subscriber);
    }

    public void getJoke(Observer<JokeBean> subscriber, int pagenum){
        String URL = JBXApplication.getWebFileBaseHome()+"/outsideofclass/joke/"+
                Integer.toString(pagenum)+".json";
        commonOp(mJBXApi.getJoke(URL),subscriber);
    }

    public void getQueryNews(Observer<QueryNewsBean> subscriber, String keyword){
        // 关键字需编码后才能放入查询参数
        String query = String.valueOf(keyword);
        try {
            // URL-encodes the keyword as UTF-8, e.g. a space becomes "+"; if encoding throws, the
            // raw keyword is sent.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This absolute address points at a different host, so BASE_URL plays no part.
        String URL = "http://op.juhe.cn/onebox/news/query?key=YOUR_API_KEY&q="+query;
        commonOp(mJBXApi.getQueryNews(URL),subscriber);
    }

    /**
     * Raw types let one helper serve every bean type; subscribeOn moves the network call off the
     * main thread, and observeOn lets the observer touch views.
     */
    private void commonOp(Observable observable, Observer subscriber){
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
