package com.landavex.enterprise;

import static org.junit.Assert.assertNotNull;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.dao.UserRepository;
import com.landavex.enterprise.foundation.Platform;
import com.landavex.enterprise.model.User;

import gmailserver.GmailServerStandIn;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Starts the server on an emptied test database (one per test class) with mail going to the Gmail
 * stand-in's outbox, and offers the steps the tests share.
 */
@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
public abstract class AbstractEnterpriseTest
{
    protected static final File OUTBOX = new File("gmail-outbox").getAbsoluteFile();
    protected static final String PASSWORD = "secret-1";

    static
    {
        Platform.TEST_MODE = true;
        final String standIn = startGmailStandIn();
        System.setProperty("gmail.root-url", standIn);
        System.setProperty("gmail.service-account.key-file", createServiceAccountKeyFile(standIn + "token").getPath());
    }

    @Autowired
    protected MockMvc m_mockMvc;
    @Autowired
    protected UserRepository m_userRepository;
    @Autowired
    protected SettingsRepository m_settingsRepository;

    private static String startGmailStandIn()
    {
        try
        {
            return "http://127.0.0.1:" + GmailServerStandIn.start(0, OUTBOX).getAddress().getPort() + "/";
        }
        catch (final IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static File createServiceAccountKeyFile(final String tokenUri)
    {
        try
        {
            final String key = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                    .encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());
            final String json = "{\"type\": \"service_account\", \"project_id\": \"test\", \"private_key_id\": \"test\", "
                    + "\"private_key\": \"-----BEGIN PRIVATE KEY-----\\n" + key.replace("\n", "\\n") + "\\n-----END PRIVATE KEY-----\\n\", "
                    + "\"client_email\": \"mailer@test.example\", \"client_id\": \"1\", \"token_uri\": \"" + tokenUri + "\"}";
            final File file = File.createTempFile("service-account", ".json");
            file.deleteOnExit();
            Files.writeString(file.toPath(), json);
            return file;
        }
        catch (final IOException | NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a user, who is logged in afterwards in the returned session. */
    protected MockHttpSession register(final String firstName, final String email) throws Exception
    {
        final MockHttpSession session = new MockHttpSession();
        m_mockMvc.perform(post("/register").with(csrf()).session(session).param("firstName", firstName).param("lastName", "Tester").param("email", email)
                .param("password", PASSWORD).param("password2", PASSWORD));
        assertNotNull("registered " + email, m_userRepository.findByEmail(email));
        return session;
    }

    protected ResultActions login(final MockHttpSession session, final String email, final String password) throws Exception
    {
        return m_mockMvc.perform(post("/login").with(csrf()).session(session).param("username", email).param("password", password));
    }

    protected User user(final String email)
    {
        return m_userRepository.findByEmail(email);
    }

    /** Stands for a license that readAndVerifyLicense accepted. */
    protected void grantLicense(final int linesOfCode)
    {
        m_settingsRepository.setLicenseProperties(Map.of(SettingsRepository.EXPIRATION, new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000),
                SettingsRepository.LINES_OF_CODE, linesOfCode));
    }

    /** The text of the last mail the Gmail stand-in recorded. */
    protected static String lastMail() throws IOException
    {
        final File[] mails = OUTBOX.listFiles();
        assertNotNull("no mail recorded", mails);
        final File last = Arrays.stream(mails).max(Comparator.comparing(File::getName)).orElseThrow();
        return Files.readString(last.toPath(), StandardCharsets.UTF_8);
    }

    protected static String linkToken(final String mail, final String path)
    {
        final Matcher matcher = Pattern.compile(path + "([0-9A-F]+)").matcher(mail);
        assertNotNull(mail, matcher.find() ? matcher : null);
        return matcher.group(1);
    }

    protected static byte[] resource(final String name) throws IOException
    {
        try (InputStream input = AbstractEnterpriseTest.class.getResourceAsStream(name))
        {
            assertNotNull(name, input);
            return input.readAllBytes();
        }
    }

    protected ResultActions uploadReport(final String clientKey, final String reportName, final String branch, final String version) throws Exception
    {
        return m_mockMvc.perform(multipart("/upload/sonargraphXmlReport").file(new MockMultipartFile("report", reportName, "text/xml", resource(reportName)))
                .file(new MockMultipartFile("snapshot", "snapshot", "application/octet-stream", "snapshot bytes".getBytes(StandardCharsets.UTF_8)))
                .header("X-SonargraphReportName", reportName).header("X-UseSonargraphId", "true").header("X-SonargraphBranch", branch)
                .header("X-SonargraphVersion", version).header("X-SonargraphCommitId", "c0ffee").header("X-ClientKey", clientKey));
    }
}
