/*
 * Writes LockScreenTable objects into the ObjectBox store with a single collect call and copies
 * the returned id onto the object. LockScreenTable_ registers the nested Factory so ObjectBox can
 * create this cursor for each transaction. The property ids passed to the store are cached from
 * LockScreenTable_.
 */
package com.cylerex.translate.repository.box.lockscreen;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class LockScreenTableCursor extends Cursor<LockScreenTable> {
    @Internal
    static final class Factory implements CursorFactory<LockScreenTable> {
        @Override
        public Cursor<LockScreenTable> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new LockScreenTableCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final LockScreenTable_.LockScreenTableIdGetter ID_GETTER = LockScreenTable_.__ID_GETTER;


    private static final int __ID_type = LockScreenTable_.type.id;
    private static final int __ID_date = LockScreenTable_.date.id;
    private static final int __ID_start = LockScreenTable_.start.id;
    private static final int __ID_end = LockScreenTable_.end.id;

    public LockScreenTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LockScreenTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LockScreenTable entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(LockScreenTable entity) {
        String type = entity.getType();
        // A null type or date gets property id 0, so the collect call leaves that slot unset.
        int __id1 = type != null ? __ID_type : 0;
        String date = entity.getDate();
        int __id2 = date != null ? __ID_date : 0;

        // Flag 3 makes this one call both the first and the completing one. type and date take two
        // string slots. The ints start and end are widened into the first two long slots and
        // always sent with their ids, so a 0 is stored as 0, not skipped. An entity id of 0 makes
        // the store assign a new one.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, type, __id2, date, 0, null, 0, null,
                __ID_start, entity.getStart(), __ID_end, entity.getEnd(), 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0);
        // Copying the id back lets the next put of this object update its record.
        entity.setId(__assignedId);
        return __assignedId;
    }

}
