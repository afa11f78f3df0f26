/*
 * Compares the code size used by the system's language against the licensed size for that language
 * and reports the outcome. Each run first clears model notifications and additional license info,
 * so only the latest result remains. If usage exceeds the limit, an error goes into the operation
 * result, the language's code is cleared and the optional file path listener is told. If usage
 * fits but reaches the threshold percentage, an info notification and additional license info are
 * added instead. A licensed size of 0 skips both checks.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.system.Notification;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.text.MessageFormat;

/**
 * Check if used code size exceeds the licensed limit or if it's about to exceed it (almost used 100%)
 */
final class SizeCheck
{
    /**
     * Compared against NumberUtility.getPercentage(usedSize, licensedSize); a value at or above it
     * triggers the approaching-limit notice.
     */
    private static final float THRESHOLD_LANGUAGE_SIZE = 95.0f;
    private final LanguageProviderAccessor m_accessor;
    private final ILicenseProvider m_licenseProvider;
    private final NotificationExtension m_notificationExtension;

    SizeCheck(LanguageProviderAccessor accessor, ILicenseProvider licenseProvider, NotificationExtension notificationExtension)
    {
        assert accessor != null : "Parameter 'accessor' of method 'SizeCheck' must not be null";
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'SizeCheck' must not be null";
        assert notificationExtension != null : "Parameter 'notificationExtension' of method 'SizeCheck' must not be null";

        m_accessor = accessor;
        m_licenseProvider = licenseProvider;
        m_notificationExtension = notificationExtension;
    }

    void performSizeCheck(SoftwareSystem softwareSystem, IFilePathListener filePathListener, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'performSizeCheck' must not be null";
        assert result != null : "Parameter 'result' of method 'performSizeCheck' must not be null";

        // Clearing first means a notice from an earlier run does not linger once the size fits
        // below the threshold again.
        m_notificationExtension.clear(Notification.Source.MODEL);
        m_licenseProvider.resetAdditionalLicenseInfo();

        final LanguageProvider languageProvider = m_accessor.getLanguageProvider(softwareSystem.getLanguage());
        final Language language = languageProvider.getLanguage();
        final int licensedSize = m_licenseProvider.getLicensedSize(language);
        // With a licensed size of 0 nothing is checked and nothing is reported, since the clearing
        // above has already happened.
        if (licensedSize != 0)
        {
            final int usedSize = m_accessor.getUsedSize();
            // The comparison is strict: used 1000 of licensed 1000 goes to the percentage branch,
            // while used 1200 of 1000 adds the error and unloads the code.
            if (usedSize > licensedSize)
            {
                result.addError(SoftwareSystemMessageCause.USED_LANGUAGE_SIZE_IS_GREATER_THAN_LICENSED_LIMIT,
                        MessageFormat.format("Used {0} but only {1} licensed {2} {3} available. {2} code was unloaded.", usedSize, licensedSize,
                                language.getPresentationName(), language.getSizeUnit()));

                // The listener is optional and is only told after the language provider has
                // cleared the system's code for that language.
                languageProvider.clear(softwareSystem, false);
                if (filePathListener != null)
                {
                    filePathListener.filesCleared();
                }
            }
            else
            {
                // Reached only when usedSize is at most licensedSize.
                final float percentage = NumberUtility.getPercentage(usedSize, licensedSize);
                if (percentage >= THRESHOLD_LANGUAGE_SIZE)
                {
                    // The same message goes into both the notification, where it is prefixed by
                    // the cause's presentation name and a line separator, and the additional
                    // license info.
                    final String msg = MessageFormat.format("{0}% of the licensed {1} used.", percentage, language.getSizeUnit());
                    m_notificationExtension.add(SoftwareSystemMessageCause.USED_LANGUAGE_SIZE_IS_APPROACHING_LICENSED_LIMIT.getPresentationName()
                            + "." + StringUtility.LINE_SEPARATOR + msg, Severity.INFO, Notification.Source.MODEL, false);
                    m_licenseProvider.addAdditionalLicenseInfo(SoftwareSystemMessageCause.USED_LANGUAGE_SIZE_IS_APPROACHING_LICENSED_LIMIT, msg);
                }
            }
        }
    }
}
