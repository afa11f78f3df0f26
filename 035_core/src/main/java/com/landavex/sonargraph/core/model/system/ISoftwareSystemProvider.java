/*
 * Declares the central access point to the current software system and its surroundings. It covers
 * open and refresh options, stored locations and recently used entries, and per-language
 * providers. It also gives validators for names and base directories, element resolution, file
 * path visiting, the analyzer execution level and the default context, plus shutdown.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.IModule;
import com.landavex.sonargraph.foundation.file.PersistentRecentlyUsedList;

public interface ISoftwareSystemProvider extends IExtension
{
    /**
     * Passed as an EnumSet, for example to ISoftwareSystemCreator.loadSoftwareSystem.
     */
    public enum OpenOption
    {
        READ_SNAPSHOT,
        SWITCH_TO_DEFAULT_MODEL,
        REFRESH,
        DISABLE_WORKSPACE_FILTER
    }

    public enum PathType
    {
        SOFTWARE_SYSTEM,
        SNAPSHOT
    }

    public enum BackgroundTaskExecutionMode
    {
        WAIT_FOR_COMPLETION,
        DONT_WAIT_FOR_COMPLETION
    }

    /**
     * Empty marker type, so refresh options can be typed by this interface; RefreshOption below is
     * one implementation.
     */
    public interface IRefreshOption
    {
    }

    public enum RefreshOption implements IRefreshOption
    {
        REFRESH_PARSER_MODEL,
        WRITE_SNAPSHOT
    };

    PathType getPathType(String name);

    PersistentRecentlyUsedList getRecentlyUsedList();

    String getLocation(String name);

    void setLocation(String name, String value);

    ILanguageProvider getLanguageProvider(Language language);

    boolean isLanguageAvailable(Language language);

    int getUsedSize(Language language);

    Installation getInstallation();

    ITextValidator getSoftwareSystemNameValidator();

    IPathValidator getSoftwareSystemBaseDirectoryValidator();

    boolean hasSoftwareSystem();

    SoftwareSystem getSoftwareSystem();

    INamedElementResolver getElementResolver();

    IRelevantSourceFileIterator getRelevantSourceFileIterator();

    /**
     * Reports present file paths to the listener, limited by the varargs list of modules.
     */
    void visitPresentFilePaths(IFilePathListener listener, IModule... applicableModules);

    AnalyzerExecutionLevel getAnalyzerExecutionLevel();

    /**
     * Separate from getAnalyzerExecutionLevel, so the configured level and the last applied level
     * can differ.
     */
    AnalyzerExecutionLevel getLastAppliedAnalyzerExecutionLevel();

    IContext getDefaultContext();

    void shutdown();
}
