/*
 * Process-wide entry point for the book tables. The single instance opens the writable database
 * file talvilia.db through DaoMaster, creates one DaoSession and caches its two DAOs; its methods
 * wrap inserts, deletes and lookups on them. The insert and replace methods both call
 * insertOrReplace, so for either table they behave the same.
 */
package com.talvilia.newmate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper {
    private Context context;
    private static DatabaseHelper mInstance = null;

    private DaoMaster.DevOpenHelper helper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;
    private BookDetailTableDao bookDetailTableDao;
    private BookInfoTableDao bookInfoTableDao;

    /**
     * Opens the database at construction, so the first getInstance call does disk work, and any
     * failure to open surfaces there.
     */
    private DatabaseHelper(Context ctx){
        this.context = ctx;
        helper = new DaoMaster.DevOpenHelper(ctx, "talvilia.db");
        daoMaster = new DaoMaster(getWritableDatabase());
        daoSession = daoMaster.newSession();
        bookDetailTableDao = daoSession.getBookDetailTableDao();
        bookInfoTableDao = daoSession.getBookInfoTableDao();
    }

    private SQLiteDatabase getReadableDatabase(){
        if (null == helper){
            helper = new DaoMaster.DevOpenHelper(this.context, "talvilia.db");
        }
        return helper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase(){
        if (null == helper){
            helper = new DaoMaster.DevOpenHelper(this.context, "talvilia.db");
        }
        return helper.getWritableDatabase();
    }

    /**
     * Only the context from the call that creates the instance is kept; later calls ignore their
     * argument.
     */
    public static DatabaseHelper getInstance(Context ctx){
        if (mInstance == null){
            synchronized (DatabaseHelper.class){
                if (mInstance == null){
                    mInstance = new DatabaseHelper(ctx);
                }
            }
        }
        return mInstance;
    }


    public void insertBookInfo(BookInfoTable info){
        // With id 0 a new row is added; with an id read from the table, that existing row is
        // replaced.
        bookInfoTableDao.insertOrReplace(info);
    }

    public void replaceBookInfo(BookInfoTable info){
        bookInfoTableDao.insertOrReplace(info);
    }

    public void insertBookDetail(BookDetailTable info){
        bookDetailTableDao.insertOrReplace(info);
    }

    public void replaceBookDetail(BookDetailTable info){
        bookDetailTableDao.insertOrReplace(info);
    }

    public void deleteBookInfo(BookInfoTable info){
        // greenDAO deletes by the entity's key, so the entity must carry the id it was read with.
        bookInfoTableDao.delete(info);
    }

    public void deleteBookDetail(BookDetailTable info){
        bookDetailTableDao.delete(info);
    }

    public BookInfoTable searchBookInfo_bookId(int bookId){
        // unique returns null when no row has this book id and throws if more than one does.
        return bookInfoTableDao.queryBuilder().where(BookInfoTableDao.Properties.Book_id.eq(bookId)).build().unique();
    }

    public BookInfoTable searchBookInfo_isbn(String isbn){
        // Matches any ISBN containing isbn as a substring, so a short value can match several
        // rows; the first of them is returned. A % or _ inside isbn acts as a wildcard.
        return bookInfoTableDao.queryBuilder().where(BookInfoTableDao.Properties.Isbn.like("%"+isbn+"%")).limit(1).unique();
    }

    public BookInfoTable searchBookInfo_blueCode(int blueCode){
        return bookInfoTableDao.queryBuilder().where(BookInfoTableDao.Properties.Blue_code.eq(blueCode)).unique();
    }

    public BookDetailTable searchBookDetail_bookId(int bookId){
        return bookDetailTableDao.queryBuilder().where(BookDetailTableDao.Properties.Book_id.eq(bookId)).build().unique();
    }

    public BookDetailTable searchBookDetail_isbn(String isbn){
        // Same substring match as searchBookInfo_isbn, applied to the detail table.
        return bookDetailTableDao.queryBuilder().where(BookDetailTableDao.Properties.Isbn.like("%"+isbn+"%")).limit(1).unique();
    }
}
