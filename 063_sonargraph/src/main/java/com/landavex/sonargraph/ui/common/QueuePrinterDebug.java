/*
 * Builds debug text for navigation states and collections of them, and sends it to an SLF4J
 * logger. printCollection and printFocusState both render collections through the private
 * getStringForQueue, which draws a framed, titled block with one row per state from
 * getNavigationStateString. printFocusState puts labelled rows for the current state and the next
 * unfocus state ahead of the queue block, so the whole snapshot goes out as one debug entry.
 * logAlreadyNavigating writes a warning that names the method it is given.
 */
package com.landavex.sonargraph.ui.common;

import com.landavex.sonargraph.ui.swt.common.NavigationState;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QueuePrinterDebug
{
    private static final Logger LOGGER = LoggerFactory.getLogger(QueuePrinterDebug.class);

    private static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

    /**
     * The full string is built before the call to debug, even when debug output is disabled.
     */
    public static void printCollection(Collection< ? extends NavigationState> collection, String name)
    {
        LOGGER.debug(getStringForQueue(collection, name));
    }

    /**
     * Draws a separator, then the name between asterisk runs, then either the *EMPTY* marker or
     * one row per element, then a closing separator.
     */
    private static String getStringForQueue(Collection< ? extends NavigationState> collection, String name)
    {
        StringBuilder leadingQueue = new StringBuilder();
        leadingQueue.append(LINE_SEPARATOR);
        leadingQueue.append("------------------------------------------------------------------------------------------"); //$NON-NLS-1$
        leadingQueue.append(LINE_SEPARATOR);
        leadingQueue.append("************************************* "); //$NON-NLS-1$
        leadingQueue.append(name);
        leadingQueue.append(" *************************************"); //$NON-NLS-1$
        leadingQueue.append(LINE_SEPARATOR);
        // Rows are numbered from 0 in the collection's iteration order, so three states get the
        // labels 0, 1 and 2.
        int index = 0;
        if (collection.isEmpty())
        {
            leadingQueue.append("*EMPTY*"); //$NON-NLS-1$
            leadingQueue.append(LINE_SEPARATOR);
        }
        for (NavigationState action : collection)
        {
            leadingQueue.append(getNavigationStateString(action, index));
            ++index;
        }
        leadingQueue.append("------------------------------------------------------------------------------------------"); //$NON-NLS-1$
        leadingQueue.append(LINE_SEPARATOR);
        return leadingQueue.toString();
    }

    /**
     * Builds one pipe-delimited row: the extra info, the state's toString, then its identity hash.
     * The identity hash tells apart different objects that print the same text. For index 2 the
     * row looks like "| 2 | <state> | <hash> |", followed by a line separator.
     */
    public static String getNavigationStateString(NavigationState action, Object additionalInfo)
    {
        StringBuilder stateString = new StringBuilder();
        stateString.append("| "); //$NON-NLS-1$
        stateString.append(additionalInfo);
        stateString.append(" | "); //$NON-NLS-1$
        stateString.append(action);
        stateString.append(" | "); //$NON-NLS-1$
        // A null action prints as "null" with an identity hash of 0 rather than failing.
        stateString.append(System.identityHashCode(action));
        stateString.append(" |"); //$NON-NLS-1$
        stateString.append(LINE_SEPARATOR);
        return stateString.toString();
    }

    /**
     * Both single-state rows pass an empty extra-info value, so only the row index column differs
     * from queue rows.
     */
    public static void printFocusState(NavigationState current, NavigationState nextForUnfocus, Collection<NavigationState> queue)
    {
        String lineSeparator = System.getProperty("line.separator");
        StringBuilder focusState = new StringBuilder(lineSeparator);
        focusState.append("************************************* ");
        focusState.append("FOCUS STATE");
        focusState.append(" *************************************");
        focusState.append(lineSeparator);
        focusState.append("---------------------------------------------------------------------------");
        focusState.append("---------------------------------------------------------------------------");
        focusState.append(lineSeparator);
        focusState.append("* CURRENT STATE * ");
        focusState.append(getNavigationStateString(current, ""));
        focusState.append("---------------------------------------------------------------------------");
        focusState.append("---------------------------------------------------------------------------");
        focusState.append(lineSeparator);
        focusState.append("* NEXT UNFOCUS STATE * ");
        focusState.append(getNavigationStateString(nextForUnfocus, ""));
        // The queue block is added to the same builder, so the states and the queue are logged
        // together in one call.
        focusState.append(getStringForQueue(queue, "Focus Queue"));
        LOGGER.debug(focusState.toString());
    }

    /**
     * The method name is joined into the message text rather than passed as a logger parameter.
     */
    public static void logAlreadyNavigating(String name)
    {
        LOGGER.warn("Already navigating in method '" + name + "'");
    }
}
