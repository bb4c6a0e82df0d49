/*
 * Result contract for ApiService requests: every implementer must handle failure, and each of the
 * three success forms does nothing unless it is overridden.
 */
package com.talrebex.yulu.service;

import com.talrebex.yulu.beans.PageInfoVO;

import java.util.List;

public interface HttpCallback<T> {

    default void success(T result){ }
    default void success(PageInfoVO pageInfoVO,List<T> result){ }
    default void successList(List<T> result){ }
    void failure(int status,String error);

}
