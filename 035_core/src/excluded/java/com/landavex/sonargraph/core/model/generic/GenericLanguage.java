/*
 * Language described only by a name. Each constructor call records the new instance in a static
 * name map that get reads. A later instance with the same name replaces the earlier entry, and the
 * replacement starts without a provider id. Standard and presentation names are both the given
 * name, and the default module type derives its names from them.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IMetricProviderId;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.HashMap;
import java.util.Map;

public final class GenericLanguage extends Language
{
    /**
     * Shared by all instances; nothing here ever removes an entry.
     */
    private static Map<String, GenericLanguage> s_languageMap = new HashMap<>();
    private final String m_name;
    private final String m_namespaceKind;
    private final boolean m_needsLicense;
    /**
     * Null until setProviderId is called; GenericIssue.getProvider returns this value.
     */
    private IMetricProviderId m_providerId;

    /**
     * Uses "Package" as the namespace presentation name and does not require a license.
     */
    public GenericLanguage(String name)
    {
        this(name, "Package", false);
    }

    public GenericLanguage(String name, String namespaceKind, boolean needsLicense)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'GenericLanguage' must not be empty";
        assert namespaceKind != null && namespaceKind.length() > 0 : "Parameter 'namespaceKind' of method 'GenericLanguage' must not be empty";
        m_name = name;
        m_needsLicense = needsLicense;
        m_namespaceKind = namespaceKind;
        s_languageMap.put(name, this);
    }

    /**
     * Returns null for a name no instance has been constructed with.
     */
    public static GenericLanguage get(String name)
    {
        return s_languageMap.get(name);
    }

    public IMetricProviderId getProviderId()
    {
        return m_providerId;
    }

    public void setProviderId(IMetricProviderId providerId)
    {
        m_providerId = providerId;
    }

    @Override
    public String getStandardName()
    {
        return m_name;
    }

    @Override
    public String getPresentationName()
    {
        return m_name;
    }

    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public String getSizeUnit()
    {
        return "Source Element Count";
    }

    @Override
    public boolean needsLicense()
    {
        return m_needsLicense;
    }

    @Override
    public String getGlobalNamespaceName()
    {
        return "{global}";
    }

    @Override
    public String getNamespacePresentationName()
    {
        return m_namespaceKind;
    }

    @Override
    public String getNamespaceSeparator()
    {
        return ".";
    }

    //@formatter:off
	private class DefaultModuleType implements Module.IModuleType
	//@formatter:on
	{
        @Override
        public String getStandardName()
        {
            // For a language named "Abc" this gives "AbcModule", and the presentation name below
            // gives "Abc Module".
            return getLanguage().getStandardName() + "Module";
        }

        @Override
        public String getPresentationName()
        {
            return getLanguage().getPresentationName() + " Module";
        }

        @Override
        public Language getLanguage()
        {
            return GenericLanguage.this;
        }

    }

    /**
     * Built once for each instance during construction, so getDefaultModuleType returns the same
     * object on every call.
     */
    private final Module.IModuleType m_defaultModuleType = new DefaultModuleType();

    public Module.IModuleType getDefaultModuleType()
    {
        return m_defaultModuleType;
    }
}
