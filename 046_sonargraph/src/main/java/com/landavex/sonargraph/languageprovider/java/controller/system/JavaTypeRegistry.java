/*
 * Indexes Java types by fully qualified name (one entry per registering module), by short name,
 * and, for top-level types whose short name ends in "Kt", by lowercased short name as Kotlin
 * helper classes. It also keeps fields by short name as potential inline fields and, per module,
 * the files queued for reparsing. addType fills the fq-name, short-name and helper-class indexes
 * and removeType clears them again, along with any of the type's fields in the inline-field index,
 * which is filled only through addPotentialInlineField. When a type's short name changes,
 * updateShortNameOfTypeIfNecessary must be called with the previous name so the short-name index
 * stays keyed correctly. Collection lookups return read-only views or empty collections, while
 * getType and findKotlinHelperClass return null when nothing matches.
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

final class JavaTypeRegistry
{
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaTypeRegistry.class);

    /**
     * One fq name can carry several infos, e.g. the same class registered in two modules; getType
     * picks among them by module identity.
     */
    private final Map<String, List<JavaTypeInfo>> m_fqNameToTypeInfo = new THashMap<>();
    /**
     * A list may mix types from different packages that share a short name; a list is dropped from
     * the map once it becomes empty.
     */
    private final Map<String, List<JavaType>> m_shortNameToTypes = new THashMap<>();
    /**
     * Entries leave this index only when removeType walks the field children of their owning type.
     */
    private final Map<String, List<JavaField>> m_shortNameToPotentialInlineFields = new THashMap<>();
    /**
     * Insertion-ordered map and sets keep modules and files in the order they were queued; adding
     * the same file twice for one module keeps one entry.
     */
    private final Map<JavaModule, Set<JavaFile>> m_filesToReparse = new LinkedHashMap<>();
    /**
     * Keys are lowercased short names, so "UtilsKt" is stored under "utilskt"; several infos can
     * share one key.
     */
    private final MultipleValueMap<String, JavaTypeInfo> m_kotlinHelperClasses = new MultipleValueMap<>();

    /**
     * No duplicate check: registering the same type twice leaves two entries, and one
     * deregistration removes only one of them.
     */
    private void registerShortName(final JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'registerShortName' must not be null";

        final String shortName = type.getShortName();
        List<JavaType> types = m_shortNameToTypes.get(shortName);
        if (types == null)
        {
            types = new ArrayList<>(4);
            m_shortNameToTypes.put(shortName, types);
        }
        types.add(type);
    }

    /**
     * A missing key or a type absent from the list only logs a warning; nothing is thrown and the
     * maps stay unchanged.
     */
    private void deRegisterShortName(final String shortName, final JavaType type)
    {
        assert shortName != null : "Parameter 'shortName' of method 'deRegisterShortName' must not be null";
        assert type != null : "Parameter 'type' of method 'registerShortName' must not be null";

        final List<JavaType> types = m_shortNameToTypes.get(shortName);
        if (types != null)
        {
            final boolean success = types.remove(type);
            if (!success)
            {
                LOGGER.warn("Unable to deregister short name of type '" + type.getFqName() + "'");
            }
            else if (types.isEmpty())
            {
                // Removing the emptied list makes later lookups of this name take the not-found
                // path.
                m_shortNameToTypes.remove(shortName);
            }
        }
        else
        {
            LOGGER.warn("No types found for '" + type.getFqName() + "'");
        }
    }

    void addFileToReparse(final JavaModule module, final JavaFile file)
    {
        assert module != null : "Parameter 'module' of method 'addFileToReparse' must not be null";
        assert file != null : "Parameter 'file' of method 'addFileToReparse' must not be null";

        Set<JavaFile> files = m_filesToReparse.get(module);
        if (files == null)
        {
            files = new LinkedHashSet<>();
            m_filesToReparse.put(module, files);
        }
        files.add(file);
    }

    Map<JavaModule, Set<JavaFile>> getFilesToReparse()
    {
        // The outer map is read-only but stays live, so a later clearFilesToReparse empties it
        // too; the inner sets are returned unwrapped.
        return Collections.unmodifiableMap(m_filesToReparse);
    }

    void clearFilesToReparse()
    {
        m_filesToReparse.clear();
    }

    /**
     * Call after the type's short name has changed, passing the name it had before; renaming "Foo"
     * to "Bar" removes the type from the "Foo" list and appends it to "Bar", while equal names
     * leave everything untouched.
     */
    void updateShortNameOfTypeIfNecessary(final String oldShortName, final JavaType type)
    {
        assert oldShortName != null : "Parameter 'oldShortName' of method 'updateShortNameOfTypeIfNecessary' must not be null";
        assert type != null : "Parameter 'type' of method 'updateShortNameOfTypeIfNecessary' must not be null";

        if (!oldShortName.equals(type.getShortName()))
        {
            deRegisterShortName(oldShortName, type);
            registerShortName(type);
        }
    }

    /**
     * Returns the live list for the fq name including the new info, so a caller can see every
     * module that registered this name; a second call for the same module appends another info.
     */
    List<JavaTypeInfo> addType(final JavaModule module, final JavaType type)
    {
        assert type != null : "'type' must not be null";

        final String fqName = type.getFqName();
        List<JavaTypeInfo> typeInfo = m_fqNameToTypeInfo.get(fqName);
        if (typeInfo == null)
        {
            typeInfo = new ArrayList<>(1);
            m_fqNameToTypeInfo.put(fqName, typeInfo);
        }

        final JavaTypeInfo ti = new JavaTypeInfo(module, type);
        typeInfo.add(ti);

        registerShortName(type);

        final String shortName = type.getShortName();
        // The suffix check is case-sensitive and nested types are excluded, so only a top-level
        // "UtilsKt" lands under key "utilskt".
        if (shortName.endsWith("Kt") && !(type.getParent() instanceof JavaType))
        {
            // must map from lowercase
            m_kotlinHelperClasses.put(shortName.toLowerCase(), ti);
        }
        return typeInfo;
    }

    /**
     * The info is matched by identity with the type, not by equals, so another type object with
     * the same fq name stays registered.
     */
    void removeType(final JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'removeType' must not be null";

        final String fqName = type.getFqName();
        final List<JavaTypeInfo> typeInfos = m_fqNameToTypeInfo.get(fqName);
        if (typeInfos != null)
        {
            JavaTypeInfo found = null;
            for (final JavaTypeInfo nextTypeInfo : typeInfos)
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
                    m_fqNameToTypeInfo.remove(fqName);
                }
            }
            else
            {
                LOGGER.warn("Type to remove not found '" + type.getFqName() + "'");
            }
        }
        else
        {
            LOGGER.warn("No type info found for type to remove '" + type.getFqName() + "'");
        }

        // Every field child is dropped from the inline-field index, whether or not it was ever
        // added there.
        for (final JavaField nextField : type.getChildren(JavaField.class))
        {
            final String shortName = nextField.getShortName();

            final List<JavaField> javaFields = m_shortNameToPotentialInlineFields.get(shortName);
            if (javaFields != null)
            {
                if (javaFields.remove(nextField))
                {
                    if (javaFields.isEmpty())
                    {
                        m_shortNameToPotentialInlineFields.remove(shortName);
                    }
                }
            }
        }

        final String shortName = type.getShortName();
        // A null or empty short name skips short-name and helper-class deregistration, but the
        // fq-name and field removals above still apply.
        if (shortName != null && !shortName.isEmpty())
        {
            deRegisterShortName(shortName, type);
            // The helper-class entry is removed for types flagged KOTLIN_TYPE and for top-level types.
            if (type.hasFlag(JavaElementFlag.KOTLIN_TYPE) || !(type.getParent() instanceof JavaType))
            {
                if (shortName.endsWith("Kt"))
                {
                    // must map from lowercase
                    JavaTypeInfo typeInfo = m_kotlinHelperClasses.get(shortName.toLowerCase()).stream().filter(ti -> ti.getType() == type).findFirst().orElse(null);
                    if (typeInfo != null)
                    {
                        m_kotlinHelperClasses.remove(shortName.toLowerCase(), typeInfo);
                    }
                }
            }
        }
    }

    /**
     * The name is used unchanged as the short-name key and lowercased as the helper key; the first
     * top-level type with a module ancestor is taken, without checking the "Kt" suffix or existing
     * entries.
     */
    void addKotlinHelperClass(final String name)
    {
        final List<JavaType> types = m_shortNameToTypes.get(name);
        if (types != null)
        {
            final JavaType type = types.stream().filter(t -> !(t.getParent() instanceof JavaType)).findFirst().orElse(null);
            if (type != null)
            {
                final JavaModule module = type.getParent(JavaModule.class);
                if (module != null)
                {
                    m_kotlinHelperClasses.put(name.toLowerCase(), new JavaTypeInfo(module, type));
                }
            }
        }
    }

    /**
     * @param packageName
     *            can be null, if not null defines package where the desired helper class should be found
     * @return first helper class found for lowerCaseName, null if none exists
     */
    JavaType findKotlinHelperClass(final JavaModule module, final String lowerCaseName, final String packageName)
    {
        assert module != null : "Parameter 'module' of method 'findKotlinHelperClass' must not be null";
        assert lowerCaseName != null && lowerCaseName.length() > 0 : "Parameter 'lowerCaseName' of method 'findKotlinHelperClass' must not be empty";

        final JavaTypeInfo typeInfo;
        // With a package, the type's name must equal package plus "." plus short name, e.g.
        // package "a.b" and "UtilsKt" require the name "a.b.UtilsKt"; without one, the name must
        // equal the lookup key ignoring case.
        if (packageName != null)
        {
            final String packagePrefix = packageName + ".";
            typeInfo = m_kotlinHelperClasses.get(lowerCaseName).stream()
                    .filter(ti -> ti.getModule() == module && ti.getType().getName().equals(packagePrefix + ti.getType().getShortName())).findFirst().orElse(null);
        }
        else
        {
            typeInfo = m_kotlinHelperClasses.get(lowerCaseName).stream().filter(ti -> ti.getModule() == module && ti.getType().getName().equalsIgnoreCase(lowerCaseName))
                    .findFirst().orElse(null);
        }
        // Among matches in the same module, the first one in the helper map's order wins.
        return typeInfo != null ? typeInfo.getType() : null;
    }

    /**
     * The module is compared by identity and the first matching info in registration order is
     * returned; a module that never registered the name yields null.
     */
    JavaType getType(final JavaModule module, final String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getType' must not be empty";

        final List<JavaTypeInfo> typeInfos = m_fqNameToTypeInfo.get(fqTypeName);
        if (typeInfos != null)
        {
            for (final JavaTypeInfo nextTypeInfo : typeInfos)
            {
                if (nextTypeInfo.getModule() == module)
                {
                    return nextTypeInfo.getType();
                }
            }
        }
        return null;
    }

    List<JavaTypeInfo> getTypes(final String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getType' must not be empty";

        final List<JavaTypeInfo> typeInfos = m_fqNameToTypeInfo.get(fqTypeName);
        // The view is live, so it reflects later additions and removals for this fq name.
        return typeInfos != null ? Collections.unmodifiableList(typeInfos) : Collections.emptyList();
    }

    Collection<JavaType> getTypesByShortName(final String shortName)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'getTypesByShortName' must not be empty";

        final List<JavaType> types = m_shortNameToTypes.get(shortName);
        // A miss returns an empty set rather than an empty list; callers should rely only on the
        // Collection interface.
        return types != null ? Collections.unmodifiableList(types) : Collections.emptySet();
    }

    /**
     * Duplicates are kept, so adding the same field twice requires two removals before its name
     * disappears from the index.
     */
    void addPotentialInlineField(final JavaField field)
    {
        assert field != null : "Parameter 'field' of method 'addPotentialInlineField' must not be null";

        final String shortName = field.getShortName();
        List<JavaField> javaFields = m_shortNameToPotentialInlineFields.get(shortName);
        if (javaFields == null)
        {
            javaFields = new ArrayList<>(1);
            m_shortNameToPotentialInlineFields.put(shortName, javaFields);
        }
        javaFields.add(field);
    }

    List<JavaField> getInlineFields(final String fieldName)
    {
        assert fieldName != null && fieldName.length() > 0 : "Parameter 'fieldName' of method 'getPotentialInlineFields' must not be empty";

        final List<JavaField> candidates = m_shortNameToPotentialInlineFields.get(fieldName);
        return candidates != null ? Collections.unmodifiableList(candidates) : Collections.emptyList();
    }

    /**
     * Only logs; the total sums all info lists, so a class registered in two modules counts twice,
     * and numbering starts at 1 in the hash map's iteration order.
     */
    void modificationFinished()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Java Types (" + m_fqNameToTypeInfo.values().stream().mapToInt(n -> n.size()).sum() + ")");

            int i = 1;
            for (final List<JavaTypeInfo> nextTypes : m_fqNameToTypeInfo.values())
            {
                for (final JavaTypeInfo nextTypeInfo : nextTypes)
                {
                    LOGGER.debug("(" + (i) + ") " + nextTypeInfo);
                    i++;
                }
            }
        }
    }
}
