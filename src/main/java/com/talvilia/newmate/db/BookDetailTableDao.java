/*
 * Maps BookDetailTable entities to rows of the BOOK_DETAIL_TABLE SQLite table for greenDAO.
 * Properties gives each field a column ordinal, and createTable declares the columns in that
 * order. bindValues writes each field to statement index ordinal + 1, and readEntity reads it from
 * cursor position offset + ordinal, so all three must change together. After an insert,
 * updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.talvilia.newmate.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BookDetailTableDao extends AbstractDao<BookDetailTable, Long> {

    public static final String TABLENAME = "BOOK_DETAIL_TABLE";

    /**
     * Column descriptors used in query conditions such as Book_id.eq(...); each ordinal is the
     * column's position, with Id as the primary key stored in column _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Code_audio = new Property(1, String.class, "code_audio", false, "CODE_AUDIO");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property Book_id = new Property(3, int.class, "book_id", false, "BOOK_ID");
        public final static Property Isbn = new Property(4, String.class, "isbn", false, "ISBN");
        public final static Property Data_code = new Property(5, String.class, "data_code", false, "DATA_CODE");
        public final static Property Data_name = new Property(6, String.class, "data_name", false, "DATA_NAME");
        public final static Property Version = new Property(7, int.class, "version", false, "VERSION");
    }


    public BookDetailTableDao(DaoConfig config) {
        super(config);
    }

    public BookDetailTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS, so running
        // it on an existing table leaves that table as it is instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // book_id and version are NOT NULL to match their primitive int fields, while the text
        // columns accept NULL for null strings.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_DETAIL_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"CODE_AUDIO\" TEXT," + // 1: code_audio
                "\"IMAGE\" TEXT," + // 2: image
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 3: book_id
                "\"ISBN\" TEXT," + // 4: isbn
                "\"DATA_CODE\" TEXT," + // 5: data_code
                "\"DATA_NAME\" TEXT," + // 6: data_name
                "\"VERSION\" INTEGER NOT NULL );"); // 7: version
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping an absent table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_DETAIL_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookDetailTable entity) {
        // The statement can be reused for several entities, so clearing it first means a null
        // field, which is simply not bound below, stays NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // id is a primitive long, 0 in a new entity: it is bound only once set, so a new entity
        // gets a new row and insertOrReplace overwrites only the row it was read from. Both
        // bindValues overloads must bind the same indexes.
        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }

        String code_audio = entity.getCode_audio();
        if (code_audio != null) {
            stmt.bindString(2, code_audio);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
        // Index 4 is Book_id's ordinal 3 plus one; primitive ints are always bound, so an unset
        // value is stored as 0.
        stmt.bindLong(4, entity.getBook_id());

        String isbn = entity.getIsbn();
        if (isbn != null) {
            stmt.bindString(5, isbn);
        }

        String data_code = entity.getData_code();
        if (data_code != null) {
            stmt.bindString(6, data_code);
        }

        String data_name = entity.getData_name();
        if (data_name != null) {
            stmt.bindString(7, data_name);
        }
        stmt.bindLong(8, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookDetailTable entity) {
        stmt.clearBindings();

        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }

        String code_audio = entity.getCode_audio();
        if (code_audio != null) {
            stmt.bindString(2, code_audio);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
        stmt.bindLong(4, entity.getBook_id());

        String isbn = entity.getIsbn();
        if (isbn != null) {
            stmt.bindString(5, isbn);
        }

        String data_code = entity.getData_code();
        if (data_code != null) {
            stmt.bindString(6, data_code);
        }

        String data_name = entity.getData_name();
        if (data_name != null) {
            stmt.bindString(7, data_name);
        }
        stmt.bindLong(8, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column, the first of the entity's columns in the cursor; offset lets
        // the entity be read from a row that has other columns before it.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public BookDetailTable readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so a NULL comes back as a null field; the int
        // columns are NOT NULL and are read directly.
        BookDetailTable entity = new BookDetailTable(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code_audio
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
                cursor.getInt(offset + 3), // book_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isbn
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data_code
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data_name
                cursor.getInt(offset + 7) // version
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BookDetailTable entity, int offset) {
        // Refills an existing instance in place, reading from the same cursor positions as the
        // constructor form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCode_audio(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBook_id(cursor.getInt(offset + 3));
        entity.setIsbn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData_code(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersion(cursor.getInt(offset + 7));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(BookDetailTable entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, so an entity that had id 0 now
        // holds its real key, and later updates or deletes reach its row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(BookDetailTable entity) {
        if(entity != null) {
            // Boxes the primitive id, so an entity that was never inserted yields 0 rather than
            // null.
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(BookDetailTable entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
