/*
 * Turns a JSON workspace file into a map from each project's build tsConfig path to its source
 * root, with both paths resolved against the JSON file's directory. All parsing happens in the
 * constructor, and getRootsByConfig only exposes the filled map.
 */
package com.landavex.sonargraph.plugin.angular;

import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.Predicate;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

final class AngularJsonFile extends JsonFile
    {
        @SuppressWarnings("unchecked")
        AngularJsonFile(Path path, IJsonFileManager manager, IExecutionContext context) throws IOException
        {
            super(path, manager);
            assert context != null : "Parameter 'context' of method 'AngularJsonFile' must not be null";

            // Each sourceRoot then selects its own project below, so projects that share a
            // sourceRoot all resolve through the first match.
            List<String> sourceRoots = getDocumentContext().read("$.projects[*].sourceRoot", new Predicate[0]);
            for (String sourceRoot : sourceRoots)
            {
                if (context.hasBeenCanceled())
                {
                    // Cancellation leaves the map holding only the roots handled so far.
                    return;
                }

                List<String> tsConfig = getDocumentContext().read("$.projects.*[?].architect.build.options.tsConfig",
                        Filter.filter(Criteria.where("@.sourceRoot").is(sourceRoot)));
                if (tsConfig == null || tsConfig.isEmpty())
                {
                    continue;
                }

                // Only the first match is used, so tsConfig "src/tsconfig.app.json" in
                // /ws/angular.json becomes /ws/src/tsconfig.app.json.
                final Path tsConfigPath = getPath().getParent().resolve(tsConfig.get(0)).normalize();
                final Path sourceRootPath = getPath().getParent().resolve(sourceRoot).normalize();
                // The field initializer has already run once super returns, so the map exists
                // here, and a repeated tsConfig path keeps the last source root.
                m_rootsByConfig.put(tsConfigPath, sourceRootPath);
            }
        }

        ///////////////////////////////////////////////////////////////////////

        private final Map<Path, Path> m_rootsByConfig = new THashMap<>();

        protected final Map<Path, Path> getRootsByConfig()
        {
            return m_rootsByConfig;
        }
    }
