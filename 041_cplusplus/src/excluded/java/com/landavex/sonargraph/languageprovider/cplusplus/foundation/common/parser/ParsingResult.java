/*
 * Holds the outcome of one EDG parse: the status code and the relevant lines from the parser's
 * error file. The constructor reads the file only for a non-zero status, keeps lines accepted by
 * isRelevant, and deletes the file in every case where a name was given. Status 0 means success, 4
 * means aborted and -1 means no status was delivered. Internal EDG errors are tracked separately
 * through each message's isInternalError flag.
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

public final class ParsingResult
{
    private final static Logger LOGGER = LoggerFactory.getLogger(ParsingResult.class);

    /**
     * Stays null until a message is added; getMessages maps null to an empty list.
     */
    private List<ParserMessage> m_ErrorMessages = null;
    private final int m_Status;
    private boolean m_hasInternalError = false;

    public ParsingResult(int status, String errorFileName)
    {
        m_Status = status;

        if (errorFileName == null)
        {
            m_ErrorMessages = new ArrayList<>(1);
            // Added directly rather than through addErrorMessage, so this message never sets
            // m_hasInternalError.
            m_ErrorMessages.add(new ParserMessage("Catastrophic error: cannot create temporary file to capture edg diagnostic messages"));
        }
        else
        {
            final TFile errorFile = new TFile(errorFileName);

            // For status 0 the file is not read, yet it is still deleted below.
            if (status != 0)
            {
                BufferedReader reader = null;
                try
                {
                    reader = new BufferedReader(new FileReader(errorFile), 4096);
                    String errorMsg;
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
                        // Reader is closed here so the file handle is released before
                        // errorFile.rm() runs.
                        FileUtility.close(errorFileName, new Closeable[] { reader });
                    }
                }
            }

            try
            {
                errorFile.rm();
            }
            catch (final IOException e)
            {
                LOGGER.error("Could not delete temporary error message file: " + errorFileName + " - ", e);
            }

        }
    }

    /**
     * Every message passes through here so that an internal-error message permanently sets the
     * flag returned by hadInternalEDGError.
     */
    public void addErrorMessage(ParserMessage msg)
    {
        if (m_ErrorMessages == null)
        {
            m_ErrorMessages = new ArrayList<>();
        }

        if (msg.isInternalError())
        {
            m_hasInternalError = true;
        }

        m_ErrorMessages.add(msg);
    }

    public boolean wasAborted()
    {
        if (m_Status == 4)
        {
            return true;
        }

        return false;
    }

    /**
     * Rejects "Compilation terminated.", empty lines, and lines starting with a digit or
     * whitespace. For example "1 error detected" and "  continuation text" are dropped, while
     * "file.cpp(3): error: x" is kept.
     */
    private boolean isRelevant(String msg)
    {
        if (!msg.equals("Compilation terminated.") && msg.length() > 0 && !Character.isDigit(msg.charAt(0)))
        {
            if (Character.isWhitespace(msg.charAt(0)))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * @return an unmodifiable view of all messages or an empty list
     */
    public List<ParserMessage> getMessages()
    {
        if (m_ErrorMessages == null)
        {
            return Collections.emptyList();
        }

        return Collections.unmodifiableList(m_ErrorMessages);
    }

    /**
     * Separate from hadInternalError: this reflects message content, while hadInternalError only
     * checks for status -1.
     */
    public boolean hadInternalEDGError()
    {
        return m_hasInternalError;
    }

    /**
     * @return true if the parser did not deliver a status (status -1)
     */
    public boolean hadInternalError()
    {
        if (m_Status == -1)
        {
            return true;
        }

        return false;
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
