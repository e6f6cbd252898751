/*
 * Maps content URI paths of the form /tag/relative/path to files under named roots held in roots,
 * keyed by tag. getFileForUri decodes the tag and the rest of the path, joins them onto the root,
 * and canonicalizes the result. It then checks containment with isChildPath and throws when the
 * tag is unknown, resolution fails, or the file lies outside its root.
 */
package app.compat;

import android.net.Uri;

import androidx.core.content.FileProvider;

import app.strings.HashCombiner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class FileRootResolver  {
        public final HashMap roots = new HashMap();
        public final String authority;

        public FileRootResolver(String str) {
            this.authority = str;
        }

        /**
         * Both paths lose one trailing slash before comparing, and a child must start with root
         * plus "/". For example, /data/files/a is inside /data/files, but /data/files2 is not.
         */
        public static boolean isChildPath(String parentPath, String root) {
            String canonicalParent = removeTrailingSlash(parentPath);
            String canonicalRoot = removeTrailingSlash(root);
            if (canonicalParent.equals(canonicalRoot)) {
                return true;
            } else {
                canonicalRoot = canonicalRoot + "/";
                return !canonicalParent.startsWith(canonicalRoot) ? false : true;
            }
        }

        /** The path without one trailing slash, so that /a/ and /a compare equal. */
        private static String removeTrailingSlash(String path) {
            return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        }

        public final File getFileForUri(Uri uri) {
            String path = uri.getEncodedPath();
            // The path starts with "/", so searching from index 1 finds the slash after the tag.
            // For "/cache/img/a.png", the tag is "cache" and the relative path is "img/a.png". A
            // path with no second slash gives -1 and the substring call throws.
            int splitIndex = path.indexOf('/', 1);
            String tag = Uri.decode(path.substring(1, splitIndex));
            String relativePath = Uri.decode(path.substring(splitIndex + 1));
            File root = (File)roots.get(tag);
            if (root == null) {
                throw new IllegalArgumentException(HashCombiner.concat("Unable to find configured root for ", uri));
            } else {
                File file = new File(root, relativePath);
                try {
                    // Canonical resolution collapses ".." segments and symbolic links, so the
                    // containment check below sees the real location.
                    file = file.getCanonicalFile();
                } catch (IOException e) {
                    throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
                }

                if (!isChildPath(file.getPath(), root.getPath())) {
                    throw new SecurityException("Resolved path jumped beyond configured root");
                } else {
                    return file;
                }
            }
        }
    }
