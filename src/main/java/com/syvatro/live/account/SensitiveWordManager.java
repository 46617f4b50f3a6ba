/*
 * Keeps one word trie per word type ("comment" and "chat"), built from lists fetched from the
 * server, and answers whether a string contains a listed word. init either refreshes at once when
 * the network is available, or subscribes to RxBus for TimerMarker and StateMarker events and
 * refreshes on the first one. A fetch asks the main service for list URLs, downloads each list and
 * replaces the trie stored under that list's type. The static lastFetchTime limits refreshes to
 * one per 12 hours, and until a type's list arrives containsSensitiveWord reports no match for it.
 */
package com.syvatro.live.account;

import android.util.Log;

import com.syvatro.live.holder.StateMarker;
import com.syvatro.live.holder.TimerMarker;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.common.SensitiveWordList;
import com.syvatro.live.domain.request.SensitiveWordGeturlReq;
import com.syvatro.live.domain.response.SensitiveWordGeturlResp;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.LazyValue;
import com.syvatro.xhwx.comm.util.WordTrie;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

public class SensitiveWordManager {

    /**
     * Holds the single manager; createValue builds it through the private constructor, and
     * getInstance returns it.
     */
    private static final LazyValue<SensitiveWordManager>
            instanceProvider = new LazyValue<SensitiveWordManager>() {
        @Override
        protected SensitiveWordManager createValue() {
            return new SensitiveWordManager();
        }
    };
    /**
     * Maps a word type to the trie from its latest list; a missing key means no list has arrived
     * yet, which containsSensitiveWord reads as no match.
     */
    private Map<String,WordTrie> sensitiveWordMap=new HashMap<>();
    /**
     * Static and starting at 0, so the first refreshIfStale call always fetches; it is set when a
     * list arrives, not when the request starts.
     */
    private static long lastFetchTime;
    /**
     * Both subscriptions are kept in fields so whichever handler runs first can cancel both.
     */
    private Subscription wifiSubscription;
    private Subscription mobileSubscription;

    /**
     * Each downloaded list reaches the subscriber separately, so with two URLs the map is updated
     * twice. A list whose type is neither "comment" nor "chat" is built into a trie but not
     * stored. An error anywhere ends the whole chain.
     */
    private void fetchSensitiveWords(){
        String[] types={"comment","chat"};
        SensitiveWordGeturlReq sensitiveWordGeturlReq=new SensitiveWordGeturlReq();
        // These type names are the same keys the subscriber stores tries under.
        sensitiveWordGeturlReq.setType_list(Arrays.asList(types));
        HttpManager.getInstance().getMainService().getApiService()
                .getSensitiveWordUrl(sensitiveWordGeturlReq)
                .flatMapIterable(new Func1<SensitiveWordGeturlResp, Iterable<String>>() {
                    @Override
                    public Iterable<String> call(SensitiveWordGeturlResp sensitiveWordGeturlResp) {
                        List<String> list=new ArrayList();
                        for (SensitiveWordGeturlResp.OssUrlListBean ossUrlListBean:sensitiveWordGeturlResp.getOss_url_list()){
                            list.add(ossUrlListBean.getOss_url());
                        }
                        return list;
                    }
                })
                .flatMap(new Func1<String, Observable<SensitiveWordList>>() {
                    @Override
                    public Observable<SensitiveWordList> call(String url) {
                        return HttpManager.getInstance().getGeneralService().createService(ApiUrls.getGoatBaseUrl()).fetchSensitiveWordList(url);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<SensitiveWordList>() {
                    @Override
                    public void call(SensitiveWordList sensitiveWordList) {
                        // Set for each list that arrives, so one received list is enough to hold
                        // off the next refresh for 12 hours.
                        lastFetchTime = System.currentTimeMillis();
                        List<String> wordList=new ArrayList<>();
                        for (SensitiveWordList.WordListBean wordListBean:sensitiveWordList.getWord_list()){
                            wordList.add(wordListBean.getSensitive_word());
                        }
                        WordTrie wordTrie=new WordTrie();
                        // put replaces any earlier trie for the type, so a refresh swaps a whole
                        // list rather than merging it.
                        if ("comment".equals(sensitiveWordList.getWord_type())){
                            wordTrie.setWords(wordList);
                            sensitiveWordMap.put("comment",wordTrie);
                        }else if ("chat".equals(sensitiveWordList.getWord_type())){
                            wordTrie.setWords(wordList);
                            sensitiveWordMap.put("chat",wordTrie);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure lastFetchTime keeps its old value, so the next refreshIfStale
                        // call tries again.
                        Log.e("111", "call: "+throwable.getMessage());
                    }
                });
    }

    private SensitiveWordManager() {
    }

    public static SensitiveWordManager getInstance() {
        return instanceProvider.getValue();
    }

    // fetches the word lists again once the last fetch is older than 12 hours
    private void refreshIfStale() {
        // 1000*60*60*12 is 43,200,000 ms, which fits in an int. With a fetch at time t, a call at
        // t+11h does nothing and a call at t+13h fetches.
        if (System.currentTimeMillis() - lastFetchTime > 1000 * 60 * 60 * 12) {
            fetchSensitiveWords();
        }
    }

    // waits for the first of either event, refreshes and then drops both subscriptions
    private void subscribeNetworkEvents() {
        // The null checks cover a TimerMarker handled before the second subscribe assigns
        // wifiSubscription; that subscription then stays open until its own event arrives, and the
        // later refreshIfStale call skips the fetch if a list has come in since.
        mobileSubscription = RxBus.getInstance().observe(TimerMarker.class).subscribe(new Action1<TimerMarker>() {
            @Override
            public void call(TimerMarker marker) {
                // Goes through refreshIfStale, so an event that arrives soon after a fetch does
                // not fetch again.
                refreshIfStale();
                if (mobileSubscription != null) {
                    mobileSubscription.unsubscribe();
                }
                if (wifiSubscription != null) {
                    wifiSubscription.unsubscribe();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        wifiSubscription = RxBus.getInstance().observe(StateMarker.class).subscribe(new Action1<StateMarker>() {
            @Override
            public void call(StateMarker marker) {
                refreshIfStale();
                if (mobileSubscription != null) {
                    mobileSubscription.unsubscribe();
                }
                if (wifiSubscription != null) {
                    wifiSubscription.unsubscribe();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Only the plain space character is removed before matching: "b a d" is checked as "bad", but
     * tabs and other whitespace stay. A null str throws. An unknown type, or one whose list has
     * not arrived, returns false.
     */
    public boolean containsSensitiveWord(String str,String type) {
        String removeSpace = str.replace(" ", "");
        WordTrie wordTrie = sensitiveWordMap.get(type);
        return wordTrie != null && wordTrie.containsSensitiveWord(removeSpace);
    }

    /**
     * When offline, the refresh waits for the first of the two RxBus events; when online, it
     * refreshes now if the last fetch is older than 12 hours.
     */
    public void init(){
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getApplication())){
            subscribeNetworkEvents();
        }else {
            refreshIfStale();
        }
    }
}
