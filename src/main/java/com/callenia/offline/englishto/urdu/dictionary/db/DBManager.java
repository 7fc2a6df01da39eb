/*
 * Keeps one process-wide DBManager and, through it, builds the shared DatabaseHelper only when it
 * is first needed. initialize must run before getDBManagerInstance, which otherwise throws
 * IllegalStateException.
 */
package com.callenia.offline.englishto.urdu.dictionary.db;

import android.content.Context;

public class DBManager {
    private static DBManager dbOnlyInstance= null;
    private static DatabaseHelper mDatabaseHelper= null;
    private static Context dbContext;
    private DBManager() {
    }
    public synchronized static void initialize(Context context){
        if (dbOnlyInstance==null)
            dbOnlyInstance=new DBManager();

        dbContext=context;
    }


    public synchronized static DBManager getDBManagerInstance(){
        if (dbOnlyInstance==null)
            throw new IllegalStateException(DBManager.class.getSimpleName() + "Is not initialized ...");
        return dbOnlyInstance;
    }

    public synchronized DatabaseHelper getDBHelperInstanceNow(){
        // The helper is built with the context from the latest initialize; a later initialize
        // changes dbContext but not a helper that already exists.
        if (mDatabaseHelper==null)
            mDatabaseHelper=DatabaseHelper.getInstanceDataBaseHelper(dbContext);

        return mDatabaseHelper;

    }
}
