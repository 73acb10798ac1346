/*
 * Tests the learning-experience list and the outside-class feeds against a local StubServer
 * started before each test. The list test opens the fragment from the main screen's button and
 * polls with idleUntil while pages load, load more and refresh. The feed test calls Retrofitance
 * methods with a Received observer that keeps what arrives and waits for it.
 */
package com.alvolia.jbx.learnexp;

import static com.alvolia.jbx.JBXTestSupport.chooseGrade;
import static com.alvolia.jbx.JBXTestSupport.idleUntil;
import static com.alvolia.jbx.JBXTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvolia.jbx.MainActivity;
import com.alvolia.jbx.R;
import com.alvolia.jbx.gsonbean.FunnyBean;
import com.alvolia.jbx.gsonbean.HistoryBean;
import com.alvolia.jbx.gsonbean.JokeBean;
import com.alvolia.jbx.gsonbean.QueryNewsBean;
import com.alvolia.jbx.retrofit.Retrofitance;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import jbxstub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LearnExpJobsTest {

    /** Keeps what reaches an Observer. */
    static class Received<T> implements Observer<T> {
        /**
         * Volatile, so a value set on the thread that delivers it is seen by the test thread
         * polling in await.
         */
        volatile T bean;

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T t) {
            bean = t;
        }

        @Override
        public void onError(Throwable e) {
            // Rethrows any request error as an AssertionError that carries the cause.
            throw new AssertionError(e);
        }

        @Override
        public void onComplete() {
        }

        /**
         * Waits only until the first value arrives and never clears it, so each Received serves
         * one request.
         */
        T await() {
            idleUntil(() -> bean != null);
            return bean;
        }
    }

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void listShowsPageOneThenAppendsAndReloads() {
        chooseGrade(3, false);
        nextStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_learnexp).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof LearnExpBaseFragment);
        LearnExpBaseFragment fragment = (LearnExpBaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // Page one is expected to hold 3 items and the first load-more to add 2, for 5. A second
        // load-more brings nothing, so the test waits for loading to stop and checks the count is
        // still 5. A refresh then shows page one's 3 items again.
        idleUntil(() -> fragment.rvContent.getAdapter().getItemCount() == 3);

        fragment.bgaRefreshLayout.beginLoadingMore();
        idleUntil(() -> fragment.rvContent.getAdapter().getItemCount() == 5);
        fragment.bgaRefreshLayout.beginLoadingMore();
        idleUntil(() -> !fragment.bgaRefreshLayout.isLoadingMore());
        assertEquals(5, fragment.rvContent.getAdapter().getItemCount());

        fragment.bgaRefreshLayout.beginRefreshing();
        idleUntil(() -> fragment.rvContent.getAdapter().getItemCount() == 3);
    }

    @Test
    public void outsideClassPagesReachTheirObservers() throws Exception {
        Received<FunnyBean> funny = new Received<>();
        Retrofitance.getInstance().getFunny(funny, 1);
        assertEquals("小猫学钓鱼，三心二意钓不到鱼。", funny.await().getData().get(0).getContent());

        Received<JokeBean> joke = new Received<>();
        Retrofitance.getInstance().getJoke(joke, 1);
        assertEquals(2, joke.await().getData().size());

        Calendar now = Calendar.getInstance();
        // The stub file is keyed by today's month and day. Calendar.MONTH counts from zero, hence
        // the +1, so March 7 gives 3_7.json.
        File today = new File("stubs/content/learn_exp/todayofhistory/"
                + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.DAY_OF_MONTH) + ".json");
        // Writes a one-item file only if none exists, and the finally block deletes only a file
        // made here.
        boolean made = !today.exists();
        if (made) {
            Files.write(today.toPath(), "{\"result\":[{\"date\":\"今天\",\"title\":\"测试的一天\"}]}".getBytes(StandardCharsets.UTF_8));
        }
        try {
            Received<HistoryBean> history = new Received<>();
            Retrofitance.getInstance().getHistory(history);
            assertTrue(history.await().getResult().size() > 0);
        } finally {
            if (made) {
                today.delete();
            }
        }

        Received<QueryNewsBean> news = new Received<>();
        Retrofitance.getInstance().getQueryNews(news, "学习");
        assertEquals(2, news.await().getResult().size());
        // Every result returned for the query must contain the query word in its title.
        for (QueryNewsBean.ResultBean item : news.bean.getResult()) {
            assertTrue(item.getTitle().contains("学习"));
        }
    }
}
