/*
 * Generic inner EPG response that holds a header and a body of type T; EpgResult wraps it as
 * Response, and toString prints the header and then the body.
 */
package com.lanvezo.ott.data.entity;

/**
 * EPG Response数据类（内层）
 */
public class EpgResponse<T> {
    private T Body;
    private EpgHeader Header;

    public T getBody() {
        return Body;
    }

    public EpgHeader getHeader() {
        return Header;
    }

    public void setBody(T body){
        Body = body;
    }

    public void setHeader(EpgHeader head){
        Header = head;
    }

    @Override
    public String toString() {
        return String.format("{Header=%s, Body=%s}", Header, Body);
    }
}
