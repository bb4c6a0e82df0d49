/*
 * Gson target for v4 replies: the JSON fills the private fields by name, and T comes from the
 * callback's type argument. A reply with no "response" object leaves response null, so callers
 * such as UpdateUtils null-check every level before reading info.code.
 */
package com.talrebex.yulu.http;

/**
 * v4 接口的统一返回：{"response":{"info":{"code":100000,"msg":"..."},"content":{...}}}
 * code 100000 is success; content is null when the call returns nothing.
 */
public class CommonResultBean<T> {

    private ResponseBean<T> response;

    public ResponseBean<T> getResponse() {
        return response;
    }

    public static class ResponseBean<T> {
        private Info info;
        private T content;

        public Info getInfo() {
            return info;
        }

        public T getContent() {
            return content;
        }

        @Override
        public String toString() {
            return "{info=" + info + ", content=" + content + "}";
        }
    }

    public static class Info {
        /**
         * Stays 0 when the JSON has no code, which never equals the success code 100000.
         */
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            return "{code=" + code + ", msg=" + msg + "}";
        }
    }
}
