/*
 * Describes the WordModelNew entity to ObjectBox: its name, its class, its seven properties, its
 * id property, its id getter and its cursor factory. All of these are held in static fields and
 * returned by the EntityInfo getters through the single __INSTANCE. WordModelNewCursor reads the
 * property ids and the id getter from here when it writes objects.
 */
package com.cylerex.translate.repository.box.word;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WordModelNew_ implements EntityInfo<WordModelNew> {

    public static final io.objectbox.Property<WordModelNew>[] __ALL_PROPERTIES;
    public static final io.objectbox.Property<WordModelNew> id;
    public static final io.objectbox.Property<WordModelNew> word;
    public static final io.objectbox.Property<WordModelNew> pron;
    public static final io.objectbox.Property<WordModelNew> pos;
    public static final io.objectbox.Property<WordModelNew> def;
    public static final io.objectbox.Property<WordModelNew> bg_image;
    public static final io.objectbox.Property<WordModelNew> date;

    public static final String __ENTITY_NAME = "WordModelNew";
    public static final int __ENTITY_ID = 7;
    public static final Class<WordModelNew> __ENTITY_CLASS = WordModelNew.class;
    public static final String __DB_NAME = "WordModelNew";
    public static final CursorFactory<WordModelNew> __CURSOR_FACTORY = new WordModelNewCursor.Factory();
    @Internal
    static final WordModelNewIdGetter __ID_GETTER = new WordModelNewIdGetter();
    /**
     * Must be initialised before the static block, because each Property constructor is given
     * __INSTANCE and Java runs static initialisers in textual order.
     */
    public static final WordModelNew_ __INSTANCE = new WordModelNew_();

    static {
        // The arguments are the owner, the ordinal 0 to 6, the property id 1 to 7, the Java type
        // and the name. Only id passes true, which marks it as the id property.
        id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        word = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "word");
        pron = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "pron");
        pos = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "pos");
        def = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "def");
        bg_image = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "bg_image");
        date = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "date");
        // The array order follows the ordinals, so index 3 holds pos and index 6 holds date.
        __ALL_PROPERTIES = new io.objectbox.Property[]{
                id,
                word,
                pron,
                pos,
                def,
                bg_image,
                date
        };
    }

    /**
     * see {@link WordModelNew#getId()}
     */
    public static final io.objectbox.Property<WordModelNew> __ID_PROPERTY = id;

    @Override

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override

    public Class<WordModelNew> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override

    public String getDbName() {
        return __DB_NAME;
    }

    @Override

    public Property<WordModelNew>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override

    public Property<WordModelNew> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override

    public IdGetter<WordModelNew> getIdGetter() {
        return __ID_GETTER;
    }

    @Override

    public CursorFactory<WordModelNew> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class WordModelNewIdGetter implements IdGetter<WordModelNew> {
        @Override
        public long getId(WordModelNew object) {
            return object.getId();
        }
    }

}
