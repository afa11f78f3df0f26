/*
 * Holds the settings of a baseline-diff analyzer: a baseline path and an enabled flag, both kept
 * as named values in the base configuration. New instances start with an empty path and the flag
 * off. CREATOR builds instances for a given analyzer id, and copy uses the private copy
 * constructor. The getters return "" and false when a value is absent.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class SystemDiffAnalyzerConfiguration extends AnalyzerConfiguration
{
    /**
     * This key is public, while the enabled key stays private.
     */
    public static final String BASELINE_PATH = "baselinePath";
    private static final String ENABLED = "enabled";

    static final IConfigurationCreator CREATOR = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(NamedElement parent, IAnalyzerId analyzerId)
        {
            return new SystemDiffAnalyzerConfiguration(parent, analyzerId);
        }

        @Override
        public String getImageResourceName()
        {
            return "SystemDiffConfiguration";
        }
    };

    public SystemDiffAnalyzerConfiguration(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent, analyzerId);

        addValue(BASELINE_PATH, "");
        addValue(ENABLED, false);
    }

    private SystemDiffAnalyzerConfiguration(SystemDiffAnalyzerConfiguration configuration)
    {
        // No defaults are added here. The copy keeps whatever values the base copy constructor
        // carries over.
        super(configuration);
    }

    @Override
    public SystemDiffAnalyzerConfiguration copy()
    {
        return new SystemDiffAnalyzerConfiguration(this);
    }

    public void setBaselinePath(String baselinePath, boolean enabled)
    {
        assert baselinePath != null : "Parameter 'baselinePath' of method 'setBaselinePath' must not be null";
        // Enabling needs a path that is not blank. With assertions on, ("  ", true) fails, while
        // ("", false) is accepted.
        assert !enabled || !baselinePath.trim().isEmpty() : "Cannot enable empty baseline path";
        // The path is stored trimmed, so " base " is kept as "base".
        addValue(BASELINE_PATH, baselinePath.trim());
        addValue(ENABLED, enabled);
    }

    public String getBaselinePath()
    {
        final String baselinePath = (String) getValue(BASELINE_PATH);
        // A missing value gives "". Otherwise the path is trimmed again on read.
        return baselinePath != null ? baselinePath.trim() : "";
    }

    public void setEnabled(boolean enabled)
    {
        // Unlike setBaselinePath, this only sets the flag and does not check the path.
        addValue(ENABLED, enabled);
    }

    public boolean isEnabled()
    {
        final Boolean enabled = (Boolean) getValue(ENABLED);
        // A missing flag reads as false.
        return enabled != null ? enabled.booleanValue() : false;
    }
}
