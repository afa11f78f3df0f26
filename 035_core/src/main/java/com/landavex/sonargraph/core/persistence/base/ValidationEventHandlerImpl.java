/*
 * Turns JAXB validation events into messages on an operation result. Each event message is
 * prefixed with the optional source info and the event location. Warnings are recorded and parsing
 * continues, while anything else is recorded as an error and parsing stops.
 */
package com.landavex.sonargraph.core.persistence.base;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.ValidationEventLocator;

/**
 * Records the events of JAXB unmarshalling and validation as messages of an operation result.
 */
public final class ValidationEventHandlerImpl implements ValidationEventHandler
{
    public enum ValidationMessageCauses implements OperationResult.IMessageCause
    {
        VALIDATION_WARNING,
        VALIDATION_ERROR,
        VERSION_MISMATCH;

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

    private final OperationResult m_result;
    /**
     * Optional prefix for every message; null or empty adds nothing.
     */
    private final String m_sourceInfo;

    public ValidationEventHandlerImpl(final OperationResult result)
    {
        this(result, null);
    }

    public ValidationEventHandlerImpl(final OperationResult result, final String sourceInfo)
    {
        assert result != null : "Parameter 'result' of method 'ValidationEventHandlerImpl' must not be null";
        m_result = result;
        m_sourceInfo = sourceInfo;
    }

    @Override
    public boolean handleEvent(final ValidationEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

        final StringBuilder message = new StringBuilder();
        if (m_sourceInfo != null && m_sourceInfo.length() > 0)
        {
            message.append(m_sourceInfo).append(": ");
        }
        final ValidationEventLocator locator = event.getLocator();
        // A locator reports -1 when the line is unknown, so the position is added only for a known
        // line.
        if (locator != null && locator.getLineNumber() >= 0)
        {
            message.append("Line ").append(locator.getLineNumber()).append(", column ").append(locator.getColumnNumber()).append(": ");
        }
        message.append(event.getMessage());

        if (event.getSeverity() == ValidationEvent.WARNING)
        {
            m_result.addWarning(ValidationMessageCauses.VALIDATION_WARNING, message.toString());
            // Returning true tells JAXB to continue after a warning.
            return true;
        }
        if (event.getLinkedException() != null)
        {
            m_result.addError(ValidationMessageCauses.VALIDATION_ERROR, event.getLinkedException(), message.toString());
        }
        else
        {
            m_result.addError(ValidationMessageCauses.VALIDATION_ERROR, message.toString());
        }
        // Errors and fatal errors return false, which makes JAXB abort the current unmarshal or
        // validate operation.
        return false;
    }
}
