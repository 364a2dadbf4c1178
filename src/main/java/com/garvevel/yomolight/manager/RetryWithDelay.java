/*
 * Retry policy for RxJava retryWhen: each error from the source becomes a timer that resubscribes
 * after a fixed delay, until the number of errors passes maxRetries and the error itself is
 * emitted.
 */
package com.garvevel.yomolight.manager;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * retryWhen 用: 请求失败后每隔 retryDelaySecond 秒重试, 最多 maxRetries 次, 之后把最后的错误交给订阅者
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final int retryDelaySecond;
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelaySecond) {
        this.maxRetries = maxRetries;
        this.retryDelaySecond = retryDelaySecond;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) {
        return attempts.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                // With maxRetries 3, the first three errors each wait retryDelaySecond seconds and
                // resubscribe; the fourth is passed on as the error. retryCount is kept on the
                // instance.
                if (++retryCount <= maxRetries) {
                    return Observable.timer(retryDelaySecond, TimeUnit.SECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
