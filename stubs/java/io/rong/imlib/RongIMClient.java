// Stand-in for the RongCloud IM client's callback and error types.
package io.rong.imlib;

public class RongIMClient {
    public enum ErrorCode {UNKNOWN}

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }
}
