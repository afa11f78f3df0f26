/*
 * Sends user feedback as a multipart HTTP POST to the "/send_error_report" path of an available
 * host and keeps the id the server returns. sendFeedback fills the shared multipart builder with
 * contact, product and platform text fields, lets a subclass add its own fields through
 * addAdditionalParameters and getBuilder, and may attach a zip of log files before posting. The
 * reply's first line is a status; on "OK" the rest of the body becomes the feedback id, which
 * getFeedbackId returns afterwards. The builder and the id are instance state, so getFeedbackId
 * reflects only the most recent sendFeedback call.
 */
package com.landavex.sonargraph.userfeedback.controller;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.httpclient.controller.HttpClientWrapper;
import com.landavex.sonargraph.httpclient.model.HttpClientInfo;
import com.landavex.sonargraph.license.model.ProductDescriptor;
import com.landavex.sonargraph.userfeedback.model.Feedback;
import com.landavex.sonargraph.userfeedback.model.FeedbackMessageCause;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TVFS;
import de.schlichtherle.truezip.fs.FsSyncException;

import java.io.Closeable;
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

abstract class FeedbackSender extends HttpClientWrapper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FeedbackSender.class);

    /**
     * One UTF-8 plain-text content type, reused for every text part so that non-ASCII names and
     * addresses are encoded consistently.
     */
    private final ContentType m_contentTypePlainText = ContentType.create("text/plain", StandardCharsets.UTF_8);
    /**
     * Created once per sender and never rebuilt, so parts added by sendFeedback accumulate on this
     * builder for the object's lifetime.
     */
    private final MultipartEntityBuilder m_builder = MultipartEntityBuilder.create();

    /**
     * Null until a reply with status "OK" is parsed; sendFeedback resets it before each request so
     * a failed send never reports an older id.
     */
    private String m_feedbackId;

    FeedbackSender(List<String> hosts, ProxySettings proxySettings)
    {
        super(hosts, proxySettings);

        m_builder.setCharset(StandardCharsets.UTF_8);
        // Lax mode makes the builder use the library's browser-compatible multipart format instead
        // of strict mode.
        m_builder.setLaxMode();
    }

    protected ContentType plainText()
    {
        return m_contentTypePlainText;
    }

    /**
     * Splits the reply into a status line and a payload. For a body "OK\n4711", readLine yields
     * "OK" and the loop collects "4711", which becomes the id. Any other status, or an empty body,
     * is recorded as a server error instead.
     */
    private void analyzeReply(HttpEntity reply, OperationResult result) throws IOException, UnsupportedEncodingException
    {
        try (InputStream instream = reply.getContent();
                Reader streamReader = new InputStreamReader(instream, StandardCharsets.UTF_8.name());
                LineNumberReader reader = new LineNumberReader(streamReader))
        {
            String replyCode = reader.readLine();

            StringBuffer dataBuffer = new StringBuffer(1024);
            int c;
            // Reads character by character after the first line, so the payload keeps any further
            // line breaks, including a trailing newline.
            while ((c = reader.read()) != -1)
            {
                dataBuffer.append((char) c);
            }

            // readLine returns null when the body is empty, which is the only case logged here.
            if (replyCode == null)
            {
                result.addError(FeedbackMessageCause.INTERNAL_SERVER_ERROR, "Invalid server reply");
                LOGGER.error("Invalid server reply: null");
            }
            else
            {
                switch (replyCode)
                {
                case "OK":
                    m_feedbackId = dataBuffer.toString();
                    break;

                default:
                    result.addError(FeedbackMessageCause.INTERNAL_SERVER_ERROR);
                    break;
                }
            }
        }
    }

    /**
     * Returns a result that collects errors and warnings instead of throwing. Host selection
     * failure, a missing reply entity, an unexpected status and any exception during building or
     * sending each become an error entry.
     */
    final OperationResult sendFeedback(Feedback feedback, ProductDescriptor productDescriptor)
    {
        assert feedback != null : "Parameter 'feedback' of method 'sendFeedback' must not be null";
        assert productDescriptor != null : "Parameter 'productDescriptor' of method 'sendFeedback' must not be null";

        OperationResult result = new OperationResult("Sending user feedback");
        HttpClientInfo httpClientInfo = getAvailableHost();

        if (httpClientInfo != null)
        {
            // The client uses the proxy settings of the chosen host rather than those passed to
            // the constructor.
            HttpClient httpClient = HttpClientWrapper.createHttpClient(httpClientInfo.getProxySettings(), 1);
            String host = httpClientInfo.getHost();
            HttpPost postRequest = new HttpPost(host + "/send_error_report");
            m_feedbackId = null;
            File zip = null;

            try
            {
                addStandardTextInfo(feedback, productDescriptor);
                addAdditionalParameters(feedback);

                if (feedback.isTestOnly())
                {
                    m_builder.addTextBody("test", "true", plainText());
                }

                //Create zip file
                // A zip is built only when there is a log file or a root folder. Additional files
                // alone never cause an upload.
                if (feedback.getLogFile() != null || feedback.getRootForZip() != null)
                {
                    zip = createZipFile(feedback);
                    m_builder.addBinaryBody("log_file", zip);
                }

                postRequest.setEntity(m_builder.build());

                HttpResponse response = httpClient.execute(postRequest);
                HttpEntity reply = response.getEntity();

                // Deletes the temporary zip as soon as the upload is done; the finally block
                // repeats this for paths where an exception skipped this line, and a null zip is
                // ignored.
                removeZipFile(zip);

                if (reply != null)
                {
                    analyzeReply(reply, result);
                }
                else
                {
                    result.addError(FeedbackMessageCause.NO_SERVER_REPLY);
                }
            }
            catch (UnsupportedEncodingException ex)
            {
                result.addError(FeedbackMessageCause.UNABLE_TO_PERFORM_REQUEST, ex);
            }
            catch (Exception e)
            {
                result.addError(FeedbackMessageCause.INTERNAL_FEEDBACK_CLIENT_ERROR, e);
            }
            finally
            {
                removeZipFile(zip);
                // Only clients that implement Closeable are closed; a failure while closing is
                // downgraded to a warning so it does not mask the send outcome.
                if (httpClient instanceof Closeable)
                {
                    try
                    {
                        ((Closeable) httpClient).close();
                    }
                    catch (IOException ioe)
                    {
                        result.addWarning(FeedbackMessageCause.INTERNAL_FEEDBACK_CLIENT_ERROR, ioe);
                    }
                }
            }
        }
        else
        {
            result.addError(FeedbackMessageCause.UNABLE_TO_CONTACT_FEEDBACK_SERVER);
        }

        return result;
    }

    /**
     * Adds a fixed set of twelve text parts. Product data comes from the descriptor; the OS and
     * Java fields describe the JVM running this code.
     */
    private void addStandardTextInfo(Feedback feedback, ProductDescriptor productDescriptor)
    {
        m_builder.addTextBody("salutation", feedback.getSalutation().getPresentationName(), plainText());
        m_builder.addTextBody("contact_name", feedback.getContactName(), plainText());
        m_builder.addTextBody("email", feedback.getEmail(), plainText());
        m_builder.addTextBody("phone", feedback.getPhone(), plainText());
        m_builder.addTextBody("serial_number", feedback.getActivationCode(), plainText());
        m_builder.addTextBody("product", productDescriptor.getProduct(), plainText());
        m_builder.addTextBody("build_date", productDescriptor.getBuildDate(), plainText());
        m_builder.addTextBody("version", productDescriptor.getVersion(), plainText());
        m_builder.addTextBody("os_name", System.getProperty("os.name"), plainText());
        m_builder.addTextBody("os_version", System.getProperty("os.version"), plainText());
        m_builder.addTextBody("java_vendor", Platform.getJavaVendor(), plainText());
        m_builder.addTextBody("java_version", Platform.getJavaVersionAsString(), plainText());
    }

    /**
     * Builds "sonargraph.log.zip" next to the log file, or inside the root folder when there is no
     * log file, and returns it. TrueZIP treats paths below the zip as archive entries, so cp_rp
     * copies files into the archive.
     */
    private File createZipFile(Feedback feedback) throws IOException, FsSyncException
    {
        File zip;
        if (feedback.getLogFile() != null)
        {
            zip = new File(feedback.getLogFile().getParentFile(), "sonargraph.log.zip");
        }
        else
        {
            zip = new File(feedback.getRootForZip(), "sonargraph.log.zip");
        }

        // Deletes any zip left from an earlier run, so the archive holds only files from this
        // call.
        if (zip.exists())
        {
            zip.delete();
        }

        TFile zipped = null;
        if (feedback.getLogFile() != null && feedback.getLogFile().exists())
        {
            zipped = new TFile(zip, feedback.getLogFile().getName());
            feedback.getLogFile().cp_rp(zipped);
        }

        if (feedback.getRootForZip() != null)
        {
            String basePath = feedback.getRootForZip().getNormalizedAbsolutePath();

            List<TFile> allFilesRecursively = FileUtility.getAllFilesRecursively(feedback.getRootForZip());
            for (TFile next : allFilesRecursively)
            {
                // Strips the root's path to form the entry name; for root "/work/logs" and file
                // "/work/logs/a/x.log" the entry becomes "/a/x.log", keeping the folder layout.
                String path = next.getNormalizedAbsolutePath().substring(basePath.length());
                zipped = new TFile(zip, path);
                next.cp_rp(zipped);
            }
        }

        // Additional files are added flat under their simple names and skipped when missing; two
        // files with the same name map to one entry.
        for (TFile next : feedback.getAdditionalFiles())
        {
            if (next.exists())
            {
                zipped = new TFile(zip, next.getName());
                next.cp_rp(zipped);
            }
        }
        // Unmounting commits the pending entries to the real zip file; the file is not complete
        // until this returns.
        TVFS.umount(new TFile(zip));

        return zip;
    }

    private void removeZipFile(File zip)
    {
        if (zip != null)
        {
            try
            {
                zip.delete();
            }
            catch (Exception e)
            {
                LOGGER.error("Failed to delete feedback zip file: " + zip.getAbsolutePath());
            }
        }
    }

    /**
     * Gives subclasses access to the shared builder so addAdditionalParameters can add its own
     * parts to the same request.
     */
    protected final MultipartEntityBuilder getBuilder()
    {
        assert m_builder != null : "'m_builder' must not be null";

        return m_builder;
    }

    /**
     * Called after the standard fields and before the optional test flag and zip; this base
     * version adds nothing.
     */
    protected void addAdditionalParameters(Feedback feedback)
    {
        assert feedback != null : "Parameter 'feedback' of method 'addAdditionalParameters' must not be null";
    }

    /**
     * Returns the id from the last successful reply, or null if the last send did not get an "OK"
     * status.
     */
    final String getFeedbackId()
    {
        return m_feedbackId;
    }
}
