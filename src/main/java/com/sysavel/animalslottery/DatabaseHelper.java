package com.sysavel.animalslottery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper de la base de datos interna del juego
 */
public final class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * Constructor
     * @param context Contexto de la aplicacion
     */
    public DatabaseHelper(final Context context)
    {
        // The database name and schema version 1. Raising the version makes SQLiteOpenHelper call
        // onUpgrade, which here does nothing, and onCreate creates no tables.
        super(context, "lotanimlsDB", null, 1 /* Version */);
    }


    @Override
    public void onCreate(final SQLiteDatabase db) {

    }


    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {

    }

}
