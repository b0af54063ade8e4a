package fileprovider;

/**
 * Maps a content URI to a file.
 */
public interface PathResolver {
}
