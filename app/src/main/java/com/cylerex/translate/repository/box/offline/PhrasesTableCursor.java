/*
 * Stores PhrasesTable objects through ObjectBox: the Factory creates a cursor for a transaction
 * and a native cursor handle, and put passes content, target and word_id to one native collect
 * call. That call is keyed by property ids taken once from PhrasesTable_ at class load.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for PhrasesTable.
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
public final class PhrasesTableCursor extends Cursor<PhrasesTable> {
    @Internal
    static final class Factory implements CursorFactory<PhrasesTable> {
        @Override
        public Cursor<PhrasesTable> createCursor(Transaction tx, long cursorHandle,
                                                    BoxStore boxStoreForEntities) {
            return new PhrasesTableCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final PhrasesTable_.PhrasesTableIdGetter ID_GETTER =
            PhrasesTable_.__ID_GETTER;
    
    private static final int __ID_word_id = PhrasesTable_.word_id.id;
    private static final int __ID_content = PhrasesTable_.content.id;
    private static final int __ID_target = PhrasesTable_.target.id;

    @Override
    public final long getId(PhrasesTable entity) {
        return ID_GETTER.getId(entity);
    }

    public PhrasesTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PhrasesTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(PhrasesTable entity) {
        String content = entity.getContent();
        // Property id 0 flags an unused slot, so null content or target is skipped rather than
        // written.
        int __id2 = content != null ? __ID_content : 0;
        String target = entity.getTarget();
        int __id3 = target != null ? __ID_target : 0;

        // Two string slots are used, the third string slot and the byte-array slot are empty, and
        // word_id fills the first long slot, with all else 0. An entity id of 0 gets a new one
        // assigned.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, content, __id3,
                target, 0, null, 0,
                null, __ID_word_id, entity.getWord_id(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0);
        // The object keeps its assigned id, so putting it again updates it.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
