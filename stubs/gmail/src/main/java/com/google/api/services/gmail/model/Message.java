/*
 * Stand-in for com.google.api.services.gmail.model.Message of the Gmail API, which cannot be
 * reached here (see Gmail in the package above): the raw RFC 822 message, base64url-encoded, and
 * the id given on sending.
 */
package com.google.api.services.gmail.model;

public class Message
{
    private String m_id;
    private String m_raw;

    public String getId()
    {
        return m_id;
    }

    public Message setId(final String id)
    {
        m_id = id;
        return this;
    }

    public String getRaw()
    {
        return m_raw;
    }

    public Message setRaw(final String raw)
    {
        m_raw = raw;
        return this;
    }
}
