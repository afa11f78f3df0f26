/*
 * Builds a plain-text MIME message from the inherited sender address m_from to a single recipient,
 * serializes it, encodes it as URL-safe base64 and sends it as the raw message through the Gmail
 * API client. The bean is created only when the property gmail.oauth.enabled is "true". A failure
 * while building or sending is rethrown as Spring's unchecked MailSendException, so callers handle
 * a single exception type.
 */
package com.landavex.enterprise.services;

import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.mail.MailSendException;
import org.springframework.stereotype.Service;

/**
 * Sends mail through the Gmail API as the user the service account impersonates (see
 * GmailServiceAccountConfig).
 */
@Service
@ConditionalOnProperty(name = "gmail.oauth.enabled", havingValue = "true")
public class GmailEmailService extends EmailService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GmailEmailService.class);
    /**
     * The Gmail API takes "me" to mean the account whose credentials the client carries.
     */
    private static final String AUTHENTICATED_USER = "me";

    private final Gmail m_gmail;

    @Autowired
    public GmailEmailService(@NotNull final Gmail gmail)
    {
        m_gmail = gmail;
    }

    @Override
    public void sendEmail(@NotNull final String recipient, @NotNull final String subject, @NotNull final String msg)
    {
        assert recipient != null : "Parameter 'recipient' of method 'sendEmail' must not be null";
        assert subject != null : "Parameter 'subject' of method 'sendEmail' must not be null";
        assert msg != null : "Parameter 'msg' of method 'sendEmail' must not be null";

        try
        {
            // The session only supplies what is needed to build and serialize the message. No
            // transport is configured here, because the message is sent over the API.
            final MimeMessage email = new MimeMessage(Session.getInstance(new Properties()));
            // A malformed sender or recipient address throws a MessagingException and ends up in
            // the MailSendException below.
            email.setFrom(new InternetAddress(m_from));
            email.setRecipient(jakarta.mail.Message.RecipientType.TO, new InternetAddress(recipient));
            email.setSubject(subject);
            email.setText(msg);

            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            email.writeTo(buffer);
            final Message message = new Message();
            // The API expects the complete serialized message, headers included, in URL-safe
            // base64 in the raw field.
            message.setRaw(Base64.getUrlEncoder().encodeToString(buffer.toByteArray()));

            // execute blocks until the HTTP call returns. Errors the API reports arrive as
            // IOException.
            final Message sent = m_gmail.users().messages().send(AUTHENTICATED_USER, message).execute();
            LOGGER.info("Mail '" + subject + "' to " + recipient + " sent with id " + sent.getId());
        }
        catch (final MessagingException | IOException e)
        {
            throw new MailSendException("Failed to send mail to " + recipient + ": " + e.getMessage(), e);
        }
    }
}
