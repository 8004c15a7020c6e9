/*
 * Two no-argument callbacks, listenerNoNet and listenerHaveNet, for an implementer to receive.
 */
package com.zenvanex.yunkeep.note;

public interface NoteNetworkListener {
    void listenerNoNet();
    void listenerHaveNet();
}
