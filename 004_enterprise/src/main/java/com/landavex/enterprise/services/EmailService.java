/*
 * Builds plain-text account emails for address verification and password reset, and hands them to
 * a subclass's sendEmail for delivery. Each message greets the user by first name and embeds a
 * link made from the configured base URL, a path and the user's token. Verification also flags the
 * request's session so later requests can see that a mail went out.
 */
package com.landavex.enterprise.services;

import com.landavex.enterprise.model.User;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Value;

/**
 * Subclasses supply only the transport, while the message text and link layout stay here.
 */
public abstract class EmailService
{
    public static final String EMAIL_VERIFICATION_SENT = "EmailVerificationSent";

    /**
     * This default sender is used when the property is unset.
     */
    @Value("${sge.mail.sender:No Reply<noreply@mail.example>}")
    protected String m_from;

    /** The links in the mails start with this address, never with the host a request names. */
    @Value("${sge.url}")
    protected String m_url;

    public abstract void sendEmail(String recipient, String subject, String msg);

    public void sendEmailVerificationMessage(@NotNull HttpServletRequest request, @NotNull User user)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(user.getFirstName()).append(",\n\n");
        sb.append(
                "thank you for registering an account on Sonargraph-Enterprise. Please click on the following link to verify your email address:\n\n");
        sb.append(m_url);
        sb.append("/verify/" + user.getVerifyEmailToken() + "\n\n");
        sb.append("Thank you\n\nYour administrator\n");

        sendEmail(user.getEmail(), "Please verify your email address", sb.toString());
        // getSession() creates a session if none exists. The flag is set only after sendEmail
        // returns, so an exception there leaves it unset.
        final HttpSession session = request.getSession();
        session.setAttribute(EMAIL_VERIFICATION_SENT, Boolean.TRUE);
    }

    /**
     * Unlike verification, this leaves the session untouched and never reads the request.
     */
    public void sendPasswordResetMessage(@NotNull HttpServletRequest request, @NotNull User user)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(user.getFirstName()).append(",\n\n");
        sb.append(
                "you requested to reset your password for Sonargraph-Enterprise. Please click on the link below to do so:\n\n");
        sb.append(m_url);
        sb.append("/reset/").append(user.getResetPasswordToken()).append("\n\n");
        sb.append("Thank you\n\nYour administrator\n");

        sendEmail(user.getEmail(), "Reset your Sonargraph-Enterprise password", sb.toString());
    }
}
