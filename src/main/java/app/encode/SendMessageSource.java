/*
 * Exposes one accessor, getSendMsg, returning a message string.
 */
package app.encode;

public interface SendMessageSource {
    String getSendMsg();
}
