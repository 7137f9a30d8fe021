/*
 * Stores DefinitionsTable objects through ObjectBox: the Factory builds a cursor for a transaction
 * and a native cursor handle, and put hands the entity's fields to one native collect call along
 * with their model property ids. Those ids are copied once from DefinitionsTable_ when the class
 * loads.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for DefinitionsTable.
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
public final class DefinitionsTableCursor extends Cursor<DefinitionsTable> {
    @Internal
    static final class Factory implements CursorFactory<DefinitionsTable> {
        @Override
        public Cursor<DefinitionsTable> createCursor(Transaction tx, long cursorHandle,
                                                    BoxStore boxStoreForEntities) {
            return new DefinitionsTableCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final DefinitionsTable_.DefinitionsTableIdGetter ID_GETTER =
            DefinitionsTable_.__ID_GETTER;
    
    private static final int __ID_word_id = DefinitionsTable_.word_id.id;
    private static final int __ID_speech_part = DefinitionsTable_.speech_part.id;
    private static final int __ID_source = DefinitionsTable_.source.id;
    private static final int __ID_target = DefinitionsTable_.target.id;

    @Override
    public final long getId(DefinitionsTable entity) {
        return ID_GETTER.getId(entity);
    }

    public DefinitionsTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DefinitionsTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(DefinitionsTable entity) {
        String speech_part = entity.getSpeech_part();
        // A null string gets property id 0, which marks its slot as unused, so nothing is written
        // for it.
        int __id2 = speech_part != null ? __ID_speech_part : 0;
        String source = entity.getSource();
        int __id3 = source != null ? __ID_source : 0;
        String target = entity.getTarget();
        int __id4 = target != null ? __ID_target : 0;

        // The slots run three strings, one byte array (unused), then longs, with word_id in the
        // first long slot; all other slots are 0. An entity id of 0 makes the store assign a new
        // id.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, speech_part, __id3,
                source, __id4, target, 0, null, __ID_word_id, entity.getWord_id(), 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Storing the id back means a later put of the same object updates it instead of adding
        // another.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
