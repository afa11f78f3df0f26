/*
 * Stand-in for the Gmail API (com.google.apis:google-api-services-gmail and the Gmail service
 * behind it), which cannot be reached here. It sends nothing: every message handed to
 * users().messages().send(...).execute() is decoded and written as an .eml file into the outbox
 * folder (system property "gmail.outbox", default "gmail-outbox" in the working directory), and
 * logged. Only the members the enterprise server calls are here.
 */
package com.google.api.services.gmail;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.gmail.model.Message;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Gmail
{
    private static final Logger LOGGER = LoggerFactory.getLogger(Gmail.class);
    private static final AtomicInteger s_messageCount = new AtomicInteger();

    private final String m_applicationName;
    private final File m_outbox;

    private Gmail(final String applicationName)
    {
        m_applicationName = applicationName;
        m_outbox = new File(System.getProperty("gmail.outbox", "gmail-outbox")).getAbsoluteFile();
    }

    public static final class Builder
    {
        private String m_applicationName;

        public Builder(final HttpTransport transport, final JsonFactory jsonFactory, final HttpRequestInitializer httpRequestInitializer)
        {
            assert transport != null : "Parameter 'transport' of method 'Builder' must not be null";
            assert jsonFactory != null : "Parameter 'jsonFactory' of method 'Builder' must not be null";
            assert httpRequestInitializer != null : "Parameter 'httpRequestInitializer' of method 'Builder' must not be null";
        }

        public Builder setApplicationName(final String applicationName)
        {
            m_applicationName = applicationName;
            return this;
        }

        public Gmail build()
        {
            return new Gmail(m_applicationName);
        }
    }

    public Users users()
    {
        return new Users();
    }

    public final class Users
    {
        public Messages messages()
        {
            return new Messages();
        }

        public final class Messages
        {
            public Send send(final String userId, final Message content)
            {
                assert userId != null : "Parameter 'userId' of method 'send' must not be null";
                assert content != null : "Parameter 'content' of method 'send' must not be null";
                return new Send(userId, content);
            }

            public final class Send
            {
                private final String m_userId;
                private final Message m_content;

                private Send(final String userId, final Message content)
                {
                    m_userId = userId;
                    m_content = content;
                }

                public Message execute() throws IOException
                {
                    final byte[] mail = Base64.getUrlDecoder().decode(m_content.getRaw());
                    if (!m_outbox.isDirectory() && !m_outbox.mkdirs())
                    {
                        throw new IOException("Cannot create outbox " + m_outbox);
                    }
                    final String id = String.format("%d-%04d", System.currentTimeMillis(), s_messageCount.incrementAndGet());
                    final File file = new File(m_outbox, id + ".eml");
                    Files.write(file.toPath(), mail);
                    LOGGER.info("[" + m_applicationName + "] mail of user '" + m_userId + "' recorded in " + file + " instead of being sent");

                    final Message result = new Message();
                    result.setId(id);
                    return result;
                }
            }
        }
    }
}
