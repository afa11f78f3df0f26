/*
 * Keeps the latest progress message and the final result, URI and content in plain fields so
 * callers can read them afterwards; until consumeResult runs, those three getters return null.
 */
package com.landavex.sonargraph.foundation.utilities;

public class HttpConnectionConsumer implements IConnectionConsumer
{
    private String m_lastMessage;
    private HttpConnectionResult m_result;
    private String m_content;
    private String m_uri;

    @Override
    public void working(final String message)
    {
        m_lastMessage = message;
    }

    @Override
    public String getLastMessage()
    {
        return m_lastMessage;
    }

    @Override
    public boolean hasBeenCanceled()
    {
        // Always false, so this consumer never asks for cancellation.
        return false;
    }

    @Override
    public void consumeResult(final HttpConnectionResult result, final String uri, final String content)
    {
        m_result = result;
        m_uri = uri;
        m_content = content;
    }

    @Override
    public HttpConnectionResult getResult()
    {
        return m_result;
    }

    @Override
    public String getURI()
    {
        return m_uri;
    }

    @Override
    public String getContent()
    {
        return m_content;
    }
}
