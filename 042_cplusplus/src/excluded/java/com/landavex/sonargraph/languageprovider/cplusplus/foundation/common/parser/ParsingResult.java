/*
 * Wraps an EDG exit status and the messages from its temporary error file. The constructor reads
 * that file only for a nonzero status and keeps the lines accepted by isRelevant as ParserMessage
 * objects. It then deletes the file whatever the status. A null file name yields a single fixed
 * message instead. Status 0 counts as success and 4 as aborted.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

import com.landavex.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Captures the result of invoking the compiler (EDG).
 */
public final class ParsingResult
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ParsingResult.class);

    /**
     * Created lazily, so a successful parse leaves it null and getMessages returns an empty list.
     */
    private List<ParserMessage> m_ErrorMessages = null;
    private final int m_Status;

    public ParsingResult(final int status, final String errorFileName)
    {
        m_Status = status;

        if (errorFileName == null)
        {
            m_ErrorMessages = new ArrayList<>(1);
            // Split at ": ", this gives category Catastrophic error and the rest as the message,
            // with no location.
            m_ErrorMessages.add(new ParserMessage("Catastrophic error: cannot create temporary file to capture edg diagnostic messages"));
        }
        else
        {
            // get error messages from file
            final TFile errorFile = new TFile(errorFileName);

            if (status != 0)
            {
                BufferedReader reader = null;
                try
                {
                    reader = new BufferedReader(new FileReader(errorFile), 4096);
                    String errorMsg = null;

                    while ((errorMsg = reader.readLine()) != null)
                    {
                        if (isRelevant(errorMsg))
                        {
                            addErrorMessage(new ParserMessage(errorMsg));
                        }
                    }
                }
                catch (final IOException e)
                {
                    LOGGER.error("Cannot read or open edg error message file", e);
                }
                finally
                {
                    if (reader != null)
                    {
                        FileUtility.close(errorFileName, new Closeable[] { reader });
                    }
                }
            }
            // delete error file
            try
            {
                // Deletion failures are only logged; the messages already read are kept.
                errorFile.rm();
            }
            catch (final IOException e)
            {
                LOGGER.error("Could not delete temporary error message file: " + errorFileName + " - ", e);
            }
        }
    }

    public void addErrorMessage(ParserMessage msg)
    {
        if (m_ErrorMessages == null)
        {
            m_ErrorMessages = new ArrayList<>();
        }
        m_ErrorMessages.add(msg);
    }

    /**
     * 4 is also the status CPlusPlusParser uses when it cannot create the error file.
     */
    public boolean wasAborted()
    {
        if (m_Status == 4)
        {
            return true;
        }
        return false;
    }

    /**
     * Rejects the line Compilation terminated., empty lines, and lines whose first character is a
     * digit or whitespace; only the remaining lines become ParserMessage objects.
     */
    private boolean isRelevant(String msg)
    {
        if (msg.equals("Compilation terminated.") //$NON-NLS-1$
                || msg.length() <= 0
                || Character.isDigit(msg.charAt(0)) || Character.isWhitespace(msg.charAt(0)))
        {
            return false;
        }

        return true;
    }

    public List<ParserMessage> getMessages()
    {
        if (m_ErrorMessages == null)
        {
            return Collections.emptyList();

        }
        // Read-only view: callers cannot add through it, only through addErrorMessage.
        return Collections.unmodifiableList(m_ErrorMessages);
    }

    public boolean wasSuccessful()
    {
        if (m_Status == 0)
        {
            return true;
        }
        return false;
    }
}
