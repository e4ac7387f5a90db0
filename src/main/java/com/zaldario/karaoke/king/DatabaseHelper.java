/*
 * Stores recordings in one SQLite table, rekaman, created when version 1 of the database is first
 * opened, with an autoincrement integer id and every other column as TEXT. Callers run open to
 * fill the shared sqliteDatabase handle before insertRekaman, the transaction helpers, database or
 * jumlahData, then closeDB when done. getRekamanList and deleteRekaman fetch their own handle from
 * the helper. Rows are returned newest id first.
 */
package com.zaldario.karaoke.king;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set only by open, and null until open is called.
     */
    private SQLiteDatabase sqliteDatabase;

    public void open(){
        sqliteDatabase = getWritableDatabase();
    }
    public void beginTrans(){
        sqliteDatabase.beginTransaction();
    }
    /**
     * Marks the transaction successful before ending it, so every transaction started with
     * beginTrans commits.
     */
    public void endTrans(){
        sqliteDatabase.setTransactionSuccessful();
        sqliteDatabase.endTransaction();
    }
    public SQLiteDatabase database(){return sqliteDatabase;}
    public DatabaseHelper(Context context) {
        super(context, "codenesiakaraoke", null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE rekaman(id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                ",band TEXT,lagu TEXT,pathrekaman TEXT,pathmusik TEXT" +
                ",kecepatanvokal TEXT,volmusik TEXT,volsuara TEXT" +
                ",tanggal TEXT)";
        db.execSQL(query);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the same CREATE TABLE statement as onCreate.
        onCreate(db);
    }
    public long insertRekaman(Rekaman rekaman) {
        ContentValues cv = new ContentValues();
        cv.put("band", rekaman.getBand());
        cv.put("lagu", rekaman.getLagu());
        cv.put("pathrekaman", rekaman.getPathRekaman());
        cv.put("pathmusik", rekaman.getPathMusik());
        cv.put("kecepatanvokal", rekaman.getKecepatanVokal());
        cv.put("volmusik", rekaman.getVolMusik());
        cv.put("volsuara", rekaman.getVolSuara());
        cv.put("tanggal", rekaman.getTanggal());
        // Returns the new row id, or -1 if the insert fails.
        return sqliteDatabase.insert("rekaman",null, cv);
    }
    public List<Rekaman> getRekamanList() {
        List<Rekaman> rekamanList = new ArrayList<>();
        // Descending id order puts the most recently inserted recording at index 0.
        String query = "select * from rekaman ORDER BY id DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false for an empty table, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                Rekaman rekaman = new Rekaman();
                // Columns are looked up by name, and the integer id is read back as a string, the
                // form deleteRekaman takes.
                rekaman.setId(cursor.getString(cursor.getColumnIndex("id")));
                rekaman.setBand(cursor.getString(cursor.getColumnIndex("band")));
                rekaman.setLagu(cursor.getString(cursor.getColumnIndex("lagu")));
                rekaman.setPathRekaman(cursor.getString(cursor.getColumnIndex("pathrekaman")));
                rekaman.setPathMusik(cursor.getString(cursor.getColumnIndex("pathmusik")));
                rekaman.setKecepatanVokal(cursor.getString(cursor.getColumnIndex("kecepatanvokal")));
                rekaman.setVolMusik(cursor.getString(cursor.getColumnIndex("volmusik")));
                rekaman.setVolSuara(cursor.getString(cursor.getColumnIndex("volsuara")));
                rekaman.setTanggal(cursor.getString(cursor.getColumnIndex("tanggal")));
                rekamanList.add(rekaman);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return rekamanList;
    }
    public void deleteRekaman(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a parameter rather than joined into the SQL. An id that matches no
        // row deletes nothing.
        db.delete("rekaman","id = ?",new String[]{id});
    }
    /**
     * Counts the rows in rekaman with a compiled count query; open must have run first.
     */
    public long jumlahData(){
        String sql = "select count(*) from rekaman";
        SQLiteStatement statement = sqliteDatabase.compileStatement(sql);
        return statement.simpleQueryForLong();
    }
    /**
     * Closes the helper's database if it is open. After this, open must run again before the
     * shared handle is used.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
}
