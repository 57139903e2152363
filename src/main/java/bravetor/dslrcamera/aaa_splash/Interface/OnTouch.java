/*
 * Declares a single callback, removeBorder, with no arguments and no result.
 */
package bravetor.dslrcamera.aaa_splash.Interface;

public interface OnTouch {
    void removeBorder();
}
