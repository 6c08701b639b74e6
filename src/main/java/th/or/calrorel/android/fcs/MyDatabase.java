/*
 * Ships a prebuilt SQLite file inside the app's assets and serves it read-only. createDataBase
 * copies the asset into the app database path when no openable copy exists there. openDataBase
 * first replaces that copy with a same-named file from external storage, if one is present, then
 * opens it read-only into myDataBase. close releases that handle along with the helper's own. A
 * stored version below DB_VERSION makes the helper call onUpgrade, which copies the asset again.
 */
package th.or.calrorel.android.fcs;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyDatabase extends SQLiteOpenHelper {

	private SQLiteDatabase myDataBase;
	private final Context myContext;
	/**
	 * Passed to the helper; a stored database with a lower version triggers onUpgrade.
	 */
	private static int DB_VERSION = 3;
	private static String DB_NAME = "soilfert.db";
	private static String fileOnSD = "/"+DB_NAME;

	public MyDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (!dbExist) {			
			// Opening and closing through the helper creates the database file and its folder, so
			// copyDataBaseAPK has a place to write.
			this.getReadableDatabase().close();
			try {
				copyDataBaseAPK(); 
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}	
	}

	/**
	 * Counts the database as present only if the file exists and SQLite can open it read-only; an
	 * unreadable file returns false and is copied again.
	 */
	private boolean checkDataBase() {

		String myPath = myContext.getDatabasePath(DB_NAME).getPath();
		File file = new File(myPath);

		SQLiteDatabase checkDB = null;
		
		if (file.exists()) {
			try {
				checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteException e) {
				// do nothing - database does not exist yet
			}
			
			if (checkDB != null) {
				checkDB.close();
			}
		}
		
		return (checkDB != null ? true : false);
	}

	private void copyDataBaseAPK() throws IOException {

		InputStream myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = myContext.getDatabasePath(DB_NAME).getPath();
		OutputStream myOutput = new FileOutputStream(outFileName);

		try {
			byte[] buffer = new byte[1024];
			int length; 
			// Copies in 1024-byte chunks until read reports the end of the stream.
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			myOutput.close();
			myInput.close();
		}
	}
	
	private void copyDataBase() throws IOException {

		String extStorage = Environment.getExternalStorageDirectory().getPath();
		File file = new File(extStorage + "/" + DB_NAME);
		// With no external file, the current copy stays in use.
		if (!file.exists()) return;
		
		InputStream myInput = new FileInputStream(file);
		String outFileName = myContext.getDatabasePath(DB_NAME).getPath();
		OutputStream myOutput = new FileOutputStream(outFileName);

		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			myOutput.close();
			myInput.close();
		}
		// The source file is removed after copying, so a given external file replaces the database
		// only once.
		file.delete();		
	}

	public void openDataBase() throws SQLException, IOException {
		copyDataBase();
		String myPath = myContext.getDatabasePath(DB_NAME).getPath();
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null) 
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < DB_VERSION) {
			try {
				copyDataBaseAPK();
				Toast.makeText(myContext, "Successful database upgrade.", Toast.LENGTH_LONG).show();				
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}
	
}
