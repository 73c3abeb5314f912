/*
 * Runs caller work on the RxJava computation scheduler and delivers the outcome on the Android
 * main thread. execute wraps TaskCallback.doInBackground in an Observable, so onSuccess only ever
 * gets a non-null result. A thrown Throwable and a null result both end in onError.
 */
package app.video.player.cache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BackgroundTasks {
    /**
     * Nothing keeps the Disposable, so a task started here cannot be cancelled from this class.
     */
    public static <T> void execute(final TaskCallback<T> task) {
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<T> emitter) {
                try {
                    T t = task.doInBackground();
                    // RxJava 2 rejects null in onNext, so a null result becomes a
                    // NullPointerException reported through onError instead.
                    if (t != null) {
                        emitter.onNext(t);
                    } else {
                        emitter.onError(new NullPointerException("on doInBackground result not null"));
                    }
                } catch (Throwable e) {
                    // Any failure, including checked exceptions, goes downstream rather than out
                    // of subscribe.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new Observer<T>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull T t) {
                        task.onSuccess(t);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        task.onError(e);
                    }

                    // The emitter never signals completion, so this stays empty and the callback
                    // sees only onSuccess or onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface TaskCallback<T> {
        /**
         * do your background tasks
         *
         * @return the data
         * @throws Throwable fail reason
         */
        T doInBackground() throws Throwable;

        /**
         * on tasks done
         *
         * @param result the result data
         */
        void onSuccess(T result);

        /**
         * fail reason
         *
         * @param throwable the reason
         */
        void onError(Throwable throwable);
    }
}
