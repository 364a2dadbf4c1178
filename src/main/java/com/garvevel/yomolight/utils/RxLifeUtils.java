package com.garvevel.yomolight.utils;

import com.garvevel.yomolight.base.IBaseView;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for the request chains: `.compose(bindToLifecycle(getView()))` and
 * `.compose(getSchedulerTransformer())`.
 */
public class RxLifeUtils {

    /**
     * Ends the stream when the view's lifecycle ends. The views are RxAppCompatActivity instances
     * (LifecycleProvider); any other view gets the stream unchanged.
     */
    public static <T> ObservableTransformer<T, T> bindToLifecycle(IBaseView view) {
        if (view instanceof LifecycleProvider) {
            return ((LifecycleProvider<?>) view).<T>bindToLifecycle();
        }
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream;
            }
        };
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> getSchedulerTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
