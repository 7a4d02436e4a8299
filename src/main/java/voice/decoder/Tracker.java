/*
 * Declares no members; VoiceRecognizer creates one and holds it.
 */
package voice.decoder;

public final class Tracker {
}
