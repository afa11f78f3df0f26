/*
 * Callback contract: progress messages, a cancellation check, and a final result with URI and
 * content that getters read back.
 */
package com.landavex.sonargraph.foundation.utilities;

public interface IConnectionConsumer
{
    public void working(String message);

    public String getLastMessage();

    public boolean hasBeenCanceled();

    public void consumeResult(HttpConnectionResult result, String uri, String content);

    public HttpConnectionResult getResult();

    public String getURI();

    public String getContent();
}
