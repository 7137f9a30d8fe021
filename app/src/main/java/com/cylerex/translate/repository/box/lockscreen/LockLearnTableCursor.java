/*
 * Writes LockLearnTable objects into the ObjectBox store in one collect call and stores the
 * returned id back on the object. LockLearnTable_ registers the nested Factory so ObjectBox can
 * build this cursor for each transaction. The cached property ids are read from that class.
 */
package com.cylerex.translate.repository.box.lockscreen;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class LockLearnTableCursor extends Cursor<LockLearnTable> {
    @Internal
    static final class Factory implements CursorFactory<LockLearnTable> {
        @Override
        public Cursor<LockLearnTable> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new LockLearnTableCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final LockLearnTable_.LockLearnTableIdGetter ID_GETTER = LockLearnTable_.__ID_GETTER;


    private static final int __ID_word = LockLearnTable_.word.id;
    private static final int __ID_date = LockLearnTable_.date.id;
    private static final int __ID_learn = LockLearnTable_.learn.id;

    public LockLearnTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LockLearnTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LockLearnTable entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(LockLearnTable entity) {
        String word = entity.getWord();
        // Property id 0 tells the collect call to skip the slot, so a null word or date is not
        // written.
        int __id1 = word != null ? __ID_word : 0;
        String date = entity.getDate();
        int __id2 = date != null ? __ID_date : 0;

        // Flag 3 makes this single call both first and complete. word and date fill two of the
        // three string slots. learn, a boolean, goes into the first long slot as 1 or 0, so true
        // is stored as 1. An id of 0 makes the store assign a new one.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, word, __id2, date, 0, null, 0, null,
                __ID_learn, entity.getLearn() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0);
        // Writing the id back lets a later put update this record instead of adding another.
        entity.setId(__assignedId);
        return __assignedId;
    }

}
