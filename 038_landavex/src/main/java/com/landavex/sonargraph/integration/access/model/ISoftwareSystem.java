/*
 * Named element for a whole analyzed system: its id, description, path, version, timestamp,
 * context info, analyzer execution level, virtual model, metadata map, modules keyed by string,
 * and optional workspace, production-code and issue filters.
 */
package com.landavex.sonargraph.integration.access.model;

import java.util.Map;
import java.util.Optional;

public interface ISoftwareSystem extends INamedElement
{
    public String getSystemId();

    public String getDescription();

    public String getPath();

    public String getVersion();

    public long getTimestamp();

    public String getContextInfo();

    public AnalyzerExecutionLevel getAnalyzerExecutionLevel();

    public String getVirtualModel();

    public Map<String, String> getMetaData();

    public Map<String, IModule> getModules();

    public Optional<IFilter> getWorkspaceFilter();

    public Optional<IComponentFilter> getProductionCodeFilter();

    public Optional<IComponentFilter> getIssueFilter();

    /**
     * Each constant carries a fixed label, Organisation or Owner, which getLabel returns
     * unchanged; the label holds the spelling, not the constant name.
     */
    public enum KnownMetaDataKeys
    {
        ORGANISATION("Organisation"),
        OWNER("Owner");

        private final String m_label;

        private KnownMetaDataKeys(final String label)
        {
            m_label = label;
        }

        public String getLabel()
        {
            return m_label;
        }
    }
}
