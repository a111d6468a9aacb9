package com.galtenor.kxqp.model;

/** The server's reply envelope: {"code":1,"msg":"...","data":...}; code 1 is success. */
public class ResponseData<T> {
    public int code;
    public String msg;
    public T data;
}
