/*
 * Manages which Java ignore access a software system uses: a default one lives as a child of the
 * workspace, and a user-defined one may be loaded into the system's settings file. The static
 * hooks create the default when the first module is about to be created, remove it after the last
 * module is deleted, and compare source and target workspaces. Parsing is bracketed: aboutToParse
 * picks and prepares an access, and that same object must later go to parsingFinished. Loading and
 * restoring defaults both rewrite the default's currently used signature and request a reparse
 * when that signature changes.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.SoftwareSystemSettingsExtension;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.SoftwareSystemSettingsFile;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaDefaultIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaUserDefinedIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaSoftwareSystemSettingsProvider;
import com.landavex.sonargraph.languageprovider.java.persistence.system.settings.JavaSoftwareSystemSettingsPersistence;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class JavaSoftwareSystemSettingsExtension extends SoftwareSystemSettingsExtension implements IJavaSoftwareSystemSettingsProvider
{
    /**
     * Error cause reported by checkSoftwareSystemSettings; both names are derived from the
     * constant name, so renaming the constant changes what is shown.
     */
    enum JavaSoftwareSystemSettingsMessageCause implements OperationResult.IMessageCause
    {
        IGNORE_ACCESS_DOES_NOT_MATCH;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(JavaSoftwareSystemSettingsExtension.class);

    /**
     * Precondition, checked by assertion: the workspace has no default ignore access yet, so at
     * most one is ever added per workspace.
     */
    static void aboutToCreateFirstModule(final Workspace workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'aboutToCreateFirstModule' must not be null";
        LOGGER.debug("Create default Java ignore access");

        JavaDefaultIgnoreAccess ignoreAccess = workspace.getUniqueChild(JavaDefaultIgnoreAccess.class);
        assert ignoreAccess == null : "'ignoreAccess' of method 'aboutToCreateFirstModule' must be null";
        ignoreAccess = new JavaDefaultIgnoreAccess(workspace);
        workspace.addChild(ignoreAccess);
    }

    /**
     * getUniqueExistingChild requires the default to exist, so this must only run after
     * aboutToCreateFirstModule has added it.
     */
    static void lastModuleDeleted(final Workspace workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'lastModuleDeleted' must not be null";
        LOGGER.debug("Remove default Java ignore access");

        final JavaDefaultIgnoreAccess ignoreAccess = workspace.getUniqueExistingChild(JavaDefaultIgnoreAccess.class);
        ignoreAccess.remove();
    }

    /**
     * Only the currently used signatures of the two default ignore accesses are compared; a
     * difference adds an error to result rather than throwing. When the source has a default, the
     * target must have one too.
     */
    static void checkSoftwareSystemSettings(final Workspace sourceWorkspace, final Workspace targetWorkspace, final OperationResult result)
    {
        assert sourceWorkspace != null : "Parameter 'sourceWorkspace' of method 'checkSoftwareSystemSettings' must not be null";
        assert targetWorkspace != null : "Parameter 'targetWorkspace' of method 'checkSoftwareSystemSettings' must not be null";
        assert result != null : "Parameter 'result' of method 'checkSoftwareSystemSettings' must not be null";

        final JavaDefaultIgnoreAccess sourceDefaultIgnoreAccess = sourceWorkspace
                .getUniqueChild(JavaDefaultIgnoreAccess.class);
        if (sourceDefaultIgnoreAccess != null)
        {
            final JavaDefaultIgnoreAccess targetDefaultIgnoreAccess = targetWorkspace
                    .getUniqueExistingChild(JavaDefaultIgnoreAccess.class);

            if (!targetDefaultIgnoreAccess.getCurrentlyUsedSignature().equals(sourceDefaultIgnoreAccess.getCurrentlyUsedSignature()))
            {
                result.addError(JavaSoftwareSystemSettingsMessageCause.IGNORE_ACCESS_DOES_NOT_MATCH);
                LOGGER.debug("Java ignore access does not match");
            }
        }
        else
        {
            // With no default in the source there is nothing to compare, so one is created there
            // instead and no error is recorded.
            sourceWorkspace.addChild(new JavaDefaultIgnoreAccess(sourceWorkspace));
        }
        LOGGER.debug("Java ignore access matches");
    }

    JavaSoftwareSystemSettingsExtension(final Installation installation, final SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem);
    }

    /**
     * A user-defined access in the settings file takes precedence; otherwise the workspace default
     * is returned, which must exist.
     */
    @Override
    public JavaIgnoreAccess getIgnoreAccessForEdit()
    {
        JavaIgnoreAccess ignoreAccess = (JavaIgnoreAccess) getSoftwareSystemSettingsFile().getUniqueChild(JavaUserDefinedIgnoreAccess.class);
        if (ignoreAccess == null)
        {
            ignoreAccess = (JavaIgnoreAccess) getSoftwareSystem().getUniqueExistingChild(Workspace.class)
                    .getUniqueExistingChild(JavaDefaultIgnoreAccess.class);
        }
        return ignoreAccess;
    }

    /**
     * Uses the same lookup order as getIgnoreAccessForEdit, but also calls aboutToParse on the
     * chosen access. The caller keeps the returned object and passes it to parsingFinished once
     * parsing ends.
     */
    JavaIgnoreAccess aboutToParse()
    {
        JavaIgnoreAccess ignoreAccess = (JavaIgnoreAccess) getSoftwareSystemSettingsFile().getUniqueChild(JavaUserDefinedIgnoreAccess.class);
        if (ignoreAccess == null)
        {
            ignoreAccess = (JavaIgnoreAccess) getSoftwareSystem().getUniqueExistingChild(Workspace.class)
                    .getUniqueExistingChild(JavaDefaultIgnoreAccess.class);
            LOGGER.debug("Use default Java ignore access for parse");
        }
        else
        {
            LOGGER.debug("Use user defined Java ignore access for parse");
        }
        ignoreAccess.aboutToParse();
        return ignoreAccess;
    }

    /**
     * Must receive the object returned by aboutToParse so that the access prepared for the parse
     * is the one reset.
     */
    void parsingFinished(final JavaIgnoreAccess ignoreAccess)
    {
        assert ignoreAccess != null : "Parameter 'ignoreAccess' of method 'parsingFinished' must not be null";
        LOGGER.debug("Parse finished, reset Java ignore access");
        ignoreAccess.parsingFinished();
    }

    /**
     * Builds a fresh persistence object on each call, using the installation's version.
     */
    private JavaSoftwareSystemSettingsPersistence getPersistence()
    {
        return new JavaSoftwareSystemSettingsPersistence(getInstallation().getVersion());
    }

    @Override
    protected Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    /**
     * The target element must be empty, which is asserted. After a successful load it must hold a
     * user-defined ignore access, and that access's string representation becomes the default's
     * currently used signature. When setCurrentlyUsedSignature reports a change, a reparse is
     * requested. The modifications set may be null, in which case the change is not reported. On
     * failure the default's signature is left untouched.
     */
    @Override
    protected OperationResult loadSettingsFileContentInto(final TFile file, final NamedElement into, final EnumSet<Modification> modifications)
    {
        assert file != null : "Parameter 'file' of method 'performLoad' must not be null";
        assert into != null : "Parameter 'into' of method 'performLoad' must not be null";
        assert !into.hasChildren() : "Not empty: " + into.getChildren();

        LOGGER.debug("Load Java ignore access from file: " + file.getAbsolutePath());
        final OperationResult result = getPersistence().load(file, into);
        if (result.isSuccess())
        {
            LOGGER.debug("Loaded successfully");
            final JavaDefaultIgnoreAccess defaultIgnoreAccess = getSoftwareSystem().getUniqueExistingChild(Workspace.class)
                    .getUniqueExistingChild(JavaDefaultIgnoreAccess.class);
            if (defaultIgnoreAccess
                    .setCurrentlyUsedSignature(into.getUniqueExistingChild(JavaUserDefinedIgnoreAccess.class)
                            .createStringRepresentation()))
            {
                LOGGER.debug("Current ignored access changed");
                if (modifications != null)
                {
                    modifications.add(Modification.SYSTEM_NEEDS_REPARSE);
                }
            }
            else
            {
                LOGGER.debug("Current ignored access not changed");
            }
        }
        else
        {
            LOGGER.debug("Failure: " + result);
        }
        return result;
    }

    /**
     * Saving does not touch any signature; the persistence result is returned unchanged and only
     * logged.
     */
    @Override
    protected OperationResult saveSettingsFile(final SoftwareSystemSettingsFile settingsFile, final TFile targetFile)
    {
        assert settingsFile != null : "Parameter 'settingsFile' of method 'performSave' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'saveSettingsFile' must not be null";

        LOGGER.debug("Save Java ignore access to file: " + targetFile.getAbsolutePath());
        final OperationResult result = getPersistence().save(settingsFile, targetFile);
        if (result.isSuccess())
        {
            LOGGER.debug("Success");
        }
        else
        {
            LOGGER.debug("Failure: " + result);
        }

        return result;
    }

    /**
     * Resets the currently used signature to the default's own signature. For example, after a
     * loaded user-defined access with a different representation, the first call reports a change
     * and adds SYSTEM_NEEDS_REPARSE, while an immediate second call finds the signatures equal and
     * adds nothing.
     */
    @Override
    protected void restoreDefaults(final EnumSet<Modification> modifications)
    {
        LOGGER.debug("Restore defaults");
        final JavaDefaultIgnoreAccess defaultIgnoreAccess = getSoftwareSystem()
                .getUniqueExistingChild(Workspace.class).getUniqueExistingChild(JavaDefaultIgnoreAccess.class);
        if (defaultIgnoreAccess.setCurrentlyUsedSignature(defaultIgnoreAccess.getOwnSignature()))
        {
            LOGGER.debug("Defaults differ");
            if (modifications != null)
            {
                modifications.add(Modification.SYSTEM_NEEDS_REPARSE);
            }
        }
        else
        {
            LOGGER.debug("Defaults do not differ");
        }
    }
}
