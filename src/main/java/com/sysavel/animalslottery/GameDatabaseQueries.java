/*
 * Runs read-only queries against the game's SQLite database. Each method follows the same steps:
 * create a DatabaseHelper, open a readable database into the shared field, read every cursor row
 * into the result, and close the cursor, helper and database. Any exception is printed and
 * swallowed, so callers get whatever was collected before the failure: an empty string, an empty
 * map or a shorter list. Nothing is cached, and every call reads the tables again.
 */
package com.sysavel.animalslottery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sysavel.model.PurchaseRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GameDatabaseQueries {
	/**
	 * This is the only state the methods share. Each query overwrites it and closes it in its
	 * finally block.
	 */
	private SQLiteDatabase database;

	public final String getLevelGame(Context ctx) {
		String descLevel = "";
		DatabaseHelper dbHelper = new DatabaseHelper(ctx);
		try {
			database = dbHelper.getReadableDatabase();
			// The bound "1" keeps only active rows. Because the loop overwrites descLevel on each
			// row, the last active row wins, and no active rows leaves the empty string.
			Cursor cursor = database.rawQuery("SELECT descLevel FROM LevelGame WHERE active=?", new String[] {"1"});
			while(cursor.moveToNext()) {
				System.out.println("descLevel:" + cursor.getString(0));
				descLevel = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			System.err.println("QuerysBDSQLite.ERROR.getLevelGame: " +	e.getMessage());
		} finally {
			dbHelper.close();
			// If getReadableDatabase threw, database still holds the previous call's handle or
			// null; a closed handle may be closed again.
			if (database != null) database.close();
		}
		return descLevel;
	}
	
	public final HashMap<String, String> getOptions(Context ctx) {
		HashMap<String, String> keyValue = new HashMap<String, String>();
		DatabaseHelper dbHelper = new DatabaseHelper(ctx);
		try {
			database = dbHelper.getReadableDatabase();
			// The map is keyed by option name with the active column as its value. If an option
			// name repeats, the later row overwrites the earlier one.
			Cursor cursor = database.rawQuery("SELECT option,active FROM Options", null);
			while(cursor.moveToNext()) {
				System.out.println("Configuracion de :" + cursor.getString(0) + " activo:" + cursor.getString(1));
				keyValue.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		} catch (Exception e) {
			System.err.println("QuerysBDSQLite.ERROR.getOptions: " +	e.getMessage());
		} finally {
			dbHelper.close();
			if (database != null) database.close();
		}
		return keyValue;
	}
	
	public final List<PlayerProfile> getChallengers(Context ctx) {
		List<PlayerProfile> challengers = new ArrayList<PlayerProfile>();
		DatabaseHelper dbHelper = new DatabaseHelper(ctx);
		try {
			database = dbHelper.getReadableDatabase();
			// The columns are read by position: 0 is name, 1 is money, 2 is usuario.
			Cursor cursor = database.rawQuery("SELECT  name, money, usuario  FROM Challenger", null);
			while(cursor.moveToNext()) {
				System.out.println("name:" + cursor.getString(0) + " money:" + cursor.getString(1) + " usuario:" + cursor.getString(2));
				String name = cursor.getString(0);
				String money= cursor.getString(1);
				String user = cursor.getString(2);
				PlayerProfile rival = new PlayerProfile();
				rival.setNombre(name);
				// A null or non-numeric money value makes parseLong throw. The catch then ends the
				// loop, and only the rows built before it are returned.
				rival.setMoney(Long.parseLong(money));
				// A challenger without a user flag is played by the machine
				rival.setMachine(Integer.parseInt(user)==0);
				challengers.add(rival);
			}
			cursor.close();
		} catch (Exception e) {
			System.err.println("QuerysBDSQLite.ERROR.getChallenger: " +	e.getMessage());
		} finally {
			dbHelper.close();
			if (database != null) database.close();
		}
		return challengers;
	}

	public final List<PurchaseRecord> getBitGames(Context ctx) {
		List<PurchaseRecord> bitJuegos = new ArrayList<PurchaseRecord>();
		DatabaseHelper dbHelper = new DatabaseHelper(ctx);
		try {
			database = dbHelper.getReadableDatabase();
			// Every column is copied as a string without parsing, so bad values cannot throw here.
			// An empty table yields an empty list.
			Cursor cursor = database.rawQuery("SELECT fecha, idMedio, result, money  FROM BITJUEGOS", null);
			while(cursor.moveToNext()) {
				System.out.println("fecha: " + cursor.getString(0) + " idMedio:" + cursor.getString(1) + " result:" + cursor.getString(2) + " money:" + cursor.getString(3));
				String fecha = cursor.getString(0);
				String idMedio = cursor.getString(1);
				String result= cursor.getString(2);
				String money = cursor.getString(3);
				PurchaseRecord bitJuego = new PurchaseRecord();
				bitJuego.setFecha(fecha);
				bitJuego.setIdMedio(idMedio);
				bitJuego.setResult(result);
				bitJuego.setMoney(money);
				bitJuegos.add(bitJuego);
			}
			cursor.close();
		} catch (Exception e) {
			System.err.println("QuerysBDSQLite.ERROR.getBitJuegos: " +	e.getMessage());
		} finally {
			dbHelper.close();
			if (database != null) database.close();
		}
		return bitJuegos;
	}
}
