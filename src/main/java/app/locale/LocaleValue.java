package app.locale;

/**
 * A wrapped locale list.
 */
public interface LocaleValue {
}
