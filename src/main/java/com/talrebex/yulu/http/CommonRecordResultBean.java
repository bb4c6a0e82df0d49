/*
 * Gson target for live-recording and transcription replies; the JSON fills the private fields by
 * name, and there are getters only. Callers check two levels: response.code, and then the result's
 * own code. T is the type argument the BaseCallBack subclass gives.
 */
package com.talrebex.yulu.http;

/**
 * 现场录音/转写接口的统一返回：{"response":{"code":200,"message":"...","result":{...}}}
 * code 200 is success; the result carries its own code (0 = ok), message and data.
 */
public class CommonRecordResultBean<T> {

    private ResponseBean<T> response;

    public ResponseBean<T> getResponse() {
        return response;
    }

    public static class ResponseBean<T> {
        private int code;
        private String message;
        /**
         * Left null when the reply has no "result" object.
         */
        private T result;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public T getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "{code=" + code + ", message=" + message + ", result=" + result + "}";
        }
    }
}
