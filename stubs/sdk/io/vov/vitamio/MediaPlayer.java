/* Stand-in for the Vitamio media player (not served by any registry): only used as a parameter type by the app. */
package io.vov.vitamio;

public class MediaPlayer {
}
