/*
 * Sets up the app's local SQLite database through Android's SQLiteOpenHelper and defines the names
 * of its tables and columns. Each nested column class holds one table's name, its column names and
 * a CREATE_SQL statement built from them. onCreate runs all five statements when the database file
 * is first created, making the account, practice, subject, album and Recentplay tables. Every
 * table gets an auto-increment "_id" key from BaseColumns, and all other columns are TEXT.
 */
package com.telroro.LeListening.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.drasato.ielts.tools.L;

/**
 * description: db help class
 */

public class CustomSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper, which compares it with the version stored in the file. Raising
     * it to 2 makes onUpgrade run with oldVersion 1 and newVersion 2. onCreate runs only for a new
     * file, so a column added to a CREATE_SQL never reaches an existing install unless onUpgrade
     * changes that table.
     */
    private static final int VERSION = 1;

    /**
     *  The database name
     */
    private static final String DB_NAME = "xdf_le_listen.db";

    /**
     * Tag passed as the first argument to every L.e call in this class.
     */
    private static final String TAG = "CustomSQLiteOpenHelper";

    /**
     * User ID
     */
    public static final String UID = "uid";


    /**
     * Opening the file is deferred until getReadableDatabase or getWritableDatabase is first
     * called, and that call is what triggers onCreate or onUpgrade.
     */
    public CustomSQLiteOpenHelper(Context context) {
        // A null factory means the default cursor type is used for queries.
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * SQLiteOpenHelper calls this inside a transaction, so if any statement throws, no table is
     * kept. None of the statements use IF NOT EXISTS, so running one against a database that
     * already has that table fails. No table refers to another, so the order of the five
     * statements does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called before any table exists, so it appears only when a new database file is made.
        L.e(TAG," ++++++++++++++++++++++  CustomSQLiteOpenHelper  onCreate ----- ");
        /** create the account table */
        db.execSQL(AccountColumns.CREATE_SQL);
        /** create the practice table */
        db.execSQL(PracticeColumns.CREATE_SQL);
        /** create the subject table */
        db.execSQL(SubjectColumns.CREATE_SQL);
        /** create the album table */
        db.execSQL(AlbumColumns.CREATE_SQL);
        /** create Recentplay table */
        db.execSQL(RecentplayColumns.CREATE_SQL);

    }

    /**
     * Runs when the stored version is lower than VERSION. As written it only reports the two
     * numbers and leaves every table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Both version numbers go to L.e before the method returns, one per call.
        L.e(TAG," ++++++++++++++++++++++  CustomSQLiteOpenHelper  onUpgrade  oldVersion  ＝ " + oldVersion);
        L.e(TAG," ++++++++++++++++++++++  CustomSQLiteOpenHelper  onUpgrade  newVersion  ＝ " + newVersion);

    }

    /**
     * Column names for the account table; _ID ("_id") comes from BaseColumns.
     */
    public static class AccountColumns implements BaseColumns {

        /**
         * The database table name
         */
        public static final String TABLE_NAME = "account";

        /**
         * token
         */
        public static final String TOKEN = "token";

        /**
         * nickName
         */
        public static final String NICK_NAME = "nickname";

        /**
         * head image path
         */
        public static final String HEAD_IMG_PATH = "head_img_path";

        /**
         * user login
         */
        public static final String USER_LOGIN = "user_login";

        /**
         * user login type
         */
        public static final String LOGIN_TYPE = "login_type";

        /**
         * Uses the outer UID for the second column, giving "CREATE TABLE account(_id INTEGER
         * PRIMARY KEY AUTOINCREMENT,uid TEXT,token TEXT,nickname TEXT,head_img_path
         * TEXT,user_login TEXT,login_type TEXT );".
         */
        public static final String CREATE_SQL =
                "CREATE TABLE " + AccountColumns.TABLE_NAME + "(" +
                        AccountColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        UID + " TEXT," +
                        AccountColumns.TOKEN + " TEXT," +
                        AccountColumns.NICK_NAME + " TEXT," +
                        AccountColumns.HEAD_IMG_PATH + " TEXT," +
                        AccountColumns.USER_LOGIN + " TEXT," +
                        AccountColumns.LOGIN_TYPE + " TEXT"+
                        " );";

    }

    /**
     * Has the same column names as RecentplayColumns, but this class takes uid from the outer
     * class and puts down_url after album_name rather than after source, so SELECT * returns the
     * columns in a different order.
     */
    public static class PracticeColumns implements BaseColumns {

        // the table name
        public static final String TABLE_NAME = "practice";
        // problem id
        public static final String PID = "pid";
        // title_question
        public static final String TITLE = "title";
        // sub_title
        public static final String SUB_TITLE = "sub_title";
        // base_path
        public static final String BASE_PATH = "base_path";
        // source
        public static final String SOURCE = "source";
        // subject_id
        public static final String SUBJECT_ID = "subject_id";
        // subject_name
        public static final String SUBJECT_NAME = "subject_name";
        // album_id
        public static final String ALBUM_ID = "album_id";
        // album_name
        public static final String ALBUM_NAME = "album_name";
        // download url
        public static final String DOWNLAOD_URL = "down_url";
        // remark 1
        public static final String REMARK1 = "remark_1";
        // remark 2
        public static final String REMARK2 = "remark_2";
        // remark 3
        public static final String REMARK3 = "remark_3";
        // remark
        public static final String REMARK = "remark";

        /**
         * Ids are stored as TEXT too. A number written here is kept as text, so ordering by pid
         * puts "10" before "9", and filters must compare against strings.
         */
        public static final String CREATE_SQL =
                "CREATE TABLE " + PracticeColumns.TABLE_NAME + "(" +
                        PracticeColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        UID + " TEXT," +
                        PracticeColumns.PID + " TEXT," +
                        PracticeColumns.TITLE + " TEXT," +
                        PracticeColumns.SUB_TITLE + " TEXT," +
                        PracticeColumns.BASE_PATH + " TEXT," +
                        PracticeColumns.SOURCE + " TEXT," +
                        PracticeColumns.SUBJECT_ID + " TEXT," +
                        PracticeColumns.SUBJECT_NAME + " TEXT," +
                        PracticeColumns.ALBUM_ID + " TEXT," +
                        PracticeColumns.ALBUM_NAME + " TEXT," +
                        PracticeColumns.DOWNLAOD_URL + " TEXT," +
                        PracticeColumns.REMARK1 + " TEXT," +
                        PracticeColumns.REMARK2 + " TEXT," +
                        PracticeColumns.REMARK3 + " TEXT," +
                        PracticeColumns.REMARK + " TEXT" +
                        " );";

    }


    /**
     * The subject table has no uid column, so its rows are not tied to a user.
     */
    public static class SubjectColumns implements BaseColumns {

        /**
         * subject table name
         */
        public static final String TABLE_NAME = "subject";

        /**
         * Same name, subject_id, as the column in the practice, album and Recentplay tables, so
         * rows can be matched across tables on one column name.
         */
        public static final String SUBJECT_ID = "subject_id";

        /**
         * Same name, subject_name, as the column in the practice, album and Recentplay tables.
         */
        public static final String SUBJECT_NAME = "subject_name";

        /**
         * remark 1
         */
        public static final String REMARK1 = "remark_1";

        /**
         * remark 2
         */
        public static final String REMARK2 = "remark_2";

        /**
         * remark 3
         */
        public static final String REMARK3 = "remark_3";

        /**
         * remark
         */
        public static final String REMARK = "remark";


        /**
         * The bare names resolve to this class's fields, and _ID resolves to the one from
         * BaseColumns.
         */
        public static final String CREATE_SQL =
                "CREATE TABLE " + TABLE_NAME + "(" +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        SUBJECT_ID + " TEXT," +
                        SUBJECT_NAME + " TEXT," +
                        REMARK1 + " TEXT," +
                        REMARK2 + " TEXT," +
                        REMARK3 + " TEXT," +
                        REMARK + " TEXT" +
                        " );";

    }

    /**
     * Besides column names, this class holds USE_FLAG_ON and USE_FLAG_OFF, which are values for
     * the use_flag column, not column names.
     */
    public static class AlbumColumns implements BaseColumns {
        // the album table name
        public static final String TABLE_NAME = "album";
        // the album id
        public static final String ALBUM_ID = "album_id";
        // the album name
        public static final String ALBUM_NAME = "album_name";
        // album subhead name
        public static final String ALBUM_SUB_NAME = "album_sub_name";
        // album image path
        public static final String ALBUM_IMAGE_PATH = "album_image_path";
        // album paragraph number
        public static final String ALBUM_NUM = "album_num";
        // subject id
        public static final String SUBJECT_ID = "subject_id";
        // subject name
        public static final String SUBJECT_NAME = "subject_name";
        // use flag
        public static final String USE_FLAG = "use_flag";
        // use flag on
        public static final String USE_FLAG_ON = "1";
        // use flag off
        public static final String USE_FLAG_OFF = "0";
        // remark 1
        public static final String REMARK1 = "remark_1";
        // remark 2
        public static final String REMARK2 = "remark_2";
        // remark 3
        public static final String REMARK3 = "remark_3";
        // remark
        public static final String REMARK = "remark";

        /**
         * use_flag is TEXT, so it holds the strings "1" and "0", and a query should compare with
         * USE_FLAG_ON rather than the number 1. album_num is TEXT as well.
         */
        public static final String CREATE_SQL =
                "CREATE TABLE " + AlbumColumns.TABLE_NAME + "(" +
                        AlbumColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        AlbumColumns.ALBUM_ID + " TEXT," +
                        AlbumColumns.ALBUM_NAME + " TEXT," +
                        AlbumColumns.ALBUM_SUB_NAME + " TEXT," +
                        AlbumColumns.ALBUM_IMAGE_PATH + " TEXT," +
                        AlbumColumns.ALBUM_NUM + " TEXT," +
                        AlbumColumns.SUBJECT_ID + " TEXT," +
                        AlbumColumns.SUBJECT_NAME + " TEXT," +
                        AlbumColumns.USE_FLAG + " TEXT," +
                        AlbumColumns.REMARK1 + " TEXT," +
                        AlbumColumns.REMARK2 + " TEXT," +
                        AlbumColumns.REMARK3 +  " TEXT," +
                        AlbumColumns.REMARK + " TEXT" +
                        " );";

    }

    /**
     * Declares its own UID, which hides the outer one inside this class. Both are "uid", so the
     * column name is the same either way.
     */
    public static class RecentplayColumns implements BaseColumns {

        // the table name
        public static final String TABLE_NAME = "Recentplay";
        // uid
        public static final String UID = "uid";
        // problem id
        public static final String PID = "pid";
        // title_question
        public static final String TITLE = "title";
        // sub_title
        public static final String SUB_TITLE = "sub_title";
        // base_path
        public static final String BASE_PATH = "base_path";
        // source
        public static final String SOURCE = "source";
        // downlaod url
        public static final String DOWNLAOD_URL = "down_url";
        // subject_id
        public static final String SUBJECT_ID = "subject_id";
        // subject_name
        public static final String SUBJECT_NAME = "subject_name";
        // album_id
        public static final String ALBUM_ID = "album_id";
        // album_name
        public static final String ALBUM_NAME = "album_name";
        // remark 1
        public static final String REMARK1 = "remark_1";
        // remark 2
        public static final String REMARK2 = "remark_2";
        // remark 3
        public static final String REMARK3 = "remark_3";
        // remark
        public static final String REMARK = "remark";


        /**
         * SQLite matches table names without regard to case, so "recentplay" refers to this same
         * table.
         */
        public static final String CREATE_SQL =
                "CREATE TABLE " + TABLE_NAME + "(" +
                        RecentplayColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        RecentplayColumns.UID + " TEXT," +
                        RecentplayColumns.PID + " TEXT," +
                        RecentplayColumns.TITLE + " TEXT," +
                        RecentplayColumns.SUB_TITLE + " TEXT," +
                        RecentplayColumns.BASE_PATH + " TEXT," +
                        RecentplayColumns.SOURCE + " TEXT," +
                        RecentplayColumns.DOWNLAOD_URL + " TEXT," +
                        RecentplayColumns.SUBJECT_ID + " TEXT," +
                        RecentplayColumns.SUBJECT_NAME + " TEXT," +
                        RecentplayColumns.ALBUM_ID + " TEXT," +
                        RecentplayColumns.ALBUM_NAME + " TEXT," +
                        RecentplayColumns.REMARK1 + " TEXT," +
                        RecentplayColumns.REMARK2 + " TEXT," +
                        RecentplayColumns.REMARK3 + " TEXT," +
                        RecentplayColumns.REMARK + " TEXT" +
                        " );";

    }

}
