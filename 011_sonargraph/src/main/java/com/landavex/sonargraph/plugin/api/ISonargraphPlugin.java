package com.landavex.sonargraph.plugin.api;

import java.util.Set;

/**
 * Two instances exist. The client one is initialized right after creation. A new server one is
 * initialized again and supplies the model and analyzer contributors. Neither may rely on the
 * other's state. Client-side data kept across runs is dropped in cleared. A null contributor skips
 * that step, and only enabled plugins with a unique id are processed.
 */
public interface ISonargraphPlugin
{
    /**
     * Method called by the framework to get the id of the plugin.
     *
     * The plugin id must be unique!<br>
     *
     * ISoftware system has to have an unique id:
     * This means every plugin which wants to add a root entry element must have a unique id
     * in order to avoid collisions between different ISoftwareSystems.<br>
     *
     * If the id is not unique a plugin must not be used!
     *
     * @return the id of the plugin.
     */
    String getId();

    /**
     * This is the presentation name being used in the system view. It should be
     * somehow related to the EntityKind/ISonargraphPlugin root entry presentation name.
     *
     * @return the presentation name used in the system view.
     */
    String getPresentationName();

    /**
     * Method called by the framework to determine if a plugin is enabled.<br>
     * Only enabled plugins will be processed during the analysis.
     *
     * @return true if enabled.
     */
    boolean isEnabled();

    /**
     * This is the bundle id which needs to be set in the manifest for the plugin.<br>
     * In addition this is the name of the jar which needs to be added to the metadata<br>
     * for the Sonargraph core product.
     *
     * @return the bundle id being used for the plugin.
     */
    String getBundleId();

    /**
     * This text will be shown in the client e.g. in the plugin preferences view.
     *
     * @return the description of the plugin.
     */
    String getDescription();

    /**
     * The vendor being set here will be shown in the UI as well as in the analyzer jar's manifest.
     * @return the vendor name.
     */
    String getVendor();

    /**
     * The parser version will be shown in the UI as well as in the analyzer jar's manifest.<br>
     * Please make sure that you set whenever you have changes in the parser behavior.
     * @return the parser version.
     */
    String getVersion();

    /**
     * The list of supported languages identifiers will be used to build the 'clusters' for the
     * parser dependency calculations
     * @return a list of all language identifiers based on which you have dependencies to other languages.
     */
    Set<String> getSupportedLanguages();

    /**
     * This method will be called directly after instantiation of the plugin by the analyzer core.
     * Note: This method is called on client site!<br>
     * Later on during the analysis phase a new instance will be created (!) and the 'initialize' method is called again (!) by the analyzer core.
     * Make sure that the 'new' instance behaves like the 'old' instance and doesn't rely on any state from previous runs.
     *
     * @param pluginContributor called by the analyzer core which allows to do all initializations which would otherwise rely on the UI.
     */
    void initialize(ISonargraphPluginContributor pluginContributor);

    /**
     * The model contributor will be used by the analyzer core to build the plugin navigation model.<br>
     * Note: This method will be called on server site!
     *
     * @return the model contributor or null if model should stay untouched.
     */
    IPluginModelContributor getModelContributor();

    /**
     * The model contributor will be used by the analyzer core to add information about plugin source code elements.<br>
     * Note: This method will be called on server site!
     *
     * @return the analyzer contributor or null if no analysis should be performed on elements.
     */
    IPluginAnalyzerContributor getAnalyzerContributor();

    /**
     * This method is called when Sonargraph quality gate is used and the model with partial results of the project is removed.
     * Plugins are able to store and keep data on client side between several analyzer runs.
     * The server instance which scans and analyzes the project is a different instance than on the client side. To get the client
     * in a clean state if a project is removed from quality gate view the analyzer calls this method if available.
     * The plugin can clean all collected information so it starts with a clean state next time.
     *
     * @param pluginContext the plugin context.
     * @param systemHandle the current software system.
     */
    void cleared(IPluginContext pluginContext, ISoftwareSystemHandle systemHandle);
}
