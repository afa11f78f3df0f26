/*
 * Drives the enterprise web app through MockMvc across the whole account life cycle: registration,
 * email verification, form login, password change, password reset and logout, plus registration
 * validation and access rules. The helpers register, user, lastMail, linkToken and login come from
 * AbstractEnterpriseTest; tokens are taken from the last sent mail and fed back as request paths.
 * Each test mutates shared application state in a fixed order, so later steps rely on what earlier
 * steps stored.
 */
package com.landavex.enterprise;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.landavex.enterprise.model.User;

import org.hamcrest.Matchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.annotation.DirtiesContext;

/**
 * The Spring context is discarded after each test method, so users created in one test do not
 * remain for the other, where the first registration must still become administrator.
 */
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_EACH_TEST_METHOD)
public class UserControllerTest extends AbstractEnterpriseTest
{
    @Test
    public void registerVerifyLoginChangeAndResetPassword() throws Exception
    {
        // With no user registered yet, the root page sends the visitor to registration.
        m_mockMvc.perform(get("/")).andExpect(redirectedUrl("/register"));

        // The session returned by register is reused for the verification request.
        final MockHttpSession registered = register("Ada", "ada@test.example");
        final User ada = user("ada@test.example");
        assertTrue("first user is administrator", ada.isAdministrator());
        assertFalse(ada.isEmailVerified());

        // The verification link is read from the last sent mail, so this has to run before any
        // other mail is sent.
        final String verifyToken = linkToken(lastMail(), "/verify/");
        m_mockMvc.perform(get("/verify/" + verifyToken).session(registered)).andExpect(redirectedUrl("/"))
                .andExpect(flash().attribute("success", "Your email address has been verified."));
        assertTrue(user("ada@test.example").isEmailVerified());
        // Replaying the same token fails, so the verification token is single-use.
        m_mockMvc.perform(get("/verify/" + verifyToken).session(registered)).andExpect(flash().attribute("error", "Invalid email verification token."));

        // The login form renders a hidden CSRF field; the post requests below add a token with
        // csrf() for the same reason.
        m_mockMvc.perform(get("/login")).andExpect(content().string(Matchers.containsString("name=\"_csrf\"")));
        final MockHttpSession session = new MockHttpSession();
        // A failed login leaves this session usable, and the next successful login in it is what
        // authorises the account requests that follow.
        login(session, "ada@test.example", "wrong-password").andExpect(redirectedUrl("/login?error"));
        login(session, "ada@test.example", PASSWORD).andExpect(redirectedUrl("/"));
        // The client key read at registration is still the one shown after verification and login.
        m_mockMvc.perform(get("/account/show").session(session)).andExpect(model().attribute("clientKey", ada.getClientKey()))
                .andExpect(content().string(Matchers.containsString("ada@test.example")));

        // A wrong old password is refused with a flash error and the password stays unchanged,
        // which the next request proves by succeeding with PASSWORD.
        m_mockMvc.perform(post("/account/change_password").with(csrf()).session(session).param("oldPassword", "wrong").param("password1", "changed-1")
                .param("password2", "changed-1")).andExpect(flash().attribute("error", "Old password does not match."));
        m_mockMvc.perform(post("/account/change_password").with(csrf()).session(session).param("oldPassword", PASSWORD).param("password1", "changed-1")
                .param("password2", "changed-1")).andExpect(flash().attribute("success", "Password has been changed successfully."));
        // A fresh session confirms that the new password is the one stored, independent of the
        // already logged-in session.
        login(new MockHttpSession(), "ada@test.example", "changed-1").andExpect(redirectedUrl("/"));

        // An unknown address re-renders the reset form with an error instead of redirecting.
        m_mockMvc.perform(post("/reset").with(csrf()).param("email", "nobody@test.example")).andExpect(view().name("views/user/reset_email"))
                .andExpect(model().attribute("error", "No user registered with email nobody@test.example"));
        m_mockMvc.perform(post("/reset").with(csrf()).param("email", "ada@test.example")).andExpect(redirectedUrl("/"));
        // The mail is passed as the assertion message, so a failure shows the actual mail text.
        assertTrue(lastMail(), lastMail().contains("http://127.0.0.1:8080/reset/"));
        final String resetToken = linkToken(lastMail(), "/reset/");
        m_mockMvc.perform(get("/reset/" + resetToken)).andExpect(view().name("views/user/reset_password"));
        // A mismatch leaves the token valid, so the next post can reuse the same token.
        m_mockMvc.perform(post("/reset/" + resetToken).with(csrf()).param("password1", "reset-1").param("password2", "other-1"))
                .andExpect(model().attribute("error", "Passworrds do not match."));
        m_mockMvc.perform(post("/reset/" + resetToken).with(csrf()).param("password1", "reset-1").param("password2", "reset-1")).andExpect(redirectedUrl("/"));
        // A successful reset clears the stored token.
        assertNull(user("ada@test.example").getResetPasswordToken());
        login(new MockHttpSession(), "ada@test.example", "reset-1").andExpect(redirectedUrl("/"));
        // After the reset the password set earlier by change_password no longer works.
        login(new MockHttpSession(), "ada@test.example", "changed-1").andExpect(redirectedUrl("/login?error"));
        // The session logged in at the start is still active here and logs out to the login page.
        m_mockMvc.perform(get("/logout").session(session)).andExpect(redirectedUrl("/login?logout"));
    }

    @Test
    public void registrationIsValidatedAndOnlyTheFirstUserBecomesAdministrator() throws Exception
    {
        // All failures are reported at once, each message followed by a space, in the order first
        // name, email, password length, password match; lastName "X" is not empty and adds
        // nothing.
        m_mockMvc.perform(post("/register").with(csrf()).param("firstName", "").param("lastName", "X").param("email", "not-an-address").param("password", "short")
                .param("password2", "other")).andExpect(view().name("views/user/register"))
                .andExpect(model().attribute("error", "First name cannot be empty. Invalid email address. Password must be at least 6 characters long. "
                        + "Password fields do not match. "));

        // Bob is the first user in this fresh context, so he becomes administrator; Carl,
        // registered after him, does not.
        register("Bob", "bob@test.example");
        assertTrue(user("bob@test.example").isAdministrator());
        register("Carl", "carl@test.example");
        assertFalse(user("carl@test.example").isAdministrator());

        // An anonymous request for the account page is redirected to login.
        m_mockMvc.perform(get("/account/show")).andExpect(status().is3xxRedirection()).andExpect(redirectedUrlPattern("**/login"));
        // Dora is logged in through her registration session but is not administrator, so the
        // admin page answers 403 rather than redirecting.
        m_mockMvc.perform(get("/admin/users").session(register("Dora", "dora@test.example"))).andExpect(status().isForbidden());
    }
}
