/*
 * Maps a content URI path of the form /rootName/relative/path to a file under the root registered
 * in roots for that name. The path is decoded, joined to the root and made canonical, then checked
 * to stay inside the root before it is returned.
 */
package fileprovider;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class UriFileResolver implements PathResolver {
    public final String authority;
    public final HashMap roots = new HashMap();

    public UriFileResolver(String authority) {
        this.authority = authority;
    }

    public final File resolveFile(Uri uri) {
        File file;
        String encodedPath = uri.getEncodedPath();
        // Example: the encoded path /images/a%20b/c.png gives the root name images and the
        // relative path a b/c.png. A path with no second slash makes indexOf return -1, and
        // substring then throws.
        String rootName = Uri.decode(encodedPath.substring(1, encodedPath.indexOf('/', 1)));
        String relativePath = Uri.decode(encodedPath.substring(encodedPath.indexOf('/', 1) + 1));
        File root = (File) this.roots.get(rootName);
        if (root != null) {
            file = new File(root, relativePath);
            try {
                // Making the path canonical resolves .. segments and symbolic links before the
                // containment check, so a relative path like ../x ends up outside the root and is
                // refused below. The roots must hold canonical paths for the prefix comparison to
                // match.
                file = file.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
        } else {
            file = null;
        }
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        // The resolved file must be the root itself or lie below it, not in a sibling sharing its prefix
        String rootPath = root.getPath();
        String rootPrefix = rootPath.endsWith("/") ? rootPath : rootPath + '/';
        if (file.getPath().equals(rootPath) || file.getPath().startsWith(rootPrefix)) {
            return file;
        }
        throw new SecurityException("Resolved path jumped beyond configured root");
    }
}
