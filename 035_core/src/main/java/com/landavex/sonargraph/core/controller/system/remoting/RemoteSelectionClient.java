/*
 * Sends element selection requests over HTTP to a server on the local machine and turns the
 * outcome into an OperationResult. Both entry points build a header map holding the version and
 * the system path, then add descriptor headers: joined and URL-encoded for several elements, or
 * raw with optional source and line for one. They then call HttpConnectionCheck.getContent with a
 * fresh HttpConnectionConsumer and map the consumer's result and the response text to errors or
 * warnings. All request data travels in headers, not in the URL. The only instance state is the
 * port.
 */
package com.landavex.sonargraph.core.controller.system.remoting;

import com.landavex.sonargraph.core.model.remoting.RemoteSelectionData;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionCheck;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionConsumer;
import com.landavex.sonargraph.foundation.utilities.IConnectionConsumer;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RemoteSelectionClient
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteSelectionClient.class);

    /**
     * Joins several descriptors into one header value before URL-encoding, e.g. ["a", "b"] becomes
     * "a!!;b", which URLEncoder sends as "a%21%21%3Bb".
     */
    public static final String FQ_NAME_SEPARATOR = "!!;";

    /**
     * Each constant carries the short header name the server reads; the standard and presentation
     * names are derived from the constant name instead.
     */
    public static enum Parameter implements IStandardEnumeration
    {
        VERSION("v"),
        SYSTEM_PATH("s-path"),
        MULTIPLE_DESCRIPTORS("desc"),
        SINGLE_DESCRIPTOR("d"),
        SOURCE("s"),
        LINE("l");

        private final String m_parameterName;

        private Parameter(final String parameterName)
        {
            // The non-empty check runs only when assertions are enabled.
            assert parameterName != null && parameterName.length() > 0 : "Parameter 'parameterName' of method 'Parameter' must not be empty";
            m_parameterName = parameterName;
        }

        public String getParameterName()
        {
            return m_parameterName;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Warning causes are found by searching the response text for each constant's presentation
     * name, so changing that conversion changes which warnings are recognised.
     */
    public static enum RemoteMessageCause implements OperationResult.IMessageCause
    {
        STARTED_SERVER,
        STOPPED_SERVER,
        FAILED_TO_START_SERVER,
        FAILED_TO_STOP_SERVER,
        VERSION_MISMATCH,
        SYSTEM_MISMATCH,
        SYSTEM_MISSING,
        UNSUPPORTED_PRODUCT,
        FAILED_TO_LOAD_CONFIGURATION;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Used only to build the base URL and never range-checked here.
     */
    private final int m_port;

    public RemoteSelectionClient(final int port)
    {
        m_port = port;
    }

    /**
     * Sends all descriptors in one request and returns an empty result on plain success, errors
     * for failures, or at most one warning.
     */
    public OperationResult select(final Version version, final String systemPath, final List<String> descriptors)
    {
        assert version != null : "Parameter 'version' of method 'select' must not be null";
        assert systemPath != null && systemPath.length() > 0 : "Parameter 'systemPath' of method 'select' must not be empty";
        assert descriptors != null && !descriptors.isEmpty() : "Parameter 'descriptors' of method 'select' must not be empty";

        final OperationResult result = new OperationResult("Selecting " + descriptors);
        final String baseUrlPart = createBaseUrl();
        final Map<String, String> headers = new HashMap<>();
        headers.put(Parameter.VERSION.getParameterName(), version.toString());
        headers.put(Parameter.SYSTEM_PATH.getParameterName(), systemPath);
        // Holds only the base URL; nothing is appended because the parameters go into the headers.
        final StringBuilder url = new StringBuilder(baseUrlPart);
        addParametersForMultiSelect(headers, descriptors);

        LOGGER.debug("Sending remote selection request for elements {}", descriptors);

        final IConnectionConsumer connectionConsumer = new HttpConnectionConsumer();
        final String response = HttpConnectionCheck.getContent(url.toString(), headers, null, connectionConsumer);
        LOGGER.debug("Response: {}", response);
        // Each outcome other than SUCCESS becomes a single FAILED_TO_CONNECT error that includes
        // the consumer's last message.
        switch (connectionConsumer.getResult())
        {
            case SUCCESS:
                // A transport success can still carry a server-side error; the response text and
                // the consumer's last message are then recorded as two separate errors.
                if (response != null && response.startsWith("Error: "))
                {
                    result.addError(IOMessageCause.FAILED_TO_CONNECT, response);
                    result.addError(IOMessageCause.FAILED_TO_CONNECT, connectionConsumer.getLastMessage());
                }
                else if (response != null && response.contains("Warning - "))
                {
                    // Reached only when the response is not an error and contains "Warning - "
                    // anywhere in its text.
                    addWarningToResult(result, response);
                }
                break;

            case FAILURE:
                result.addError(IOMessageCause.FAILED_TO_CONNECT, "Sending selection event failed: \n" + connectionConsumer.getLastMessage());
                break;
            case CANCELED:
                result.addError(IOMessageCause.FAILED_TO_CONNECT, "Sending selection event canceled: \n" + connectionConsumer.getLastMessage());
                break;
            case TIMEOUT:
                result.addError(IOMessageCause.FAILED_TO_CONNECT, "Sending selection event timed out: \n" + connectionConsumer.getLastMessage());
                break;

            // Any other consumer result leaves the returned result without messages.
            default:
                //Nothing to do here
        }

        return result;
    }

    /**
     * Checks the causes in declaration order and records the first match as a warning with that
     * cause. The text after the cause name, skipping two characters, becomes the message. If no
     * cause matches, nothing is added.
     */
    private void addWarningToResult(final OperationResult result, final String response)
    {
        assert result != null : "Parameter 'result' of method 'addWarningToResult' must not be null";
        assert response != null && response.length() > 0 : "Parameter 'response' of method 'addWarningToResult' must not be empty";

        for (final RemoteMessageCause next : RemoteMessageCause.values())
        {
            final int pos = response.indexOf(next.getPresentationName());
            // Example: a presentation name of length 16 found at index 10 gives beginIndex 28, so
            // the warning text starts at index 28.
            final int beginIndex = pos + next.getPresentationName().length() + 2;
            // pos > 0 rejects both "not found" (-1) and a match at index 0. The length check keeps
            // the substring from being empty or out of range.
            if (pos > 0 && response.length() > beginIndex)
            {
                result.addWarning(next, response.substring(beginIndex));
                return;
            }
        }
    }

    /**
     * Follows the same flow as select, with a single descriptor and optional source location, but
     * ignores "Warning - " responses; only "Error: " responses and connection failures produce
     * errors.
     */
    public OperationResult selectSingle(final Version version, final String systemPath, final RemoteSelectionData data)
    {
        assert version != null : "Parameter 'version' of method 'selectSingle' must not be null";
        assert systemPath != null && systemPath.length() > 0 : "Parameter 'systemPath' of method 'selectSingle' must not be empty";
        assert data != null : "Parameter 'data' of method 'selectSingle' must not be null";

        final OperationResult result = new OperationResult("Sending single selection request");
        final String baseUrl = createBaseUrl();
        final Map<String, String> headers = new HashMap<>();
        headers.put(Parameter.VERSION.getParameterName(), version.toString());
        headers.put(Parameter.SYSTEM_PATH.getParameterName(), systemPath);
        addParametersForSingleSelect(headers, data.getDescriptor(), data.getSourceFilePath(), data.getLine());

        LOGGER.debug("Sending remote single selection request for element {}", data.getDescriptor());

        // Overridden only to also write each progress message to the debug log.
        final IConnectionConsumer connectionConsumer = new HttpConnectionConsumer()
        {
            @Override
            public void working(final String message)
            {
                // The super call keeps the base consumer's handling of the message; the logging is
                // added on top of it.
                super.working(message);
                LOGGER.debug(message);
            }
        };
        final String response = HttpConnectionCheck.getContent(baseUrl, headers, null, connectionConsumer);
        LOGGER.debug("Response: {}", response);

        switch (connectionConsumer.getResult())
        {
            case SUCCESS:
                if (response != null && response.startsWith("Error: "))
                {
                    result.addError(IOMessageCause.FAILED_TO_CONNECT, response);
                    result.addError(IOMessageCause.FAILED_TO_CONNECT, connectionConsumer.getLastMessage());
                }
                break;

            case FAILURE:
                result.addError(IOMessageCause.FAILED_TO_CONNECT, "Sending selection event failed: \n" + connectionConsumer.getLastMessage());
                break;

            case CANCELED:
                result.addError(IOMessageCause.FAILED_TO_CONNECT, "Sending selection event canceled: \n" + connectionConsumer.getLastMessage());
                break;

            case TIMEOUT:
                result.addError(IOMessageCause.FAILED_TO_CONNECT, "Sending selection event timed out: \n" + connectionConsumer.getLastMessage());
                break;

            default:
                //Nothing to do here
        }

        return result;
    }

    private String createBaseUrl()
    {
        final StringBuilder url = new StringBuilder("http://localhost:");
        url.append(m_port);
        url.append("/selection");
        return url.toString();
    }

    private void addParametersForMultiSelect(final Map<String, String> headers, final List<String> descriptors)
    {
        assert headers != null : "Parameter 'headers' of method 'addParametersForMultiSelect' must not be null";
        assert descriptors != null && !descriptors.isEmpty() : "Parameter 'descriptors' of method 'createUrl' must not be empty";

        // Descriptors are joined in list order; a descriptor that itself contains the separator
        // cannot be told apart from two descriptors.
        final String fqNameSequence = descriptors.stream().collect(Collectors.joining(FQ_NAME_SEPARATOR));
        // Only this combined value is URL-encoded; the single-descriptor, source and line headers
        // are sent as given.
        headers.put(Parameter.MULTIPLE_DESCRIPTORS.getParameterName(), URLEncoder.encode(fqNameSequence, StandardCharsets.UTF_8));
    }

    private void addParametersForSingleSelect(final Map<String, String> headers, final String descriptor, final String sourcePath, final int line)
    {
        assert headers != null : "Parameter 'headers' of method 'addParametersForSingleSelect' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'createParametersForSingleSelect' must not be empty";

        headers.put(Parameter.SINGLE_DESCRIPTOR.getParameterName(), descriptor);
        // The line header is sent only when a source path is present and the line is zero or more,
        // so a line without a source path is dropped.
        if (sourcePath != null)
        {
            headers.put(Parameter.SOURCE.getParameterName(), sourcePath);
            if (line >= 0)
            {
                headers.put(Parameter.LINE.getParameterName(), Integer.toString(line));
            }
        }
    }
}
