/*
 * Sends user or error feedback to the hosts named by the license handler, using the given proxy
 * settings. For user feedback, the interaction fills a FeedbackData, which is turned into a
 * feedback object, stamped with the license's activation code or a placeholder, and sent, and the
 * outcome goes back to the interaction. Running the command only delegates to the static
 * sendUserFeedback. Error feedback is built directly from arguments, with a context text made of
 * the caller's info, selected license properties and the registry's execution context. getLogFile
 * exposes the logging configuration's log file for attaching.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.SonargraphLicense;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.logback.LogbackConfigurator;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.userfeedback.controller.FeedbackProvider;
import com.landavex.sonargraph.userfeedback.model.ErrorFeedback;
import com.landavex.sonargraph.userfeedback.model.Feedback;
import com.landavex.sonargraph.userfeedback.model.UserFeedback;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SendFeedbackCommand extends SonargraphCommand
{
    /**
     * collect returns false to cancel; handleResult receives the send outcome only after collect
     * returned true.
     */
    public static interface IInteraction extends ICommandInteraction
    {
        boolean collect(FeedbackData feedbackData);

        void handleResult(OperationResult operationResult);
    }

    /**
     * Mutable holder filled by the interaction and read only by createFeedback; unset fields stay
     * null, apart from additional files, which become an empty list.
     */
    public static final class FeedbackData implements ICommandInteractionData
    {
        private Feedback.Salutation m_salutation;
        private String m_contactName;
        private String m_email;
        private String m_phone;
        private String m_contextInfo;
        private String m_subject;
        private TFile m_logFile;
        private TFile m_rootForZip;
        private boolean m_testOnly;
        private List<TFile> m_additionalFiles;

        public void setSalutation(Feedback.Salutation salutation)
        {
            m_salutation = salutation;
        }

        public void setContactName(String contactName)
        {
            m_contactName = contactName;
        }

        public void setEmail(String email)
        {
            m_email = email;
        }

        public void setPhone(String phone)
        {
            m_phone = phone;
        }

        public void setContextInfo(String contextInfo)
        {
            m_contextInfo = contextInfo;
        }

        public void addToContextInfo(String additionalInfo)
        {
            // Appends after a blank line: context "a" plus addToContextInfo("b") gives "a\n\nb".
            m_contextInfo = m_contextInfo + "\n\n" + additionalInfo;
        }

        public void setSubject(String subject)
        {
            m_subject = subject;
        }

        public void setLogFile(TFile logFile)
        {
            assert logFile != null : "Parameter 'logFile' of method 'setLogFile' must not be null";
            m_logFile = logFile;
        }

        public void setAdditionalFiles(List<TFile> additionalFiles)
        {
            assert additionalFiles != null : "Parameter 'additionalFiles' of method 'setAdditionalFiles' must not be null";
            m_additionalFiles = additionalFiles;
        }

        public void setRootForFilesCollection(TFile rootForZip)
        {
            assert rootForZip != null : "Parameter 'rootForZip' of method 'setRootForFilesCollection' must not be null";
            // Requires an existing directory, checked only when assertions are enabled.
            assert rootForZip.isDirectory() : "Parameter 'rootForZip' of method 'setRootForFilesCollection' must be a directory";
            m_rootForZip = rootForZip;
        }

        public void setTestOnly(boolean isTestOnly)
        {
            m_testOnly = isTestOnly;
        }

        private UserFeedback createFeedback()
        {
            // The log file, zip root and test flag go through the constructor; the remaining
            // fields go through setters.
            final UserFeedback feedback = new UserFeedback(m_logFile, m_rootForZip, m_testOnly);
            feedback.setSubject(m_subject);
            feedback.setContextInfo(m_contextInfo);
            feedback.setSalutation(m_salutation);
            feedback.setContactName(m_contactName);
            feedback.setEmail(m_email);
            feedback.setPhone(m_phone);
            feedback.setAdditionalFiles(m_additionalFiles != null ? m_additionalFiles : Collections.emptyList());

            return feedback;
        }
    }

    /**
     * Not checked for null; passed through unchanged to FeedbackProvider.
     */
    private final ProxySettings m_proxySettings;
    private final IInteraction m_interaction;

    protected SendFeedbackCommand(ISoftwareSystemProvider provider, IInteraction interaction, ProxySettings proxySettings)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'SendFeedbackCommand' must not be null";
        m_interaction = interaction;
        m_proxySettings = proxySettings;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.SEND_FEEDBACK;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The worker context is unused; sending happens synchronously inside this call.
        sendUserFeedback(m_proxySettings, m_interaction);
    }

    public static void sendUserFeedback(ProxySettings proxySettings, IInteraction interaction)
    {
        assert interaction != null : "Parameter 'interaction' of method 'sendUserFeedback' must not be null";

        final FeedbackData feedbackData = new FeedbackData();
        // A false answer cancels the feedback: nothing is sent and handleResult is not called.
        if (!interaction.collect(feedbackData))
        {
            return;
        }

        final UserFeedback feedback = feedbackData.createFeedback();

        final SonargraphLicenseHandler licenseHandler = CommandRegistry.getInstance().getLicenseHandler();

        feedback.setActivationCode(getActivationCode(licenseHandler.getLicense()));

        final OperationResult operationResult = FeedbackProvider.sendFeedback(SonargraphLicenseHandler.getHosts(), proxySettings, feedback,
                licenseHandler.getProductDescriptor());
        interaction.handleResult(operationResult);
    }

    /**
     * Returns the same placeholder text when there is no license or when the activation code is
     * null, empty or only whitespace, such as "  ".
     */
    private static String getActivationCode(SonargraphLicense license)
    {
        if (license == null)
        {
            return "License file (no activation code available)";
        }

        String activationCode = license.getValue(SonargraphLicense.Property.ACTIVATION_CODE);
        if (activationCode == null || activationCode.trim().length() == 0)
        {
            activationCode = "License file (no activation code available)";
        }
        return activationCode;
    }

    public static OperationResult sendErrorFeedback(Feedback.Salutation salutation, String contactName, String email, String phone,
            String contextInfo, Throwable exception, String statusMessage, TFile logFile, List<TFile> additionalFiles,
            ProxySettings proxySettings)
    {
        assert salutation != null : "Parameter 'salutation' of method 'sendErrorFeedback' must not be null";
        assert contactName != null : "Parameter 'contactName' of method 'sendErrorFeedback' must not be null";
        assert email != null : "Parameter 'email' of method 'sendErrorFeedback' must not be null";
        assert phone != null : "Parameter 'phone' of method 'sendErrorFeedback' must not be null";
        assert contextInfo != null : "Parameter 'contextInfo' of method 'sendErrorFeedback' must not be null";
        assert exception != null : "Parameter 'exception' of method 'sendErrorFeedback' must not be null";
        assert additionalFiles != null : "Parameter 'additionalFiles' of method 'sendErrorFeedback' must not be null";

        // Unlike additionalFiles, the log file and status message are not asserted non-null.
        final ErrorFeedback feedback = new ErrorFeedback(logFile);
        feedback.setSalutation(salutation);
        feedback.setContactName(contactName);
        feedback.setEmail(email);
        feedback.setPhone(phone);
        feedback.setAdditionalFiles(additionalFiles);

        final SonargraphLicenseHandler licenseHandler = CommandRegistry.getInstance().getLicenseHandler();

        final SonargraphLicense license = licenseHandler.getLicense();
        final StringBuilder context = new StringBuilder();
        if (!contextInfo.isEmpty())
        {
            // Two line separators leave a blank line between the caller's context and the license
            // block.
            context.append(contextInfo).append(StringUtility.LINE_SEPARATOR).append(StringUtility.LINE_SEPARATOR);
        }

        // Without a license the map is empty, which skips the license block entirely.
        final Map<String, String> properties = license != null ? license.getProperties() : Collections.<String, String> emptyMap();
        if (!properties.isEmpty())
        {
            context.append("License info:").append(StringUtility.LINE_SEPARATOR);
            for (Map.Entry<String, String> nextEntry : properties.entrySet())
            {
                final String nextKey = nextEntry.getKey();
                // The login, MAC addresses and activation code are left out of the listing; the
                // activation code is set separately below.
                if (!SonargraphLicense.Property.LOGIN.getStandardName().equals(nextKey)
                        && !SonargraphLicense.Property.MAC_ADDRESSES.getStandardName().equals(nextKey)
                        && !SonargraphLicense.Property.ACTIVATION_CODE.getStandardName().equals(nextKey))
                {
                    // Each entry becomes a line such as k: 'v' for key k and value v.
                    context.append(nextKey).append(": '").append(nextEntry.getValue()).append("'").append(StringUtility.LINE_SEPARATOR);
                }
            }
            context.append(StringUtility.LINE_SEPARATOR);
        }

        // Execution context info is appended last, even when nothing precedes it.
        context.append(CommandRegistry.getInstance().getExecutionContextInfo());

        feedback.setContextInfo(context.toString());
        feedback.setStatusMessage(statusMessage);
        feedback.setActivationCode(getActivationCode(license));
        feedback.setException(exception);

        // The send outcome is returned to the caller rather than handed to an interaction.
        return FeedbackProvider.sendFeedback(SonargraphLicenseHandler.getHosts(), proxySettings, feedback, licenseHandler.getProductDescriptor());
    }

    public static TFile getLogFile()
    {
        final File file = LogbackConfigurator.getLogFile();
        // Null when the logging configuration reports no log file; otherwise a TFile wrapping it.
        return file == null ? null : new TFile(file);
    }

}
