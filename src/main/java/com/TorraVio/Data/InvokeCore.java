package com.TorraVio.Data;

/** Answers a request message (XML text) with the response message text. */
public interface InvokeCore {

    String invokeCore(String xmlRequest) throws Exception;
}
