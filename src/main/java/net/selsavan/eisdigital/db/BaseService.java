/*
 * Opens the app's SQLite database through one process-wide helper and gives subclasses a handle to
 * it, plus a per-institute row count. Every instance asks the shared helper for the writable
 * database, which the helper caches, so all services work on the same database object; getDB
 * reopens it if it was closed. The helper creates every table in SCHEMA the first time the file is
 * made. Most master tables are keyed on their id together with instituteId, so several institutes
 * can share one table.
 */
package net.selsavan.eisdigital.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database; the services and DAOs extend this class. The database opens on
 * first use, so open() is optional.
 */
public class BaseService {

    private static final String DB_NAME = "eisdigital.db";
    /**
     * onCreate runs only when the file does not exist yet, and onUpgrade does nothing. While this
     * stays 1, a change to SCHEMA reaches only fresh installs.
     */
    private static final int DB_VERSION = 1;

    /**
     * Run in this order by onCreate. A keyed table such as college rejects a second row with the
     * same id for the same institute, but accepts it for another institute.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE instFormConfig (instFormConfigId INTEGER PRIMARY KEY AUTOINCREMENT, propName TEXT,"
                    + " propValue TEXT, formName TEXT, instituteId INTEGER, remark TEXT)",
            "CREATE TABLE pushnotif (pushNotifId INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, body TEXT,"
                    + " action TEXT, data TEXT, msgDateTime INTEGER, instituteId INTEGER)",
            "CREATE TABLE college (collegeId INTEGER, name TEXT, instituteId INTEGER, PRIMARY KEY (collegeId, instituteId))",
            "CREATE TABLE course (courseId INTEGER, name TEXT, instituteId INTEGER, PRIMARY KEY (courseId, instituteId))",
            "CREATE TABLE medium (name TEXT, instituteId INTEGER, PRIMARY KEY (name, instituteId))",
            "CREATE TABLE batch (batchId INTEGER, batchName TEXT, instituteId INTEGER, PRIMARY KEY (batchId, instituteId))",
            "CREATE TABLE enquirysource (enquirySourceId INTEGER, name TEXT, instituteId INTEGER,"
                    + " PRIMARY KEY (enquirySourceId, instituteId))",
            "CREATE TABLE leadstatus (leadstatusId INTEGER, name TEXT, instituteId INTEGER,"
                    + " PRIMARY KEY (leadstatusId, instituteId))",
            "CREATE TABLE enquiry (enquiryId INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, mobile TEXT, email TEXT,"
                    + " gender TEXT, address TEXT, college TEXT, medium TEXT, courses TEXT, courseNameArray TEXT,"
                    + " committedFee REAL, grossAmount REAL, dateTime INTEGER, enquirySource TEXT, guardianName TEXT,"
                    + " guardianContactNo TEXT, remark TEXT, attenderUserId INTEGER, enquiryType TEXT, instituteId INTEGER)",
            "CREATE TABLE instmoduleapp (instModuleAppId INTEGER, name TEXT, instituteId INTEGER,"
                    + " PRIMARY KEY (instModuleAppId, instituteId))",
            "CREATE TABLE permissionapp (permissionAppId INTEGER PRIMARY KEY AUTOINCREMENT, instModuleAppId INTEGER,"
                    + " name TEXT, restAction TEXT, instituteId INTEGER)",
            // the test being taken (TestStartService and the online-test DAOs)
            "CREATE TABLE ottest (ottestId INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE otquestion (otQuestionId INTEGER PRIMARY KEY, question TEXT, questionType TEXT, otAns TEXT,"
                    + " opA TEXT, opB TEXT, opC TEXT, opD TEXT, selectionType TEXT, hint TEXT)",
            "CREATE TABLE ottestquestion (ottestQuestionId INTEGER PRIMARY KEY, ottestId INTEGER, otQuestionId INTEGER)",
            "CREATE TABLE ottestconfig (ottestConfigId INTEGER PRIMARY KEY, ottestId INTEGER, attempt INTEGER,"
                    + " categoryWiseDisplay INTEGER, overallTestTime REAL)",
            "CREATE TABLE ottestcatdisplay (ottestCatDisplayId INTEGER PRIMARY KEY, ottestConfigId INTEGER,"
                    + " otSujectId INTEGER, timePerQuestion REAL)",
            "CREATE TABLE ottestresult (ottestResultId INTEGER PRIMARY KEY, ottestId INTEGER, startTest TEXT,"
                    + " endTest TEXT, startTestDTDur INTEGER, endTestDTDur INTEGER, duration REAL, otTestAssignId INTEGER)",
            "CREATE TABLE ottestquestionresult (ottestQuestionResultId INTEGER PRIMARY KEY, ottestResultId INTEGER,"
                    + " otQuestionId INTEGER, otAnsByUser TEXT, otCorrect INTEGER, answerStatus TEXT,"
                    + " queStartTime TEXT, queEndTime TEXT)"
    };

    /**
     * The online-test tables; MasterService.truncateOnlineTestRelatedTables empties a table only
     * if it is listed here.
     */
    protected static final String[] ONLINE_TEST_TABLES = {"ottest", "otquestion", "ottestquestion", "ottestconfig",
            "ottestcatdisplay", "ottestresult", "ottestquestionresult"};

    /**
     * Shared by all instances and guarded by the synchronized helper method.
     */
    private static DbHelper dbHelper;

    private final Context context;
    /**
     * This instance's handle, filled by open or lazily by getDB.
     */
    private SQLiteDatabase db;

    public BaseService(Context context) {
        this.context = context;
    }

    public void open() {
        db = helper(context).getWritableDatabase();
    }

    public SQLiteDatabase getDB() {
        // A handle closed elsewhere is replaced rather than used, so callers get an open database
        // or the exception from open.
        if (db == null || !db.isOpen()) {
            open();
        }
        return db;
    }

    /** Rows of a table that belong to an institute. */
    protected int count(String table, Integer instituteId) {
        // A null instituteId is bound as the text "null", which matches no integer id, so the
        // count is 0.
        Cursor cursor = getDB().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE instituteId=?",
                new String[]{String.valueOf(instituteId)});
        try {
            // COUNT(*) always yields one row; the 0 branch is only a fallback.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static synchronized DbHelper helper(Context context) {
        // The application context is kept so the shared helper holds no activity. A helper built
        // for a different application context is replaced.
        Context app = context.getApplicationContext();
        if (dbHelper == null || dbHelper.app != app) {
            dbHelper = new DbHelper(app);
        }
        return dbHelper;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        final Context app;

        DbHelper(Context app) {
            super(app, DB_NAME, null, DB_VERSION);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves
            // no half-built database.
            for (String sql : SCHEMA) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
