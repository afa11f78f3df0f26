/*
 * Indexes parsed Java types and fields so the parser can look them up by fully qualified name per
 * module, by short name, or as Kotlin file-level helper classes. registerType adds a type to the
 * qualified-name index, the short-name index and, for top-level types whose short name ends in
 * "Kt", to a lower-cased helper index. removeType undoes each of these and also drops the type's
 * child fields from the inline-field candidate index. A separate per-module queue collects files
 * to reparse, which callers read and then clear.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaTypeInfo;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class TypeRegistry
{
    private static final Logger logger = LoggerFactory.getLogger(TypeRegistry.class);

    /**
     * One qualified name can map to several infos, one per registration (for example the same type
     * in different modules); a list is removed once it becomes empty.
     */
    private final Map<String, List<JavaTypeInfo>> typeInfosByFqName = new THashMap<>();
    /**
     * Every registered type under its short name, across all modules; kept in step with
     * typeInfosByFqName by registerType and removeType.
     */
    private final Map<String, List<JavaType>> typesByShortName = new THashMap<>();
    /**
     * Candidate fields keyed by short name, filled by addPotentialInlineField and pruned when the
     * owning type is removed.
     */
    private final Map<String, List<JavaField>> fieldsByShortName = new THashMap<>();
    /**
     * Insertion-ordered map and sets, so modules and files come back in the order they were
     * queued.
     */
    private final Map<JavaModule, Set<JavaFile>> filesToReparse = new LinkedHashMap<>();
    /**
     * Keys are lower-cased short names, e.g. "MainKt" is stored as "mainkt"; several infos may
     * share one key.
     */
    private final MultipleValueMap<String, JavaTypeInfo> kotlinHelpers = new MultipleValueMap<>();

    /**
     * Appends without a duplicate check, so registering the same type twice leaves two entries.
     */
    private void registerShortName(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'registerShortName' must not be null";
        final String shortName = type.getShortName();

        List<JavaType> types = typesByShortName.get(shortName);
        if (types == null)
        {
            types = new ArrayList<>(4);
            typesByShortName.put(shortName, types);
        }
        types.add(type);
    }

    /**
     * List.remove drops only the first equal entry; the key is removed once its list is empty, and
     * a miss is only logged.
     */
    private void deRegisterShortName(String shortName, JavaType type)
    {
        assert shortName != null : "Parameter 'shortName' of method 'deRegisterShortName' must not be null";
        assert type != null : "Parameter 'type' of method 'registerShortName' must not be null";

        final List<JavaType> types = typesByShortName.get(shortName);
        if (types != null)
        {
            final boolean success = types.remove(type);
            if (!success)
            {
                logger.warn("Unable to deregister short name of type '" + type.getFqName() + "'");
            }
            else if (types.isEmpty())
            {
                typesByShortName.remove(shortName);
            }
        }
        else
        {
            logger.warn("No types found for '" + type.getFqName() + "'");
        }
    }

    /**
     * Adding a file already queued for the module has no effect because the set ignores
     * duplicates.
     */
    void addFileToReparse(JavaModule module, JavaFile file)
    {
        assert module != null : "Parameter 'module' of method 'addFileToReparse' must not be null";
        assert file != null : "Parameter 'file' of method 'addFileToReparse' must not be null";

        Set<JavaFile> files = filesToReparse.get(module);

        if (files == null)
        {
            files = new LinkedHashSet<>();
            filesToReparse.put(module, files);
        }

        files.add(file);
    }

    /**
     * The returned view is backed by the live map, so it becomes empty after clearFilesToReparse;
     * copy it first if it must outlive the clear.
     */
    Map<JavaModule, Set<JavaFile>> getFilesToReparse()
    {
        return Collections.unmodifiableMap(filesToReparse);
    }

    void clearFilesToReparse()
    {
        filesToReparse.clear();
    }

    /**
     * Pass the short name the type was registered under; e.g. a rename from "Foo" to "Bar" moves
     * the entry from the "Foo" list to the "Bar" list, while equal names leave both indexes
     * untouched.
     */
    void updateShortNameOfTypeIfNecessary(String oldShortName, JavaType type)
    {
        assert oldShortName != null : "Parameter 'oldShortName' of method 'updateShortNameOfTypeIfNecessary' must not be null";
        assert type != null : "Parameter 'type' of method 'updateShortNameOfTypeIfNecessary' must not be null";

        if (!oldShortName.equals(type.getShortName()))
        {
            //remove type under the old short name
            deRegisterShortName(oldShortName, type);
            //create new registration for the short name
            registerShortName(type);
        }
    }

    /**
     * Returns the registry's own mutable list of all infos for the qualified name, including those
     * of other modules. Each call creates a new JavaTypeInfo, so a repeated call for the same
     * module adds a duplicate entry.
     */
    List<JavaTypeInfo> registerType(JavaModule module, JavaType type)
    {
        assert type != null : "'type' must not be null";

        final String fqName = type.getFqName();
        List<JavaTypeInfo> typeInfo = typeInfosByFqName.get(fqName);

        if (typeInfo == null)
        {
            typeInfo = new ArrayList<>(1);
            typeInfosByFqName.put(fqName, typeInfo);
        }

        final JavaTypeInfo ti = new JavaTypeInfo(module, type);
        typeInfo.add(ti);
        registerShortName(type);

        final String shortName = type.getShortName();
        // Only top-level types qualify as helpers; a nested type named "InnerKt" is skipped.
        if (shortName.endsWith("Kt") && !(type.getParent() instanceof JavaType))
        {
            kotlinHelpers.put(shortName.toLowerCase(), ti);
        }
        return typeInfo;
    }

    /**
     * Infos are matched by identity (==), not equals, so only this exact type instance is removed.
     */
    void removeType(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'removeType' must not be null";

        final String fqName = type.getFqName();
        final List<JavaTypeInfo> typeInfos = typeInfosByFqName.get(fqName);
        if (typeInfos != null)
        {
            JavaTypeInfo found = null;
            for (JavaTypeInfo nextTypeInfo : typeInfos)
            {
                if (nextTypeInfo.getType() == type)
                {
                    found = nextTypeInfo;
                    break;
                }
            }

            if (found != null)
            {
                typeInfos.remove(found);

                if (typeInfos.isEmpty())
                {
                    typeInfosByFqName.remove(fqName);
                }
            }
            else
            {
                logger.warn("Type to remove not found '" + type.getFqName() + "'");
            }
        }
        else
        {
            logger.warn("No type info found for type to remove '" + type.getFqName() + "'");
        }

        // Field cleanup runs even when no type info was found; a field's list key is dropped only
        // after a successful removal leaves it empty.
        for (JavaField nextField : type.getChildren(JavaField.class))
        {
            final String shortName = nextField.getShortName();
            List<JavaField> javaFields = fieldsByShortName.get(shortName);
            if (javaFields != null)
            {
                if (javaFields.remove(nextField) && javaFields.isEmpty())
                {
                    fieldsByShortName.remove(shortName);
                }
            }
        }

        final String shortName = type.getShortName();
        // A null or empty short name skips both short-name and helper deregistration.
        if (shortName != null && !shortName.isEmpty())
        {
            deRegisterShortName(shortName, type);
            // The helper entry is removed here for types flagged KOTLIN_TYPE and for top-level types.
            if (type.hasFlag(JavaElementFlag.KOTLIN_TYPE) || !(type.getParent() instanceof JavaType))
            {
                if (shortName.endsWith("Kt"))
                {
                    // Removes only the first helper info that refers to this exact instance.
                    final JavaTypeInfo typeInfo = kotlinHelpers.get(shortName.toLowerCase()).stream().filter(ti -> ti.getType() == type)
                            .findFirst().orElse(null);
                    if (typeInfo != null)
                    {
                        kotlinHelpers.remove(shortName.toLowerCase(), typeInfo);
                    }
                }
            }
        }
    }

    /**
     * Picks the first top-level type with exactly this short name and derives its module from the
     * parent chain; if either is missing nothing is registered. There is no duplicate check
     * against entries already added by registerType.
     */
    void registerKotlinHelper(String name)
    {
        final List<JavaType> types = typesByShortName.get(name);
        if (types != null)
        {
            final JavaType type = types.stream().filter(t -> !(t.getParent() instanceof JavaType)).findFirst().orElse(null);
            if (type != null)
            {
                final JavaModule module = type.getParent(JavaModule.class);
                if (module != null)
                {
                    kotlinHelpers.put(name.toLowerCase(), new JavaTypeInfo(module, type));
                }
            }
        }
    }

    /**
     * With a package, the type's name must equal the package plus "." plus its short name, e.g.
     * "com.x" and "UtilKt" give "com.x.UtilKt". Without one, the name is compared to lowerCaseName
     * ignoring case. Both modes also require the same module instance and return null when nothing
     * matches.
     */
    JavaType findKotlinHelperClass(JavaModule module, String lowerCaseName, String packageName)
    {
        assert module != null : "Parameter 'module' of method 'findKotlinHelperClass' must not be null";
        assert lowerCaseName != null && lowerCaseName.length() > 0 : "Parameter 'lowerCaseName' of method 'findKotlinHelperClass' must not be empty";

        JavaTypeInfo typeInfo;
        if (packageName != null)
        {
            typeInfo = kotlinHelpers.get(lowerCaseName).stream()
                    .filter(ti -> ti.getModule() == module && ti.getType().getName().equals(packageName + '.' + ti.getType().getShortName()))
                    .findFirst().orElse(null);
        }
        else
        {
            typeInfo = kotlinHelpers.get(lowerCaseName).stream()
                    .filter(ti -> ti.getModule() == module && ti.getType().getName().equalsIgnoreCase(lowerCaseName)).findFirst().orElse(null);
        }

        return typeInfo != null ? typeInfo.getType() : null;
    }

    /**
     * Returns the first info registered for the same module instance; null if the name is unknown
     * or only registered for other modules.
     */
    JavaType getType(JavaModule module, String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getType' must not be empty";

        final List<JavaTypeInfo> typeInfos = typeInfosByFqName.get(fqTypeName);
        if (typeInfos != null)
        {
            for (JavaTypeInfo nextTypeInfo : typeInfos)
            {
                if (nextTypeInfo.getModule() == module)
                {
                    return nextTypeInfo.getType();
                }
            }
        }

        return null;
    }

    /**
     * A read-only view of the live list, or an empty immutable list for an unknown name.
     */
    List<JavaTypeInfo> getTypeInfos(String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getType' must not be empty";

        final List<JavaTypeInfo> typeInfos = typeInfosByFqName.get(fqTypeName);
        return typeInfos != null ? Collections.unmodifiableList(typeInfos) : Collections.emptyList();
    }

    Collection<JavaType> getTypesByShortName(String shortName)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'getTypesByShortName' must not be empty";

        final List<JavaType> types = typesByShortName.get(shortName);
        // An unknown name yields an empty set rather than a list, so callers can rely only on the
        // Collection contract.
        return types != null ? Collections.unmodifiableList(types) : Collections.emptySet();
    }

    /**
     * No duplicate check; entries leave the index only through removeType of the field's owning
     * type.
     */
    void addPotentialInlineField(JavaField field)
    {
        assert field != null : "Parameter 'field' of method 'addPotentialInlineField' must not be null";

        final String shortName = field.getShortName();
        List<JavaField> javaFields = fieldsByShortName.get(shortName);
        if (javaFields == null)
        {
            javaFields = new ArrayList<>(1);
            fieldsByShortName.put(shortName, javaFields);
        }
        javaFields.add(field);
    }

    List<JavaField> getPotentialInlineFields(String fieldName)
    {
        assert fieldName != null && fieldName.length() > 0 : "Parameter 'fieldName' of method 'getPotentialInlineFields' must not be empty";

        final List<JavaField> candidates = fieldsByShortName.get(fieldName);
        return candidates != null ? Collections.unmodifiableList(candidates) : Collections.emptyList();
    }

    /**
     * The header count is the sum of all list sizes; numbering runs across all qualified names in
     * the hash map's unspecified iteration order.
     */
    void logTypeInfos()
    {
        // Checked first so the count and message strings are not built when debug output is off.
        if (logger.isDebugEnabled())
        {
            logger.debug("Java Types (" + typeInfosByFqName.values().stream().mapToInt(List::size).sum() + ")");

            int i = 1;
            for (List<JavaTypeInfo> nextTypes : typeInfosByFqName.values())
            {
                for (JavaTypeInfo nextTypeInfo : nextTypes)
                {
                    logger.debug("(" + i + ") " + nextTypeInfo);
                    ++i;
                }
            }
        }
    }
}
