/*
 * Holds editable settings for a makefile-based C/C++ module next to a snapshot of their original
 * values, so an editor can change them, undo with reset and ask which ones differ. The module
 * constructor reads the snapshot from the module's settings tree, while the no-argument
 * constructor leaves the originals as empty strings and a null makefile. Working values start as
 * copies of the originals. Setters turn null strings into "" and store template texts with
 * harmonized line breaks, and isModified and the per-field checks compare working values against
 * the originals.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.system.settings.GroovyTemplateElement;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Makefile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.OptionsGroovyTemplate;

import de.schlichtherle.truezip.file.TFile;

public class MakefileModuleDelta implements ISettingsDelta
{
    /**
     * Each m_originalX is fixed once construction ends; its partner is the editable copy that
     * reset restores.
     */
    private String m_originalName = "";
    private String m_name;

    private String m_originalDescription = "";
    private String m_description;

    private TFile m_originalMakefile = null;
    private TFile m_makefile;

    private String m_originalTarget = "";
    private String m_target;

    private String m_originalAdditionalPropertiesText = "";
    private String m_additionalPropertiesText;

    private String m_originalCompilerOptionsText = "";
    private String m_compilerOptionsText;

    public MakefileModuleDelta()
    {
        super();
        reset();
    }

    /**
     * Expects the module to have a unique ModuleSettings child holding a Makefile (with a template
     * named "Additional makefile properties") and a ModuleCompilerOptions with an
     * OptionsGroovyTemplate; the lookups are used without null checks.
     */
    public MakefileModuleDelta(final CPlusPlusMakefileBasedModule module)
    {
        super();
        assert module != null : "Parameter 'module' of method 'MakefileModuleDelta' must not be null";

        m_originalName = module.getName();
        m_originalDescription = module.getDescription();

        @SuppressWarnings("unchecked")
        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);

        @SuppressWarnings("unchecked")
        final Makefile makefile = settings.getUniqueChild(Makefile.class);
        m_originalMakefile = makefile.getFile();
        m_originalTarget = makefile.getTarget();

        @SuppressWarnings("unchecked")
        final GroovyTemplateElement additionalPropertiesTemplate = makefile.getUniqueChild(new NameFilter("Additional makefile properties"), GroovyTemplateElement.class);
        // Template texts are stored with harmonized line breaks, the same form the setters
        // produce, so comparisons later are not thrown off by line endings alone.
        m_originalAdditionalPropertiesText = StringUtility.harmonizeNewLineBreaks(additionalPropertiesTemplate.getTemplateText());

        @SuppressWarnings("unchecked")
        final ModuleCompilerOptions moduleOptions = settings.getUniqueChild(ModuleCompilerOptions.class);
        @SuppressWarnings("unchecked")
        final OptionsGroovyTemplate originalTemplate = moduleOptions.getUniqueChild(OptionsGroovyTemplate.class);
        m_originalCompilerOptionsText = StringUtility.harmonizeNewLineBreaks(originalTemplate.getTemplateText());

        // reset must come last so the working fields copy the originals just read.
        reset();
    }

    /**
     * Checks name, description, target, the two template texts and then the makefile, returning
     * true at the first difference; for example, after setName("core2") on a module named "core",
     * the first check already returns true.
     */
    @Override
    public boolean isModified()
    {
        if (!m_name.equals(m_originalName))
        {
            return true;
        }

        if (!m_description.equals(m_originalDescription))
        {
            return true;
        }

        if (!m_target.equals(m_originalTarget))
        {
            return true;
        }

        // Both sides are harmonized again before comparing.
        if (!StringUtility.harmonizeNewLineBreaks(m_additionalPropertiesText).equals(StringUtility.harmonizeNewLineBreaks(m_originalAdditionalPropertiesText)))
        {
            return true;
        }

        if (!StringUtility.harmonizeNewLineBreaks(m_compilerOptionsText).equals(StringUtility.harmonizeNewLineBreaks(m_originalCompilerOptionsText)))
        {
            return true;
        }

        // FileUtility.areEqual is used because either file may be null: setMakefile accepts null,
        // and the no-argument constructor leaves the original null.
        if (!FileUtility.areEqual(m_makefile, m_originalMakefile))
        {
            return true;
        }

        return false;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(final String name)
    {
        // Null becomes "", so isModified can call equals on this field without a null check.
        m_name = name != null ? name : "";
    }

    public String getDescription()
    {
        return m_description;
    }

    public void setDescription(final String description)
    {
        m_description = description != null ? description : "";
    }

    public TFile getMakefile()
    {
        return m_makefile;
    }

    public void setMakefile(final TFile makefile)
    {
        m_makefile = makefile;
    }

    public String getTarget()
    {
        return m_target;
    }

    public void setTarget(final String target)
    {
        m_target = target != null ? target : "";
    }

    public String getAdditionalPropertiesText()
    {
        return m_additionalPropertiesText;
    }

    public void setAdditionalPropertiesText(final String additionalPropertiesText)
    {
        // Null becomes ""; non-null text is harmonized to match the form in which the original was
        // stored.
        m_additionalPropertiesText = additionalPropertiesText != null ? StringUtility.harmonizeNewLineBreaks(additionalPropertiesText) : "";
    }

    public String getCompilerOptionsText()
    {
        return m_compilerOptionsText;
    }

    public void setCompilerOptionsText(final String compilerOptionsText)
    {
        m_compilerOptionsText = compilerOptionsText != null ? StringUtility.harmonizeNewLineBreaks(compilerOptionsText) : "";
    }

    /**
     * Discards all edits by copying every original back; both constructors call it to initialise
     * the working fields.
     */
    public void reset()
    {
        m_name = m_originalName;
        m_description = m_originalDescription;
        m_makefile = m_originalMakefile;
        m_target = m_originalTarget;
        m_additionalPropertiesText = m_originalAdditionalPropertiesText;
        m_compilerOptionsText = m_originalCompilerOptionsText;
    }

    @Override
    public void dispose()
    {
        // nothing to do
    }

    public String getOriginalAdditionalPropertiesText()
    {
        return m_originalAdditionalPropertiesText;
    }

    public String getOriginalName()
    {
        return m_originalName;
    }

    /**
     * Compares without harmonizing again, because both sides are already stored in harmonized
     * form.
     */
    public boolean isCompilerOptionsTextModified()
    {
        return !m_originalCompilerOptionsText.equals(m_compilerOptionsText);
    }

    public boolean isMakefileModified()
    {
        return !FileUtility.areEqual(m_originalMakefile, m_makefile);
    }

    public boolean isTargetModified()
    {
        return !m_originalTarget.equals(m_target);
    }

    public boolean isAdditionalPropertiesTextModified()
    {
        return !m_originalAdditionalPropertiesText.equals(m_additionalPropertiesText);
    }
}
