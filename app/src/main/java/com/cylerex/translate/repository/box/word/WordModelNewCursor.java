/*
 * Writes WordModelNew objects into an ObjectBox store. A Factory builds one cursor per transaction
 * and native cursor handle. put sends the entity's six string properties in two native calls and
 * writes the returned id back onto the object. Property ids and the id getter come from the
 * WordModelNew_ metadata class, so the two classes must agree on the same property set.
 */
package com.cylerex.translate.repository.box.word;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class WordModelNewCursor extends Cursor<WordModelNew> {

    /**
     * Handed out through WordModelNew_.__CURSOR_FACTORY, so the store creates cursors per
     * transaction and callers do not.
     */
    @Internal
    static final class Factory implements CursorFactory<WordModelNew> {
        @Override
        public Cursor<WordModelNew> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WordModelNewCursor(tx, cursor, boxStore);
        }
    }

    private static final WordModelNew_.WordModelNewIdGetter ID_GETTER = WordModelNew_.__ID_GETTER;


    /**
     * Property ids are read once from the metadata class; for example, __ID_word is 2 because word
     * is declared there with id 2.
     */
    private static final int __ID_word = WordModelNew_.word.id;
    private static final int __ID_pron = WordModelNew_.pron.id;
    private static final int __ID_pos = WordModelNew_.pos.id;
    private static final int __ID_def = WordModelNew_.def.id;
    private static final int __ID_bg_image = WordModelNew_.bg_image.id;
    private static final int __ID_date = WordModelNew_.date.id;

    public WordModelNewCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WordModelNew_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WordModelNew entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(WordModelNew entity) {
        String word = entity.getWord();
        // A null value is paired with id 0 instead of its property id, so id 0 and null travel
        // together in that slot.
        int __id1 = word != null ? __ID_word : 0;
        String pron = entity.getPron();
        int __id2 = pron != null ? __ID_pron : 0;
        String pos = entity.getPos();
        int __id3 = pos != null ? __ID_pos : 0;
        String def = entity.getDef();
        int __id4 = def != null ? __ID_def : 0;

        // The put is split over two calls. PUT_FLAG_FIRST opens it with the first four strings,
        // and the later call must carry PUT_FLAG_COMPLETE to finish it; its trailing zeros and
        // nulls fill unused slots.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, word, __id2, pron, __id3, pos, __id4, def);

        String bg_image = entity.getBg_image();
        int __id5 = bg_image != null ? __ID_bg_image : 0;
        String date = entity.getDate();
        int __id6 = date != null ? __ID_date : 0;

        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id5, bg_image, __id6, date, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the returned id back means a later put of the same object targets the stored
        // record instead of adding a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
