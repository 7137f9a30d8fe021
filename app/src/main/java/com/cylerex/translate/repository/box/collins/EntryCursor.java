/*
 * Writes Entry objects into an ObjectBox store. Each getter is read, and the values go to the
 * native cursor in two collect calls. The id the store returns is then copied back onto the
 * object. Entry_ hands the nested Factory to ObjectBox so a cursor can be built for each
 * transaction. The property ids cached below are read from Entry_, so the ids used in the collect
 * calls always follow that class.
 */
package com.cylerex.translate.repository.box.collins;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class EntryCursor extends Cursor<Entry> {
    @Internal
    static final class Factory implements CursorFactory<Entry> {
        @Override
        public Cursor<Entry> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new EntryCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final Entry_.EntryIdGetter ID_GETTER = Entry_.__ID_GETTER;

    /**
     * Each id is read once from Entry_. The collect calls identify each value by these numbers,
     * not by field name.
     */
    private static final int __ID_dictionaryCode = Entry_.dictionaryCode.id;
    private static final int __ID_entryLabel = Entry_.entryLabel.id;
    private static final int __ID_entryContent = Entry_.entryContent.id;
    private static final int __ID_entryUrl = Entry_.entryUrl.id;
    private static final int __ID_format = Entry_.format.id;
    private static final int __ID_entryId = Entry_.entryId.id;
    private static final int __ID_day = Entry_.day.id;
    private static final int __ID_date = Entry_.date.id;

    public EntryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Entry_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Entry entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Entry entity) {
        String dictionaryCode = entity.getDictionaryCode();
        // A property id of 0 makes the collect call skip that slot, so a null string is left unset
        // instead of written.
        int __id1 = dictionaryCode != null ? __ID_dictionaryCode : 0;
        String entryLabel = entity.getEntryLabel();
        int __id2 = entryLabel != null ? __ID_entryLabel : 0;
        String entryContent = entity.getEntryContent();
        int __id3 = entryContent != null ? __ID_entryContent : 0;
        String entryUrl = entity.getEntryUrl();
        int __id4 = entryUrl != null ? __ID_entryUrl : 0;

        // collect400000 carries four strings and nothing else. Flag 1 opens a put that the next
        // call continues. The key is 0 here because only the completing call carries the entity
        // id.
        collect400000(cursor, 0, 1, __id1, dictionaryCode, __id2, entryLabel, __id3, entryContent, __id4, entryUrl);

        String format = entity.getFormat();
        int __id5 = format != null ? __ID_format : 0;
        String entryId = entity.getEntryId();
        int __id6 = entryId != null ? __ID_entryId : 0;
        String day = entity.getDay();
        int __id8 = day != null ? __ID_day : 0;
        Date date = entity.getDate();
        // A Date is stored as its epoch milliseconds through getTime. A null date passes id 0 and
        // value 0, so nothing is written for it.
        int __id9 = date != null ? __ID_date : 0;

        // Flag 2 completes the put opened above. The slots run three strings, one unused byte
        // array, three longs, three ints, one float and one double. Date fills the first long slot
        // and every other slot is zeroed. An entity id of 0 makes ObjectBox assign a new id, while
        // a non-zero id overwrites that record.
        long __assignedId = collect313311(cursor, entity.getId(), 2, __id5, format, __id6, entryId, __id8, day, 0,
                null, __id9, __id9 != 0 ? date.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0);
        // Writing the assigned id back means a later put of the same object updates its record
        // instead of inserting a copy.
        entity.setId(__assignedId);
        return __assignedId;
    }

}
