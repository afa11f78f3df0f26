/*
 * Defines a provider of the plugin's current status, along with the enums used to describe it. The
 * nested types are a single named topic, a set of three property constants, and the status values.
 * Each status value carries tooltip text and an icon URI. Implementers supply only getStatus,
 * which pairs one status value with a strict pair of two integers.
 */
package com.landavex.sonargraph.ide.eclipse.model.status;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

public interface ISonargraphStatusProvider
{
    /**
     * Each constant wraps a fixed name string that getName returns unchanged; the constructor
     * asserts that the name is non-null.
     */
    static enum Topic // NOPMD Individual enums
    {
        SONARGRAPH_STATUS("com_landavex_sonargraph_ide_eclipse_status");

        private final String m_name;

        private Topic(final String topicName)
        {
            assert topicName != null : "Parameter 'topicName' of method 'Topics' must not be null";

            m_name = topicName;
        }

        public String getName()
        {
            return m_name;
        }
    }

    /**
     * Plain constants with no attached data, unlike the other two enums here.
     */
    static enum Property // NOPMD
    {
        STATUS, SENDER, ERROR_WARNING_COUNT
    }

    /**
     * Each constant pairs a short tooltip text with a platform plugin URI for its icon, and the
     * constructor asserts that both are non-null.
     */
    static enum SonargraphStatus // NOPMD Individual enums
    {
        /**
         * The only constant with an empty icon URI, so code loading an icon from getIconUri must
         * allow for this case.
         */
        UNINITIALIZED("Status", ""),
        INITIALIZED("No System Open", "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/StatusInitialized.png"),
        SUSPENDED("Suspended", "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/StatusPaused.png"),
        ANALYZING("Analyzing...", "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/StatusAnalyzing.png"),
        CANCELLED("Cancelled", "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/StatusCancelled.png"),
        WORKSPACE_CLEARED("Complete Workspace or Some Projects Have Been Cleared",
                "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/StatusWorkspaceCleared.png"),
        RESULTS_PRESENT_OK("No Issues", "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/StatusResultsOk.png"),
        RESULTS_PRESENT_OK_BASELINE("No New Issues",
                "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/StatusResultsOkBaseline.png"),
        RESULTS_PRESENT_WITH_ISSUES("Issues Exist!",
                "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/StatusResultsIssues.png"),
        RESULTS_PRESENT_WITH_ISSUES_BASELINE("New Issues Exist!",
                "platform:/plugin/com.landavex.sonargraph.ide.eclipse/images/StatusResultsIssuesBaseline.png"),
        ;

        private final String m_tooltip;
        private final String m_iconUri;

        private SonargraphStatus(final String tooltip, final String iconUri)
        {
            assert tooltip != null : "Parameter 'tooltip' of method 'SonargraphStatus' must not be null";
            assert iconUri != null : "Parameter 'iconUri' of method 'SonargraphStatus' must not be null";

            m_tooltip = tooltip;
            m_iconUri = iconUri;
        }

        /**
         * Prefixes the stored text, so ANALYZING yields "Sonargraph - Analyzing..." and
         * UNINITIALIZED yields "Sonargraph - Status".
         */
        public String getTooltip()
        {
            return "Sonargraph - " + m_tooltip;
        }

        public String getIconUri()
        {
            return m_iconUri;
        }
    }

    public Pair<SonargraphStatus, StrictPair<Integer, Integer>> getStatus();
}
