/*
 * Java-specific command identifiers, one enum constant per command. Each constant fixes the
 * feature it belongs to, its category and the name shown to users when the enum class is
 * initialised. The standard name is not stored but derived from the constant's own name on each
 * call, and the language is the Java singleton for every constant. Callers receive these values
 * through the ICommandId getters.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

public enum JavaCommandId implements ICommandId
{
    /**
     * The constants from here down to the IntelliJ one all use feature SYSTEMS with category
     * SYSTEM_CREATION, grouping the ways a whole system can be created.
     */
    CREATE_MANUAL_SOFTWARE_SYSTEM(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Create system"),
    CREATE_SOFTWARE_SYSTEM_FROM_ECLIPSE_WORKSPACE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION,
            "Create system from Eclipse workspace"),
    CREATE_SOFTWARE_SYSTEM_FROM_BAZEL_WORKSPACE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION,
            "Create system from bazel workspace"),
    CREATE_SOFTWARE_SYSTEM_BASED_ON_BUILD_UNITS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION,
            "Create system from Build Unit(s)"),
    // The three IntelliJ texts follow their Eclipse siblings.
    CREATE_SOFTWARE_SYSTEM_FROM_INTELLIJ(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_CREATION, "Create system from IntelliJ"),

    /**
     * From here on the constants use category SYSTEM_WORKSPACE_MODIFICATION under feature SYSTEMS,
     * the single exception being the Spring-Modulith constant below.
     */
    CREATE_MANUAL_MODULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Create manual Java module"),
    CREATE_ADDITIONAL_MODULES_AND_ROOT_DIRECTORIES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Create additional Java module(s) and root directories"),
    MODULES_BASED_ON_BUILD_UNITS(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Java Module(s) from Build Unit(s)"),
    IMPORT_ECLIPSE_MODULES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Import Java Modules from Eclipse"),
    IMPORT_BAZEL_MODULES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Import Java Modules from Bazel"),
    IMPORT_INTELLIJ_MODULES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION, "Import Java Modules from IntelliJ"),
    DETECT_INTELLIJ_IMPORT_CANDIDATES(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Detect Java Modules from IntelliJ"),
    DETECT_BAZEL_MODULE_FROM_WORKSPACE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Detect Java Module from Bazel Workspace"),
    DETECT_BAZEL_MODULES_FROM_WORKSPACE_PER_BUILD_FILE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Detect Java Modules from Bazel Workspace - Per Build File"),
    DETECT_BAZEL_MODULES_FROM_WORKSPACE_PER_RULE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Detect Java Modules from Bazel Workspace - Per Rule"),
    DETECT_BAZEL_MODULE_FROM_DIRECTORY_PER_BUILD_FILE(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Detect Java Module from Bazel Directory - Per Build File"),
    CREATE_SOURCE_ROOT_DIRECTORY_PATH(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Create source root directory path"),
    /**
     * This is the only constant with feature ARCHITECTURE and category SYSTEM_MODIFICATION, so
     * code filtering commands by feature or category treats it apart from its neighbours.
     */
    CREATE_MODULITH_ARCHITECTURE(SonargraphFeature.ARCHITECTURE, SonargraphCategory.SYSTEM_MODIFICATION,
            "Create architecture based on Spring-Modulith"),
    APPLY_ROOT_DIRECTORY_PATHS_MODIFICATION(SonargraphFeature.SYSTEMS, SonargraphCategory.SYSTEM_WORKSPACE_MODIFICATION,
            "Apply root directory paths modification");

    /**
     * The checks are Java assertions, so they run only when assertions are enabled; with them
     * disabled a null or empty argument would be stored as given. Every constant above passes a
     * non-null feature, a non-null category and a non-empty text.
     */
    private JavaCommandId(SonargraphFeature feature, SonargraphCategory category, String presentationName)
    {
        assert feature != null : "Parameter 'feature' of method 'JavaCommandId' must not be null";
        assert category != null : "Parameter 'category' of method 'JavaCommandId' must not be null";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'JavaCommandId' must not be empty";
        m_feature = feature;
        m_category = category;
        m_presentationName = presentationName;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Because the result comes from name(), renaming a constant changes its standard name
        // while its presentation name stays the same; the conversion itself is done by
        // StringUtility on every call.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public Language getLanguage()
    {
        // Every constant returns the same JavaLanguage instance, whatever its feature or category.
        return JavaLanguage.INSTANCE;
    }

    @Override
    public SonargraphFeature getFeature()
    {
        return m_feature;
    }

    @Override
    public SonargraphCategory getCategory()
    {
        return m_category;
    }

    /**
     * These final fields are assigned once in the constructor and only read by the getters, so
     * each constant's values stay fixed after the enum is initialised.
     */
    private final SonargraphFeature m_feature;
    private final SonargraphCategory m_category;
    private final String m_presentationName;
}
