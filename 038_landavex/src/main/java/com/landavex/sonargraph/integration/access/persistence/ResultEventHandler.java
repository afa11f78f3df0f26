/*
 * Turns JAXB validation events into entries on the shared Result. Warnings are recorded and
 * parsing goes on, while every other severity is recorded as an error and parsing stops.
 */
package com.landavex.sonargraph.integration.access.persistence;

import com.landavex.sonargraph.integration.access.foundation.Result;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.ValidationEventLocator;

final class ResultEventHandler implements ValidationEventHandler
{
    private final Result m_result;

    ResultEventHandler(final Result result)
    {
        assert result != null : "Parameter 'result' of method 'ResultEventHandler' must not be null";
        m_result = result;
    }

    @Override
    public boolean handleEvent(final ValidationEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
        final ValidationEventLocator locator = event.getLocator();
        final String message = (locator != null ? "Line " + locator.getLineNumber() + ", column " + locator.getColumnNumber() + ": " : "")
                + event.getMessage();
        if (event.getSeverity() == ValidationEvent.WARNING)
        {
            m_result.addWarning(Result.StandardCause.WRONG_FORMAT, message);
            return true;
        }
        m_result.addError(Result.StandardCause.WRONG_FORMAT, message);
        // Returning false tells JAXB to abort the current unmarshal or validation.
        return false;
    }
}
