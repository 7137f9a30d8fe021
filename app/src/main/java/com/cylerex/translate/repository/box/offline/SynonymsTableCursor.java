/*
 * Stores SynonymsTable objects through ObjectBox: the Factory builds a cursor for a transaction
 * and a native cursor handle, and put hands word_id and synony_word_id to one native collect call.
 * That call uses property ids read from SynonymsTable_ at class load.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for SynonymsTable.
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
public final class SynonymsTableCursor extends Cursor<SynonymsTable> {
    @Internal
    static final class Factory implements CursorFactory<SynonymsTable> {
        @Override
        public Cursor<SynonymsTable> createCursor(Transaction tx, long cursorHandle,
                                                    BoxStore boxStoreForEntities) {
            return new SynonymsTableCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final SynonymsTable_.SynonymsTableIdGetter ID_GETTER =
            SynonymsTable_.__ID_GETTER;
    
    private static final int __ID_word_id = SynonymsTable_.word_id.id;
    private static final int __ID_synony_word_id = SynonymsTable_.synony_word_id.id;

    @Override
    public final long getId(SynonymsTable entity) {
        return ID_GETTER.getId(entity);
    }

    public SynonymsTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SynonymsTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(SynonymsTable entity) {
        // This collect variant takes only long slots: two pairs carry the values and the last two
        // pairs are 0, unused. With no strings there is no null check, and an entity id of 0 gets
        // a new id.
        long __assignedId = collect004000(cursor, entity.getId(), 3, __ID_word_id,
                entity.getWord_id(), __ID_synony_word_id, entity.getSynony_word_id(), 0, 0, 0, 0);
        // Lets later puts of this object update it.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
