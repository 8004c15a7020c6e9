/*
 * Listener for Keep_Note: addNote gets the publish result and getNoteAll a parsed page of notes.
 */
package com.zenvanex.yunkeep.note;

import com.zenvanex.yunkeep.bean.NoteInfo;

import java.util.List;

public interface KeepNoteAll {
    void addNote(String message);
    void getNoteAll(List<NoteInfo> noteInfos);
}
