package com.seltera.j2me.translate.ui;

/**
 * Static handle on the running MIDlet, set when it is constructed.
 */
final class Util {
    /**
     * Must be set before any task that reads it runs.
     */
    static TranslateMIDlet midlet;
}
