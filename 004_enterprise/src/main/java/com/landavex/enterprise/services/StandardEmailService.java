/*
 * Default mail sender. It is active when gmail.oauth.enabled is false or absent. It turns each
 * EmailService message into a SimpleMailMessage and sends it through Spring's JavaMailSender.
 */
package com.landavex.enterprise.services;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(name = "gmail.oauth.enabled", havingValue = "false", matchIfMissing = true)
public class StandardEmailService extends EmailService
{
    private final JavaMailSender m_emailSender;

    @Autowired
    public StandardEmailService(JavaMailSender emailSender)
    {
        m_emailSender = emailSender;
    }

    @Override
    public void sendEmail(@NotNull String recipient, @NotNull String subject, @NotNull String msg)
    {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setSubject(subject);
        message.setText(msg);
        message.setTo(recipient);
        // The sender is the inherited sge.mail.sender value, so every message uses the same
        // sender.
        message.setFrom(m_from);

        m_emailSender.send(message);
    }
}
