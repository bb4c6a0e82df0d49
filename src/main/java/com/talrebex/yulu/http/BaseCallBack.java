package com.talrebex.yulu.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调。Subclass it anonymously with the reply type, e.g.
 * {@code new BaseCallBack<CommonResultBean<RegisterInfo>>() {...}}: OkHttpManager parses the reply
 * into that type and calls onSuccess or onFailure on the main thread.
 */
public abstract class BaseCallBack<T> {

    private final Type mReplyType;

    public BaseCallBack() {
        mReplyType = replyTypeOf(getClass());
    }

    /** The type argument given to BaseCallBack by the (anonymous) subclass; Object when none is given. */
    private static Type replyTypeOf(Class<?> cls) {
        Type superType = cls.getGenericSuperclass();
        while (superType instanceof Class && superType != BaseCallBack.class) {
            superType = ((Class<?>) superType).getGenericSuperclass();
        }
        if (superType instanceof ParameterizedType
                && ((ParameterizedType) superType).getRawType() == BaseCallBack.class) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    Type replyType() {
        return mReplyType;
    }

    /** The reply arrived and was parsed into the type argument. Main thread. */
    protected abstract void onSuccess(Call call, Response response, T result);

    /** No usable reply: network error, timeout, or a body that is not the expected JSON. Main thread. */
    protected abstract void onFailure(Call call, Exception e);
}
