/*
 * Writes WordsTable objects into the store through a native cursor. The store gets instances from
 * the nested Factory. put sends the entity's two string fields and its id in a single native call,
 * then copies the id the store returns back onto the entity. The property ids are read once from
 * WordsTable_, so the two classes must describe the same fields.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class WordsTableCursor extends Cursor<WordsTable> {
    @Internal
    static final class Factory implements CursorFactory<WordsTable> {
        @Override
        public Cursor<WordsTable> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WordsTableCursor(tx, cursor, boxStore);
        }
    }

    private static final WordsTable_.WordsTableIdGetter ID_GETTER = WordsTable_.__ID_GETTER;

    private static final int __ID_word = WordsTable_.word.id;
    private static final int __ID_pronunciation = WordsTable_.pronunciation.id;

    public WordsTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WordsTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WordsTable entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(WordsTable entity) {
        String word = entity.getWord();
        // A zero id marks a slot as unused, so a null word is left out of the stored record
        // instead of being written. The same rule covers pronunciation on the next line.
        int __id1 = word != null ? __ID_word : 0;
        String pronunciation = entity.getPronunciation();
        int __id2 = pronunciation != null ? __ID_pronunciation : 0;

        // Both flags are set because this one call opens and closes the put. The two strings fill
        // the first two string slots, and every other slot carries a zero id.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, word, __id2, pronunciation, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the assigned id back lets a later put of the same object refer to the stored
        // record.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
