package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.pattern.DependencyIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.IssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.refactoring.LanguageSpecificRefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.Root;
import com.landavex.sonargraph.core.persistence.virtualmodel.VirtualModelPersistence;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ResolutionPatternMigration
{
    /**
     * Message causes reported through OperationResult; both names are derived from the constant
     * name by StringUtility, so renaming a constant changes the reported names.
     */
    enum MigrationMessageCause implements OperationResult.IMessageCause
    {
        SUCCESSFULLY_MIGRATED_AND_SAVED_MODIFIABLE_MODEL, SUCCESSFULLY_MIGRATED_MODIFIABLE_MODEL;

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

    /**
     * Context for the migration: the resolver and root are fetched once before the loop, while
     * persistence and version are requested only when at least one pattern was rewritten.
     */
    public interface IModifiableModelProvider
    {
        INamedElementResolver getResolver();

        Root getRootForResolver();

        VirtualModelPersistence getPersistence();

        Version getVersion();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ResolutionPatternMigration.class);

    /**
     * Returns true when at least one pattern was rewritten, even if the save that follows fails;
     * operationResult may be null, in which case no messages are recorded.
     */
    public static boolean migrateIfNecessary(final IModifiableModelProvider provider, final ModifiableModel modifiableModel,
            final OperationResult operationResult)
    {
        assert provider != null : "Parameter 'provider' of method 'migrateIfNecessary' must not be null";
        assert modifiableModel != null : "Parameter 'modifiableModel' of method 'migrateIfNecessary' must not be null";

        boolean result = false;
        final Version versionWithMigratedFieldDescriptors = Version.create(11, 2, 0, 0);
        if (!modifiableModel.needsSave() && modifiableModel.getVersion().isBefore(versionWithMigratedFieldDescriptors))
        {
            LOGGER.info("Migrate modifiable model: " + modifiableModel.getAbsolutePath() + " [" + modifiableModel.getVersion() + "]");
            final INamedElementResolver resolver = provider.getResolver();
            final Root root = provider.getRootForResolver();
            for (final Resolution nextResolution : modifiableModel.getChildren(Resolution.class))
            {
                // Language-specific refactoring definitions and resolutions that already hold a
                // Matching child are skipped whole, so none of their patterns are examined.
                if (nextResolution instanceof LanguageSpecificRefactoringDefinition || nextResolution.getUniqueChild(Matching.class) != null)
                {
                    continue;
                }
                LOGGER.debug("Migrate patterns of resolution: " + nextResolution.getIssueType());
                for (final IssuePattern nextIssuePattern : nextResolution.getChildren(IssuePattern.class))
                {
                    if (nextIssuePattern instanceof NamedElementIssuePattern)
                    {
                        final String pattern = ((NamedElementIssuePattern) nextIssuePattern).getPattern();
                        // Wildcard patterns are left unchanged; only an exact name is looked up.
                        // For example, if "X" resolves to an element it stays "X", and if it
                        // resolves to nothing but "X" plus the suffix resolves to a field, it
                        // becomes "X" plus the suffix.
                        if (!CustomPattern.containsWildcardPatternCharacter(pattern))
                        {
                            final NamedElement resolved = resolver.resolve(root, pattern);
                            if (resolved == null)
                            {
                                // The second lookup is typed to IField, so a non-field element
                                // found under the suffixed name does not trigger a rewrite.
                                final IField field = resolver.resolve(root, pattern + IField.DESCRIPTOR_NAME_PART_SUFFIX, IField.class);
                                if (field != null)
                                {
                                    LOGGER.debug("Matched field: " + field);
                                    ((NamedElementIssuePattern) nextIssuePattern).setPattern(pattern + IField.DESCRIPTOR_NAME_PART_SUFFIX);
                                    result = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Every issue pattern that is not a named-element pattern is treated as a
                        // dependency pattern; with assertions off, any other class fails with a
                        // ClassCastException at the cast below.
                        assert nextIssuePattern instanceof DependencyIssuePattern : "Unexpected class in method 'migrateIfNecessary': "
                                + nextIssuePattern;

                        // The 'from' and 'to' sides are checked independently by the same
                        // three-step rule, so one dependency pattern can have either side, both or
                        // neither rewritten.
                        final String fromPattern = ((DependencyIssuePattern) nextIssuePattern).getFromPattern();
                        if (!CustomPattern.containsWildcardPatternCharacter(fromPattern))
                        {
                            final NamedElement resolved = resolver.resolve(root, fromPattern);
                            if (resolved == null)
                            {
                                final IField field = resolver.resolve(root, fromPattern + IField.DESCRIPTOR_NAME_PART_SUFFIX, IField.class);
                                if (field != null)
                                {
                                    LOGGER.debug("'From' pattern matched field: " + field);
                                    ((DependencyIssuePattern) nextIssuePattern).setFromPattern(fromPattern + IField.DESCRIPTOR_NAME_PART_SUFFIX);
                                    result = true;
                                }
                            }
                        }

                        final String toPattern = ((DependencyIssuePattern) nextIssuePattern).getToPattern();
                        if (!CustomPattern.containsWildcardPatternCharacter(toPattern))
                        {
                            final NamedElement resolved = resolver.resolve(root, toPattern);
                            if (resolved == null)
                            {
                                final IField field = resolver.resolve(root, toPattern + IField.DESCRIPTOR_NAME_PART_SUFFIX, IField.class);
                                if (field != null)
                                {
                                    LOGGER.debug("'To' pattern matched field: " + field);
                                    ((DependencyIssuePattern) nextIssuePattern).setToPattern(toPattern + IField.DESCRIPTOR_NAME_PART_SUFFIX);
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }

            // Saving happens only when something changed, so a model that needed no rewrite keeps
            // its old version and stays unsaved.
            if (result)
            {
                // The model is flagged as needing application before it is saved; the check keeps
                // an already-set flag from being set again.
                if (!modifiableModel.needsApplication())
                {
                    modifiableModel.setNeedsApplication();
                }
                final OperationResult saveOperationResult = provider.getPersistence().save(modifiableModel);
                if (saveOperationResult.isSuccess())
                {
                    // The version is raised only after a successful save, so after a failed save
                    // the model still carries its old version.
                    modifiableModel.setVersion(provider.getVersion());
                    if (operationResult != null)
                    {
                        operationResult.addInfo(MigrationMessageCause.SUCCESSFULLY_MIGRATED_AND_SAVED_MODIFIABLE_MODEL,
                                "Modifiable model '" + modifiableModel.getAbsolutePath() + "'.");
                    }
                }
                else if (operationResult != null)
                {
                    // The save's messages are copied into the caller's result without changing its
                    // current outcome, and an info message then records that the model was
                    // migrated but not saved.
                    operationResult.addMessagesFromMaintainingCurrentOutcome(saveOperationResult);
                    operationResult.addInfo(MigrationMessageCause.SUCCESSFULLY_MIGRATED_MODIFIABLE_MODEL,
                            "The modifiable model '" + modifiableModel.getAbsolutePath() + "' has been migrated but could not be saved.");
                }
            }
            // After a successful save this logs the new version; otherwise it logs the old one.
            LOGGER.info("Migrate modifiable model: " + modifiableModel.getAbsolutePath() + " [" + modifiableModel.getVersion() + "] - done");
        }
        return result;
    }
}
