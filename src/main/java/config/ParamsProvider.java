package config;

/**
 * Marks the source of the SDK's config params; EventReport casts it to ThreadPools before use.
 */
public interface ParamsProvider {
}
