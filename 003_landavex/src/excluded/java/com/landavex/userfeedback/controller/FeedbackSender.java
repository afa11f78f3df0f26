/*
 * Uploads a user feedback report to a feedback server as a multipart HTTP POST and records the
 * outcome in an OperationResult. sendFeedback gets a client from the inherited connection provider
 * and calls send. If that fails and the proxy settings allow a direct connection, it gets a second
 * client and sends once more. Each send rebuilds the shared multipart builder, adds contact,
 * product and platform fields and lets subclasses add their own, optionally zips logs and other
 * files, posts the request and parses the reply. A reply whose first line is "OK" succeeds, and
 * the rest of its body is kept for getServerReply.
 */
package com.landavex.userfeedback.controller;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.httpclient.controller.ConnectionProvider;
import com.landavex.httpclient.model.HttpClientInfo;
import com.landavex.license.controller.ProductDescriptor;
import com.landavex.userfeedback.model.Feedback;
import com.landavex.userfeedback.model.FeedbackMessageCause;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TVFS;
import de.schlichtherle.truezip.fs.FsSyncException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses extend the request by overriding addAdditionalParameters, which reaches the current
 * attempt's builder through getBuilder.
 */
abstract class FeedbackSender extends ConnectionProvider
{
    private final static Logger logger = LoggerFactory.getLogger(FeedbackSender.class);

    /**
     * Appended to the host string with no separator added, so host "H" and path "/P" post to
     * "H/P".
     */
    private final String feedbackPath;
    /**
     * Shared by every text part: text/plain in UTF-8.
     */
    private final ContentType contentType;
    /**
     * Replaced at the start of each send, so it holds only the parts of the attempt in progress.
     */
    private MultipartEntityBuilder builder;

    /**
     * Reset to null at the start of each send and set only when a reply starts with "OK", so a
     * failed last attempt leaves it null.
     */
    private String serverReply;

    FeedbackSender (final List<String> hosts, final String testConnectionPath, final ProxySettings proxySettings, final String feedbackPath)
    {
        super(hosts, testConnectionPath, proxySettings);

        // Checked only when assertions are enabled; otherwise an empty path simply posts to the
        // bare host.
        assert feedbackPath != null && feedbackPath.length() > 0 : "Parameter 'feedbackPath' of method 'FeedbackSender' must not be empty";

        this.feedbackPath = feedbackPath;

        contentType = ContentType.create("text/plain", StandardCharsets.UTF_8);
        // This builder is replaced in send before any part is added, so it only matters to
        // getBuilder calls made before the first send.
        builder = MultipartEntityBuilder.create();
        builder.setCharset(StandardCharsets.UTF_8);
        builder.setLaxMode();
    }

    protected ContentType getContentType ()
    {
        return contentType;
    }

    private OperationResult send (final HttpClientInfo httpClientInfo, final Feedback feedback, final ProductDescriptor productDescriptor)
    {
        assert httpClientInfo != null : "Parameter 'httpClientInfo' of method 'send' must not be null";
        assert feedback != null : "Parameter 'feedback' of method 'send' must not be null";
        assert productDescriptor != null : "Parameter 'productDescriptor' of method 'send' must not be null";

        final OperationResult result = new OperationResult("Sending user feedback");
        final HttpClient httpclient = httpClientInfo.getHttpClient();
        final String host = httpClientInfo.getHost();

        final HttpPost postRequest = new HttpPost(host + feedbackPath);
        serverReply = null;
        // A fresh builder per attempt, so parts of an earlier attempt are not sent again.
        builder = MultipartEntityBuilder.create();
        builder.setCharset(StandardCharsets.UTF_8);
        builder.setLaxMode();
        File zip = null;
        try
        {
            addFeedbackFields(feedback, productDescriptor);
            addAdditionalParameters(feedback);
            // The "test" part is present only for test-only feedback; otherwise it is left out
            // rather than sent as "false".
            if (feedback.isTestOnly())
            {
                builder.addTextBody("test", "true", getContentType());
            }
            // A zip is built when either a log file or a zip root is set; additional files alone
            // do not cause one.
            if (feedback.getLogFile() != null || feedback.getRootForZip() != null)
            {
                zip = createLogZip(feedback);
                builder.addBinaryBody("log_file", zip);
            }
            // Built only after every part, including those from the subclass hook, has been added
            // to this attempt's builder.
            postRequest.setEntity(builder.build());

            final HttpResponse response = httpclient.execute(postRequest);
            final HttpEntity reply = response.getEntity();
            if (reply != null)
            {
                readReply(reply, result);
            }
            else
            {
                // A response with no entity counts as a failure even though the request itself
                // went through.
                result.addError(FeedbackMessageCause.NO_SERVER_REPLY);
            }
        }
        catch (final java.io.UnsupportedEncodingException ex)
        {
            // Must stay ahead of the general catch because this exception is an Exception
            // subclass; all other errors, including zip or network IOExceptions, become
            // INTERNAL_FEEDBACK_CLIENT_ERROR.
            result.addError(FeedbackMessageCause.UNABLE_TO_PERFORM_REQUEST, ex);
        }
        catch (final Exception e)
        {
            result.addError(FeedbackMessageCause.INTERNAL_FEEDBACK_CLIENT_ERROR, e);
        }
        finally
        {
            // The zip is deleted once the attempt ends, whatever the outcome.
            deleteZip(zip);
        }
        return result;
    }

    final OperationResult sendFeedback (final Feedback feedback, final ProductDescriptor productDescriptor, final IWorkerContext workerContext)
    {
        assert feedback != null : "Parameter 'feedback' of method 'sendFeedback' must not be null";
        assert productDescriptor != null : "Parameter 'productDescriptor' of method 'sendFeedback' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'sendFeedback' must not be null";

        HttpClientInfo httpClientInfo = createHttpClientInfo(workerContext, false);
        // Without a client no request is attempted, and the result carries
        // UNABLE_TO_CONTACT_FEEDBACK_SERVER.
        if (httpClientInfo == null)
        {
            final OperationResult result = new OperationResult("Sending user feedback");
            result.addError (FeedbackMessageCause.UNABLE_TO_CONTACT_FEEDBACK_SERVER);
            return result;
        }

        OperationResult result =  send(httpClientInfo, feedback, productDescriptor);
        // A retry happens only after a failure, with proxy settings present that allow a direct
        // connection.
        if (result.isFailure() && httpClientInfo.getProxySettings() != null && httpClientInfo.getProxySettings().tryDirectConnection())
        {
            // A client is requested with the flag set to true; if none is returned, the first
            // attempt's failure is what the caller gets.
            httpClientInfo = createHttpClientInfo(workerContext, true);
            if (httpClientInfo != null)
            {
                // Retry with direct connection
                result =  send(httpClientInfo, feedback, productDescriptor);
            }
        }
        return result;
    }

    private void readReply (final HttpEntity reply, final OperationResult result) throws IOException, UnsupportedEncodingException
    {
        try (final InputStream instream = reply.getContent())
        {
            try (final Reader streamReader = new InputStreamReader(instream, StandardCharsets.UTF_8.name());
                    final LineNumberReader reader = new LineNumberReader(streamReader))
            {
                // The first line is the reply code and everything after its line end is read as
                // data, so "OK\nabc" gives code "OK" and data "abc".
                final String replyCode = reader.readLine();
                final StringBuffer dataBuffer = new StringBuffer(1024);
                int ch;
                while ((ch = reader.read()) != -1)
                {
                    dataBuffer.append((char) ch);
                }
                // An empty body makes readLine return null, which is reported as an invalid reply.
                if (replyCode == null)
                {
                    result.addError(FeedbackMessageCause.INTERNAL_SERVER_ERROR, "Invalid server reply", new Object[0]);
                    logger.error("Invalid server reply: null");
                }
                else
                {
                    switch (replyCode)
                    {
                        case "OK":
                            serverReply = dataBuffer.toString();
                            break;
                        // Any other first line, such as "ok" or "OK " with a trailing space, is a
                        // server error, and its data is discarded.
                        default:
                            result.addError(FeedbackMessageCause.INTERNAL_SERVER_ERROR);
                    }
                }
            }
        }
    }

    private void addFeedbackFields (final Feedback feedback, final ProductDescriptor productDescriptor)
    {
        builder.addTextBody("contact_name", feedback.getContactName(), getContentType());
        builder.addTextBody("email", feedback.getEmail(), getContentType());
        builder.addTextBody("phone", feedback.getPhone(), getContentType());
        builder.addTextBody("serial_number", feedback.getActivationCode(), getContentType());
        builder.addTextBody("product", productDescriptor.getProduct(), getContentType());
        builder.addTextBody("build_date", productDescriptor.getBuildDate(), getContentType());
        builder.addTextBody("version", productDescriptor.getVersion(), getContentType());
        // OS name and version come from JVM system properties, so they describe the machine
        // running this client.
        builder.addTextBody("os_name", System.getProperty("os.name"), getContentType());
        builder.addTextBody("os_version", System.getProperty("os.version"), getContentType());
        builder.addTextBody("java_vendor", Platform.getJavaVendor().getPresentationName(), getContentType());
        builder.addTextBody("java_version", Platform.getJavaVersion().getPresentationName(), getContentType());
    }

    //Packs the log file, the files below the zip root (keeping their relative paths) and the additional files into one zip
    private File createLogZip (final Feedback feedback) throws IOException, FsSyncException
    {
        // The zip goes next to the log file when one is set; otherwise it goes into the zip root.
        File zip;
        if (feedback.getLogFile() != null)
        {
            zip = new File(feedback.getLogFile().getParentFile(), "sonargraph.log.zip");
        }
        else
        {
            zip = new File(feedback.getRootForZip(), "sonargraph.log.zip");
        }

        // A leftover zip from an earlier run is removed so that entries are not added to stale
        // content.
        if (zip.exists())
        {
            zip.delete();
        }
        TFile zipped = null;
        // A log file that is set but missing still decides where the zip goes; it just adds no
        // entry.
        if (feedback.getLogFile() != null && feedback.getLogFile().exists())
        {
            zipped = new TFile(zip, feedback.getLogFile().getName());
            feedback.getLogFile().cp_rp(zipped);
        }

        if (feedback.getRootForZip() != null)
        {
            final String basePath = feedback.getRootForZip().getNormalizedAbsolutePath();
            final List<TFile> allFilesRecursively = FileUtility.getAllFilesRecursively(feedback.getRootForZip());
            for (final TFile next : allFilesRecursively)
            {
                // Strips the root prefix, so root "/r" and file "/r/a/b.txt" give "/a/b.txt" as
                // the path inside the zip.
                final String path = next.getNormalizedAbsolutePath().substring(basePath.length());
                zipped = new TFile(zip, path);
                next.cp_rp(zipped);
            }
        }
        for (final TFile next : feedback.getAdditionalFiles())
        {
            if (next.exists())
            {
                // Additional files are stored by name only, without their directories.
                zipped = new TFile(zip, next.getName());
                next.cp_rp(zipped);
            }
        }
        // Unmounting writes the virtual archive out as a real zip file; the archive must be
        // complete before send reads it as the binary part.
        TVFS.umount(new TFile(zip));
        return zip;
    }

    /**
     * A null zip, meaning none was created, is skipped. Exceptions are only logged so that cleanup
     * in send's finally block cannot replace the result.
     */
    private void deleteZip (final File zip)
    {
        if (zip != null)
        {
            try
            {
                zip.delete();
            }
            catch (final Exception ex)
            {
                logger.error("Failed to delete feedback zip file: " + zip.getAbsolutePath());
            }
        }
    }

    /**
     * Returns the builder of the attempt in progress; parts added here go into the next request
     * built.
     */
    protected final MultipartEntityBuilder getBuilder ()
    {
        assert builder != null : "'m_builder' must not be null";
        return builder;
    }

    /**
     * Called after the standard fields and before the test flag and the log zip are added.
     */
    protected void addAdditionalParameters (final Feedback feedback)
    {
        // default implementation does nothing
    }

    /**
     * Holds the data after the "OK" line of the last successful reply, or null after a failed
     * attempt.
     */
    final String getServerReply ()
    {
        return serverReply;
    }
}
