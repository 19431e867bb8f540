/*
 * Stand-in for the Egret native runtime's player interface (a renderer, not to be had here).
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
